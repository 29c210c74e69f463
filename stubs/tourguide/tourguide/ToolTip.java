/*
 * Stand-in for TourGuide's ToolTip (worker8's tourguide library, not served by any registry):
 * what TourGuide.playOn shows near its target: a title, a description, colours, where it sits
 * (gravity), an optional shadow and enter animation, and a click listener.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

public class ToolTip {

    String title = "";
    String description = "";
    int textColor = Color.WHITE;
    int backgroundColor = Color.parseColor("#3498db");
    boolean shadow = true;
    int gravity = Gravity.CENTER;
    /**
     * Null unless set in this stub, so playOn plays no enter animation by default, unlike the
     * library's ToolTip, which starts with a fade-in animation.
     */
    Animation enterAnimation;
    View.OnClickListener onClickListener;

    public ToolTip() {
    }

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Where the tooltip sits around its target: TOP/BOTTOM and START/END/LEFT/RIGHT. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
