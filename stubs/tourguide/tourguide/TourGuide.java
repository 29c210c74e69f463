/*
 * Stand-in for TourGuide (worker8's tourguide library, not served by any registry): a plain
 * version of its tooltip overlay. playOn(target) adds to the activity's content FrameLayout an
 * Overlay that dims the screen around the target (touches pass through it), a Pointer dot on the
 * target's centre and the ToolTip (its title and description, colours, click listener and enter
 * animation) next to the target on the side its gravity names. The views follow the target on
 * each layout pass; cleanUp() removes them and may be called any number of times.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    /** How the user is meant to interact with the target; the stand-in only knows Click. */
    public enum Technique {
        Click
    }

    private static final String TAG = "TourGuide";

    private final Activity activity;
    private Technique technique = Technique.Click;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;

    private ViewGroup container;
    private View target;
    private OverlayView overlayView;
    private View pointerView;
    private View toolTipView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the overlay, pointer and tooltip on target. */
    public TourGuide playOn(View target) {
        cleanUp();
        this.target = target;
        container = findContainer();
        if (container == null) {
            Log.w(TAG, "no content view to show the tour on");
            return this;
        }
        Context context = container.getContext();
        if (overlay != null) {
            overlayView = new OverlayView(context, overlay.backgroundColor);
            container.addView(overlayView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (pointer != null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(pointer.color);
            dot.setStroke(dp(2), 0x80000000);
            // A still dot in this stub, unlike the library, whose pointer on the target plays a
            // repeating pulse animation.
            pointerView = new View(context);
            pointerView.setBackground(dot);
            int size = dp(24);
            container.addView(pointerView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        }
        if (toolTip != null) {
            toolTipView = buildToolTip(context, toolTip);
            container.addView(toolTipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.LEFT));
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                position();
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        position();
        if (toolTipView != null && toolTip.enterAnimation != null) {
            toolTipView.startAnimation(toolTip.enterAnimation);
        }
        Log.d(TAG, "playing " + technique + " on " + target);
        return this;
    }

    /** Removes what playOn showed. */
    public void cleanUp() {
        if (container != null && layoutListener != null) {
            ViewTreeObserver observer = container.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        layoutListener = null;
        if (toolTipView != null) {
            toolTipView.clearAnimation();
        }
        remove(toolTipView);
        remove(pointerView);
        remove(overlayView);
        toolTipView = null;
        pointerView = null;
        overlayView = null;
        container = null;
        target = null;
    }

    private ViewGroup findContainer() {
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (ViewGroup) content;
        }
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor instanceof FrameLayout) {
            return (ViewGroup) decor;
        }
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    private View buildToolTip(Context context, ToolTip tip) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tip.backgroundColor);
        background.setCornerRadius(dp(4));
        box.setBackground(background);
        if (tip.shadow && Build.VERSION.SDK_INT >= 21) {
            box.setElevation(dp(6));
        }
        if (tip.title != null && !tip.title.isEmpty()) {
            TextView title = new TextView(context);
            title.setText(tip.title);
            title.setTextColor(tip.textColor);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(title);
        }
        if (tip.description != null && !tip.description.isEmpty()) {
            TextView description = new TextView(context);
            description.setText(tip.description);
            description.setTextColor(tip.textColor);
            description.setTextSize(14);
            box.addView(description);
        }
        if (tip.onClickListener != null) {
            box.setOnClickListener(tip.onClickListener);
        }
        return box;
    }

    /** Places the views around the target's current bounds (relative to the container). */
    private void position() {
        if (container == null) {
            return;
        }
        int width = container.getWidth();
        int height = container.getHeight();
        Rect bounds = targetBounds();

        if (overlayView != null) {
            overlayView.setHole(bounds);
        }
        if (pointerView != null) {
            if (bounds == null) {
                pointerView.setVisibility(View.GONE);
            } else {
                pointerView.setVisibility(View.VISIBLE);
                int size = pointerView.getLayoutParams().width;
                pointerView.setTranslationX(bounds.centerX() - size / 2f);
                pointerView.setTranslationY(bounds.centerY() - size / 2f);
            }
        }
        if (toolTipView != null) {
            int w = toolTipView.getWidth();
            int h = toolTipView.getHeight();
            if (w == 0 || h == 0) {
                int widthSpec = width > 0
                        ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                toolTipView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                w = toolTipView.getMeasuredWidth();
                h = toolTipView.getMeasuredHeight();
            }
            float x;
            float y;
            if (bounds == null) {
                x = (width - w) / 2f;
                y = (height - h) / 2f;
            } else {
                int gravity = toolTip.gravity;
                if (Build.VERSION.SDK_INT >= 17) {
                    gravity = Gravity.getAbsoluteGravity(gravity, container.getLayoutDirection());
                } else {
                    gravity &= ~Gravity.RELATIVE_LAYOUT_DIRECTION;
                }
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                if (horizontal == Gravity.LEFT) {
                    x = bounds.centerX() - w;
                } else if (horizontal == Gravity.RIGHT) {
                    x = bounds.centerX();
                } else {
                    x = bounds.centerX() - w / 2f;
                }
                if (vertical == Gravity.TOP) {
                    y = bounds.top - h;
                } else if (vertical == Gravity.BOTTOM) {
                    y = bounds.bottom;
                } else {
                    y = bounds.bottom + h <= height ? bounds.bottom : bounds.top - h;
                }
            }
            x = Math.max(0, Math.min(x, Math.max(0, width - w)));
            y = Math.max(0, Math.min(y, Math.max(0, height - h)));
            toolTipView.setTranslationX(x);
            toolTipView.setTranslationY(y);
        }
    }

    private Rect targetBounds() {
        if (target == null || container == null) {
            return null;
        }
        int[] inWindow = new int[2];
        int[] containerInWindow = new int[2];
        target.getLocationInWindow(inWindow);
        container.getLocationInWindow(containerInWindow);
        int left = inWindow[0] - containerInWindow[0];
        int top = inWindow[1] - containerInWindow[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static void remove(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Dims everything but the target's bounds; touches pass through it. */
    private static final class OverlayView extends View {

        private final Paint paint = new Paint();
        private Rect hole;

        OverlayView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        void setHole(Rect bounds) {
            if (bounds == null ? hole != null : !bounds.equals(hole)) {
                hole = bounds;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (hole == null) {
                canvas.drawRect(0, 0, w, h, paint);
                return;
            }
            canvas.drawRect(0, 0, w, hole.top, paint);
            canvas.drawRect(0, hole.bottom, w, h, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
        }
    }
}
