/*
 * Server stand-in: the restaurants it knows (partners registered by their owners, and places
 * users posted at), shared by the route classes of check-in, deals, owners and nearby search.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Restaurants {

    public static class Offer {
        public final String id;
        public String text, created, ends, againAvail, expireDays, couponPrefix;

        Offer(String id) {
            this.id = id;
        }
    }

    public static class Restaurant {
        public final String id;
        /** The Facebook id the app knows the restaurant by (restaurantOwnerFbId). */
        public String fbId;
        public String name, address, imageUrl, webUrl, pin, coupon;
        public double latitude, longitude;
        /** Its owner once claimed; partner restaurants have one. */
        public Store.User owner;
        public final Set<String> bssids = new LinkedHashSet<>();
        public final List<Offer> offers = new ArrayList<>();
        /** Users (Facebook ids) who like it and who checked in. */
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<String> checkins = new ArrayList<>();
        /**
         * Users' photos and posts at it, newest last: feed cards with the keys the restaurant's
         * feed answers (userFbId, username, offerId, selfieImgUrl, usrEventId, strDate,
         * likescount, likestatus, commentCount, description, couponCode, listoflikednames).
         */
        public final List<JSONObject> posts = new ArrayList<>();
        /**
         * Its owner's micro-blogs, which customers endorse with a selfie, oldest first: id,
         * titletxt, microBlogText, bloggerLink, microblogImageUrl (absent until an image came).
         */
        public final List<JSONObject> microBlogs = new ArrayList<>();

        Restaurant(String id) {
            this.id = id;
        }
    }

    public final Map<String, Restaurant> byId = new LinkedHashMap<>();
    private final Store store;

    Restaurants(Store store) {
        this.store = store;
    }

    public Restaurant add(String name, String address) {
        Restaurant restaurant = new Restaurant(store.newId());
        restaurant.name = name;
        restaurant.address = address;
        byId.put(restaurant.id, restaurant);
        return restaurant;
    }

    public Restaurant byFbId(String fbId) {
        for (Restaurant restaurant : byId.values()) {
            if (fbId.equals(restaurant.fbId)) {
                return restaurant;
            }
        }
        return null;
    }

    public Restaurant ownedBy(Store.User user) {
        for (Restaurant restaurant : byId.values()) {
            if (restaurant.owner == user) {
                return restaurant;
            }
        }
        return null;
    }

    public Restaurant byPin(String pin) {
        for (Restaurant restaurant : byId.values()) {
            if (pin.equals(restaurant.pin)) {
                return restaurant;
            }
        }
        return null;
    }

    /**
     * Adds the restaurants the company issued PINs to, as a data file lists them: name, address,
     * latitude, longitude, pin, fbId, coupon (the prefix of its coupon codes), imageUrl.
     */
    public void load(JSONArray list) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Restaurant restaurant = add(item.getString("name"), item.getString("address"));
            restaurant.latitude = item.getDouble("latitude");
            restaurant.longitude = item.getDouble("longitude");
            restaurant.pin = item.optString("pin", null);
            restaurant.fbId = item.optString("fbId", null);
            restaurant.coupon = item.optString("coupon", "");
            restaurant.imageUrl = item.optString("imageUrl", null);
        }
    }

    public Offer addOffer(Restaurant restaurant) {
        Offer offer = new Offer(store.newId());
        restaurant.offers.add(offer);
        return offer;
    }
}
