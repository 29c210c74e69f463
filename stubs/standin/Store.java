/*
 * What the server stand-in (AppServer) holds in memory: the users with their sessions, their
 * friendships and follows, the events that make the feed, and the push messages sent. Route
 * classes keep the rest of their part's state themselves.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public final String id;
        public final String fbId;
        public String name;
        public String phone;
        public boolean verified;
        public boolean vendor;
        public final long joined = System.currentTimeMillis();
        /** What the home screen sends at start: push token, location fix, phone contacts. */
        public String gcmToken, city, state, country;
        public double latitude, longitude;
        public final JSONArray contacts = new JSONArray();
        /** The feed's notices pushed to them since they last opened their feed. */
        public int unread;

        User(String id, String fbId, String name) {
            this.id = id;
            this.fbId = fbId;
            this.name = name;
        }
    }

    /** Users by their Facebook id, which the app sends as their "email". */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    /** Friends and followed users, by Facebook id. */
    public final Map<String, Set<String>> friends = new HashMap<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** The feed's events, newest last. */
    public final List<JSONObject> events = new ArrayList<>();
    public final Restaurants restaurants = new Restaurants(this);
    /**
     * The push messages sent (their data keys), oldest first, by whom they are for: a user's
     * Facebook id or a topic. This stand-in cannot reach a device: a run hands them on as
     * Google's service would.
     */
    public final Map<String, List<JSONObject>> pushes = new LinkedHashMap<>();
    public static final String ANNOUNCEMENTS = "/topics/IxveVio-Announcements";
    private int nextId = 1001;

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public User user(String fbId) {
        return users.get(fbId);
    }

    public User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public User addUser(String fbId, String name) {
        User user = new User(newId(), fbId, name);
        users.put(fbId, user);
        return user;
    }

    public Set<String> friendsOf(String fbId) {
        Set<String> set = friends.get(fbId);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(fbId, set);
        }
        return set;
    }

    public Set<String> followsOf(String fbId) {
        Set<String> set = follows.get(fbId);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(fbId, set);
        }
        return set;
    }

    public void befriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    public void push(String to, JSONObject data) {
        pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(data);
    }

    /** An announcement to every device (as an admin makes one: no path of the app does). */
    public void announce(String header, String subheader, String message, String url, String pci) {
        push(ANNOUNCEMENTS, AppServer.json("header", header, "subheader", subheader, "message", message, "url", url, "pci", pci));
    }

    /** Adds an event to the feed with a new id and the time now; returns it. */
    public JSONObject addEvent(JSONObject event) throws Exception {
        event.put("eventId", newId());
        event.put("time", System.currentTimeMillis());
        events.add(event);
        return event;
    }

    public JSONObject event(String id) {
        for (JSONObject event : events) {
            if (event.optString("eventId").equals(id)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Loads users (fbId, name, phone, verified, vendor) and friendships from a data file, and its
     * restaurants (see Restaurants.load) in place of those the server started with.
     */
    public void seed(JSONObject data) throws Exception {
        JSONArray list = data.optJSONArray("users");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            User user = addUser(u.getString("fbId"), u.getString("name"));
            user.phone = u.optString("phone", null);
            user.verified = u.optBoolean("verified");
            user.vendor = u.optBoolean("vendor");
        }
        JSONArray pairs = data.optJSONArray("friends");
        for (int i = 0; pairs != null && i < pairs.length(); i++) {
            befriend(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1));
        }
        if (data.has("restaurants")) {
            restaurants.byId.clear();
            restaurants.load(data.getJSONArray("restaurants"));
        }
    }
}
