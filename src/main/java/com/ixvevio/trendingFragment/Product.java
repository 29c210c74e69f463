/*
 * Shows a swipe-refreshable list of trending product cards fetched over Volley as a JSON array.
 * onCreateView binds the views and listeners and starts with an empty card list. LoadProduct
 * fetches only while that list is empty, and RefreshProducts, which the swipe gesture also runs,
 * clears the list and fetches again. Both build the same URL and check connectivity first, then
 * either queue ProductTrendingFetch or show the no-internet text. The fetch callbacks append
 * parsed cards to the shared list, bind a new adapter, and hide the progress bar and refresh
 * spinner whether the response parses, fails to parse or errors.
 */
package com.ixvevio.trendingFragment;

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
import android.widget.Button;
import android.widget.ListView;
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
import org.json.JSONObject;

public class Product extends Fragment {

    /**
     * Rebuilt on every successful fetch; RefreshProducts uses it only to redraw the emptied list,
     * so it can still be null before the first response arrives.
     */
    CustomAdapterProductTrending<ProductTrendingCard> adapter;
    ListView listView_subfragment;
    ProgressBar progress;
    List<ProductTrendingCard> prdTrndgCardLst;
    /**
     * Scratch holder overwritten for each JSON element while parsing; each card it points to is
     * kept only through the list.
     */
    private ProductTrendingCard prdTrndgCard;
    SwipeRefreshLayout refreshLayout;
    Button notificationButton;
    Button tothetopbtn;

    TextView noInternetTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("VolleyCheck", "onCreate");
        View rootView = inflater.inflate(R.layout.sub_fragmentsocial, container, false);
        listView_subfragment = (ListView) rootView.findViewById(R.id.listView_subfragment);
        notificationButton = (Button) rootView.findViewById(R.id.notificationButton);
        tothetopbtn = (Button) rootView.findViewById(R.id.tothetopbtn);
        notificationButton.setVisibility(View.GONE);
        tothetopbtn.setVisibility(View.INVISIBLE);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        // A fresh empty list on every view creation, so LoadProduct's emptiness guard lets it
        // fetch again after the view is rebuilt.
        prdTrndgCardLst = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeSocial);

        // Implementing refresh settings on Swipe Refresh Layout
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
        // Pull-to-refresh goes through RefreshProducts, and every path from there ends by turning
        // the spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshProducts();
            }
        });

        if (prdTrndgCardLst.size() > 0) {
            Log.d("TrendingCheck", "prdTrndCardList>0");
            adapter = new CustomAdapterProductTrending<>(getActivity(), R.layout.product_trending_card, prdTrndgCardLst);
            listView_subfragment.setAdapter(adapter);
            progress.setVisibility(View.INVISIBLE);
        }

        //Scroll to the top of the feed
        tothetopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView_subfragment.smoothScrollToPosition(0);
            }
        });

        listView_subfragment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The threshold counts rows, not pixels: firstVisibleItem 5 (the sixth row at the
                // top) shows the button, while 4 or less hides it with GONE rather than the
                // INVISIBLE used at start.
                if (firstVisibleItem > 4) {
                    tothetopbtn.setVisibility(View.VISIBLE);
                } else
                    tothetopbtn.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    /**
     * Parsed cards are appended, not swapped in, so a caller that wants a fresh set must clear the
     * list before calling.
     */
    private void ProductTrendingFetch(String url) {
       IxveVioRequest jsonObjReq  = new IxveVioRequest(
                Request.Method.GET, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {

                Log.d("TrendingCheck", "product response: " + server_response);

                try {
                    JSONArray prdTrndDetails = new JSONArray(server_response);

                    // An element missing any of these keys makes getString throw and ends the
                    // loop. Cards already added stay in the list, but the catch skips the adapter
                    // binding below.
                    for (int i = 0; i < prdTrndDetails.length(); i++) {
                        prdTrndgCard = new ProductTrendingCard();
                        JSONObject prdTrndObj = prdTrndDetails.getJSONObject(i);
                        prdTrndgCard.setProductId(prdTrndObj.getString("productId"));
                        prdTrndgCard.setProductImg(prdTrndObj.getString("productImg"));
                        prdTrndgCard.setProductDesc(prdTrndObj.getString("productDesc"));
                        prdTrndgCard.setProductTitle(prdTrndObj.getString("productTitle"));
                        prdTrndgCard.setProductUrl(prdTrndObj.getString("productUrl"));
                        prdTrndgCard.setEventId(prdTrndObj.getString("eventId"));
                        prdTrndgCard.setUserId(prdTrndObj.getString("userId"));
                        prdTrndgCard.setUserImg(prdTrndObj.getString("userImg"));
                        prdTrndgCard.setUserName(prdTrndObj.getString("userName"));
                        prdTrndgCard.setSharelink(prdTrndObj.getString("sharelink"));
                        prdTrndgCard.setBuyerDiscount(prdTrndObj.getString("buyerDiscount"));
                        prdTrndgCard.setRefererDiscount(prdTrndObj.getString("refererDiscount"));

                        prdTrndgCardLst.add(prdTrndgCard);
                    }

                    // Binds a new adapter over the same list instead of notifying the old one,
                    // which also covers the first response, when no adapter exists yet.
                    adapter = new CustomAdapterProductTrending<>(getActivity(), R.layout.product_trending_card, prdTrndgCardLst);
                    listView_subfragment.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }


            }
        }, new Response.ErrorListener() {
            // On a network or server error the list is left as it was; only the loading indicators
            // are cleared.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TrendingCheck", "Error: " + error.getMessage());
                progress.setVisibility(View.INVISIBLE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }) {
        };

        // Queued on the app-wide Volley queue under this fragment's tag; Volley delivers the
        // callbacks on the main thread, where they touch the views.
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());

    }

    public void LoadProduct() {
        // The guard stops later calls from refetching once any card has loaded. The method also
        // relies on onCreateView having set the views it touches.
        if (prdTrndgCardLst != null && prdTrndgCardLst.isEmpty()) {

            // Same endpoint as RefreshProducts: the domain string resource plus a fixed path.
            String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/web/trendingProds/first";

            if (CheckNetwork.isInternetAvailable(getActivity())) {
                ProductTrendingFetch(url);
                noInternetTV.setVisibility(View.GONE);
            } else {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                noInternetTV.setVisibility(View.VISIBLE);
                // Offline on first load also hides the progress bar, since no request will come
                // back to hide it.
                progress.setVisibility(View.GONE);

            }
        }
    }

    public void RefreshProducts() {
        String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/web/trendingProds/first";

        if (CheckNetwork.isInternetAvailable(getActivity())) {

            // Clearing and notifying before the request empties the visible list at once, so the
            // appended results don't mix with the old cards.
            prdTrndgCardLst.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ProductTrendingFetch(url);
            noInternetTV.setVisibility(View.GONE);

        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            noInternetTV.setVisibility(View.VISIBLE);
        }
    }
}
