/*
 * Shows a user's product cards in a grid, loaded from the server one page at a time. onCreateView
 * fetches the first page at once when online. Pull-to-refresh and yesInternetPvt(true) fetch it
 * again, and scrolling down past half the grid fetches the next page. Every fetch goes through
 * ProductFetch, which appends parsed cards to the shared static list. A first-page reply builds a
 * new adapter over that list and sets it on the grid, while a next-page reply only notifies the
 * existing one.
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
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.CustomAdapterForProfile;
import com.ixvevio.GridViewProductCardInfo;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product extends Fragment {

    GridView gridView_subgragment;
    Button tothetop;

    /**
     * Null until the first first-page reply is handled, because only ProductFetch creates it; code
     * that can run earlier must check for null.
     */
    CustomAdapterForProfile<GridViewProductCardInfo> m_adapter_gridcardinfo;
    /**
     * Public and static; each onCreateView replaces it with a new empty list before any fetch is
     * made.
     */
    public static List<GridViewProductCardInfo> gridViewProductCardInfoList;

    String url;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progress;
    TextView noInternetTV;
    String userEmail;
    /**
     * True while a scroll-triggered next-page request is outstanding; both response listeners
     * clear it.
     */
    boolean loadingNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ProductFragment","onCreate");
        View rootView = inflater.inflate(R.layout.sub_fragmentmall, container, false);
        Bundle b = getArguments();
        // An arguments bundle is required; without one getArguments returns null and this line
        // throws.
        userEmail= b.getString("userEmail");
        tothetop=(Button)rootView.findViewById(R.id.tothetopbtn);

        gridView_subgragment = (GridView) rootView.findViewById(R.id.gridView_subfragment);
        progress=(ProgressBar)rootView.findViewById(R.id.refreshIcon);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);
        // Created before the first fetch so that the reply's cards and the adapter built from them
        // share this instance.
        gridViewProductCardInfoList = new ArrayList<>();
        // This field is reused by the refresh listener. The scroll handler overwrites it with the
        // "next" URL, so the refresh listener sets it back to the first page before fetching.
        url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/first?useremail="+Uri.encode(userEmail);

        refreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.swipeMall);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Productss","onRefresh");
                // The list is cleared even when offline, unlike Places.RefreshPlaces. The adapter
                // is notified so the grid drops the cleared cards.
                gridViewProductCardInfoList.clear();
                // Before the first page has arrived there is no adapter to notify.
                if (m_adapter_gridcardinfo != null) {
                    m_adapter_gridcardinfo.notifyDataSetChanged();
                }
                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    noInternetTV.setVisibility(View.GONE);
                    // Resets the field to the first page, because a scroll may have left the
                    // next-page URL in it.
                    url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/first?useremail="+Uri.encode(userEmail);
                    ProductFetch(url);
                } else {
                    noInternetTV.setVisibility(View.VISIBLE);
                    // Offline, the pull indicator is stopped here because no reply will arrive to
                    // stop it.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

            }
        });
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));

        tothetop.setVisibility(View.INVISIBLE);

        // The first page is requested as soon as the view is built, provided the device is online.
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            noInternetTV.setVisibility(View.GONE);
            ProductFetch(url);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }

        tothetop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView_subgragment.smoothScrollToPosition(0);
            }
        });

        gridView_subgragment.setOnScrollListener(new AbsListView.OnScrollListener(){
            // First visible index from the previous onScroll call, starting at 0; a larger index
            // now means a downward scroll.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Next-page checks run only on downward scrolls. With totalItemCount 15, 15/2 is 7
                // in integer division and Math.ceil leaves it at 7, so the request fires once item
                // 7 or later is the first visible one.
                if(mLastFirstVisibleItem<firstVisibleItem) {
                    Log.d("AsyncProduct","down");
                    Log.d("listViewKoHeight","firstVisibleItem: "+firstVisibleItem);
                    Log.d("listViewKoHeight","visibleItemCount: "+visibleItemCount);
                    Log.d("listViewKoHeight","totalItemCount: "+totalItemCount);
                    // Load the next page once scrolled down past half of the list
                    int halftotal=(int)Math.ceil(totalItemCount/2);
                    // onScroll fires repeatedly, so only one "next" request is sent at a time.
                    if (firstVisibleItem >= halftotal && !loadingNext) {
                        Log.d("AsyncProduct","inside if");
                        // The path contains no "first", and ProductFetch tests the URL for that
                        // word to choose its notify-only branch.
                        url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/next";
                        Log.d("Loadingg","url: "+url);

                        if (CheckNetwork.isInternetAvailable(getActivity())) {
                            noInternetTV.setVisibility(View.GONE);
                            // Set before the request so further onScroll calls during it skip this
                            // block.
                            loadingNext = true;
                            ProductFetch(url);
                        } else {
                            // Offline, loadingNext stays false, so the next qualifying scroll
                            // tries again.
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
     * Sends a GET for url and appends the cards from the reply. The body must be a JSON array
     * whose objects hold every key read below; otherwise getString throws and the catch ends the
     * parse.
     */
    private void ProductFetch(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("ProductFragment","response: "+response);
                try {

                    JSONArray arrayproducts = new JSONArray(response);
                    if (arrayproducts != null) {
                        Log.d("UserProfile", "length arraycomment: " + arrayproducts.length());

                        for (int i = 0; i < arrayproducts.length(); i++) {
                            GridViewProductCardInfo temppro = new GridViewProductCardInfo();
                            JSONObject tempobj=arrayproducts.getJSONObject(i);

                            temppro.setImageurl(tempobj.getString("imageurl"));
                            temppro.setProductid(tempobj.getString("productid"));
                            temppro.setProducturl(tempobj.getString("producturl"));
                            temppro.setTitle(tempobj.getString("title"));
                            temppro.setEvType(tempobj.getString("evType"));
                            temppro.setEvtId(tempobj.getString("evtId"));
                            temppro.setFooter(tempobj.getString("footer"));
                            temppro.setCOED(tempobj.getString("coed"));

                            // Cards are appended after any already held; only the refresh listener
                            // clears the list first.
                            gridViewProductCardInfoList.add(temppro);
                        }

                    }

                    // The first page creates the adapter, later pages only refresh it
                    if(url.contains("first")) {
                        // The url tested above is this method's parameter, captured by the
                        // listener, so the scroll handler overwriting the field before the reply
                        // arrives does not change the branch. Each first-page reply sets a fresh
                        // adapter over the same list.
                        m_adapter_gridcardinfo = new CustomAdapterForProfile<>(getActivity(), R.layout.userprofile_card, gridViewProductCardInfoList, userEmail);
                        m_adapter_gridcardinfo.notifyDataSetChanged();
                        gridView_subgragment.setAdapter(m_adapter_gridcardinfo);

                    }else{
                        // This branch relies on a first-page reply having already created the
                        // adapter.
                        m_adapter_gridcardinfo.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after a parse failure alike, so the progress bar, the
                    // next-page flag and the pull indicator are always reset.
                    progress.setVisibility(View.INVISIBLE);
                    loadingNext = false;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Like the success path, an error stops the pull-to-refresh indicator.
                VolleyLog.d("ProductProfile", "Error: " + error.getMessage());
                progress.setVisibility(View.INVISIBLE);
                // Clearing the flag on error lets a later downward scroll retry the next page.
                loadingNext = false;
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
     * Hides the whole grid. The null check makes the call do nothing before onCreateView has set
     * up the view.
     */
    public void noInternetPvt(){
        if(gridView_subgragment!=null) {
            gridView_subgragment.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the grid again, and when y is true requests the first page for the stored email.
     * Nothing happens at all if the grid has not been created yet.
     */
    public void yesInternetPvt(Boolean y){
        if(gridView_subgragment!=null) {
            gridView_subgragment.setVisibility(View.VISIBLE);
            if(y){
                url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/first?useremail="+Uri.encode(userEmail);
                ProductFetch(url);
            }
        }
    }
}
