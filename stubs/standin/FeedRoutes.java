/*
 * Server stand-in, the feed: the signed-in user's cards from store.events, likes,
 * comments, friend requests, interest in and approval of restaurant offers.
 *
 * An event in store.events is a card with fragments/SocialClass's keys, plus what this class keeps
 * on it: "likedBy" (Facebook ids), "comments" (the comment rows CommentActivity reads),
 * "interested" (Facebook ids) and "forUser" (the one user a card is for, e.g. a friend request).
 * A user's feed holds the events for them, by them or their friends, and those by nobody in
 * particular (no "eventFriendEmail"); the per-viewer keys (eventid, liked, likes, likedpeople,
 * commentcount, cutomeravailoffer) are computed for each viewer. A new event is pushed to the
 * users who see it (push), once the call that made it has ended.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedRoutes {

    static final int PAGE = 10;

    /** How many cards each user has been given since their last first page. */
    private final Map<Store.User, Integer> read = new HashMap<>();

    FeedRoutes(AppServer server) {
        final Store store = server.store;

        server.on("/api/v1/social/first", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            read.put(user, 0);
            user.unread = 0;
            return page(store, user);
        });

        server.on("/api/v1/social/next", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            return page(store, user);
        });

        server.on("/api/v1/getpcicard", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONObject event = store.event(call.param("event_id"));
            return event == null ? AppServer.status("failure") : card(store, event, user);
        });

        server.on("/api/v1/events/like", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONObject event = store.event(call.param("eventid"));
            if (event == null) {
                return AppServer.json("status", "failure", "likes", "0", "likecount", "0");
            }
            boolean added = add(event, "likedBy", user.fbId);
            String likes = String.valueOf(count(event, "likedBy"));
            return AppServer.json("status", added ? "success" : "failed", "likes", likes, "likecount", likes);
        });

        server.on("/api/v1/events/listview/pastcomments", call -> {
            JSONObject event = store.event(call.param("eventid"));
            JSONArray comments = event == null ? null : event.optJSONArray("comments");
            return comments == null ? new JSONArray() : comments;
        });

        // The app sends the comment with its spaces as "__"; the answer is the new comment alone,
        // which CommentActivity adds on top of its list.
        server.on("/api/v1/events/review", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONObject event = store.event(call.param("eventid"));
            if (event == null || call.param("review").isEmpty()) {
                return AppServer.status("failure");
            }
            JSONObject comment = AppServer.json("reviewerName", user.name, "userEmail", user.fbId,
                    "userComment", call.param("review").replace("__", " "),
                    "reviewDate", String.valueOf(System.currentTimeMillis()));
            if (!event.has("comments")) {
                event.put("comments", new JSONArray());
            }
            event.getJSONArray("comments").put(comment);
            return new JSONArray().put(comment);
        });

        /*
         * A friend request: friendemail is the other user's Facebook id. The other user's feed
         * gets a friendrequestnotification card from this user. "pending" when a request between
         * the two already waits, "failure" for an unknown user, oneself or a friend.
         */
        server.on("/api/v1/friend/add", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User other = store.user(call.param("friendemail"));
            if (other == null || other == user || store.friendsOf(user.fbId).contains(other.fbId)) {
                return AppServer.status("failure");
            }
            if (request(store, user, other) != null || request(store, other, user) != null) {
                return AppServer.status("pending");
            }
            store.addEvent(notice("friendrequestnotification", user, other));
            return AppServer.status("success");
        });

        server.on("/api/v1/friend/accept", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User sender = store.user(call.param("friendemail"));
            JSONObject request = sender == null ? null : request(store, sender, user);
            if (request == null || !request.getString("eventId").equals(call.param("eventid"))) {
                return AppServer.status("failure");
            }
            store.events.remove(request);
            store.befriend(user.fbId, sender.fbId);
            store.addEvent(notice("friendresponsenotification", user, sender));
            return AppServer.status("success");
        });

        server.on("/api/v1/friend/reject", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONObject request = store.event(call.param("eventid"));
            if (request == null || !"friendrequestnotification".equals(request.optString("evProductNotificationType"))
                    || !user.fbId.equals(request.optString("forUser"))) {
                return AppServer.status("failure");
            }
            store.events.remove(request);
            return AppServer.status("success");
        });

        // A friend's restaurant offer card ("I'm Interested"), a restaurant post card, an experience
        // at a place that is no partner: "failure" the second time.
        server.on("/api/v1/restaurant/customer/interestedinoffer", call -> interested(store, call, call.param("event_id")));
        server.on("/api/v1/restaurantimageupload/interestedindeal", call -> interested(store, call, call.param("eventid")));

        // The customer who availed an offer has it approved at the restaurant.
        server.on("/api/v1/restaurant/owner/approveOfferForUser", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            for (JSONObject event : store.events) {
                if (event.optString("postedEventId").equals(call.param("postedeventId"))
                        && user.fbId.equals(event.optString("eventFriendEmail"))
                        && "pending".equals(event.optString("restaurantofferstatus"))) {
                    event.put("restaurantofferstatus", call.param("confirmation_status"));
                    return AppServer.status("success");
                }
            }
            return AppServer.status("failure");
        });

    }

    /** The next page of user's feed, newest first. */
    private JSONArray page(Store store, Store.User user) throws Exception {
        List<JSONObject> cards = new ArrayList<>();
        for (int i = store.events.size() - 1; i >= 0; i--) {
            if (shown(store, store.events.get(i), user)) {
                cards.add(store.events.get(i));
            }
        }
        int from = Math.min(read.getOrDefault(user, 0), cards.size());
        int to = Math.min(from + PAGE, cards.size());
        read.put(user, to);
        JSONArray page = new JSONArray();
        for (JSONObject event : cards.subList(from, to)) {
            page.put(card(store, event, user));
        }
        return page;
    }

    static boolean shown(Store store, JSONObject event, Store.User user) throws Exception {
        if (event.has("forUser")) {
            return event.getString("forUser").equals(user.fbId);
        }
        String by = event.optString("eventFriendEmail");
        return by.isEmpty() || by.equals(user.fbId) || store.friendsOf(user.fbId).contains(by);
    }

    /** The event as the card user is shown. */
    static JSONObject card(Store store, JSONObject event, Store.User user) throws Exception {
        JSONObject card = new JSONObject(event.toString());
        card.remove("likedBy");
        card.remove("comments");
        card.remove("interested");
        card.remove("forUser");
        card.put("eventid", event.getString("eventId"));
        JSONArray likedBy = event.optJSONArray("likedBy") == null ? new JSONArray() : event.getJSONArray("likedBy");
        JSONArray people = new JSONArray();
        boolean liked = false;
        for (int i = 0; i < likedBy.length(); i++) {
            Store.User liker = store.user(likedBy.getString(i));
            liked |= liker == user;
            people.put(AppServer.json("usrname", liker.name, "usrfbid", liker.fbId,
                    "usrimageurl", "http://graph.facebook.com/" + liker.fbId + "/picture?type=square"));
        }
        card.put("liked", String.valueOf(liked));
        card.put("likes", String.valueOf(likedBy.length()));
        if (likedBy.length() > 0) {
            card.put("likedpeople", people);
        }
        card.put("commentcount", String.valueOf(count(event, "comments")));
        if (!card.has("strDate")) {
            card.put("strDate", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(event.getLong("time"))));
        }
        if ("restaurantOffer".equals(event.optString("evUserEventType"))) {
            card.put("cutomeravailoffer", user.fbId.equals(event.optString("eventFriendEmail")));
        }
        return card;
    }

    /**
     * Pushes a new event to the users who see it, but its maker and the caller whose call made it:
     * the notice of it, with its card for their feed.
     */
    static void push(Store store, JSONObject event, Store.User caller) throws Exception {
        for (Store.User user : store.users.values()) {
            if (user != caller && !user.fbId.equals(event.optString("eventFriendEmail")) && shown(store, event, user)) {
                tell(store, user, event, describe(event), "true");
            }
        }
    }

    /** Pushes user the notice "You have N Notification(s)" of event, its card for them with it. */
    static void tell(Store store, Store.User user, JSONObject event, String description, String cardReqd) throws Exception {
        Store.User by = store.user(event.optString("eventFriendEmail"));
        store.push(user.fbId, AppServer.json("notify", "true", "notifictaion_count", String.valueOf(++user.unread),
                "evUserEventType", event.optString("evUserEventType"), "event_description", description,
                "user_id", by == null ? "" : by.id, "pci", card(store, event, user).toString(), "cardReqd", cardReqd));
    }

    /** What the notice of an event says. */
    static String describe(JSONObject event) {
        String name = event.optString("eventFriendName");
        switch (event.optString("evProductNotificationType")) {
            case "friendrequestnotification":
                return name + " sent you a friend request";
            case "friendresponsenotification":
                return name + " accepted your friend request";
            case "notifyNewUserInfos":
                return event.optString("categoryname");
            default:
                return name + (event.has("restaurantName") ? " posted at " + event.optString("restaurantName") : " posted on IxveVio");
        }
    }

    /** A friend request or its acceptance, from user, shown to other alone. */
    static JSONObject notice(String type, Store.User user, Store.User other) {
        return AppServer.json("evProductNotificationType", type, "evUserEventType", "",
                "eventFriendEmail", user.fbId, "eventFriendName", user.name, "eventFriendId", user.id,
                "forUser", other.fbId);
    }

    /** The waiting friend request from sender to recipient, or null. */
    static JSONObject request(Store store, Store.User sender, Store.User recipient) {
        for (JSONObject event : store.events) {
            if ("friendrequestnotification".equals(event.optString("evProductNotificationType"))
                    && sender.fbId.equals(event.optString("eventFriendEmail"))
                    && recipient.fbId.equals(event.optString("forUser"))) {
                return event;
            }
        }
        return null;
    }

    private static Object interested(Store store, AppServer.Call call, String eventId) throws Exception {
        Store.User user = call.user();
        if (user == null) {
            return AppServer.notSignedIn();
        }
        JSONObject event = store.event(eventId);
        if (event == null) {
            return AppServer.status("failure");
        }
        return AppServer.status(add(event, "interested", user.fbId) ? "success" : "failure");
    }

    /** How many the event's list under key holds (likedBy, comments, interested). */
    static int count(JSONObject event, String key) {
        return event.optJSONArray(key) == null ? 0 : event.optJSONArray(key).length();
    }

    /** Adds fbId to the event's list under key; false when it was there already. */
    static boolean add(JSONObject event, String key, String fbId) throws Exception {
        if (!event.has(key)) {
            event.put(key, new JSONArray());
        }
        JSONArray list = event.getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).equals(fbId)) {
                return false;
            }
        }
        list.put(fbId);
        return true;
    }
}
