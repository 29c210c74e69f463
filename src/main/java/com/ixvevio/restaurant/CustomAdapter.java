/*
 * Binds RestaurantOfferCardInfo items into list rows inflated from listviewlayoutcard. Position 0
 * is drawn as a header card that shows the offer name and a spoon image. Every other position is
 * drawn as a deal card with a coupon code, a selfie image and the creator's profile picture, both
 * loaded by Glide. Row views are recycled through a ViewHolder kept in the view's tag, so each
 * branch sets the visibility of every view it relies on.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;

import java.util.List;

public class CustomAdapter<T> extends ArrayAdapter<RestaurantOfferCardInfo>{

    Context context;
    public CustomAdapter(Context context, int resourceId,
                         List<RestaurantOfferCardInfo> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d("yoMeroApp", "Constructor.");
    }

    // View Holder pattern
    /*private view holder class*/
    private class ViewHolder {
        TextView couponCode;
        TextView whattodo;
        TextView userName;
        TextView offerNameTV;
        ImageView bgroundImg;
        ImageView creatorDp;
        ImageView spoons;

        /**
         * Looks up each child once and stores itself as the view's tag, which getView reads back
         * when convertView is reused.
         */
        public ViewHolder(View v){
            couponCode = (TextView)v.findViewById(R.id.couponCode);
            bgroundImg = (ImageView)v.findViewById(R.id.selfieImg);
            creatorDp = (ImageView)v.findViewById(R.id.offerCreatorImg);
            userName = (TextView)v.findViewById(R.id.productName);
            whattodo = (TextView)v.findViewById(R.id.whatToDoText);
            offerNameTV = (TextView)v.findViewById(R.id.offername);
            spoons = (ImageView)v.findViewById(R.id.spoon);
            v.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("yoMeroApp", "counting");
        ViewHolder holder = null;
        Log.d("yoMeroApp","pos= "+position);
        RestaurantOfferCardInfo rowItem = getItem(position);
        Log.d("WifiCheck","imageURL: "+rowItem.getSelfieImgUrl());
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so its root layout params are not applied.
            convertView = inflater.inflate(R.layout.listviewlayoutcard, null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String status = rowItem.getRestaurantofferstatus();

        // The header branch hides couponCode and bgroundImg with GONE, so this branch makes both
        // visible again for a view recycled from position 0.
        if(position!=0){
            String myUrl = rowItem.getSelfieImgUrl();
            String userfbID = rowItem.getUserFbId();
            // The profile picture comes from the Graph picture endpoint keyed by the item's user
            // id, as a 200 by 200 square.
            String userImageURL = "http://graph.facebook.com/"+userfbID+"/picture?type=square&height=200&width=200";
            Log.d("yoMeroApp","avail Status= "+status);
            holder.couponCode.setText("Coupon Code: " + rowItem.getCouponCode());
            // DiskCacheStrategy.ALL caches both the source image and the resized image on disk.
            Glide.with(context).load(myUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.bgroundImg);
            Glide.with(context).load(userImageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.creatorDp);
            holder.creatorDp.setVisibility(View.VISIBLE);
            holder.bgroundImg.setVisibility(View.VISIBLE);
            holder.couponCode.setVisibility(View.VISIBLE);
            holder.spoons.setVisibility(View.INVISIBLE);
            // The match is by substring, so any status containing not_availed shows Avail Deal;
            // for example a status of "availed" shows Not Available.
            if(status.contains("not_availed")){
                holder.whattodo.setText("Avail Deal");
            }
            else{
                holder.whattodo.setText("Not Available");
            }
            holder.offerNameTV.setVisibility(View.INVISIBLE);
            holder.userName.setVisibility(View.VISIBLE);
            holder.userName.setText(rowItem.getUsername() + " created a Deal");
            holder.userName.setTextSize(15);
        }
        else{
                Log.d("yoMeroApp","else ");
                holder.spoons.setVisibility(View.VISIBLE);
                holder.creatorDp.setVisibility(View.INVISIBLE);
                holder.userName.setVisibility(View.INVISIBLE);
                holder.couponCode.setVisibility(View.GONE);
                holder.bgroundImg.setVisibility(View.GONE);
                holder.whattodo.setText("Tap to Avail the Deal & Share");
                holder.offerNameTV.setVisibility(View.VISIBLE);
                // The header card uses the item's offer id value as its title text.
                String offerName=rowItem.getOfferId();
                Log.d("yoMeroApp","==================="+offerName+"====================");
                holder.offerNameTV.setText(offerName);
        }

        return convertView;
    }
}
