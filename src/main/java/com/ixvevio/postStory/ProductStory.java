/*
 * Lets the user find a product by typing a search query, pick one from a grid, and attach a short
 * story to it before returning the choice to the calling activity. Each query of two or more
 * characters sends an autocomplete request whose results replace the grid. The first such response
 * for the latest query also starts an extended search whose results are appended to the same list.
 * The fields lastQuery and moreUrl let both response handlers drop answers to older requests.
 * Choosing a product either hands it straight back (when the caller is "Chats") or shows a compose
 * panel whose "Ok" button returns the product ID, story and image URL as the activity result.
 */
package com.ixvevio.postStory;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.productsearch.ProductSearchClass;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The search layout is visible first, and the compose panel (mainPost) is hidden. ImageSelected
 * switches between them, and the action bar's "Ok" button finishes the activity with the result.
 */
public class ProductStory extends AppCompatActivity {
    // These variables are used for search module
    CustomAdapterPostSearch adapterSearch;
    GridView productGrid;
    TextView count, noInternetTV;
    /**
     * Set for each new autocomplete request and cleared once it has started the extended search.
     * At most one extended search runs per query.
     */
    boolean first;
    RelativeLayout querySearch, fetchRL, searchLayout;
    Button queryBtnn;
    ProgressBar progress, progressMore;
    ProductSearchClass productDetail;
    List<ProductSearchClass> productsDetail;
    /**
     * URL of the latest extended search. MoreSearch ignores responses whose request URL differs
     * from it.
     */
    String moreUrl;
    /**
     * URL-encoded text of the latest query sent. ProductSearch compares each response's query with
     * it.
     */
    String lastQuery;

    LinearLayout mainPost;
    ImageView uploadedImage;
    MultiAutoCompleteTextView miniStory;
    EditText query;
    Button post;

    /**
     * "abc" is only a default. onCreate overwrites it with the "from" extra, which is null when
     * the caller sent none.
     */
    String productID, productImageURL, story, from = "abc";

    String TAG = this.getClass().getSimpleName();
    ActionBar mActionBar;

    /**
     * Read from the "fromActivity" extra. The value "Chats" makes ImageSelected return the product
     * at once instead of opening the compose panel.
     */
    private String fromActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_story);
        query = (EditText) findViewById(R.id.queryET);

        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            fromActivity = getIntent().getStringExtra("fromActivity");
        }

        mainPost = (LinearLayout) findViewById(R.id.main_Post);
        // The story panel stays hidden until a product is chosen.
        mainPost.setVisibility(View.GONE);

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);

        uploadedImage = (ImageView) findViewById(R.id.uploadedImage);
        miniStory = (MultiAutoCompleteTextView) findViewById(R.id.miniStory);

        // Replaces the action bar content with a custom layout whose save button is relabelled
        // "Ok". The bar is hidden during the search and shown again in ImageSelected.
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflator = LayoutInflater.from(this);
            View mCustomView = inflator.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            // Clearing the Toolbar insets lets the custom view span the full bar width.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            post = (Button) mCustomView.findViewById(R.id.save);
            post.setVisibility(View.VISIBLE);
            post.setText("Ok");
            mActionBar.hide();

        } catch (Exception e) {
            e.printStackTrace();
        }

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches return the same bundle keys and differ only in result code.
                // "editProduct" gives RESULT_FIRST_USER + 122 = 1 + 122 = 123, and any other or
                // missing "from" gives 321, so the caller can tell the two cases apart.
                if (from != null && from.equals("editProduct")) {
                    story = miniStory.getText().toString();

                    if (story == null) {
                        story = " ";
                    }
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("productID", productID);
                    bundle.putString("miniStory", story);
                    bundle.putString("productImgURL", productImageURL);
                    Log.d(TAG, "bundle: " + bundle.toString());
                    returnIntent.putExtras(bundle);
                    setResult(RESULT_FIRST_USER + 122, returnIntent);
                    finish();
                } else {
                    story = miniStory.getText().toString();

                    if (story == null) {
                        story = " ";
                    }

                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("productID", productID);
                    bundle.putString("miniStory", story);
                    bundle.putString("productImgURL", productImageURL);
                    Log.d(TAG, "bundle: " + bundle.toString());
                    returnIntent.putExtras(bundle);
                    setResult(321, returnIntent);
                    finish();
                }
            }
        });

        miniStory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 200 characters remain; for example, 35 typed characters
                // display 165. It only updates the counter and does not stop further input.
                int string = 200 - s.toString().length();
                textCount(string);
            }
        });


        // **********************************************************************************************

        querySearch = (RelativeLayout) findViewById(R.id.queryBtn);
        fetchRL = (RelativeLayout) findViewById(R.id.fetchRL);
        queryBtnn = (Button) findViewById(R.id.queryBtnn);
        noInternetTV = (TextView) findViewById(R.id.noInternetTV);
        count = (TextView) findViewById(R.id.count);

        productGrid = (GridView) findViewById(R.id.gridView_product);
        progressMore = (ProgressBar) findViewById(R.id.progressMore);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // This list is shared by reference with adapterSearch. Both search handlers change it in
        // place and then notify the adapter.
        productsDetail = new ArrayList<>();
        adapterSearch = new CustomAdapterPostSearch(ProductStory.this, R.layout.gridview_products, productsDetail, query.toString());

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search fires once the query is at least two characters long.
                if (s.length() >= 2) {
                    progress.setVisibility(View.VISIBLE);
                    CharSequence query = "";
                    try {
                        // The encoded form goes into the URL and becomes lastQuery; for example,
                        // "red shoe" becomes "red+shoe".
                        query = URLEncoder.encode(s.toString(), "UTF-8");
                        if (CheckNetwork.isInternetAvailable(ProductStory.this)) {
                            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/products/autocomplete?querystring=" + query;
                            noInternetTV.setVisibility(View.GONE);
                            // Set before the request is sent, so the response handler sees this
                            // query as the latest one.
                            first = true;
                            lastQuery = query.toString();
                            ProductSearch(url, query.toString());
                        } else {
                            noInternetTV.setVisibility(View.VISIBLE);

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
     * Writes the remaining-character number into the counter view next to the story field.
     */
    public void textCount(int i) {
        String string = String.valueOf(i);
        count.setText(string);
    }

    /**
     * Sends the autocomplete GET through the app's request queue. The query argument is the
     * encoded text, compared with lastQuery when the response arrives.
     */
    private void ProductSearch(final String url, final String query) {

        // Managing the autocomplete search response.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                // The answer to an older query would replace the newer one's.
                if (!query.equals(lastQuery)) {
                    return;
                }
                if (response.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Clearing first makes each autocomplete answer replace the grid rather
                        // than add to it. If parsing fails partway, the list keeps only the items
                        // read before the failure.
                        productsDetail.clear();
                        for (int i = 0; i < array.length(); i++) {
                            productDetail = new ProductSearchClass();
                            JSONObject object = array.getJSONObject(i);
                            // Each element must have "title", "image", "price" and "id". A missing
                            // key makes getString throw, which ends the loop through the catch
                            // below.
                            productDetail.productName = object.getString("title");
                            productDetail.productImg = object.getString("image");
                            productDetail.price = object.getString("price");
                            productDetail.id = object.getString("id");
                            productsDetail.add(productDetail);
                        }
                        new ProductSearchClass();
                        if (response.contains("[]")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block starts the extended search even when parsing failed,
                        // as long as "first" is set and this response is for the latest query.
                        // "first" is reset before MoreSearch is called
                        // so a later autocomplete response does not trigger it again.
                        if (first && query.equals(lastQuery)) {
                            fetchRL.setVisibility(View.VISIBLE);
                            first = false;
                            // The extended search reuses the encoded query with queryLoc=nonlocal.
                            // Storing the URL in moreUrl marks this as the current extended
                            // search.
                            moreUrl = AppController.getContext().getString(R.string.ixvevio_domain) + "/products/search/android?querystring=" + query + "&queryLoc=nonlocal";
                            MoreSearch(moreUrl, " ");
                        }
                        progress.setVisibility(View.GONE);
                    }

                    // Runs after the finally block, so the grid is refreshed even when parsing
                    // failed.
                    adapterSearch.notifyDataSetChanged();
                    productGrid.setAdapter(adapterSearch);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner is hidden; the grid keeps its previous
                // items.
                progress.setVisibility(View.GONE);
            }
        }) {

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Extended search: its results are appended after the autocomplete items, without clearing the
     * list. Only the image URL and product ID are filled in; name and price are not set here.
     */
    private void MoreSearch(final String url, final String query) {

        // Managing the extended search response.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "181 response: " + response);
                // A response for an older extended search is dropped, because moreUrl has since
                // moved to a newer query's URL.
                if (!url.equals(moreUrl)) {
                    return;
                }
                if (response.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            productDetail = new ProductSearchClass();
                            JSONObject object = array.getJSONObject(i);
                            productDetail.productImg = object.getString("imageurl");
                            productDetail.id = object.getString("productid");
                            productsDetail.add(productDetail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Hides the fetching indicator whether or not parsing succeeded.
                        fetchRL.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "product details List: " + productsDetail.toString());
                    adapterSearch.notifyDataSetChanged();
                    productGrid.setAdapter(adapterSearch);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
            }
        }) {

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Handles a product choice in one of two ways. The "Chats" caller gets the product details
     * back at once with RESULT_OK. Any other caller sees the compose panel.
     */
    public void ImageSelected(String productImageURL, String productID, String productPrice, String productName, String productDesc) {
        Log.d(TAG, "productImageURL: " + productImageURL);
        Log.d(TAG, "productID: " + productID);

        // The extras use keys of their own (pID, name, desc, imgUrl, price, toActivity), not the
        // bundle keys used by the "Ok" button.
        if (fromActivity != null && fromActivity.equals("Chats")) {
            Intent intent = new Intent();
            intent.putExtra("pID", productID);
            intent.putExtra("name", productName);
            intent.putExtra("desc", productDesc);
            intent.putExtra("imgUrl", productImageURL);
            intent.putExtra("price", productPrice);
            intent.putExtra("toActivity", "Chats");
            setResult(RESULT_OK, intent);
            finish();
        } else {

            // Swaps the search layout for the compose panel and shows the action bar so "Ok" can
            // be pressed. The ID and URL are stored for the "Ok" click handler to return.
            mainPost.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            mActionBar.show();
            this.productID = productID;
            this.productImageURL = productImageURL;
            Glide.with(this)
                    .load(productImageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(uploadedImage);
        }
    }
}
