/*
 * Reads go straight to an in-memory store taken from a fresh java.net.CookieManager. The
 * constructor fills that store from the "CookiePrefsFile" preferences, and add, remove and
 * removeAll write each change back with apply, which saves asynchronously. Every cookie is one
 * preference entry whose key comes from key() and whose value is a JSON object of its fields, so a
 * later add with the same key overwrites the saved cookie.
 */
package com.ixvevio.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieStore kept in SharedPreferences, so the server's session survives a restart
 * of the app. The cookies live in memory and each change is written through.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "CookiePrefsFile";

    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, 0);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                // JSONObject.put with a null value drops the key, so a domain, path or uri that
                // was null when saved is missing here and comes back as null.
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setVersion(json.optInt("version", 0));
                cookie.setSecure(json.optBoolean("secure", false));
                String uri = json.optString("uri", null);
                store.add(uri == null ? null : new URI(uri), cookie);
            } catch (JSONException | URISyntaxException | IllegalArgumentException e) {
                // An entry that cannot be rebuilt is deleted so it is not tried again on the next
                // start.
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        // With no uri, a null domain, path "/" and name "SID", the key is "|null|/|SID"; cookies
        // that differ in host, domain, path or name get separate entries.
        return (uri == null ? "" : uri.getHost()) + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // An expired cookie, which is how a server ends one, deletes the saved entry instead of
        // writing it.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key(uri, cookie)).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("version", cookie.getVersion());
            json.put("secure", cookie.getSecure());
            json.put("uri", uri == null ? null : uri.toString());
            prefs.edit().putString(key(uri, cookie), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
