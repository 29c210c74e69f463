package com.ixvevio;

import android.app.Activity;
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

    /** Asha, who signs in, and her friend Ravi. */
    static void ashaAndHerFriendRavi() {
        Store store = AppServer.running().store;
        store.addUser("20001", "Ravi Kumar");
        store.addUser("10001", "Asha Rao");
        store.befriend("10001", "20001");
    }

    /** What another user's app sends: a path of the stand-in with that user's session. */
    static void as(String fbId, String path) throws Exception {
        Store store = AppServer.running().store;
        store.sessions.put("session-" + fbId, store.user(fbId));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + AppServer.PORT + path))
                .header("Cookie", AppServer.SESSION_COOKIE + "=session-" + fbId).build();
        HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** A card another job puts in the feed (in the shape it makes), by the user fbId. */
    static JSONObject event(String fbId, String type, Object... keysAndValues) throws Exception {
        Store store = AppServer.running().store;
        return store.addEvent(AppServer.json(keysAndValues).put("evProductNotificationType", "evUserEvent")
                .put("evUserEventType", type).put("eventFriendEmail", fbId).put("eventFriendName", store.user(fbId).name));
    }

    /** The feed's card of the event, on screen. */
    static View card(MainFragment home, JSONObject event) throws Exception {
        ListView feed = home.findViewById(R.id.listView_subfragment);
        View[] card = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (((SocialClass) feed.getItemAtPosition(feed.getFirstVisiblePosition() + i)).eventid.equals(event.getString("eventId"))) {
                    card[0] = feed.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void opensProfileOf(Activity from, String fbId) {
        Intent profile = shadowOf(from).getNextStartedActivity();
        assertEquals(MainFragmentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(fbId, profile.getStringExtra("userfbid"));
    }

    @Test
    public void theFeedShowsTheCardsOfTheUserTheirFriendsAndThoseForThem() throws Exception {
        ashaAndHerFriendRavi();
        server.store.addUser("20002", "Meera Das");
        JSONObject offer = event("20001", "createOffer", "productid", "p1", "title", "Blue Kurta", "buyerDiscount", "10");
        JSONObject post = event("20001", "restaurantPost", "restaurantName", "Spice Hut", "microBlog", "Great biryani");
        JSONObject deal = event("10001", "restaurantOffer", "restaurantName", "Spice Hut", "postedEventId", "p-7", "restaurantofferstatus", "pending");
        JSONObject joined = server.store.addEvent(AppServer.json("evProductNotificationType", "notifyNewUserInfos", "categoryname", "3 people joined IxveVio"));
        event("20002", "createOffer", "productid", "p2", "title", "Red Saree", "buyerDiscount", "5");
        as("20002", "/api/v1/friend/add?friendemail=10001");

        MainFragment home = home("10001", "Asha Rao");

        assertEquals("Got 10% offer", text(card(home, offer), R.id.offerText));
        assertEquals("Blue Kurta", text(card(home, offer), R.id.productDescription));
        assertEquals("Great biryani", text(card(home, post), R.id.txtStatusMsg));
        assertEquals("Approve", text(card(home, deal), R.id.interest));
        assertEquals("3 people joined IxveVio", text(card(home, joined), R.id.offerText));
        ListView feed = home.findViewById(R.id.listView_subfragment);
        assertEquals(5, feed.getCount());
        assertEquals("Meera Das Sent Friend Request", text(feed.getChildAt(0), R.id.username) + " " + text(feed.getChildAt(0), R.id.offerText));
    }

    @Test
    public void aLikeCountsOnceAndTheLikersOpenTheirProfiles() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject offer = event("20001", "createOffer", "productid", "p1", "title", "Blue Kurta");
        as("20001", "/api/v1/events/like?eventid=" + offer.getString("eventId"));

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        assertEquals("1", text(card, R.id.likeCount));
        card.findViewById(R.id.likeButton).performClick();
        assertFalse(card.findViewById(R.id.likeButton).isEnabled());
        waitUntil(() -> offer.getJSONArray("likedBy").length() == 2);
        settle();
        assertEquals("2", text(card, R.id.likeCount));

        card.findViewById(R.id.likelayout).performClick();
        FriendsLike likers = next(FriendsLike.class);
        ListView list = likers.findViewById(R.id.listView_restaurantList);
        assertEquals("Ravi Kumar", text(list.getChildAt(0), R.id.restaurantName));
        list.getChildAt(0).findViewById(R.id.restaurantDp).performClick();
        opensProfileOf(likers, "20001");
    }

    @Test
    public void buyOpensTheProductsPageAndTheCardOpensTheProductAndItsMaker() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject offer = event("20001", "createOffer", "productid", "p1", "producturl", "https://shop.example/blue-kurta");

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        card.findViewById(R.id.buyButton).performClick();
        assertEquals("Redirecting .. Please Wait!!!", lastToast());
        Intent[] page = new Intent[1];
        waitUntil(() -> (page[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(page[0].getAction()));
        assertEquals("https://shop.example/blue-kurta", page[0].getDataString());

        card.findViewById(R.id.detailtextlayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailView.class.getName() + " p1", detail.getComponent().getClassName() + " " + detail.getStringExtra("productId"));
        assertTrue(detail.getStringExtra("sharedLink").matches("http://localhost:8642/public/referby/10001\\?url=\\d+-" + offer.getString("eventId")));
        card.findViewById(R.id.username).performClick();
        opensProfileOf(home, "20001");
    }

    @Test
    public void aFriendRequestIsAcceptedOrRejected() throws Exception {
        server.store.addUser("20001", "Ravi Kumar");
        server.store.addUser("20002", "Meera Das");
        server.store.addUser("10001", "Asha Rao");
        as("20001", "/api/v1/friend/add?friendemail=10001");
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

        fromMeera.findViewById(R.id.rejectButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Unfriend Meera Das?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Request has been rejected".equals(lastToast()));
        assertFalse(server.store.friendsOf("10001").contains("20002"));
        // what is left of the two requests: Ravi's notice that Asha accepted
        assertEquals(1, server.store.events.size());
        assertEquals("friendresponsenotification 20001", server.store.events.get(0).getString("evProductNotificationType")
                + " " + server.store.events.get(0).getString("forUser"));
    }

    @Test
    public void restaurantOffersAreApprovedAndFriendsOffersAndPostsMetWithInterest() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject mine = event("10001", "restaurantOffer", "postedEventId", "p-1", "restaurantofferstatus", "pending");
        JSONObject his = event("20001", "restaurantOffer", "postedEventId", "p-2", "restaurantofferstatus", "pending");
        JSONObject post = event("20001", "restaurantPost", "restaurantName", "Spice Hut", "restaurantAddress", "MG Road, Bengaluru");

        MainFragment home = home("10001", "Asha Rao");
        Button approve = card(home, mine).findViewById(R.id.interest);
        approve.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Offer Approved".equals(lastToast()));
        assertEquals("approved", mine.getString("restaurantofferstatus"));
        assertFalse(approve.isEnabled());

        Button interested = card(home, his).findViewById(R.id.interest);
        assertEquals("I'm Interested", interested.getText().toString());
        interested.performClick();
        waitUntil(() -> "Interest Accorded".equals(lastToast()));
        assertEquals("pending 10001", his.getString("restaurantofferstatus") + " " + his.getJSONArray("interested").getString(0));

        card(home, post).findViewById(R.id.interest).performClick();
        waitUntil(() -> post.has("interested"));
        assertEquals("10001", post.getJSONArray("interested").getString(0));
    }
}
