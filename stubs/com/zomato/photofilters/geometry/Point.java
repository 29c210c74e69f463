/*
 * Stand-in for Zomato AndroidPhotoFilters' Point (not served by any registry): a control point of
 * a tone curve, mapping input level x to output level y (both 0..255).
 */
package com.zomato.photofilters.geometry;

public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
