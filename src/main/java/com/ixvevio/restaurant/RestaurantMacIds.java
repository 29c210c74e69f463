/*
 * The setters only store values, and toString builds a new JSONObject on every call, so the body
 * reflects the fields at the moment of posting. Each wifi identity is serialized through its own
 * toJson(). A null entry stays null in place, so positions in the list are preserved, while a null
 * list is written as null rather than as an empty array.
 */
package com.ixvevio.restaurant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A restaurant's registration data: name, address, position and the WiFi networks seen there.
 * RestaurantOwnerActivity posts toString() as the JSON body of /api/v1/restaurantOwnerDetail, so
 * it renders a JSON object keyed by the field names, e.g.
 * {"name":"Cafe","address":"1 Main St","latitude":"12.9","longitude":"77.6","wifiIdentities":[...]}.
 * Null values are written as JSON null.
 */
public class RestaurantMacIds {
    public String address;
    public String name;
    public String latitude;
    public String longitude;
    public List<RestaurantWifiIdentity> wifiIdentities;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setWifiIdentities(List<RestaurantWifiIdentity> wifiIdentities) {
        this.wifiIdentities = wifiIdentities;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a plain null value removes the key, so JSONObject.NULL is what
            // keeps each key present with a JSON null.
            json.put("name", name == null ? JSONObject.NULL : name);
            json.put("address", address == null ? JSONObject.NULL : address);
            json.put("latitude", latitude == null ? JSONObject.NULL : latitude);
            json.put("longitude", longitude == null ? JSONObject.NULL : longitude);
            if (wifiIdentities == null) {
                json.put("wifiIdentities", JSONObject.NULL);
            } else {
                JSONArray identities = new JSONArray();
                for (RestaurantWifiIdentity identity : wifiIdentities) {
                    // toJson() is called once per element in list order; a null element becomes
                    // JSON null rather than being skipped.
                    identities.put(identity == null ? JSONObject.NULL : identity.toJson());
                }
                json.put("wifiIdentities", identities);
            }
        } catch (JSONException e) {
            // Only thrown for a null key or a non-finite number, neither of which occurs here.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
