/*
 * Adds nothing to Volley's StringRequest: the constructor passes the method, URL and both
 * listeners straight through, so each listener receives the raw body string and parses it itself.
 */
package com.ixvevio.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The string request every call to the app's server goes through. The session cookie that the
 * server sets at sign-up travels with it through the cookie store that AppController installs.
 */
public class IxveVioRequest extends StringRequest {

    public IxveVioRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
