/*
 * Stand-in for Zomato AndroidPhotoFilters' Filter (not served by any registry): a list of
 * SubFilters applied in the order they were added. processFilter leaves the given bitmap as it is
 * and returns a new ARGB_8888 bitmap holding the result (a copy when there is no subfilter).
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<SubFilter>();

    public Filter() {
    }

    public void addSubFilter(SubFilter subFilter) {
        if (subFilter == null) {
            throw new NullPointerException("subFilter");
        }
        subFilters.add(subFilter);
    }

    /** Returns a filtered copy of inputImage (null for null). */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        Bitmap output = inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = output.getWidth();
        int height = output.getHeight();
        if (subFilters.isEmpty() || width == 0 || height == 0) {
            return output;
        }
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels, width, height);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }
}
