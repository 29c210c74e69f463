/*
 * Stand-in for Google Play Services' GcmPubSub (not served by any registry; Google's topic
 * servers are not reachable here). Topic subscriptions are kept on the device in the
 * SharedPreferences file "gcm_pubsub_standin" (string set "topics"), so a run can see which
 * topics the app asked for; messages for a topic reach the app through GcmListenerService.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class GcmPubSub {

    static final String PREFS = "gcm_pubsub_standin";
    static final String KEY_TOPICS = "topics";

    private static final String TAG = "GcmPubSub";
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9\\-_.~%]{1,900}");

    private static GcmPubSub instance;

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one per application: a host that starts the application anew (Robolectric, for each
        // test) gets the new one's
        if (instance == null || instance.context != app) {
            instance = new GcmPubSub(app);
        }
        return instance;
    }

    /** Subscribes the holder of token to topic ("/topics/name"). */
    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        // Only checks that token is not empty and ignores extras, and no server is asked, so any
        // token that is not empty subscribes.
        checkToken(token);
        checkTopic(topic);
        update(topic, true);
        Log.d(TAG, "subscribed to " + topic);
    }

    /** Ends a subscription made with subscribe. */
    public void unsubscribe(String token, String topic) throws IOException {
        checkToken(token);
        checkTopic(topic);
        update(topic, false);
        Log.d(TAG, "unsubscribed from " + topic);
    }

    private static void checkToken(String token) throws IOException {
        if (token == null || token.isEmpty()) {
            throw new IOException("no registration token");
        }
    }

    private static void checkTopic(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }

    private synchronized void update(String topic, boolean add) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<String>(prefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
        if (add) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs.edit().putStringSet(KEY_TOPICS, topics).commit();
    }
}
