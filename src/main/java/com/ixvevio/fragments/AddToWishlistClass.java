/*
 * Plain public fields with no methods, each null until assigned and never converted from the
 * server's text.
 */
package com.ixvevio.fragments;

/**
 * One wishlist category from /api/v1/gridview/usercategorys, written field by field in
 * AddActivity. istaged is the server's flag kept as text.
 */
public class AddToWishlistClass {
    public String categoryDescription;
    public String categoryId;
    public String categoryName;
    public String istaged;
    public String tagedcatid;
}
