/*
 * Covers the places tab. It checks the restaurants near a simulated location fix, listed by
 * distance with their offers, and one restaurant's page with its photo, people and blog tabs. It
 * also checks the place search with its radius buttons, and what happens when location services
 * are off or the permission is refused. Data goes straight into the server's store before the home
 * screen signs in, so the screens see it on their first fetch. grid finds one of the timeline
 * page's tab fragments by class, and row reads a single text out of a freshly built list row.
 */
package com.ixvevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.RestaurantExperiences;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.restaurant.RestaurantPeople;
import com.ixvevio.restaurant.Selfie;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;
import standin.Restaurants;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyRestaurantsTest extends OwnerAppTest {

    /** The restaurants near the phone, and one's page with its experiences, people and blogs. */
    @Test
    public void theRestaurantsNearbyOpenTheirPages() throws Exception {
        Restaurants.Restaurant cafe = restaurant("Brew and Bite");
        // An owner and an offer are set before the list loads, because the first row's offer line
        // is checked below.
        cafe.owner = server.store.addUser("40009", "Cafe Owner");
        server.store.restaurants.addOffer(cafe).text = "Free brownie with every coffee";
        // the photos users posted there (as check-ins post them)
        Store.User ravi = server.store.addUser("40002", "Ravi");
        // Three posts by two users: the experiences grid counts posts (3) and the people grid
        // counts posters (2).
        server.store.restaurants.post(ravi, cafe, "restaurantPost", "");
        server.store.restaurants.post(server.store.addUser("40003", "Sana"), cafe, "restaurantPost", "");
        server.store.restaurants.post(ravi, cafe, "restaurantPost", "");
        cafe.microBlogs.add(AppServer.json("id", "3001", "titletxt", "Monsoon menu", "microBlogText", "Hot soups all week",
                "bloggerLink", "http://blog.example/monsoon"));
        MainFragment home = home("40001", "Nisha Paul");
        // Granted before the tab is opened, so tapping places goes on to look up the location
        // instead of asking for the permission.
        allowLocation();

        home.findViewById(R.id.places).performClick();
        fix(12.9716, 77.5946);
        ListView list = home.findViewById(R.id.placesListview);
        // Three of the data file's restaurants fall inside the search, and the assertions below
        // check their order by distance.
        waitUntil(() -> list.getAdapter().getCount() == 3);   // 1 km, then 5, then 49: Mysuru is farther
        assertEquals("Brew and Bite", row(list, 0, R.id.prodTitle));
        assertEquals("Offer: Free brownie with every coffee", row(list, 0, R.id.prodOffrDesc));
        assertEquals("Domlur Dosa Corner", row(list, 1, R.id.prodTitle));
        assertEquals("Whitefield Grill", row(list, 2, R.id.prodTitle));

        // The row view's own click is used, not the list's item click, since the row is built
        // outside the list.
        list.getAdapter().getView(0, null, list).performClick();
        RestaurantOwnerTimeline page = next(RestaurantOwnerTimeline.class);
        assertEquals("Brew and Bite", ((TextView) page.findViewById(R.id.restnametv)).getText().toString());
        assertEquals("Free brownie with every coffee", ((TextView) page.findViewById(R.id.restOffer)).getText().toString());
        GridView experiences = grid(page, RestaurantExperiences.class);
        // One tile for each of the three posts.
        waitUntil(() -> experiences.getAdapter().getCount() == 3);
        experiences.getAdapter().getView(0, null, experiences).findViewById(R.id.experinceimg).performClick();
        PicViewer viewer = next(PicViewer.class);
        ViewPager selfies = viewer.findViewById(R.id.view_pager);
        assertEquals(3, selfies.getAdapter().getCount());
        // The viewer opens on the newest photo: selfie 0 is posts.get(2), the third and last post.
        assertEquals(cafe.posts.get(2).getString("restaurantUserSelfieUrl"), viewer.getIntent().getStringArrayListExtra("selfies").get(0));

        page.findViewById(R.id.peoplerest).performClick();
        GridView people = grid(page, RestaurantPeople.class);
        // Counted by poster, not by post.
        waitUntil(() -> people.getAdapter().getCount() == 2);   // Ravi posted twice

        // This tab shows the restaurant's micro-blogs.
        page.findViewById(R.id.endrose).performClick();
        ListView blogs = page.findViewById(R.id.microblogListview);
        waitUntil(() -> blogs.getAdapter().getCount() == 1);
        View blog = blogs.getAdapter().getView(0, null, blogs);
        assertEquals("Monsoon menu", ((TextView) blog.findViewById(R.id.socialtxt)).getText().toString());
        blog.findViewById(R.id.offerbtn).performClick();
        // Read from the start queue without launching Selfie.
        Intent selfie = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Selfie.class.getName(), selfie.getComponent().getClassName());
        assertEquals("3001", selfie.getStringExtra("blogid"));
        // The button carries the restaurant's first offer, and ownerID holds the restaurant's id
        // rather than its owner's user id.
        assertEquals(cafe.offers.get(0).id, selfie.getStringExtra("offerID"));
        assertEquals(cafe.id, selfie.getStringExtra("ownerID"));
    }

    /** The nearby search's place search: a picked place, and the radius buttons widen the search around it. */
    @Test
    public void aPickedPlaceIsSearchedWithinTheRadius() throws Exception {
        MainFragment home = home("40004", "Tara Das");
        allowLocation();
        home.findViewById(R.id.places).performClick();
        // Opening the header and then the search field starts the place picker, which forResult
        // finds past the permission requests.
        home.findViewById(R.id.placeSrchRL).performClick();
        home.findViewById(R.id.locationSearch).performClick();
        // The picked place comes back as the picker's result, with the name, address and
        // coordinates the app reads.
        shadowOf(home).receiveResult(forResult(home), Activity.RESULT_OK, new Intent().putExtra("place_name", "ITPL")
                .putExtra("place_address", "ITPL, Whitefield").putExtra("place_lat", 12.9698).putExtra("place_lng", 77.7450));
        ListView list = home.findViewById(R.id.placesListview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The search starts at a radius of 10, and only one restaurant lies within it.
        assertEquals("10", ((EditText) home.findViewById(R.id.rangerRadius)).getText().toString());
        assertEquals("Whitefield Grill", row(list, 0, R.id.prodTitle));

        home.findViewById(R.id.plusRadius).performClick();
        // The widened radius only applies once the search button reruns the search.
        home.findViewById(R.id.plcSearchBtn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);   // Domlur is 13.6 km away, Brew and Bite 16
        assertEquals("Domlur Dosa Corner", row(list, 1, R.id.prodTitle));
    }

    /**
     * Turns GPS off before the home screen starts, so the places tab finds no active provider.
     */
    @Test
    public void withoutLocationServicesThePlacesTabAsksForThem() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainFragment home = home("40005", "Vikram Sen");
        allowLocation();
        home.findViewById(R.id.places).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location Services Not Active", shadowOf(dialog).getTitle().toString());
        // The negative button declines turning location on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // The tab then shows the message instead of a list.
        assertTrue(texts(home).contains("Location is needed to fetch the Restaurants near by"));
    }

    @Test
    public void withTheLocationRefusedThePlacesTabHasNoPlaceToLookFrom() throws Exception {
        // No allowLocation here, so tapping places requests the permission.
        MainFragment home = home("40006", "Nikhil Rao");
        home.findViewById(R.id.places).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Both permissions the app asked for (fine and coarse, as in allowLocation) are denied.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // the tab's button and its header's search do nothing then
        home.findViewById(R.id.fabButton).performClick();
        home.findViewById(R.id.placeSrchRL).performClick();
        // Neither tap moved the pager off its page.
        assertEquals(1, MainFragment.viewPager.getCurrentItem());
    }

    /**
     * Builds a new row each call, so its text reflects the adapter's data at the time of the call.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The grid of the timeline's page of that kind. */
    private static GridView grid(RestaurantOwnerTimeline page, Class<? extends Fragment> kind) {
        // The fragment must be attached with its view made. If no fragment of that class is found,
        // the test fails with an AssertionError.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rest_subfragment);
            }
        }
        throw new AssertionError("no page " + kind);
    }
}
