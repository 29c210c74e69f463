/*
 * Server stand-in: the restaurants it knows (partners registered by their owners, and places
 * users posted at) and the posts users make at them, shared by the route classes of check-in,
 * deals, owners, nearby search, profiles and trending.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Restaurants {

    /** The upload keys the replies hand out; the S3 stand-in takes any. */
    static final String AWS_KEY = "standin-key", AWS_SECRET = "standin-secret";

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
         * Users' deals, photos and posts at it, newest last: the feed events they are (cards with
         * SocialClass's keys, made by Restaurants.post), which its feed and photos list.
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

    /**
     * A new post of user at r (type restaurantOffer for a deal, restaurantPost for a photo): a
     * feed event, and one of r's posts. Its photo is to be uploaded as images/<eventid>.jpg.
     */
    public JSONObject post(Store.User user, Restaurant r, String type, String text) throws Exception {
        JSONObject card = AppServer.json("evProductNotificationType", "evUserEvent", "evUserEventType", type,
                "eventFriendEmail", user.fbId, "eventFriendName", user.name, "userId", user.id,
                "strDate", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()),
                "restaurantOwnerFbId", r.fbId, "restaurantName", r.name, "restaurantAddress", r.address,
                "restImageUrl", r.imageUrl, "microBlog", text, "postedEventId", store.newId());
        store.addEvent(card);
        card.put("eventid", card.getString("eventId")).put("restaurantUserSelfieUrl", imageUrl(card.getString("eventid")));
        r.posts.add(card);
        return card;
    }

    /**
     * Pushes a new post to its restaurant's topic, as the restaurant's feed shows it, and a deal
     * grabbed there to its owner ("... wants to avail offer ...").
     */
    void push(JSONObject card) throws Exception {
        Restaurant r = at(card);
        if (r != null && r.fbId != null) {
            store.push("/topics/restaurant-" + r.fbId, AppServer.json("pci", entry(card, null).toString()));
        }
        if (r != null && r.owner != null && card.has("restaurantOfferId")) {
            FeedRoutes.tell(store, r.owner, card, card.getString("eventFriendName") + " wants to avail offer "
                    + card.optString("restaurantOfferText"), "false");
        }
    }

    /** The restaurant a post is at. */
    public Restaurant at(JSONObject card) {
        for (Restaurant restaurant : byId.values()) {
            if (restaurant.posts.contains(card)) {
                return restaurant;
            }
        }
        return null;
    }

    /** A restaurant's offers as the lists of restaurants give them. */
    static JSONArray offers(Restaurant r) {
        JSONArray offers = new JSONArray();
        for (Offer offer : r.offers) {
            offers.put(AppServer.json("id", offer.id, "offerText", offer.text, "offerCreatedDate", offer.created));
        }
        return offers;
    }

    /** The text of a restaurant's offer now, "" when it has none. */
    static String offerText(Restaurant r) {
        return r.offers.isEmpty() ? "" : r.offers.get(r.offers.size() - 1).text;
    }

    static String imageUrl(String id) {
        return "https://" + S3Server.BUCKET + "." + S3Server.HOST + "/images/" + id + ".jpg";
    }

    /** What a post's upload is told: where and with which keys, and the post's ids. */
    static JSONObject uploadReply(JSONObject card) throws Exception {
        return AppServer.json("status", "success", "message", "created", "awsbucketname", S3Server.BUCKET,
                "awscloudfronturl", "https://" + S3Server.BUCKET + "." + S3Server.HOST, "awskey", AWS_KEY,
                "awssecret", AWS_SECRET, "eventid", card.getString("eventid"),
                "postedeventid", card.getString("postedEventId"), "selfieurl", card.getString("restaurantUserSelfieUrl"));
    }

    /** Whether user is in the post's list key (likedBy, interested, ...). */
    static boolean has(JSONObject card, String key, Store.User user) {
        JSONArray users = card.optJSONArray(key);
        for (int i = 0; user != null && users != null && i < users.length(); i++) {
            if (users.optString(i).equals(user.fbId)) {
                return true;
            }
        }
        return false;
    }

    /** A post as a restaurant's feed shows it to viewer. */
    JSONObject entry(JSONObject card, Store.User viewer) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray likedBy = card.optJSONArray("likedBy");
        for (int i = 0; likedBy != null && i < likedBy.length(); i++) {
            names.put(store.user(likedBy.getString(i)) == null ? likedBy.getString(i) : store.user(likedBy.getString(i)).name);
        }
        return AppServer.json("userFbId", card.getString("eventFriendEmail"), "username", card.getString("eventFriendName"),
                "offerId", card.optString("restaurantOfferId", null), "couponCode", card.optString("restaurantCouponCode", null),
                "selfieImgUrl", card.getString("restaurantUserSelfieUrl"), "usrEventId", card.getString("eventid"),
                "strDate", card.getString("strDate"), "description", card.getString("microBlog"),
                "likescount", String.valueOf(FeedRoutes.count(card, "likedBy")), "likestatus", String.valueOf(has(card, "likedBy", viewer)),
                "commentCount", String.valueOf(FeedRoutes.count(card, "comments")), "listoflikednames", names.length() == 0 ? null : names);
    }

    /** A post as the lists of photos show it (with its restaurant), to viewer. */
    JSONObject photo(JSONObject card, Store.User viewer) throws Exception {
        Restaurant r = at(card);
        return entry(card, viewer).put("postedEventId", card.getString("postedEventId")).put("restaurantName", r.name)
                .put("address", r.address).put("restFbid", r.fbId == null ? JSONObject.NULL : r.fbId)
                .put("offerText", offerText(r)).put("isregistered", String.valueOf(r.owner != null));
    }
}
