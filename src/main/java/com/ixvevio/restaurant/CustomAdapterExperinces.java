/*
 * Shows a list of selfie images, loading each row's image URL through Glide with a spinner, and
 * opens PicViewer when an image is tapped. Rows reuse their views: a ViewHolder is stored as the
 * row view's tag, and each getView call rebinds it to the current position. On a tap, the adapter
 * hands the viewer the five parallel string lists it was given, the tapped row's liked-people data
 * as a string, and the row position. The likedList field is shared by all rows and is overwritten
 * on every tap.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvevio.PicViewer;
import com.ixvevio.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterExperinces<T> extends ArrayAdapter<RestaurantOfferCardInfo> {

    String TAG = this.getClass().getSimpleName();
    Context context;
    /**
     * These lists are held by reference and passed on unchanged as intent extras. Only
     * selfieImages is read here, and only for its size.
     */
    ArrayList<String> likestatus;
    ArrayList<String> likecount;
    ArrayList<String> selfieImages;
    ArrayList<String> couponCode;
    ArrayList<String> usrEventId;
    /**
     * Set on each tap from the tapped row's likedpeople, or null when that row has none.
     */
    String likedList;

    /**
     * Looks up the image and spinner once per inflated view and stores itself as that view's tag,
     * so recycled rows skip findViewById. pos records the position most recently bound to this
     * view.
     */
    private class ViewHolder {
        ImageView productsImg;
        ProgressBar progressBar;
        int pos;

        public ViewHolder(View v) {
            productsImg = (ImageView) v.findViewById(R.id.experinceimg);
            progressBar = (ProgressBar) v.findViewById(R.id.experinceimg_progress);
            v.setTag(this);
            pos = 0;
        }
    }
    public CustomAdapterExperinces(Context context, int resourceId,
                                 List<RestaurantOfferCardInfo> items, ArrayList<String> selfieImages, ArrayList<String> couponCode, ArrayList<String> usrEventId, ArrayList<String> likestatus, ArrayList<String> likecounts) {
        super(context, resourceId, items);
        this.context = context;
        this.selfieImages = selfieImages;
        this.couponCode = couponCode;
        this.usrEventId = usrEventId;
        this.likecount = likecounts;
        this.likestatus = likestatus;
        Log.d(TAG, "Constructor.");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomAdapterExperinces<T>.ViewHolder holder;
        final RestaurantOfferCardInfo rowItem = getItem(position);

        // A null convertView means there is no recycled row, so a new view and holder are created.
        // Otherwise the holder comes back from the tag that the ViewHolder constructor set.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.subfragmnet_experiences,
                    null);
            holder = new CustomAdapterExperinces<T>.ViewHolder(convertView);

        } else
            holder = (CustomAdapterExperinces<T>.ViewHolder) convertView.getTag();

        final CustomAdapterExperinces<T>.ViewHolder finalHolder = holder;
        // This must be reset on every bind because views are recycled. For example, if the view
        // first used for position 0 is reused for position 3, pos becomes 3 and a tap reports 3.
        holder.pos = position;

        String imageurl = rowItem.getSelfieImgUrl();
        // The spinner is shown before each load because a recycled view may have hidden it
        // earlier. It is hidden only in onResourceReady, so a failed load leaves it visible.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(imageurl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                      // Returning false lets Glide carry on with its default failure handling.
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        finalHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.productsImg);

        final CustomAdapterExperinces<T>.ViewHolder holder1 = holder;
        // A new listener replaces the old one on each bind. It reads holder1.pos when the tap
        // happens and uses the rowItem captured at bind time.
        holder.productsImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, PicViewer.class);
                Log.d(TAG, "position: " + holder1.pos);
                // When selfieImages is empty, PicViewer is still started, but with no extras at
                // all.
                if (selfieImages.size() > 0) {

                    // likedList is rewritten from the tapped row each time, so a row without
                    // likedpeople sends null rather than the previous row's value.
                    if (rowItem.likedpeople == null) {
                        Log.d(TAG, "listoflikednames:null ");
                        likedList = null;
                    }
                    else {
                        Log.d(TAG, "listoflikednames:else " + rowItem.likedpeople.toString());
                        likedList =  rowItem.likedpeople.toString();
                    }
                    intent.putExtra("JsonArray",likedList);
                    intent.putStringArrayListExtra("selfies", selfieImages);
                    intent.putStringArrayListExtra("couponCode", couponCode);
                    intent.putStringArrayListExtra("usrEventId", usrEventId);
                    intent.putStringArrayListExtra("likestatus", likestatus);
                    intent.putStringArrayListExtra("likecount", likecount);
                    intent.putExtra("hasSelfieList", true);
                    // This is the position from the last bind, which the recycling step above
                    // keeps current.
                    intent.putExtra("position", holder1.pos);

                }
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
