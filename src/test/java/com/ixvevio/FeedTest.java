/*
 * Tests of the home feed tab, plus static helpers that CheckinTest and CommentTest also use to
 * seed the running server. `as` sends a real HTTP request under another user's session cookie;
 * `offer`, `post` and `deal` create events and return their cards; `card` finds the drawn row for
 * an event. Each test seeds first, then signs in with home, waits for the cards, clicks on them,
 * and checks both the screen and the store.
 */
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
import standin.Restaurants;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab of home: the server's cards and what the user does on them. */
@Config(qualifiers = "w360dp-h2400dp")
public class FeedTest extends AppTest {

    /** Asha, who signs in, and her friend Ravi. */
    static void ashaAndHerFriendRavi() {
        // Static helpers reach the server through AppServer.running(), since the instance field is
        // not available to them or to other test classes.
        Store store = AppServer.running().store;
        store.addUser("20001", "Ravi Kumar");
        store.addUser("10001", "Asha Rao");
        store.befriend("10001", "20001");
    }

    /** What another user's app sends: a path of the stand-in with that user's session (and headers, name and value). */
    static void as(String fbId, String path, String... headers) throws Exception {
        Store store = AppServer.running().store;
        // The session must exist before the request so the server accepts the cookie; repeat calls
        // overwrite the same key.
        store.sessions.put("session-" + fbId, store.user(fbId));
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + AppServer.PORT + path))
                .header("Cookie", AppServer.SESSION_COOKIE + "=session-" + fbId);
        // Headers are taken in name/value pairs; a trailing odd value is skipped because i + 1
        // must be within the array.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        // send blocks until the server answers, so its changes are in the store on return; the
        // response itself is discarded.
        HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The mall's card of fbId's offer on a product. */
    static JSONObject offer(String fbId, String productId) throws Exception {
        return AppServer.running().mall.postOffer(AppServer.running().store.user(fbId), productId, "", "");
    }

    /** The card of fbId's post at a restaurant, or of the deal they grabbed there. */
    static JSONObject post(String fbId, String text) throws Exception {
        Store store = AppServer.running().store;
        // Every post goes to the restaurant registered under that fbId in the store.
        return store.restaurants.post(store.user(fbId), store.restaurants.byFbId("700100200301"), "restaurantPost", text);
    }

    static JSONObject deal(String fbId) throws Exception {
        Restaurants restaurants = AppServer.running().store.restaurants;
        Restaurants.Restaurant r = restaurants.byFbId("700100200301");
        // The first deal creates an offer if the restaurant has none; later deals reuse
        // offers.get(0), so two deals in one test share an offer.
        Restaurants.Offer offer = r.offers.isEmpty() ? restaurants.addOffer(r) : r.offers.get(0);
        as(fbId, "/api/v1/restaurant/customer/createofferonly?restaurant_owner_id=" + r.id + "&restaurant_offer_id=" + offer.id);
        // Returns the restaurant's last post, which is the deal the request just appended.
        return r.posts.get(r.posts.size() - 1);
    }

    /** The feed's card of the event, on screen. */
    static View card(MainFragment home, JSONObject event) throws Exception {
        ListView feed = home.findViewById(R.id.listView_subfragment);
        // A one-element array lets the lambda store its result, since captured locals must be
        // effectively final.
        View[] card = new View[1];
        // Child i of the list is adapter position getFirstVisiblePosition() + i; the scan repeats
        // until the event's card is drawn, and a later match overwrites an earlier one.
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

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void opensProfileOf(Activity from, String fbId) {
        // Pops the next started activity, so it must follow the click that opened the profile.
        Intent profile = shadowOf(from).getNextStartedActivity();
        assertEquals(MainFragmentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(fbId, profile.getStringExtra("userfbid"));
    }

    @Test
    public void theFeedShowsTheCardsOfTheUserTheirFriendsAndThoseForThem() throws Exception {
        ashaAndHerFriendRavi();
        // Meera's app signs her up: the server tells everyone who joined
        as("20002", "/socialSignUp?email=20002&username=Meera%20Das&password=token-20002");
        JSONObject joined = server.store.events.get(0);
        JSONObject offer = offer("20001", "501");
        JSONObject post = post("20001", "Great biryani");
        JSONObject deal = deal("10001");
        offer("20002", "502");
        as("20002", "/api/v1/friend/add?friendemail=10001");

        MainFragment home = home("10001", "Asha Rao");

        assertEquals("Got 3% offer", text(card(home, offer), R.id.offerText));
        assertEquals("boAt Rockerz 450 Bluetooth Headphones", text(card(home, offer), R.id.productDescription));
        assertEquals("Great biryani", text(card(home, post), R.id.txtStatusMsg));
        assertEquals("Approve", text(card(home, deal), R.id.interest));
        assertEquals("3 people joined IxveVio this week", text(card(home, joined), R.id.offerText));
        // The announcement names the newcomer as its first image and counts the three users added
        // so far.
        assertEquals("20002 3", joined.getString("friendsImageID1") + " " + joined.getString("friendcount"));
        ListView feed = home.findViewById(R.id.listView_subfragment);
        // Five cards in all, and the friend request sent last is drawn first.
        assertEquals(5, feed.getCount());
        assertEquals("Meera Das Sent Friend Request", text(feed.getChildAt(0), R.id.username) + " " + text(feed.getChildAt(0), R.id.offerText));
    }

    @Test
    public void aLikeCountsOnceAndTheLikersOpenTheirProfiles() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject offer = offer("20001", "501");
        // A like from another user first, so the card starts at 1.
        as("20001", "/api/v1/events/like?eventid=" + offer.getString("eventId"));

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        assertEquals("1", text(card, R.id.likeCount));
        card.findViewById(R.id.likeButton).performClick();
        // The button is disabled at once, before the server answers, so a second click cannot add
        // a second like.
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
        JSONObject offer = offer("20001", "501");

        MainFragment home = home("10001", "Asha Rao");
        View card = card(home, offer);
        card.findViewById(R.id.buyButton).performClick();
        assertEquals("Redirecting .. Please Wait!!!", lastToast());
        Intent[] page = new Intent[1];
        // Started activities are drained until an ACTION_VIEW intent appears, since the product
        // page opens only after the toast.
        waitUntil(() -> (page[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(page[0].getAction()));
        assertEquals("https://www.flipkart.com/boat-rockerz-450/p/itm501", page[0].getDataString());

        card.findViewById(R.id.detailtextlayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailView.class.getName() + " 501", detail.getComponent().getClassName() + " " + detail.getStringExtra("productId"));
        // The shared link carries the signed-in user's id and "<digits>-<eventId>".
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
        // Two request cards, the later one drawn first.
        waitUntil(() -> feed.getChildCount() == 2);
        View fromMeera = feed.getChildAt(0);
        View fromRavi = feed.getChildAt(1);

        // the card answered is disabled, not the last one drawn
        fromMeera.findViewById(R.id.acceptButton).performClick();
        waitUntil(() -> "New Friend Added".equals(lastToast()));
        // Only the answered card's buttons are disabled; the other request stays answerable.
        assertFalse(fromMeera.findViewById(R.id.acceptButton).isEnabled() || fromMeera.findViewById(R.id.rejectButton).isEnabled());
        assertTrue(fromRavi.findViewById(R.id.acceptButton).isEnabled());
        assertTrue(server.store.friendsOf("10001").contains("20002"));

        fromRavi.findViewById(R.id.rejectButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Unfriend Ravi Kumar?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Request has been rejected".equals(lastToast()));
        assertFalse(fromRavi.findViewById(R.id.rejectButton).isEnabled());
        assertFalse(server.store.friendsOf("10001").contains("20001"));
        // what is left of the two requests: Meera's notice that Asha accepted
        assertEquals(1, server.store.events.size());
        assertEquals("friendresponsenotification 20002", server.store.events.get(0).getString("evProductNotificationType")
                + " " + server.store.events.get(0).getString("forUser"));
    }

    @Test
    public void restaurantOffersAreApprovedAndFriendsOffersAndPostsMetWithInterest() throws Exception {
        ashaAndHerFriendRavi();
        JSONObject mine = deal("10001");
        JSONObject his = deal("20001");
        JSONObject post = post("20001", "Great biryani");

        MainFragment home = home("10001", "Asha Rao");
        // On the user's own deal the interest button reads "Approve" and asks for confirmation.
        Button approve = card(home, mine).findViewById(R.id.interest);
        approve.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Offer Approved".equals(lastToast()));
        assertEquals("approved", mine.getString("restaurantofferstatus"));
        assertFalse(approve.isEnabled());

        // On a friend's deal the same button records interest instead; the status stays "pending"
        // with the user in interested.
        Button interested = card(home, his).findViewById(R.id.interest);
        assertEquals("I'm Interested", interested.getText().toString());
        interested.performClick();
        waitUntil(() -> "Interest Accorded".equals(lastToast()));
        assertEquals("pending 10001", his.getString("restaurantofferstatus") + " " + his.getJSONArray("interested").getString(0));

        // On a post the button also records interest, in the post's interested array.
        card(home, post).findViewById(R.id.interest).performClick();
        waitUntil(() -> post.has("interested"));
        assertEquals("10001", post.getJSONArray("interested").getString(0));
    }
}
