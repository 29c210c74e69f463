/*
 * Tests of CommentActivity and MainShare that seed the server with FeedTest's static helpers, as
 * other users' apps would, then sign in through home and drive the screens. One test posts a typed
 * comment, one posts a comment chosen from a spinner on a restaurant's post, and one checks the
 * share intents each button starts and the link they carry.
 */
package com.ixvevio;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.facebook.FacebookActivity;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.CommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.ixvevio.FeedTest.as;
import static com.ixvevio.FeedTest.ashaAndHerFriendRavi;
import static com.ixvevio.FeedTest.card;
import static com.ixvevio.FeedTest.deal;
import static com.ixvevio.FeedTest.post;
import static com.ixvevio.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commenting on a post and sharing an experience. */
@Config(qualifiers = "w360dp-h2400dp")
public class CommentTest extends AppTest {

    @Test
    public void aPostsCommentsAreListedAndATypedCommentIsAdded() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject post = post("20001", "Spice Hut's biryani");
        // The review text uses "__" for spaces and later shows as "Loved the biryani".
        as("20001", "/api/v1/events/review?eventid=" + post.getString("eventId") + "&review=Loved__the__biryani");

        MainFragment home = home("10001", "Asha Rao");
        assertEquals("1", text(card(home, post), R.id.commentcount));
        card(home, post).findViewById(R.id.commentButton).performClick();
        CommentActivity comments = next(CommentActivity.class);
        ListView list = comments.findViewById(R.id.comments_listview);
        // The count can be right before rows are drawn, so settling follows before their texts are
        // read.
        waitUntil(() -> list.getCount() == 1);
        settle();
        assertTrue(texts(comments).containsAll(Arrays.asList("Ravi Kumar", "Loved the biryani")));

        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Nice food");
        comments.findViewById(R.id.commentPost).performClick();
        waitUntil(() -> list.getCount() == 2);
        settle();
        // The new comment is drawn at the top while the store appends it second, so the list shows
        // the newest first.
        assertEquals("Nice food", text(list.getChildAt(0), R.id.previouscomment));
        assertEquals("Asha Rao", text(list.getChildAt(0), R.id.productName));
        assertEquals("Nice food", post.getJSONArray("comments").getJSONObject(1).getString("userComment"));
    }

    @Test
    public void onARestaurantsPostAChosenCommentIsPosted() throws Exception {
        server.store.addUser("10001", "Asha Rao");
        JSONObject selfie = deal("10001");
        home("10001", "Asha Rao");

        // as a post of a restaurant's page opens it (CustomAdapterforFound)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("viaAdapter", "true").putExtra("userEventId", selfie.getString("eventId"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        settle();
        ((Spinner) comments.findViewById(R.id.comment_spinner)).setSelection(1);
        waitUntil(() -> selfie.has("comments"));
        assertEquals("Commented", lastToast());
        assertEquals("Great food", selfie.getJSONArray("comments").getJSONObject(0).getString("userComment"));
    }

    @Test
    public void anExperienceIsSharedToFacebookWhatsAppOrTwitter() throws Exception {
        // as a post of a restaurant's page opens it (CustomAdapterforFound, "Share")
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainShare.class).putExtra("eventID", "1234")
                .putExtra("restaurantName", "Cafe Mocha");
        MainShare share = Robolectric.buildActivity(MainShare.class, open).setup().get();
        // A regular expression: "\\?" is a literal question mark and "\\d+" the number before
        // "-1234".
        String link = "http://localhost:8642/public/restaurantReferby\\?url=\\d+-1234";

        share.findViewById(R.id.whatsapp_share).performClick();
        // The whatsapp_share intent is addressed to that package and carries the text with the
        // link.
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).matches("Shared Experience " + link));

        share.findViewById(R.id.twitter_share).performClick();
        // With no activity for a plain-text ACTION_SEND, twitter_share only shows a toast; once
        // one is registered, the same click starts that component.
        assertEquals("Twitter app isn't found", lastToast());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        share.findViewById(R.id.twitter_share).performClick();
        Intent tweet = shadowOf(share).getNextStartedActivity();
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"), tweet.getComponent());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).matches("@example_handle - Experience #IxveVio @ Cafe Mocha " + link));

        // Android grants the app's normal permissions when it is installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // fb_share starts the SDK's FacebookActivity, whose method arguments carry the link in
        // their params bundle.
        share.findViewById(R.id.fb_share).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        Bundle dialog = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertTrue(dialog.getBundle("params").getString("link").matches(link));
    }
}
