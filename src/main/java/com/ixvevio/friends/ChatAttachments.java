/*
 * Lets the user search for something to attach, switching between product mode and place mode, and
 * shows the hits in a grid. Each text change of two or more characters is URL-encoded and, when a
 * network is available, sent to the autocomplete endpoint; in product mode the encoded text is
 * also stored in lastQuery. A product reply replaces the grid list and then triggers a second,
 * wider search whose hits are appended to the same list. Both of those replies are ignored if a
 * newer product query has been typed since. In place mode the reply only rebinds the grid and
 * leaves its items unchanged.
 */
package com.ixvevio.friends;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.postStory.CustomAdapterPostSearch;
import com.ixvevio.productsearch.ProductSearchClass;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAttachments extends AppCompatActivity{

    private String TAG =getClass().getSimpleName();

    private Button searchBtn;
    private RelativeLayout searchBtnLayout;
    private GridView attachmentGrid;
    private EditText searchQuery;
    private ActionBar mActionBar;
    /**
     * Scratch slot filled by the parse loops; a new instance is made for each element, so the list
     * entries stay distinct.
     */
    private ProductSearchClass productDetail;
    /**
     * The single list behind adapterSearch: ProductSearch clears and refills it, MoreSearch
     * appends to it, and PlaceSearch leaves it unchanged.
     */
    private List<ProductSearchClass> productDetailList;
    private CustomAdapterPostSearch adapterSearch;
    private ProgressBar progress,progressMore;
    private Switch switchProduct_Place;
    /** What the switch shows: a Product until switchAttachMent runs. */
    private String attachType = "Product";
    // The encoded text of the latest search; answers to earlier ones are dropped.
    private String lastQuery;
    /**
     * fetchRL is revealed by ProductSearch and hidden by MoreSearch once MoreSearch handles a
     * non-empty current reply.
     */
    private RelativeLayout fetchRL;
    private TextView noInternetText, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attach_search_n_add);
        switchProduct_Place = (Switch) findViewById(R.id.switchProduct_Place);
        searchQuery = (EditText) findViewById(R.id.searchQueryET);
        searchBtnLayout = (RelativeLayout) findViewById(R.id.searchQueryBtnLayout);
        searchBtn = (Button) findViewById(R.id.searchQueryBtn);
        attachmentGrid = (GridView) findViewById(R.id.gridView_attachment);
        fetchRL = (RelativeLayout) findViewById(R.id.fetchRL);
        noInternetText = (TextView) findViewById(R.id.noInternetTV);
        count = (TextView) findViewById(R.id.countTV);
        progressMore = (ProgressBar) findViewById(R.id.progressMore);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        productDetailList = new ArrayList<>();
        adapterSearch = new CustomAdapterPostSearch<ProductSearchClass>(this, R.layout.gridview_products, productDetailList, searchQuery.toString());

        try {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            // The custom bar is built and then hidden, so this screen shows no action bar.
            mActionBar.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search starts once the query holds two or more characters.
                if (s.length()>=2) {
                    progress.setVisibility(View.VISIBLE);
                    try {
                        // The text is form-encoded, so "red shoe" becomes "red+shoe". The same
                        // encoded string goes into the URL and serves as the key for the
                        // stale-reply check. The catch is there only because encode declares a
                        // checked exception; UTF-8 is always supported by Java.
                        CharSequence asci = URLEncoder.encode(s.toString(), "UTF-8");
                        if (CheckNetwork.isInternetAvailable(ChatAttachments.this)) { // return true if internet available
                            // The mode is read on each keystroke, so flipping the switch affects
                            // only searches typed afterwards.
                            if (attachType.equals("Product")) {
                                String urlSearch = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/products/autocomplete?querystring=" + asci;
                                // lastQuery is set just before the request is queued: typing "ca"
                                // and then "cat" stores "cat", and the reply for "ca" is dropped
                                // when it arrives. Only this branch updates lastQuery.
                                lastQuery = asci.toString();
                                ProductSearch(urlSearch, asci.toString());
                            } else {
                                String urlSearch = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/products/autocomplete?querystring=" + asci;
                                noInternetText.setVisibility(View.GONE);
                                PlaceSearch(urlSearch, asci.toString());
                            }
                            noInternetText.setVisibility(View.GONE);
                        } else {
                            // With no network nothing is sent, and the progress bar made visible
                            // above stays visible.
                            noInternetText.setVisibility(View.VISIBLE);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Click handler for the mode switch: a checked switch is set back to unchecked and labelled
     * Product, and an unchecked one is set to checked and labelled Place. attachType and the hint
     * follow the label.
     */
    public void switchAttachMent(View v){
        Switch s = (Switch) v;

        if(s.isChecked()){
            s.setChecked(false);
            s.setText("Product");
            searchQuery.setHint("Search &amp; Tap to choose Product");
            attachType = "Product";
        } else {
            s.setChecked(true);
            s.setText("Place");
            searchQuery.setHint("Search &amp; Tap to choose Place");
            attachType = "Place";
        }
    }

    /**
     * Runs the product autocomplete query q. forMoreUrl is the encoded query text, used for the
     * stale check and passed on to MoreSearch.
     */
    private void ProductSearch(String q,String forMoreUrl) {
        IxveVioRequest jsonObjReq = new IxveVioRequest (Request.Method.GET,q, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Log.d(TAG, "response: " + res);
                // A reply whose query is no longer the latest is dropped before it touches the
                // list or the progress bar, leaving both to the newer request.
                if (!forMoreUrl.equals(lastQuery)) {
                    return;
                }
                // An empty body is only logged: the list is not cleared, MoreSearch is not started
                // and the progress bar stays as it was.
                if (res.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray server_status = new JSONArray(res);
                        // clear runs only after the body parses as an array, so a malformed reply
                        // leaves the previous results in the grid. A missing key partway through
                        // the loop leaves the list cleared and only partly refilled.
                        productDetailList.clear();
                        // Parsing json
                        for (int i = 0; i < server_status.length(); i++) {


                            productDetail = new ProductSearchClass();
                            JSONObject obj = server_status.getJSONObject(i);

                            productDetail.productName = obj.getString("title");
                            productDetail.productImg = obj.getString("image");
                            productDetail.price = obj.getString("price");
                            productDetail.id = obj.getString("id");

                            productDetailList.add(productDetail);
                        }

                        ProductSearchClass productiId = new ProductSearchClass();
                        res.contains("[]");


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This is in finally, so the wider search with queryLoc=nonlocal starts
                        // even when parsing failed, and its hits can still appear.
                        fetchRL.setVisibility(View.VISIBLE);

                        String urlSearch = AppController.getContext().getString(R.string.ixvevio_domain)+"/products/search/android?querystring=" + forMoreUrl+"&queryLoc="+"nonlocal";
                        MoreSearch(urlSearch, forMoreUrl);
                        progress.setVisibility(View.GONE);
                    }

                    adapterSearch.notifyDataSetChanged();
                    attachmentGrid.setAdapter(adapterSearch);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progress.setVisibility(View.GONE);
            }
        }){
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Wider search for the same encoded text. Its elements carry only imageurl and productid, so
     * the appended entries get no name or price.
     */
    private void MoreSearch(String q,String forMoreUrl) {
        IxveVioRequest jsonObjReq = new IxveVioRequest (Request.Method.GET,q, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Log.d(TAG, "181 response: " + res);
                // Checked again because the user may have kept typing while this second request
                // was running.
                if (!forMoreUrl.equals(lastQuery)) {
                    return;
                }
                if (res.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray server_status = new JSONArray(res);
                        // Parsing json
                        for (int i = 0; i < server_status.length(); i++) {


                            productDetail = new ProductSearchClass();
                            JSONObject obj = server_status.getJSONObject(i);

                            productDetail.productImg = obj.getString("imageurl");
                            productDetail.id = obj.getString("productid");

                            // Entries go after the autocomplete hits and never replace them.
                            productDetailList.add(productDetail);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // fetchRL and the progress bar are hidden even when parsing failed partway
                        // through.
                        fetchRL.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "product details List: " + productDetailList.toString());
                    adapterSearch.notifyDataSetChanged();
                    attachmentGrid.setAdapter(adapterSearch);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progress.setVisibility(View.GONE);

            }
        }){
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Runs in place mode. It shows a toast, and on reply it hides the progress bar and rebinds the
     * grid to the current list without changing it. It has no stale-reply check, so replies are
     * handled in the order they arrive.
     */
    private void PlaceSearch(String query,String forMoreUrl) {
        Toast.makeText(ChatAttachments.this, "Places need to fetch.. !", Toast.LENGTH_SHORT).show();

        IxveVioRequest jsonObjReq = new IxveVioRequest (Request.Method.GET,query, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Log.d(TAG, "181 response: " + res);
                if (res.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray server_status = new JSONArray(res);
                        for (int i = 0; i < server_status.length(); i++) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        progress.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "product details List: " + productDetailList.toString());
                    adapterSearch.notifyDataSetChanged();
                    attachmentGrid.setAdapter(adapterSearch);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);

            }
        }){
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
