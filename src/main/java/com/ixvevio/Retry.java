/*
 * Limits how often an action may run by counting calls to retry() within a 45-second window
 * (checkTime, in milliseconds). Traced from a fresh counter, calls return true, false, false, then
 * true on every call after that.
 */
package com.ixvevio;

import android.util.Log;

public class Retry {
    String TAG;
    final long checkTime = 45000;
    final long retry = 3;
    int counter = 0;
    long timestamp;

    public Retry() {
        TAG = getClass().getSimpleName();
    }

    public boolean retry() {
        if (counter == 0) {
            timestamp = System.currentTimeMillis();
            Log.d(TAG, "counter= " + counter + ",\t" +
                    "timestamp= " + timestamp);
        } else {
            Log.d(TAG, "System.currentTimeMillis()= " + System.currentTimeMillis());
            Log.d(TAG, "timestamp= " + timestamp);
            Log.d(TAG, "System.currentTimeMillis()-timestamp > checkTime= " + (System.currentTimeMillis() - timestamp));
            // Resets the counter and refuses when the window has expired; counts and refuses while fewer than the retry count have been made
            if (System.currentTimeMillis() - timestamp > checkTime) {
                counter = 0;
                return false;
            }
            if (counter < retry) {
                ++counter;
                return false;
            }
            // Reached once counter is 3 or more: the window restarts now, so calls made less than
            // 45 s apart keep returning true and never hit the expiry reset.
            timestamp = System.currentTimeMillis();
        }
        ++counter;
        Log.d(TAG, "new Counter= " + counter);

        return true;
    }
}
