/*
 * Checks that two of the app's photo filters map a known input colour to the expected output
 * colour, by running each filter over a bitmap filled with a single colour.
 */
package com.ixvevio;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvevio.filters.IxveVioFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * The 2×2 bitmap is filled with one colour, so every output pixel is the same and pixel (1, 1)
     * stands for the whole result.
     */
    private static int filtered(com.zomato.photofilters.imageprocessors.Filter filter, int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return filter.processFilter(bitmap).getPixel(1, 1);
    }

    /**
     * Blue Mess: red 86 goes to 34 on its curve, and brightness adds 30 to give 64. Green 100 and
     * blue 0 only gain the 30, giving 130 and 30.
     */
    @Test
    public void theFiltersMoveEachChannelAlongTheirCurves() {
        // Star Lit: one curve for all channels, through (100, 58) and (207, 233)
        assertEquals(Color.rgb(58, 58, 233), filtered(IxveVioFilters.getStarLitFilter(), Color.rgb(100, 100, 207)));
        // Blue Mess: red through (86, 34), then 30 brighter, contrast 1 leaves it
        assertEquals(Color.rgb(64, 130, 30), filtered(IxveVioFilters.getBlueMessFilter(), Color.rgb(86, 100, 0)));
    }
}
