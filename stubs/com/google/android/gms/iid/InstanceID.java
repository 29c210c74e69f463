/*
 * Stand-in for Google Play Services' InstanceID (not served by any registry; Google's
 * registration servers are not reachable here). getToken makes a random token once per
 * (sender, scope) and keeps it on the device in the SharedPreferences file "instance_id_standin",
 * so later calls and later runs on the same device get the same token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    static final String PREFS = "instance_id_standin";
    private static final String KEY_ID = "id";
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private static InstanceID instance;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one per application: a host that starts the application anew (Robolectric, for each
        // test) gets the new one's
        if (instance == null || instance.context != app) {
            instance = new InstanceID(app);
        }
        return instance;
    }

    /**
     * Returns this device's token for authorizedEntity (the sender id) and scope, making it the
     * first time it is asked for.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Ignores options, and makes the token locally without registering it with any Google
            // server.
            String key = "token|" + authorizedEntity + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                String id = prefs.getString(KEY_ID, null);
                SharedPreferences.Editor editor = prefs.edit();
                if (id == null) {
                    id = randomString(11);
                    editor.putString(KEY_ID, id);
                }
                token = id + ":" + randomString(64);
                editor.putString(key, token);
                if (!editor.commit()) {
                    throw new IOException("could not store the token");
                }
            }
            return token;
        }
    }

    private static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
