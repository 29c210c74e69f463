/*
 * Shows a grid of restaurant check-in cards, each with a Glide-loaded image and the restaurant
 * name. Tapping an image opens RestaurantOwnerTimeline for that row's restaurant. Views are
 * recycled through a ViewHolder stored as the view's tag and rebound on each getView call, in the
 * same way as the experiences adapter.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvevio.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterExperinces_checkin<T> extends ArrayAdapter<RestaurantOfferCardInfo> {

    String TAG = this.getClass().getSimpleName();
    Context context;
    /**
     * Of these lists, only selfieImages is read, and only for its size, which decides whether the
     * restaurant extras are added on a tap.
     */
    ArrayList<String> likestatus;
    ArrayList<String> likecount;
    ArrayList<String> selfieImages;
    ArrayList<String> couponCode;
    ArrayList<String> usrEventId;

    /**
     * Caches the image and title views and stores itself as the row view's tag. pos holds the
     * position most recently bound.
     */
    private class ViewHolder {
        ImageView productsImg;
        ProgressBar progressBar;
        int pos;
        TextView name;

        public ViewHolder(View v) {
            productsImg = (ImageView) v.findViewById(R.id.productimage);
            name=(TextView)v.findViewById(R.id.grid_item_title);
            v.setTag(this);
            pos = 0;
        }
    }
    public CustomAdapterExperinces_checkin(Context context, int resourceId,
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
        final CustomAdapterExperinces_checkin<T>.ViewHolder holder;
        final RestaurantOfferCardInfo rowItem = getItem(position);

        // A null convertView means a new card is inflated and a new holder is created. Otherwise
        // the holder is recovered from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.userprofile_cardplace,
                    null);

            holder = new CustomAdapterExperinces_checkin<T>.ViewHolder(convertView);

        } else
            holder = (CustomAdapterExperinces_checkin<T>.ViewHolder) convertView.getTag();


        // Reset on each bind so that a recycled card logs its current position instead of the one
        // it was first inflated for.
        holder.pos = position;

        String imageurl = rowItem.getSelfieImgUrl();
        // The title is set on every bind so that a recycled card never keeps the previous
        // restaurant's name.
        holder.name.setText(rowItem.getRestaurantName());
        // Both listener callbacks return false, so Glide sets the loaded image or handles the
        // failure in its default way. No spinner is shown for this layout.
        Glide.with(context).load(imageurl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                        @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.productsImg);

        final CustomAdapterExperinces_checkin<T>.ViewHolder holder1 = holder;
        // The listener is replaced on each bind, so a tap uses the rowItem captured for the
        // position currently shown.
        holder.productsImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                Log.d(TAG, "position: " + holder1.pos);
                // With an empty selfieImages list, the timeline activity is still started, but it
                // receives none of the restaurant extras.
                if (selfieImages.size() > 0) {

                    // Every extra is read from the row's RestaurantOfferCardInfo at the moment of
                    // the tap.
                    intent.putExtra("restfbid", rowItem.getRestFbid());
                  intent.putExtra("restname", rowItem.getRestaurantName());
                  intent.putExtra("restoffer", rowItem.getOfferText());
                  intent.putExtra("restAddress", rowItem.getAddress());
                   intent.putExtra("isregistered", rowItem.getIsregistered());

                }
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
