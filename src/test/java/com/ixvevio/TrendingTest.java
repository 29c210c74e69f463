/*
 * Robolectric tests that seed the test server's store and mall with users, restaurants, photo
 * posts and offers, then open the trending activity from the home screen and check what its
 * Places, Product and People pages list. They also check where tapped rows lead and what the
 * highlights screen summarises. Helpers build a restaurant with a predictable Facebook id, record
 * a post, open trending, and fetch a page's list once it holds the expected number of rows. The
 * second test backdates stored events to show that posts older than the last few days do not count
 * toward a place's rank.
 */
package com.ixvevio;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.highlight.DetailHighlight;
import com.ixvevio.highlight.MainHighlight;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.trendingFragment.MainFragmentTrending;
import com.ixvevio.trendingFragment.People;
import com.ixvevio.trendingFragment.Places;
import com.ixvevio.trendingFragment.Product;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.Restaurants;

import static com.ixvevio.PeopleTest.opens;
import static com.ixvevio.PeopleTest.started;
import static com.ixvevio.PeopleTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrendingTest extends AppTest {

    /** A restaurant the server knows, by its Facebook id "fb-" + name. */
    Restaurants.Restaurant restaurant(String name) {
        Restaurants.Restaurant r = server.store.restaurants.add(name, "MG Road");
        // The id is set after the store adds the restaurant, so later lookups such as
        // byFbId("fb-Rest 2") and the restfbid intent extra can be checked against "fb-" + name.
        r.fbId = "fb-" + name;
        return r;
    }

    /** A photo the user posted at a restaurant (as a check-in posts it). */
    void post(String fbId, Restaurants.Restaurant r) throws Exception {
        server.store.restaurants.post(server.store.user(fbId), r, "restaurantPost", "");
    }

    MainFragmentTrending trending() throws Exception {
        MainFragment home = home("10001", "Asha Rao");
        settle();
        while (started() != null) ;
        home.findViewById(R.id.socialtrendRL).performClick();
        return next(MainFragmentTrending.class);
    }

    /** The rows of the trending page, once loaded. */
    ListView page(MainFragmentTrending trending, Class<?> page, int rows) throws Exception {
        ListView list = null;
        // Keeps the list view of the last fragment that is an instance of the requested page
        // class; if none matches, list stays null and goes to waitForRows as is.
        for (Fragment fragment : trending.getSupportFragmentManager().getFragments()) {
            list = page.isInstance(fragment) ? fragment.getView().findViewById(R.id.listView_subfragment) : list;
        }
        waitForRows(list, rows);
        return list;
    }

    @Test
    public void trendingListsBusyPlacesProductsAndPeopleAndHighlightsTheNewest() throws Exception {
        // what check-ins and the mall put in the feed: three users' photos and offers
        String[] inStock = {"501", "502", "503"};
        for (int i = 1; i <= 3; i++) {
            server.store.addUser("2000" + i, "User " + i);
            post("2000" + i, restaurant("Rest " + i));
            server.mall.postOffer(server.store.user("2000" + i), inStock[i - 1], "", "");
        }
        // A second post by user 20002 at Rest 2 gives it two posts against one each for Rest 1 and
        // Rest 3, which is why Rest 2 and User 2 are expected in the first row of their pages.
        post("20002", server.store.restaurants.byFbId("fb-Rest 2"));
        MainFragmentTrending trending = trending();

        ListView places = page(trending, Places.class, 3);
        assertEquals("Rest 2", PeopleTest.text(places.getChildAt(0), R.id.prodTitle));
        Intent restaurant = opens(places.getChildAt(0).findViewById(R.id.prodTitle), RestaurantOwnerTimeline.class);
        assertEquals("fb-Rest 2", restaurant.getStringExtra("restfbid"));

        trending.findViewById(R.id.productLL).performClick();
        ListView products = page(trending, Product.class, 3);
        assertTrue(texts(trending).contains("Got 2 % offer."));
        Intent product = opens(products.getChildAt(0).findViewById(R.id.prodImgBtn), DetailView.class);
        assertEquals("socialCreateOffer", product.getStringExtra("from"));

        trending.findViewById(R.id.peopleLL).performClick();
        ListView people = page(trending, People.class, 3);
        assertEquals("User 2", PeopleTest.text(people.getChildAt(0), R.id.userName));
        Intent person = opens(people.getChildAt(0).findViewById(R.id.pplOuterCardLayer), MainFragmentProfile.class);
        // The profile url ends with the user's store id, not the "2000x" Facebook id used to
        // create the user.
        assertTrue(person.getStringExtra("url").endsWith("/web/three/" + server.store.user("20002").id));
        MainFragmentProfile user2 = Robolectric.buildActivity(MainFragmentProfile.class, person).setup().get();
        assertTrue(texts(user2).contains("User 2"));

        trending.findViewById(R.id.publicFeed).performClick();
        MainHighlight highlights = next(MainHighlight.class);
        // Waits on the "New users" label before reading any text from the highlights screen.
        waitUntil(() -> texts(highlights).contains("New users"));
        List<String> shown = texts(highlights);
        // each page shows what it has: four photos, three users, and six of the places
        assertTrue(shown.contains("Rest 2, Rest 3, Rest 1.."));
        assertTrue(shown.contains("User 3, User 2, User 1 .."));
        assertTrue(shown.contains("Rest 3, Rest 2, Rest 1, Mysuru Mess, Whitefield Grill, Domlur Dosa Corner .."));
        ViewPager pager = highlights.findViewById(R.id.view_pager);
        // Moves to the third card, then finds the New users card among the pager's children by its
        // description text rather than by child index.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (PeopleTest.text(pager.getChildAt(i), R.id.newDescription).equals("New users")) {
                pager.getChildAt(i).findViewById(R.id.seeMoreLay).performClick();
            }
        }
        DetailHighlight newUsers = next(DetailHighlight.class);
        waitForRows(newUsers.findViewById(R.id.listView), 3);
        assertTrue(texts(newUsers).containsAll(java.util.Arrays.asList("User 3", "Add Friend")));
    }

    @Test
    public void onlyTheLastDaysCountForWhatIsBuzzing() throws Exception {
        server.store.addUser("20001", "User 1");
        Restaurants.Restaurant old = restaurant("Old Cafe"), recent = restaurant("New Cafe");
        post("20001", old);
        post("20001", old);
        for (JSONObject event : server.store.events) {
            // Moves every event recorded so far, which are the two earlier Old Cafe posts, eight
            // days back (8 * 24 * 3600 * 1000 ms, made long by the L). After the three posts
            // below, Old Cafe has one recent post against two for New Cafe. That is why New Cafe
            // is expected first even though Old Cafe has three posts in total.
            event.put("time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        }
        post("20001", old);
        post("20001", recent);
        post("20001", recent);
        MainFragmentTrending trending = trending();

        ListView places = page(trending, Places.class, 2);
        assertEquals("New Cafe", PeopleTest.text(places.getChildAt(0), R.id.prodTitle));
        assertEquals("Old Cafe", PeopleTest.text(places.getChildAt(1), R.id.prodTitle));
    }
}
