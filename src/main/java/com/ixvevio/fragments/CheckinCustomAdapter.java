/*
 * Turns a list of RestaurantOwner records into check-in cards, one per row of the
 * checkin_socialcard layout. Each inflated view keeps a ViewHolder as its tag, so recycled rows
 * skip the view lookups. A row whose owner fb id is null becomes an "Add Experience" card, and its
 * taps ask the host to choose an image. Other rows show an offer and hand offer, owner and name
 * data to permissionDialogStorageCamera on the host CheckinAction. A card tap opens RestNotFound
 * or RestFoundFinal, chosen at tap time by the shared noRestaurantOwner flag, which binding a
 * null-id row can switch off.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.restaurant.RestFoundFinal;
import com.ixvevio.restaurant.RestNotFound;
import com.ixvevio.restaurant.RestaurantOffer;
import com.ixvevio.restaurant.RestaurantOwner;

import java.util.List;

/**
 * The type parameter T is not used by any member; rows are always RestaurantOwner items taken from
 * the ArrayAdapter's list.
 */
public class CheckinCustomAdapter<T> extends ArrayAdapter<RestaurantOwner> {
    Context context;
    /**
     * Log tag, taken from the runtime class name.
     */
    String TAG = getClass().getSimpleName();
    int size;
    /**
     * noRestaurantOwner is read inside click listeners when the tap happens, not when the row is
     * bound. Clearing it later in getView therefore changes what cards that were already bound do.
     */
    Boolean noRestaurantOwner, shareExperience;

    /**
     * resourceId goes only to ArrayAdapter; getView always inflates checkin_socialcard itself. The
     * size and shareExperience values are stored, and shareExperience is only logged.
     */
    public CheckinCustomAdapter(Context context,
                                int resourceId,
                                List<RestaurantOwner> items,
                                Boolean restaurantOwner,
                                Boolean shareExperience,
                                int size) {
        super(context, resourceId, items);
        this.context = context;
        noRestaurantOwner = restaurantOwner;
        this.shareExperience = shareExperience;
        this.size = size;

    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView restaurantImage;
        TextView restaurantName, offerss;
        LinearLayout singleCard, lineLL;
        Button checkinBtn;
        TextView checkinTV;
        RelativeLayout checkinRL;
        Boolean luckyUser;
        String restFbid, offerID, ownerID, restName, pokemonImgUrl;
        /**
         * Looks up each child view once and then attaches itself to the root as its tag. The click
         * listeners in getView find this holder again by walking up from the clicked view to that
         * root. The id, name and URL fields start empty, and luckyUser starts false.
         */
        public ViewHolder(View v) {
            Log.d(TAG, "viewHolder");
            restaurantImage = (ImageView) v.findViewById(R.id.restaurantDp);
            restaurantName = (TextView) v.findViewById(R.id.restaurantName);
            offerss = (TextView) v.findViewById(R.id.offerss);
            singleCard = (LinearLayout) v.findViewById(R.id.singleCard);
            lineLL = (LinearLayout) v.findViewById(R.id.lineLL);
            checkinBtn = (Button) v.findViewById(R.id.checkinBtn);
            checkinTV = (TextView) v.findViewById(R.id.checkinTV);
            checkinRL = (RelativeLayout) v.findViewById(R.id.checkinRL);
            restFbid = "";
            offerID = "";
            ownerID = "";
            restName = "";
            luckyUser = false;
            pokemonImgUrl = "";

            v.setTag(this);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RestaurantOwner rowItem = getItem(position);
        final ViewHolder holder;

        // A new view is inflated only when the list has no recycled view to offer; otherwise the
        // holder comes back from the tag set in the ViewHolder constructor.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the card's root layout params from XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.checkin_socialcard, null);

            /*passing the view to the view holder*/
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Lucky-user state and the image URL are copied onto the holder on every bind, so a
        // recycled holder never keeps the previous row's values.
        holder.luckyUser = rowItem.getLuckyUser();
        holder.pokemonImgUrl = rowItem.getPokemonImgUrl();

        Log.d(TAG , "86 lucky user: " + holder.luckyUser);
        Log.d(TAG , "91 lucky user: " + holder.pokemonImgUrl);

        Log.d(TAG, "rowanq, list: "+rowItem.toString());

        // Built for every row, but it is only read by the RestFoundFinal listener below, which
        // captures it.
        String countUrl = AppController.getInstance().getString(R.string.ixvevio_domain)+
                "/api/v1/restaurant/owner/checkinuser?restOwnerFbId=" + rowItem.getRestaurantOwnerFbId();

        // Reset on each bind because a recycled view may still carry GONE from an earlier null-id
        // row.
        holder.offerss.setVisibility(View.VISIBLE);

        // A null owner fb id marks the "Add Experience" card: the offer text and line section are
        // hidden and the button shows the gallery drawable instead of cam_add.
        if(rowItem.getRestaurantOwnerFbId()==null ) {
            holder.offerss.setVisibility(View.GONE);
            holder.lineLL.setVisibility(View.GONE);
            holder.checkinTV.setText("Add Experience");
            // View.setBackground exists only from API 16; older devices need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                holder.checkinBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gallery));
            } else {
                holder.checkinBtn.setBackground(context.getResources().getDrawable(R.drawable.gallery));
            }
        }

        else {
            if (Build.VERSION.SDK_INT < 16) {
                holder.checkinBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cam_add));
            } else {
                holder.checkinBtn.setBackground(context.getResources().getDrawable(R.drawable.cam_add));
            }
        }

        // Taps on the check-in area ask the host to choose an image for a null-id row. Otherwise,
        // while noRestaurantOwner is set, they ask for storage permission, and when it is clear
        // they pass the row's data on for a camera capture.
        holder.checkinRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowItem.getRestaurantOwnerFbId()==null){
                    ((CheckinAction) context).imageChoose();
                }
                else if (context instanceof CheckinAction) {
                    if (noRestaurantOwner) {
                        ((CheckinAction) context).permissionDialogStorage();
                    } else {
                        // checkinRL must sit exactly two levels below the card root that holds the
                        // ViewHolder tag. If the layout nesting changes, the cast or getTag call
                        // here no longer reaches the holder.
                        View mainView= (View) v.getParent().getParent();
                        Log.d("HolderrrrCheck", v.getParent().getParent().toString());
                        ViewHolder holderr = (ViewHolder)mainView.getTag();

                        // The offer is picked with the row's list position, not a separate offer
                        // index. Row 3, for example, reads offer 3 of its owner's offer list, so
                        // that list must hold at least position + 1 entries.
                        holderr.offerID = rowItem.getRestaurantOffers().get(position).getId();
                        holderr.ownerID = rowItem.getId();
                        holderr.restName = rowItem.getName();
                        holderr.luckyUser = rowItem.getLuckyUser();
                        holderr.pokemonImgUrl = rowItem.getPokemonImgUrl();
                        Log.d("Holder value",""+holderr.offerID+"\n"+holderr.ownerID+"\n"+holderr.restName+"\n"+holderr.luckyUser);
                        ((CheckinAction) context).permissionDialogStorageCamera(holderr.offerID,holderr.ownerID,holderr.restName, holderr.luckyUser, holderr.pokemonImgUrl);
                    }
                }
            }

        });

        // Unlike the check-in area, the label skips the noRestaurantOwner check and always goes
        // straight to the camera-permission call for non-null rows.
        holder.checkinTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowItem.getRestaurantOwnerFbId()==null){
                    ((CheckinAction) context).imageChoose();
                }
                else if (context instanceof CheckinAction) {
                    // checkinTV is one level deeper than checkinRL, so three getParent calls are
                    // needed to reach the root carrying the tag.
                    View mainView= (View) v.getParent().getParent().getParent();
                    Log.d("HolderrrrCheck", v.getParent().getParent().getParent().toString());
                    ViewHolder holderr = (ViewHolder)mainView.getTag();

                    holderr.offerID = rowItem.getRestaurantOffers().get(position).getId();
                    holderr.ownerID = rowItem.getId();
                    holderr.restName = rowItem.getName();
                    holderr.luckyUser = rowItem.getLuckyUser();
                    holderr.pokemonImgUrl = rowItem.getPokemonImgUrl();
                    Log.d("Holder value",""+holderr.offerID+"\n"+holderr.ownerID+"\n"+holderr.restName);
                    ((CheckinAction) context).permissionDialogStorageCamera(holderr.offerID,holderr.ownerID,holderr.restName, holderr.luckyUser, holderr.pokemonImgUrl);
                }
            }
        });

        // Same behaviour as the label: for rows with an owner id, the holder is filled and its
        // values are passed to permissionDialogStorageCamera.
        holder.checkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowItem.getRestaurantOwnerFbId()==null){
                    ((CheckinAction) context).imageChoose();
                }
                else if (context instanceof CheckinAction) {
                    // Also three levels up; the button and the label share the same nesting under
                    // the card root.
                    View mainView= (View) v.getParent().getParent().getParent();
                    Log.d("HolderrrrCheck", v.getParent().getParent().getParent().toString());
                    ViewHolder holderr = (ViewHolder)mainView.getTag();

                    holderr.offerID = rowItem.getRestaurantOffers().get(position).getId();
                    holderr.ownerID = rowItem.getId();
                    holderr.restName = rowItem.getName();
                    holderr.luckyUser = rowItem.getLuckyUser();
                    holderr.pokemonImgUrl = rowItem.getPokemonImgUrl();
                    Log.d("Holder value",""+holderr.offerID+"\n"+holderr.ownerID+"\n"+holderr.restName);
                    ((CheckinAction) context).permissionDialogStorageCamera(holderr.offerID,holderr.ownerID,holderr.restName, holderr.luckyUser, holderr.pokemonImgUrl);
                }
            }
        });

        Log.d(TAG, "ownerid: " + rowItem.getRestaurantOwnerFbId() );
        // Null-id rows always open RestNotFound on a card tap, whichever way the flag is set.
        // Binding one while the flag is true also clears the shared flag.
        if (rowItem.getRestaurantOwnerFbId()==null) {
            Log.d(TAG, "182 noRestaurantOwner: "+ noRestaurantOwner);
            holder.checkinBtn.setVisibility(View.VISIBLE);
            if (noRestaurantOwner) {
                // Clearing the field here affects every listener that reads it later. Once a
                // null-id row has been bound, card taps on owner rows open RestFoundFinal, and
                // check-in taps ask for the camera.
                noRestaurantOwner = false;
                Log.d(TAG, "185 noRestaurantOwner");
                holder.singleCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d(TAG, "190, " + shareExperience);
                        Intent intent = new Intent(context, RestNotFound.class);
                        intent.putExtra("hideDialog", "fromRestFoundMain");
                        context.startActivity(intent);
                    }
                });
            } else {
                Log.d(TAG, "196 noRestaurantOwner");
                holder.singleCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "208, "+ shareExperience);
                        Intent intent = new Intent(context, RestNotFound.class);
                        intent.putExtra("hideDialog", "fromRestFoundMain");
                        context.startActivity(intent);
                    }
                });

            }
        } else {
            Log.d(TAG, "206 noRestaurantOwner");
            holder.checkinBtn.setVisibility(View.VISIBLE);
            // The destination is chosen when the tap happens, by the current value of
            // noRestaurantOwner.
            holder.singleCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noRestaurantOwner) {
                        Log.d(TAG, "212 noRestaurantOwner");
                        Intent intent = new Intent(context, RestNotFound.class);
                        intent.putExtra("hideDialog", "fromRestFoundMain");
                        context.startActivity(intent);
                    } else {
                        Log.d(TAG, "217 noRestaurantOwner");
                        Intent intent = new Intent(context, RestFoundFinal.class);
                        // countUrl carries the owner fb id as a query parameter. For example, id
                        // 123 gives
                        // "<ixvevio_domain>/api/v1/restaurant/owner/checkinuser?restOwnerFbId=123".
                        intent.putExtra("url",countUrl);
                        // The extras read offer data by position, so the same offer-list size rule
                        // as in the check-in listeners applies here.
                        Log.d(TAG, "offerID: " + rowItem.getRestaurantOffers().get(position).getId());
                        intent.putExtra("ownerID",rowItem.getId());
                        intent.putExtra("restFbID", rowItem.getRestaurantOwnerFbId());
                        intent.putExtra("restName",rowItem.getName());
                        intent.putExtra("likesCount",rowItem.getLikescount());
                        intent.putExtra("checkinCount",rowItem.getCheckedinusercount());
                        intent.putExtra("luckyUser",rowItem.getLuckyUser());
                        intent.putExtra("pokemonImgUrl",rowItem.getPokemonImgUrl());
                        intent.putExtra("address",rowItem.getAddress());
                        intent.putExtra("offerText", rowItem.getRestaurantOffers().get(position).getOfferText());
                        intent.putExtra("offerID",rowItem.getRestaurantOffers().get(position).getId());
                        intent.putExtra("restimgeurl",rowItem.restaurantOwnerImageUrl);

                        context.startActivity(intent);
                    }
                }
            });
        }
        // Kept on the holder so the fallback image URL below can be built from it.
        holder.restFbid = rowItem.getRestaurantOwnerFbId();
        Log.d(TAG,"\nowerId: "+holder.restFbid);
        Log.d(TAG, "\nname: "+rowItem.getName());
        Log.d("hahaha","\n\nowner url : "+rowItem.getRestaurantOwnerImageUrl());
        String imageurl;

        // The owner's own image URL is used unless it is null or contains the text "null"
        // anywhere. In either of those cases a Graph picture URL is built from the fb id, asking
        // for a 200 by 200 square image.
        if(rowItem.getRestaurantOwnerImageUrl()!=null){
            if (!rowItem.getRestaurantOwnerImageUrl().contains("null")) {
                Log.d("hahaha","\nowerId: "+rowItem.getRestaurantOwnerFbId());
                Log.d("hahaha","imageurl if"+rowItem.getRestaurantOwnerImageUrl());
                imageurl=rowItem.getRestaurantOwnerImageUrl();
            }else {
                imageurl = "http://graph.facebook.com/" + holder.restFbid + "/picture?type=square&height=200&width=200";
            }
        }
        else {
            Log.d(TAG, "ownerfbid "+holder.restFbid);
            imageurl = "http://graph.facebook.com/" + holder.restFbid + "/picture?type=square&height=200&width=200";
        }

        // Glide loads the image into the holder's ImageView asynchronously. DiskCacheStrategy.ALL
        // caches both the source and the resized image on disk.
        Glide.with(context).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.restaurantImage);
        Log.d(TAG, "rowanq, 257" + rowItem.name + "+\n size: "+rowItem.getRestaurantOffers());
        // When the offer list is null the offer text is left as it was, which on a recycled view
        // may be the previous row's text.
        if(rowItem.getRestaurantOffers() != null){
            Log.d(TAG, "258 rowanq: " + position);
            holder.offerss.setText(rowItem.getRestaurantOffers().get(position).getOfferText());
        }
        holder.restaurantName.setText(rowItem.getName());

        // The same convertView is returned, whether it was freshly inflated or recycled, with all
        // listeners replaced for this row.
        return convertView;
    }

}
