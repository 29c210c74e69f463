/*
 * Shows a grid of product cards that is loaded from the server one page at a time. onCreateView
 * builds the list, the adapter and the listeners. The first page is fetched by mallLoad or by a
 * swipe refresh through RefreshGridView and gridFetch, and scrolling down near the end of the grid
 * fetches the next page. fromServer parses each response into MallClass items and appends them to
 * mallClassList, except flagged items, which it parks in the static isSimilarList. The next
 * onScroll call then splices those parked items in near the visible rows. loadingNextPage keeps a
 * second page request from being sent, and is_refresaing makes the next parsed response replace
 * the list instead of extending it.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.ixvevio.R;
import com.ixvevio.Retry;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.TourGuide;

public class Mall extends Fragment {
    /**
     * Cached host activity, set in onAttach or filled lazily by getActivityReference.
     */
    protected FragmentActivity mActivity;
    private GridView mallGrid;

    //is similar
    public static Boolean isSimilarProducts = false;
    /**
     * Static staging list for flagged items waiting to be inserted by onScroll; onCreateView
     * replaces it with a new empty list.
     */
    public static List<MallClass> isSimilarList;

    MallCustomAdapter<MallClass> mallAdapter;


    MallClass mallClass;
    List<MallClass> mallClassList;

    View rootView;
    ProgressBar progress;
    SwipeRefreshLayout swipeRefreshLayout;
    private boolean is_refresaing;
    String url;
    TextView noInternetTV;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEdit;
    int fragVal;
    /**
     * Factory that stores val in the arguments bundle; onCreate reads it back into fragVal.
     */
    static Mall init(int val) {
        Mall truitonList = new Mall();

        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        truitonList.setArguments(args);
        Log.d("Mall", "init end " + val);
        return truitonList;
    }

    /**
     * Falls back to getActivity() only when nothing is cached yet; it can still return null before
     * the fragment is attached.
     */
    protected FragmentActivity getActivityReference() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return mActivity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only FragmentActivity contexts are cached; any other context leaves mActivity as it was.
        if (activity instanceof FragmentActivity) {
            mActivity = (FragmentActivity) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v(TAG, "onActivityCreated");
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is built without init, fragVal defaults
        // to 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.v(TAG, "onCreate" + fragVal);
    }
    Retry retry;
    String TAG = getClass().getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        rootView = inflater.inflate(R.layout.sub_fragmentmall, container, false);

        // Mode 0 is private mode; firstTime reads as true until something stores false under
        // "firstTime".
        preferences = AppController.getContext().getSharedPreferences("mallfirstTime", 0);
        firstTime = preferences.getBoolean("firstTime", true);
        Log.d(TAG, "\n\nFIRST TIME VALUE: " + firstTime);

        mallGrid = (GridView) rootView.findViewById(R.id.gridView_subfragment);
        tothetopbtn = (Button) rootView.findViewById(R.id.tothetopbtn);
        // Stays hidden until onScroll sees the first visible index pass 15.
        tothetopbtn.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeMall);

        retry = new Retry();
        is_refresaing = false;

        mallClassList = new ArrayList<MallClass>();
        // Any items still parked from an earlier view are dropped here.
        isSimilarList = new ArrayList<MallClass>();


        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        progress = (ProgressBar) rootView.findViewById(R.id.refreshIcon);
        // Shown until the first request answers or fails, or until mallLoad finds no network.
        progress.setVisibility(View.VISIBLE);

        // The adapter wraps mallClassList itself, so changing the list and then calling
        // notifyDataSetChanged is enough to update the grid.
        mallAdapter = new MallCustomAdapter<MallClass>(getActivityReference(), R.layout.sub_fragmentmallcard, mallClassList);
        mallGrid.setAdapter(mallAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "refreshing");
                ((MainFragment) getActivityReference()).CancelAllTaggedRequests();
                loadingNextPage = false;
                RefreshGridView();
                swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"),
                        Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
            }
        });

        tothetopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mallGrid.smoothScrollToPosition(0);
            }
        });

        mallGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, a first visible index of 16 shows the button and 15 hides it.
                if (firstVisibleItem > 15) {
                    tothetopbtn.setVisibility(View.VISIBLE);

                } else {
                    tothetopbtn.setVisibility(View.GONE);
                }

                Log.d(TAG, "isSimilarProducts " + isSimilarProducts);
                if (isSimilarProducts) {
                    // first --> index starts from top
                    // second --> visibleItemCount
                    int counter = Math.max(0, Math.min(firstVisibleItem + visibleItemCount - 9, mallClassList.size()));

                    // The staging list is cleared and the flag reset right after the insert so the
                    // same items are inserted only once.
                    mallClassList.addAll(counter, isSimilarList);
                    isSimilarList.clear();
                    Log.d(TAG, "inside counter after clear: " + isSimilarList);
                    mallAdapter.notifyDataSetChanged();
                    isSimilarProducts = false;
                }


                // Paging is checked only when the first visible index has grown since the last
                // call, that is, on a downward scroll.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.d(TAG, "down");

                    int loadLimit = (int) Math.ceil(totalItemCount / 2);

                    // Loads the next page when fewer than 12 cells lie below the visible range.
                    // No further page request is sent while one is still pending.
                    if (!loadingNextPage && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 12) {
                        // Near the end of the grid: load the next page from the server

                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/gridview/next";

                        // The flag is set before the request goes out and is cleared again in both
                        // the success and the error listener.
                        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                            loadingNextPage = true;
                            // Page requests are queued under this fragment's tag, unlike
                            // first-page requests.
                            gridFetch(url, false);
                            noInternetTV.setVisibility(View.GONE);
                        } else {
                            noInternetTV.setVisibility(View.VISIBLE);
                        }

                    }
                }

                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d(TAG, "up");
                }
                // Saved so the next call can tell scroll direction by comparing against it.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        return rootView;
    }
    public static TourGuide mTourGuideHandler;
    public Button tothetopbtn;
    Boolean firstTime;

    /**
     * Builds a GET request whose success listener hands any non-empty body to fromServer. The
     * error listener shows the no-internet text. isFirst chooses whether the request is queued
     * with or without this fragment's tag.
     */
    public void gridFetch(String urlMall, boolean isFirst) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, urlMall, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    if (!server_response.isEmpty()) {
                        Log.d(TAG, "[grid fetch] onResponse: " + server_response);
                        fromServer(server_response);
                    } else
                        Log.d(TAG, "[grid fetch] onResponse is Empty");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs in finally, so the loading flag, the refresh indicator and the
                    // spinner are reset even when fromServer throws.
                    loadingNextPage = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                    }
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingNextPage = false;
                // Every Volley error, including a server error response, shows the no-internet
                // text.
                noInternetTV.setVisibility(View.VISIBLE);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progress.setVisibility(View.GONE);
            }
        });

        if (isFirst) {
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
        }
    }

    /**
     * Accepts either a bare JSON array or an object whose "pciList" value holds the array's text.
     * If neither parses, it returns without touching the adapter.
     */
    public void fromServer(String response) {

        //to remove the repeated grid item
        if (is_refresaing && mallClassList != null) {
            mallClassList.clear();
            is_refresaing = false;
        }

        JSONArray mall_result;
        try {
            mall_result = new JSONArray(response);
        } catch (JSONException e) {
            String mall_resultstring;
            try {
                // getString returns the value as text, and that text is then parsed as an array.
                mall_resultstring = new JSONObject(response).getString("pciList");
                mall_result = new JSONArray(mall_resultstring);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
        }


        try {
            Log.d(TAG, "mall_result.length() " + mall_result.length());
            for (int j = 0; j < mall_result.length(); j++) {
                mallClass = new MallClass();

                JSONObject jsonObject_inside = mall_result.getJSONObject(j);
                // getString throws when a key is missing, which stops the loop; items already
                // added in earlier passes stay in their lists.
                mallClass.imageurl = jsonObject_inside.getString("imageurl");
                mallClass.producturl = jsonObject_inside.getString("producturl");
                mallClass.productid = jsonObject_inside.getString("productid");
                mallClass.footer = jsonObject_inside.getString("footer");

                // A JSON null reads as the string "null" and counts as not flagged. Otherwise
                // getBoolean accepts true, false or their string forms, and throws on any other
                // value.
                if (!jsonObject_inside.getString("isSimilarProducts").equals("null")
                        && jsonObject_inside.getBoolean("isSimilarProducts")) {
                    Log.d(TAG, "[if] similar paroducts: " + jsonObject_inside.getString("isSimilarProducts"));
                    isSimilarProducts = true;
                    isSimilarList.add(mallClass);
                } else {
                    Log.d(TAG, "[else] similar product");
                    isSimilarProducts = false;
                    mallClassList.add(mallClass);
                }

            }
            // The grid is refreshed here only when the last item was not flagged; when it was, the
            // refresh happens after the next onScroll call inserts the parked items.
            if (!isSimilarProducts)
                mallAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks a refresh so that the next parsed response replaces the list, then fetches the first
     * page without a tag. When offline, is_refresaing stays set until a later response arrives.
     */
    public void RefreshGridView() {

        is_refresaing = true;

        String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/vi/one/gridview";
        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
            gridFetch(url, true);
            noInternetTV.setVisibility(View.GONE);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void mallLoad() {
        // A page request cancelled when the tab or the screen was left never answers.
        loadingNextPage = false;
        // A list that already has items is kept as it is and no request is sent; a null list also
        // sends nothing.
        if (mallClassList != null && mallClassList.isEmpty()) {
            url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/vi/one/gridview";
            if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                gridFetch(url, true);
                noInternetTV.setVisibility(View.GONE);
            } else {
                noInternetTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainFragment.onPause cancels this fragment's requests, a pending page among them.
        loadingNextPage = false;
    }

    //to determine scroll position
    int mLastFirstVisibleItem;
    boolean loadingNextPage;

}
