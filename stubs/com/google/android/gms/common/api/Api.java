/*
 * Stand-in for Google Play Services' Api (not served by any registry): names an API that a
 * GoogleApiClient is built with (e.g. AppIndex.API).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    /**
     * Holds only a name, whereas the real Api is generic over its options.
     */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
