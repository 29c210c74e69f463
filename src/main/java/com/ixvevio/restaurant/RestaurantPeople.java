/*
 * Shows the people who posted at a restaurant, one card per user, in a grid with paging and pull
 * to refresh. The owner id comes from the "timelineRestFbId" preferences written by the timeline
 * activity. loadPeople, called when the people page is selected, fetches the first page while the
 * list is empty. Scrolling down past half the loaded items fetches the next page, and a swipe
 * clears the list and fetches it again. Every request goes through gridFetch under this fragment's
 * tag, so the activity can cancel them. fromServer appends the parsed rows, and the people set
 * drops users already shown. loadingNext keeps a second "next" request from starting while one is
 * waiting.
 */
package com.ixvevio.restaurant;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantPeople extends Fragment {
    GridView postGrid;
    /**
     * Null until the first onCreateView. After that, the same list is kept across view rebuilds,
     * and each new adapter wraps it.
     */
    List<RestaurantOfferCardInfo> rociList = null;
    CustomAdapterRestaurantPeople<RestaurantOfferCardInfo> rociAdapter;
    RestaurantOfferCardInfo roci;
    ProgressBar progress;
    TextView noInternetTV;
    String restfbid;
    /**
     * The userFbIds already added to rociList. It is replaced by loadPeople and refreshPeople, and
     * fromServer relies on it being non-null.
     */
    Set <String> people = null;
    int mLastFirstVisibleItem;
    /**
     * Set before a "next" request is queued and cleared by both response callbacks; the activity
     * also clears it when the page is selected again.
     */
    boolean loadingNext;
    String TAG = getClass().getSimpleName();
    Boolean refresh = false;
    SwipeRefreshLayout swipeEndorse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        View rootView = inflater.inflate(R.layout.subfragment_resttimeline, container, false);
        postGrid = (GridView) rootView.findViewById(R.id.rest_subfragment);
        progress = (ProgressBar) rootView.findViewById(R.id.restprofileespin);
        Log.d(TAG,"Bundle: "+savedInstanceState);
        roci = new RestaurantOfferCardInfo();
        SharedPreferences restownertimeline = AppController.getContext().getSharedPreferences("timelineRestFbId", 0);
        Log.d(TAG," restfbid: "+restownertimeline.getString("restFbId","false"));

        noInternetTV=(TextView) rootView.findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);
        swipeEndorse = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeEndorse);

        swipeEndorse.setColorSchemeColors(
                android.graphics.Color.parseColor("#ff0099cc"),
                android.graphics.Color.parseColor("#ff99cc00"),
                android.graphics.Color.parseColor("#ffffbb33"),
                android.graphics.Color.parseColor("#ffaa66cc"),
                android.graphics.Color.parseColor("#ffff4444")
        );
        swipeEndorse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (CheckNetwork.isInternetAvailable(getActivity())){
                    noInternetTV.setVisibility(View.GONE);
                    refreshPeople();
                }else{
                    noInternetTV.setVisibility(View.VISIBLE);
                    if(swipeEndorse.isRefreshing()){
                        swipeEndorse.setRefreshing(false);}
                }

            }
        });

        // The id falls back to the text "false" when the activity has saved no id.
        restfbid = restownertimeline.getString("restFbId","false");

        // Only the first view creation shows the spinner and creates the list. Later calls keep
        // the loaded rows, and loadPeople then sees a non-empty list and does not fetch.
        if(rociList == null) {
            progress.setVisibility(View.VISIBLE);
            rociList = new ArrayList<RestaurantOfferCardInfo>();
            Log.d(TAG,"fetch first time data");
        } else {
            Log.d(TAG,"we have data dont fetch again :) " + rociList.size());
        }

        rociAdapter = new CustomAdapterRestaurantPeople<RestaurantOfferCardInfo>(getActivity(),R.layout.friends_card, rociList);
        postGrid.setAdapter(rociAdapter);
        postGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only a downward scroll, where the first visible row grows, can start a page
                // fetch.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.d(TAG, "down");

                    // totalItemCount/2 is integer division done before ceil, so 25 items give 12.
                    // With firstVisibleItem at 6, 6+6 >= 12 starts a fetch.
                    int halftotal = (int) Math.ceil(totalItemCount/2);
                    Log.d(TAG, "[height] halftotal: " + halftotal);

                    // Paging starts once the first visible row is within 6 of half the loaded
                    // items, while no other "next" request is waiting for its reply.
                    if (firstVisibleItem+6 >= halftotal && !loadingNext) {
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/owner/next";
                        if (CheckNetwork.isInternetAvailable(getActivity())){
                            noInternetTV.setVisibility(View.GONE);
                            loadingNext = true;
                            gridFetch(url);
                        }else{
                            noInternetTV.setVisibility(View.VISIBLE);
                            if(swipeEndorse.isRefreshing()){
                                swipeEndorse.setRefreshing(false);}
                        }
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d(TAG, "up");

                }
                mLastFirstVisibleItem = firstVisibleItem;

            }

        });
        return rootView;
    }
    public void fromServer(String server_response) {
        try {
            JSONArray jsonArray = new JSONArray(server_response);
            // An empty array leaves the list unchanged and does not notify the adapter.
            if(jsonArray.length() == 0) {
                Log.d(TAG,"if Json array length: " + jsonArray.length());
            } else {
                Log.d(TAG,"out side if Json array length: " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    roci = new RestaurantOfferCardInfo();
                    JSONObject mall_obj = jsonArray.getJSONObject(i);
                    // Set.add returns false for a user already in the set, so that row is skipped.
                    // A response listing users A, B and A adds two cards.
                    if(people.add(mall_obj.getString("userFbId"))) {
                        roci.userFbId = mall_obj.getString("userFbId");
                        roci.offerId = mall_obj.getString("offerId");
                        roci.selfieImgUrl = mall_obj.getString("selfieImgUrl");
                        roci.usrEventId = mall_obj.getString("usrEventId");
                        roci.username = mall_obj.getString("username");
                        roci.date = mall_obj.getString("strDate");
                        roci.likeCount = mall_obj.getString("likescount");
                        roci.likeStatus = mall_obj.getString("likestatus");
                        roci.commentCount = mall_obj.getString("commentCount");
                        // getString throws JSONException when the key is missing and never returns
                        // null. A missing or null description is therefore checked with isNull and
                        // stored as a blank.
                        if (mall_obj.isNull("description")) {
                            roci.description = " ";
                        } else {
                            roci.description = mall_obj.getString("description");
                        }
                        Log.d(TAG, "value: " + roci.description);
                        rociList.add(roci);
                    }
                }
                Log.d(TAG,"mall list: "+rociList);
                rociAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The finally block clears loadingNext and stops both spinners even when parsing throws. The
     * error callback does the same, so paging can start again after a failure.
     */
    public void gridFetch(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "onResponse: " + server_response);
                    fromServer(server_response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingNext = false;
                    progress.setVisibility(View.INVISIBLE);
                    if(swipeEndorse.isRefreshing()){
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
                if(swipeEndorse.isRefreshing()){
                    swipeEndorse.setRefreshing(false);
                }
            }
        });
        // The request is queued under this fragment's tag, which is the tag the activity passes to
        // cancelPendingRequests.
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }
    /**
     * The fetch runs only when the list exists and is empty. Before onCreateView, rociList is
     * null, so a call then does nothing. A fresh people set starts the de-duplication for the
     * first page.
     */
    public void loadPeople() {
        Log.d(TAG, "loadPeople()");
        if(rociList != null && rociList.isEmpty()) {
            Log.d(TAG, "loadPeople() empty");
            if (CheckNetwork.isInternetAvailable(getActivity())){
                noInternetTV.setVisibility(View.VISIBLE);
                String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restfbid;
                people = new HashSet<String>();
                gridFetch(url);
                noInternetTV.setVisibility(View.GONE);
            }else{
                noInternetTV.setVisibility(View.VISIBLE);
                if(swipeEndorse.isRefreshing()){
                    swipeEndorse.setRefreshing(false);
                }
            }

        }
    }

    public void refreshPeople() {
        Log.d(TAG, "loadPeople() empty");
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            // The loaded rows are dropped before the first page is requested again. The adapter is
            // notified once the response has been parsed.
            rociList.clear();
            noInternetTV.setVisibility(View.GONE);
            String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restfbid;
            // the list was cleared, so previously seen users must be accepted again
            people = new HashSet<String>();
            gridFetch(url);

        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeEndorse.isRefreshing()) {
                swipeEndorse.setRefreshing(false);
            }
        }

    }
}
