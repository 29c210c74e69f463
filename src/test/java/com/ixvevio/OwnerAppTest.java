/*
 * A base for owner-side tests. It looks up restaurants in the server's data and signs in a vendor
 * who owns a named restaurant. It also picks items from the home menu and makes JPEG files. The
 * rest plays the parts that Android and other apps take in a flow: granting location, sending
 * fixes, and answering the gallery picker and crop requests. forResult is the shared step. It
 * skips permission-request intents to reach the app's own request, then drains that request from
 * the application's start queue, so later reads of started activities don't see it again.
 */
package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;

import com.ixvevio.fragments.MainFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Restaurants;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the owners' side share: the home menu, a vendor, a photo, the gallery. */
public abstract class OwnerAppTest extends AppTest {

    /** The restaurant of the server's data file with that name. */
    protected Restaurants.Restaurant restaurant(String name) {
        // Linear search by name: the first match wins, and a missing name fails the test.
        for (Restaurants.Restaurant restaurant : server.store.restaurants.byId.values()) {
            if (restaurant.name.equals(name)) {
                return restaurant;
            }
        }
        throw new AssertionError("no restaurant " + name);
    }

    /** A user who claimed the named restaurant earlier, signed in from the app's start. */
    protected MainFragment owner(String fbId, String name, String restaurantName) throws Exception {
        // The vendor flag and the claim are set before sign-in, so the owner's first session
        // already has them.
        Store.User user = server.store.addUser(fbId, name);
        user.vendor = true;
        restaurant(restaurantName).owner = user;
        return home(fbId, name);
    }

    /** Opens the home screen's menu and picks an item. */
    protected static void menu(MainFragment home, String item) {
        // what home started before (Android's permission requests) is not the menu's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The start queue was drained just above, so whatever the picked item starts is the next
        // entry a caller reads.
        home.findViewById(R.id.profileMenuRL).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                // No view is passed, and the position also serves as the item id.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** A JPEG photo in the app's storage, as the camera or gallery leaves one. */
    protected static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".jpg");
        // Makes the app's external files directory in case it does not exist yet.
        file.getParentFile().mkdirs();
        write(file);
        return file;
    }

    private static void write(File file) throws Exception {
        // A blank 60 by 40 RGB image, since only a JPEG that decodes is needed, not its content.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The user allows the app the phone's location. */
    protected static void allowLocation() {
        // Grants both permissions, so the app's check passes whichever one it asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Android's part: a location fix from every provider. */
    protected static void fix(double latitude, double longitude) throws Exception {
        // Settles first, so work the last tap started is done before the fixes arrive.
        settle();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sends a fix on every provider, so it reaches the app whichever provider it listens to.
        for (String provider : location.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            shadowOf(location).simulateLocation(fix);
        }
    }

    /** The next screen the app started for a result, which another app or Android shows. */
    protected static Intent forResult(Activity activity) {
        Intent intent;
        // Permission requests sit in the same for-result queue, so they are skipped until the
        // app's own request appears.
        do {   // Android's permission requests come first; this app's flows go on without their answer
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        Intent started;
        // A request for a result is also logged as a started activity. The loop drains up to the
        // matching entry so it is not later read as a launched screen. filterEquals compares
        // action, data, type, component and categories, not extras.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !started.filterEquals(intent));
        return intent;
    }

    /** The gallery's part: the user picks the photo in the picker the activity started. */
    protected static void pickFromGallery(Activity activity, File photo) {
        // The picked photo comes back as a file URI in the result's data.
        shadowOf(activity).receiveResult(forResult(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The crop app's part: it writes the cropped photo where the activity asked and returns. */
    protected static void crop(Activity activity) throws Exception {
        Intent crop = forResult(activity);
        // The crop request names its output file in the "output" extra. A JPEG is written there
        // and RESULT_OK is returned with no data, since the cropped photo lives in that file.
        Uri output = crop.getParcelableExtra("output");
        write(new File(output.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }
}
