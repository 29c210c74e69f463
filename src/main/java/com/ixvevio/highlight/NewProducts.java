/*
 * Two-field data holder filled by direct field writes from code in the same package. The getters
 * return the values as stored, which may be null.
 */
package com.ixvevio.highlight;

/**
 * Holds one entry of the "newProducts" array. MainHighlight sets the package-private
 * fields directly (imgUrl from the "imageUrl" key); PagerAdapter reads them through the getters.
 */
public class NewProducts {
    String imgUrl;
    String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }
}
