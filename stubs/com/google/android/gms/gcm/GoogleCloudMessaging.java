/*
 * Stand-in for Google Play Services' GoogleCloudMessaging (not served by any registry): only the
 * scope name that InstanceID.getToken is asked for.
 */
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    /** Scope of a token that receives GCM push messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
