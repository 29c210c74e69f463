/*
 * Binds each UserRestaurantImageUpload in the list to a row that shows only that restaurant's
 * image, loaded by Glide with a spinner until it is ready. Rows are recycled through a ViewHolder
 * kept in the view's tag. Tapping an image sets a static flag on SelfiePostEarn and opens
 * RestaurantOwnerTimeline with that row's restaurant name, id and address.
 */
package com.ixvevio.trending;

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
import com.ixvevio.R;
import com.ixvevio.SelfiePostEarn;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.restaurant.UserRestaurantImageUpload;

import java.util.List;

public class CustomAdapterForSelfiePostEarn<T> extends ArrayAdapter<UserRestaurantImageUpload> {

    Context context;

    public CustomAdapterForSelfiePostEarn(Context context, int resourceId, List<UserRestaurantImageUpload> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d("VolleyCheck", "Constructor.");
    }

    /*private view holder class*/
    private class ViewHolder {
        String restoffer;
        String restfbid;
        String addr;
        ImageView productsImg;
        ProgressBar progressBar;
        String restName;

        /**
         * Looks up the image and spinner once per inflated row and stores itself as the view's
         * tag, so getView can fetch it back with getTag when the row is recycled; the string
         * fields start empty and are overwritten on every bind.
         */
        public ViewHolder(View v) {
            Log.d("VolleyCheck", "viewHolder");
            productsImg = (ImageView) v.findViewById(R.id.experinceimg);
            progressBar = (ProgressBar)v.findViewById(R.id.experinceimg_progress);
            restName ="";
            addr="";
            restfbid="";
            restoffer="";
            v.setTag(this);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserRestaurantImageUpload rowItem = getItem(position);
        final ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated with no
        // parent and given a fresh holder; otherwise the holder saved by the ViewHolder
        // constructor is reused.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.subfragmnet_experiences, null);

            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final ViewHolder finalHolder=holder;
        String name = rowItem.getRestaurantName();
        // Name and address must be non-null, because replaceAll is called on them directly; each
        // "__" becomes a space, so "Cafe__Blue" turns into "Cafe Blue", and these final copies are
        // what the click listener captures.
        final String newname = name.replaceAll("__", " ");

        final String restfBid = rowItem.getRestFbid();

        String address = rowItem.getRestaurantAddress();
        final String newaddress = address.replaceAll("__", " ");

        holder.addr = newaddress;
        holder.restName = name;
        holder.restfbid = rowItem.getRestFbid();
        String imageUrl =  rowItem.getRestuarantImageUrl();
        Log.d("VolleyCheck", "\nimageUrl: "+ imageUrl);
        // The spinner is shown again on every bind because a recycled row may have hidden it
        // during an earlier load; RESULT caches the center-cropped image on disk rather than the
        // original download.
        holder.progressBar.setVisibility(View.VISIBLE);
           Glide.with(context)
           .load(imageUrl)
           .centerCrop()
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .listener(new RequestListener<String, GlideDrawable>() {
               @Override
               public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {

                   return false;
               }

               @Override
               public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                   finalHolder.progressBar.setVisibility(View.GONE);
                   return false;
               }
           })

           .into(holder.productsImg);

        // A new listener replaces the previous item's listener on every bind, so a tap always
        // sends this position's captured values; the offer extra is always empty from this
        // adapter.
        holder.productsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfiePostEarn.viapostearn=true;
                Intent i = new Intent(context,RestaurantOwnerTimeline.class);
                i.putExtra("restname",newname);
                i.putExtra("restfbid", restfBid);
                i.putExtra("restoffer", "");
                i.putExtra("restAddress", newaddress);
                context.startActivity(i);

            }
        });


        return convertView;
    }

}
