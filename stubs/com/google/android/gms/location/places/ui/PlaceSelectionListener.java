/*
 * Stand-in for Google Play Services' PlaceSelectionListener (not served by any registry): told
 * by PlaceAutocompleteFragment about the place picked, or about an error.
 */
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
