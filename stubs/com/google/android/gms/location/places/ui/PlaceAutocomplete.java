/*
 * Stand-in for Google Play Services' PlaceAutocomplete (not served by any registry; Google's
 * place search is not reachable here). IntentBuilder.build gives an intent for
 * PlaceAutocompleteActivity, a plain screen where a place is typed in. The place picked comes back
 * as that activity's result intent (resultCode Activity.RESULT_OK) with these extras:
 *   "place_name"    (String, required)  the place's name
 *   "place_lat"     (double, required)  latitude in degrees
 *   "place_lng"     (double, required)  longitude in degrees
 *   "place_address" (String, optional)  the address ("" when absent)
 *   "place_id"      (String, optional)  an id (made from the name when absent)
 * (lat/lng may also be given as Strings or other numbers.) An error comes back with resultCode
 * RESULT_ERROR and the extras "status_code" (int) and "status_message" (String).
 * getPlace and getStatus read these back.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;

    /** Result code of the place search when it failed; see getStatus. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    static final String EXTRA_MODE = "mode";

    private static final String TAG = "PlaceAutocomplete";

    private PlaceAutocomplete() {
    }

    /** Builds the intent that starts the place search for a result. */
    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            // Stores the mode, but PlaceAutocompleteActivity never reads it, so every mode shows
            // the same plain form instead of the real fullscreen or overlay search.
            intent.putExtra(EXTRA_MODE, mode);
            return intent;
        }
    }

    /**
     * Returns the place carried by the place search's result intent, or null when the intent
     * carries none (no name, or no valid latitude/longitude).
     */
    public static Place getPlace(Context context, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object name = extras.get(EXTRA_PLACE_NAME);
        Double lat = toDouble(extras.get(EXTRA_PLACE_LAT));
        Double lng = toDouble(extras.get(EXTRA_PLACE_LNG));
        if (name == null || lat == null || lng == null) {
            Log.w(TAG, "no place in the result intent (need " + EXTRA_PLACE_NAME + ", "
                    + EXTRA_PLACE_LAT + " and " + EXTRA_PLACE_LNG + "): " + extras);
            return null;
        }
        Object address = extras.get(EXTRA_PLACE_ADDRESS);
        Object id = extras.get(EXTRA_PLACE_ID);
        String placeName = name.toString();
        return new Place(id != null ? id.toString() : idFor(placeName),
                placeName,
                address != null ? address.toString() : "",
                new LatLng(lat, lng));
    }

    /** Returns the status carried by the place search's result intent (set with RESULT_ERROR). */
    public static Status getStatus(Context context, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int code = Status.ERROR;
        String message = null;
        if (extras != null) {
            code = extras.getInt(EXTRA_STATUS_CODE, Status.ERROR);
            message = extras.getString(EXTRA_STATUS_MESSAGE);
        }
        return new Status(code, message != null ? message : "place search failed");
    }

    /** The result intent that carries place (used by PlaceAutocompleteActivity). */
    static Intent resultFor(Place place) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PLACE_ID, place.getId());
        data.putExtra(EXTRA_PLACE_NAME, place.getName().toString());
        data.putExtra(EXTRA_PLACE_ADDRESS, place.getAddress().toString());
        data.putExtra(EXTRA_PLACE_LAT, place.getLatLng().latitude);
        data.putExtra(EXTRA_PLACE_LNG, place.getLatLng().longitude);
        return data;
    }

    static String idFor(String name) {
        return "place:" + name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        }
        if (value instanceof CharSequence) {
            try {
                double d = Double.parseDouble(value.toString().trim());
                return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
