/*
 * Stand-in for Google Play Services' AppIndex (not served by any registry): the API a
 * GoogleApiClient is built with and the AppIndexApi that reports actions.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
