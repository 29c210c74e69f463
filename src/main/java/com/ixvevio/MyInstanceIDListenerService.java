/*
 * Handles registration-token refreshes: it fetches a new GCM token, stores it in the
 * GCMAccessToken preferences, subscribes it to the announcements topic and registers it with the
 * backend, in that order. TokenSend posts the token as a query parameter through the app's Volley
 * queue and does not wait for the result.
 */
package com.ixvevio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import java.io.IOException;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Holds the last backend registration url built by onTokenRefresh.
     */
    String url;
    private static final String TAG = MyInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;
        try {
            // getToken blocks on a network call and throws IOException on failure, which skips
            // storing, subscribing and the backend post for this refresh.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            SharedPreferences pref = AppController.getContext().getSharedPreferences("GCMAccessToken", 0);
            SharedPreferences.Editor editPref = pref.edit();
            editPref.putString("Token", token);
            // commit writes synchronously, so the token is saved before the subscription starts.
            editPref.commit();

            // Subscribe to topic channels
           GcmPubSub pubSub = GcmPubSub.getInstance(AppController.getContext());
            // Only the announcements topic is subscribed here; a failure throws IOException and
            // skips the backend post.
            pubSub.subscribe(token, "/topics/IxveVio-Announcements", null);

            // URL to send GCM token to Backend server
            url =AppController.getInstance().getString(R.string.ixvevio_domain)+ "/api/v1/gcm?gcm_regid=" + token;
            TokenSend(url);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs only whether a token was obtained, never the token itself.
        Log.d(TAG, "[onRefreshToken]Token received: "+(token != null));
    }

    /**
     * Enqueues a POST to the given url and returns at once; success and failure are only logged,
     * so this class never retries a failed registration.
     */
    public void TokenSend(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {
                        try {
                            Log.d(TAG, "[TokenSend()] onResponse: "+server_response);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "[TokenSend()] Error: " + error.getMessage());
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
