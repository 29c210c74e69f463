/*
 * Shows each RestaurantOwner as a search card with its name, latest offer text and an image, and
 * routes taps either to the selfie upload screen or to the owner's timeline. getView picks the
 * image source, sorts the owner's offers newest first to choose the one shown, replaces
 * underscores in the name and address, and stores these values in a ViewHolder tagged on the card
 * root. Each click handler reaches that root from the tapped view by a fixed number of getParent
 * calls (zero for outerLayer), reads the holder and builds an Intent. Most of the upload handlers
 * also finish the host activity. The holder and offerTxt fields are shared by all rows and
 * overwritten on every bind.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.restaurant.RestaurantOffer;
import com.ixvevio.restaurant.RestaurantOwner;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomAdapterSelfiepostEarnPlace<T> extends ArrayAdapter<RestaurantOwner> {
    Context context;
    /**
     * Holder of the row being bound, kept as a field rather than a local. It is replaced at the
     * start of every getView, so it only reflects the latest bind.
     */
    CustomAdapterSelfiepostEarnPlace<T>.ViewHolder holder;

    public CustomAdapterSelfiepostEarnPlace(Context context, int resource, List<RestaurantOwner> objects) {
        super(context, resource, objects);
        this.context = context;
        // restOwners keeps the same list reference that is handed to ArrayAdapter.
        this.restOwners = objects;
        Log.d("CAPlaces", "========== Constructor ==========");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("CAPlaces ", "counting");
        Log.d("CAPlaces ", "pos= " + position);
        RestaurantOwner rowItem;

        // The owner's name and address must be non-null, since both go through replaceAll below.
        rowItem = getItem(position);
        Log.d("CAPlaces ", "MB: " + rowItem.getName());
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.searchpostearn, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (CustomAdapterSelfiepostEarnPlace.ViewHolder) convertView.getTag();
        }
        Log.d("CAPlaces ", "holder: " + holder);


        String userfbID = rowItem.getRestaurantOwnerFbId();
        Log.d("CAPlaces ", "user fb Id: " + rowItem.getName() + "  - " + userfbID);
        // The default image is the square Facebook profile picture for the owner's id. A null or
        // empty id falls back to the last posted image.
        String imageURL = "http://graph.facebook.com/" + userfbID + "/picture?type=square&height=200&width=200";
        if (userfbID == null || userfbID.equals("")) {
            imageURL = rowItem.getLastImagePostedUrl();
        }
        List<RestaurantOffer> offers = rowItem.getRestaurantOffers();
        Log.d("CAPlaces ", "offers: " + offers);
        // newest offer first
        Comparator<RestaurantOffer> compareDate = new Comparator<RestaurantOffer>() {
            @Override
            public int compare(RestaurantOffer lhs, RestaurantOffer rhs) {
                // Comparing rhs to lhs reverses the natural order, so larger created dates come
                // first; for example, offers dated day 3, day 1 and day 5 sort to 5, 3, 1.
                return rhs.getOfferCreatedDate().compareTo(lhs.getOfferCreatedDate());
            }
        };
        if (offers != null) {
            Log.d("CAPlaces ", "sorting...");
            // Collections.sort reorders the owner's own offer list in place, so the owner keeps
            // the newest-first order after this bind.
            Collections.sort(offers, compareDate);
            Log.d("CAPlaces ", "sorting done! ");
        }
        RestaurantOffer currOffer = null;

        // When there are offers, the newest one becomes the shown offer. When there are none, the
        // image switches to the last posted image even if a Facebook id exists.
        if (offers != null && offers.size() > 0) {
            currOffer = offers.get(0);
        } else {
            imageURL = rowItem.getLastImagePostedUrl();
        }
        // A blank offer stands in for a missing one so the later reads of offer text need no null
        // check; from here on currOffer is never null.
        if (currOffer == null) {
            Log.d("CAPlaces ", "testing... !! ");
            currOffer = new RestaurantOffer();
            currOffer.setOfferText("");
        }
        holder.isregisterd = rowItem.getIsRegisteredRestaurant();

        // Double underscores are replaced first so each becomes a single space, and the remaining
        // single underscores then become spaces; "Blue__Moon_Cafe" gives "Blue Moon Cafe".
        // Replacing single underscores first would turn each "__" into two spaces.
        String name = rowItem.getName().replaceAll("__", " ").replaceAll("_", " ");
        // The address only has its double underscores replaced here; the click handlers also
        // replace single ones before sending it. It is final so the listeners below can capture
        // it.
        final String newaddress = rowItem.getAddress().replaceAll("__", " ");
        holder.addr = newaddress;
        holder.restName = name;
        holder.restfbid = rowItem.getRestaurantOwnerFbId();
        if(currOffer != null){
            // offerTxt is an adapter-wide field, set from the chosen offer on every bind and read
            // just below to fill the offer label.
            offerTxt = currOffer.getOfferText();
            holder.restoffer = currOffer.getOfferText();
        }

        Log.d("CAPlaces ", "reading values.. ");
        Glide.with(context).load(imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img);
        // Center crop fills the image view and trims whatever overflows, instead of letterboxing.
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Html.fromHtml renders the name in bold, and any markup already in the name is
        // interpreted too.
        holder.name.setText(Html.fromHtml("<b>" + name + "</b>"));

        // Empty or missing offer text clears the label, so a recycled card does not keep the
        // previous row's offer.
        if (offerTxt == null || offerTxt.equals("")) {
            holder.offer.setText("");
        } else {
            holder.offer.setText("Offer: " + offerTxt);
        }
        Log.d("CAPlaces ", "name: " + name + "   addr: " + rowItem.getAddress());
        // This overwrites the cleaned address set above with the raw one. The handlers take the
        // address from the captured newaddress rather than from the holder.
        holder.addr = rowItem.getAddress();
        Log.d("CAPlaces ", "read values....! ");

        // outerLayer must be the card root itself, because the holder is read straight from its
        // tag. Finishing the host after starting the upload screen requires context to be an
        // Activity.
        holder.outerLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAdapterSelfiepostEarnPlace<T>.ViewHolder vh = (CustomAdapterSelfiepostEarnPlace<T>.ViewHolder) v.getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregisterd = vh.isregisterd;

                // Only the name and the owner's id go to the upload screen, under the keys
                // restname and ownerfbid.
                Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                intent.putExtra("restname", restName);
                intent.putExtra("ownerfbid", restfbid);
                v.getContext().startActivity(intent);
                ((Activity) context).finish();
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name label sits four levels below the tagged root, so four getParent calls
                // are needed to reach the holder; a change in layout nesting breaks this lookup.
                View current = (View) v.getParent().getParent().getParent().getParent();
                ViewHolder vh = (ViewHolder) current.getTag();

                String restName = vh.restName;

                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;

                // The timeline intent carries name, id, offer, cleaned address and the Boolean
                // registration flag.
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                v.getContext().startActivity(intent);
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image sits two levels below the tagged root.
                View current = (View) v.getParent().getParent();
                ViewHolder vh = (ViewHolder) current.getTag();

                String restName = vh.restName;

                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;

                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                v.getContext().startActivity(intent);
            }
        });
        holder.offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer label sits five levels below the tagged root.
                CustomAdapterSelfiepostEarnPlace<T>.ViewHolder vh = (CustomAdapterSelfiepostEarnPlace<T>.ViewHolder) ((View) v.getParent().getParent().getParent().getParent().getParent()).getTag();
                String restName = vh.restName;
                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregisterd = vh.isregisterd;

                Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                intent.putExtra("restname", restName);
                intent.putExtra("ownerfbid", restfbid);
                v.getContext().startActivity(intent);
                ((Activity) context).finish();
            }
        });

        holder.outerCardLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                    // outerCardLayer is a direct child of the tagged root.
                    ViewHolder vh = (ViewHolder) ((View) v.getParent()).getTag();
                    String restName = vh.restName;
                    String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                    String restfbid = vh.restfbid;
                    String restoffer = vh.restoffer;
                    Boolean isregisterd = vh.isregisterd;

                    Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                    intent.putExtra("restname", restName);
                    intent.putExtra("ownerfbid", restfbid);
                    v.getContext().startActivity(intent);
                    ((Activity) context).finish();


            }
        });

        holder.titleLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The title layer sits three levels below the tagged root.
                CustomAdapterSelfiepostEarnPlace<T>.ViewHolder vh = (CustomAdapterSelfiepostEarnPlace<T>.ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                String restName = vh.restName;
                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregisterd = vh.isregisterd;

                Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                intent.putExtra("restname", restName);
                intent.putExtra("ownerfbid", restfbid);
                v.getContext().startActivity(intent);
                ((Activity) context).finish();

            }
        });
        holder.detailedDescLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The description layer also sits three levels below the tagged root.
                CustomAdapterSelfiepostEarnPlace<T>.ViewHolder vh = (CustomAdapterSelfiepostEarnPlace<T>.ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                String restName = vh.restName;
                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregisterd = vh.isregisterd;

                Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                intent.putExtra("restname", restName);
                intent.putExtra("ownerfbid", restfbid);
                v.getContext().startActivity(intent);
                ((Activity) context).finish();

            }
        });
        holder.detailedDescTextLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Four levels deep. Unlike the other upload handlers, this one leaves the host
                // activity running.
                CustomAdapterSelfiepostEarnPlace<T>.ViewHolder vh = (CustomAdapterSelfiepostEarnPlace<T>.ViewHolder) ((View) v.getParent().getParent().getParent().getParent()).getTag();
                String restName = vh.restName;
                String addr = newaddress.replaceAll("__", " ").replaceAll("_", " ");
                String restoffer = vh.restoffer;
                String restfbid = vh.restfbid;
                Boolean isregisterd = vh.isregisterd;

                Intent intent = new Intent(getContext(), SelfiePostEarnImageUpload.class);
                intent.putExtra("restname", restName);
                intent.putExtra("ownerfbid", restfbid);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Looked up once per inflated card. getView then refreshes only the text, the image and the
     * string and Boolean fields on it.
     */
    private class ViewHolder {
        TextView name;
        TextView offer;
        TextView taptocreate;
        ImageView img;
        View usrImgBtn;
        View extraView3;
        View extraView5;
        RelativeLayout outerLayer;
        int pos;
        String addr;
        String restName;
        String restfbid;
        String restoffer;
        Boolean isregisterd;
        LinearLayout outerCardLayer;
        LinearLayout titleLayer;
        LinearLayout detailedDescLayer;
        LinearLayout detailedDescTextLayer;
        LinearLayout prodDescLayer;

        public ViewHolder(View v) {

            Log.d("CAPlaces ", "view Holder # ");
            img = (ImageView) v.findViewById(R.id.prodImgBtn);
            name = (TextView) v.findViewById(R.id.prodTitle);
            offer = (TextView) v.findViewById(R.id.userName);

            taptocreate = (TextView) v.findViewById(R.id.prodOffrDesc);
            usrImgBtn = v.findViewById(R.id.usrImgBtn);
            outerLayer = (RelativeLayout) v.findViewById(R.id.outerLayer);
            // The tap hint and the hidden user button are set only here, at inflation, because
            // getView never changes them; a recycled card keeps them.
            taptocreate.setText("Tap here to post selfie and earn");
            taptocreate.setVisibility(View.VISIBLE);
            usrImgBtn.setVisibility(View.GONE);
            pos = 0;

            outerCardLayer = (LinearLayout) v.findViewById(R.id.outerCardLayer);
            titleLayer = (LinearLayout) v.findViewById(R.id.titleLayer);
            detailedDescLayer = (LinearLayout) v.findViewById(R.id.detailedDescLayer);
            detailedDescTextLayer = (LinearLayout) v.findViewById(R.id.detailedDescTextLayer);
            prodDescLayer = (LinearLayout) v.findViewById(R.id.prodDescLayer);


            // isregisterd stays null until the first bind, unlike these strings, which start
            // empty.
            addr = "";
            restName = "";
            restfbid = "";
            restoffer = "";
            v.setTag(this);
        }
    }

    /**
     * Offer text of the most recent bind, shared by all rows.
     */
    String offerTxt;
    private List<RestaurantOwner> restOwners;
}
