/*
 * Stand-in for Google Play Services' PlaceAutocompleteFragment (not served by any registry): a
 * platform Fragment that shows a search field. Tapping the field starts the place search
 * (PlaceAutocomplete.IntentBuilder) for a result; onActivityResult reads the place from the
 * result intent (extras as described in PlaceAutocomplete), shows its name in the field and hands
 * it to the PlaceSelectionListener; a RESULT_ERROR result reaches the listener's onError.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocompleteFragment extends Fragment {

    /** Request code the fragment starts the place search with. */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 30421;

    private static final String TAG = "PlaceAutocompleteFrag";

    private PlaceSelectionListener listener;
    private TextView searchField;
    private CharSequence placeName;

    public PlaceAutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = Math.round(12 * inflater.getContext().getResources().getDisplayMetrics().density);
        searchField = new TextView(inflater.getContext());
        searchField.setHint("Search");
        searchField.setSingleLine(true);
        searchField.setPadding(pad, pad, pad, pad);
        searchField.setText(placeName);
        searchField.setClickable(true);
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        return searchField;
    }

    @Override
    public void onDestroyView() {
        searchField = null;
        super.onDestroyView();
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void startSearch() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "place search not available", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "place search not available", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTOCOMPLETE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            if (place == null) {
                if (listener != null) {
                    listener.onError(new Status(Status.ERROR, "no place in the result"));
                }
                return;
            }
            placeName = place.getName();
            if (searchField != null) {
                searchField.setText(placeName);
            }
            if (listener != null) {
                listener.onPlaceSelected(place);
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            if (listener != null) {
                listener.onError(PlaceAutocomplete.getStatus(getActivity(), data));
            }
        }
    }
}
