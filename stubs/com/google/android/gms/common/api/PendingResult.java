/*
 * Stand-in for Google Play Services' PendingResult (not served by any registry): the result of
 * an API call. The stand-in's calls finish at once, so it simply holds their Status.
 */
package com.google.android.gms.common.api;

public final class PendingResult {

    private final Status status;

    public PendingResult(Status status) {
        this.status = status;
    }

    /** Returns the call's status (available at once). */
    public Status await() {
        return status;
    }
}
