/*
 * Binds each RestaurantOfferCardInfo row to an inflated row layout that shows only that user's
 * square profile picture, which Glide loads from a picture URL built from the row's user id. Rows
 * are reused through a ViewHolder that stores itself as the row view's tag. Tapping the picture
 * opens MainFragmentProfile with the row's user id and name, and with "from" set to "restaurant".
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.List;

public class CustomAdapterRestaurantPeople<T> extends ArrayAdapter<RestaurantOfferCardInfo> {

    Context context;


    public CustomAdapterRestaurantPeople(Context context, int resourceId,
                                         List<RestaurantOfferCardInfo> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d("VolleyCheck", "Constructor.");
    }

    /**
     * Caches the image view lookup, and the constructor stores the holder as the view's tag so a
     * recycled row can get it back.
     */
    private class ViewHolder {

        ImageView productsImg;

        public ViewHolder(View v) {
            Log.d("VolleyCheck", "viewHolder");
            productsImg = (ImageView) v.findViewById(R.id.restuserimg);
            v.setTag(this);

        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RestaurantOfferCardInfo rowItem = getItem(position);

        final ViewHolder holder;
        // A null convertView means no row is free for reuse, so a fresh layout is inflated;
        // otherwise the holder is read from the tag set by the ViewHolder constructor.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.subfragment_restpeople,
                    null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These are final so the click listener below can capture them, and each bind replaces the
        // listener, so a recycled row opens the profile of the row it now shows.
        final String userfbid = rowItem.getUserFbId();
        final String userName = rowItem.getUsername();
        // For a user id of "123" this gives a 200 by 200 square picture path ending in
        // "/123/picture?type=square&height=200&width=200".
        String imageurl = "http://graph.facebook.com/"+userfbid+"/picture?type=square&height=200&width=200";
        Log.d("VolleyCheck", "\nimageUrl: "+ imageurl);
        // RESULT keeps the center-cropped image in Glide's disk cache rather than the full
        // download.
        Glide.with(context)
                .load(imageurl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.productsImg);
        holder.productsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, MainFragmentProfile.class);
                intent.putExtra("from", "restaurant");
                intent.putExtra("userfbid", userfbid);
                intent.putExtra("friendName", userName);
                getContext().startActivity(intent);
            }
        });




        return convertView;
    }
}
