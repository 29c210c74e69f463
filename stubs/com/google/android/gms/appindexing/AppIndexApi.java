/*
 * Stand-in for Google Play Services' AppIndexApi (not served by any registry; Google's indexing
 * service is not reachable here). start/end only log the action; they succeed when the client is
 * connected and report an error status otherwise.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppIndexApi {

    private static final String TAG = "AppIndexApi";

    AppIndexApi() {
    }

    /** Reports that the user started action. */
    public PendingResult start(GoogleApiClient client, Action action) {
        return report("start", client, action);
    }

    /** Reports that the user ended action (the same Action as given to start). */
    public PendingResult end(GoogleApiClient client, Action action) {
        return report("end", client, action);
    }

    private static PendingResult report(String what, GoogleApiClient client, Action action) {
        if (client == null || !client.isConnected()) {
            Log.d(TAG, what + " not reported, client not connected: " + action);
            return new PendingResult(new Status(Status.ERROR, "GoogleApiClient is not connected"));
        }
        Log.d(TAG, what + " " + action);
        return new PendingResult(new Status(Status.SUCCESS, null));
    }
}
