/*
 * Shows a user's places as cards in a grid, loaded from the server one page at a time. placesLoad
 * fetches the first page only while no cards are held. Pull-to-refresh clears the cards and
 * fetches the first page again. Scrolling down past half the grid asks for the next page. Every
 * request goes through Place, which adds the parsed cards to the shared static list and notifies
 * the adapter, and the loading flag keeps scroll-triggered requests from piling up until a reply
 * or error clears it.
 */
package com.ixvevio.trendingProfile;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.CustomAdapterForProfile;
import com.ixvevio.CustomAdapterProfiePlaces;
import com.ixvevio.GridViewProductCardInfo;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places extends Fragment {

    private String TAG = this.getClass().getSimpleName();

    GridView gridView_subgragment;
    Button tothetop;

    /**
     * Public and static, so it is reachable without an instance; each onCreateView replaces it
     * with a new empty list, so cards held for an earlier view are dropped.
     */
    public static List<RestaurantOfferCardInfo> restProductCardInfoList;
    /**
     * Wraps restProductCardInfoList and is the adapter set on the grid; every change to the list
     * must be followed by notifyDataSetChanged on it before the grid shows it.
     */
    CustomAdapterProfiePlaces<RestaurantOfferCardInfo> m_adapter_restaurantcardinfo;
    CustomAdapterForProfile<GridViewProductCardInfo> m_adapter_gridcardinfo;

    /**
     * Holds the last URL built by placesLoad, RefreshPlaces or the scroll handler; Place takes it
     * as a parameter rather than reading this field.
     */
    String url;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progress;
    TextView noInternetTV;
    /**
     * Holds the last parsed reply and is replaced by each successful response.
     */
    JSONArray arrayproducts;
    String userEmail;
    /**
     * True from the moment a scroll-triggered next-page request is queued until its response or
     * error listener runs.
     */
    boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        View rootView = inflater.inflate(R.layout.sub_fragmentmall, container, false);
        Bundle b = getArguments();
        // The caller must attach an arguments bundle; getArguments returns null without one and
        // this line would then throw.
        userEmail= b.getString("userEmail");
        tothetop=(Button)rootView.findViewById(R.id.tothetopbtn);
        gridView_subgragment = (GridView) rootView.findViewById(R.id.gridView_subfragment);
        // Created before the adapter below so the adapter wraps this exact instance; later adds
        // and clears on it reach the grid after a notify.
        restProductCardInfoList = new ArrayList<>();
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        // Stays hidden until a connectivity check fails.
        noInternetTV.setVisibility(View.GONE);
        refreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.swipeMall);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from the first page rather than continuing.
                RefreshPlaces();
            }
        });
        // The refresh spinner cycles through these five colours.
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
        progress = (ProgressBar) rootView.findViewById(R.id.refreshIcon);

        m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<>(getActivity(), R.layout.userprofile_card,restProductCardInfoList);
        gridView_subgragment.setAdapter(m_adapter_restaurantcardinfo);
        // Hidden at start; onScroll shows it once the grid has been scrolled far enough.
        tothetop.setVisibility(View.INVISIBLE);

        tothetop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates the grid back to its first item.
                gridView_subgragment.smoothScrollToPosition(0);
            }
        });

        gridView_subgragment.setOnScrollListener(new AbsListView.OnScrollListener(){
            // First visible index seen on the previous onScroll call, starting at 0; a larger
            // index now means the user scrolled down.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Next-page checks run only on downward scrolls. Integer division runs before
                // Math.ceil, so with 20 items halftotal is 10 and with 21 it is also 10; the
                // request then fires once item 10 or later is the first visible one.
                if(mLastFirstVisibleItem<firstVisibleItem) {
                    Log.d(TAG, "down");
                    // Load the next page once scrolled down past half of the list
                    int halftotal=(int)Math.ceil(totalItemCount/2);
                    // onScroll fires repeatedly, so a further "next" request is issued only
                    // once the one in flight has finished.
                    if (firstVisibleItem >= halftotal && !loading) {
                        // Unlike the first-page URL, this one carries no email parameter.
                        url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/places/next";
                        Log.d(TAG,"url: "+url);

                        if (CheckNetwork.isInternetAvailable(getActivity())) {
                            noInternetTV.setVisibility(View.GONE);
                            // Set before the request so the repeated onScroll calls during it fail
                            // the !loading test.
                            loading = true;
                            Place(url);
                        } else {
                            // Offline, nothing is sent and loading stays false, so the next
                            // qualifying downward scroll checks the network again.
                            noInternetTV.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The back-to-top button appears once index 6, the seventh item, or a later one is
                // first on screen.
                if (firstVisibleItem >= 6) {
                    tothetop.setVisibility(View.VISIBLE);
                } else {
                    tothetop.setVisibility(View.INVISIBLE);
                }

                // Keep track of mLastFirstVisibleItem to detect scroll direction
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });


        return rootView;
    }

    /**
     * Sends a GET for url, and Volley calls one of the two listeners later. The body must be a
     * JSON array of objects that hold every key read below, or getString throws and the catch ends
     * the parse.
     */
    private void Place(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG,"response: "+server_response);
                    // Any body that is not a JSON array, such as a single object, throws here and
                    // goes straight to the catch.
                    arrayproducts = new JSONArray(server_response);

                    for (int i = 0; i < arrayproducts.length(); i++) {
                        RestaurantOfferCardInfo temppro = new RestaurantOfferCardInfo();
                        JSONObject tempobj=arrayproducts.getJSONObject(i);

                        temppro.setSelfieImgUrl(tempobj.getString("selfieImgUrl"));
                        temppro.setRestaurantName(tempobj.getString("restaurantName"));
                        temppro.setUsrEventId(tempobj.getString("usrEventId"));
                        temppro.setPostedEventId(tempobj.getString("postedEventId"));
                        temppro.setCouponCode(tempobj.getString("couponCode"));
                        temppro.setOfferId(tempobj.getString("offerId"));
                        temppro.setAddress(tempobj.getString("address"));
                        temppro.setRestFbid(tempobj.getString("restFbid"));
                        temppro.setOfferText(tempobj.getString("offerText"));
                        temppro.setIsregistered(tempobj.getString("isregistered"));

                        // Cards are appended after existing ones; a caller wanting only the first
                        // page clears the list first, as RefreshPlaces does.
                        restProductCardInfoList.add(temppro);
                    }

                    // A single notify after the whole page is added redraws the grid once.
                    m_adapter_restaurantcardinfo.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after a parse failure alike, so the flag and both
                    // spinners are reset either way.
                    loading = false;
                    progress.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // A failed request also clears loading, so a later downward scroll can retry the
                // next page.
                loading = false;
                progress.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }) {
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }

    /**
     * Public entry for the first load. Once any card is present it does nothing, so repeated calls
     * send no extra request.
     */
    public void placesLoad() {
        Log.d(TAG,"inside placesLoad()");
        if(restProductCardInfoList.isEmpty()) {
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/places/first?useremail=" + Uri.encode(userEmail);
            Log.d(TAG,"[placesLoad()] url: " + url);
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                Place(url);
                noInternetTV.setVisibility(View.GONE);
            } else {
                // Offline: both progress indicators are stopped so neither keeps spinning with no
                // request behind it.
                noInternetTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Unlike placesLoad, this runs even when cards are already loaded.
     */
    public void RefreshPlaces() {
        Log.d(TAG,"inside placesLoad()");
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/places/first?useremail=" + Uri.encode(userEmail);
            Log.d(TAG,"[placesLoad()] url: " + url);
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                // Clearing and notifying before the request stops the new first page being
                // appended after old cards. Offline, this branch is skipped, so the current cards
                // stay on screen.
                restProductCardInfoList.clear();
                m_adapter_restaurantcardinfo.notifyDataSetChanged();
                Place(url);
                noInternetTV.setVisibility(View.GONE);
            } else {
                noInternetTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
    }
}
