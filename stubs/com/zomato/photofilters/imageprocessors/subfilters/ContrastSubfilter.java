/*
 * Stand-in for Zomato AndroidPhotoFilters' ContrastSubfilter (not served by any registry): scales
 * the red, green and blue level of every pixel by a factor around the middle level 127.5
 * (1 keeps the image, above 1 adds contrast, below 1 flattens it), rounded and clamped to
 * 0..255; alpha is kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {

    private static final float MIDDLE = 127.5f;

    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        if (contrast == 1f) {
            return;
        }
        int[] table = new int[256];
        for (int level = 0; level < 256; level++) {
            table[level] = BrightnessSubfilter.clamp(Math.round((level - MIDDLE) * contrast + MIDDLE));
        }
        ToneCurveSubfilter.applyTables(pixels, table, table, table);
    }
}
