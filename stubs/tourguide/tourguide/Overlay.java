/*
 * Stand-in for TourGuide's Overlay (worker8's tourguide library, not served by any registry):
 * TourGuide.playOn dims the screen around its target with this colour. Touches pass through it.
 */
package tourguide.tourguide;

public class Overlay {

    int backgroundColor = 0x66000000;

    public Overlay() {
    }
}
