/*
 * The referrer is written with commit, which blocks until the value is stored, into the
 * "whatsappReferer" preferences under "RefererId". A null or empty referrer leaves any earlier
 * value in place. whatsappIntent lives only in memory, so it is false again after the process
 * restarts, while the stored referrer remains.
 */
package com.ixvevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Receives the store's install-referrer broadcast of an invite link (…&referrer=<UserID>, or
 * "newrestaurant" for a restaurant's PIN claim) and keeps the referrer where MainActivity and
 * MainFragment read it.
 */
public class WhatsappInvite extends BroadcastReceiver {

    public static boolean whatsappIntent = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("WhatsappInvite", "referrer: " + referrer);
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("whatsappReferer", 0).edit();
        editor.putString("RefererId", referrer);
        editor.commit();
        whatsappIntent = true;
    }
}
