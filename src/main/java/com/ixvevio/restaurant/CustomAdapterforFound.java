/*
 * Fills recycled feed cards for a restaurant's posts with the post image, the creator's picture
 * and name, a description, a date, and like and comment counts, all taken from
 * RestaurantOfferCardInfo rows. Tapping the name or picture opens a profile, the comment area
 * opens CommentActivity, and the like area changes the row right away and then POSTs the like. The
 * menu button builds a menu that depends on shared preferences and the row's owner, then reports,
 * deletes, filters or shares the post. The click handlers find the card's data by climbing from
 * the tapped view to the card root and reading the ViewHolder from its tag. getView refreshes that
 * holder on every bind. Requests go through IxveVioRequest on AppController's shared queue, and
 * results are shown as Toasts or logs.
 */
package com.ixvevio.restaurant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.MainShare;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CustomAdapterforFound<T> extends ArrayAdapter<RestaurantOfferCardInfo> {
    String TAG = getClass().getSimpleName();
    Context context;
    /**
     * Reassigned on every getView; the click handlers don't use it, they look the holder up from
     * the card's tag instead.
     */
    ViewHolder holder;
    /**
     * likeStatus and likeNumber are written by LikeCount's response and shared by all cards, so
     * they only reflect the latest like response.
     */
    Boolean likeStatus;
    String likeNumber, rememberme, jSessionID;


    public CustomAdapterforFound(Context context, int resourceId,
                                 List<RestaurantOfferCardInfo> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d(TAG, "Constructor.");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RestaurantOfferCardInfo rowItem = getItem(position);

        // Same reuse pattern as in the people adapter: inflate when there is no view, otherwise
        // take the holder from the tag.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.listviewlayoutcard_found_new,
                    null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String myUrl = rowItem.getSelfieImgUrl();
        final String userfbID = rowItem.getUserFbId();
        final String userImageURL = "http://graph.facebook.com/" + userfbID + "/picture?type=square&height=200&width=200";
        // ALL caches both the downloaded source and the transformed result, for the post image and
        // for the creator's picture.
        Glide.with(context)
                .load(myUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.bgroundImg);

        Glide.with(context)
                .load(userImageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.creatorDp);
        // Visibility is set again on each bind, so a recycled card always shows both images and
        // the description.
        holder.creatorDp.setVisibility(View.VISIBLE);
        holder.bgroundImg.setVisibility(View.VISIBLE);
        holder.userName.setText(rowItem.getUsername());
        holder.offerNameTV.setVisibility(View.VISIBLE);
        holder.offerNameTV.setText(rowItem.getDescription());
        holder.date.setText(rowItem.getDate());
        holder.eventid = rowItem.getUsrEventId();
        // A count of "0" is shown as a single space so the card shows no number; the like handler
        // reads that space back as zero.
        if ("0".equals(rowItem.getLikeCount())) {
            holder.likeCount.setText(" ");
        } else {
            holder.likeCount.setText(rowItem.getLikeCount());
        }

        if (rowItem.getCommentCount().equals("0")) {
            holder.commentCount.setText(" ");
        } else {
            holder.commentCount.setText(rowItem.getCommentCount());
        }

        // pos, userFbid and eventid are stored on the holder so the handlers, which reach the
        // holder through the card's tag, act on the row the card shows now.
        holder.userFbid = rowItem.getUserFbId();
        holder.pos = position;
        // The view may be recycled from a card whose like was just sent.
        holder.likeLay.setEnabled(true);
        // Only the exact string "true" selects the filled heart; any other value shows the empty
        // one.
        if (rowItem.getLikeStatus().equals("true")) {
            holder.heart.setBackgroundResource(R.drawable.heart_filled);
        } else {
            holder.heart.setBackgroundResource(R.drawable.heart);
        }

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view sits three levels below the view that carries the ViewHolder
                // tag, so this cast relies on the nesting in listviewlayoutcard_found_new.
                View cardTopMostView = (View) view.getParent().getParent().getParent();
                final ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                Intent intent = new Intent(context, MainFragmentProfile.class);
                intent.putExtra("from", "restaurant");
                intent.putExtra("userfbid", holderr.userFbid);
                getContext().startActivity(intent);
            }
        });

        holder.creatorDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View cardTopMostView = (View) view.getParent().getParent().getParent();
                final ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                Intent intent = new Intent(context, MainFragmentProfile.class);
                intent.putExtra("from", "restaurant");
                intent.putExtra("userfbid", holderr.userFbid);
                getContext().startActivity(intent);
            }
        });


        // Fills the heart and computes the next count from the shown text: " " gives 1, and "7"
        // gives 8. Only a row whose status isn't "true" gets the new text, count and status. A tap
        // on an already liked row leaves the count alone but still sends the request.
        holder.likeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View cardTopMostView = (View) view.getParent().getParent().getParent();
                final ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                final RestaurantOfferCardInfo item = getItem(holderr.pos);
                holderr.heart.setBackgroundResource(R.drawable.heart_filled);
                holderr.liked = true;
                int i;
                if(holderr.likeCount.getText().toString().equals(" ")) {
                    i = 1;
                } else {

                    // Parses the count text back into a number, so the text must be either the
                    // single space or a plain integer.
                    i = Integer.parseInt(holderr.likeCount.getText().toString());
                    i++;
                }

                Integer j = new Integer(i);
                if (!(item.getLikeStatus().equals("true"))) {
                    holderr.likeCount.setText(j.toString());
                    holderr.heart.setBackgroundResource(R.drawable.heart_filled);
                    item.setLikeCount(j.toString());
                    item.setLikeStatus("true");
                }
                // The like is keyed only by the holder's eventid; the tapped card's likeLay is
                // passed so the response can disable it.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?&eventid=" + holderr.eventid;

                cardTopMostView.setTag(holderr);
                LikeCount(url, holderr.likeLay);
            }
        });

        // Opens CommentActivity with "viaAdapter" set to "true" and the post's event id.
        holder.commentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View cardTopMostView = (View) view.getParent().getParent().getParent();
                final ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                Intent commentIntent = new Intent(context, CommentActivity.class);
                commentIntent.putExtra("viaAdapter","true");
                commentIntent.putExtra("userEventId",holderr.eventid);
                context.startActivity(commentIntent);
            }
        });

        holder.menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View cardTopMostView = (View) view.getParent().getParent().getParent();
                final ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                // Maps each dialog index to its label so the switch below dispatches by label, not
                // by position. For example, index 1 is "Delete" for the vendor but "Share" for the
                // post's owner.
                final HashMap<Integer, String> menuList = new HashMap<>();


                //Retrieve teh menu list
                List<String> list = new ArrayList<String>();

                SharedPreferences restidsettings = AppController.getContext().getSharedPreferences("userssID", 0);
                SharedPreferences fbsettings = AppController.getContext().getSharedPreferences("usersID", 0);


                // The vendor gets four items only when the "restaurantVendor" value contains
                // "true" and the stored user id equals RestFoundFinal.restFbID. Otherwise the
                // post's owner, matched against the rowItem captured at bind time, gets Report and
                // Share, and everyone else gets Report. Missing preferences default to "false".
                if (restidsettings.getString("restaurantVendor", "false").contains("true") && fbsettings.getString("user_ID", "false").equals(RestFoundFinal.restFbID)) {

                    list.add("Report");
                    list.add("Delete");
                    list.add("Share");
                    list.add("Filter Image");

                } else if ((fbsettings.getString("user_ID", "false").equals(rowItem.getUserFbId()))) {
                    list.add("Report");
                    list.add("Share");
                } else {
                    list.add("Report");
                }

                CharSequence[] item = list.toArray(new CharSequence[list.size()]);
                for (int i = 0; i < item.length; i++) {
                    menuList.put(i, item[i].toString());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setItems(item, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (menuList.get(which)) {

                            case "Report":
                                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/post/reportabuse?&event_id=" + holderr.eventid;
                                Report(url);
                                break;

                            case "Delete":
                                String urldel = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/owner/deletePost?event_id=" + holderr.eventid;
                                Delete(urldel);
                                break;

                            case "Share":
                                Intent intent = new Intent(context, MainShare.class);
                                intent.putExtra("eventID", holderr.eventid);
                                // The context is cast to RestFoundFinal, so Share requires the
                                // adapter to have been created with that activity.
                                intent.putExtra("restaurantName", ((RestFoundFinal) context).restaurantName);
                                context.startActivity(intent);


                                break;
                            case "Filter Image":
                                String urlfilter = AppController.getInstance().getString(R.string.ixvevio_domain) + "//api/v1/selfieFilter?event_id=" + holderr.eventid;
                                Filter(urlfilter);
                                break;
                        }
                    }
                });

                // The dialog spans the full screen width and is anchored at the bottom center; its
                // height attribute is also set to the screen width in pixels before show.
                int width = context.getResources().getDisplayMetrics().widthPixels;

                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wmlpp = dialog.getWindow().getAttributes();
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                wmlpp.width = width;
                wmlpp.height = width;
                wmlpp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                window.setAttributes(wmlpp);
                dialog.show();
            }
        });

        return convertView;
    }



    /**
     * POSTs the like. A response containing "disabled" or "failed" sets likeStatus and shows
     * "Already Liked". One containing "enable" instead saves "likedstatus" as true in the
     * "likeCheck" preferences. In both cases "likes" is then read into likeNumber.
     */
    private void LikeCount(String url, final LinearLayout likeLay) {
            IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    JSONObject likeObj;
                    try {
                        // The body is parsed before any check, so a response that isn't JSON jumps
                        // to the empty catch: no toast, no preference write, and likeLay stays
                        // enabled.
                        likeObj = new JSONObject(result);
                        likeStatus = false;
                        if (result.contains("disabled") || result.contains("failed")) {
                            likeStatus = true;
                            Toast.makeText(context, "Already Liked", Toast.LENGTH_SHORT).show();

                        } else if (result.contains("enable")) {
                            SharedPreferences preferences = AppController.getContext().getSharedPreferences("likeCheck", 0);
                            preferences.edit().putBoolean("likedstatus", true).apply();
                        }

                        likeNumber   = likeObj.getString("likes");
                        // Disables the like area of the card that was tapped.
                        likeLay.setEnabled(false);



                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // On a network error this only logs; the heart and count set by the tap stay as
                // they are.
                Log.e(TAG, "Post Offer Failed " + error.toString());
                }
            }) {
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    /**
     * Sends a GET to delete the post and shows a toast on any response; the adapter's list isn't
     * changed here.
     */
    private void Delete(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "Post Offer Failed " + error.toString());
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void Filter(String url) {
        // Method 1 is POST in Volley's Request.Method constants; a toast on any response reports
        // success.
        IxveVioRequest jsonObjReq = new IxveVioRequest(1,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                Toast.makeText(context, "Image Filtered Successfully", Toast.LENGTH_SHORT).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Post Offer Failed " + error.toString());
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * POSTs an abuse report for the post's event id and shows a toast on any response.
     */
    private void Report(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                Toast.makeText(context, "Reported Successfully", Toast.LENGTH_SHORT).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Post Offer Failed " + error.toString());
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * Holds the card's looked-up views plus the per-bind data the click handlers need. eventid and
     * userFbid start empty, and pos starts at 0, until getView fills them. The constructor sets
     * the tag that getView and the handlers read.
     */
    private class ViewHolder {
        int pos = 0;
        TextView liketext, share_text, userName, offerNameTV, date, commentCount, likeCount;
        ImageView bgroundImg, creatorDp;
        Button menu_button, heart, delete_button, share_button;
        LinearLayout commentLay, likeLay;
        String eventid, userFbid;
        Boolean liked;

        public ViewHolder(View v) {
            bgroundImg = (ImageView) v.findViewById(R.id.selfieImgnorest);
            creatorDp = (ImageView) v.findViewById(R.id.offerCreatorImgnorest);
            userName = (TextView) v.findViewById(R.id.detailText);
            offerNameTV = (TextView) v.findViewById(R.id.microblog);
            date = (TextView) v.findViewById(R.id.reviewdate);
            likeLay = (LinearLayout) v.findViewById(R.id.likeLayout);
            commentLay = (LinearLayout) v.findViewById(R.id.commentLayout);
            likeCount = (TextView) v.findViewById(R.id.likecount);
            commentCount = (TextView) v.findViewById(R.id.interestedCount);
            liketext = (TextView) v.findViewById(R.id.likeTV);
            eventid = "";
            userFbid = "";
            liked = false;
            menu_button = (Button) v.findViewById(R.id.menu);
            heart = (Button) v.findViewById(R.id.likeBtn);
            v.setTag(this);

        }

    }
}
