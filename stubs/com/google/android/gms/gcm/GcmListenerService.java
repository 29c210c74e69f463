/*
 * Stand-in for Google Play Services' GcmListenerService (not served by any registry; the
 * device's Play Services app that delivers push messages is not available here).
 * A push message reaches the service as the intent it is started with: the extra "from" is the
 * sender or topic (e.g. "/topics/IxveVio-Announcements"), every other extra is the message data.
 * onStartCommand hands them to onMessageReceived(from, data) on the calling thread and then stops
 * the service.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmListenerService extends Service {

    /** Extra of the incoming intent that names the sender or topic of the message. */
    public static final String EXTRA_FROM = "from";

    private static final String TAG = "GcmListenerService";

    /** Called for each push message; data holds the message's key/value pairs. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getString(EXTRA_FROM) == null) {
                Log.w(TAG, "ignored a start without a push message (no \"" + EXTRA_FROM + "\" extra)");
            } else {
                // Every extra other than "from" goes into data as is, including a message type,
                // because this stub has no onDeletedMessages or send callbacks for the real
                // service's routing of such messages.
                Bundle data = new Bundle(extras);
                String from = data.getString(EXTRA_FROM);
                data.remove(EXTRA_FROM);
                onMessageReceived(from, data);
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
