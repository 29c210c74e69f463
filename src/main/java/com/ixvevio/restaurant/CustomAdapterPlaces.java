/*
 * Binds RestaurantOwner items to restaurant cards in a list. getView inflates a card or reuses a
 * recycled one, whose ViewHolder is stored as the root view's tag. It then fills the name, offer
 * text, round avatar and an optional strip of experience images. The holder also keeps per-row
 * values (name, Fb id, offer, image URL, registered flag). Click listeners on the card's sub-views
 * climb parents to the tagged root, read those values and start RestaurantOwnerTimeline with them.
 * The static offerTxt and imageURL fields and the holder field are reassigned on every getView
 * call, so they hold the last bound row's values.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * The Class CustomAdapterPlaces.
 *
 * @param <T> the generic type
 */
public class CustomAdapterPlaces<T> extends ArrayAdapter<RestaurantOwner> {
    /**
     * The log tag.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * The context.
     */
    Context context;
    /**
     * The offer txt.
     */
    public static String offerTxt;
    /**
     * The image url.
     */
    public static String imageURL;
    /**
     * The holder.
     */
    CustomAdapterPlaces<T>.ViewHolder holder;


    /**
     * Instantiates a new custom adapter places.
     *
     * @param context  the context
     * @param textViewResourceId the text view resource id
     * @param objects  the objects
     */
    public CustomAdapterPlaces(Context context, int textViewResourceId, List<RestaurantOwner> objects) {
        // The list passed to ArrayAdapter backs getItem(position). The resource id goes to
        // ArrayAdapter too, but getView below inflates its own card layout instead.
        super(context, textViewResourceId, objects);
        // Kept for inflating, Glide loads, the SearchPlaces check in ViewHolder and the
        // attach-place callback.
        this.context = context;
        Log.d(TAG, "========== Constructor ==========");
    }


    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get data item for this position
        RestaurantOwner rowItem = getItem(position);


        // check to see if we can reuse previously inflated & cached view
        if (convertView == null) {

            // A card is inflated only when there is no recycled view. The ViewHolder constructor
            // tags the new root with itself, and both the reuse branch and every click listener
            // below depend on that tag.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.product_trending_card_places, null);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled card already carries the holder set by its constructor, so no
            // findViewById lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        String userfbID = rowItem.getRestaurantOwnerFbId();

        if (userfbID == null || userfbID.equals("")) {
            imageURL = rowItem.getLastImagePostedUrl();
        }

        //Restaurant Offer Code. Picks the most recent offer if available
        List<RestaurantOffer> offers = rowItem.getRestaurantOffers();
        // Orders offers newest first by swapping the operands. If A was created before B,
        // compare(A, B) returns B.compareTo(A) > 0, so B sorts ahead and offers.get(0) is the
        // latest.
        Comparator<RestaurantOffer> compareDate = new Comparator<RestaurantOffer>() {
            @Override
            public int compare(final RestaurantOffer lhs, final RestaurantOffer rhs) {
                return rhs.getOfferCreatedDate().compareTo(lhs.getOfferCreatedDate());
            }
        };
        if (offers != null) {
            // Collections.sort reorders, in place, the list object the getter returned.
            Collections.sort(offers, compareDate);
        }


        holder.imagesArray = rowItem.getRestaurantExperience();
        // The strip appears only for a non-null array with more than two entries. Every other case
        // sets it to GONE, so a recycled card never shows the previous row's images.
        if (rowItem.getRestaurantExperience() != null && !(rowItem.getRestaurantExperience()).equals("null")) {
            try {
                if ((holder.imagesArray).length() > 2) {
                    holder.horizontalScrollView.setVisibility(View.VISIBLE);
                    // Clears thumbnails added when this recycled view was bound to another row;
                    // otherwise they would accumulate.
                    holder.imagesLayout.removeAllViews();
                    // Width and height both come from dpToPx(70), so each thumbnail is a 70 dp
                    // square. The one params object is shared by every image and the "+more"
                    // button, and its 2 margins are raw pixels.
                    int imageSize = dpToPx(70);
                    int margin = dpToPx(70);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, imageSize);
                    params.setMargins(2, 0, 2, 0);
                    // One ImageView per array entry. Each entry object is handed to Glide as-is
                    // and center-cropped, and ALL caches both source and transformed data on disk.
                    for (int i = 0; i < (holder.imagesArray).length(); i++) {
                        ImageView image = new ImageView(context);
                        Glide.with(context).load((holder.imagesArray).get(i))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(image);
                        image.setLayoutParams(params);
                        holder.imagesLayout.addView(image);
                    }
                    // With more than 14 entries, all images are still added and a "+more" button
                    // is appended after them. The button has no click listener here.
                    if ((holder.imagesArray).length() > 14) {
                        Button moreButton = new Button(context);
                        moreButton.setText("+more");
                        // COMPLEX_UNIT_PX makes this 16 physical pixels, not 16 sp.
                        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
                        moreButton.setTextColor(Color.parseColor("#a29caa"));
                        moreButton.setLayoutParams(params);
                        moreButton.setBackgroundColor(Color.WHITE);
                        holder.imagesLayout.addView(moreButton);
                    }
                } else {
                    holder.horizontalScrollView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception, including a JSONException from get, is only printed. The strip
                // keeps whatever visibility and children it had reached.
                e.printStackTrace();
            }
        } else {
            holder.horizontalScrollView.setVisibility(View.GONE);
        }


        // With at least one offer, the avatar is the owner image URL, or, when that is null, a
        // square 200x200 picture URL built from the Fb id. In that null case restImageUrl takes
        // the last posted image instead. Without offers, both use the last posted image.
        RestaurantOffer currOffer = null;
        // Getting image url of owner using facebook id if imageurl is null
        if (offers != null && offers.size() > 0) {
            currOffer = offers.get(0);
            if (rowItem.getRestaurantOwnerImageUrl() == null) {
                imageURL = "http://graph.facebook.com/" + rowItem.getRestaurantOwnerFbId() + "/picture?type=square&height=200&width=200";
                holder.restImageUrl = rowItem.getLastImagePostedUrl();
            } else {
                imageURL = rowItem.getRestaurantOwnerImageUrl();
                holder.restImageUrl = rowItem.getRestaurantOwnerImageUrl();
            }
        } else {
            imageURL = rowItem.getLastImagePostedUrl();
            holder.restImageUrl = rowItem.getLastImagePostedUrl();
        }

        // A placeholder offer with empty text makes the offer text "" rather than null below. From
        // here on, currOffer is never null.
        if (currOffer == null) {
            currOffer = new RestaurantOffer();
            currOffer.setOfferText("");
        }

        holder.isregisterd = rowItem.getIsRegisteredRestaurant();
        String name = rowItem.getName();
        // Double underscores are replaced before single ones. "Cafe__Roma_Bar" becomes "Cafe
        // Roma_Bar", then "Cafe Roma Bar", each gap one space. The address gets only the
        // double-underscore pass. A null name or address throws NullPointerException here.
        name = name.replaceAll("__", " ");
        name = name.replaceAll("_", " ");
        String address = rowItem.getAddress();
        address = address.replaceAll("__", " ");
        // Final so the listeners can capture it. They all send this captured address, not
        // holder.addr.
        final String newaddress = address;
        holder.addr = newaddress;
        holder.restName = name;
        holder.restfbid = rowItem.getRestaurantOwnerFbId();
        if (currOffer != null) {
            // offerTxt is static, so it is shared by every adapter instance and ends up holding
            // the last bound row's offer.
            offerTxt = currOffer.getOfferText();
            holder.restoffer = currOffer.getOfferText();
        }

        Glide.with(context).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundImageTransform(context)).into(holder.img);
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.name.setText(Html.fromHtml("<b>" + name + "</b>"));
        // The "Offer: " prefix appears only for non-empty text. Otherwise the field is cleared so
        // a recycled card doesn't keep an earlier row's offer.
        if (offerTxt != null && !offerTxt.equals(""))
            holder.offer.setText("Offer: " + offerTxt);
        else
            holder.offer.setText("");
        // Overwrites the underscore-cleaned value set above with the raw address. No listener here
        // reads holder.addr.
        holder.addr = rowItem.getAddress();

        // Reads the clicked view's own tag, so this relies on outerLayer being the inflated root
        // that the ViewHolder constructor tagged.
        holder.outerLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = (ViewHolder) v.getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                String imageurl = vh.restImageUrl;
                // The same six extra keys are set in every card listener. The intent is built from
                // the adapter's context, but started from the clicked view's context.
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);

                v.getContext().startActivity(intent);
            }
        });
        // A view keeps a single OnClickListener, so this empty one is replaced by the listener set
        // on holder.name further down.
        holder.name.setOnClickListener(new View.OnClickListener() { //Text NAME
            @Override
            public void onClick(View categoryButton) {
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() { //IMAGE
            @Override
            public void onClick(View categoryButton) {
                // Two getParent calls must lead from the image to the tagged root. Changing the
                // card layout's nesting requires changing this climb, and likewise the depths in
                // the other listeners.
                ViewHolder vh = (ViewHolder)
                        ((View)
                                categoryButton.getParent()
                                        .getParent())
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String imageurl = vh.restImageUrl;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);


                (categoryButton.getContext()).startActivity(intent);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() { //TEXT
            @Override
            public void onClick(View categoryButton) {
                // The name text sits four levels below the tagged root.
                ViewHolder vh = (ViewHolder)
                        ((View)
                                categoryButton.getParent()
                                        .getParent().getParent().getParent()
                        )
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                String imageurl = vh.restImageUrl;
                Boolean isregistered = vh.isregisterd;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);

                (categoryButton.getContext()).startActivity(intent);
            }
        });
        holder.offer.setOnClickListener(new View.OnClickListener() {  //OFFER
            @Override
            public void onClick(View categoryButton) {
                // The offer text sits five levels below the tagged root.
                CustomAdapterPlaces.ViewHolder vh = (CustomAdapterPlaces.ViewHolder)
                        ((View)
                                categoryButton.getParent()
                                        .getParent().getParent().getParent().getParent()
                        )
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                String imageurl = vh.restImageUrl;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                (categoryButton.getContext()).startActivity(intent);
            }
        });
        holder.outerCardLayer.setOnClickListener(new View.OnClickListener() { //OUTER
            @Override
            public void onClick(View categoryButton) {
                // outerCardLayer is expected to be a direct child of the tagged root.
                ViewHolder vh = (ViewHolder)
                        ((View) categoryButton.getParent())
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                String imageurl = vh.restImageUrl;
                Boolean isregistered = vh.isregisterd;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                (categoryButton.getContext()).startActivity(intent);
            }
        });

        holder.imagesLayout.setOnClickListener(new View.OnClickListener() { //ImagesLayout
            @Override
            public void onClick(View categoryButton) {

                // categoryButton.getParent() : That returns the LinearLayout
                // (categoryButton.getParent()).getParent() : This returns the card TOP MOST VIEW.....and now we are getting the TAG for this parent view and then getting the values for the intent.
                View cardTopMostView = (View) (categoryButton.getParent()).getParent();
                // imagesLayout is two levels below the root, per the note above. Clicks on the
                // thumbnails themselves go to those child views, not here.
                ViewHolder vh = (ViewHolder) cardTopMostView.getTag();

                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                String imageurl = vh.restImageUrl;
                Boolean isregistered = vh.isregisterd;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);
                (categoryButton.getContext()).startActivity(intent);
            }
        });

        holder.titleLayer.setOnClickListener(new View.OnClickListener() { //titleLayer
            @Override
            public void onClick(View categoryButton) {
                // titleLayer sits three levels below the tagged root.
                ViewHolder vh = (ViewHolder)
                        ((View)
                                categoryButton.getParent()
                                        .getParent().getParent())
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                String imageurl = vh.restImageUrl;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);

                (categoryButton.getContext()).startActivity(intent);
            }
        });

        holder.detailedDescLayer.setOnClickListener(new View.OnClickListener() { //detailedDescLayer
            @Override
            public void onClick(View categoryButton) {
                // detailedDescLayer also climbs three levels. Its extras are the same as the other
                // listeners', only put in a different order.
                ViewHolder vh = (ViewHolder)
                        ((View) categoryButton.getParent()
                                .getParent().getParent())
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                String imageurl = vh.restImageUrl;
                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("restImageUrl", imageurl);
                intent.putExtra("isregistered", isregistered);
                (categoryButton.getContext()).startActivity(intent);
            }
        });

        holder.detailedDescTextLayer.setOnClickListener(new View.OnClickListener() { //detailedDescTextLayer
            @Override
            public void onClick(View categoryButton) {
                // detailedDescTextLayer sits four levels below the tagged root.
                ViewHolder vh = (ViewHolder)
                        ((View) categoryButton.getParent()
                                .getParent()
                                .getParent().getParent())
                                .getTag();
                String restName = vh.restName;
                String addr = newaddress;
                String restfbid = vh.restfbid;
                String restoffer = vh.restoffer;
                Boolean isregistered = vh.isregisterd;
                String imageurl = vh.restImageUrl;

                Intent intent = new Intent(getContext(), RestaurantOwnerTimeline.class);
                intent.putExtra("restname", restName);
                intent.putExtra("restfbid", restfbid);
                intent.putExtra("restoffer", restoffer);
                intent.putExtra("restAddress", addr);
                intent.putExtra("isregistered", isregistered);
                intent.putExtra("restImageUrl", imageurl);

                (categoryButton.getContext()).startActivity(intent);
            }
        });


        // attach_place is non-null only when the holder was built for a SearchPlaces context
        // opened from "Chats". There the row's values go back through returnToActivity instead of
        // opening the timeline.
        if (holder.attach_place != null) {
            holder.attach_place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attach icon is expected to be a direct child of the tagged root.
                    ViewHolder vh = (ViewHolder) (((View) v.getParent()).getTag());
                    String restName = vh.restName;
                    String addr = newaddress;
                    String restfbid = vh.restfbid;
                    String restoffer = vh.restoffer;
                    Boolean isregistered = vh.isregisterd;
                    String imageurl = vh.restImageUrl;
                    ((SearchPlaces) context).returnToActivity(restfbid, restName, restoffer, isregistered, imageurl, addr);
                }
            });
        }

        // The same view, now tagged with its holder, may be passed back later as convertView for
        // another position.
        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {

        /**
         * The img.
         */
        ImageView img;

        /**
         * The name.
         */
        TextView name;

        /**
         * The offer.
         */
        TextView offer;

        /**
         * The attach_place.
         */
        ImageView attach_place;

        /**
         * The user name view, an unused view and the user image button.
         */
        View userNameView, unusedView,
                userImageButton;

        /**
         * The outer layer
         */
        RelativeLayout outerLayer;
        LinearLayout titleLayer;
        LinearLayout detailedDescLayer;
        LinearLayout detailedDescTextLayer;
        LinearLayout prodDescLayer;
        LinearLayout outerCardLayer;
        LinearLayout imagesLayout;
        HorizontalScrollView horizontalScrollView;

        String restName;
        String addr;
        String restfbid;
        String restoffer;
        Boolean isregisterd;
        String restImageUrl;

        JSONArray imagesArray;


        /**
         * Instantiates a new view holder.
         *
         * @param v the v
         */
        public ViewHolder(View v) {

            // Each card must contain userName and usrImgBtn. Both are hidden unconditionally, and
            // a missing one would throw NullPointerException on the setVisibility calls.
            this.img = (ImageView) v.findViewById(R.id.prodImgBtn);
            this.name = (TextView) v.findViewById(R.id.prodTitle);
            this.offer = (TextView) v.findViewById(R.id.prodOffrDesc);
            this.userNameView = v.findViewById(R.id.userName);
            this.userImageButton = v.findViewById(R.id.usrImgBtn);
            this.outerLayer = (RelativeLayout) v.findViewById(R.id.outerLayer);
            this.userNameView.setVisibility(View.GONE);
            this.userImageButton.setVisibility(View.GONE);
            try {
                // getClass().equals matches SearchPlaces exactly, so a subclass won't show the
                // attach icon. A failed lookup or cast is only logged. Since this runs only at
                // inflate time, a recycled card keeps the attach state it was created with.
                if (context.getClass().equals(SearchPlaces.class) && ((SearchPlaces) context).fromActivity != null && ((SearchPlaces) context).fromActivity.equals("Chats")) {
                    this.attach_place = (ImageView) v.findViewById(R.id.attach_placecard);
                    attach_place.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: context mismatch class type");
            }
            this.outerCardLayer = (LinearLayout) v.findViewById(R.id.outerCardLayer);
            this.titleLayer = (LinearLayout) v.findViewById(R.id.titleLayer);
            this.detailedDescLayer = (LinearLayout) v.findViewById(R.id.detailedDescLayer);
            this.detailedDescTextLayer = (LinearLayout) v.findViewById(R.id.detailedDescTextLayer);
            this.prodDescLayer = (LinearLayout) v.findViewById(R.id.prodDescLayer);
            this.imagesLayout = (LinearLayout) v.findViewById(R.id.imagesLayout);
            this.horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);

            // Empty defaults keep listeners from reading null before the first bind. isregisterd
            // stays null until getView assigns it.
            this.restName = "";
            this.addr = "";
            this.restfbid = "";
            this.restoffer = "";
            this.restImageUrl = "";
            this.imagesArray = new JSONArray();

            // This tag is the link that getView's reuse branch and every click listener follow
            // back to the holder.
            v.setTag(this);

        }

    }


    /**
     * @param dp A value in dp (Device independent pixel) unit.
     *           Which we need to convert into pixels
     * @return An int value to represent Pixels equivalent to dp according to
     * device
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources()
                .getDisplayMetrics();
        // Uses the physical horizontal dpi divided by DENSITY_DEFAULT (160), not the density
        // bucket. With xdpi 320, dpToPx(70) = round(70 × 2) = 140 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Show geo loc.
     *
     * @param v        the v
     * @param restName the restaurant name
     * @param addr     the addr
     */
    private void showGeoLoc(View v, String restName, String addr) {
        // Underscores become spaces, and the query is "name, addr", URI-encoded after geo:0,0?q=.
        // For example, "Cafe_Roma" and "Main_St" give q=Cafe Roma, Main St, encoded.
        addr = addr.replaceAll("_", " ");
        restName = restName.replaceAll("_", " ");
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(restName + ", " + addr));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricting the intent to the maps package means startActivity throws
        // ActivityNotFoundException when that app is absent.
        mapIntent.setPackage("com.google.android.apps.maps");
        v.getContext().startActivity(mapIntent);
    }
}
