/*
 * Turns a list of RestaurantPlaceTrending items into list rows that show a picture, a title and an
 * offer line, and opens RestaurantOwnerTimeline when parts of a row are tapped. getView either
 * inflates a new row or reuses one, and a ViewHolder tagged onto the row keeps the views and the
 * bound item's values. Click listeners find that holder again at tap time through the view tree,
 * copy its values into adapter-wide fields and pass them on as intent extras. Because the holder
 * is read when the tap happens, a tap sends whatever item the row was last bound to.
 */
package com.ixvevio.highlight;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.trendingFragment.RestaurantPlaceTrending;

import java.util.List;

public class CustomAdapterNewRest<T> extends ArrayAdapter<RestaurantPlaceTrending> {
    /**
     * Log tag; with getSimpleName it is the runtime class name.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * Used for the inflater service and as the Glide request context in getView.
     */
    Context context;
    int resource;
    Boolean fbFriends;
    /**
     * Scratch state shared by every row: each click handler overwrites these before building its
     * intent, so they hold the last tapped row's values.
     */
    String imageurl, address, restName, restfbid, restoffer;
    Boolean isregistered;

    /**
     * Passes the list to ArrayAdapter, so getItem(position) in getView reads from it.
     */
    public CustomAdapterNewRest(Context context, int resource, List<RestaurantPlaceTrending> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.fbFriends = fbFriends;
        Log.d(TAG, "Constructor.");
    }

    // this is the view holder pattern
    private class ViewHolder {
        /**
         * The view lookups are done once per inflated row, not on every bind.
         */
        ImageView restDp, usrImgBtn;
        TextView restNameTv, offerTv, prodTitle;
        RelativeLayout outerLayer;
        LinearLayout imagesLayout, titleLayer, detailedDescLayer, detailedDescTextLayer, prodDescLayer;
        HorizontalScrollView horizontalScrollView;

        /**
         * Copies of the bound item's data, kept so click listeners can read them back from the tag
         * later.
         */
        String restName, addr, restfbid, restoffer, restImageUrl;
        Boolean isRegister;

        /**
         * Called only for freshly inflated rows; reused rows get the holder back from their tag
         * instead.
         */
        public ViewHolder(View v) {
            restDp = (ImageView) v.findViewById(R.id.prodImgBtn);
            usrImgBtn = (ImageView) v.findViewById(R.id.usrImgBtn);
            restNameTv = (TextView) v.findViewById(R.id.userName);
            offerTv = (TextView) v.findViewById(R.id.prodOffrDesc);
            prodTitle = (TextView) v.findViewById(R.id.prodTitle);
            outerLayer = (RelativeLayout) v.findViewById(R.id.outerLayer);
            imagesLayout = (LinearLayout) v.findViewById(R.id.outerCardLayer);
            titleLayer = (LinearLayout) v.findViewById(R.id.titleLayer);
            detailedDescLayer = (LinearLayout) v.findViewById(R.id.detailedDescLayer);
            detailedDescTextLayer = (LinearLayout) v.findViewById(R.id.detailedDescTextLayer);
            prodDescLayer = (LinearLayout) v.findViewById(R.id.prodDescLayer);
            horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
            // These visibility choices are made once, at inflation, and getView never changes
            // them, so every row keeps the same layout shape.
            horizontalScrollView.setVisibility(View.GONE);
            usrImgBtn.setVisibility(View.GONE);
            prodTitle.setVisibility(View.VISIBLE);
            restNameTv.setVisibility(View.GONE);

            // Defaults that stand until getView binds an item; in practice getView overwrites all
            // six right after building the holder.
            restName = "";
            addr = "";
            restfbid = "";
            restoffer = "";
            restImageUrl = "";
            isRegister = true;

            // Tagging the row with its holder lets getView reuse it and lets the click listeners
            // recover it from a clicked child view.
            v.setTag(this);
        }
    }

    /**
     * Binds one item to a row: gets or creates the holder, stores the item's data in it, picks a
     * picture URL, attaches the click listeners, then loads the image and sets the texts.
     */
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        RestaurantPlaceTrending rowItem = getItem(position);
        ViewHolder holder = null;
        View rowView = convertView;

        // A null convertView means there is no recycled row, so a new one is inflated and tagged;
        // otherwise the existing holder is reused.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.highlight_newrest, null);
            holder = new ViewHolder(rowView);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Overwriting these on every bind matters for recycled rows: a row first used for position
        // 0 and reused for position 5 now carries item 5's data, so its taps open item 5.
        holder.restName = rowItem.getRestName();
        holder.addr = rowItem.getAddress();
        holder.restoffer = rowItem.getRestoffer();
        holder.restImageUrl = rowItem.getImageurl();
        holder.isRegister = rowItem.getRegistered();
        holder.restfbid = rowItem.getRestfbid();

        String url = null;
        Log.d(TAG, "110 rowItem.getOwnerImageUrl(): " + rowItem.getOwnerImageUrl());
        // The literal string "null" is treated the same as a missing value. For example, an owner
        // URL of "null" with restfbid "123" falls through to the graph picture URL for id 123 at
        // 200x200.
        if (null != rowItem.getOwnerImageUrl() && !rowItem.getOwnerImageUrl().equals("null")) {
            Log.d(TAG, "114");
            url = rowItem.getOwnerImageUrl();
        } else {
            Log.d(TAG, "117");
            String restFbId = rowItem.getRestfbid();
            url = "http://graph.facebook.com/" + restFbId + "/picture?type=square&height=200&width=200";
        }
        Log.d(TAG, "121 url: " + url);

        // each listener walks up from the clicked view to the row view that carries the ViewHolder tag
        holder.outerLayer.setOnClickListener(new View.OnClickListener() {
            // Unlike the other listeners, this one reads the holder from the clicked view's own
            // tag, so it relies on outerLayer being the view the holder was tagged on.
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d(TAG, "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                // These extra keys are the contract with RestaurantOwnerTimeline; all five
                // listeners send the same six keys.
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        holder.offerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Climbs five parents from the offer text to reach the tagged row; the depth must
                // match the nesting in highlight_newrest, or getTag returns whatever that ancestor
                // holds, possibly null.
                View innerLayer = (View) v.getParent().getParent().getParent().getParent().getParent();
                ViewHolder holder = (ViewHolder) innerLayer.getTag();
                Log.d("listdebug", "[138] holder vh: " + holder);
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d(TAG, "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        holder.imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card layout is a direct child of the tagged row, so one getParent is enough.
                View innerLayer = (View) v.getParent();
                ViewHolder holder = (ViewHolder) innerLayer.getTag();
                Log.d("listdebug", "[170] holder vh: " + holder);
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d(TAG, "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        holder.titleLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title layer sits three levels below the tagged row.
                View innerLayer = (View) v.getParent().getParent().getParent();
                ViewHolder holder = (ViewHolder) innerLayer.getTag();
                Log.d("listdebug", "[196] holder vh: " + holder);
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d("listdebug", "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        holder.detailedDescLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three levels, the same depth as the title layer.
                View innerLayer = (View) v.getParent().getParent().getParent();
                ViewHolder holder = (ViewHolder) innerLayer.getTag();
                Log.d("listdebug", "[225] holder vh: " + holder);
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d(TAG, "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        holder.detailedDescTextLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner text layer is nested one level deeper than detailedDescLayer, so it
                // climbs four parents.
                View innerLayer = (View) v.getParent().getParent().getParent().getParent();
                ViewHolder holder = (ViewHolder) innerLayer.getTag();
                Log.d(TAG, "[255] holder vh: " + holder);
                restName = holder.restName;
                address = holder.addr;
                restfbid = holder.restfbid;
                restoffer = holder.restoffer;
                isregistered = holder.isRegister;
                imageurl = holder.restImageUrl;
                Log.d(TAG, "restName: +" + restName + "\naddress: " + address + "\nrestfbid: " + restfbid + "\nrestoffer: " + restoffer + "\nisregistered: " + isregistered + "\nimageurl: " + imageurl);
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", address);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                v.getContext().startActivity(intent);

            }
        });

        // Loads the URL chosen above into the picture view, with Glide caching it on disk; this
        // runs on every bind, so a recycled row's old picture is replaced.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.restDp);

        // Text comes from the holder fields just bound; setTextSize takes sp units, 16 for the
        // title and 14 for the offer.
        holder.prodTitle.setText(holder.restName);
        holder.prodTitle.setTextSize(16);
        holder.offerTv.setText(holder.restoffer);
        holder.offerTv.setTextSize(14);
        // Returns the same row object that was either inflated or passed in as convertView.
        return rowView;
    }
}
