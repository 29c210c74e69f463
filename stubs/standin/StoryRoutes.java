/*
 * Server stand-in, stories: a posted story with its photos and products (each with its
 * title and the author's offer on it, as the mall posts one), the keys to upload its photos to the
 * S3 stand-in, its card on the feed, and the story as PostedStory shows it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StoryRoutes {

    /** Where the uploaded photos are public (the bucket's own host). */
    static final String IMAGES = "https://" + S3Server.BUCKET + "." + S3Server.HOST + "/";

    /** The stories as posted, with "userFbId" and their photos' "image" URLs, by story id. */
    private final Map<String, JSONObject> stories = new HashMap<>();

    StoryRoutes(AppServer server) {
        final Store store = server.store;

        server.on("/api/v1/postStory", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            JSONObject story = new JSONObject(call.bodyText());
            String id = store.newId();
            JSONArray images = story.optJSONArray("images") == null ? new JSONArray() : story.getJSONArray("images");
            JSONArray names = new JSONArray();
            JSONArray imageUrls = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                String name = id + "_" + i + ".jpg";
                names.put(name);
                imageUrls.put(IMAGES + "images/" + name);
                images.getJSONObject(i).put("image", IMAGES + "images/" + name);
            }
            JSONArray products = story.optJSONArray("products") == null ? new JSONArray() : story.getJSONArray("products");
            JSONArray productUrls = new JSONArray();
            JSONArray all = new JSONArray(imageUrls.toString());
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                productUrls.put(product.optString("storyProductUrl"));
                all.put(product.optString("storyProductUrl"));
                // its title, and the user's offer on it (none out of stock), which a buy through the story credits
                product.put("productTitle", server.mall.title(product.optString("pid")));
                JSONObject offer = server.mall.postOffer(user, product.optString("pid"), "", product.optString("description"));
                if (offer != null) {
                    product.put("buyerDiscount", offer.getString("buyerDiscount"))
                            .put("refererDiscount", offer.getString("discount")).put("offerCreateEventID", offer.getString("eventid"));
                }
            }
            story.put("userName", user.name);
            story.put("userFbId", user.fbId);
            stories.put(id, story);
            JSONObject event = store.addEvent(AppServer.json("evProductNotificationType", "evUserEvent",
                    "evUserEventType", "postStory", "eventFriendEmail", user.fbId, "eventFriendName", user.name,
                    "eventFriendId", user.id, "story_Id", id, "story_title", story.optString("title"),
                    "story_Images", imageUrls, "story_Prodcut", productUrls, "full_List", all));
            return AppServer.json("status", "success", "eventid", event.getString("eventId"), "postedeventid", id,
                    "awscloudfronturl", IMAGES, "awskey", "standin-key", "awssecret", "standin-secret",
                    "awsbucketname", S3Server.BUCKET, "awsStatus", "true", "imagesNameList", names,
                    "products", products);
        });

        server.on("/api/v1/postStory/detail", call -> {
            if (call.user() == null) {
                return AppServer.notSignedIn();
            }
            JSONObject story = stories.get(call.param("story_Id"));
            return story == null ? new AppServer.Reply(404, "text/plain", "no such story") : story;
        });
    }
}
