/*
 * Public fields set directly; producturl has no getter, so it is reached only through the field.
 */
package com.ixvevio.fragments;

/**
 * One product tile of the Mall tab, filled by Mall and shown by MallCustomAdapter.
 */
public class MallClass {
    public String imageurl;
    public String producturl;
    public String productid;
    public String footer;

    public String getImageurl() {
        return imageurl;
    }

    public String getProductid() {
        return productid;
    }

    public String getFooter() {
        return footer;
    }
}
