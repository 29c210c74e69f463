/*
 * Stand-in for Google Play Services' InstanceIDListenerService (not served by any registry):
 * a Service whose onTokenRefresh() is called when the token should be fetched again. Started with
 * the action "com.google.android.gms.iid.InstanceID" it calls onTokenRefresh(); a subclass that
 * overrides onStartCommand gets onTokenRefresh() called directly by whoever plays the system.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Action of the intent that asks for a token refresh. */
    public static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

    /** Called when the device's tokens should be fetched again. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
                onTokenRefresh();
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
