package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.SearchPlaces;
import com.ixvevio.restaurant.UserRestaurantImageUpload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;
import standin.Restaurants;
import standin.S3Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfiePostEarnTest extends OwnerAppTest {

    /** A selfie posted at a restaurant near the phone, uploaded, shared, and then listed. */
    @Test
    public void aSelfiePostedAtANearbyRestaurantJoinsTheList() throws Exception {
        // a selfie Asha posted to earn before (a restaurant's post, marked as posted to earn)
        server.store.restaurants.post(server.store.addUser("60009", "Asha"), restaurant("Domlur Dosa Corner"), "restaurantPost", "")
                .put("postearn", true);
        SelfiePostEarnImageUpload upload = placeOfSelfie("60001", "Rohan Mehta");
        pickFromGallery(upload, photo("me"));
        crop(upload);
        Restaurants.Restaurant cafe = restaurant("Brew and Bite");
        // The crop creates the restaurant's post; its eventid later names the S3 object.
        waitUntil(() -> !cafe.posts.isEmpty());
        settle();
        startServices();
        // Services start only after the post exists, and the upload's success text appears on the
        // nextPost view.
        waitUntil(() -> "Uploaded Successfully...\n".equals(((TextView) upload.findViewById(R.id.nextPost)).getText().toString()));
        String eventId = cafe.posts.get(0).getString("eventid");
        assertTrue(server.s3.objects.containsKey(S3Server.BUCKET + "/images/" + eventId + ".jpg"));
        // The ACL is set separately after the object is stored, so it is awaited rather than
        // checked once.
        waitUntil(() -> "public-read".equals(server.s3.acls.get(S3Server.BUCKET + "/images/" + eventId + ".jpg")));

        // Facebook's part: the user cancels the post, then shares it
        upload.findViewById(R.id.facebook_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // A cancelled result built by Facebook's NativeProtocol with a cancel exception brings up
        // the failure toast and leaves the screen open for the second try.
        shadowOf(upload).receiveResult(share, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(share, null, new FacebookOperationCanceledException()));
        assertEquals("Sorry!! Could not create Deal", lastToast());
        upload.findViewById(R.id.facebook_share).performClick();
        share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A successful result with an empty bundle closes the upload screen.
        shadowOf(upload).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, new Bundle(), null));
        assertTrue(upload.isFinishing());

        SelfiePostEarn posts = Robolectric.buildActivity(SelfiePostEarn.class).setup().get();
        GridView grid = posts.findViewById(R.id.selfiepostpic);
        // The grid holds two posts, the seeded earlier one and the new one, with the new one at
        // index 0.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(eventId, ((UserRestaurantImageUpload) grid.getAdapter().getItem(0)).eventId);
    }

    @Test
    public void aSelfieTheServerCannotTakeFails() throws Exception {
        SelfiePostEarnImageUpload upload = placeOfSelfie("60002", "Isha Verma");
        pickFromGallery(upload, photo("me"));
        // The server is stopped after the gallery pick but before the crop, so only the upload
        // request meets a dead server.
        AppServer.stop();
        crop(upload);

        waitUntil(() -> "Selfie post Falied !!! Try Again.".equals(lastToast()));
        assertTrue(upload.isFinishing());
    }

    /**
     * From home's menu to SelfiePostEarn, the place search (the user allows the location when it
     * asks) and the upload screen of the nearest restaurant, with the gallery picked in its dialog,
     * which closes once the user allows reading photos.
     */
    private SelfiePostEarnImageUpload placeOfSelfie(String fbId, String name) throws Exception {
        MainFragment home = home(fbId, name);
        // Android grants the manifest's INTERNET at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Empties the queue of started activities, so intents started while signing in are not
        // read by later steps.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.profile).performClick();
        home.findViewById(R.id.menu).performClick();
        // The first item of the menu dialog opens the selfie list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SelfiePostEarn posts = next(SelfiePostEarn.class);
        posts.findViewById(R.id.selfiebtn).performClick();
        SearchPlaces places = next(SearchPlaces.class);
        CheckinTest.allow(places);   // the location, which the search asks for
        // With this location fixed, the search is awaited until it lists three places, and the
        // first row is taken.
        fix(12.9716, 77.5946);
        ListView list = places.findViewById(R.id.placesListview);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).performClick();
        SelfiePostEarnImageUpload upload = next(SelfiePostEarnImageUpload.class);
        // The upload screen opens a choice dialog; galGG picks the gallery, and the dialog closes
        // only once reading photos is allowed.
        ShadowDialog.getLatestDialog().findViewById(R.id.galGG).performClick();
        CheckinTest.allow(upload);   // the gallery opens once the user lets the app read photos
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return upload;
    }
}
