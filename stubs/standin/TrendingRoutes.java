/*
 * Server stand-in, trending part: the restaurants, products and people most active in
 * the last days (users' posts at restaurants, their offers on products, all their feed events),
 * and the highlights (the newest users, restaurant photos, products and restaurants).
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

        // the restaurants with posts in the last days, the busiest first
        server.on("/api/v1/restaurant/buzzing/search", call -> {
            List<Restaurants.Restaurant> busy = new ArrayList<>();
            for (Restaurants.Restaurant r : store.restaurants.byId.values()) {
                if (buzz(r.posts) > 0) {
                    busy.add(r);
                }
            }
            busy.sort(Comparator.comparingInt(r -> -buzz(r.posts)));
            JSONArray list = new JSONArray();
            for (Restaurants.Restaurant r : busy) {
                list.put(AppServer.json("address", r.address,
                        "imageurl", r.posts.get(r.posts.size() - 1).getString("restaurantUserSelfieUrl"), "restName", r.name,
                        "restfbid", r.fbId, "restoffer", Restaurants.offerText(r), "restownerid", r.id,
                        "ownerImageurl", String.valueOf(r.imageUrl)));
            }
            return list;
        });

        // the products with offers in the last days, the busiest first, each with its newest offer
        server.on("/web/trendingProds/first", call -> {
            Map<String, List<JSONObject>> byProduct = new LinkedHashMap<>();
            for (JSONObject offer : PeopleRoutes.offers(store, null)) {
                byProduct.computeIfAbsent(offer.getString("productid"), k -> new ArrayList<>()).add(offer);
            }
            List<List<JSONObject>> ranked = new ArrayList<>();
            for (List<JSONObject> offers : byProduct.values()) {
                if (buzz(offers) > 0) {
                    ranked.add(offers);
                }
            }
            ranked.sort(Comparator.comparingInt(offers -> -buzz(offers)));
            JSONArray list = new JSONArray();
            for (List<JSONObject> offers : ranked) {
                JSONObject offer = offers.get(0);
                Store.User maker = store.user(offer.getString("eventFriendEmail"));
                list.put(AppServer.json("productId", offer.getString("productid"), "productImg", offer.getString("imageurl"),
                        "productDesc", offer.getString("microBlog"), "productTitle", offer.getString("title"),
                        "productUrl", offer.optString("producturl"), "eventId", offer.getString("eventId"),
                        "userId", maker.id, "userImg", "http://graph.facebook.com/" + maker.fbId + "/picture?type=square",
                        "userName", maker.name, "sharelink", offer.optString("sharelink"),
                        "buyerDiscount", offer.getString("buyerDiscount"), "refererDiscount", offer.getString("discount")));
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
                        "noOfProducts", String.valueOf(PeopleRoutes.products(server, user.fbId, call.user()).size()),
                        "noOfPlaces", String.valueOf(PeopleRoutes.places(store, user.fbId, null).size()),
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
            for (JSONObject place : PeopleRoutes.places(store, null, call.user())) {
                if (images.length() < HIGHLIGHTS) {
                    images.put(AppServer.json("restImageUrl", place.get("selfieImgUrl"), "restName", place.get("restaurantName")));
                }
            }
            for (JSONObject offer : newestOffers(store)) {
                if (products.length() < HIGHLIGHTS) {
                    products.put(AppServer.json("imageUrl", offer.getString("imageurl"), "title", offer.getString("title")));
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

        server.on("/api/v1/restaurant/images/highlights", call -> AppServer.array(PeopleRoutes.places(store, null, call.user())));

        server.on("/api/v1/products/images/highlights", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject offer : newestOffers(store)) {
                list.put(AppServer.json("imageUrl", offer.getString("imageurl"), "vendor", offer.getString("vendorId"),
                        "productId", offer.getString("productid"), "footer", offer.getString("title")));
            }
            return list;
        });

        server.on("/api/v1/newrestaurants/highlights", call -> AppServer.array(newRestaurants(store)));
    }

    /** How much these events of the last days were seen: each event, and each like on it. */
    static int buzz(List<JSONObject> events) {
        int buzz = 0;
        for (JSONObject event : events) {
            if (event.optLong("time") > System.currentTimeMillis() - DAYS) {
                buzz += 1 + FeedRoutes.count(event, "likedBy");
            }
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

    /** The newest offer on each product offered, newest first. */
    static List<JSONObject> newestOffers(Store store) {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        for (JSONObject offer : PeopleRoutes.offers(store, null)) {
            map.putIfAbsent(offer.optString("productid"), offer);
        }
        return new ArrayList<>(map.values());
    }

    /** The restaurants the app can open (those with a Facebook id), the last added first. */
    static List<JSONObject> newRestaurants(Store store) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Restaurants.Restaurant r : store.restaurants.byId.values()) {
            if (r.fbId != null) {
                list.add(0, AppServer.json("address", r.address, "restName", r.name, "restImageurl", String.valueOf(r.imageUrl),
                        "restFbId", r.fbId, "offer", Restaurants.offerText(r), "isRegistered", r.owner != null));
            }
        }
        return list;
    }
}
