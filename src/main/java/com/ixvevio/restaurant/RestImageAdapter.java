/*
 * Each page is inflated from rest_image_page, filled by position from the two parallel lists,
 * added to the ViewPager in instantiateItem and removed in destroyItem. The inflated view is
 * itself the page key, which isViewFromObject compares by identity. The progress bar and like
 * button belong to the caller; this adapter only hides the one and clicks the other. The lists are
 * kept as given, so getCount follows their current size.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvevio.R;

import java.util.ArrayList;

/**
 * Pager of restaurant selfies for PicViewer: one page per image, with that selfie's coupon code
 * (index i of couponCodes belongs to image i; a missing code or the text "null" shows none).
 * The progress bar PicViewer shows while the pager loads is hidden once a selfie has loaded or
 * failed, and a double tap on a selfie acts as a tap on PicViewer's like button, which likes the
 * page on screen.
 */
public class RestImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> images;
    ArrayList<String> couponCodes;
    ProgressBar progress;
    Button likeBtn;

    public RestImageAdapter(Context context, ArrayList<String> images, ArrayList<String> couponCodes,
                            ProgressBar progress, Button likeBtn) {
        this.context = context;
        this.images = images;
        this.couponCodes = couponCodes;
        this.progress = progress;
        this.likeBtn = likeBtn;
    }

    @Override
    public int getCount() {
        // A null image list gives an empty pager instead of an exception.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rest_image_page, container, false);
        ImageView selfie = (ImageView) view.findViewById(R.id.restImagePageImg);
        TextView couponCode = (TextView) view.findViewById(R.id.restImagePageCoupon);

        // A null list or a short list gives null here; with three images and two codes, page 2
        // shows no coupon.
        String code = couponCodes != null && position < couponCodes.size() ? couponCodes.get(position) : null;
        if (code == null || code.isEmpty() || code.equals("null")) {
            couponCode.setVisibility(View.GONE);
        } else {
            couponCode.setText(code);
            couponCode.setVisibility(View.VISIBLE);
        }

        // Both callbacks hide the shared progress bar, so the first page to succeed or fail hides
        // it and later calls change nothing. Returning false leaves Glide's own handling of the
        // result in place.
        Glide.with(context)
                .load(images.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hideProgress();
                        return false;
                    }
                })
                .into(selfie);

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A null or disabled like button makes a double tap do nothing.
                if (likeBtn != null && likeBtn.isEnabled()) {
                    likeBtn.performClick();
                }
                return true;
            }
        });
        selfie.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * The progress bar may be passed in as null, so the check keeps both Glide callbacks from
     * failing.
     */
    private void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
