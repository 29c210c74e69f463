/*
 * Holds the text of one suggested product tile in public fields that callers set directly; the
 * getters only read them back, and producturl has no getter.
 */
package com.ixvevio.fragments;

/**
 * One suggested product tile, filled by Suggestion and DetailHighlight and shown by
 * ProductCustomAdapter. vendorId comes from the server's "vendor" key.
 */
public class SuggestionClass {
    public String imageurl;
    public String producturl;
    public String vendorId;
    public String productId;
    public String footer;

    public String getImageurl() {
        return imageurl;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getProductId() {
        return productId;
    }

    public String getFooter() {
        return footer;
    }
}
