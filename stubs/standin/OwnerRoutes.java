/*
 * Server stand-in, restaurant owners' part: a restaurant claimed by
 * the PIN the company issued it and registered with its WiFi fingerprint, its offer, the search
 * for restaurants near a point, its owner's micro-blogs, and the selfies users post at a place to
 * earn (restaurants' posts, which CheckinRoutes lists as a restaurant's feed).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OwnerRoutes {

    /** The restaurants the company issued PINs to; a run's seed file may give others. */
    static final String DATA_FILE = "stubs/standin/restaurants.json";
    static final int PAGE = 10;
    /** Where the images the server itself stores are served from (the S3 stand-in's bucket). */
    static final String IMAGES = "https://" + S3Server.BUCKET + "." + S3Server.HOST + "/";

    /** What each user's paged list of selfie posts has still to give. */
    private final Map<Store.User, List<JSONObject>> selfiesRest = new HashMap<>();

    OwnerRoutes(AppServer server) {
        final Store store = server.store;
        final Restaurants restaurants = store.restaurants;
        Path data = Paths.get(DATA_FILE);
        try {
            if (Files.exists(data)) {
                restaurants.load(new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getJSONArray("restaurants"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + DATA_FILE, e);
        }

        server.on("/api/v1/isRegisteredRestaurant", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            return AppServer.status(restaurants.ownedBy(call.user()) != null ? "success" : "failure");
        });

        // a PIN not issued, or of a restaurant already claimed, finds nothing
        server.on("/api/v1/pin/newrestaurantDetail", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            Restaurants.Restaurant restaurant = restaurants.byPin(call.param("pinnumber"));
            return restaurant == null || restaurant.owner != null ? "" : details(restaurant);
        });

        server.on("/api/v1/restaurantOwnerDetail", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Restaurants.Restaurant restaurant = restaurants.ownedBy(user);
            if (call.method.equals("GET")) {
                return restaurant == null ? "" : details(restaurant);
            }
            String message = "";
            if (!call.param("pin").isEmpty()) {
                restaurant = restaurants.byPin(call.param("pin"));
                if (restaurant == null || restaurant.owner != null && restaurant.owner != user) {
                    return AppServer.status("failure");
                }
                restaurant.owner = user;
                user.vendor = true;
            } else if (restaurant == null) {
                restaurant = restaurants.add("", "");
                restaurant.owner = user;
                message = "new Entry";
            }
            // the app joins the details of each press of its button with commas: the last counts
            JSONArray posted = new JSONArray("[" + call.bodyText() + "]");
            register(restaurant, posted.getJSONObject(posted.length() - 1));
            return AppServer.json("status", "success", "message", message, "awsdata", aws(),
                    "restownerid", restaurant.id);
        });

        server.on("/api/v1/restaurantOwnerWifiDetail/delete", call -> {
            Restaurants.Restaurant restaurant = call.user() == null ? null : restaurants.ownedBy(call.user());
            if (restaurant == null) {
                return AppServer.status("failure");
            }
            restaurant.bssids.clear();
            return AppServer.status("success");
        });

        server.on("/api/v1/restaurant/owner/getoffer", call -> {
            Restaurants.Restaurant restaurant = call.user() == null ? null : restaurants.ownedBy(call.user());
            if (restaurant == null) {
                return AppServer.status("failure");
            }
            JSONObject reply = AppServer.json("restName", restaurant.name, "counponPrefix", restaurant.coupon);
            if (!restaurant.offers.isEmpty()) {
                Restaurants.Offer offer = restaurant.offers.get(restaurant.offers.size() - 1);
                reply.put("offerText", offer.text).put("offerCreatedDate", offer.created)
                        .put("offerExpiredDate", offer.ends).put("againAvaildays", offer.againAvail)
                        .put("expireDays", offer.expireDays);
            }
            return reply;
        });

        // a restaurant has one offer at a time: creating it again updates it
        server.on("/api/v1/restaurant/owner/createoffer", call -> {
            Restaurants.Restaurant restaurant = call.user() == null ? null : restaurants.ownedBy(call.user());
            if (restaurant == null) {
                return AppServer.status("failure");
            }
            Restaurants.Offer offer = restaurant.offers.isEmpty() ? restaurants.addOffer(restaurant)
                    : restaurant.offers.get(restaurant.offers.size() - 1);
            offer.text = call.param("offer_desc");
            offer.created = time(call.param("create_date"));
            offer.ends = time(call.param("end_date"));
            offer.againAvail = call.param("again_avail");
            offer.expireDays = call.param("expire_avail");
            offer.couponPrefix = call.param("coupon_prefix");
            restaurant.coupon = offer.couponPrefix;
            return AppServer.status("success");
        });

        // the restaurants within rangeRadius km of the point, nearest first
        server.on("/api/v1/restaurant/geoloc/search", call -> {
            final double latitude, longitude, radius;
            try {
                latitude = Double.parseDouble(call.param("latitude"));
                longitude = Double.parseDouble(call.param("longitude"));
                radius = Double.parseDouble(call.param("rangeRadius"));
            } catch (NumberFormatException e) {
                return new JSONArray();
            }
            List<Restaurants.Restaurant> near = new ArrayList<>();
            for (Restaurants.Restaurant restaurant : restaurants.byId.values()) {
                if (km(latitude, longitude, restaurant) <= radius) {
                    near.add(restaurant);
                }
            }
            near.sort(Comparator.comparingDouble(restaurant -> km(latitude, longitude, restaurant)));
            JSONArray reply = new JSONArray();
            for (Restaurants.Restaurant restaurant : near) {
                JSONArray images = new JSONArray();
                for (int i = restaurant.posts.size() - 1; i >= 0; i--) {
                    images.put(restaurant.posts.get(i).getString("restaurantUserSelfieUrl"));
                }
                reply.put(AppServer.json("id", restaurant.id, "name", restaurant.name, "address", restaurant.address,
                        "restaurantOwnerFbId", restaurant.fbId == null ? "" : restaurant.fbId,
                        "restaurantOffers", Restaurants.offers(restaurant), "restaurantOwnerImageUrl", restaurant.imageUrl,
                        "lastImagePostedUrl", images.length() == 0 ? "" : images.get(0),
                        "expImgList", images.length() == 0 ? null : images));
            }
            return reply;
        });

        // the owner's own micro-blogs, or a restaurant's by its Facebook id
        server.on("/api/v1/getCreatedMicroBlogs", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            return blogsOf(call.param("restFbid").isEmpty() ? restaurants.ownedBy(call.user())
                    : restaurants.byFbId(call.param("restFbid")));
        });

        // a new micro-blog (or, with the header blogid, an edit): the texts come in headers with
        // "__" for spaces, the image as the one part of a multipart body
        AppServer.Route saveBlog = call -> {
            Restaurants.Restaurant restaurant = call.user() == null ? null : restaurants.ownedBy(call.user());
            JSONObject blog = blog(call.header("blogid"), restaurant);
            if (restaurant == null || !call.header("blogid").isEmpty() && blog == null) {
                return AppServer.status("failure");
            }
            if (blog == null) {
                blog = AppServer.json("id", store.newId());
                restaurant.microBlogs.add(blog);
            }
            blog.put("titletxt", call.header("title").replace("__", " "))
                    .put("microBlogText", call.header("microblog").replace("__", " "))
                    .put("bloggerLink", call.header("bloglink"));
            byte[] image = filePart(call);
            if (image.length > 0 && server.s3 != null) {
                server.s3.objects.put(S3Server.BUCKET + "/microblogs/" + blog.getString("id") + ".jpg", image);
                blog.put("microblogImageUrl", IMAGES + "microblogs/" + blog.getString("id") + ".jpg");
            }
            return AppServer.status("success");
        };
        server.on("/api/v1/restaurantmicroblogphone", saveBlog);
        server.on("/api/v1/update/restaurantMicroblogPhone", saveBlog);

        // the app lists what this answers: the owner's micro-blogs that are left
        server.on("/api/v1/delete/restaurantMicroblog", call -> {
            Restaurants.Restaurant restaurant = call.user() == null ? null : restaurants.ownedBy(call.user());
            if (restaurant != null) {
                restaurant.microBlogs.remove(blog(call.param("blogid"), restaurant));
            }
            return blogsOf(restaurant);
        });

        // a selfie posted at a restaurant to earn: the app then uploads it to images/<eventid>.jpg
        server.on("/api/v1/selfiepostandearn", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Restaurants.Restaurant restaurant = restaurants.byFbId(call.param("restaurant_fbid"));
            if (restaurant == null) {
                return AppServer.status("failure");
            }
            return Restaurants.uploadReply(restaurants.post(user, restaurant, "restaurantPost", "").put("postearn", true));
        });

        // the selfies posted to earn, at every restaurant, newest first, a page at a time
        server.on("/api/v1/getselfiePosts/first", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            List<JSONObject> posts = selfiesToEarn(restaurants, null);
            selfiesRest.put(call.user(), posts);
            return page(posts);
        });
        server.on("/api/v1/getselfiePosts/next", call -> page(selfiesRest.get(call.user())));
    }

    /** The selfies fbId posted to earn (anyone's when null), newest first, as SelfiePostEarn lists them. */
    static List<JSONObject> selfiesToEarn(Restaurants restaurants, String fbId) throws Exception {
        List<JSONObject> posts = new ArrayList<>();
        for (Restaurants.Restaurant restaurant : restaurants.byId.values()) {
            for (JSONObject post : restaurant.posts) {
                if (post.optBoolean("postearn") && (fbId == null || fbId.equals(post.getString("eventFriendEmail")))) {
                    posts.add(AppServer.json("eventId", post.getString("eventid"), "email", post.getString("eventFriendEmail"),
                            "userName", post.getString("eventFriendName"),
                            "restuarantImageUrl", post.getString("restaurantUserSelfieUrl"),
                            "restFbid", restaurant.fbId, "restaurantName", restaurant.name,
                            "restaurantAddress", restaurant.address, "time", post.getLong("time")));
                }
            }
        }
        posts.sort(Comparator.comparingLong((JSONObject post) -> post.optLong("time")).reversed());
        return posts;
    }

    /** What the PIN and the owner's details answer about a restaurant. */
    private static JSONObject details(Restaurants.Restaurant restaurant) throws Exception {
        return aws().put("fbId", restaurant.fbId == null ? JSONObject.NULL : restaurant.fbId)
                .put("restName", restaurant.name).put("address", restaurant.address)
                .put("latitude", String.valueOf(restaurant.latitude)).put("longitude", String.valueOf(restaurant.longitude))
                .put("coupon", restaurant.coupon).put("restownerid", restaurant.id)
                .put("webUrl", restaurant.webUrl == null ? JSONObject.NULL : restaurant.webUrl)
                .put("restImageurl", restaurant.imageUrl == null ? JSONObject.NULL : restaurant.imageUrl);
    }

    /** The upload keys the server hands out for the S3 stand-in's bucket. */
    private static JSONObject aws() {
        return AppServer.json("awskey", Restaurants.AWS_KEY, "awssecret", Restaurants.AWS_SECRET, "awsbucketname", S3Server.BUCKET);
    }

    /** The name, address, position and WiFi networks an owner registers (RestaurantMacIds). */
    private static void register(Restaurants.Restaurant restaurant, JSONObject details) throws Exception {
        restaurant.name = details.optString("name", restaurant.name);
        if (!details.isNull("address")) {
            restaurant.address = details.getString("address");
        }
        try {
            restaurant.latitude = Double.parseDouble(details.optString("latitude"));
            restaurant.longitude = Double.parseDouble(details.optString("longitude"));
        } catch (NumberFormatException e) {
            // no position picked: the one it had stays
        }
        JSONArray networks = details.optJSONArray("wifiIdentities");
        if (networks != null) {
            restaurant.bssids.clear();
            for (int i = 0; i < networks.length(); i++) {
                restaurant.bssids.add(networks.getJSONObject(i).getString("bssid"));
            }
        }
    }

    /** The app's "MM/dd/yyyy hh:mm AM" as the "MM/dd/yyyy HH:mm" its offer form reads back. */
    private static String time(String text) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
                    .format(new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).parse(text));
        } catch (Exception e) {
            return text;
        }
    }

    /** Distance in km from a point to a restaurant (haversine). */
    static double km(double latitude, double longitude, Restaurants.Restaurant restaurant) {
        double dLat = Math.toRadians(restaurant.latitude - latitude);
        double dLng = Math.toRadians(restaurant.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(restaurant.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The next page of a paged list, taken off it; none when nothing was asked first. */
    private static JSONArray page(List<JSONObject> rest) {
        JSONArray page = new JSONArray();
        for (Iterator<JSONObject> it = rest == null ? null : rest.iterator(); it != null && it.hasNext() && page.length() < PAGE; ) {
            page.put(it.next());
            it.remove();
        }
        return page;
    }

    private static JSONObject blog(String id, Restaurants.Restaurant restaurant) {
        for (int i = 0; restaurant != null && i < restaurant.microBlogs.size(); i++) {
            if (restaurant.microBlogs.get(i).optString("id").equals(id)) {
                return restaurant.microBlogs.get(i);
            }
        }
        return null;
    }

    /** A restaurant's micro-blogs with its current offer, which endorsing one grabs. */
    private static JSONArray blogsOf(Restaurants.Restaurant restaurant) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; restaurant != null && i < restaurant.microBlogs.size(); i++) {
            JSONObject blog = restaurant.microBlogs.get(i);
            Restaurants.Offer offer = restaurant.offers.isEmpty() ? null : restaurant.offers.get(restaurant.offers.size() - 1);
            list.put(new JSONObject(blog.toString()).put("microblogImageUrl", blog.optString("microblogImageUrl"))
                    .put("isImageUploaded", blog.has("microblogImageUrl")).put("offerId", offer == null ? "" : offer.id)
                    .put("restOwnerId", restaurant.id));
        }
        return list;
    }

    /** The bytes of the one part of a multipart body ("--boundary", headers, blank line, data). */
    private static byte[] filePart(AppServer.Call call) {
        String type = call.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return new byte[0];
        }
        byte[] end = ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n");
        int stop = body.lastIndexOf(new String(end, StandardCharsets.ISO_8859_1));
        return start < 0 || stop < start ? new byte[0] : Arrays.copyOfRange(call.body, start + 4, stop);
    }
}
