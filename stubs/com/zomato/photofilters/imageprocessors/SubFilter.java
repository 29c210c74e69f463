/*
 * Stand-in for Zomato AndroidPhotoFilters' SubFilter (not served by any registry): one step of a
 * Filter. It changes an image's pixels in place; pixels are ARGB ints (as Bitmap.getPixels gives
 * them), row by row, width * height of them.
 */
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    void process(int[] pixels, int width, int height);
}
