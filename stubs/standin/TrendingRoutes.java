/*
 * Server stand-in, trending part (job J21): the restaurants, products and people most active in
 * the feed's events of the last days, and the highlights (the newest users, restaurant photos,
 * products and restaurants).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrendingRoutes {

    static final long DAYS = 7 * 24 * 3600 * 1000L;
    static final int HIGHLIGHTS = 6;

    TrendingRoutes(AppServer server) {
        final Store store = server.store;

        server.on("/api/v1/restaurant/buzzing/search", call -> {
            JSONArray list = new JSONArray();
            for (List<JSONObject> events : ranked(store, PeopleRoutes.PLACE_TYPES, "restaurantOwnerFbId")) {
                JSONObject latest = events.get(0);
                list.put(AppServer.json("address", latest.optString("restaurantAddress"),
                        "imageurl", latest.optString("restaurantUserSelfieUrl"), "restName", latest.optString("restaurantName"),
                        "restfbid", latest.optString("restaurantOwnerFbId"), "restoffer", latest.optString("restaurantOfferText"),
                        "restownerid", latest.optString("restaurantOwnerFbId"),
                        "ownerImageurl", latest.optString("restImageUrl", "null")));
            }
            return list;
        });

        server.on("/web/trendingProds/first", call -> {
            JSONArray list = new JSONArray();
            for (List<JSONObject> events : ranked(store, PeopleRoutes.PRODUCT_TYPES, "productid")) {
                JSONObject product = events.get(0);
                JSONObject offer = null;
                for (JSONObject event : events) {
                    offer = offer == null && PeopleRoutes.type(event).equals("createOffer") ? event : offer;
                }
                Store.User maker = offer == null ? null : store.user(offer.optString("eventFriendEmail"));
                list.put(AppServer.json("productId", product.optString("productid"), "productImg", product.optString("imageurl"),
                        "productDesc", product.optString("microBlog"), "productTitle", product.optString("title"),
                        "productUrl", product.optString("producturl"),
                        "eventId", offer == null ? "null" : offer.optString("eventId"),
                        "userId", maker == null ? "null" : maker.id,
                        "userImg", maker == null ? "null" : "http://graph.facebook.com/" + maker.fbId + "/picture?type=square",
                        "userName", maker == null ? "null" : maker.name,
                        "sharelink", offer == null ? "null" : offer.optString("sharelink"),
                        "buyerDiscount", offer == null ? "null" : offer.optString("buyerDiscount"),
                        "refererDiscount", offer == null ? "null" : offer.optString("discount")));
            }
            return list;
        });

        server.on("/api/v1/trending/people", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            List<Store.User> users = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (user != call.user() && score(store, user) > 0) {
                    users.add(user);
                }
            }
            users.sort(Comparator.comparingInt(user -> -score(store, user)));
            JSONArray list = new JSONArray();
            for (Store.User user : users) {
                list.put(AppServer.json("frndid", user.id, "frndemail", user.fbId, "name", user.name, "frndStoreid", user.id,
                        "friend", String.valueOf(store.friendsOf(call.user().fbId).contains(user.fbId)),
                        "following", String.valueOf(store.followsOf(call.user().fbId).contains(user.fbId)),
                        "noOfProducts", String.valueOf(PeopleRoutes.products(store, user.fbId).size()),
                        "noOfPlaces", String.valueOf(PeopleRoutes.places(store, user.fbId).size()),
                        "noOfFrnds", String.valueOf(store.friendsOf(user.fbId).size()),
                        "noOfFollowers", String.valueOf(PeopleRoutes.followers(store, user.fbId)),
                        "noOfFollowg", String.valueOf(store.followsOf(user.fbId).size())));
            }
            return list;
        });

        server.on("/api/v1/gcm/highlights", call -> {
            JSONArray users = new JSONArray(), images = new JSONArray(), products = new JSONArray(), rests = new JSONArray();
            for (Store.User user : PeopleRoutes.newest(store)) {
                if (user != call.user() && users.length() < HIGHLIGHTS) {
                    users.put(AppServer.json("friendEmail", user.fbId, "friendName", user.name));
                }
            }
            for (JSONObject place : PeopleRoutes.places(store, null)) {
                if (!place.getString("selfieImgUrl").isEmpty() && images.length() < HIGHLIGHTS) {
                    images.put(AppServer.json("restImageUrl", place.get("selfieImgUrl"), "restName", place.get("restaurantName")));
                }
            }
            for (JSONObject product : distinct(store, PeopleRoutes.PRODUCT_TYPES, "productid").values()) {
                if (products.length() < HIGHLIGHTS) {
                    products.put(AppServer.json("imageUrl", product.optString("imageurl"), "title", product.optString("title")));
                }
            }
            for (JSONObject rest : newRestaurants(store)) {
                if (rests.length() < HIGHLIGHTS) {
                    rests.put(AppServer.json("restFbId", rest.get("restFbId"), "restImageurl", rest.get("restImageurl"),
                            "restName", rest.get("restName")));
                }
            }
            return AppServer.json("newUsrInfoList", users, "deskRestImagesList", images, "newProducts", products,
                    "newRestaurantsAdded", rests);
        });

        server.on("/api/v1/restaurant/images/highlights", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject place : PeopleRoutes.places(store, null)) {
                if (!place.getString("selfieImgUrl").isEmpty()) {
                    list.put(place);
                }
            }
            return list;
        });

        server.on("/api/v1/products/images/highlights", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject product : distinct(store, PeopleRoutes.PRODUCT_TYPES, "productid").values()) {
                list.put(AppServer.json("imageUrl", product.optString("imageurl"), "vendor", product.optString("vendorId"),
                        "productId", product.optString("productid"), "footer", product.optString("title")));
            }
            return list;
        });

        server.on("/api/v1/newrestaurants/highlights", call -> AppServer.array(newRestaurants(store)));
    }

    /** The events of the last days of these types, grouped by key, the busiest group first. */
    static List<List<JSONObject>> ranked(Store store, List<String> types, String key) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject event : PeopleRoutes.eventsBy(store, null, types)) {
            if (!event.optString(key).isEmpty() && event.optLong("time") > System.currentTimeMillis() - DAYS) {
                groups.computeIfAbsent(event.optString(key), k -> new ArrayList<>()).add(event);
            }
        }
        List<List<JSONObject>> list = new ArrayList<>(groups.values());
        list.sort(Comparator.comparingInt(events -> -buzz(events)));
        return list;
    }

    /** How much a group of events was seen: each event, and each like on it. */
    static int buzz(List<JSONObject> events) {
        int buzz = 0;
        for (JSONObject event : events) {
            buzz += 1 + Math.max(0, event.optInt("likes"));
        }
        return buzz;
    }

    /** What a user did in the last days, and who follows them. */
    static int score(Store store, Store.User user) {
        int score = PeopleRoutes.followers(store, user.fbId);
        for (JSONObject event : store.events) {
            if (user.fbId.equals(event.optString("eventFriendEmail")) && event.optLong("time") > System.currentTimeMillis() - DAYS) {
                score++;
            }
        }
        return score;
    }

    /** The newest event of each key's value, newest first. */
    static Map<String, JSONObject> distinct(Store store, List<String> types, String key) {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        for (JSONObject event : PeopleRoutes.eventsBy(store, null, types)) {
            if (!event.optString(key).isEmpty()) {
                map.putIfAbsent(event.optString(key), event);
            }
        }
        return map;
    }

    /** The restaurants by when they first showed in the feed, newest first. */
    static List<JSONObject> newRestaurants(Store store) throws Exception {
        Map<String, JSONObject> first = new LinkedHashMap<>();
        for (JSONObject event : store.events) {
            String fbId = event.optString("restaurantOwnerFbId");
            if (PeopleRoutes.PLACE_TYPES.contains(PeopleRoutes.type(event)) && !fbId.isEmpty() && !first.containsKey(fbId)) {
                first.put(fbId, AppServer.json("address", event.optString("restaurantAddress"),
                        "restName", event.optString("restaurantName"), "restImageurl", event.optString("restImageUrl", "null"),
                        "restFbId", fbId, "offer", event.optString("restaurantOfferText"), "isRegistered", true));
            }
        }
        List<JSONObject> list = new ArrayList<>(first.values());
        java.util.Collections.reverse(list);
        return list;
    }
}
