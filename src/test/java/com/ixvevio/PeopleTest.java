/*
 * Exercises the people features from a signed-in user's home screen: the user's own profile with
 * its counts and its product and place grids, another user's profile reached by search, paging of
 * that profile's product grid, and the add-people list with its search and invite icons. Each test
 * seeds the server's store and mall first, then taps views and waits for adapters or texts to
 * change, because the answers arrive asynchronously. Intents the app starts are read from
 * Robolectric's started-activity queue through started and opens, which asha() empties first.
 */
package com.ixvevio;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.friends.peopleSearch;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTest {

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows a list shows once its answer is in. */
    static void waitForRows(android.widget.AdapterView<?> list, int rows) throws Exception {
        // The adapter is checked for null first because a list has none until its first answer
        // arrives; the count must equal rows exactly.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The next activity the app started, not launched (another part's screen). */
    static Intent started() {
        // Robolectric removes and returns the oldest intent started, or returns null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps view and gives what it starts, which must be screen. */
    static Intent opens(View view, Class<?> screen) {
        view.performClick();
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Asha signed in at home, Bela being a user already. */
    MainFragment asha() throws Exception {
        // The second user is added before home(...) signs in, so that user already exists for
        // search and the add-people list.
        server.store.addUser("20001", "Bela Sen");
        MainFragment home = home("10001", "Asha Rao");
        settle();
        while (started() != null) ;
        return home;
    }

    /** The profile a list's first row opens, once it shows whose it is. */
    static MainFragmentProfile profileOfFirstRow(ListView list, String name) throws Exception {
        // Clicks row 0 with a view built by the adapter, then waits for the name because the
        // profile fills in asynchronously.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MainFragmentProfile profile = next(MainFragmentProfile.class);
        waitUntil(() -> texts(profile).contains(name));
        return profile;
    }

    @Test
    public void myProfileShowsMyCountsProductsPlacesAndFriends() throws Exception {
        MainFragment home = asha();
        View me = home.getWindow().getDecorView();
        // Bela accepted Asha's request (the feed's part) and follows her (from her own session)
        server.store.befriend("10001", "20001");
        server.store.followsOf("20001").add("10001");
        // Asha's offer on a product from the mall and her photo at a restaurant
        server.mall.postOffer(server.store.user("10001"), "502", "", "");
        Restaurants.Restaurant dosa = server.store.restaurants.add("Dosa Hut", "MG Road");
        dosa.fbId = "r1";
        server.store.restaurants.post(server.store.user("10001"), dosa, "restaurantPost", "");

        home.findViewById(R.id.profile).performClick();
        waitUntil(() -> texts(home).contains("Asha Rao"));
        assertEquals("1", text(me, R.id.friendscount));
        assertEquals("0", text(me, R.id.followingcount));
        assertEquals("1", text(me, R.id.followercount));
        GridView grid = home.findViewById(R.id.gridView);
        waitForRows(grid, 1);
        View product = grid.getAdapter().getView(0, null, grid);
        assertEquals("Mi Power Bank 3i 10000mAh", text(product, R.id.grid_item_title));
        Intent detail = opens(product.findViewById(R.id.productimage), DetailView.class);
        assertEquals("502", detail.getStringExtra("productId"));
        assertEquals("3", detail.getStringExtra("buyerDiscount"));   // 2 % and 1 for her friend

        home.findViewById(R.id.place_grid).performClick();
        // Both tabs use the same gridView, so the wait also checks the adapter type to be sure the
        // places adapter has replaced the products one.
        waitUntil(() -> grid.getAdapter() instanceof CustomAdapterProfiePlaces && grid.getAdapter().getCount() == 1);
        View place = grid.getAdapter().getView(0, null, grid);
        assertEquals("Dosa Hut", text(place, R.id.grid_item_title));
        assertEquals("r1", opens(place.findViewById(R.id.productimage), RestaurantOwnerTimeline.class).getStringExtra("restfbid"));

        home.findViewById(R.id.friendscount).performClick();
        UserFriends friends = next(UserFriends.class);
        ListView list = friends.findViewById(R.id.userfriendlist);
        waitForRows(list, 1);
        MainFragmentProfile bela = profileOfFirstRow(list, "Bela Sen");
        // They are already friends, so the button offers to unfriend.
        assertEquals("Un Friend", text(bela.getWindow().getDecorView(), R.id.addFrndBtn));
        assertEquals("1", text(bela.getWindow().getDecorView(), R.id.friendscount));
    }

    /** Bela's profile as Asha finds her with the search (people tab's search). */
    MainFragmentProfile belaFoundBySearch(MainFragment home) throws Exception {
        home.findViewById(R.id.pplSrchRL).performClick();
        peopleSearch search = next(peopleSearch.class);
        ((EditText) search.findViewById(R.id.searchTxt)).setText("Bela");
        ListView list = search.findViewById(R.id.friendslist);
        waitForRows(list, 1);
        return profileOfFirstRow(list, "Bela Sen");
    }

    @Test
    public void unFriendAndFollowChangeBothProfiles() throws Exception {
        MainFragment home = asha();
        server.store.befriend("10001", "20001"); // Bela accepted earlier (the feed's part)

        MainFragmentProfile bela = belaFoundBySearch(home);
        View screen = bela.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.friendscount));
        // The button label changes at once, but the store changes only arrive later, so they are
        // checked by the waits below.
        screen.findViewById(R.id.followBtn).performClick();
        screen.findViewById(R.id.addFrndBtn).performClick();
        assertEquals("Un Friended", text(screen, R.id.addFrndBtn));
        waitUntil(() -> !server.store.friendsOf("20001").contains("10001"));
        waitUntil(() -> server.store.followsOf("10001").contains("20001"));
        // Unfriending removes the link on both sides.
        assertFalse(server.store.friendsOf("10001").contains("20001"));

        // A fresh search opens a new profile whose labels come from the stored state: not friends,
        // already following with the button disabled, 0 friends and 1 follower.
        View again = belaFoundBySearch(home).getWindow().getDecorView();
        assertEquals("Add Friend", text(again, R.id.addFrndBtn));
        assertEquals("Following", text(again, R.id.followBtn));
        assertFalse(again.findViewById(R.id.followBtn).isEnabled());
        assertEquals("0", text(again, R.id.friendscount));
        assertEquals("1", text(again, R.id.followercount));
        again.findViewById(R.id.addFrndBtn).performClick();
        assertEquals("Friend Request Sent", text(again, R.id.addFrndBtn));

        home.findViewById(R.id.profile).performClick();
        waitUntil(() -> texts(home).contains("Asha Rao"));
        View me = home.getWindow().getDecorView();
        assertEquals("0", text(me, R.id.friendscount));
        assertEquals("1", text(me, R.id.followingcount));
    }

    @Test
    public void aProfilesProductsPageOnAsTheGridScrolls() throws Exception {
        MainFragment home = asha();
        for (int id = 501; id <= 512; id++) { // the offers Bela posted from the mall: 505 is out of stock
            server.mall.postOffer(server.store.user("20001"), String.valueOf(id), "", "");
        }

        View bela = belaFoundBySearch(home).getWindow().getDecorView();
        GridView grid = bela.findViewById(R.id.gridView_subfragment);
        // The first page holds 10 items. Selecting position 9, the last one, loads the next page,
        // and the test expects 11 of the 12 posted offers, with the out-of-stock one left out.
        waitForRows(grid, 10);
        assertEquals("JBL Go 3 Portable Speaker", text(grid.getAdapter().getView(0, null, grid), R.id.grid_item_title));
        grid.setSelection(9);
        waitForRows(grid, 11);
        assertEquals("boAt Rockerz 450 Bluetooth Headphones", text(grid.getAdapter().getView(10, null, grid), R.id.grid_item_title));
    }

    /** WhatsApp as Android knows it once installed: an activity that takes shared text. */
    static void installWhatsapp() throws Exception {
        // Registers an activity under the WhatsApp package in Robolectric's package manager, with
        // a filter that accepts shared plain text.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter sharesText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // An implicit intent passed to startActivity resolves only to an activity whose filter
        // includes CATEGORY_DEFAULT.
        sharesText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, sharesText);
    }

    @Test
    public void addPeopleListsNewUsersFindsByNameAndInvites() throws Exception {
        MainFragment home = asha();
        server.store.addUser("20002", "Chitra Bose");
        installWhatsapp();
        // With checkActivities on, Robolectric throws when a started intent matches no installed
        // activity, so the invite depends on the registration above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        home.findViewById(R.id.pplAddRL).performClick();
        peopleSearch search = next(peopleSearch.class);
        ListView list = search.findViewById(R.id.friendslist);
        waitForRows(list, 2);
        assertTrue(texts(search).containsAll(java.util.Arrays.asList("Chitra Bose", "Bela Sen")));
        // The user added last is listed first.
        assertTrue(texts(search).indexOf("Chitra Bose") < texts(search).indexOf("Bela Sen"));

        ((EditText) search.findViewById(R.id.searchTxt)).setText("bel");
        // The lowercase "bel" still finds the name, so the name match ignores case.
        waitForRows(list, 1);
        // Search asks again for what the box holds
        search.findViewById(R.id.queryBtnn).performClick();
        waitForRows(list, 1);
        MainFragmentProfile bela = profileOfFirstRow(list, "Bela Sen");
        assertEquals("Add Friend", text(bela.getWindow().getDecorView(), R.id.addFrndBtn));

        search.findViewById(R.id.whatsappicon).performClick();
        Intent invite = started();
        assertEquals("com.whatsapp", invite.getPackage());
        // The shared text must end with the app's store details link, with the signed-in user's id
        // as the referrer.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixvevio&referrer="
                + server.store.user("10001").id));

        // Facebook retired app invites: its SDK's AppInviteDialog can no longer show one
        search.findViewById(R.id.facebookicon).performClick();
        // Only the progress dialog appears, and no activity is started.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Redirecting to Facebook Invite..", shadowOf(dialog).getMessage().toString());
        assertNull(started());
    }

    @Test
    public void aSearchWithNoMatchListsNoOneAndNoWhatsappIsSaid() throws Exception {
        MainFragment home = asha();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.pplAddRL).performClick();
        peopleSearch search = next(peopleSearch.class);
        ListView list = search.findViewById(R.id.friendslist);
        // Before any typing, the list holds just the second user. Tapping search with an empty box
        // clears the list, and getCount is read at once, so the clearing has to happen
        // synchronously.
        waitForRows(list, 1);
        // Search empties the list, and the list is told
        search.findViewById(R.id.queryBtnn).performClick();
        assertEquals(0, list.getCount());

        ((EditText) search.findViewById(R.id.searchTxt)).setText("zora");
        // No user matches, so the list must fall to zero rows.
        waitForRows(list, 0);
        search.findViewById(R.id.whatsappicon).performClick();
        // No messaging activity is registered in this test, so the tap shows a toast instead of
        // starting an activity.
        assertEquals("Please check your Whatsapp", lastToast());
    }
}
