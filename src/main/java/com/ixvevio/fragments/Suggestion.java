/*
 * Shows a grid of product cards fetched as JSON arrays from a URL passed in the starting intent,
 * titled either as a search result or as a suggestion list. onCreate wires the views and then
 * picks a path from the fromMoreProduct extra: two parallel requests for the local and nonlocal
 * variants of the URL, or a single request for the URL as given. Each request parses every array
 * element into a SuggestionClass, appends it to the one suggestionClassList behind
 * suggestionAdapter, and then toggles the progress views. A floating button scrolls the grid back
 * to the top once the user has scrolled past the first sixteen items.
 */
package com.ixvevio.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Suggestion extends AppCompatActivity {

    /**
     * Backing list shared by suggestionAdapter and all three loaders; items are only appended and
     * never removed, so on the search path the results of both requests build up here.
     */
    List<SuggestionClass> suggestionClassList;
    /**
     * Scratch slot reused by the parse loops; each loop pass puts a new instance in it before
     * filling and adding it, so the list entries stay distinct objects.
     */
    SuggestionClass suggestionClass;
    ProductCustomAdapter<SuggestionClass> suggestionAdapter;
    GridView suggestionGrid;
    /**
     * responsee holds the raw body of whichever reply arrived most recently; each listener writes
     * it and then parses it at once.
     */
    String url,responsee;
    /**
     * progress covers the first load; speicalProgress and specialLL are shown by socialClicked and
     * hidden again by moreSocialClicked.
     */
    ProgressBar progress,speicalProgress;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout specialLL;
    /**
     * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
     * intent extra and uses false when the extra is absent.
     */
    public static Boolean fromMoreProduct;
    Button tothetopbtn;
    TextView tv;
    String TAG =  getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "suggestion.java");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_fragmentmall);

        // tv is assigned only if every step in this block succeeds, and onCreate calls setText on
        // it further down.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            // After setCustomView the inflated view sits inside the support Toolbar, so its parent
            // is cast to Toolbar to zero the insets around the custom view.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            tv = (TextView) mCustomView.findViewById(R.id.userName);
            tv.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeMall);
        // Swipe-to-refresh stays off; nothing in this activity reloads data after the first fetch.
        refreshLayout.setEnabled(false);
        progress = (ProgressBar) findViewById(R.id.refreshIcon);
        speicalProgress = (ProgressBar) findViewById(R.id.specialProgress);
        specialLL = (RelativeLayout) findViewById(R.id.specialLL);
        // specialLL is revealed only by socialClicked, while speicalProgress is also shown by
        // suggestionSocialClicked.
        specialLL.setVisibility(View.GONE);
        speicalProgress.setVisibility(View.INVISIBLE);

        suggestionGrid = (GridView) findViewById(R.id.gridView_subfragment);
        tothetopbtn = (Button) findViewById(R.id.tothetopbtn);
        tothetopbtn.setVisibility(View.GONE);
        tothetopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionGrid.smoothScrollToPosition(0);
            }
        });

        suggestionClassList = new ArrayList<>();
        // The adapter is created here but attached to the grid only when a reply is handled, so
        // the grid stays empty until then.
        suggestionAdapter = new ProductCustomAdapter<>(this,R.layout.sub_fragmentmallcard,suggestionClassList);
        url = getIntent().getStringExtra("url");
        fromMoreProduct = getIntent().getBooleanExtra("fromMoreProduct", false);

        Log.d(TAG, "from more product: "+fromMoreProduct);
        // Search path: the base URL gets the suffixes local and nonlocal, so for a url "u" the
        // requests go to "ulocal" and "unonlocal". Both are queued together, so items from
        // whichever reply comes first land first in the shared list.
        if(fromMoreProduct) {
            tv.setText("Search Result");
            socialClicked(url+"local");
            moreSocialClicked(url+"nonlocal");
        } else {
            tv.setText("Suggestion");
            suggestionSocialClicked(url);
        }

        suggestionGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is the index of the top visible cell: at 16 the button appears,
                // and at 15 or below it hides again. The check runs on every scroll callback, so
                // the button follows the position in both directions.
                if (firstVisibleItem > 15) {
                    tothetopbtn.setVisibility(View.VISIBLE);
                } else {
                    tothetopbtn.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Loads the local half of a search: it fills the shared list, attaches the adapter, hides the
     * main spinner and reveals the indicator for the nonlocal half.
     */
    public void socialClicked(String url) {
        Log.d(TAG, "product id: "+url);
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "onResponse: "+url);
                    responsee = server_response;

                    try {
                        Log.d("VolleyzCheck", "response: " + responsee);

                        // The body must be a top-level JSON array; anything else throws
                        // JSONException here, before any item is added.
                        JSONArray server_status = new JSONArray(responsee);


                        for (int i = 0; i < server_status.length(); i++) {
                            suggestionClass = new SuggestionClass();


                            JSONObject suggestion_obj = server_status.getJSONObject(i);

                            // getString throws if a key is missing, which ends the loop; items
                            // parsed before the bad element stay in the list, and the catch below
                            // still attaches the adapter.
                            suggestionClass.imageurl = suggestion_obj.getString("imageurl");
                            suggestionClass.producturl = suggestion_obj.getString("producturl");
                            suggestionClass.vendorId = suggestion_obj.getString("vendor");
                            suggestionClass.productId = suggestion_obj.getString("productid");
                            suggestionClass.footer = suggestion_obj.getString("footer");
                            suggestionClassList.add(suggestionClass);

                        }

                        // On the search path this reply is the one that first attaches the
                        // adapter; if the nonlocal reply was handled earlier, its items are
                        // already in the list and appear now as well.
                        suggestionGrid.setAdapter(suggestionAdapter);
                        suggestionAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.INVISIBLE);
                        speicalProgress.setVisibility(View.VISIBLE);
                        specialLL.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        suggestionGrid.setAdapter(suggestionAdapter);
                        progress.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the adapter is still attached, showing whatever the other
                // request may already have added, and the main spinner is hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                suggestionGrid.setAdapter(suggestionAdapter);
                progress.setVisibility(View.INVISIBLE);

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Loads the nonlocal half. It appends to the same list without calling setAdapter, so its
     * items show once socialClicked attaches the adapter. It hides the indicator on success, on
     * JSONException and on a request error.
     */
    public void moreSocialClicked(String url) {
        Log.d(TAG, "product id: "+url);
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "onResponse: "+url);
                    responsee = server_response;

                    try {
                        Log.d(TAG, "response: " + responsee);

                        final JSONArray server_status = new JSONArray(responsee);


                        for (int i = 0; i < server_status.length(); i++) {
                            suggestionClass = new SuggestionClass();


                            JSONObject suggestion_obj = server_status.getJSONObject(i);

                            suggestionClass.imageurl = suggestion_obj.getString("imageurl");
                            suggestionClass.producturl = suggestion_obj.getString("producturl");
                            suggestionClass.vendorId = suggestion_obj.getString("vendor");
                            suggestionClass.productId = suggestion_obj.getString("productid");
                            suggestionClass.footer = suggestion_obj.getString("footer");
                            suggestionClassList.add(suggestionClass);

                        }

                        suggestionAdapter.notifyDataSetChanged();
                        speicalProgress.setVisibility(View.INVISIBLE);
                        specialLL.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        speicalProgress.setVisibility(View.INVISIBLE);
                        specialLL.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                speicalProgress.setVisibility(View.INVISIBLE);
                specialLL.setVisibility(View.GONE);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Single-request path, used when the intent does not mark a search.
     */
    public void suggestionSocialClicked(String url) {
        Log.d(TAG, "product id: "+url);
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "onResponse: "+url);
                    responsee = server_response;

                    try {
                        Log.d(TAG, "response: " + responsee);

                        final JSONArray server_status = new JSONArray(responsee);


                        for (int i = 0; i < server_status.length(); i++) {
                            suggestionClass = new SuggestionClass();


                            JSONObject suggestion_obj = server_status.getJSONObject(i);

                            suggestionClass.imageurl = suggestion_obj.getString("imageurl");
                            suggestionClass.producturl = suggestion_obj.getString("producturl");
                            suggestionClass.vendorId = suggestion_obj.getString("vendor");
                            suggestionClass.productId = suggestion_obj.getString("productid");
                            suggestionClass.footer = suggestion_obj.getString("footer");
                            suggestionClassList.add(suggestionClass);

                        }
                        // The extra item is a blank card of its own, after the parsed products.
                        suggestionClass = new SuggestionClass();
                        suggestionClass.imageurl = "";
                        // The index server_status.length() equals the list size here, because on
                        // this path no other loader fills the list; for example, 5 parsed items
                        // put the extra card at index 5, the end.
                        suggestionClassList.add(server_status.length(), suggestionClass);


                        suggestionGrid.setAdapter(suggestionAdapter);
                        suggestionAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.INVISIBLE);
                        // specialLL is not touched here, so it stays GONE from onCreate while
                        // speicalProgress becomes visible.
                        speicalProgress.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        // On a parse error no adapter is attached, so the grid stays empty even if
                        // some items were parsed.
                        e.printStackTrace();
                        progress.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progress.setVisibility(View.INVISIBLE);

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
