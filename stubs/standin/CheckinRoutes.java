/*
 * Server stand-in, check-in part (jobs J5-J8): finding partner restaurants by the WiFi networks a
 * phone sees, checking in, liking a restaurant, its feed, the deals customers grab with a selfie,
 * the posts they make at partner restaurants and the experiences they share at other places.
 * Every deal, post and experience is a feed event (a card with SocialClass's keys) that is also
 * kept in its restaurant's posts.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckinRoutes {

    /** The upload keys the replies hand out; the S3 stand-in takes any. */
    static final String AWS_KEY = "standin-key", AWS_SECRET = "standin-secret";
    static final int PAGE = 10;

    private final Store store;
    /** What each user's "next" calls page through: the list a "first" call made, and how far. */
    private final Map<String, List<JSONObject>> pages = new HashMap<>();
    private final Map<String, Integer> read = new HashMap<>();

    CheckinRoutes(AppServer server) {
        store = server.store;
        final Restaurants restaurants = store.restaurants;

        server.on("/api/v1/restaurant/owner/getusingbssids", call -> {
            JSONArray seen = new JSONArray(call.bodyText());
            List<String> bssids = new ArrayList<>();
            for (int i = 0; i < seen.length(); i++) {
                bssids.add(seen.getJSONObject(i).optString("bssid").toLowerCase(Locale.ROOT));
            }
            JSONArray found = new JSONArray();
            for (Restaurants.Restaurant r : restaurants.byId.values()) {
                for (String bssid : r.bssids) {
                    if (bssids.contains(bssid.toLowerCase(Locale.ROOT))) {
                        found.put(AppServer.json("id", r.id, "restaurantOwnerFbId", r.fbId, "name", r.name,
                                "address", r.address, "restaurantOwnerImageUrl", String.valueOf(r.imageUrl),
                                "restaurantOffers", offers(r), "likescount", r.likes.size(),
                                "luckyWinner", false, "pokemanImgUrl", null));
                        break;
                    }
                }
            }
            return found;
        });

        server.on("/api/v1/restaurant/owner/checkinuser", call -> {
            Store.User user = call.user();
            Restaurants.Restaurant r = restaurants.byFbId(call.param("restOwnerFbId"));
            if (user == null || r == null) {
                return user == null ? AppServer.notSignedIn() : AppServer.status("failure");
            }
            r.checkins.add(user.fbId);
            return AppServer.json("offers", offers(r), "likecount", r.likes.size(), "checkedincount", r.checkins.size(),
                    "likestatus", r.likes.contains(user.fbId) ? "disabled" : "enabled");
        });

        server.on("/api/v1/restaurant/owner/likes", call -> {
            Store.User user = call.user();
            Restaurants.Restaurant r = restaurants.byFbId(call.param("restOwnerFbId"));
            if (user == null || r == null) {
                return user == null ? AppServer.notSignedIn() : AppServer.status("failure");
            }
            return AppServer.json("status", r.likes.add(user.fbId) ? "liked" : "disabled", "likecount", r.likes.size());
        });

        // The restaurant's feed (RestFoundFinal, and the public timeline's Experiences and People)
        server.on("/api/v1/restaurant/owner/first", call -> {
            Restaurants.Restaurant r = restaurants.byFbId(call.param("restaurantOwnerFbId"));
            List<JSONObject> posts = new ArrayList<>();
            if (r != null) {
                posts.addAll(r.posts);
                Collections.reverse(posts);
            }
            return first(call, "feed", posts, card -> feedEntry(card, call.user()));
        });
        server.on("/api/v1/restaurant/owner/next", call -> next(call, "feed", card -> feedEntry(card, call.user())));

        // Other users' photos at registered restaurants (CheckinAction's grid when none is near)
        server.on("/api/v1/restaurant/images/first", call -> {
            List<JSONObject> photos = new ArrayList<>();
            for (Restaurants.Restaurant r : restaurants.byId.values()) {
                for (JSONObject card : r.posts) {
                    if (r.fbId != null && call.user() != null && !card.optBoolean("filtered")
                            && !card.optString("eventFriendEmail").equals(call.user().fbId)) {
                        photos.add(card);
                    }
                }
            }
            Collections.sort(photos, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            return first(call, "images", photos, card -> photoEntry(card, call.user()));
        });
        server.on("/api/v1/restaurant/images/next", call -> next(call, "images", card -> photoEntry(card, call.user())));

        // Experiences shared at places that are no partner (RestNotFound)
        server.on("/api/v1/restaurantimageupload/microblogcreateoffer/first", call -> {
            List<JSONObject> experiences = new ArrayList<>();
            for (Restaurants.Restaurant r : restaurants.byId.values()) {
                if (r.owner == null) {
                    experiences.addAll(r.posts);
                }
            }
            Collections.sort(experiences, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            return first(call, "experiences", experiences, card -> experienceEntry(card, call.user()));
        });
        server.on("/api/v1/restaurantimageupload/microblogcreateoffer/next",
                call -> next(call, "experiences", card -> experienceEntry(card, call.user())));

        server.on("/api/v1/restaurant/customer/createofferonly", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Restaurants.Restaurant r = restaurants.byId.get(call.param("restaurant_owner_id"));
            Restaurants.Offer offer = null;
            for (int i = 0; r != null && i < r.offers.size(); i++) {
                if (r.offers.get(i).id.equals(call.param("restaurant_offer_id"))) {
                    offer = r.offers.get(i);
                }
            }
            if (offer == null) {
                return AppServer.json("status", "failure", "message", "This deal is not on offer any more");
            }
            int deals = 1;
            for (JSONObject card : r.posts) {
                deals += card.optString("evUserEventType").equals("restaurantOffer") ? 1 : 0;
            }
            String prefix = offer.couponPrefix != null ? offer.couponPrefix : r.name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
            JSONObject card = post(user, r, "restaurantOffer", "");
            card.put("restaurantOfferId", offer.id).put("restaurantOfferText", offer.text)
                    .put("restaurantCouponCode", prefix + "-" + (1000 + deals))
                    .put("restaurantofferstatus", "pending").put("cutomeravailoffer", false)
                    .put("restaurantUserSelfieUrl", imageUrl(card.getString("postedEventId")));
            return uploadReply(card).put("couponcode", card.getString("restaurantCouponCode"));
        });

        server.on("/api/v1/restaurant/customer/createpostonly", call -> {
            Store.User user = call.user();
            Restaurants.Restaurant r = restaurants.byId.get(call.param("restaurant_owner_id"));
            if (user == null || r == null) {
                return user == null ? AppServer.notSignedIn() : AppServer.json("status", "failure", "message", "No such restaurant");
            }
            JSONObject card = post(user, r, "restaurantPost", call.header("microblog").replace("__", " "));
            card.put("restaurantUserSelfieUrl", imageUrl(card.getString("eventid")));
            return uploadReply(card);
        });

        server.on("/api/v1/restaurantimageupload/microblogcreateofferonly", call -> {
            Store.User user = call.user();
            String name = call.header("Rname").replace("__", " "), address = call.header("Flocation").replace("__", " ");
            if (user == null || name.isEmpty()) {
                return user == null ? AppServer.notSignedIn() : AppServer.json("status", "failure", "message", "Which place?");
            }
            Restaurants.Restaurant place = null;
            for (Restaurants.Restaurant r : restaurants.byId.values()) {
                if (name.equalsIgnoreCase(r.name) && address.equalsIgnoreCase(r.address)) {
                    place = r;
                }
            }
            if (place == null) {
                place = restaurants.add(name, address);
                place.latitude = Double.parseDouble(call.header("latitude"));
                place.longitude = Double.parseDouble(call.header("longitude"));
            }
            JSONObject card = post(user, place, "restaurantPost", call.header("Mblog").replace("__", " "));
            card.put("restaurantUserSelfieUrl", imageUrl(card.getString("eventid")));
            return uploadReply(card);
        });

        server.on("/api/v1/fbpplinfluenced", call -> mark(call, call.param("event_id"), "sharedBy"));
        server.on("/api/v1/restaurant/customer/interestedinoffer", call -> mark(call, call.param("event_id"), "interestedBy"));
        server.on("/api/v1/restaurantimageupload/interestedindeal", call -> mark(call, call.param("eventid"), "interestedBy"));
        server.on("/api/v1/restaurant/post/reportabuse", call -> mark(call, call.param("event_id"), "reportedBy"));

        // Likes of any feed event; a second like of the same event fails
        server.on("/api/v1/events/like", call -> {
            JSONObject reply = mark(call, call.param("eventid"), "likedBy");
            JSONObject card = store.event(call.param("eventid"));
            if (card != null) {
                card.put("likes", String.valueOf(card.getJSONArray("likedBy").length()));
                reply.put("likes", card.getString("likes")).put("likecount", card.getString("likes"));
            }
            return reply;
        });

        server.on("/api/v1/restaurant/owner/approveOfferForUser", call -> {
            for (JSONObject card : store.events) {
                if (call.user() != null && card.optString("postedEventId").equals(call.param("postedeventId"))
                        && card.has("restaurantofferstatus")) {
                    card.put("restaurantofferstatus", call.param("confirmation_status"))
                            .put("cutomeravailoffer", "approved".equals(call.param("confirmation_status")));
                    return AppServer.status("success");
                }
            }
            return AppServer.status("failure");
        });

        // The restaurant's owner takes a post off its feed, or its photo off the public photos
        server.on("/api/v1/owner/deletePost", call -> {
            Restaurants.Restaurant r = ownersPostAt(call);
            if (r == null) {
                return AppServer.status("failure");
            }
            JSONObject card = store.event(call.param("event_id"));
            r.posts.remove(card);
            store.events.remove(card);
            return AppServer.status("success");
        });
        server.on("/api/v1/selfieFilter", call -> {
            Restaurants.Restaurant r = ownersPostAt(call);
            if (r == null) {
                return AppServer.status("failure");
            }
            store.event(call.param("event_id")).put("filtered", true);
            return AppServer.status("success");
        });
    }

    interface Entry {
        JSONObject of(JSONObject card) throws Exception;
    }

    private Object first(AppServer.Call call, String list, List<JSONObject> items, Entry entry) throws Exception {
        if (call.user() == null) {
            return AppServer.notSignedIn();
        }
        pages.put(call.user().fbId + list, items);
        read.put(call.user().fbId + list, 0);
        return next(call, list, entry);
    }

    private Object next(AppServer.Call call, String list, Entry entry) throws Exception {
        if (call.user() == null) {
            return AppServer.notSignedIn();
        }
        List<JSONObject> items = pages.get(call.user().fbId + list);
        int from = read.containsKey(call.user().fbId + list) ? read.get(call.user().fbId + list) : 0;
        JSONArray page = new JSONArray();
        for (int i = from; items != null && i < items.size() && i < from + PAGE; i++) {
            page.put(entry.of(items.get(i)));
        }
        read.put(call.user().fbId + list, from + page.length());
        return page;
    }

    private static JSONArray offers(Restaurants.Restaurant r) {
        JSONArray offers = new JSONArray();
        for (Restaurants.Offer offer : r.offers) {
            offers.put(AppServer.json("id", offer.id, "offerText", offer.text, "offerCreatedDate", offer.created));
        }
        return offers;
    }

    /** A new deal or post of user at r: a feed event, and one of r's posts. */
    private JSONObject post(Store.User user, Restaurants.Restaurant r, String type, String text) throws Exception {
        JSONObject card = AppServer.json("evProductNotificationType", "evUserEvent", "evUserEventType", type,
                "eventFriendEmail", user.fbId, "eventFriendName", user.name, "userId", user.id,
                "strDate", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()),
                "restaurantOwnerFbId", r.fbId, "restaurantName", r.name, "restaurantAddress", r.address,
                "restImageUrl", r.imageUrl, "microBlog", text, "likes", "0", "commentcount", "0",
                "likedBy", new JSONArray(), "postedEventId", store.newId());
        store.addEvent(card);
        card.put("eventid", card.getString("eventId"));
        r.posts.add(card);
        return card;
    }

    private static String imageUrl(String id) {
        return "https://" + S3Server.BUCKET + "." + S3Server.HOST + "/images/" + id + ".jpg";
    }

    private static JSONObject uploadReply(JSONObject card) throws Exception {
        return AppServer.json("status", "success", "message", "created", "awsbucketname", S3Server.BUCKET,
                "awscloudfronturl", "https://" + S3Server.BUCKET + "." + S3Server.HOST, "awskey", AWS_KEY,
                "awssecret", AWS_SECRET, "eventid", card.getString("eventid"),
                "postedeventid", card.getString("postedEventId"), "selfieurl", card.getString("restaurantUserSelfieUrl"));
    }

    /** Adds the user to the event's list key once: "success", or "failed"/"failure" the second time. */
    private JSONObject mark(AppServer.Call call, String eventId, String key) throws Exception {
        JSONObject card = store.event(eventId);
        if (call.user() == null || card == null) {
            return AppServer.status("failure");
        }
        JSONArray users = card.optJSONArray(key);
        if (users == null) {
            card.put(key, users = new JSONArray());
        }
        for (int i = 0; i < users.length(); i++) {
            if (users.getString(i).equals(call.user().fbId)) {
                return AppServer.status(key.equals("likedBy") ? "failed" : "failure");
            }
        }
        users.put(call.user().fbId);
        return AppServer.status("success");
    }

    private static boolean has(JSONObject card, String key, Store.User user) {
        JSONArray users = card.optJSONArray(key);
        for (int i = 0; user != null && users != null && i < users.length(); i++) {
            if (users.optString(i).equals(user.fbId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject feedEntry(JSONObject card, Store.User viewer) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray likedBy = card.getJSONArray("likedBy");
        for (int i = 0; i < likedBy.length(); i++) {
            names.put(store.user(likedBy.getString(i)) == null ? likedBy.getString(i) : store.user(likedBy.getString(i)).name);
        }
        return AppServer.json("userFbId", card.getString("eventFriendEmail"), "username", card.getString("eventFriendName"),
                "offerId", card.optString("restaurantOfferId", null), "couponCode", card.optString("restaurantCouponCode", null),
                "selfieImgUrl", card.getString("restaurantUserSelfieUrl"), "usrEventId", card.getString("eventid"),
                "strDate", card.getString("strDate"), "description", card.getString("microBlog"),
                "likescount", card.getString("likes"), "likestatus", String.valueOf(has(card, "likedBy", viewer)),
                "commentCount", card.optString("commentcount", "0"), "listoflikednames", names.length() == 0 ? null : names);
    }

    private JSONObject photoEntry(JSONObject card, Store.User viewer) throws Exception {
        Restaurants.Restaurant r = store.restaurants.byFbId(card.getString("restaurantOwnerFbId"));
        return feedEntry(card, viewer).put("restaurantName", r.name).put("address", r.address).put("restFbid", r.fbId)
                .put("offerText", r.offers.isEmpty() ? null : r.offers.get(0).text).put("isregistered", String.valueOf(r.owner != null));
    }

    private JSONObject experienceEntry(JSONObject card, Store.User viewer) throws Exception {
        return AppServer.json("restaurantName", card.getString("restaurantName"), "restaurantAddress", card.getString("restaurantAddress"),
                "microBlog", card.getString("microBlog"), "restuarantImageUrl", card.getString("restaurantUserSelfieUrl"),
                "userName", card.getString("eventFriendName"), "email", card.getString("eventFriendEmail"),
                "userId", card.getString("userId"), "eventId", card.getString("eventid"),
                "postedEventId", card.getString("postedEventId"), "strDate", card.getString("strDate"),
                "likescount", card.getString("likes"), "likestatus", has(card, "likedBy", viewer),
                "interestedindeal", has(card, "interestedBy", viewer),
                "interestedcount", String.valueOf(card.has("interestedBy") ? card.getJSONArray("interestedBy").length() : 0));
    }

    /** The restaurant of the post event_id when the signed-in user owns it, else null. */
    private Restaurants.Restaurant ownersPostAt(AppServer.Call call) {
        JSONObject card = store.event(call.param("event_id"));
        for (Restaurants.Restaurant r : store.restaurants.byId.values()) {
            if (card != null && r.posts.contains(card) && r.owner != null && r.owner == call.user()) {
                return r;
            }
        }
        return null;
    }
}
