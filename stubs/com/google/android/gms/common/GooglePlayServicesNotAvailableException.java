/*
 * Stand-in for Google Play Services' GooglePlayServicesNotAvailableException (not served by any
 * registry): the checked exception PlaceAutocomplete.IntentBuilder.build declares. The stand-in
 * never throws it, since its place search needs no Play Services app.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play Services not available (error " + errorCode + ")");
    }
}
