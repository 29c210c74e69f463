/*
 * Screen for finding products. Typing two or more characters sends an autocomplete request for
 * each edit, and the reply fills a list that ends with a "Tap here for more search results" entry.
 * Either search button encodes the typed text and opens Suggestion with a full search URL.
 * productsDetail is shared: the text watcher empties it when the text gets short, and each
 * response rebuilds it and wraps it in a new adapter.
 */
package com.ixvevio.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.productsearch.CustomAdapterSearch;
import com.ixvevio.productsearch.ProductSearchClass;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProdSearch extends AppCompatActivity {

    EditText query;
    RelativeLayout querySearch;
    Button queryBtnn;
    RelativeLayout searchLayout;

    ListView productList;
    /**
     * Shared result list, emptied by the text watcher and rebuilt by each autocomplete response.
     */
    List<ProductSearchClass> productsDetail;
    ProductSearchClass productDetail;
    ProgressBar progress;
    TextView noInternetTV;

    /**
     * Stays null until the first response arrives, which is why the text watcher checks it before
     * notifying.
     */
    CustomAdapterSearch<ProductSearchClass> adapterSearch;
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        query = (EditText) findViewById(R.id.queryET);
        querySearch = (RelativeLayout) findViewById(R.id.queryBtn);
        queryBtnn = (Button) findViewById(R.id.queryBtnn);
        productList = (ListView) findViewById(R.id.listView_product);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.INVISIBLE);

        ActionBar mActionBar = getSupportActionBar();
        // The action bar is hidden only when the theme provides one.
        if (mActionBar != null)
            mActionBar.hide();

        noInternetTV = (TextView) findViewById(R.id.noInternetTV);

        productsDetail = new ArrayList<>();

        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field hides the static bottom button bar held by MainFragment.
                MainFragment.bottombuttonss.setVisibility(View.GONE);
            }
        });
        querySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String queryString = query.getText().toString();
                try {
                    // Encodes the text in form style, so "red shoes" becomes "red+shoes".
                    String character = URLEncoder.encode(queryString, "UTF-8");

                    // Only an empty field encodes to an empty string and shows the toast; a single
                    // space encodes to "+" and is sent.
                    if (!character.isEmpty()) {
                        String url = AppController.getContext().getString(R.string.ixvevio_domain) +
                                "/products/search/android?querystring=" + character + "&queryLoc=";
                        Intent intent = new Intent(ProdSearch.this, Suggestion.class);
                        intent.putExtra("url", url);
                        intent.putExtra("fromMoreProduct", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ProdSearch.this, "Please enter detail to search", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
            }
        });
        // Does the same as the querySearch handler above.
        queryBtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String queryString = query.getText().toString();

                try {
                    String character = URLEncoder.encode(queryString, "UTF-8");

                    if (!character.isEmpty()) {
                        String url = AppController.getContext().getString(R.string.ixvevio_domain) +
                                "/products/search/android?querystring=" + character + "&queryLoc=";
                        Intent intent = new Intent(ProdSearch.this, Suggestion.class);
                        intent.putExtra("url", url);
                        intent.putExtra("fromMoreProduct", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ProdSearch.this, "Please enter detail to search", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, final int count) {
                Log.d(TAG, "before: " + before + "\ncount: " + count);


                // before is the number of characters replaced by this edit, not the text length.
                // The request depends on the text length instead: text shorter than 2 characters
                // only clears the results, and a request is sent once it reaches 2 or more.
                if (s.length() < 2) {
                    Log.d(TAG, "[if<2] before: " + before + "\ncount: " + count);
                    productsDetail.clear();
                    if (adapterSearch != null) {
                        adapterSearch.notifyDataSetChanged();
                    }
                }

                if (s.length() >= 2) {
                    Log.d(TAG, "[if>=2] before: " + before + "\ncount: " + count);
                    // Sets the static searchclicked flag in MainFragment before the request is
                    // sent.
                    MainFragment.searchclicked = true;
                    productList.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);

                    try {
                        // For example, "tv" is passed through unchanged, while "a b" is sent as
                        // "a+b".
                        String character = URLEncoder.encode(s.toString(), "UTF-8");

                        if (CheckNetwork.isInternetAvailable(ProdSearch.this)) {
                            String url = AppController.getInstance().getString(R.string.ixvevio_domain) +
                                    "/api/v1/products/autocomplete?querystring=" + character;

                            // Each edit that leaves the text at two or more characters sends its
                            // own request, and whichever response arrives last decides the list
                            // shown. The encoded text is passed on to the adapter.
                            ProductSearch(url, character.toString());
                            noInternetTV.setVisibility(View.GONE);
                        } else {
                            //no internet
                            noInternetTV.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                        }

                        Log.d(TAG, "character: " + character);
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
     * Sends a GET request. A non-empty body is parsed as a JSON array into productsDetail, a
     * trailing link entry is added, and a new adapter is set on the list.
     */
    private void ProductSearch(String url, final String query) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);

                if (!response.isEmpty()) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        // The list is cleared only after the body has parsed as an array, so a
                        // body that is not an array keeps the earlier results.
                        productsDetail.clear();

                        for (int z = 0; z < jsonArray.length(); z++) {
                            productDetail = new ProductSearchClass();

                            JSONObject jsonObject = jsonArray.getJSONObject(z);
                            // Every item needs title, image, price and id. A missing key throws,
                            // leaving the items already added and no trailing entry.
                            productDetail.productName = jsonObject.getString("title");
                            productDetail.productImg = jsonObject.getString("image");
                            productDetail.price = jsonObject.getString("price");
                            productDetail.id = jsonObject.getString("id");

                            productsDetail.add(productDetail);
                        }

                        // The trailing entry has a single space as its id and price and no image
                        // set.
                        ProductSearchClass prdt = new ProductSearchClass();

                        if (response.contains("[]")) {

                            prdt.productName = "Tap here for more search results";

                        } else {
                            prdt.productName = "Tap here for more search results";
                        }

                        prdt.id = " ";
                        prdt.price = " ";
                        productsDetail.add(prdt);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing failure stores true under "logout" in the "Logoutflag"
                        // preferences; commit writes it synchronously.
                        SharedPreferences preferences = AppController.getContext().getSharedPreferences("Logoutflag", 0);
                        SharedPreferences.Editor preferencesEdit = preferences.edit();
                        preferencesEdit.putBoolean("logout", true);
                        preferencesEdit.commit();

                    } finally {
                        // Runs whether or not parsing succeeded.
                        progress.setVisibility(View.GONE);

                    }


                    // A new adapter is built for every response, wrapping the same productsDetail
                    // list together with the encoded query.
                    adapterSearch = new CustomAdapterSearch<ProductSearchClass>(
                            ProdSearch.this, R.layout.listview_products, productsDetail, query);

                    adapterSearch.notifyDataSetChanged();
                    productList.setAdapter(adapterSearch);


                } else {
                    // An empty body leaves the list and the adapter unchanged.
                    Log.d(TAG, "onResponse is Empty");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // Every Volley error, server errors included, shows the no-internet text.
                noInternetTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        }) {
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
