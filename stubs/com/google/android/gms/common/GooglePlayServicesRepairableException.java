/*
 * Stand-in for Google Play Services' GooglePlayServicesRepairableException (not served by any
 * registry): the checked exception PlaceAutocomplete.IntentBuilder.build declares. The stand-in
 * never throws it, since its place search needs no Play Services app.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message + " (status " + connectionStatusCode + ")");
    }
}
