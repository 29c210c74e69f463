/*
 * Binds each RestaurantOfferCardInfo to a card that shows the restaurant name and an image loaded
 * by Glide, and opens RestaurantOwnerTimeline when the name or the image is tapped. getView
 * inflates userprofile_cardplace only when the list passes no recycled view. The ViewHolder stores
 * itself as that view's tag, so later binds and the click handlers reach the same holder through
 * getTag. Each bind copies the item's fields into the holder. The click handlers read those fields
 * back from the holder at tap time instead of capturing the item, so the extras come from whatever
 * row the view shows when it is tapped.
 */
package com.ixvevio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;

import java.util.List;

public class CustomAdapterProfiePlaces<T> extends ArrayAdapter<RestaurantOfferCardInfo> {

/**
 * Used to inflate cards, to give Glide its lifecycle and to start the timeline activity.
 */
Context context;

    public CustomAdapterProfiePlaces(Context context, int resourceId,
                                     List<RestaurantOfferCardInfo> objects) {

        super(context, resourceId, objects);
        this.context = context;
        Log.d("yoMeroApp", "Constructor.");

    }

    /**
     * Holds the card's two views plus the offer fields of the row the card currently shows. Every
     * string starts empty, so a holder read before its first bind yields empty strings rather than
     * null.
     */
    private class ViewHolder {
        TextView grid_viewText;
        ImageView productimg;
        String imgUrl;
        String couponCode;
        String offerId;
        String eventId;
        String postdEvtId;
        String addr;
        String restName;
        String restFbID;
        String offerText;
        String isregistered;

        public ViewHolder(View v) {
            grid_viewText = (TextView) v.findViewById(R.id.grid_item_title);
            productimg = (ImageView) v.findViewById(R.id.productimage);
            imgUrl = "";
            couponCode = "";
            offerId = "";
            eventId = "";
            postdEvtId = "";
            addr = "";
            restName = "";
            restFbID = "";
            offerText = "";
            isregistered = "";
            // Storing the holder as the root view's tag lets getView reuse it for recycled views
            // and lets the click handlers find it by walking up from the tapped child.
            v.setTag(this);
        }
    }

    /**
     * Uses convertView when one is passed and otherwise inflates a new card. In both cases the
     * holder is refreshed with the item at position, and both click listeners are set again,
     * replacing the listeners left over from the row the view showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("yoMeroApp", "counting");
        Log.d("yoMeroApp", "pos= " + position);

        RestaurantOfferCardInfo rowItem = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflater does not apply the layout params declared on the
            // card's root element.
            convertView = mInflater.inflate(R.layout.userprofile_cardplace, null);
            holder = new ViewHolder(convertView);

        } else
            holder = (ViewHolder) convertView.getTag();

            String productimgurl = rowItem.getSelfieImgUrl();
            String restName = rowItem.getRestaurantName();

            Log.d("CAProfilePlaces", "productimgurl: " + productimgurl);

            // Every holder field is rewritten on each bind because a recycled view still carries
            // the previous row's values.
            holder.couponCode = rowItem.getCouponCode();
            holder.offerId = rowItem.getOfferId();
            holder.postdEvtId = rowItem.getPostedEventId();
            holder.eventId = rowItem.getUsrEventId();
            holder.addr = rowItem.getAddress();
            holder.restName = rowItem.getRestaurantName();
            holder.restFbID = rowItem.getRestFbid();
            holder.offerText = rowItem.getOfferText();
            holder.isregistered = rowItem.getIsregistered();

            Log.d("hmmmmmmmmok", "offerText: " + holder.offerText);
            Log.d("hmmmmmmmmok", "addr: " + holder.addr);
            Log.d("hmmmmmmmmok", "restName: " + restName);
            Log.d("hmmmmmmmmok", "isRegistered: " + holder.isregistered);
            Log.d("hmmmmmmmmok", "restFBID: " + holder.restFbID);

            holder.grid_viewText.setText(restName);
            holder.grid_viewText.setVisibility(View.VISIBLE);


            // Glide loads the image asynchronously and caches both the source and the transformed
            // image on disk. Loading into the same ImageView again on recycle replaces the earlier
            // request for that view.
            Glide.with(context).load(productimgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.productimg);
            holder.imgUrl = productimgurl;
            holder.productimg.setVisibility(View.VISIBLE);
            holder.productimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image's direct parent must be the card root that carries the holder tag;
                    // if the layout nesting changes, getTag here returns something other than the
                    // holder.
                    View current = (View) v.getParent();
                    ViewHolder vh = (ViewHolder) current.getTag();

                    String imgUrl = vh.imgUrl;
                    Log.d("CAProfilePlace", "img url: " + imgUrl);
                    final String couponCode = vh.couponCode;
                    final String addr = vh.addr;
                    final String restName = vh.restName;
                    final String restFbid = vh.restFbID;
                    final String offerText = vh.offerText;
                    final String isRegistered = vh.isregistered;

                    Log.d("hmmmmmmmmok", "offerText: " + offerText);
                    Log.d("hmmmmmmmmok", "addr: " + addr);
                    Log.d("hmmmmmmmmok", "restName: " + restName);
                    Log.d("hmmmmmmmmok", "isRegistered: " + isRegistered);
                    Log.d("hmmmmmmmmok", "offerText: " + offerText);



                    // Sends name, Facebook id, offer text, address and registration flag as string
                    // extras under these keys.
                    Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                    intent.putExtra("restname", restName);
                    intent.putExtra("restfbid", restFbid);
                    intent.putExtra("restoffer", offerText);
                    intent.putExtra("restAddress", addr);
                    intent.putExtra("isregistered", isRegistered);
                    context.startActivity(intent);
                }
            });
            holder.grid_viewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title sits one level deeper than the image, so the holder is found two
                    // parents up.
                    View current = (View) v.getParent().getParent();
                    ViewHolder vh = (ViewHolder) current.getTag();

                    String imgUrl = vh.imgUrl;
                    Log.d("CAProfilePlace", "img url: " + imgUrl);
                    final String couponCode = vh.couponCode;
                    final String addr = vh.addr;
                    final String restName = vh.restName;
                    final String restFbid = vh.restFbID;
                    final String offerText = vh.offerText;
                    final String isRegistered = vh.isregistered;

                    Log.d("hmmmmmmmmok", "offerText: " + offerText);
                    Log.d("hmmmmmmmmok", "addr: " + addr);
                    Log.d("hmmmmmmmmok", "restName: " + restName);
                    Log.d("hmmmmmmmmok", "isRegistered: " + isRegistered);
                    Log.d("hmmmmmmmmok", "offerText: " + offerText);



                    Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                    intent.putExtra("restname", restName);
                    intent.putExtra("restfbid", restFbid);
                    intent.putExtra("restoffer", offerText);
                    intent.putExtra("restAddress", addr);
                    intent.putExtra("isregistered", isRegistered);
                    context.startActivity(intent);
                }
            });

        return convertView;
    }
}
