/*
 * Robolectric tests of the home screen reached after sign-in, checked against a local test server
 * whose store records what the app sends. A Geocoder shadow and a one-row contacts provider make
 * the location and contacts uploads predictable. The tests drive clicks, permission results,
 * location fixes and push deliveries, then wait on the server's store or on the screens that open
 * next. The helpers for signing in, following screens and waiting are inherited from AppTest.
 */
package com.ixvevio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.RestaurantOfferActivity;
import com.ixvevio.restaurant.RestaurantOfferForPin;
import com.ixvevio.restaurant.RestaurantOwnerActivity;
import com.ixvevio.restaurant.RestaurantOwnerMicroBlogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Base URL the app's web pages are expected to load from; the wallet, terms and about pages
     * are checked as paths under it.
     */
    static final String D = "http://localhost:8642";

    /** The platform's geocoding service, which answers every fix with one place. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * The coordinates and the maximum are ignored, so every reverse lookup yields the same
         * single place.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // These three fields are the ones the start-up test compares with the user's city,
            // state and country.
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Bengaluru");
            address.setAdminArea("Karnataka");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    /** The phone's contacts as Android's contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Selection, arguments and order are ignored, so every query returns one contact. The four
         * values are placed by position, so MatrixCursor accepts them only for a four-column
         * projection whose first two columns are read as name and number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Meera Das", "9845012345", 1, 1500000000000L});
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded; the write methods below change nothing,
         * since the tests only read contacts.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A known user who logged out signs in again: the login page, Facebook's part, home. */
    private static MainFragment signInAgain(String fbId, String name) throws Exception {
        // Setting both flags makes MainActivity treat the device as already installed and the user
        // as logged out, so it opens on the login page.
        AppController.getContext().getSharedPreferences("VerifyInstallation", 0).edit().putBoolean("AlreadyInstalled", true).commit();
        AppController.getContext().getSharedPreferences("Logoutflag", 0).edit().putBoolean("logout", true).commit();
        // setup runs create, start and resume, so the login page is showing before the Facebook
        // step.
        Robolectric.buildActivity(MainActivity.class).setup();
        facebookLogin(fbId, name);
        return next(MainFragment.class);
    }

    /**
     * The profile tab is clicked first so that the menu button is reached from it. The menu is an
     * AlertDialog, picked up as the latest one shown.
     */
    private static AlertDialog openMenu(MainFragment home) {
        home.findViewById(R.id.profile).performClick();
        home.findViewById(R.id.menu).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The Geocoding shadow applies only to this test.
     */
    @Test
    @Config(shadows = Geocoding.class)
    public void atStartHomeRegistersForPushAndSendsTheFirstFixAndTheContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted before home starts, but contacts are not, so the test can see home
        // ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registers the provider under the contacts authority, so the app's contacts queries reach
        // the one-row provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        MainFragment home = home("10002", "Ravi Kumar");
        // the new user allows the contacts, and the network gives the first fix
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer a permission request by itself. The test grants the
        // permission and then passes the request's own code and a granted result, as the system
        // would after the user allows it.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        // simulateLocation hands the fix to the listeners registered with the location manager;
        // this is home's first fix.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        Store.User user = server.store.user("10002");
        // The token, the geocoded place and the contacts reach the server asynchronously and in
        // any order, so the test waits for all three before asserting.
        waitUntil(() -> user.gcmToken != null && user.city != null && user.contacts.length() > 0);
        // The expected token is requested with the same sender id and scope, so it must equal the
        // one the app registered.
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null), user.gcmToken);
        assertEquals(12.9716, user.latitude, 1e-9);
        assertEquals(77.5946, user.longitude, 1e-9);
        // Joining the three fields with spaces checks all of them against the Geocoding shadow's
        // answer in one assertion.
        assertEquals("Bengaluru Karnataka India", user.city + " " + user.state + " " + user.country);
        JSONObject contact = user.contacts.getJSONObject(0);
        assertEquals("Meera Das 9845012345", contact.getString("name") + " " + contact.getString("phone"));
    }

    @Test
    public void aUserWhoAllowedTheContactsSendsThemAtSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The user already exists and is verified, so this is a returning sign-in. READ_CONTACTS
        // is granted up front, so the contacts are sent with no permission dialog.
        server.store.addUser("10002", "Ravi Kumar").verified = true;

        signInAgain("10002", "Ravi Kumar");
        Store.User user = server.store.user("10002");
        waitUntil(() -> user.contacts.length() > 0);
        assertEquals("Meera Das", user.contacts.getJSONObject(0).getString("name"));
    }

    /** A new token reaches the server and the announcements' topic; an announcement opens home with its dialog. */
    @Test
    public void aRefreshedTokenIsRegisteredAndAnAnnouncementOpensHomeWithItsDialogAndLink() throws Exception {
        home("10001", "Asha Rao");
        Store.User user = server.store.user("10001");
        waitUntil(() -> user.gcmToken != null);
        // Google's part: the device's instance is reset (a new token, no topics) and the app told
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("instance_id_standin", 0).edit().clear().commit();
        app.getSharedPreferences("gcm_pubsub_standin", 0).edit().clear().commit();
        // Nothing in the test environment triggers a token refresh, so the listener service is
        // created and called directly.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // Read after the reset, this is the new token; waiting for the stored token to equal it
        // shows the old one was replaced.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        waitUntil(() -> token.equals(user.gcmToken));

        // two announcements: the notice and the screen it opens are the latest's
        server.store.announce("Monsoon sale", "Cashback up", "Offers pay more this week", "https://www.social-app.example/monsoon", "");
        server.store.announce("Diwali week", "Cashback doubled", "Every offer pays twice till Sunday", "https://www.social-app.example/diwali", "");
        // Delivery goes through the announcements topic, so a notification showing up proves the
        // reset instance was subscribed again.
        deliver(Store.ANNOUNCEMENTS);
        // Both title and text must come from the second, later announcement.
        assertEquals("Diwali week Cashback doubled", shadowOf(notification()).getContentTitle() + " " + shadowOf(notification()).getContentText());
        tapNotice(MainFragment.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Every offer pays twice till Sunday", ((TextView) dialog.findViewById(R.id.subHeader)).getText().toString());
        dialog.findViewById(R.id.urlTV).performClick();
        assertEquals("https://www.social-app.example/diwali", shadowOf(next(WebbDetail.class).webView).getLastLoadedUrl());
    }

    @Test
    public void homeOpensOnTheFeedAndEachTabCanBeReached() throws Exception {
        MainFragment home = home("10001", "Asha Rao");

        // Pager page 2 is the feed, and the pager's page order differs from the order of the tab
        // buttons.
        assertEquals(2, MainFragment.viewPager.getCurrentItem());
        assertTrue(home.findViewById(R.id.socialActionLL).isShown());
        int[] tabs = {R.id.people, R.id.places, R.id.mall, R.id.profile, R.id.hangout};
        // pages[i] is the pager index expected for tabs[i]: people 0, places 1, mall 3, profile 4,
        // hangout 2. Hangout comes last, so the loop ends back on the feed.
        int[] pages = {0, 1, 3, 4, 2};
        int[] headers = {R.id.pplActionLL, R.id.placeActionLL, R.id.mallActionLL, R.id.profileActionLL, R.id.socialActionLL};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(pages[i], MainFragment.viewPager.getCurrentItem());
            // isShown is false if the header or any of its parents is hidden, so only the selected
            // tab's header passes.
            assertTrue(home.findViewById(headers[i]).isShown());
        }
    }

    @Test
    public void aVendorsMenuOpensTheRestaurantScreensAndLogoutReturnsToTheLoginPage() throws Exception {
        // Marking the user as a vendor before home starts adds four restaurant entries ahead of
        // the three common menu entries.
        server.store.addUser("10003", "Meera Das").vendor = true;
        MainFragment home = home("10003", "Meera Das");

        AlertDialog menu = openMenu(home);
        assertEquals(Arrays.asList("Restaurant Owner", "Restaurant Offers", "Restaurant Micro Blogs", "Restaurant Analytics",
                "Post a Selfie & Earn", "About", "Logout"), Arrays.asList(shadowOf(menu).getItems()));
        Class<?>[] screens = {RestaurantOwnerActivity.class, RestaurantOfferForPin.class, RestaurantOwnerMicroBlogActivity.class,
                RestaurantOfferActivity.class, SelfiePostEarn.class};
        // Menu items 0 to 4 map one to one onto screens. Each click must start exactly the next
        // activity in home's started-activity queue.
        for (int i = 0; i < screens.length; i++) {
            shadowOf(menu).clickOnItem(i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // Item 6 is Logout.
        shadowOf(menu).clickOnItem(6);
        assertTrue(home.isFinishing());
        // Logout sets the same flag that signInAgain sets, and the relaunched MainActivity shows
        // the Facebook button.
        assertTrue(AppController.getContext().getSharedPreferences("Logoutflag", 0).getBoolean("logout", false));
        MainActivity login = next(MainActivity.class);
        assertTrue(login.findViewById(R.id.fb_button).isShown());
    }

    @Test
    public void aUsersMenuHasSelfieEarnAboutAndLogoutAndWalletOpensItsPage() throws Exception {
        MainFragment home = home("10001", "Asha Rao");
        // her offer from the mall and a selfie she posted to earn
        Store.User asha = server.store.user("10001");
        // An offer on product 502 and a selfie post at the restaurant found by that pin give the
        // wallet one entry of each kind.
        String product = server.mall.postOffer(asha, "502", "", "").getString("title");
        // The postearn flag is what marks the restaurant post as a selfie posted to earn.
        server.store.restaurants.post(asha, server.store.restaurants.byPin("482913"), "restaurantPost", "").put("postearn", true);

        // A user who is not a vendor gets only the three common entries.
        assertEquals(Arrays.asList("Post a Selfie & Earn", "About", "Logout"), Arrays.asList(shadowOf(openMenu(home)).getItems()));
        home.findViewById(R.id.wallet).performClick();
        WebbDetail wallet = next(WebbDetail.class);
        assertEquals(D + "/web/wallet", shadowOf(wallet.webView).getLastLoadedUrl());
        String page = page(wallet.webView);
        assertTrue(page, page.contains("<li>" + product + ": 2% cashback to a friend who buys through it, 1% to you</li>")
                && page.contains("<li>Brew and Bite, 12 Church Street, Bengaluru: "));
    }

    @Test
    public void withoutAConnectionHomeSaysSo() throws Exception {
        // Only the install flag is set, with no logout flag, so MainActivity goes straight to home
        // with no login.
        AppController.getContext().getSharedPreferences("VerifyInstallation", 0).edit().putBoolean("AlreadyInstalled", true).commit();
        // A null active network makes the app's connectivity check report that it is offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment home = next(MainFragment.class);

        // The no-internet text is looked up from the feed page's layout, two levels above its
        // list, so that the feed's own copy is found rather than another view with the same id.
        View feed = (View) home.findViewById(R.id.listView_subfragment).getParent().getParent();
        TextView noInternet = feed.findViewById(R.id.noInternetTV);
        assertTrue(noInternet.isShown());
        assertEquals("Check your internet connection and try again", noInternet.getText().toString());
        home.findViewById(R.id.profile).performClick();
        home.findViewById(R.id.wallet).performClick();
        // Offline, the wallet button shows a toast instead of opening a page.
        assertEquals("Check your internet connection and try again", lastToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePagesAndRestaurantRegistration() throws Exception {
        MainFragment home = home("10001", "Asha Rao");
        // Item 1 of a plain user's menu is About.
        shadowOf(openMenu(home)).clickOnItem(1);
        About about = next(About.class);

        assertTrue(texts(about).contains("1.0"));
        about.findViewById(R.id.tNc).performClick();
        WebbDetail terms = next(WebbDetail.class);
        assertEquals(D + "/privacy-policy.html", shadowOf(terms.webView).getLastLoadedUrl());
        assertTrue(page(terms.webView).contains("<h1>Terms and Privacy Policy</h1>"));
        about.findViewById(R.id.aboutus).performClick();
        WebbDetail us = next(WebbDetail.class);
        assertEquals(D + "/aboutus.html", shadowOf(us.webView).getLastLoadedUrl());
        assertTrue(page(us.webView).contains("<h1>About Us</h1>"));
        about.findViewById(R.id.restaurantreg).performClick();
        // The registration link starts pin entry and closes About.
        assertEquals(EnterSixDigitsPin.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }
}
