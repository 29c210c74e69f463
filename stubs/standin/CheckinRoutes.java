/*
 * Server stand-in, check-in part: finding partner restaurants by the WiFi networks a
 * phone sees, checking in, liking a restaurant, its feed, the deals customers grab with a selfie,
 * the posts they make at partner restaurants and the experiences they share at other places.
 * Every deal, post and experience is a restaurant's post (Restaurants.post): a feed event.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckinRoutes {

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
                                "restaurantOffers", Restaurants.offers(r), "likescount", r.likes.size(),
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
            return AppServer.json("offers", Restaurants.offers(r), "likecount", r.likes.size(), "checkedincount", r.checkins.size(),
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
            return first(call, "feed", posts, card -> restaurants.entry(card, call.user()));
        });
        server.on("/api/v1/restaurant/owner/next", call -> next(call, "feed", card -> restaurants.entry(card, call.user())));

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
            return first(call, "images", photos, card -> restaurants.photo(card, call.user()));
        });
        server.on("/api/v1/restaurant/images/next", call -> next(call, "images", card -> restaurants.photo(card, call.user())));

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
            // the deal's selfie is uploaded as images/<postedeventid>.jpg
            JSONObject card = restaurants.post(user, r, "restaurantOffer", "");
            card.put("restaurantOfferId", offer.id).put("restaurantOfferText", offer.text)
                    .put("restaurantCouponCode", prefix + "-" + (1000 + deals))
                    .put("restaurantofferstatus", "pending")
                    .put("restaurantUserSelfieUrl", Restaurants.imageUrl(card.getString("postedEventId")));
            return Restaurants.uploadReply(card).put("couponcode", card.getString("restaurantCouponCode"));
        });

        server.on("/api/v1/restaurant/customer/createpostonly", call -> {
            Store.User user = call.user();
            Restaurants.Restaurant r = restaurants.byId.get(call.param("restaurant_owner_id"));
            if (user == null || r == null) {
                return user == null ? AppServer.notSignedIn() : AppServer.json("status", "failure", "message", "No such restaurant");
            }
            return Restaurants.uploadReply(restaurants.post(user, r, "restaurantPost", call.header("microblog").replace("__", " ")));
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
            return Restaurants.uploadReply(restaurants.post(user, place, "restaurantPost", call.header("Mblog").replace("__", " ")));
        });

        server.on("/api/v1/fbpplinfluenced", call -> mark(call, call.param("event_id"), "sharedBy"));
        server.on("/api/v1/restaurant/post/reportabuse", call -> mark(call, call.param("event_id"), "reportedBy"));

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

    /** Adds the user to the event's list key once: "success", or "failure" the second time. */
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
                return AppServer.status("failure");
            }
        }
        users.put(call.user().fbId);
        return AppServer.status("success");
    }

    private JSONObject experienceEntry(JSONObject card, Store.User viewer) throws Exception {
        return AppServer.json("restaurantName", card.getString("restaurantName"), "restaurantAddress", card.getString("restaurantAddress"),
                "microBlog", card.getString("microBlog"), "restuarantImageUrl", card.getString("restaurantUserSelfieUrl"),
                "userName", card.getString("eventFriendName"), "email", card.getString("eventFriendEmail"),
                "userId", card.getString("userId"), "eventId", card.getString("eventid"),
                "postedEventId", card.getString("postedEventId"), "strDate", card.getString("strDate"),
                "likescount", String.valueOf(FeedRoutes.count(card, "likedBy")), "likestatus", Restaurants.has(card, "likedBy", viewer),
                "interestedindeal", Restaurants.has(card, "interested", viewer),
                "interestedcount", String.valueOf(FeedRoutes.count(card, "interested")));
    }

    /** The restaurant of the post event_id when the signed-in user owns it, else null. */
    private Restaurants.Restaurant ownersPostAt(AppServer.Call call) {
        Restaurants.Restaurant r = store.restaurants.at(store.event(call.param("event_id")));
        return r != null && r.owner != null && r.owner == call.user() ? r : null;
    }
}
