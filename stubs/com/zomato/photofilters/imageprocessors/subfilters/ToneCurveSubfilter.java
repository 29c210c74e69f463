/*
 * Stand-in for Zomato AndroidPhotoFilters' ToneCurveSubfilter (not served by any registry): tone
 * curves through control points (x = input level, y = output level, 0..255). The rgb curve is
 * applied to the red, green and blue channels, then each channel's own curve; any curve may be
 * null (that channel is left as it is). A curve passes through its points: between them it is a
 * monotone cubic (Fritsch-Carlson), so it does not overshoot them; before the first point and
 * after the last it stays at that point's level. Outputs are rounded and clamped to 0..255; alpha
 * is kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ToneCurveSubfilter implements SubFilter {

    private final int[] redTable;
    private final int[] greenTable;
    private final int[] blueTable;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        int[] rgb = curveTable(rgbKnots);
        redTable = compose(rgb, curveTable(redKnots));
        greenTable = compose(rgb, curveTable(greenKnots));
        blueTable = compose(rgb, curveTable(blueKnots));
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        if (redTable == null && greenTable == null && blueTable == null) {
            return;
        }
        applyTables(pixels, redTable, greenTable, blueTable);
    }

    /** Maps each pixel's red, green and blue level through its table (null: unchanged). */
    static void applyTables(int[] pixels, int[] red, int[] green, int[] blue) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            if (red != null) {
                r = red[r];
            }
            if (green != null) {
                g = green[g];
            }
            if (blue != null) {
                b = blue[b];
            }
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** first, then second; null stands for the identity (null when both are). */
    private static int[] compose(int[] first, int[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        int[] table = new int[256];
        for (int level = 0; level < 256; level++) {
            table[level] = second[first[level]];
        }
        return table;
    }

    /** The curve through knots as a 256-entry table; null for no knots (identity). */
    static int[] curveTable(Point[] knots) {
        if (knots == null) {
            return null;
        }
        List<Point> sorted = new ArrayList<Point>();
        for (Point knot : knots) {
            if (knot != null && !Float.isNaN(knot.x) && !Float.isNaN(knot.y)) {
                sorted.add(knot);
            }
        }
        if (sorted.isEmpty()) {
            return null;
        }
        Collections.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Float.compare(a.x, b.x);
            }
        });
        // One knot per x: a later knot at the same x replaces an earlier one.
        List<Point> unique = new ArrayList<Point>();
        for (Point knot : sorted) {
            if (!unique.isEmpty() && unique.get(unique.size() - 1).x == knot.x) {
                unique.set(unique.size() - 1, knot);
            } else {
                unique.add(knot);
            }
        }
        int n = unique.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = unique.get(i).x;
            y[i] = unique.get(i).y;
        }
        double[] m = tangents(x, y);

        int[] table = new int[256];
        int k = 0;
        for (int level = 0; level < 256; level++) {
            double value;
            if (n == 1 || level <= x[0]) {
                value = y[0];
            } else if (level >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (level >= x[k + 1]) {
                    k++;
                }
                value = hermite(x[k], x[k + 1], y[k], y[k + 1], m[k], m[k + 1], level);
            }
            table[level] = BrightnessSubfilter.clamp((int) Math.round(value));
        }
        return table;
    }

    /** Slopes at the knots that keep the cubic pieces monotone between knots (Fritsch-Carlson). */
    private static double[] tangents(double[] x, double[] y) {
        int n = x.length;
        double[] m = new double[n];
        if (n < 2) {
            return m;
        }
        double[] secant = new double[n - 1];
        for (int i = 0; i < n - 1; i++) {
            secant[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]);
        }
        m[0] = secant[0];
        m[n - 1] = secant[n - 2];
        for (int i = 1; i < n - 1; i++) {
            if (secant[i - 1] * secant[i] > 0) {
                m[i] = (secant[i - 1] + secant[i]) / 2;
            } else {
                m[i] = 0;
            }
        }
        for (int i = 0; i < n - 1; i++) {
            if (secant[i] == 0) {
                m[i] = 0;
                m[i + 1] = 0;
                continue;
            }
            double a = m[i] / secant[i];
            double b = m[i + 1] / secant[i];
            double s = a * a + b * b;
            if (s > 9) {
                double t = 3 / Math.sqrt(s);
                m[i] = t * a * secant[i];
                m[i + 1] = t * b * secant[i];
            }
        }
        return m;
    }

    /** Cubic Hermite piece from (x0, y0) with slope m0 to (x1, y1) with slope m1, at x. */
    private static double hermite(double x0, double x1, double y0, double y1, double m0, double m1, double x) {
        double h = x1 - x0;
        double t = (x - x0) / h;
        double t2 = t * t;
        double t3 = t2 * t;
        return (2 * t3 - 3 * t2 + 1) * y0
                + (t3 - 2 * t2 + t) * h * m0
                + (-2 * t3 + 3 * t2) * y1
                + (t3 - t2) * h * m1;
    }
}
