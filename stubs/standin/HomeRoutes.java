/*
 * Server stand-in, what the home screen sends at start: the device's push registration
 * token, the user's first location fix and the phone's contacts.
 */
package standin;

import org.json.JSONArray;

class HomeRoutes {

    HomeRoutes(AppServer server) {

        // The token comes as the form field (MainFragment) or in the query (token refresh).
        server.on("/api/v1/gcm", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            if (call.param("gcm_regid").isEmpty()) {
                return AppServer.status("failure");
            }
            user.gcmToken = call.param("gcm_regid");
            return AppServer.status("success");
        });

        server.on("/api/v1/setuserlocation", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            user.latitude = Double.parseDouble(call.param("latitude"));
            user.longitude = Double.parseDouble(call.param("longitude"));
            user.city = call.param("cityname");
            user.state = call.param("statename");
            user.country = call.param("countryname");
            return AppServer.status("success");
        });

        // A JSON array of {name, phone}; the contacts sent before are kept.
        server.on("/api/v1/setMobileContacts", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONArray contacts = new JSONArray(call.bodyText());
            for (int i = 0; i < contacts.length(); i++) {
                user.contacts.put(contacts.getJSONObject(i));
            }
            return AppServer.status("success");
        });
    }
}
