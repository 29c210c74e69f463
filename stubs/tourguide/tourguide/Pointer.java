/*
 * Stand-in for TourGuide's Pointer (worker8's tourguide library, not served by any registry):
 * a small dot TourGuide.playOn draws on the centre of its target.
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    int color = Color.WHITE;

    public Pointer() {
    }
}
