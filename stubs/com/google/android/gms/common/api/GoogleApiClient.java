/*
 * Stand-in for Google Play Services' GoogleApiClient (not served by any registry; there is no
 * Play Services app to connect to here). It records the APIs it was built with and whether it is
 * connected; connect() and disconnect() take effect at once.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";

    private final Context context;
    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = Collections.unmodifiableList(new ArrayList<Api>(apis));
    }

    public void connect() {
        connected = true;
        Log.d(TAG, "connected " + apis);
    }

    public void disconnect() {
        connected = false;
        Log.d(TAG, "disconnected " + apis);
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context");
            }
            this.context = context;
        }

        public Builder addApi(Api api) {
            if (api == null) {
                throw new NullPointerException("api");
            }
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            // Builds even when no Api was added, whereas the real Builder's build throws an
            // IllegalStateException in that case.
            return new GoogleApiClient(context, apis);
        }
    }
}
