/*
 * Binds each UserRestaurantImageUpload to a card showing its image, creator picture, text,
 * restaurant name, date and like and interest counts, and wires taps on the card. A like or
 * interest tap finds the card's ViewHolder through the tag on the card's root view, bumps the
 * shown count and the item once, then POSTs to the server through the app's request queue, and the
 * reply disables that card's button. The holder field is shared by all rows: getView overwrites it
 * on every bind, and each like or interest handler sets it to the tapped card's holder just before
 * LikeCount or Interested copies it for the async reply. Location and restaurant-name taps open a
 * maps query, and a username tap opens a profile screen.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomAdapterRestNotFound<T> extends ArrayAdapter<UserRestaurantImageUpload>
{
    /**
     * Last like count read from the "likecount" field of a successful like reply in LikeCount.
     */
    String likeNumber;
    String rememberme;
    Boolean interestedStatus = false;
    Boolean likeStatus = false;
    Context context;
    String restName;
    String locationStr;
    String jSessionID;
    /**
     * Tag passed to VolleyLog when a like or interest request fails.
     */
    private static String TAG = CustomAdapterRestNotFound.class.getSimpleName();

    public CustomAdapterRestNotFound(Context context, int resource, List<UserRestaurantImageUpload> objects) {
        super(context, resource, objects);
        this.context = context;
        Log.d("yoHamroApp","==========Constructor==========");
    }

    // ViewHolder Class that is Instantiated in getView Method when conView == null
    ViewHolder holder;
    /**
     * Called for every visible row; it reuses convertView when given, rebinds all text and images,
     * and replaces every click listener, because a recycled card still carries the previous row's
     * values and handlers.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        Log.d("yoHamroApp","counting");
        Log.d("yoHamroApp","pos= "+ position);
        // getItem reads from the list given to the constructor, so position must lie within that
        // list.
        final UserRestaurantImageUpload rowItem = getItem(position);
        Log.d("yoHamroApp","MB: "+rowItem.getMicroBlog());
        Log.d("yoHamroApp","MB: "+rowItem.getUserName());


            // A fresh card builds a ViewHolder, which stores itself as the view's tag; a recycled
            // card gets its holder back from that tag.
            if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating with a null parent means the root's layout params from XML are not
                    // applied to this card.
                    convertView = mInflater.inflate(R.layout.listviewlayoutcard_norest_new,
                        null);
                    holder = new ViewHolder(convertView);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


            String myUrl = rowItem.getRestuarantImageUrl();
            String userfbID = rowItem.getEmail();
            // The item's email field is used as a Facebook user id to build a Graph API square
            // profile picture URL of 200 by 200 pixels.
            String userImageURL = "http://graph.facebook.com/" + userfbID + "/picture?type=square&height=200&width=200";

            // Glide caches both the original and transformed images on disk; fitCenter scales the
            // background image to fit inside the ImageView.
            Glide.with(context).load(myUrl).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(holder.bgroundImg);
            Glide.with(context).load(userImageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.creatorDp);
            holder.creatorDp.setVisibility(View.VISIBLE);
            holder.bgroundImg.setVisibility(View.VISIBLE);
            holder.microBlog.setText(rowItem.getMicroBlog());
            holder.microBlog.setVisibility(View.VISIBLE);
            // Html.fromHtml wraps the user name in bold tags, so any markup inside the name is
            // also rendered.
            holder.username.setText(Html.fromHtml("<b>" +rowItem.getUserName()+"</b>"));
            holder.restName.setText("@"+rowItem.getRestaurantName());
            holder.date.setText(rowItem.getStrDate());
            holder.myinterestedCount.setText(rowItem.getInterestedCount());
            // These values are copied into the holder because the like, location and username
            // handlers read them from the view tag rather than from rowItem.
            holder.eventID = rowItem.getEventId();
            holder.restaurantName = rowItem.getRestaurantName();
            holder.restaurantAddress = rowItem.getRestaurantAddress();
            holder.userEmail = rowItem.getEmail();
            holder.likeCount.setText(rowItem.getLikecount());
            // Each handler maps the tapped card back to its list item through pos, so it must be
            // refreshed on every bind of a recycled view.
            holder.pos= position;
            // An earlier server reply may have disabled these layouts on this recycled view, so
            // they are re-enabled for the new row.
            holder.like.setEnabled(true);
            holder.comment.setEnabled(true);
            // The heart icon shows the item's stored like state, which the like handler sets to
            // true after a first tap.
            if(rowItem.getLikestatus()) {
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                }
            else {
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }

            Log.d("meroLikeStatus","\ninterested status: "+ rowItem.interestedindeal);
            // The interest icon likewise follows the item's stored interested flag.
            if(rowItem.getInterestedindeal())
                {
                    Log.d("meroLikeStatus","\nposition: "+ position);
                    Log.d("meroLikeStatus","\nintrerestedindeal =true");
                    holder.interested.setBackgroundResource(R.drawable.interested_orange);
                }
            else
                {
                    holder.interested.setBackgroundResource(R.drawable.interested_white);
                }

        // Like tap: reads the holder from the card root three levels above the tapped view, marks
        // the heart filled, and sends the like request.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myHolderrCheck","holder like: "+ v.getParent().getParent().getParent().getParent().toString());
                // the card's root view carries the ViewHolder as its tag
                View cardTopMostView = (View) v.getParent().getParent().getParent();

                ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                holderr.heart.setBackgroundResource(R.drawable.heart_filled);
                UserRestaurantImageUpload item = getItem(holderr.pos);
                holderr.liked = true;
                int i;
                // A single space stands for no likes, so the count starts at 0; any other
                // non-numeric text makes parseInt throw NumberFormatException inside this handler.
                if(holderr.likeCount.getText().toString().equals(" "))
                    {
                        i=0;
                    }
                else
                    {
                        i = Integer.parseInt(holderr.likeCount.getText().toString());
                    }
                // Example: a shown count of "7" becomes 8, and a count of " " becomes 1.
                i=i+1;
                Integer j= new Integer(i);
                // The count and like flag change only on the first like of an item, so repeated
                // taps leave the numbers alone, but the request below is still sent on each tap.
                if(!item.getLikestatus())
                    {
                        holderr.likeCount.setText(j.toString());
                        item.setLikecount(j.toString());
                        item.setLikestatus(true);
                    }
                // The event id comes from the holder, which getView set from the item at bind
                // time.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/events/like?&eventid=" + holderr.eventID;
                Log.d("HolderCheck","[like]eventID: "+ holderr.eventID);

                cardTopMostView.setTag(holderr);
                // LikeCount copies the shared holder field, so it must point at the tapped card
                // before that call.
                holder = holderr;
                LikeCount(url);

            }
        });

        // Interest tap: mirrors the like handler, marking the interest icon orange and posting the
        // interest request for the item.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myHolderrCheck","interested comment: "+ v.getParent().getParent().getParent().getParent().toString());
                // Climbs three parents from the tapped layout to reach the view that carries the
                // ViewHolder tag.
                View commentHolder = (View) v.getParent().getParent().getParent();
                ViewHolder commentHolderr = (ViewHolder) commentHolder.getTag();
                commentHolderr.interested.setBackgroundResource(R.drawable.interested_orange);

                Log.d("AsyncLikenotFound","=== Comment ===: "+ commentHolderr.eventID);
                UserRestaurantImageUpload item = getItem(commentHolderr.pos);

                int i;
                // Unlike the like handler, a blank " " count jumps straight to 1, while a numeric
                // count such as "4" becomes 5.
                if(commentHolderr.myinterestedCount.getText().toString().equals(" ")) {
                    i=1;
                }
                else {
                    i = Integer.parseInt(commentHolderr.myinterestedCount.getText().toString());
                    i=i+1;
                }

                Integer j= new Integer(i);
                // Only the first interest in an item updates the shown count and the item's count
                // and flag.
                if(!item.getInterestedindeal())
                {
                    commentHolderr.myinterestedCount.setText(j.toString());
                    item.setInterestedCount(j.toString());
                    item.setInterestedindeal(true);
                }


                // The event id is read from the list item here, not from the holder.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/restaurantimageupload/interestedindeal?eventid=" + item.getEventId();
                commentHolder.setTag(commentHolderr);
                holder = commentHolderr;
                // The item's restaurant address is passed on so Interested can send it as a
                // request header.
                Interested(url,item.restaurantAddress);

            }
        });

        // Location tap: climbs four parents to reach the tagged view, then opens a maps search for
        // the holder's restaurant name and address.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myHolderrCheck","holder location: "+ v.getParent().getParent().getParent().getParent());
                View mapHolder = (View) v.getParent().getParent().getParent().getParent();
                ViewHolder mapHolderr = (ViewHolder) mapHolder.getTag();

                Log.d("AsyncLikenotFound","=== Maps ===: "+ mapHolderr.restaurantName+"\n"+ mapHolderr.restaurantAddress);

                // geo:0,0 with a q parameter asks the maps app to search for the encoded "name,
                // address" text instead of fixed coordinates.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ Uri.encode(mapHolderr.restaurantName+", "+   mapHolderr.restaurantAddress));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Binding the intent to the Google Maps package means startActivity throws
                // ActivityNotFoundException when that app is not installed.
                mapIntent.setPackage("com.google.android.apps.maps");
                v.getContext().startActivity(mapIntent);
            }
        });

        // This handler reads name and address from the captured rowItem, not from a view tag.
        holder.restName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AsyncLikenotFound","=== Maps Hit ===");
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ Uri.encode(rowItem.getRestaurantName()+", "+   rowItem.getRestaurantAddress()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                v.getContext().startActivity(mapIntent);
            }
        });

        // Username tap: climbs five parents to the tagged view and opens MainFragmentProfile for
        // that card's user.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("myHolderrCheck","holder username: "+ v.getParent().getParent().getParent().getParent().getParent().toString());
                View cardTopMostView = (View) v.getParent().getParent().getParent().getParent().getParent();

                ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                Log.d("HolderrCheck","Holderr: "+ holderr);
                Log.d("HolderrCheck","userFbid"+holderr.userEmail);
                Intent intent = new Intent(context, MainFragmentProfile.class);
                // The profile screen receives "from" set to "restaurant" and the card's email
                // value under the "userfbid" key.
                intent.putExtra("from","restaurant");
                intent.putExtra("userfbid", holderr.userEmail );
                getContext().startActivity(intent);
            }
        });

        return convertView;
    }



    /**
     * Sends the like POST; the reply either reports an earlier like or records the like and
     * disables the tapped card's like layout.
     */
    private void LikeCount(String url) {
        // The shared holder field is copied now because the reply arrives later, when getView may
        // already have replaced it with another row's holder.
        final ViewHolder clicked = holder;


        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // Parsing first means a non-JSON reply throws and is caught below, so
                            // neither toast appears.
                            JSONObject likeObj = new JSONObject(response);
                            // Replies are told apart by substring, so any reply containing
                            // "failed" counts as an earlier like.
                            if(response.contains("failed"))
                                {
                                    Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                }
                            else
                                {
                                    // A reply containing "enable" also stores likedstatus as true
                                    // in the private "likeCheck" preferences file.
                                    if (response.contains("enable")) {
                                        SharedPreferences preferences = AppController.getContext().getSharedPreferences(
                                                "likeCheck", 0);
                                        preferences
                                                .edit()
                                                .putBoolean("likedstatus", true)
                                                .apply();


                                    }
                                    likeNumber = likeObj.getString("likecount");
                                    // This acts on the holder of the card that was clicked.
                                    clicked.like.setEnabled(false);

                                    Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
                                }

                        } catch (Exception e) {
                            // A missing "likecount" key also lands here, after any preference
                            // write has already been applied.
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }){

        };

        // The request runs asynchronously on the app-wide Volley queue, so this method returns
        // before any reply.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Sends the interest POST. A reply containing "failure" shows "Interest Accorded". Anything
     * else disables the clicked card's comment layout.
     */
    private void Interested(String url,final String address) {
        // Copied for the same reason as in LikeCount, because the reply outlives this call.
        final ViewHolder clicked = holder;


        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                            // The reply is plain text here and is not parsed as JSON.
                            if (response.contains("failure")) {
                                Toast.makeText(context, "Interest Accorded", Toast.LENGTH_SHORT).show();
                            } else {

                                clicked.comment.setEnabled(false);
                                Toast.makeText(context, "Registered for Deal", Toast.LENGTH_SHORT).show();
                            }
                    }
                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {
            // The address travels as a request header rather than as part of the URL.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Spaces are replaced by double underscores, so "12 Main St" is sent as
                // "12__Main__St".
                params.put("restaurantAddress",address.replaceAll(" ","__"));
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Finds the card's child views once per inflated card and stores per-row values the click
     * handlers need.
     */
    private class ViewHolder
    {
        TextView whattodo;
        TextView username, restName, date, microBlog, likeCount, interestedText, myinterestedCount, mylikeCount;
        Boolean liked;
        LinearLayout like, comment;
        Button interested, heart, location;
        RelativeLayout outerButton;
        ImageView bgroundImg, creatorDp;
        String eventID,userEmail,restaurantAddress,restaurantName;
        /**
         * Index of the bound item within the adapter list, set again on each bind.
         */
        int pos = 0;
        public ViewHolder(View v){
            myinterestedCount = (TextView) v.findViewById(R.id.interestedCount);
            restName = (TextView) v.findViewById(R.id.restAddress);
            date = (TextView) v.findViewById(R.id.reviewdate);
            like = (LinearLayout) v.findViewById(R.id.likeLayout);
            comment = (LinearLayout) v.findViewById(R.id.commentLayout);
            location = (Button) v.findViewById(R.id.location);
            bgroundImg = (ImageView) v.findViewById(R.id.selfieImgnorest);
            creatorDp = (ImageView) v.findViewById(R.id.offerCreatorImgnorest);
            username = (TextView) v.findViewById(R.id.detailText);
            whattodo = (TextView) v.findViewById(R.id.whatToDoTextnorest);
            microBlog = (TextView) v.findViewById(R.id.mbText);
            outerButton = (RelativeLayout) v.findViewById(R.id.offerItemLayoutnorest);
            likeCount = (TextView)v.findViewById(R.id.likecount);
            interestedText = (TextView) v.findViewById(R.id.whatToDoTextnorestleft);
            heart = (Button) v.findViewById(R.id.likeBtn);
            interested = (Button) v.findViewById(R.id.interestBtn);
            // Placeholder single-space strings until getView copies the row's values in.
            eventID = " ";
            userEmail = " ";
            restaurantAddress = " ";
            restaurantName =" ";
            liked = false;
            // Storing the holder as the root view's tag lets getView reuse it for recycled views
            // and lets the click handlers find it by walking up from the tapped view.
            v.setTag(this);
        }
    }
}
