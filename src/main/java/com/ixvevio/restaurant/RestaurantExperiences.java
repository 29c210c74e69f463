/*
 * Shows a grid of experience cards for the restaurant owner whose id is read from the
 * "timelineRestFbId" preferences, and loads them from the server in pages. onCreateView creates
 * the data lists once per fragment instance and fetches the "first" page. Scrolling down past a
 * threshold fetches the "next" page, and a swipe fetches the first page again with refreshing set.
 * gridFetch queues a Volley request; on success it empties the lists if refreshing, then hands the
 * body to fromServer, which appends each JSON object's values to rociList and the parallel lists
 * and notifies the adapter. Both response listeners reopen the loadingNext gate and stop the
 * progress and swipe indicators.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantExperiences extends Fragment
{
    GridView postGrid;
    ProgressBar progress;
    /**
     * Rebuilt on every onCreateView, but always over the same list objects, so entries that
     * fromServer appends reach whichever adapter is current once notifyDataSetChanged runs.
     */
    CustomAdapterExperinces<RestaurantOfferCardInfo> rociAdapter;
    /**
     * Holds the card being filled in fromServer; each JSON element gets a new object before it is
     * added to rociList.
     */
    RestaurantOfferCardInfo roci;
    List<RestaurantOfferCardInfo> rociList = null;
    SharedPreferences restownertimeline;
    String url;
    /**
     * First visible position from the previous onScroll call, compared with the new one to tell a
     * downward scroll from an upward one.
     */
    int mLastFirstVisibleItem;
    /**
     * True while a "next" page request is in flight. Only the scroll listener sets it, and both
     * response listeners clear it.
     */
    boolean loadingNext = false;
    /**
     * Filled alongside rociList in fromServer and passed to the adapter together with it.
     */
    ArrayList<String> selfieImages;
    ArrayList<String> couponCode, usrEventId;
    /**
     * Static, so every instance shares these two lists, and each instance's first onCreateView
     * replaces them with new empty lists.
     */
    public static ArrayList<String> likescount, likestatus;
    /**
     * Read from preferences only when the lists are created. If the key is absent it holds the
     * string "false", which then goes into the URL as it is.
     */
    String restfbid;
    String offertext;
    /**
     * Set by a swipe and cleared in onResponse. Whether the lists are cleared depends on the
     * refreshing argument passed to gridFetch, not on this field.
     */
    Boolean refresh = false;
    TextView noInternetTV;
    SwipeRefreshLayout swipeEndorse;
    String TAG = RestaurantExperiences.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subfragment_resttimeline, container, false);
        postGrid = (GridView) rootView.findViewById(R.id.rest_subfragment);
        progress = (ProgressBar) rootView.findViewById(R.id.restprofileespin);
        Log.d(TAG, "Bundle : " + savedInstanceState);
        restownertimeline = AppController.getContext().getSharedPreferences("timelineRestFbId", Context.MODE_PRIVATE);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        swipeEndorse = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeEndorse);
        this.swipeEndorse.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
        // The refresh rebuilds the first-page URL from the restfbid stored at first load, without
        // reading preferences again.
        this.swipeEndorse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = true;
                url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restfbid + "&from=profile";
                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    noInternetTV.setVisibility(View.GONE);
                    gridFetch(url, refresh);
                } else {
                    noInternetTV.setVisibility(View.VISIBLE);
                    if (swipeEndorse.isRefreshing()) {
                        swipeEndorse.setRefreshing(false);
                    }
                }
            }
        });
        Log.d(TAG, " restfbid " + restownertimeline.getString("restFbId", "false"));
        // A new view starts with the gate open, so the first qualifying downward scroll in it can
        // request a page.
        loadingNext = false;

        // rociList is null only on this instance's first onCreateView. Later calls keep the loaded
        // lists, skip the fetch and only bind a new adapter to them.
        if (rociList == null) {

            progress.setVisibility(View.VISIBLE);
            rociList = new ArrayList<>();
            selfieImages = new ArrayList<>();
            couponCode = new ArrayList<>();
            usrEventId = new ArrayList<>();
            // These lists are created together with rociList, so they keep the same length as it
            // when the view is rebuilt.
            likescount = new ArrayList<>();
            likestatus = new ArrayList<>();
            restfbid = restownertimeline.getString("restFbId", "false");
            offertext = restownertimeline.getString("restOffer", "false");
            url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restfbid + "&from=profile";
            Log.d(TAG, " text is " + offertext);
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                noInternetTV.setVisibility(View.GONE);
                // refreshing is false, so the response is appended to the empty lists without
                // clearing them first.
                gridFetch(url, false);
            } else {
                noInternetTV.setVisibility(View.VISIBLE);
                // No request is sent here, so the spinner shown above is hidden again.
                progress.setVisibility(View.GONE);
                if (swipeEndorse.isRefreshing()) {
                    swipeEndorse.setRefreshing(false);
                }
            }
        } else {
            Log.d(TAG, "This should hit second time ");
        }
        rociAdapter = new CustomAdapterExperinces<>(getActivity(), R.layout.friends_card, rociList, selfieImages, couponCode, usrEventId, likestatus, likescount);
        postGrid.setAdapter(rociAdapter);
        postGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int halftotal;
                // Example: with 20 items halftotal is 10, so a downward scroll whose first visible
                // position is 4 or more (4 + 6 >= 10) requests the next page.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    halftotal = (int) Math.ceil(totalItemCount / 2);
                    // A downward scroll that meets this test sends a request only when no "next"
                    // page is still pending.
                    if (firstVisibleItem + 6 >= halftotal && !loadingNext) { // check if visible item + 6 reaches half of the total no. of items in the grid
                        // This local url hides the field, so the field keeps the first-page
                        // address. The next-page address carries no owner id or query parameters.
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/next";
                        if (CheckNetwork.isInternetAvailable(getActivity())) {
                            noInternetTV.setVisibility(View.GONE);
                            // Set before the request, so onScroll calls that fire while it is
                            // pending fail the !loadingNext test.
                            loadingNext = true;
                            gridFetch(url, false);
                        } else {
                            progress.setVisibility(View.GONE);
                            if (swipeEndorse.isRefreshing()) {
                                swipeEndorse.setRefreshing(false);
                            }
                        }
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d(TAG, "up");
                }
                // Updated on every call, including calls that send no request.
                mLastFirstVisibleItem = firstVisibleItem;

            }
        });
        return rootView;
    }

    /**
     * Expects the body to be a JSON array of card objects. An empty array leaves the lists and the
     * adapter untouched, and the caller's finally block still hides the progress bar. A
     * JSONException stops the loop and is only printed.
     */
    public void fromServer(String server_response) {
        try {
            JSONArray jsonArray = new JSONArray(server_response);
            if (jsonArray.length() != 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A fresh object on each pass; reusing one would add the same card several
                    // times, all holding the last element's values.
                    roci = new RestaurantOfferCardInfo();
                    JSONObject mall_obj = jsonArray.getJSONObject(i);
                    // Example: "photo_420.jpg" becomes "photo_images.jpg" and then "photo.jpg".
                    // The card's own selfieImgUrl keeps the unchanged string.
                    String img = mall_obj.getString("selfieImgUrl").replace("420", "images").replace("_images", "");
                    selfieImages.add(img);
                    usrEventId.add(mall_obj.getString("usrEventId"));
                    likestatus.add(mall_obj.getString("likestatus"));
                    likescount.add(mall_obj.getString("likescount"));
                    couponCode.add(mall_obj.getString("couponCode"));
                    roci.userFbId = (mall_obj.getString("userFbId"));
                    roci.offerId = (mall_obj.getString("offerId"));
                    roci.selfieImgUrl = (mall_obj.getString("selfieImgUrl"));
                    roci.usrEventId = (mall_obj.getString("usrEventId"));
                    roci.username = (mall_obj.getString("username"));
                    roci.date = (mall_obj.getString("strDate"));
                    roci.likeCount = (mall_obj.getString("likescount"));
                    roci.likeStatus = (mall_obj.getString("likestatus"));
                    roci.commentCount = (mall_obj.getString("commentCount"));
                    roci.couponCode = (mall_obj.getString("couponCode"));
                    // getString throws on a missing key rather than returning null, so a missing
                    // or null description is checked with isNull and stored as a blank.
                    if (mall_obj.isNull("description")) {
                        roci.description = (" ");
                    } else {
                        roci.description = (mall_obj.getString("description"));
                    }
                    Log.d(TAG, "value: " + roci.description);
                    // org.json's getString returns the text "null" for a JSON null, so in that
                    // case likedpeople stays unset. A missing key throws instead.
                    if (mall_obj.getString("listoflikednames").equals("null")) {
                        Log.d(TAG, "If null");
                    } else {
                        Log.d(TAG, " not null @ 308, array length: " + mall_obj.getJSONArray("listoflikednames").length());
                        for (int k = 0; k < mall_obj.getJSONArray("listoflikednames").length(); k++) {

                            roci.likedpeople = (mall_obj.getJSONArray("listoflikednames"));
                        }
                    }
                    rociList.add(roci);
                }

                Log.d(TAG, "selfieList size: " + selfieImages.size() + "\ncouponcode size: " + couponCode.size());
                // Notified once per page, after all objects have been appended.
                rociAdapter.notifyDataSetChanged();
                progress.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * url is the first-page or next-page address, and refreshing true makes the success listener
     * clear every list before parsing. The request goes on AppController's queue under this
     * fragment's tag.
     */
    public void gridFetch(String url, final Boolean refreshing) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        try {
                            // On refresh, rociList is cleared only once the response arrives, so
                            // the old cards stay visible until then. The parallel lists are
                            // cleared with it.
                            if (refreshing) {
                                refresh = false;
                                rociList.clear();
                                selfieImages.clear();
                                couponCode.clear();
                                usrEventId.clear();
                                likestatus.clear();
                                likescount.clear();
                                // Notified right after clearing, so the grid redraws empty before
                                // fromServer appends the new page.
                                rociAdapter.notifyDataSetChanged();
                            }
                            Log.d(TAG, "onResponse: " + server_response);
                            fromServer(server_response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loadingNext = false;
                            progress.setVisibility(View.INVISIBLE);
                            if (swipeEndorse.isRefreshing()) {
                                swipeEndorse.setRefreshing(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingNext = false;
                progress.setVisibility(View.INVISIBLE);
                if (swipeEndorse.isRefreshing()) {
                    swipeEndorse.setRefreshing(false);
                }
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }
}
