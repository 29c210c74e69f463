/*
 * Server stand-in, people part: profiles with their counts, a user's products and
 * places (the offers they posted on products and their wishlist's, their posts at restaurants),
 * friends lists, un-friending and following, people search and the newest users. Friend requests
 * (friend/add, accept, reject) are the feed's part.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PeopleRoutes {

    static final int PAGE = 10;

    /**
     * What each user paged last of products and of places, and how far: the "next" calls carry
     * no user whose things they are, they go on from there.
     */
    private final Map<String, List<JSONObject>> paging = new HashMap<>();
    private final Map<String, Integer> paged = new HashMap<>();

    PeopleRoutes(AppServer server) {
        final Store store = server.store;

        server.on("/api/v1/user/detail", call -> call.user() == null ? AppServer.notSignedIn()
                : profile(store, call.user(), call.user()));

        server.on("/api/v1/userFriend/detail", call -> {
            Store.User user = store.user(call.param("id"));
            if (call.user() == null || user == null) {
                return call.user() == null ? AppServer.notSignedIn() : new AppServer.Reply(404, "text/plain", "no such user");
            }
            return profile(store, call.user(), user).put("userId", user.id);
        });

        server.on("/api/v1/profile/gridview/first", call -> first(call, "products", products(server, call.param("useremail"), call.user())));
        server.on("/api/v1/profile/gridview/next", call -> next(call, "products"));
        server.on("/api/v1/profile/places/first", call -> first(call, "places", places(store, call.param("useremail"), call.user())));
        server.on("/api/v1/profile/places/next", call -> next(call, "places"));

        // by the friend's Facebook id (a profile's button) or their id (a list of friends added)
        server.on("/api/v1/unFriend", call -> {
            Store.User friend = store.user(call.param("frndId")) != null ? store.user(call.param("frndId"))
                    : store.userById(call.param("frndId"));
            if (call.user() == null || friend == null) {
                return call.user() == null ? AppServer.notSignedIn() : AppServer.status("no such user");
            }
            boolean were = store.friendsOf(call.user().fbId).remove(friend.fbId);
            store.friendsOf(friend.fbId).remove(call.user().fbId);
            return AppServer.status(were ? "success" : "not friends");
        });

        server.on("/api/v1/follow", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            if (store.user(call.param("owneremail")) == null) {
                return AppServer.status("no such user");
            }
            return AppServer.status(store.followsOf(call.user().fbId).add(call.param("owneremail")) ? "success" : "already following");
        });

        // The app calls it with "vi" in the path, and so the server answers it there.
        server.on("/api/vi/android/userfriends", call -> {
            JSONArray list = new JSONArray();
            for (String fbId : store.friendsOf(call.param("userEmail"))) {
                Store.User friend = store.user(fbId);
                list.put(counts(store, friend, AppServer.json("email", friend.fbId, "username", friend.name,
                        "idStore", friend.id)));
            }
            return list;
        });

        // The friends a "friends added" card tells of: the one it names and those it shows.
        server.on("/api/v1/getFriendDetails", call -> {
            JSONObject event = store.event(call.param("evtId"));
            JSONArray list = new JSONArray();
            for (int i = 0; event != null && i <= 6; i++) {
                Store.User friend = store.user(event.optString(i == 0 ? "eventFriendEmail" : "friendsImageID" + i));
                if (friend != null) {
                    list.put(AppServer.json("eventFriendEmail", friend.fbId, "eventFriendName", friend.name,
                            "eventFriendId", friend.id));
                }
            }
            return list;
        });

        // Newest users first, whom the signed-in user may add: not them, not their friends yet.
        server.on("/api/v1/newUserAddedByUser", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            JSONArray list = new JSONArray();
            SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            for (Store.User user : newest(store)) {
                if (user != call.user() && !store.friendsOf(call.user().fbId).contains(user.fbId)) {
                    list.put(AppServer.json("userFbid", user.fbId, "userName", user.name,
                            "usrFbFriendsCount", store.friendsOf(user.fbId).size(),
                            "addedDate", date.format(new Date(user.joined))));
                }
            }
            return list;
        });

        server.on("/api/v1/newUserInfos", call -> {
            int count = call.param("userCount").matches("\\d+") ? Integer.parseInt(call.param("userCount")) : Integer.MAX_VALUE;
            JSONArray list = new JSONArray();
            for (Store.User user : newest(store)) {
                if (user != call.user() && list.length() < count) {
                    list.put(AppServer.json("friendEmail", user.fbId, "friendName", user.name, "idFriend", user.id));
                }
            }
            return list;
        });

        server.on("/api/v1/people/search", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            String query = call.param("query").trim().toLowerCase(Locale.ROOT);
            JSONArray list = new JSONArray();
            for (Store.User user : store.users.values()) {
                if (!query.isEmpty() && user.name != null && user.name.toLowerCase(Locale.ROOT).contains(query)) {
                    JSONObject row = profile(store, call.user(), user);
                    list.put(row.put("idStore", user.id).put("userId", user.id));
                }
            }
            return list;
        });
    }

    static List<Store.User> newest(Store store) {
        List<Store.User> users = new ArrayList<>(store.users.values());
        java.util.Collections.reverse(users);
        return users;
    }

    /** A user's name, Facebook id and counts, and how the viewer stands to them. */
    static JSONObject profile(Store store, Store.User viewer, Store.User user) throws Exception {
        return counts(store, user, AppServer.json("username", user.name, "email", user.fbId,
                "isFriend", String.valueOf(store.friendsOf(viewer.fbId).contains(user.fbId)),
                "isFollowing", String.valueOf(store.followsOf(viewer.fbId).contains(user.fbId)),
                "isSelf", String.valueOf(viewer == user)));
    }

    static JSONObject counts(Store store, Store.User user, JSONObject into) throws Exception {
        return into.put("numOfFriends", store.friendsOf(user.fbId).size())
                .put("numOfFollowing", store.followsOf(user.fbId).size())
                .put("numOfFollowers", followers(store, user.fbId));
    }

    static int followers(Store store, String fbId) {
        int n = 0;
        for (Map.Entry<String, java.util.Set<String>> follows : store.follows.entrySet()) {
            n += follows.getValue().contains(fbId) ? 1 : 0;
        }
        return n;
    }

    /** The offers on products (MallRoutes' createOffer cards) fbId posted (anyone's when null), newest first. */
    static List<JSONObject> offers(Store store, String fbId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject event : store.events) {
            if (event.optString("evUserEventType").equals("createOffer")
                    && (fbId == null || fbId.equals(event.optString("eventFriendEmail")))) {
                list.add(0, event);
            }
        }
        return list;
    }

    /** The products fbId's profile shows viewer: the offers they posted and their wishlist's, newest first. */
    static List<JSONObject> products(AppServer server, String fbId, Store.User viewer) throws Exception {
        List<JSONObject> list = server.mall.wishlisted(server.store.user(fbId), viewer);
        for (JSONObject offer : offers(server.store, fbId)) {
            list.add(AppServer.json("imageurl", offer.getString("imageurl"), "productid", offer.getString("productid"),
                    "producturl", offer.optString("producturl"), "title", offer.getString("title"),
                    "evType", "createOffer", "evtId", offer.getString("eventId"), "footer", offer.getString("title"),
                    "coed", AppServer.json("creatorName", offer.getString("eventFriendName"),
                            "buyerDiscount", offer.getString("buyerDiscount"), "refererDiscount", offer.getString("discount"),
                            "sharelink", offer.optString("sharelink")).toString(), "time", offer.getLong("time")));
        }
        list.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("time")).reversed());
        return list;
    }

    /**
     * The posts at restaurants (deals, photos) fbId made (anyone's when null), newest first, as
     * lists of photos show them to viewer; none that the restaurant's owner took off its photos.
     */
    static List<JSONObject> places(Store store, String fbId, Store.User viewer) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject event : store.events) {
            if (store.restaurants.at(event) != null && !event.optBoolean("filtered")
                    && (fbId == null || fbId.equals(event.optString("eventFriendEmail")))) {
                list.add(0, store.restaurants.photo(event, viewer));
            }
        }
        return list;
    }

    private Object first(AppServer.Call call, String kind, List<JSONObject> rows) {
        if (call.user() == null) {
            return AppServer.notSignedIn();
        }
        paging.put(call.user().id + kind, rows);
        paged.put(call.user().id + kind, 0);
        return next(call, kind);
    }

    private Object next(AppServer.Call call, String kind) {
        List<JSONObject> rows = call.user() == null ? null : paging.get(call.user().id + kind);
        if (rows == null) {
            return new JSONArray();
        }
        int from = paged.get(call.user().id + kind);
        paged.put(call.user().id + kind, Math.min(rows.size(), from + PAGE));
        return AppServer.array(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }
}
