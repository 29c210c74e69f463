package com.ixvevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.RestaurantOfferForPin;
import com.ixvevio.restaurant.RestaurantOwnerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestaurantOwnerTest extends OwnerAppTest {

    /** A restaurant's claim (and the offer that follows it): the PIN the company issued the restaurant claims it. */
    @Test
    public void anOwnerClaimsTheirRestaurantByItsPinWithItsWifiAndImage() throws Exception {
        Restaurants.Restaurant cafe = restaurant("Brew and Bite");
        MainFragment home = home("30001", "Kiran Shah");
        menu(home, "About");
        next(About.class).findViewById(R.id.restaurantreg).performClick();
        EnterSixDigitsPin pin = next(EnterSixDigitsPin.class);
        // The PIN is taken from the seeded restaurant, which has no owner yet, so the claim can
        // succeed.
        pin.pinnumber.setText(cafe.pin);
        pin.button.performClick();

        RestaurantOwnerActivity owner = next(RestaurantOwnerActivity.class);
        assertEquals("Brew and Bite", owner.restName.getText().toString());
        // The scan results must be in place before the dialog is answered, because the list is
        // read right after that; two BSSIDs give an adapter count of 2.
        scan("aa:bb:cc:00:11:22", "aa:bb:cc:00:11:23");
        answer("Are You Inside Restaurant?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, owner.wifiList.getAdapter().getCount());

        owner.findViewById(R.id.userImgg).performClick();
        pickFromGallery(owner, photo("storefront"));
        crop(owner);
        startServices();
        waitUntil(() -> server.s3.objects.keySet().stream().anyMatch(key -> key.endsWith("_" + cafe.id + ".jpg")));

        owner.registerButton.performClick();
        RestaurantOfferForPin offer = next(RestaurantOfferForPin.class);
        assertEquals("Created Successfully !!", lastToast());
        // Registering makes the signed-in user the restaurant's owner and sets the vendor flag.
        // Set equality ignores order, so the BSSIDs only need the same members.
        assertEquals(server.store.user("30001"), cafe.owner);
        assertTrue(cafe.owner.vendor);
        assertEquals(new LinkedHashSet<>(Arrays.asList("aa:bb:cc:00:11:22", "aa:bb:cc:00:11:23")), cafe.bssids);

        assertEquals("Brew and Bite", text(offer, R.id.restName));
        // The coupon prefix is already filled in when the offer screen opens; the test checks it
        // before typing the offer.
        assertEquals("BREW", text(offer, R.id.couponprefix));
        ((EditText) offer.findViewById(R.id.pinoffertxt)).setText("Free brownie with every coffee");
        offer.findViewById(R.id.offercreate).performClick();
        waitUntil(() -> "Successfully Created Offer".equals(lastToast()));
        assertEquals("Free brownie with every coffee", cafe.offers.get(0).text);
        // Once the offer is created, a dialog asks the user to log out and back in, and confirming
        // it leads back to MainActivity.
        answer("Please Logout and Login to access Restaurant Details on menu!!!", DialogInterface.BUTTON_POSITIVE);
        next(MainActivity.class);
    }

    /** Registering again from the vendor's menu: a new address from the place search, the WiFi again, and cleared. */
    @Test
    public void aVendorUpdatesTheirRestaurantAndClearsItsWifi() throws Exception {
        Restaurants.Restaurant grill = restaurant("Whitefield Grill");
        grill.bssids.add("11:22:33:44:55:66");
        // owner() starts as the owner of the restaurant seeded above, so the home menu offers the
        // Restaurant Owner entry that home() alone would not.
        MainFragment home = owner("30002", "Leela Nair", "Whitefield Grill");
        menu(home, "Restaurant Owner");
        RestaurantOwnerActivity owner = next(RestaurantOwnerActivity.class);
        // The button text changes to Update only after the existing restaurant has loaded, so
        // waiting for it ensures the address check reads the loaded data.
        waitUntil(() -> "Update".equals(owner.registerButton.getText().toString()));
        assertEquals("88 ITPL Main Road, Whitefield, Bengaluru", text(owner, R.id.restaurantAddress));

        owner.findViewById(R.id.location).performClick();
        ((ViewGroup) owner.findViewById(R.id.autoCompleteFrag)).getChildAt(0).performClick();
        // Clicking the autocomplete fragment's first child starts a place search. The search's
        // result is delivered as a picked place, with name, address, latitude and longitude
        // extras, to the intent that forResult returns.
        shadowOf(owner).receiveResult(forResult(owner), Activity.RESULT_OK, new Intent().putExtra("place_name", "Whitefield Grill")
                .putExtra("place_address", "90 ITPL Main Road, Bengaluru").putExtra("place_lat", 12.9701).putExtra("place_lng", 77.7490));
        assertEquals("90 ITPL Main Road, Bengaluru", text(owner, R.id.restaurantAddress));
        scan("de:ad:be:ef:00:01");
        // Ticking the WiFi box includes the new scan in the update. The one scanned BSSID then
        // replaces the one seeded above instead of being added to it.
        owner.wifiLocationcb.performClick();
        owner.registerButton.performClick();
        waitUntil(() -> "Updated Successfully !!".equals(lastToast()));
        assertEquals("90 ITPL Main Road, Bengaluru", grill.address);
        assertEquals(12.9701, grill.latitude, 1e-9);
        assertEquals(new LinkedHashSet<>(Arrays.asList("de:ad:be:ef:00:01")), grill.bssids);

        // Clearing asks for confirmation first; the BSSIDs are emptied later, so the test waits
        // for the empty set.
        owner.deleteButton.performClick();
        answer("Do you to clear WiFi details?", DialogInterface.BUTTON_POSITIVE);
        waitUntil(grill.bssids::isEmpty);
    }

    /**
     * Checks the PIN rules in order: an empty PIN gives one toast, four digits give another at
     * once, and six digits go to the server, which refuses both an unknown PIN and one whose
     * restaurant already has an owner.
     */
    @Test
    public void thePinIsSixDigitsTheCompanyIssuedToARestaurantNotYetClaimed() throws Exception {
        // Giving this restaurant an owner makes its own PIN one that is already claimed.
        restaurant("Mysuru Mess").owner = server.store.addUser("30009", "Someone Else");
        MainFragment home = home("30003", "Arjun Rao");
        menu(home, "About");
        next(About.class).findViewById(R.id.restaurantreg).performClick();
        EnterSixDigitsPin pin = next(EnterSixDigitsPin.class);

        pin.button.performClick();
        assertEquals("Enter Valid PIN", lastToast());
        pin.pinnumber.setText("4829");
        pin.button.performClick();
        assertEquals("Invalid PIN Number", lastToast());
        // Each six-digit PIN waits on the server's answer. The toast is reset after each round so
        // that the next wait cannot match the previous "PIN is Invalid".
        for (String unknown : new String[]{"111111", restaurant("Mysuru Mess").pin}) {
            pin.pinnumber.setText(unknown);
            pin.button.performClick();
            waitUntil(() -> "PIN is Invalid".equals(lastToast()));
            ShadowToast.reset();
        }
        // A refused PIN leaves the screen open for another try.
        assertFalse(pin.isFinishing());
    }

    /** The vendor's menu opens the offer the restaurant has, and the pickers give its dates. */
    @Test
    public void aVendorUpdatesTheOfferWithDatesFromThePickers() throws Exception {
        Restaurants.Restaurant dosa = restaurant("Domlur Dosa Corner");
        // The offer exists before the screen opens, so the screen loads it in update mode rather
        // than create mode.
        Restaurants.Offer current = server.store.restaurants.addOffer(dosa);
        current.text = "Filter coffee on the house";
        current.created = "01/05/2025 09:00";
        current.ends = "04/05/2025 09:00";
        current.againAvail = "5";
        current.expireDays = "90";
        MainFragment home = owner("30004", "Meera Iyer", "Domlur Dosa Corner");
        menu(home, "Restaurant Offers");
        RestaurantOfferForPin offer = next(RestaurantOfferForPin.class);
        waitUntil(() -> "Update Offer".equals(text(offer, R.id.offercreateTV)));
        assertEquals("Filter coffee on the house", text(offer, R.id.pinoffertxt));
        assertEquals("DOSA", text(offer, R.id.couponprefix));

        ((EditText) offer.findViewById(R.id.pinoffertxt)).setText("Two dosas for one");
        offer.findViewById(R.id.enddatepick).performClick();
        // The pickers are shown through fragments, so the looper must run before they can be
        // looked up by tag.
        settle();
        DatePickerDialog date = (DatePickerDialog) picker(offer, "datePicker");
        // The month argument is zero-based, so 11 is December and appears as 12 in the field.
        date.updateDate(2025, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) picker(offer, "timePicker");
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The field joins the chosen date with the time from the second picker, for example 21 and
        // 30 become "21:30".
        assertEquals("12/31/2025 21:30", text(offer, R.id.enddatepick));
        ((EditText) offer.findViewById(R.id.againavail)).setText("7");
        ((EditText) offer.findViewById(R.id.couponprefix)).setText("DOSA25");
        offer.findViewById(R.id.offercreate).performClick();

        waitUntil(() -> "Successfully Updated Offer".equals(lastToast()));
        // Updating edits the existing offer in place: there is still one offer, its created value
        // is unchanged, and the new prefix is stored as the restaurant's coupon.
        assertEquals(1, dosa.offers.size());
        assertEquals("Two dosas for one", current.text);
        assertEquals("01/05/2025 09:00", current.created);
        assertEquals("12/31/2025 21:30", current.ends);
        assertEquals("7", current.againAvail);
        assertEquals("DOSA25", dosa.coupon);
        assertTrue(offer.isFinishing());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** WiFi networks the phone sees where it is. */
    private static void scan(String... bssids) {
        // Result i gets SSID "Net" + i and level -50 - i, so the first BSSID has the strongest
        // signal; three BSSIDs give levels -50, -51 and -52.
        ScanResult[] results = new ScanResult[bssids.length];
        for (int i = 0; i < bssids.length; i++) {
            results[i] = new ScanResult();
            results[i].SSID = "Net" + i;
            results[i].BSSID = bssids[i];
            results[i].level = -50 - i;
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // This replaces any earlier scan, so each call sets the complete list the phone sees; with
        // no arguments the list is empty.
        shadowOf(wifi).setScanResults(Arrays.asList(results));
    }

    /** Answers the dialog on screen, which asks message. */
    private static void answer(String message, int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, so the message check makes sure the button is clicked on
        // the expected dialog.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // settle lets the work started by the button run before the caller's next check.
        settle();
    }

    private static android.app.Dialog picker(RestaurantOfferForPin offer, String tag) {
        // The tag must be the one the offer screen used when it showed the fragment; if no
        // fragment has that tag, the cast result is null and getDialog fails.
        return ((DialogFragment) offer.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
