package com.ixvevio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.fragments.FriendsLike;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.fragments.SocialClass;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import standin.AppServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab of home: the server's cards and what the user does on them (J4). */
@Config(qualifiers = "w360dp-h2400dp")
public class FeedTest extends AppTest {

    /** What another user's app sends: a path of the stand-in with that user's session. */
    static String as(String fbId, String path) throws Exception {
        Store store = AppServer.running().store;
        store.sessions.put("session-" + fbId, store.user(fbId));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + AppServer.PORT + path))
                .header("Cookie", AppServer.SESSION_COOKIE + "=session-" + fbId).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** A card another job puts in the feed, by the user fbId. */
    static JSONObject event(String fbId, String type, Object... keysAndValues) throws Exception {
        Store store = AppServer.running().store;
        JSONObject event = AppServer.json(keysAndValues);
        event.put("evProductNotificationType", "evUserEvent").put("evUserEventType", type)
                .put("eventFriendEmail", fbId).put("eventFriendName", store.user(fbId).name);
        return store.addEvent(event);
    }

    /** The feed's card for the event, on screen. */
    static View card(MainFragment home, String eventId) throws Exception {
        ListView feed = home.findViewById(R.id.listView_subfragment);
        waitUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (((SocialClass) feed.getItemAtPosition(feed.getFirstVisiblePosition() + i)).eventid.equals(eventId)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (((SocialClass) feed.getItemAtPosition(feed.getFirstVisiblePosition() + i)).eventid.equals(eventId)) {
                return feed.getChildAt(i);
            }
        }
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedShowsTheCardsOfTheUserAndTheirFriendsAndThoseForThem() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("20002", "Meera Das");
        server.store.addUser("10001", "Asha Rao");
        server.store.befriend("10001", "20001");
        JSONObject offer = event("20001", "createOffer", "productid", "p1", "title", "Blue Kurta", "buyerDiscount", "10", "vendorId", "Flipkart");
        JSONObject post = event("20001", "restaurantPost", "restaurantName", "Spice Hut", "restaurantAddress", "MG Road", "microBlog", "Great biryani");
        JSONObject deal = event("10001", "restaurantOffer", "restaurantName", "Spice Hut", "restaurantOfferText", "10% off", "postedEventId", "p-77", "restaurantofferstatus", "pending");
        JSONObject joined = server.store.addEvent(AppServer.json("evProductNotificationType", "notifyNewUserInfos", "categoryname", "3 people joined IxveVio", "friendcount", "3"));
        event("20002", "createOffer", "productid", "p2", "title", "Red Saree", "buyerDiscount", "5");
        as("20002", "/api/v1/friend/add?friendemail=10001");

        MainFragment home = home("10001", "Asha Rao");

        assertEquals("Got 10% offer Blue Kurta Flipkart", text(card(home, offer.getString("eventId")), R.id.offerText) + " "
                + text(card(home, offer.getString("eventId")), R.id.productDescription) + " " + text(card(home, offer.getString("eventId")), R.id.vendor));
        assertEquals("Shared Experience", text(card(home, post.getString("eventId")), R.id.offerText));
        assertEquals("Approve", text(card(home, deal.getString("eventId")), R.id.interest));
        assertEquals("3 people joined IxveVio", text(card(home, joined.getString("eventId")), R.id.offerText));
        ListView feed = home.findViewById(R.id.listView_subfragment);
        assertEquals(5, feed.getCount());
        View request = feed.getChildAt(0);
        assertEquals("Meera Das Sent Friend Request", text(request, R.id.username) + " " + text(request, R.id.offerText));
        assertFalse(texts(home).contains("Red Saree"));
    }

    @Test
    public void aLikeCountsOnceAndTheLikersOpenTheirProfiles() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("10001", "Asha Rao");
        server.store.befriend("10001", "20001");
        String offer = event("20001", "createOffer", "productid", "p1", "title", "Blue Kurta").getString("eventId");
        as("20001", "/api/v1/events/like?eventid=" + offer);

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        assertEquals("1", text(card, R.id.likeCount));
        card.findViewById(R.id.likeButton).performClick();
        assertFalse(card.findViewById(R.id.likeButton).isEnabled());
        waitUntil(() -> server.store.event(offer).getJSONArray("likedBy").length() == 2);
        settle();
        assertEquals("2", text(card, R.id.likeCount));

        card.findViewById(R.id.likelayout).performClick();
        FriendsLike likers = next(FriendsLike.class);
        assertTrue(texts(likers).contains("Ravi Kumar"));
        ListView list = likers.findViewById(R.id.listView_restaurantList);
        list.getChildAt(0).findViewById(R.id.restaurantDp).performClick();
        Intent profile = shadowOf(likers).getNextStartedActivity();
        assertEquals(MainFragmentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("20001", profile.getStringExtra("userfbid"));
    }

    @Test
    public void buyOpensTheProductsPageAndTheCardOpensTheProductAndItsMaker() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("10001", "Asha Rao");
        server.store.befriend("10001", "20001");
        String offer = event("20001", "createOffer", "productid", "p1", "title", "Blue Kurta",
                "producturl", "https://shop.example/blue-kurta").getString("eventId");

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        card.findViewById(R.id.buyButton).performClick();
        assertEquals("Redirecting .. Please Wait!!!", lastToast());
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(started[0].getAction()));
        assertEquals("https://shop.example/blue-kurta", started[0].getDataString());

        card.findViewById(R.id.detailtextlayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailView.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("productId"));
        assertTrue(detail.getStringExtra("sharedLink").startsWith("http://localhost:8642/public/referby/10001?url="));
        assertTrue(detail.getStringExtra("sharedLink").endsWith("-" + offer));

        card.findViewById(R.id.username).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(MainFragmentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("20001", profile.getStringExtra("userfbid"));
    }

    @Test
    public void aFriendRequestIsAcceptedOrRejected() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("20002", "Meera Das");
        server.store.addUser("10001", "Asha Rao");
        assertEquals("success", new JSONObject(as("20001", "/api/v1/friend/add?friendemail=10001")).getString("status"));
        assertEquals("pending", new JSONObject(as("20001", "/api/v1/friend/add?friendemail=10001")).getString("status"));
        as("20002", "/api/v1/friend/add?friendemail=10001");

        MainFragment home = home("10001", "Asha Rao");
        ListView feed = home.findViewById(R.id.listView_subfragment);
        waitUntil(() -> feed.getChildCount() == 2);
        View fromMeera = feed.getChildAt(0);
        View fromRavi = feed.getChildAt(1);

        fromRavi.findViewById(R.id.acceptButton).performClick();
        waitUntil(() -> "New Friend Added".equals(lastToast()));
        assertFalse(fromRavi.findViewById(R.id.rejectButton).isEnabled());
        assertTrue(server.store.friendsOf("10001").contains("20001"));
        assertTrue(as("20001", "/api/v1/social/first").contains("friendresponsenotification"));

        fromMeera.findViewById(R.id.rejectButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Unfriend Meera Das?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Request has been rejected".equals(lastToast()));
        assertFalse(server.store.friendsOf("10001").contains("20002"));
        assertFalse(as("10001", "/api/v1/social/first").contains("friendrequestnotification"));
    }

    @Test
    public void restaurantOffersAreApprovedAndFriendsOffersAndPostsMetWithInterest() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("10001", "Asha Rao");
        server.store.befriend("10001", "20001");
        JSONObject mine = event("10001", "restaurantOffer", "restaurantName", "Spice Hut", "postedEventId", "p-1", "restaurantofferstatus", "pending");
        JSONObject his = event("20001", "restaurantOffer", "restaurantName", "Spice Hut", "postedEventId", "p-2", "restaurantofferstatus", "pending");
        JSONObject post = event("20001", "restaurantPost", "restaurantName", "Spice Hut", "restaurantAddress", "MG Road, Bengaluru");

        MainFragment home = home("10001", "Asha Rao");
        Button approve = card(home, mine.getString("eventId")).findViewById(R.id.interest);
        approve.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Offer Approved".equals(lastToast()));
        assertEquals("approved", mine.getString("restaurantofferstatus"));
        assertFalse(approve.isEnabled());

        Button interested = card(home, his.getString("eventId")).findViewById(R.id.interest);
        assertEquals("I'm Interested", interested.getText().toString());
        interested.performClick();
        waitUntil(() -> "Interest Accorded".equals(lastToast()));
        assertEquals("pending", his.getString("restaurantofferstatus"));
        assertEquals("10001", his.getJSONArray("interested").getString(0));

        card(home, post.getString("eventId")).findViewById(R.id.interest).performClick();
        waitUntil(() -> post.has("interested"));
        assertEquals("10001", post.getJSONArray("interested").getString(0));
    }
}
