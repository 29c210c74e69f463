/*
 * Binds a list of SocialClass rows to cards of sixteen kinds. Each row's kind comes from the
 * string-to-number table in EventType, applied by getItemViewType. getView inflates or reuses the
 * layout for that kind, wraps its subviews in a ViewHolder stored as the root's tag, fills text
 * and Glide images from the row, and attaches click listeners. Those listeners either start other
 * activities or queue Volley requests on the AppController queue. Like taps change the card at
 * once and again when the server answers, and write the server count back into the row so a later
 * rebind shows it. Fields shared by every row hold the viewer id, the like flags, the
 * friend-request events already answered, and the last restaurant URL and dialog.
 */
package com.ixvevio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.DetailView;
import com.ixvevio.R;
import com.ixvevio.UserFriends;
import com.ixvevio.UserUnknown;
import com.ixvevio.WebbDetail;
import com.ixvevio.postStory.PostedStory;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.CommentActivity;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are compared with equals or contains without null checks, so each card kind expects
 * non-null strings from the getters it reads, such as getLiked, getLikes, getCommentcount and
 * getMicroBlog. A throw anywhere during binding is caught at the end of getView, which then
 * returns the partly bound view. The adapter keeps no per-row state of its own except the answered
 * set; everything else is read from the SocialClass items or written back into them.
 */
public class SocialCustomAdapter<T> extends ArrayAdapter<SocialClass> {

    /**
     * Reassigned on every getView call to the holder of the row being bound, so after a pass it
     * points at whichever card was bound last. Binding code reads it only within the same call.
     * Click handlers that need their card later take the holder from the view tree or capture a
     * local copy instead of this field.
     */
    ViewHolder holder;
    /**
     * Used to inflate layouts, to build Toasts and to start every activity in the click handlers.
     * Intents are started without FLAG_ACTIVITY_NEW_TASK, so an activity context is expected here.
     */
    Context context;
    /**
     * Viewer id read once in the constructor. It is placed in every referral link built by the
     * offer and suggestion taps, between /public/referby/ and the query string.
     */
    String userID;
    /**
     * Adapter-wide flag read by the like responses of types 2, 6 and 7. While it is true, such a
     * response is consumed without touching the card or the row.
     */
    Boolean viasuggestion = false;
    /**
     * Raised by the like taps of types 2, 6 and 7 just before queueing, and checked by their
     * responses. Because one flag serves every card, the first response to arrive resets it. A
     * second response still pending then finds it false and leaves its card showing the locally
     * incremented count.
     */
    Boolean vialike = false;
    /**
     * Starts true and is sent as the viaSocial extra when a type-6 restaurant card opens the owner
     * timeline.
     */
    Boolean viaSocial = true;
    /**
     * Preferences file opened in the constructor; only its id key is read here.
     */
    SharedPreferences settings;
    /**
     * getClass() resolves at runtime, so a subclass would log under its own simple name.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Set each time a type-6 card builds its approval dialog. The dialog's Cancel button dismisses
     * it through this field, so it refers to the dialog most recently built.
     */
    Dialog alertDialog;
    /**
     * Shared by every restaurant-offer card. Each interest tap overwrites it before sending, and
     * the Continue button rebuilds it for its own row before use.
     */
    String url;
    // Events of the friend requests answered from this list.
    Set<String> answered = new HashSet<>();

    /**
     * resourceId is only handed to the superclass. Every card is inflated from a layout chosen per
     * kind in getView.
     */
    public SocialCustomAdapter(Context context, int resourceId,
                               List<SocialClass> items) {
        // ArrayAdapter keeps this list as its data, so getItem(position) reads from it. Changes
        // made to the list from outside need notifyDataSetChanged before the list redraws.
        super(context, resourceId, items);
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
        settings = context.getSharedPreferences("shared_facebook", 0);
        // Read once per adapter. If no id is stored, the fixed fallback string is used, and it
        // then appears in the referral links.
        userID = settings.getString("id", "123456789");
    }

    /**
     * Converts an event name to a card kind. The results must stay in 0 to 15, because
     * getViewTypeCount reports 16 kinds and ListView recycling indexes its pools by these numbers.
     */
    public static class EventType {
        /**
         * Exact, case-sensitive match. "postStory" gives 14, "friendrequestnotification" gives 3,
         * "createOffer" gives 0, and an unlisted string such as "PostStory" falls to 15. A null
         * argument makes the string switch throw NullPointerException before any case is tested.
         */
        public static int EventsValue(String events) {

            int returnValue = 0;
            Log.d("vollyed", "Product: " + events);

            // Java's string switch compares by hashCode and then equals, so two names that differ
            // only in letter case land in different cases.
            switch (events) {

                case "evSocialTrandProduct":
                    returnValue = 1;
                    break;
                case "addproductnotification":
                    returnValue = 2;
                    break;

                case "friendrequestnotification":
                    returnValue = 3;
                    break;
                case "friendresponsenotification":
                    returnValue = 4;
                    break;
                case "productBuyNotification":
                    returnValue = 5;
                    break;

                // Listed on purpose. Without this case "createOffer" would reach the default and
                // become 15, losing its card, even though 0 is also the initial value of
                // returnValue.
                case "createOffer":
                    returnValue = 0;
                    break;
                case "restaurantOffer":
                    returnValue = 6;
                    break;
                case "restaurantPost":
                    returnValue = 7;
                    break;
                case "contactFrndAdded":
                    returnValue = 8;
                    break;
                case "fbFrndAdded":
                    returnValue = 9;
                    break;
                case "fbEachFrndAdded":
                    returnValue = 10;
                    break;
                case "contactEachFrndAdded":
                    returnValue = 11;
                    break;
                case "privatetagnotification":
                    returnValue = 12;
                    break;
                case "notifyNewUserInfos":
                    returnValue = 13;
                    break;
                case "postStory":
                    returnValue = 14;
                    break;
                // No getView branch handles 15, so rows with unknown names end as the bare View
                // created at the end of getView, or as the recycled view of that kind.
                default:
                    returnValue = 15;
                    break;
            }
            return returnValue;
        }
    }

    /**
     * User events carry their real kind in a second field. A row whose notification type is
     * "evUserEvent" is classed by getEvUserEventType, every other row by its notification type.
     * For example, ("evUserEvent", "fbFrndAdded") gives 9, while ("addproductnotification",
     * anything) gives 2. getView and several click handlers call this again for the same position,
     * so the kind is recomputed from whichever item sits at that position at that moment.
     */
    @Override
    public int getItemViewType(int position) {

        // A null notification type throws here through equals, before EventsValue is reached.
        if (getItem(position).getEvProductNotificationType().equals("evUserEvent"))
            return EventType.EventsValue(getItem(position).getEvUserEventType());
        else
            return EventType.EventsValue(getItem(position).getEvProductNotificationType());
    }

    /**
     * Sixteen covers every value EventsValue returns, 0 to 15. ListView therefore keeps one
     * recycling pool per kind, and convertView always comes from a card built for the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 16;
    }

    /**
     * Chooses the branch for the row's kind. It reuses convertView when given, since ListView only
     * offers a view this method returned earlier for the same kind, so its tag is a ViewHolder
     * over the matching layout. Each branch rebinds its listeners every time, because a recycled
     * view still holds listeners that capture an earlier row and position. Images load
     * asynchronously through Glide, and network actions are queued, so getView itself returns
     * without waiting on the network.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured by the listeners below. Each handler acts on the row bound in this call until a
        // later rebind of the same view replaces that listener.
        final SocialClass rowItem = getItem(position);
        Log.d(TAG, "userID: " + userID);

        // One try covers all branches. A runtime failure in any binding step, such as an
        // out-of-range list index or a null string, skips the rest of the branch instead of
        // crashing the list.
        try {

            // Kinds 0 (createOffer) and 5 (productBuyNotification) share this product card. Within
            // it, getItemViewType is called again to choose between offer text and "Buying Now",
            // and between the create-offer and buy detail screens.
            if ((getItemViewType(position) == 0) || (getItemViewType(position) == 5)) {
                // A new root is inflated only when nothing can be recycled. The ViewHolder
                // constructor tags that root, which is what lets the else branch recover it on
                // reuse.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A null parent means the root's own layout_ attributes are not applied. The
                    // ListView supplies default LayoutParams when it adds the row.
                    convertView = mInflater.inflate(R.layout.socialcard_new, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.pos = position;
                Log.d(TAG, "liked? :" + rowItem.getLiked() + " whoo? " + rowItem.getEventFriendName());

                // Opens the friend's profile with the friend email field as the userfbid extra and
                // "social" as from. When CheckNetwork reports no connection, only a Toast appears.
                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                /***************************** Like Implementation *************************************/
                if (rowItem.getLiked().contains("true")) {
                    // The liked value is a string tested with contains. "true" disables the like
                    // button and shows the filled heart in blue; "false" shows the grey outline
                    // and re-enables the button. A value holding neither word leaves these views
                    // as the recycled card had them.
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                    holder.like.setEnabled(true);
                }

                /* View Likes People by clicking on the Likes Button */
                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The likers list is passed as its JSON text under JsonArray. hasData
                        // false tells FriendsLike that the row has no list at all.
                        Intent intent = new Intent(context, FriendsLike.class);
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Referral link built as: domain, /public/referby/, the viewer id, then
                        // ?url= with the current time in milliseconds joined to the event id. For
                        // viewer u1 and event e9 it reads …/public/referby/u1?url=<millis>-e9. A
                        // new timestamp is taken on each tap, so two taps give two different
                        // links.
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        // Kind 0 opens the create-offer detail with both discounts, the friend's
                        // name and the referral link. Kind 5 opens the plain detail with evType
                        // buyProduct and no link.
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getProductid(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "buyProduct");
                        }

                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image area repeats the text-area behaviour above, so a tap anywhere
                        // on the main product opens the same screen.
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getProductid(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        // The first suggestion slot opens the product id at index 0 of
                        // getSuggPids. The size check ignores the tap when the list is empty
                        // instead of letting get(0) throw. Slots two to four below follow the same
                        // pattern with indexes 1 to 3.
                        if (rowItem.getSuggPids().size() >0) {
                            socialDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() >1) {
                            socialDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() >2) {
                            socialDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() >3) {
                            socialDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                /* Click on the SuggestionLayout */
                holder.moreRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Suggestion.class);
                        // The more-products API URL for this row's product id goes to Suggestion
                        // as its url extra.
                        intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/moreproducts/android/mobile?ProductId=" + rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });


                /* Click on the buy button */
                holder.buy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "eventID: " + rowItem.getEventid() + "\nproductID: " + rowItem.getProductid());
                        // APIClass.Buy receives the event id and the product id. Nothing on the
                        // card changes here; a tap while offline shows a Toast instead.
                        if (CheckNetwork.isInternetAvailable(context))
                            APIClass.Buy(rowItem.getEventid(), rowItem.getProductid());
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                /* Click on the comment button */
                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        // viaAdapter is sent as the string "false", not a boolean extra. These
                        // comment taps start CommentActivity without the connectivity check that
                        // most other handlers make.
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the card's root view carries its ViewHolder as tag
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        // A local holder shadows the field, so the response callback below updates
                        // the card whose button was tapped rather than whatever row the field
                        // points at when the answer arrives.
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        // The card switches to the liked look before any request, and disabling
                        // the button blocks a second tap on this card until a rebind re-enables
                        // it.
                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        // Optimistic count. Text "4" becomes 5, while the blank " " shown for a
                        // null count, or empty text, becomes 1. Any other text goes to
                        // Integer.parseInt, which throws NumberFormatException for non-digits;
                        // that happens inside the click handler, outside getView's try.
                        int likecount = 1;
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        Log.d(TAG, "event id: " + rowItem.getEventid());
                        // The event id is appended as given, so it must already be URL-safe. The
                        // like endpoint takes it as a query parameter on a POST.
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            // The body must be a JSON object with string-readable
                                            // status and likes fields. A parse failure or a
                                            // missing key lands in the catch and leaves the
                                            // optimistic count on screen.
                                            JSONObject response = new JSONObject(server_response);
                                            // This kind clears the shared flag but applies the
                                            // result whatever the flag held, unlike kinds 2, 6 and
                                            // 7.
                                            vialike = false;
                                            String status = response.getString("status");
                                            String likes = response.getString("likes");
                                            int likecount = Integer.parseInt(likes);
                                            Log.d(TAG, "success, status: " + status);
                                            // Only the exact status "success" applies the server's
                                            // count. It is saved into the row as likes and liked
                                            // "true", so a later rebind shows the server value and
                                            // a disabled button. Any other status keeps the
                                            // optimistic count and shows "Already Liked".
                                            if (status.equals("success")) {
                                                rowItem.setLikes("" + likecount);
                                                rowItem.setLiked("true");
                                                Log.d(TAG, "success, count: " + likecount);
                                                holder.likeCount.setText("" + likecount);
                                                holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                            } else
                                                Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });
                        // The request is only queued here, and the handler returns at once. By
                        // then the card already shows the optimistic state.
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });

                /***************************** Like Implementation ends ********************************/

                String imageurl = rowItem.getImageurl();
                // Friend pictures come from the Graph picture endpoint keyed by the friend email
                // field, requested at 200 by 200 pixels.
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                // Glide is given the application context from AppController, so these loads follow
                // the application's lifetime rather than the screen's. DiskCacheStrategy.ALL keeps
                // both source and resized images on disk for later binds.
                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                // Suggestion images fill productsImg1 to productsImg5 in list order, each only
                // when the list reaches that index. A list of two therefore loads productsImg1 and
                // productsImg2 and skips the other three.
                if (rowItem.getSuggImgs().size() > 0) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg1);
                }

                if (rowItem.getSuggImgs().size() > 1) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg2);
                }

                if (rowItem.getSuggImgs().size() > 2) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(2))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg3);
                }

                if (rowItem.getSuggImgs().size() > 3) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);
                }

                if (rowItem.getSuggImgs().size() > 4) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg5);
                }

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                // Name and date are read straight from the row's public fields, not through
                // getters.
                holder.username.setText(rowItem.eventFriendName);
                holder.date.setText(rowItem.strDate);
                holder.description.setText(rowItem.getTitle());

                // Kind 0 shows the buyer discount as a percentage, so "15" reads "Got 15% offer",
                // and fills the vendor line. Kind 5 shows "Buying Now" and blanks the vendor line
                // with a single space.
                if (getItemViewType(position) == 0) {
                    holder.offerText.setText("Got " + rowItem.getBuyerDiscount() + "% offer");
                    holder.vendorID.setText(rowItem.getVendorId());
                } else {
                    holder.offerText.setText("Buying Now");
                    holder.vendorID.setText(" ");
                }

                // The status line is hidden when the micro-blog text is empty or contains the text
                // "null", so a server null sent as a string counts as no message. Otherwise it is
                // made visible again, which matters for a recycled card that had hidden it.
                if (rowItem.getMicroBlog().isEmpty() || rowItem.getMicroBlog().contains("null")) {
                    holder.statusMessage.setVisibility(View.GONE);
                } else {
                    holder.statusMessage.setVisibility(View.VISIBLE);
                    holder.statusMessage.setText(rowItem.getMicroBlog());
                }

                // A like count containing "null" is shown as one space. The like tap above reads
                // that space as zero and shows 1 after a tap.
                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                // Only the exact string "0" is blanked; any other count, including "00", is shown
                // as sent.
                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());
            } else if (getItemViewType(position) == 1) {
                // Kind 1, a trending product, uses trendscard. It binds profile, image, text and
                // add taps but no like, comment or buy controls.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.trendscard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image area opens the product detail with evType socialTrend, while
                        // the text area below goes through socialClicked instead.
                        socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "socialTrend");
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The resulting web detail URL contains no /api/v1 segment, so
                        // socialClicked opens it directly in WebbDetail without a network request.
                        socialClicked(AppController.getInstance().getString(R.string.ixvevio_domain) + "/detailview/mobile?ProductId=" + rowItem.getProductid() + "&eventId=" + rowItem.getEventid());
                    }
                });

                Log.d(TAG, "is null");
                // Trend cards take the friend's picture from the app's own /images/<friend id>.png
                // path, not from the Graph endpoint the other cards use.
                String temp = AppController.getInstance().getString(R.string.ixvevio_domain) + "/images/" + rowItem.getEventFriendId() + ".png";
                Log.d(TAG, "event frnd ID" + " " + rowItem.getEventFriendId());
                Log.d(TAG, "imageurl: " + rowItem.getImageurl());
                Log.d(TAG, "frndsEmail: " + temp);
                Log.d(TAG, "name: " + rowItem.eventFriendName);
                String imageurl = rowItem.getImageurl();

                holder.add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AddActivity with the product id. When offline only a Toast
                        // appears.
                        Intent intent = new Intent(context, AddActivity.class);
                        intent.putExtra("productid", rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(temp)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                holder.username.setText(rowItem.eventFriendName);
                holder.description.setText(rowItem.getTitle());
                // A fixed label for every trend card; the title goes in the description instead.
                holder.offerText.setText("Social Trend");
            } else if (getItemViewType(position) == 2) {
                // Kind 2, a product a friend added, reuses socialcard_new. Its main button is
                // relabelled Add and opens AddActivity, and its like response is gated by the
                // shared flags.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.socialcard_new, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.productsImg1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        // Only types 0 and 5 reach the first branch, so in this type-2 branch the
                        // condition is false and the plain detail view opens. A tap is ignored
                        // when the card has no suggested product for that slot.
                        if (rowItem.getSuggPids().size() < 1) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() < 2) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() < 3) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (rowItem.getSuggPids().size() < 4) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                // Same more-products screen as the kind 0/5 card, keyed by this row's product id.
                holder.moreRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Suggestion.class);
                        intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/moreproducts/android/mobile?ProductId=" + rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsLike.class);
                        // A null likers list sends hasData false, and FriendsLike receives no
                        // JsonArray extra at all.
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                /***************************** Like Implementation *************************************/
                if (rowItem.getLiked().contains("true")) {
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.like.setEnabled(true);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }

                // Stores the list position in the holder on each bind so it follows the row now
                // shown.
                holder.pos = position;

                /* Click on the comment button */
                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // the card's root view carries its ViewHolder as tag
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        // Disabling here means a fast second tap cannot queue a second like for
                        // this card before the first answer.
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        int likecount = 1;
                        // Same parsing as the kind 0/5 card: " " or empty counts as zero, so the
                        // first like shows 1, and "9" becomes 10.
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        // Raised just before queueing. The response below applies the server count
                        // only if this flag is still set and viasuggestion is not.
                        vialike = true;
                        Log.d("VolleyCheck", "likeClicked");
                        Log.d("VolleyCheck", "event id: " + rowItem.getEventid());
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d("VolleyCheck", "onResponse: " + server_response);
                                            JSONObject response = new JSONObject(server_response);
                                            // The inner catch takes JSON errors, such as a missing
                                            // status or likes key. A non-numeric likes value
                                            // throws NumberFormatException, which only the outer
                                            // catch takes. Either way the optimistic count stays
                                            // on screen.
                                            try {
                                                // A set viasuggestion wins over vialike. The
                                                // response is then consumed and only that flag is
                                                // cleared, leaving vialike as it was.
                                                if (viasuggestion) {
                                                    viasuggestion = false;
                                                    Log.d("VolleyCheck", "viasuggestion");
                                                } else if (vialike) {
                                                    vialike = false;
                                                    Log.d("VolleyCheck", "vialike");
                                                    String status = response.getString("status");
                                                    String likes = response.getString("likes");
                                                    int likecount = Integer.parseInt(likes);
                                                    Log.d("VolleyCheck", "success, status: " + status);
                                                    // On success the row records liked "true" and the
                                                    // server count before the card is touched, so even
                                                    // if the card update fails the next bind is correct.
                                                    if (status.equals("success")) {
                                                        rowItem.setLiked("true");
                                                        rowItem.setLikes("" + likecount);
                                                        Log.d("VolleyCheck", "success, count: " + likecount);
                                                        // The holder is looked up again from v when the
                                                        // response arrives, so the update goes to whatever
                                                        // row that view shows at that moment.
                                                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                                                        Log.d("VolleyCheck", "cardTopMostView: " + cardTopMostView);
                                                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();
                                                        holder.likeCount.setText("" + likecount);
                                                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                                    } else
                                                        Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("VolleyCheck", "response outside catch" + server_response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("VolleyCheck", "Error: " + error.getMessage());
                            }
                        });
                        // Added to the app-wide queue and answered asynchronously. The card
                        // already shows the increment made above.
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });

                /* Click on the buy button */
                holder.buy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is relabelled Add further down, so here it opens AddActivity
                        // with the product id rather than calling the buy API used by kinds 0 and
                        // 5.
                        Intent intent = new Intent(context, AddActivity.class);
                        intent.putExtra("productid", rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the image and the text areas open the detail view with evType
                        // addProduct, so DetailView can tell it came from an added-product event.
                        socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "addProduct");
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "addProduct");
                    }
                });

                String imageurl = rowItem.getImageurl();
                // User picture URL built as in the other product cards, from the friend email
                // field.
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                if (rowItem.getSuggImgs().size() > 0) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg1);
                }

                if (rowItem.getSuggImgs().size() > 1) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg2);
                }

                if (rowItem.getSuggImgs().size() > 2) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(2))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg3);
                }

                if (rowItem.getSuggImgs().size() > 3) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);
                }

                if (rowItem.getSuggImgs().size() > 4) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg5);
                }

                // Only this kind relabels buyButton. Kinds 0 and 5 keep the layout's own label,
                // and since views are pooled per kind the Add text does not carry over to them.
                holder.buy.setText("Add");
                holder.username.setText(rowItem.eventFriendName);
                holder.date.setText(rowItem.strDate);
                holder.description.setText(rowItem.getTitle());
                // The category name is set in bold through Html.fromHtml, for example "Added to
                // <b>Shoes</b>". It is inserted without escaping, so a < or & in a name is read as
                // markup.
                holder.offerText.setText(Html.fromHtml("Added to  <b>" + rowItem.getCategoryname() + "</b>"));

                // A missing or "null" vendor id is blanked. Otherwise this branch does not write
                // the vendor field.
                if (rowItem.getVendorId().isEmpty() || rowItem.getVendorId().contains("null")) {
                    holder.vendorID.setText(" ");
                }

                if (rowItem.getMicroBlog().isEmpty() || rowItem.getMicroBlog().contains("null")) {
                    holder.statusMessage.setVisibility(View.GONE);
                } else {
                    holder.statusMessage.setVisibility(View.VISIBLE);
                    holder.statusMessage.setText(rowItem.getMicroBlog());
                }

                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                // Same blanking rule as the other product cards: only "0" shows as empty.
                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());

            } else if (getItemViewType(position) == 3) {
                // Kind 3, an incoming friend request, shows Accept and Reject on
                // friendsacceptrejectcard. The buttons' enabled state is recomputed from the
                // answered set at the end of the branch, so a recycled card does not keep another
                // request's disabled buttons.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Kind 4 inflates the same layout, but ListView pools the two kinds apart, so
                    // they never exchange views.
                    convertView = mInflater.inflate(R.layout.friendsacceptrejectcard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.reject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the card's root view carries its ViewHolder as tag
                        final ViewHolder holder = (ViewHolder) ((View) view.getParent().getParent()).getTag();
                        // Built before the dialog so the Yes handler only has to queue it. It
                        // captures this row's event id through rowItem.
                        final String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/friend/reject?eventid=" + rowItem.getEventid();
                        Log.d(TAG, "url: " + url);

                        // Reject asks for confirmation first. The dialog is cancelable, and No or
                        // a back press only closes it with nothing sent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The message uses the friend's name from the row, for example "Are you
                        // sure you want to Unfriend Sam?".
                        builder.setMessage("Are you sure you want to Unfriend " + rowItem.getEventFriendName()+"?")
                                .setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        // Shown before queuing as the only sign of progress. The
                                        // buttons stay enabled until a success response.
                                        Toast.makeText(context, "Please Wait!!", Toast.LENGTH_SHORT).show();
                                        // Sent as GET with the event id in the query; the response
                                        // body is treated as plain text, not JSON.
                                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET, url,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String server_response) {
                                                        try {
                                                            Log.d(TAG, "onResponse: " + server_response);
                                                            // Any response containing the text success counts,
                                                            // without JSON parsing. The event is recorded in
                                                            // answered before the buttons are disabled, so a
                                                            // rebind of this row keeps them off.
                                                            if (server_response.contains("success")) {
                                                                Toast.makeText(context, "Request has been rejected", Toast.LENGTH_SHORT).show();
                                                                answered.add(rowItem.getEventid());
                                                                holder.accept.setEnabled(false);
                                                                holder.reject.setEnabled(false);
                                                            } else {
                                                                Toast.makeText(context, "Something went wrong. Try again", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Network or server errors leave both buttons
                                                // enabled so the user can try again.
                                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                                Toast.makeText(context, "Something went wrong. Try again!!", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        // A new dialog is built for each tap and is not kept in alertDialog,
                        // unlike the restaurant approval dialog.
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

                Log.d(TAG, "email: " + rowItem.getEventFriendEmail());
                holder.accept.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the card's root view carries its ViewHolder as tag
                        final ViewHolder holder = (ViewHolder) ((View) view.getParent().getParent()).getTag();
                        Toast.makeText(context, "Please Wait!!", Toast.LENGTH_SHORT).show();
                        // The friend email and event id go into the query unencoded, so neither
                        // may contain & or # characters.
                        String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/friend/accept?friendemail=" + rowItem.getEventFriendEmail() + "&eventid=" + rowItem.getEventid();
                        Log.d(TAG, "url: " + url);
                        // Accept sends at once with no confirmation dialog, unlike Reject.
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            if (server_response.contains("success")) {
                                                Toast.makeText(context, "New Friend Added", Toast.LENGTH_SHORT).show();
                                                // The same answered set is used by accept and
                                                // reject, so answering either way disables both
                                                // buttons for this event.
                                                answered.add(rowItem.getEventid());
                                                holder.accept.setEnabled(false);
                                                holder.reject.setEnabled(false);
                                            } else {
                                                Toast.makeText(context, "Something went wrong. Try again!!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "response outside catch" + server_response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                Toast.makeText(context, "Something went wrong. Try again!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                String frndUserImg = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                // Picture source matches the product cards: the Graph endpoint keyed by the friend
                // email field.
                Glide.with(AppController.getContext())
                        .load(frndUserImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                holder.username.setText(rowItem.eventFriendName);
                holder.offerText.setText("Sent Friend Request");
                // Enabled only when this event id is absent from answered. Nothing in this class
                // removes ids from it, so an answered request stays disabled as long as this
                // adapter lives.
                holder.accept.setEnabled(!answered.contains(rowItem.getEventid()));
                holder.reject.setEnabled(!answered.contains(rowItem.getEventid()));
            } else if (getItemViewType(position) == 4) {
                // Kind 4, an accepted request, uses the kind-3 layout but hides both buttons,
                // their container and the divider. Kind-4 views are pooled apart from kind 3, so
                // the hidden views never need restoring.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.friendsacceptrejectcard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                holder.username.setText(rowItem.eventFriendName);
                holder.offerText.setText("Accepted Friend Request");
                // GONE rather than INVISIBLE so the hidden button row takes no space and the card
                // is shorter than a kind-3 card.
                holder.buttons.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.accept.setVisibility(View.GONE);
                holder.reject.setVisibility(View.GONE);

            } else if (getItemViewType(position) == 5) {
                // Binds a product-buy card on the older socialcard layout, with suggestion slots,
                // image and text taps, and no like or comment handlers.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.socialcard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Log.d(TAG, "above share onClick hit");

                holder.productsImg1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        // Each slot handler chooses between the offer and buy detail screens by
                        // calling getItemViewType at tap time and passes the suggested id at that
                        // slot's index.
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");
                        } else {
                            socialDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.moreRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Suggestion.class);
                        intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/moreproducts/android/mobile?ProductId=" + rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "buyProduct");
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the text area checks connectivity before calling socialDetailView,
                        // which makes the same check again before starting the activity.
                        if (CheckNetwork.isInternetAvailable(context))
                            socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "buyProduct");
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                // The user picture here also comes from the friend email field, on the Graph
                // endpoint.
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";
                String imageurl = rowItem.getImageurl();

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                if (rowItem.getSuggImgs().size() > 0) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg1);
                }

                if (rowItem.getSuggImgs().size() > 1) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg2);
                }

                if (rowItem.getSuggImgs().size() > 2) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(2))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg3);
                }

                if (rowItem.getSuggImgs().size() > 3) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);
                }

                if (rowItem.getSuggImgs().size() > 4) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg5);
                }

                holder.description.setText(rowItem.getTitle());
                // The status line is hidden whatever the row's micro-blog text holds.
                holder.statusMessage.setVisibility(View.GONE);
                holder.username.setText(rowItem.eventFriendName);

            } else if (getItemViewType(position) == 6) {
                // Kind 6, a restaurant offer a friend shared, uses restaurantdealcard. Its
                // interest button's label and action depend on the customer-avail flag and the
                // offer status read below.
                Log.d(TAG, "inside restaurant deal, pos: " + getItemViewType(position));
                if (convertView == null) {
                    Log.d(TAG, "convertview=null ");

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Layout for restaurant offers. Its interest button sits three parents below
                    // the root, which the handlers below depend on.
                    convertView = mInflater.inflate(R.layout.restaurantdealcard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    Log.d(TAG, "convertview!=null ");
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                /***************************** Like Implementation *************************************/
                if (rowItem.getLiked().contains("true")) {
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.like.setEnabled(true);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }

                /* View Likes People by clicking on the Likes Button */
                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsLike.class);
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image area opens the owner's timeline with the restaurant's name,
                        // offer text, address, the user's selfie as bodyImage, the coupon code,
                        // the restaurant image and viaSocial.
                        Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                        intent.putExtra("restfbid", rowItem.getRestaurantOwnerFbId());
                        intent.putExtra("restname", rowItem.getRestaurantName());
                        intent.putExtra("restoffer", rowItem.getRestaurantOfferText());
                        intent.putExtra("restAddress", rowItem.getRestaurantAddress());
                        intent.putExtra("bodyImage", rowItem.getRestaurantUserSelfieUrl());
                        intent.putExtra("couponCode", rowItem.getRestaurantCouponCode());
                        intent.putExtra("restImageUrl", rowItem.getRestImageUrl());
                        // Sent as a Boolean extra taken from the field, which starts true.
                        intent.putExtra("viaSocial",viaSocial);
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                // The text area sends the same eight extras as the image area, so both taps land
                // on an identical timeline screen.
                holder.detailtextlayoutrest.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                        intent.putExtra("restfbid", rowItem.getRestaurantOwnerFbId());
                        intent.putExtra("restname", rowItem.getRestaurantName());
                        intent.putExtra("restoffer", rowItem.getRestaurantOfferText());
                        intent.putExtra("restAddress", rowItem.getRestaurantAddress());
                        intent.putExtra("bodyImage", rowItem.getRestaurantUserSelfieUrl());
                        intent.putExtra("couponCode", rowItem.getRestaurantCouponCode());
                        intent.putExtra("restImageUrl", rowItem.getRestImageUrl());
                        intent.putExtra("viaSocial",viaSocial);
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                if (rowItem.getCutomeravailoffer() && rowItem.getRestaurantofferstatus().equals("pending")) {
                    holder.interest.setText("Approve");
                } else {
                    holder.interest.setText("I'm Interested");
                }

                // Runs after the label choice, so status "approved" overrides it with "Offer
                // Approved" and a disabled button. Any other status re-enables the button, undoing
                // a disabled state left by a recycled card.
                if (rowItem.getRestaurantofferstatus().equals("approved")) {
                    holder.interest.setText("Offer Approved");
                    holder.interest.setEnabled(false);
                } else {
                    holder.interest.setEnabled(true);
                }

                holder.interest.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The ViewHolder is taken three parents above the button, so moving the
                        // button to another nesting depth in restaurantdealcard breaks this cast.
                        View cardTopMostView = (View) view.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        // Cleared first; both paths below assign it again before any request is
                        // built.
                        url = "";
                        Log.d("Is cutomerAvail", " value " + rowItem.getCutomeravailoffer());
                        // With the customer flag set, the tap approves the user's offer after a
                        // confirmation dialog. Otherwise it registers interest at once with no
                        // dialog.
                        if (rowItem.getCutomeravailoffer()) {
                            // Assigned before the dialog opens, though the Continue handler builds
                            // the same value again before sending.
                            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/approveOfferForUser?postedeventId=" + rowItem.getPostedEventId() + "&confirmation_status=approved";
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Approval Confirmation");
                            builder.setMessage("Deal to be approved by Restaurant Management or offer void");
                            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Rebuilt here because the url field is shared across cards
                                    // and may have been overwritten by another card's tap while
                                    // this dialog was open.
                                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/approveOfferForUser?postedeventId=" + rowItem.getPostedEventId() + "&confirmation_status=approved";
                                    // The label changes as soon as Continue is pressed. The
                                    // response below only toggles the button's enabled state and
                                    // shows a Toast.
                                    holder.interest.setText("Offer Approved");

                                    IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String server_response) {
                                                    try {
                                                        Log.d(TAG, "onResponse: " + server_response);
                                                        if (server_response.contains("success")) {
                                                            // Re-reads the flag at response time. True disables
                                                            // the button with "Offer Approved"; false keeps it
                                                            // enabled with "Interest Accorded".
                                                            if (rowItem.getCutomeravailoffer()) {
                                                                holder.interest.setEnabled(false);
                                                                Toast.makeText(context, "Offer Approved", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // In the interest path the button stays enabled
                                                                // after success, so the same card can send the
                                                                // interest request again.
                                                                holder.interest.setEnabled(true);
                                                                Toast.makeText(context, "Interest Accorded", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(context, "Failed!! Please Try again!!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Log.d(TAG, "response outside catch" + server_response);
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                                        }
                                    });
                                    AppController.getInstance().addToRequestQueue(jsonObjReq);

                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel puts back the Approve label and dismisses through the
                                    // shared dialog field rather than the dialog argument.
                                    holder.interest.setText("Approve");
                                    alertDialog.dismiss();
                                }
                            });
                            // A new dialog is built on every tap and stored in the shared field
                            // before it is shown.
                            alertDialog = builder.create();
                            // Touching outside dismisses the dialog without running Cancel, so the
                            // label stays whatever it was before the tap.
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.show();
                        } else {
                            // The interest request carries this row's event id and its posted
                            // event id. The approval request above carries only the posted event
                            // id.
                            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/customer/interestedinoffer?event_id=" + rowItem.getEventid() + "&posted_mapped_event_id=" + rowItem.getPostedEventId();
                            // Interest is sent as POST with everything in the query string and no
                            // body built here.
                            IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String server_response) {
                                            try {
                                                Log.d(TAG, "onResponse: " + server_response);
                                                if (server_response.contains("success")) {
                                                    if (rowItem.getCutomeravailoffer()) {
                                                        holder.interest.setEnabled(false);
                                                        Toast.makeText(context, "Offer Approved", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        holder.interest.setEnabled(true);
                                                        Toast.makeText(context, "Interest Accorded", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "Failed!! Please Try again!!", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Log.d(TAG, "response outside catch" + server_response);
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                                }
                            });

                            AppController.getInstance().addToRequestQueue(jsonObjReq);
                        }
                    }
                });

                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Same three-parent walk as the interest button, so the like button must
                        // sit at that same depth in restaurantdealcard.
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        int likecount = 1;
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        // Raised before queueing, so this card's response is applied only if no
                        // other like response has already cleared the flag.
                        vialike = true;
                        Log.d(TAG, "event id: " + rowItem.getEventid());
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            JSONObject response = new JSONObject(server_response);
                                            try {
                                                // A set viasuggestion makes this response change
                                                // nothing on the card or the row apart from clearing
                                                // that flag.
                                                if (viasuggestion) {
                                                    viasuggestion = false;
                                                } else if (vialike) {
                                                    vialike = false;
                                                    String status = response.getString("status");
                                                    String likes = response.getString("likes");
                                                    int likecount = Integer.parseInt(likes);
                                                    Log.d(TAG, "success, status: " + status);
                                                    if (status.equals("success")) {
                                                        rowItem.setLiked("true");
                                                        rowItem.setLikes("" + likecount);
                                                        // Looked up again from the tapped view when the
                                                        // answer arrives, so the count goes to the row that
                                                        // view shows at that moment.
                                                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                                                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();
                                                        holder.likeCount.setText("" + likecount);
                                                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                                    } else
                                                        Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
                /***************************** Like Implementation ********************************/

                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                String restaurantImage = "http://graph.facebook.com/" + rowItem.getRestaurantOwnerFbId() + "/picture?type=square&height=200&width=200";
                // On restaurant cards the main image is the user's selfie URL, not a product
                // image.
                String imageurl = rowItem.getRestaurantUserSelfieUrl();

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                // The restaurant's own image fills restaurantImg, a view that only the restaurant
                // layouts are expected to hold.
                Glide.with(AppController.getContext())
                        .load(rowItem.getRestImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.restaurantImg);


                Log.d(TAG, "inside restaurant deal2 \nimgurl: " + imageurl + "\nrest img: " + restaurantImage + "\n name: " + rowItem.getRestImageUrl());

                // The date comes through getStrDate here, while the product cards read the strDate
                // field directly.
                holder.date.setText(rowItem.getStrDate());
                holder.statusMessage.setVisibility(View.GONE);
                // On this card the vendor line carries the restaurant's offer text.
                holder.vendorID.setText(rowItem.getRestaurantOfferText());
                // The restaurant name is shown after an @, so "Cafe" reads "@Cafe".
                holder.description.setText("@" + rowItem.getRestaurantName());
                holder.offerText.setText("Shared Experience");
                holder.username.setText(rowItem.eventFriendName);

                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());
            } else if (getItemViewType(position) == 7) {
                // Kind 7, a restaurant post, uses restaurantdealdonecard. Its timeline taps send
                // only name, offer and address, without the selfie, coupon, image or viaSocial
                // extras of kind 6.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A different layout from kind 6, though both like handlers climb the same
                    // three parents to reach the holder.
                    convertView = mInflater.inflate(R.layout.restaurantdealdonecard, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner's timeline gets four extras here, so any extra it reads beyond
                        // these is absent for kind-7 cards.
                        Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                        intent.putExtra("restfbid", rowItem.getRestaurantOwnerFbId());
                        intent.putExtra("restname", rowItem.getRestaurantName());
                        intent.putExtra("restoffer", rowItem.getRestaurantOfferText());
                        intent.putExtra("restAddress", rowItem.getRestaurantAddress());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.detailtextlayoutrest.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
                        intent.putExtra("restfbid", rowItem.getRestaurantOwnerFbId());
                        intent.putExtra("restname", rowItem.getRestaurantName());
                        intent.putExtra("restoffer", rowItem.getRestaurantOfferText());
                        intent.putExtra("restAddress", rowItem.getRestaurantAddress());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.interest.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("VolleyyyCheck", "interest clicked ");
                        String address = " ";

                        try {
                            // URL-encoded as UTF-8, so spaces become + and & becomes %26; "A & B"
                            // is sent as A+%26+B. If encoding were refused, the address would stay
                            // a single space.
                            address = URLEncoder.encode(rowItem.getRestaurantAddress(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Only the address is encoded; the event id is appended as given.
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurantimageupload/interestedindeal?eventid=" + rowItem.getEventid() + "&restaurantAddress=" + address;
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            // Interest on a restaurant post produces only a Toast.
                                            // The button's label and enabled state do not change,
                                            // so it can be tapped again.
                                            if (server_response.contains("success")) {
                                                Toast.makeText(context, "Interest Accorded", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "Failed!! Please Try again!!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });

                        // The request is queued without a connectivity check, unlike the timeline
                        // taps on this card.
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });

            /* View Likes People by clicking on the Likes Button */
                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsLike.class);
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

            /* Click on the comment button */
                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });


                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                /***************************** Like Implementation ***********************************/
                if (rowItem.getLiked().contains("true")) {
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.like.setEnabled(true);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }

                // Like handling here matches kind 6: optimistic increment, then a flag-gated
                // update from the server.
                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        int likecount = 1;
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        // Shares the adapter-wide flag with kinds 2 and 6, so a like pending on
                        // one of those cards and one here affect each other's responses.
                        vialike = true;
                        Log.d(TAG, "event id: " + rowItem.getEventid());
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            JSONObject response = new JSONObject(server_response);
                                            try {
                                                if (viasuggestion) {
                                                    viasuggestion = false;
                                                } else if (vialike) {
                                                    vialike = false;
                                                    String status = response.getString("status");
                                                    String likes = response.getString("likes");
                                                    int likecount = Integer.parseInt(likes);
                                                    Log.d(TAG, "success, status: " + status);
                                                    if (status.equals("success")) {
                                                        rowItem.setLiked("true");
                                                        rowItem.setLikes("" + likecount);
                                                        Log.d(TAG, "success, count: " + likecount);
                                                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                                                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();
                                                        holder.likeCount.setText("" + likecount);
                                                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                                    } else
                                                        Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
                /***************************** Like Implementation ***********************************/

                Log.d(TAG, "microblog: " + rowItem.getMicroBlog());
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";
                String imageurl = rowItem.getRestaurantUserSelfieUrl();

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                // Overwritten a few lines below by the tab-prefixed form "\t@" plus the name,
                // which is the text that stays.
                holder.description.setText("@" + rowItem.getRestaurantName());
                holder.date.setText(rowItem.getStrDate());

                if (rowItem.getMicroBlog().isEmpty() || rowItem.getMicroBlog() == null) {
                    holder.statusMessage.setVisibility(View.GONE);
                } else {
                    holder.statusMessage.setVisibility(View.VISIBLE);
                    holder.statusMessage.setText(rowItem.getMicroBlog());
                }

                holder.description.setText("\t@" + rowItem.getRestaurantName());
                holder.offerText.setText("Shared Experience");
                holder.username.setText(rowItem.eventFriendName);

                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());
            } else if ((getItemViewType(position) == 8) || (getItemViewType(position) == 9)) {
                Log.d(TAG, "pos=8 || pos=9");
                // Kinds 8 and 9 (contactFrndAdded and fbFrndAdded events) show how many friends
                // were added, on friendsacceptfb with the unfriend button hidden.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Kinds 10 and 11 inflate the same layout, but they are pooled apart from 8
                    // and 9, so the unfriend visibility set in each branch does not cross over.
                    convertView = mInflater.inflate(R.layout.friendsacceptfb, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserFriends.class);
                        // Passes the row's event id under the userEmail key, with fbFriend true.
                        // These taps start UserFriends without a connectivity check.
                        intent.putExtra("userEmail", rowItem.getEventid());
                        intent.putExtra("fbFriend", true);
                        context.startActivity(intent);
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserFriends.class);
                        intent.putExtra("userEmail", rowItem.getEventid());
                        intent.putExtra("fbFriend", true);
                        context.startActivity(intent);
                    }
                });

                holder.offerText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserFriends.class);
                        intent.putExtra("userEmail", rowItem.getEventid());
                        // The count label also sends the friend id as frndID, which the picture
                        // and name taps leave out.
                        intent.putExtra("frndID", rowItem.getEventFriendId());
                        intent.putExtra("fbFriend", true);
                        context.startActivity(intent);
                    }
                });

                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";
                String num = rowItem.getTagfriendcount();
                Log.d(TAG, "(8)friendsnum: " + num);
                holder.username.setText(rowItem.eventFriendName);
                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);
                // INVISIBLE keeps the button's space in the layout, so kinds 8 and 9 line up with
                // the single-friend cards that show it.
                holder.unfriend.setVisibility(View.INVISIBLE);
                // Shows the tag-friend count with a suffix, so "3" reads "3 Friends Added". A null
                // count reads "null Friends Added".
                holder.offerText.setText(num + " Friends Added");

                // A null, empty or "null" name is replaced with an empty string in the row itself,
                // so later reads of this item also see it cleared. The username is then set again
                // to the cleaned value.
                if (rowItem.eventFriendName == null || rowItem.eventFriendName.equals("") || rowItem.eventFriendName.equals("null")) {
                    rowItem.eventFriendName = "";
                }
                holder.username.setText(rowItem.eventFriendName);

            } else if ((getItemViewType(position) == 10) || (getItemViewType(position) == 11)) {
                Log.d(TAG, "pos=10 || pos=11");
                // Kinds 10 and 11 (one friend added) reuse friendsacceptfb with the unfriend
                // button visible and a fixed "1 Friend Added" label.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.friendsacceptfb, null);
                    holder = new ViewHolder(convertView);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.unfriend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = AppController.getContext().getString(R.string.ixvevio_domain) + "api/v1/unFriend?frndId=" + rowItem.getEventFriendId();
                        Log.d(TAG, "url: " + url);


                    }
                });

                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";
                String num = rowItem.getTagfriendcount();
                Log.d(TAG, "friendsnum: " + num);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);
                holder.unfriend.setVisibility(View.VISIBLE);
                // Fixed text; the tag-friend count read above is only logged for these kinds.
                holder.offerText.setText("1 Friend Added");
                holder.username.setText(rowItem.eventFriendName);

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        // Unlike the other profile taps, these two start MainFragmentProfile
                        // without checking connectivity.
                        context.startActivity(intent);
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        context.startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == 12) {
                // Kind 12, a private tag of the viewer, uses socialcard_new with the tag area
                // shown and filled. Product taps open the detail view with evType tagProduct.
                if (convertView == null) {

                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.socialcard_new, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.productsImg1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        if (rowItem.getSuggPids().size() < 1) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getSuggPids().get(0).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        if (rowItem.getSuggPids().size() < 2) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getSuggPids().get(1).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        if (rowItem.getSuggPids().size() < 3) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getSuggPids().get(2).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.productsImg4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String share_link = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userID + "?url=" + System.currentTimeMillis() + "-" + rowItem.getEventid();

                        if (rowItem.getSuggPids().size() < 4) return;
                        if (getItemViewType(position) == 0) {
                            socialCreateOfferDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), share_link, rowItem.getDiscount(), rowItem.getBuyerDiscount(), rowItem.getEventFriendName(), "createOffer");

                        } else {
                            socialDetailView(rowItem.getSuggPids().get(3).toString(), rowItem.getEventid(), "buyProduct");
                        }
                    }
                });

                holder.moreRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Suggestion.class);
                        intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/moreproducts/android/mobile?ProductId=" + rowItem.getProductid());
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                // Position is stored before the like state is applied, as in the kind 0/5 and 2
                // branches.
                holder.pos = position;

                /***************************** Like Implementation *************************************/
                if (rowItem.getLiked().contains("true")) {
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.like.setEnabled(true);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }


                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the image and the text areas check connectivity themselves before
                        // socialDetailView checks it again.
                        if (CheckNetwork.isInternetAvailable(context))
                            socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "tagProduct");
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CheckNetwork.isInternetAvailable(context))
                            socialDetailView(rowItem.getProductid(), rowItem.getEventid(), "tagProduct");
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                /* Click on the tagLayout does nothing */
                holder.taglayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                /* Click on the comment button */
                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

            /* View Likes People by clicking on the Likes Button */
                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsLike.class);
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        int likecount = 1;
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        Log.d(TAG, "event id: " + rowItem.getEventid());
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            JSONObject response = new JSONObject(server_response);
                                            // Clears the shared flag without reading it. This kind
                                            // applies the server count whatever the flag held.
                                            vialike = false;
                                            // Status is compared directly from the response, and a
                                            // missing status key throws a JSONException into the
                                            // catch below.
                                            if (response.getString("status").equals("success")) {
                                                String likes = response.getString("likes");
                                                int likecount = Integer.parseInt(likes);
                                                rowItem.setLiked("true");
                                                rowItem.setLikes("" + likecount);
                                                Log.d(TAG, "success, count: " + likecount);
                                                View cardTopMostView = (View) v.getParent().getParent().getParent();
                                                final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();
                                                holder.likeCount.setText("" + likecount);
                                                holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                            } else
                                                Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
                /***************************** Like Implementation *************************************/

                String imageurl = rowItem.getImageurl();
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                Glide.with(AppController.getContext())
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                if (rowItem.getSuggImgs().size() > 0) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg1);
                }

                if (rowItem.getSuggImgs().size() > 1) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg2);
                }

                if (rowItem.getSuggImgs().size() > 2) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(2))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg3);
                }

                if (rowItem.getSuggImgs().size() > 3) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);
                }

                if (rowItem.getSuggImgs().size() > 4) {
                    Glide.with(AppController.getContext())
                            .load(rowItem.getSuggImgs().get(4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg5);
                }

                // Set visible on every bind. Kind-12 cards are pooled apart from the other
                // socialcard_new kinds, so this setting does not reach their cards.
                holder.taglayout.setVisibility(View.VISIBLE);
                // The tag-friend count is set as text, whatever string the row holds.
                holder.tagcount.setText(rowItem.getTagfriendcount());
                holder.username.setText(rowItem.eventFriendName);
                holder.date.setText(rowItem.strDate);
                holder.description.setText(rowItem.getTitle());
                holder.offerText.setText("Tagged You");
                holder.vendorID.setText(" ");

                if (rowItem.getMicroBlog().isEmpty() || rowItem.getMicroBlog().contains("null")) {
                    holder.statusMessage.setVisibility(View.GONE);
                } else {
                    holder.statusMessage.setVisibility(View.VISIBLE);
                    holder.statusMessage.setText(rowItem.getMicroBlog());
                }

                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());

            } else if (getItemViewType(position) == 13) {
                Log.d(TAG, "getItem position=13");

                // Kind 13 announces new users on anonymous_friends. Six profile pictures fill
                // productsImg1 to productsImg5 and the main image, and the whole picture block
                // opens UserUnknown.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The picture slots reuse the product image ids, so the shared ViewHolder
                    // fields hold profile pictures on this card.
                    convertView = mInflater.inflate(R.layout.anonymous_friends, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Log.d(TAG, "newww message: " + rowItem.getCategoryname());
                holder.pos = position;

                holder.imgLayoutLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The friend count is passed as userCount in a URL built at tap time.
                        // UserUnknown receives it as the url extra and starts without a
                        // connectivity check.
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/newUserInfos?userCount=" + rowItem.getFriendcount();
                        Intent intent = new Intent(context, UserUnknown.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });

                // Each picture comes from the Graph endpoint keyed by one of six friend image ids;
                // a null id yields "null" in the path.
                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID1() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg1);

                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID2() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg2);

                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID3() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg3);

                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID4() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg4);

                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID5() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg5);

                // The sixth id fills productsImg, the main image slot, after the five small ones.
                Glide.with(AppController.getContext())
                        .load("http://graph.facebook.com/" + rowItem.getFriendsImageID6() + "/picture?type=square&height=200&width=200")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                holder.date.setText(rowItem.strDate);
                // On this card the category name field carries the message text.
                holder.offerText.setText(rowItem.getCategoryname());
                holder.statusMessage.setVisibility(View.GONE);
            } else if (getItemViewType(position) == 14) {
                Log.d(TAG, "getItem position=14");

                // Kind 14, a posted story, uses socialcard_story. The large image and three small
                // slots fill from the story's images and products, and fall back to its suggestion
                // images when those run short.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Story layout; its main image and slots 3 to 5 use the same ids the
                    // ViewHolder maps to productsImg, productsImg3, productsImg4 and productsImg5.
                    convertView = mInflater.inflate(R.layout.socialcard_story, null);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.pos = position;

                holder.productsImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The main image, the text area and each small slot open PostedStory with
                        // the story id, the author's id and the user event type. The image area
                        // instead opens the author's profile.
                        Intent intent = new Intent(context, PostedStory.class);
                        intent.putExtra("story_Id", rowItem.getStory_Id());
                        intent.putExtra("userID", rowItem.getEventFriendId());
                        intent.putExtra("evUserEventType", rowItem.getEvUserEventType());
                        context.startActivity(intent);
                    }
                });

                holder.productsImg4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostedStory.class);
                        intent.putExtra("story_Id", rowItem.getStory_Id());
                        intent.putExtra("userID", rowItem.getEventFriendId());
                        intent.putExtra("evUserEventType", rowItem.getEvUserEventType());
                        context.startActivity(intent);
                    }
                });

                holder.productsImg5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostedStory.class);
                        intent.putExtra("evUserEventType", rowItem.getEvUserEventType());
                        intent.putExtra("story_Id", rowItem.getStory_Id());
                        intent.putExtra("userID", rowItem.getEventFriendId());
                        context.startActivity(intent);
                    }
                });

                holder.productsImg3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostedStory.class);
                        intent.putExtra("evUserEventType", rowItem.getEvUserEventType());
                        intent.putExtra("story_Id", rowItem.getStory_Id());
                        intent.putExtra("userID", rowItem.getEventFriendId());
                        context.startActivity(intent);
                    }
                });

                holder.userImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.username.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                /***************************** Like Implementation *************************************/
                if (rowItem.getLiked().contains("true")) {
                    holder.like.setEnabled(false);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.heart.setBackgroundResource(R.drawable.heart_filled);
                } else if (rowItem.getLiked().contains("false")) {
                    holder.like.setEnabled(true);
                    holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.ixvevioGrey));
                    holder.heart.setBackgroundResource(R.drawable.heart);
                }

                // Here the image area leads to the author's profile rather than the story, unlike
                // the image views inside it.
                holder.imgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainFragmentProfile.class);
                        intent.putExtra("userfbid", rowItem.getEventFriendEmail());
                        intent.putExtra("from", "social");
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                            Toast.LENGTH_SHORT).show();
                    }
                });

                holder.detailtextlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostedStory.class);
                        intent.putExtra("evUserEventType", rowItem.getEvUserEventType());
                        intent.putExtra("story_Id", rowItem.getStory_Id());
                        intent.putExtra("userID", rowItem.getEventFriendId());
                        context.startActivity(intent);
                    }
                });

                /* Click on the comment button */
                holder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                holder.commentlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "commentHit");
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("userEventId", rowItem.getEventid());
                        intent.putExtra("viaAdapter", "false");
                        context.startActivity(intent);
                    }
                });

                /* View Likes People by clicking on the Likes Button */
                holder.likelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsLike.class);
                        if (rowItem.likedpeople == null) {
                            intent.putExtra("hasData", false);
                        } else {
                            intent.putExtra("hasData", true);
                            intent.putExtra("JsonArray", rowItem.likedpeople.toString());
                        }
                        if (CheckNetwork.isInternetAvailable(context))
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "Check your internet connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

                holder.like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        View cardTopMostView = (View) v.getParent().getParent().getParent();
                        final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();

                        holder.heart.setBackgroundResource(R.drawable.heart_filled);
                        holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        holder.like.setEnabled(false);
                        String likes = holder.likeCount.getText().toString();
                        Log.d(TAG, "likes:" + likes);
                        int likecount = 1;
                        if (!likes.contains(" ") && !likes.isEmpty()) {
                            likecount = Integer.parseInt(likes);
                            likecount = likecount + 1;
                        }
                        holder.likeCount.setText("" + likecount);

                        Log.d(TAG, "event id: " + rowItem.getEventid());
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + rowItem.getEventid();
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String server_response) {
                                        try {
                                            Log.d(TAG, "onResponse: " + server_response);
                                            JSONObject response = new JSONObject(server_response);
                                            // Clears the shared flag without reading it, as kinds
                                            // 0, 5 and 12 do, so a story like always applies the
                                            // server's count.
                                            vialike = false;
                                            if (response.getString("status").equals("success")) {
                                                String likes = response.getString("likes");
                                                int likecount = Integer.parseInt(likes);
                                                rowItem.setLiked("true");
                                                rowItem.setLikes("" + likecount);
                                                Log.d(TAG, "success, count: " + likecount);
                                                View cardTopMostView = (View) v.getParent().getParent().getParent();
                                                final ViewHolder holder = (ViewHolder) cardTopMostView.getTag();
                                                holder.likeCount.setText("" + likecount);
                                                holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.blue));
                                                holder.heart.setBackgroundResource(R.drawable.heart_filled);
                                            } else
                                                Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
                /***************************** Like Implementation *************************************/

                String imageurl = rowItem.getImageurl();
                String userImage = "http://graph.facebook.com/" + rowItem.getEventFriendEmail() + "/picture?type=square&height=200&width=200";

                Glide.with(AppController.getContext())
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userImg);

                Log.d(TAG, "jdoe, real getStory_Images.size: " + rowItem.getStory_Images().size());
                Log.d(TAG, "jdoe, real getStory_Prodcut.size: " + rowItem.getStory_Prodcut().size());

                // get(0) on both lists means a story needs at least one image and one product. An
                // empty list throws here, and the catch at the end of getView ends the binding.
                Glide.with(AppController.getContext())
                        .load(rowItem.getStory_Images().get(0))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg);

                // The first product always takes productsImg3. productsImg4 and productsImg5 are
                // chosen below from the product count.
                Glide.with(AppController.getContext())
                        .load(rowItem.getStory_Prodcut().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productsImg3);

                // Three or more products put products 1 and 2 in productsImg4 and productsImg5 and
                // make both visible. Products beyond index 2 are not shown.
                if (rowItem.getStory_Prodcut().size() >= 3) {
                    Log.d(TAG, "2889");
                    holder.productsImg5.setVisibility(View.VISIBLE);
                    holder.productsImg4.setVisibility(View.VISIBLE);

                    Glide.with(AppController.getContext())
                            .load(rowItem.getStory_Prodcut().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);

                    Glide.with(AppController.getContext())
                            .load(rowItem.getStory_Prodcut().get(2))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg5);
                }

                // Plain if, not else-if, but it cannot overlap with the check above. Example: 2
                // products and 1 image show product 0 in productsImg3, product 1 in productsImg4,
                // and an invisible productsImg5.
                if (rowItem.getStory_Prodcut().size() == 2) {
                    Log.d(TAG, "2903");
                    holder.productsImg5.setVisibility(View.INVISIBLE);
                    holder.productsImg4.setVisibility(View.VISIBLE);

                    Glide.with(AppController.getContext())
                            .load(rowItem.getStory_Prodcut().get(1))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.productsImg4);

                    // A second story image, when present, makes productsImg5 visible again and
                    // fills it, overriding the INVISIBLE set just above.
                    if (rowItem.getStory_Images().size() >= 2) {
                        Log.d(TAG, "2913");
                        holder.productsImg5.setVisibility(View.VISIBLE);
                        Glide.with(AppController.getContext())
                                .load(rowItem.getStory_Images().get(1))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.productsImg5);
                    }
                } else if (rowItem.getStory_Prodcut().size() == 1) {
                    Log.d(TAG, "2911");

                    // With one product the story images come first. Three or more images put
                    // images 1 and 2 in productsImg4 and productsImg5; the next two cases fall
                    // back to suggestion images.
                    if (rowItem.getStory_Images().size() >= 3) {
                        Log.d(TAG, "2913");
                        holder.productsImg5.setVisibility(View.VISIBLE);
                        holder.productsImg4.setVisibility(View.VISIBLE);

                        Glide.with(AppController.getContext())
                                .load(rowItem.getStory_Images().get(1))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.productsImg4);

                        Glide.with(AppController.getContext())
                                .load(rowItem.getStory_Images().get(2))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.productsImg5);
                    } else if (rowItem.getStory_Images().size() == 2) {
                        Log.d(TAG, "2927");
                        // Two images put image 1 in productsImg4. productsImg5 becomes visible
                        // only under the same size test that loads it below, so a shown slot has
                        // an image.
                        holder.productsImg5.setVisibility(rowItem.getSuggImgs().size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        holder.productsImg4.setVisibility(View.VISIBLE);

                        Glide.with(AppController.getContext())
                                .load(rowItem.getStory_Images().get(1))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.productsImg4);

                        // The second suggestion image fills the third slot only when the list has
                        // one. Otherwise the slot stays invisible.
                        if (rowItem.getSuggImgs().size() > 1) {
                            Glide.with(AppController.getContext())
                                    .load(rowItem.getSuggImgs().get(1))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.productsImg5);
                        }
                    } else if (rowItem.getStory_Images().size() == 1) {
                        Log.d(TAG, "2937");
                        // One image leaves both small slots to suggestions. With no suggestions
                        // both are invisible and only productsImg3 shows beside the main image.
                        holder.productsImg5.setVisibility(rowItem.getSuggImgs().size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        holder.productsImg4.setVisibility(rowItem.getSuggImgs().size() > 0 ? View.VISIBLE : View.INVISIBLE);

                        if (rowItem.getSuggImgs().size() > 0) {
                            Glide.with(AppController.getContext())
                                    .load(rowItem.getSuggImgs().get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.productsImg4);
                        }

                        if (rowItem.getSuggImgs().size() > 1) {
                            Glide.with(AppController.getContext())
                                    .load(rowItem.getSuggImgs().get(1))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.productsImg5);
                        }
                    }


                }

                Log.d(TAG, "jdoe, getStory_Images.size: " + rowItem.getFull_List().size());
                Log.d(TAG, "jdoe, getStory_Images.size: " + rowItem.getFull_List().toString());

                holder.username.setText(rowItem.eventFriendName);
                holder.date.setText(rowItem.strDate);
                // Story cards show the story title rather than the product title used by the other
                // cards.
                holder.description.setText(rowItem.getStory_title());
                // Fixed label for every story card.
                holder.offerText.setText("Shared a story");

                if (rowItem.getLikes().contains("null")) {
                    holder.likeCount.setText(" ");
                } else {
                    holder.likeCount.setText(rowItem.getLikes());
                }

                if (rowItem.getCommentcount().equals("0"))
                    holder.commentCount.setText(" ");
                else
                    holder.commentCount.setText(rowItem.getCommentcount());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in any branch also hides the new-notification view, through Social's
            // static newNotification field.
            Social.newNotification.setVisibility(View.GONE);
        }
        // If the row's view type matches none of the branches and convertView is null, an empty
        // view is returned.
        if (convertView == null)
            convertView = new View(context);
        return convertView;
    }

    /**
     * Opens DetailView in its create-offer mode, with from set to socialCreateOffer. The referrer
     * and buyer discounts, the creator's name, the referral link and evType travel as string
     * extras. When CheckNetwork reports no connection, it shows a Toast and starts nothing.
     */
    public void socialCreateOfferDetailView(String pid, String eventId, String sharedLink, String rDiscount, String bDiscount, String creatorName, String evType) {

        Log.d(TAG, "pid:" + pid + " - eId:" + eventId + "slink:" + sharedLink + " referD:" + rDiscount + " buyerD:" + bDiscount + " creator" + creatorName);
        // A fresh Intent per call, so extras from an earlier tap never leak into this one.
        Intent x = new Intent(context, DetailView.class);
        x.putExtra("from", "socialCreateOffer");
        x.putExtra("productId", pid);
        x.putExtra("eventId", eventId);
        x.putExtra("evType", evType);
        x.putExtra("referrerDiscount", rDiscount);
        x.putExtra("buyerDiscount", bDiscount);
        x.putExtra("creatorName", creatorName);
        x.putExtra("sharedLink", sharedLink);
        // The connectivity check comes after the Intent is built, so offline taps only cost the
        // Intent construction.
        if (CheckNetwork.isInternetAvailable(context))
            context.startActivity(x);
        else
            Toast.makeText(context, "Check your internet connection and try again",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens DetailView for one product with from set to social. evType tells DetailView which card
     * led here: the cards pass buyProduct, addProduct, socialTrend or tagProduct.
     */
    private void socialDetailView(String pid, String eid, String evType) {
        Log.d("socialDetailView ", " pid: " + pid);
        Intent x = new Intent(context, DetailView.class);
        x.putExtra("productId", pid);
        x.putExtra("eventId", eid);
        x.putExtra("evType", evType);
        // The from value "social" is what separates this path from socialCreateOffer in the extras
        // DetailView receives.
        x.putExtra("from", "social");
        if (CheckNetwork.isInternetAvailable(context))
            context.startActivity(x);
        else
            Toast.makeText(context, "Check your internet connection and try again",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a URL down one of two paths by its text. One containing /api/v1 is fetched with GET,
     * and the raw response goes to Suggestion as the response extra. Any other URL opens in
     * WebbDetail. For example, the trend card's …/detailview/mobile?ProductId=p&eventId=e has no
     * /api/v1 and goes straight to WebbDetail. Neither path checks connectivity.
     */
    public void socialClicked(final String url) {
        Log.d(TAG, "product id: " + url);
        // Substring test, so /api/v1 anywhere in the URL, query string included, selects the
        // request path.
        if (url.contains("/api/v1")) {
            IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String server_response) {
                            try {
                                Log.d(TAG, "onResponse: " + url);
                                Intent intent = new Intent(context, Suggestion.class);
                                // The whole body goes through as one string extra, so Suggestion
                                // parses it itself. A failed request logs the error and opens
                                // nothing.
                                intent.putExtra("response", server_response);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            // The URL is passed as given, and WebbDetail starts at once with no network check
            // here.
            Intent intent = new Intent(context, WebbDetail.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Holds every subview any card layout might contain, each looked up once per inflated root. An
     * id absent from a layout leaves that field null, so each getView branch must touch only the
     * fields its own layout provides.
     */
    private class ViewHolder {

        ImageView productsImg;
        ImageView productsImg1;
        ImageView productsImg2;
        ImageView productsImg3;
        ImageView productsImg4;
        ImageView productsImg5;
        ImageView heart;
        ImageView userImg;
        ImageView restaurantImg;
        TextView username;
        TextView date;
        TextView offerText;
        TextView statusMessage;
        TextView description;
        TextView commentCount;
        TextView likeCount;
        Button like;
        Button comment;
        Button buy;
        Button interest;
        Button add;
        TextView vendorID;
        TextView tagcount;
        Button suggestion;
        RelativeLayout likelayout;
        RelativeLayout taglayout;
        RelativeLayout commentlayout;
        RelativeLayout suggestionlayout;
        Button accept;
        Button reject;
        LinearLayout line;
        LinearLayout buttons;
        LinearLayout threebuttons;
        LinearLayout detailtextlayoutrest;
        Button share;
        Button unfriend;
        LinearLayout lineLayout;
        RelativeLayout imgLayout;
        LinearLayout imgLayoutLL;
        int pos;
        RelativeLayout moreRL;
        RelativeLayout detailtextlayout;

        /**
         * Runs once per newly inflated root and stores itself as that root's tag. The else
         * branches in getView and the parent-walking click handlers cast getTag back to
         * ViewHolder.
         */
        public ViewHolder(View v) {
            Log.d(TAG, "viewHolder");
            productsImg = (ImageView) v.findViewById(R.id.feedImage1);
            productsImg1 = (ImageView) v.findViewById(R.id.feedImage2);
            productsImg2 = (ImageView) v.findViewById(R.id.feedImage3);
            productsImg3 = (ImageView) v.findViewById(R.id.feedImage4);
            productsImg4 = (ImageView) v.findViewById(R.id.feedImage5);
            productsImg5 = (ImageView) v.findViewById(R.id.feedImage6);
            heart = (ImageView) v.findViewById(R.id.likeHeart);
            userImg = (ImageView) v.findViewById(R.id.profilePic);
            restaurantImg = (ImageView) v.findViewById(R.id.restOwnerImg);
            username = (TextView) v.findViewById(R.id.username);
            date = (TextView) v.findViewById(R.id.date);
            offerText = (TextView) v.findViewById(R.id.offerText);
            statusMessage = (TextView) v.findViewById(R.id.txtStatusMsg);
            description = (TextView) v.findViewById(R.id.productDescription);
            commentCount = (TextView) v.findViewById(R.id.commentcount);
            likeCount = (TextView) v.findViewById(R.id.likeCount);
            like = (Button) v.findViewById(R.id.likeButton);
            comment = (Button) v.findViewById(R.id.commentButton);
            buy = (Button) v.findViewById(R.id.buyButton);
            interest = (Button) v.findViewById(R.id.interest);
            add = (Button) v.findViewById(R.id.addbutton);
            vendorID = (TextView) v.findViewById(R.id.vendor);
            tagcount = (TextView) v.findViewById(R.id.tagCount);
            suggestion = (Button) v.findViewById(R.id.suggestions);
            likelayout = (RelativeLayout) v.findViewById(R.id.likelayout);
            taglayout = (RelativeLayout) v.findViewById(R.id.taglayout);
            commentlayout = (RelativeLayout) v.findViewById(R.id.commentlayout);
            suggestionlayout = (RelativeLayout) v.findViewById(R.id.suggestionlayout);
            accept = (Button) v.findViewById(R.id.acceptButton);
            reject = (Button) v.findViewById(R.id.rejectButton);
            line = (LinearLayout) v.findViewById(R.id.line);
            buttons = (LinearLayout) v.findViewById(R.id.buttonslayout);
            threebuttons = (LinearLayout) v.findViewById(R.id.threeButtons);
            detailtextlayoutrest = (LinearLayout) v.findViewById(R.id.detailtextlayoutrest);
            share = (Button) v.findViewById(R.id.sharebutton);
            unfriend = (Button) v.findViewById(R.id.unfriend);
            lineLayout = (LinearLayout) v.findViewById(R.id.linelayout);
            imgLayout = (RelativeLayout) v.findViewById(R.id.imglayout);
            imgLayoutLL = (LinearLayout) v.findViewById(R.id.imglayoutLL);
            moreRL = (RelativeLayout) v.findViewById(R.id.moreRL);
            detailtextlayout = (RelativeLayout) v.findViewById(R.id.detailtextlayout);
            // Starts at 0 on every new holder; the branches that track position overwrite it on
            // each bind.
            pos = 0;

            // Without this tag, reusing convertView and the button handlers that climb to the card
            // root would get null and fail when they use the holder.
            v.setTag(this);
        }
    }

}
