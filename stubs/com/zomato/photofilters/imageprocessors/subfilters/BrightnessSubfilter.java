/*
 * Stand-in for Zomato AndroidPhotoFilters' BrightnessSubfilter (not served by any registry): adds
 * a fixed amount to the red, green and blue level of every pixel, clamped to 0..255; alpha is
 * kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {

    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        if (brightness == 0) {
            return;
        }
        int[] table = new int[256];
        for (int level = 0; level < 256; level++) {
            table[level] = clamp(level + brightness);
        }
        ToneCurveSubfilter.applyTables(pixels, table, table, table);
    }

    static int clamp(int level) {
        return level < 0 ? 0 : (level > 255 ? 255 : level);
    }
}
