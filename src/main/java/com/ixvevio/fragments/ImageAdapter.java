/*
 * ViewPager calls instantiateItem to build a page and keeps the returned ImageView as the page's
 * key, which isViewFromObject matches by identity. destroyItem receives that same view back,
 * cancels its load and detaches it. The container is cast to ViewPager, so the adapter only works
 * inside one.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Pager of images, one page per URL, each shown whole (fit-centred) in an ImageView. The list is
 * read on every call, so it must not change while the pager shows it without a
 * notifyDataSetChanged().
 */
public class ImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls;

    public ImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // BoostOffer splits its URLs on commas, so stray spaces around a URL are dropped.
        String url = imageUrls.get(position);
        // ALL keeps both the downloaded image and the fitted result on disk, so paging back does
        // not download again.
        Glide.with(context)
                .load(url == null ? null : url.trim())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(imageView);

        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clears the view's Glide request before removal, so a load still running does not land in
        // a page that is gone.
        Glide.clear(view);
        ((ViewPager) container).removeView(view);
    }
}
