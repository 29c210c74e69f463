/*
 * Turns one scanned network into JSON text. toString() builds a new JSONObject from the public
 * fields on every call, so a field changed after one call shows in the next string.
 */
package com.ixvevio.restaurant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One WiFi network seen in a scan: its name, MAC address and signal strength (dBm, from
 * ScanResult.level). Callers write the fields directly and paste toString() into the JSON array
 * they send to the server, so toString() renders a JSON object such as
 * {"ssid":"Cafe","bssid":"aa:bb:cc:dd:ee:ff","level":-60}.
 */
public class RestaurantWifiIdentity {
    public String ssid;
    public String bssid;
    /**
     * Defaults to 0 when never set, which would be written as "level":0.
     */
    public int level;

    /**
     * The identity as a JSON object; a null ssid or bssid is written as JSON null.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is put as null, so JSONObject.NULL keeps "ssid"
            // present with a null value instead of leaving it out.
            json.put("ssid", ssid == null ? JSONObject.NULL : ssid);
            json.put("bssid", bssid == null ? JSONObject.NULL : bssid);
            json.put("level", level);
        } catch (JSONException e) {
            // Only thrown for a null key or a non-finite number, neither of which occurs here.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
