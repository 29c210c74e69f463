package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.ixvevio.filters.ImageFilterActivity;
import com.ixvevio.fragments.CheckinAction;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.PlaceFragment;
import com.ixvevio.restaurant.PostMicroblog;
import com.ixvevio.restaurant.RestFoundFinal;
import com.ixvevio.restaurant.RestNotFound;
import com.ixvevio.restaurant.RestaurantOfferActivity;
import com.ixvevio.restaurant.Selfie;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.Restaurants;
import standin.S3Server;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking in at a restaurant by its WiFi, grabbing its deal with a selfie, sharing an experience
 * at a place that is no partner and posting a photo to a restaurant's feed.
 */
public class CheckinTest extends AppTest {

    /**
     * The restaurant from partnerRestaurant, read by the tests: owned by user 30001, Facebook id
     * 40001, offer "20% off on coffee" with coupon prefix MOCHA.
     */
    Restaurants.Restaurant cafe;

    /** A partner restaurant as its owner registers it: its WiFi and its offer. */
    @Before
    public void partnerRestaurant() {
        // as on a device: the manifest's normal permissions are granted at install, and the app
        // has no right to change the system settings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                AppOpsManager.MODE_DEFAULT);
        // The owner's Facebook id is what theOwnerIsToldOf... signs in with and delivers pushes
        // to.
        Store.User owner = server.store.addUser("30001", "Cafe Owner");
        cafe = server.store.restaurants.add("Cafe Mocha", "12 MG Road, Bengaluru");
        cafe.fbId = "40001";
        cafe.owner = owner;
        // Stored in lower case; the first test's scan reports it in capitals and still expects a
        // match.
        cafe.bssids.add("aa:bb:cc:00:11:22");
        Restaurants.Offer offer = server.store.restaurants.addOffer(cafe);
        offer.text = "20% off on coffee";
        // The selfie test expects the deal's coupon code to be this prefix, a dash and a number,
        // "MOCHA-1001".
        offer.couponPrefix = "MOCHA";
    }

    /** The networks the phone's WiFi scan finds (the device's part). */
    static void wifiSees(String... bssids) {
        // Calling with no BSSIDs sets an empty scan, the no-WiFi case.
        List<ScanResult> results = new ArrayList<>();
        for (String bssid : bssids) {
            ScanResult result = new ScanResult();
            // The SSID is made from the first two characters, so "aa:bb:cc:00:11:22" is seen as
            // "net-aa"; every result gets the same signal level.
            result.SSID = "net-" + bssid.substring(0, 2);
            result.BSSID = bssid;
            result.level = -60;
            results.add(result);
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(results);
    }

    /** The user allows what the app asked for in the permission dialog. */
    static void allow(Activity activity) {
        // Only the most recent request is answered, so this must run right after the screen asks
        // and once per request; the selfie test calls it twice for two requests.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted in the shadow first, so later checkSelfPermission calls by the screen see the
        // permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission in the request is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** A photo file as the camera, gallery or crop app writes it. */
    static File photo(File file) throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        // The oval makes a decodable picture with content rather than a blank one; ImageIO
        // overwrites any file already at that path.
        image.getGraphics().fillOval(200, 100, 400, 400);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The other app (gallery, camera, crop) the screen asked answers with resultCode and data. */
    static void answer(Activity screen, int resultCode, Intent data) throws Exception {
        // Takes the next started activity, so it must be the one this screen just asked for;
        // anything started earlier must have been consumed already.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only a successful reply writes the photo to the requested EXTRA_OUTPUT; a cancelled
        // capture leaves no file, and a gallery request without EXTRA_OUTPUT gets its file from
        // data instead.
        if (output != null && resultCode == Activity.RESULT_OK) {
            photo(new File(output.getPath()));
        }
        // Delivers onActivityResult to the screen with the request code it used when starting the
        // asked intent.
        shadowOf(screen).receiveResult(asked, resultCode, data);
    }

    static Intent picked(String name) throws Exception {
        // A gallery's reply: the data Uri points at a fresh temporary JPEG whose prefix is name.
        return new Intent().setData(Uri.fromFile(photo(File.createTempFile(name, ".jpg"))));
    }

    /** Home, the feed's action button, the WiFi scan the user allows, and its list. */
    CheckinAction checkinScreen(String fbId, String name, int rows) throws Exception {
        // home signs the user in and returns the home screen; its floating button starts
        // CheckinAction, which asks for permissions before scanning.
        home(fbId, name).findViewById(R.id.fabButton).performClick();
        CheckinAction checkin = next(CheckinAction.class);
        allow(checkin);
        ListView list = checkin.findViewById(R.id.listView_restaurantList);
        // The list holds one row more than the partner restaurants expected; the tests read
        // restaurants from position 1 on.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return checkin;
    }

    /** A camera app is installed on the device, beside Android's media store. */
    static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Without a resolver for ACTION_IMAGE_CAPTURE the app finds no camera to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers MediaScanner under the media store's authority so the capture request's file
        // scan has a provider to call.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * Android's media store as far as a capture request needs it: Android has it scan the file an
     * app of target SDK 23 asks the camera to write (Intent.maybeConvertFileToContentUri); here
     * the scanned file's item is the file itself.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Whatever method is called, the path argument comes back as a file Uri under
            // EXTRA_STREAM, so the item stands for the file itself.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * Returning true lets Robolectric bring the provider up; the other operations store and
         * return nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Starts the services the app asked for (the AWS SDK's TransferService) and waits until done
     * holds, 30 s at most: a run's first connection to the S3 stand-in takes a while.
     */
    static void uploaded(Callable<Boolean> done) throws Exception {
        // Checked before every round: up to 60 rounds of starting queued services and settle,
        // which sleeps about half a second, hence roughly 30 s.
        for (int i = 0; i < 60 && !done.call(); i++) {
            startServices();
            settle();
        }
        // Fails the test if done still does not hold after the last round.
        assertTrue(done.call());
    }

    static View row(CheckinAction checkin, int position) {
        // getChildAt counts laid-out children, not adapter positions; this holds because the lists
        // in these tests fit on the screen.
        return ((ListView) checkin.findViewById(R.id.listView_restaurantList)).getChildAt(position);
    }

    @Test
    public void aUserChecksInAtThePartnerRestaurantTheirWifiFinds() throws Exception {
        // The second network is unknown to the store, so only Cafe Mocha is expected besides the
        // first row.
        wifiSees("AA:BB:CC:00:11:22", "de:ad:be:ef:00:01");
        CheckinAction checkin = checkinScreen("20001", "Asha Rao", 2);
        assertTrue(texts(checkin).contains("Cafe Mocha"));
        assertTrue(texts(checkin).contains("20% off on coffee"));
        row(checkin, 1).findViewById(R.id.singleCard).performClick();

        // Built from the intent directly rather than through next() so the controller is kept for
        // the pause, stop and destroy below.
        ActivityController<RestFoundFinal> opened = Robolectric.buildActivity(RestFoundFinal.class, nextIntent()).setup();
        RestFoundFinal page = opened.get();
        TextView checkins = page.findViewById(R.id.checkinCount);
        // The count shows 1 once the server has recorded this check-in, after which the store
        // lists this user alone.
        waitUntil(() -> checkins.getText().toString().equals("1"));
        assertEquals("Cafe Mocha", ((TextView) page.findViewById(R.id.restaurantName_found)).getText().toString());
        assertEquals("[20001]", cafe.checkins.toString());
        page.findViewById(R.id.rest_heart).performClick();
        waitUntil(() -> cafe.likes.contains("20001"));

        // the page hears its restaurant's news while it is open, and leaving it ends that
        String topic = "/topics/restaurant-" + cafe.fbId;
        waitUntil(() -> topics().contains(topic));
        // Destroying the page must drop the topic subscription the open page held.
        opened.pause().stop().destroy();
        waitUntil(() -> !topics().contains(topic));
    }

    @Test
    public void aPartnerRestaurantWithNoOfferYetIsListedWithoutOne() throws Exception {
        // Partner restaurant with a BSSID but no offer and no owner.
        Restaurants.Restaurant dosa = server.store.restaurants.add("Dosa Corner", "3 Church Street, Bengaluru");
        dosa.fbId = "40002";
        dosa.bssids.add("de:ad:be:ef:00:02");
        wifiSees("aa:bb:cc:00:11:22", "de:ad:be:ef:00:02");
        CheckinAction checkin = checkinScreen("20009", "Kiran Shah", 3);
        assertEquals("20% off on coffee", ((TextView) row(checkin, 1).findViewById(R.id.offerss)).getText().toString());
        assertEquals("Dosa Corner", ((TextView) row(checkin, 2).findViewById(R.id.restaurantName)).getText().toString());
        // The restaurant with no offer is expected to show an empty offer text, not the cafe's.
        assertEquals("", ((TextView) row(checkin, 2).findViewById(R.id.offerss)).getText().toString());
    }

    @Test
    public void aUserPostsAPhotoWithATextToTheRestaurantsFeed() throws Exception {
        wifiSees("aa:bb:cc:00:11:22");
        row(checkinScreen("20002", "Ravi Kumar", 2), 1).findViewById(R.id.singleCard).performClick();
        RestFoundFinal page = next(RestFoundFinal.class);
        page.findViewById(R.id.allCamera).performClick();
        // Opening the camera button first asks for a permission; the two answers are the gallery
        // pick and then the next app the page asks, with an empty result Intent.
        allow(page);
        answer(page, Activity.RESULT_OK, picked("gallery"));
        answer(page, Activity.RESULT_OK, new Intent());

        PostMicroblog post = next(PostMicroblog.class);
        ((EditText) post.findViewById(R.id.microblog)).setText("Best filter coffee\nin town");
        post.findViewById(R.id.toplayout).performClick();
        // The post screen finishes once its upload is through.
        uploaded(() -> post.isFinishing());
        JSONObject card = server.store.events.get(server.store.events.size() - 1);
        assertEquals("restaurantPost", card.getString("evUserEventType"));
        // The image is stored at images/<eventid>.jpg and must end up public-read.
        String photo = S3Server.BUCKET + "/images/" + card.getString("eventid") + ".jpg";
        waitUntil(() -> "public-read".equals(server.s3.acls.get(photo)));

        // A second page from the same intent loads the feed afresh, now with the new post.
        RestFoundFinal again = Robolectric.buildActivity(RestFoundFinal.class, page.getIntent()).setup().get();
        waitUntil(() -> texts(again).contains("Best filter coffee in town"));
        assertTrue(texts(again).contains("Ravi Kumar"));

        // its author shares it from its menu
        ((ListView) again.findViewById(R.id.mainRestList)).getChildAt(0).findViewById(R.id.menu).performClick();
        // The second item of the post's menu shares it, opening MainShare with the restaurant's
        // name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Cafe Mocha", next(MainShare.class).getIntent().getStringExtra("restaurantName"));
    }

    @Test
    public void aUserGrabsTheDealWithASelfieSharedOnFacebookAndGetsItApproved() throws Exception {
        wifiSees("aa:bb:cc:00:11:22");
        // The selfie needs a camera app and the media store provider.
        cameraApp();
        CheckinAction checkin = checkinScreen("20003", "Meera Das", 2);
        // The row's check-in button rather than its card starts the deal flow.
        row(checkin, 1).findViewById(R.id.checkinBtn).performClick();
        allow(checkin);   // the storage
        allow(checkin);   // the camera
        Selfie selfie = next(Selfie.class);
        // The camera replies with no data; its photo is the file answer wrote to EXTRA_OUTPUT.
        answer(selfie, Activity.RESULT_OK, null);
        answer(selfie, Activity.RESULT_OK, new Intent());

        ImageFilterActivity filters = next(ImageFilterActivity.class);
        ((ViewGroup) filters.findViewById(R.id.imagesLayout)).getChildAt(9).performClick();
        filters.findViewById(R.id.save).performClick();
        // The filter screen's own result code and Intent are handed back to the selfie as
        // onActivityResult would get them.
        shadowOf(selfie).receiveResult(filters.getIntent(), shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // The prompt is expected with a trailing line break.
        uploaded(() -> texts(selfie).contains("Share on Facebook as public post to avail the Deal\n"));
        JSONObject deal = server.store.events.get(server.store.events.size() - 1);
        assertEquals("MOCHA-1001", deal.getString("restaurantCouponCode"));
        // The deal's photo is named by postedEventId, not by the deal's own eventid.
        assertTrue(server.s3.objects.containsKey(S3Server.BUCKET + "/images/" + deal.getString("postedEventId") + ".jpg"));

        selfie.findViewById(R.id.facebook_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared link must point at restaurantReferby with url set to digits, a dash and the
        // deal's event id.
        assertTrue(NativeProtocol.getMethodArgumentsFromIntent(share).getBundle("params").getString("link")
                .matches(".*/public/restaurantReferby\\?url=\\d+-" + deal.getString("eventid")));
        // Facebook's reply is built with NativeProtocol as a successful share with an empty result
        // bundle.
        shadowOf(selfie).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, new Bundle(), null));
        // The server marks the deal sharedBy; only then is the coupon code expected on screen.
        waitUntil(() -> deal.has("sharedBy"));
        assertTrue(texts(selfie).contains("MOCHA-1001\n\n"));

        selfie.findViewById(R.id.approveBtn).performClick();
        // Approving asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Offer Approved".equals(lastToast()));
        assertEquals("approved", deal.getString("restaurantofferstatus"));
    }

    /**
     * The owner's device is told of a deal request (the notice opens the offers page), then of
     * a friend's post, live on the restaurant's page and on the feed the notice opens.
     */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")   // a screen that shows both posts
    public void theOwnerIsToldOfADealRequestAndOfAFriendsPostLiveOnThePageAndOnTheFeed() throws Exception {
        server.store.addUser("30002", "Kiran");
        // The owner 30001 and Ravi 20001 are friends, so Ravi's later post reaches the owner too.
        server.store.befriend("30001", server.store.addUser("20001", "Ravi Kumar").fbId);
        // "Cosy__corner" is expected on screen as "Cosy corner".
        FeedTest.as("30002", "/api/v1/restaurant/customer/createpostonly?restaurant_owner_id=" + cafe.id, "microblog", "Cosy__corner");
        // Kiran's post pushed before anyone subscribed; clearing it keeps deliver from handing it
        // to the device.
        server.store.pushes.clear();   // sent before the page's device subscribed to the restaurant
        wifiSees("aa:bb:cc:00:11:22");
        CheckinAction checkin = checkinScreen("30001", "Cafe Owner", 2);
        row(checkin, 1).findViewById(R.id.singleCard).performClick();
        RestFoundFinal page = next(RestFoundFinal.class);
        waitUntil(() -> texts(page).contains("Cosy corner"));

        // Kiran asks for the cafe's only offer, which pushes a deal request to the owner.
        FeedTest.as("30002", "/api/v1/restaurant/customer/createofferonly?restaurant_owner_id=" + cafe.id
                + "&restaurant_offer_id=" + cafe.offers.get(0).id);
        deliver("30001");
        assertEquals("Kiran wants to avail offer 20% off on coffee", shadowOf(notification()).getContentText().toString());
        RestaurantOfferActivity analytics = tapNotice(RestaurantOfferActivity.class);
        // The offers page loads the server's Restaurant page; page() fetches it with the WebView's
        // cookies.
        assertEquals("http://localhost:8642/web/Restaurant", shadowOf(analytics.webView).getLastLoadedUrl());
        String web = page(analytics.webView);
        // The stats count the owner's check-in above, no likes and Kiran's one pending deal.
        assertTrue(web, web.contains("<h1>Cafe Mocha</h1>") && web.contains("<tr><td>Check-ins</td><td>1</td></tr><tr><td>Likes</td>"
                + "<td>0</td></tr></table><h2>Deals</h2><table><tr><td>pending</td><td>1</td></tr></table>"));

        FeedTest.as("20001", "/api/v1/restaurant/customer/createpostonly?restaurant_owner_id=" + cafe.id, "microblog", "Great__coffee");
        JSONObject post = server.store.events.get(server.store.events.size() - 1);
        // Ravi's post reaches the open page through the restaurant's topic, to which the page
        // subscribed.
        deliver("/topics/restaurant-" + cafe.fbId);
        // The new-buzz control loads what arrived while the page was open.
        page.findViewById(R.id.newBuzz).performClick();
        ListView feed = page.findViewById(R.id.mainRestList);
        // the new post above the earlier one
        waitUntil(() -> feed.getChildCount() == 2);
        assertEquals("Ravi Kumar: Great coffee, Kiran: Cosy corner", FeedTest.text(feed.getChildAt(0), R.id.detailText) + ": "
                + FeedTest.text(feed.getChildAt(0), R.id.microblog) + ", " + FeedTest.text(feed.getChildAt(1), R.id.detailText)
                + ": " + FeedTest.text(feed.getChildAt(1), R.id.microblog));
        // The friend's post is pushed to the owner as well; the notice then counts two, with the
        // deal request.
        deliver("30001");
        assertEquals("You have 2 Notifications", shadowOf(notification()).getContentTitle());
        // Tapping opens the home feed, where Ravi's post card shows its text.
        assertEquals("Great coffee", FeedTest.text(FeedTest.card(tapNotice(MainFragment.class), post), R.id.txtStatusMsg));
    }

    /** The place the user picks in the place search (the Places stand-in's result). */
    static void pickPlace(PlaceFragment screen) throws Exception {
        // Clicking the autocomplete fragment's view starts the place search, which answer then
        // replies to with the picked place.
        screen.getFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView().performClick();
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("place_name", "Dosa Corner")
                .putExtra("place_address", "4 Church Street, Bengaluru").putExtra("place_lat", 12.975).putExtra("place_lng", 77.605));
    }

    @Test
    public void aUserSharesAnExperienceAtAPlaceThatIsNoPartner() throws Exception {
        // another user's photo at the partner restaurant (the kind of post this test makes)
        server.store.restaurants.post(server.store.addUser("30002", "Kiran"), cafe, "restaurantPost", "Great coffee");
        // A network no restaurant has, so the list holds only the not-found row.
        wifiSees("01:02:03:04:05:06");
        CheckinAction checkin = checkinScreen("20004", "Nila Iyer", 1);
        // Cafe Mocha's name still appears though its network was not scanned.
        waitUntil(() -> texts(checkin).contains("Cafe Mocha"));
        assertTrue(texts(checkin).contains("No Partner restaurant found near you, suggest us one"));
        row(checkin, 0).findViewById(R.id.singleCard).performClick();

        RestNotFound notFound = next(RestNotFound.class);
        notFound.findViewById(R.id.actionBtn).performClick();
        // The dialog's gallery option leads to a permission request and then the gallery.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.galTV).performClick();
        allow(notFound);
        answer(notFound, Activity.RESULT_OK, picked("gallery"));
        answer(notFound, Activity.RESULT_OK, new Intent());
        PlaceFragment place = next(PlaceFragment.class);
        pickPlace(place);
        ((EditText) place.findViewById(R.id.microblog)).setText("Crisp dosas,\nask them to join");
        place.findViewById(R.id.toplayout).performClick();
        // The place screen finishes once its upload is through.
        uploaded(() -> place.isFinishing());
        JSONObject experience = server.store.events.get(server.store.events.size() - 1);
        assertTrue(server.s3.objects.containsKey(S3Server.BUCKET + "/images/" + experience.getString("eventid") + ".jpg"));

        // A fresh screen from the same intent lists the new experience, its text's line break
        // shown as a space.
        RestNotFound again = Robolectric.buildActivity(RestNotFound.class, notFound.getIntent()).setup().get();
        waitUntil(() -> texts(again).contains("Crisp dosas, ask them to join"));
        // The experience carries the picked place's name after an @.
        assertTrue(texts(again).contains("@Dosa Corner"));
        View shared = ((ListView) again.findViewById(R.id.selfieList)).getChildAt(0);
        shared.findViewById(R.id.likeLayout).performClick();
        waitUntil(() -> "Liked".equals(lastToast()));
        shared.findViewById(R.id.commentLayout).performClick();
        waitUntil(() -> "Registered for Deal".equals(lastToast()));
        // Liking adds the user to likedBy and the comment control to interested, both holding the
        // user's Facebook id.
        assertEquals("[\"20004\"] [\"20004\"]", experience.getJSONArray("likedBy") + " " + experience.getJSONArray("interested"));
    }

    @Test
    public void withNoWifiFoundAfterTheTriesTheScreenAsksToTryAgain() throws Exception {
        // Granted up front because the screen is built directly and no allow answers a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        wifiSees();
        CheckinAction checkin = Robolectric.buildActivity(CheckinAction.class).setup().get();
        // With an empty scan the screen gives up after its tries and shows a snackbar.
        settle();
        assertTrue(texts(checkin).contains("No WiFi Detected. Please try again"));

        wifiSees("aa:bb:cc:00:11:22");
        // The snackbar's action scans again, this time finding the cafe.
        checkin.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitUntil(() -> texts(checkin).contains("Cafe Mocha"));
    }

    @Test
    public void aCancelledSelfieCreatesNoDeal() throws Exception {
        cameraApp();
        // Built with the extras the check-in list would pass: the offer's id, the restaurant's id
        // and its name.
        Selfie selfie = Robolectric.buildActivity(Selfie.class, new Intent(RuntimeEnvironment.getApplication(), Selfie.class)
                .putExtra("offerID", cafe.offers.get(0).id).putExtra("ownerID", cafe.id).putExtra("restaurantName", cafe.name)).setup().get();
        // Cancelling the camera writes no photo, so no deal may be created.
        answer(selfie, Activity.RESULT_CANCELED, null);

        assertEquals("Sorry!! Could not create the Deal", lastToast());
        assertTrue(selfie.isFinishing());
        assertTrue(server.store.events.isEmpty());
    }

    @Test
    public void anExperienceWithoutTextIsNotPosted() throws Exception {
        // The extra gives the screen an already cropped photo, skipping the gallery and crop
        // steps.
        File cropped = photo(File.createTempFile("crop", ".jpg"));
        PlaceFragment place = Robolectric.buildActivity(PlaceFragment.class, new Intent(RuntimeEnvironment.getApplication(),
                PlaceFragment.class).putExtra("mCurrentPhotoPath", cropped.getPath())).setup().get();
        pickPlace(place);
        // Posting with a place but no text must be refused.
        place.findViewById(R.id.toplayout).performClick();

        assertEquals("Details Missing", lastToast());
        // Gives any stray network call time to land before checking that the store has no event.
        settle();
        assertTrue(server.store.events.isEmpty());
    }
}
