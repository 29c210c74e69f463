/*
 * Shows restaurant selfies full screen, either as a swipeable set built from parallel string lists
 * passed in the intent or as one image loaded by Glide from a URL. In set mode the current page
 * index picks the coupon code, like status and like count to show. Tapping the heart on a page not
 * yet liked posts a like for that page's event id. A successful reply writes the server's count
 * and status back, at the same index, into this activity's lists and into RestaurantExperiences'
 * static lists. A long press on the heart opens FriendsLike with the liked-users JSON text.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvevio.fragments.FriendsLike;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestImageAdapter;
import com.ixvevio.restaurant.RestaurantExperiences;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PicViewer extends Activity {
    String pos;
    ImageView usrImg;
    TextView couponCodeTV, couponCode1, likeCount;
    String couponCode;
    Button likeBtn;
    RelativeLayout likeLay;
    /**
     * Raw JSON text from the JsonArray extra, passed unchanged to FriendsLike on long press; null
     * in single-image mode or when the extra is absent.
     */
    String likeduserslist;
    ProgressBar progress;
    String TAG = PicViewer.class.getSimpleName();
    ViewPager viewPager;
    /**
     * Parallel lists where entry i of each belongs to pager page i; all hold strings: "null" for
     * no coupon, "true"/"false" for like status, decimal like counts.
     */
    ArrayList<String> selfieImages, couponCodeList, usrEventId, likestatus, likescount;
    RestaurantOfferCardInfo restaurantOfferCardInfo;
    Boolean hasSelfieList;
    RestImageAdapter adapter;
    int position;
    /**
     * Page last reported by onPageSelected, and the index the like button acts on; it stays 0
     * until the pager first changes page.
     */
    int positionVP;
    int individuallike;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enlarged_image);

        progress = (ProgressBar) findViewById(R.id.progress);
        likeLay = (RelativeLayout) findViewById(R.id.likeLay);
        likeLay.setVisibility(View.INVISIBLE);
        usrImg = (ImageView) findViewById(R.id.enlargedImg);

        couponCodeTV = (TextView) findViewById(R.id.couponCode);
        couponCode1 = (TextView) findViewById(R.id.couponCode1);
        likeCount = (TextView) findViewById(R.id.likesCount);
        likeBtn = (Button) findViewById(R.id.like);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Defaults to false, so an intent without this extra takes the single-image branch.
        hasSelfieList = getIntent().getBooleanExtra("hasSelfieList", false);

        if (hasSelfieList) {
            selfieImages = getIntent().getStringArrayListExtra("selfies");
            couponCodeList = getIntent().getStringArrayListExtra("couponCode");
            usrEventId = getIntent().getStringArrayListExtra("usrEventId");
            likestatus = getIntent().getStringArrayListExtra("likestatus");
            likescount = getIntent().getStringArrayListExtra("likecount");
            likeduserslist = getIntent().getStringExtra("JsonArray");

            position = getIntent().getIntExtra("position", 0);

            // get(position) throws IndexOutOfBoundsException unless every list has more than
            // position entries; onPageSelected later indexes them by any page of selfieImages, so
            // they need its length.
            Log.d(TAG, "likeCount: " + likescount.get(position) + "\nlike status: " + likestatus.get(position));

            Log.d(TAG, "hasSelfieList: " + hasSelfieList + "\n" +
                    "selfieImagesSize: " + selfieImages.size() + "\n" +
                    "couponCodeList: " + couponCodeList.size() + "\n" +
                    "position " + pos
            );

            Log.d(TAG, "list of likes " + likeduserslist);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {


                    // Recorded so the like button and its server reply target the page now shown.
                    positionVP = position;
                    Log.d(TAG, "position: " + position);

                    // The literal string "null" marks a selfie without a coupon and shows as blank
                    // text.
                    if (couponCodeList.get(positionVP).equals("null")) {
                        couponCode1.setText("");
                    } else {
                        couponCode1.setText(couponCodeList.get(positionVP));
                    }


                    if (likestatus.get(positionVP).equals("false")) {
                        likeBtn.setBackgroundResource(R.drawable.heart_white);
                    } else {
                        likeBtn.setBackgroundResource(R.drawable.heart_filled);
                    }

                    // A count of "0" is shown as blank text, not as zero.
                    if (likescount.get(positionVP).equals("0")) {
                        likeCount.setText("");
                    } else {
                        likeCount.setText(likescount.get(positionVP));
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            if (likestatus.get(positionVP).equals("true")) {
                likeBtn.setBackgroundResource(R.drawable.heart_filled);
            }

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The heart is filled on every tap, but only a page whose status is "false"
                    // goes on to count up and send a like.
                    likeBtn.setBackgroundResource(R.drawable.heart_filled);

                    if (likestatus.get(positionVP).equals("false")) {
                        // The label is updated ahead of the reply: a stored "4" shows "5" at once,
                        // while the list keeps "4" until the server's count replaces it. parseInt
                        // throws on a non-numeric count.
                        int count = Integer.parseInt(likescount.get(positionVP));
                        count = count + 1;
                        Log.d(TAG, "count: " + count);
                        likeCount.setText(count + "");

                        // The index is passed by value, so the reply updates the tapped page even
                        // if the user swipes to another page before it arrives.
                        like(usrEventId.get(positionVP), positionVP);

                    }
                }
            });


            if (hasSelfieList) {

                likeLay.setVisibility(View.VISIBLE);

                progress.setVisibility(View.VISIBLE);
                adapter = new RestImageAdapter(this, selfieImages, couponCodeList, progress, likeBtn);

                if (viewPager != null) {
                    viewPager.setAdapter(adapter);
                }

                // Fills the count and coupon for the opening page here, since otherwise they are
                // only set from onPageSelected.
                if (likescount.get(position).equals("0")) {
                    likeCount.setText("");
                } else {
                    likeCount.setText(likescount.get(position));
                }

                if (couponCodeList.get(position).equals("null")) {
                    couponCode1.setText("");
                } else {
                    couponCode1.setText(couponCodeList.get(position));
                }

                // Page 0 is already current after setAdapter, so only a later start page needs a
                // smooth move; that move fires onPageSelected, which sets positionVP.
                if (position > 0) {
                    Log.d(TAG, "[position>0] position: " + position);
                    viewPager.setCurrentItem(position, true);
                }
            }
        } else {

            if (couponCode != null && !couponCode.equals("null") && !couponCode.isEmpty()) {
                couponCodeTV.setText(couponCode);
            } else {
                couponCodeTV.setText(" ");
            }


            // DiskCacheStrategy.ALL keeps both the source and the resized image in Glide's disk
            // cache.
            Glide.with(this)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the spinner stays
                            // visible on this path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false still lets Glide put the image into usrImg after the
                            // spinner is hidden.
                            progress.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .into(usrImg);

        }

        // Registered in both modes; hasData tells FriendsLike whether a JsonArray extra comes with
        // it.
        likeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d(TAG, "Hitting inisde long click");
                Intent intent = new Intent(PicViewer.this, FriendsLike.class);
                if (likeduserslist == null) {
                    intent.putExtra("hasData", false);
                } else {
                    intent.putExtra("hasData", true);
                    intent.putExtra("JsonArray", likeduserslist);
                }
                startActivity(intent);
                return true;
            }
        });


    }

    /**
     * Posts a like for eventId. On a "success" status the server's count for position is stored
     * both here and in RestaurantExperiences' static lists, which must use the same indices. Any
     * other status shows "Already Liked", and a request error is only logged.
     */
    public void like(String eventId, final int position) {

        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/events/like?eventid=" + eventId;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                try {
                    Log.d(TAG, "onResponse: " + server_response);
                    JSONObject response = new JSONObject(server_response);

                    // A missing key throws JSONException, caught just below; a non-numeric likes
                    // value throws NumberFormatException, which falls to the outer catch. In both
                    // cases no list changes.
                    try {
                        String status = response.getString("status");
                        String likes = response.getString("likes");
                        int likecount = Integer.parseInt(likes);

                        Log.d(TAG, "success, status: " + status);
                        if (status.equals("success")) {

                            // The server's count overrides the one guessed on tap: a reply with
                            // likes 7 stores "7" whatever the label showed.
                            likestatus.set(position, "true");
                            likescount.set(position, "" + likecount);
                            RestaurantExperiences.likescount.set(position, "" + likecount);
                            RestaurantExperiences.likestatus.set(position, "true");

                            Log.d(TAG, "after successful count: " + likecount);

                            Log.d(TAG, "position: " + position + "\t" +
                                    "array like count: " + likescount.get(position));

                        } else {
                            Toast.makeText(PicViewer.this, "Already Liked", Toast.LENGTH_SHORT).show();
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onBackPressed() {
        // Hides the like bar before the default back handling closes the activity.
        likeLay.setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }
}
