/*
 * Shows one highlight category in detail. onCreate sets up four lists, each with its own adapter,
 * reads a URL from the launching intent and takes the page index that MainHighlight last recorded.
 * If the network is up, it sends a GET request to that URL. The response callback uses the index
 * to pick one of four parsers and to switch between the grid and the list view. Each parser
 * appends rows to its list, attaches its adapter and hides the progress bar, even when parsing
 * fails. With no network, or on a request error, the no-internet label is shown instead.
 */
package com.ixvevio.highlight;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.CustomAdapterProfiePlaces;
import com.ixvevio.R;
import com.ixvevio.fragments.ProductCustomAdapter;
import com.ixvevio.fragments.Suggestion;
import com.ixvevio.fragments.SuggestionClass;
import com.ixvevio.friends.CustomAdapterAddUnknown;
import com.ixvevio.friends.InviteClass;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;
import com.ixvevio.trendingFragment.RestaurantPlaceTrending;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailHighlight extends AppCompatActivity {

    GridView gridView;
    /**
     * Computed per instance from the runtime class, so log lines are tagged "DetailHighlight".
     */
    String TAG = getClass().getSimpleName();

    SuggestionClass productClass;
    ProductCustomAdapter<SuggestionClass> productCustomAdapter;
    List<SuggestionClass> productClassList;

    InviteClass inviteClass;
    CustomAdapterAddUnknown<InviteClass> adapterFbAdd;
    List<InviteClass> userInfo;
    ListView listView;

    RestaurantOfferCardInfo temppro;
    CustomAdapterProfiePlaces<RestaurantOfferCardInfo> m_adapter_restaurantcardinfo;
    List<RestaurantOfferCardInfo> restProductCardInfoList;

    CustomAdapterNewRest<RestaurantPlaceTrending> newRestAdapter;
    List<RestaurantPlaceTrending> restPlaceTrendingList;
    RestaurantPlaceTrending restaurantPlaceTrending;

    TextView noInternetTV;
    ProgressBar progress;
    ActionBar mActionBar;

    String url;
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.new_highlights_main);

        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);
        noInternetTV = (TextView) findViewById(R.id.noInternetTV);

        // Initialize Lists and Adapters
        restProductCardInfoList = new ArrayList<>();
        // Each adapter gets its list here, before any data arrives. The parsers later append to
        // these same list objects and then call notifyDataSetChanged.
        m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<>(this, R.layout.userprofile_card, restProductCardInfoList);
        productClassList = new ArrayList<>();
        productCustomAdapter = new ProductCustomAdapter<>(this, R.layout.sub_fragmentmallcard, productClassList);
        userInfo = new ArrayList<>();
        adapterFbAdd = new CustomAdapterAddUnknown<>(this, R.layout.friendsacceptfb, userInfo, false);
        restPlaceTrendingList = new ArrayList<>();
        newRestAdapter = new CustomAdapterNewRest<>(this, R.layout.product_trending_card_places, restPlaceTrendingList);


        // getSupportActionBar can return null when the theme has no action bar. Any exception from
        // this block is only printed, so the screen still loads without the custom bar.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflator = LayoutInflater.from(this);
            View mCustomView = inflator.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            // The custom view is placed inside a Toolbar. Zeroing its insets lets the custom
            // layout run to both edges.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The index comes from MainHighlight's static field rather than the intent, so it is
        // whatever page was selected there last, or 0 after a back press there.
        url = getIntent().getStringExtra("url");
        pos = MainHighlight.pos;
        // The progress bar is null-checked before use, but noInternetTV is used without a check.
        if (CheckNetwork.isInternetAvailable(this) == true) {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            noInternetTV.setVisibility(View.GONE);
            // The two-argument overload sends the request. The one-argument overload of the same
            // name is the experience parser.
            experienceParse(url, pos);
        } else {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            noInternetTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the highlight details and parses them according to the selected page.
     */
    private void experienceParse(String url, final int position) {
        Log.d(TAG, "server, pos: " + position);
        // The listeners run when the request finishes, after onCreate has returned. The list and
        // grid are therefore already bound by then.
        IxveVioRequest ixveVioRequest = new IxveVioRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG,"response: " + response);
                        // Index 0 maps to experiences and 1 to products, both in the grid. Index 2
                        // maps to people and 3 to restaurants, both in the list. Any other index
                        // runs no parser.
                        if (position == 0) {
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            // Overload resolution picks the single-String parser here; this is not
                            // a recursive call to the request method.
                            experienceParse(response);
                        } else if (position == 1) {
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            productsParse(response);
                        } else if (position == 2) {
                            listView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            peopleParse(response);
                        } else if (position == 3) {
                            listView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            restaurantParse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures show the same label as a missing connection, so the user sees
                        // one message for both.
                        Log.d(TAG, "error");
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        noInternetTV.setVisibility(View.VISIBLE);
                    }
                });
        AppController.getInstance().addToRequestQueue(ixveVioRequest);
    }

    /**
     * Expects the response to be a top-level JSON array of restaurant objects. getString and
     * getBoolean throw JSONException on a missing key or wrong type.
     */
    private void restaurantParse(String response) {
        try {
            JSONArray jsonarrayresp = new JSONArray(response);
            for (int loop = 0; loop < jsonarrayresp.length(); loop++) {
                JSONObject jobj = jsonarrayresp.getJSONObject(loop);
                // The field is reused as a scratch object; each iteration points it at a new
                // instance before adding it.
                restaurantPlaceTrending = new RestaurantPlaceTrending();
                restaurantPlaceTrending.setAddress(jobj.getString("address"));
                restaurantPlaceTrending.setRestName(jobj.getString("restName"));
                restaurantPlaceTrending.setImageurl(jobj.getString("restImageurl"));
                restaurantPlaceTrending.setRestfbid(jobj.getString("restFbId"));
                restaurantPlaceTrending.setRestoffer(jobj.getString("offer"));
                restaurantPlaceTrending.setRegistered(jobj.getBoolean("isRegistered"));
                // The owner image is read from the same "restImageurl" key as the restaurant
                // image, so both hold the same URL.
                restaurantPlaceTrending.setOwnerImageUrl(jobj.getString("restImageurl"));
                restPlaceTrendingList.add(restaurantPlaceTrending);
            }
            newRestAdapter.notifyDataSetChanged();

            // The adapter is attached only after the whole array has parsed. An empty array still
            // attaches it, giving an empty list.
            listView.setAdapter(newRestAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each array element must carry "friendEmail", "friendName" and "idFriend". The strings go
     * straight into InviteClass's public fields.
     */
    private void peopleParse(String response) {
        try {
            JSONArray arrayproducts = new JSONArray(response);

            for (int i = 0; i < arrayproducts.length(); i++) {
                JSONObject jsonObject = arrayproducts.getJSONObject(i);
                inviteClass = new InviteClass();
                inviteClass.emailID = jsonObject.getString("friendEmail");
                inviteClass.userName = jsonObject.getString("friendName");
                inviteClass.friendID = jsonObject.getString("idFriend");

                userInfo.add(inviteClass);
            }

            adapterFbAdd.notifyDataSetChanged();
            // Attaching after notify means the list shows all parsed people at once. A parse
            // failure skips both calls.
            listView.setAdapter(adapterFbAdd);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects an array of objects with "imageUrl", "vendor", "productId" and "footer". Only
     * JSONException is caught here; finally still hides the progress bar if another exception
     * passes through.
     */
    private void productsParse(String response) {
        Log.d(TAG, "producrsParse response: " + response);
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                // The static flag is set inside the loop, so it becomes true only when the array
                // has at least one element.
                Suggestion.fromMoreProduct = true;
                productClass = new SuggestionClass();
                JSONObject suggestion_obj = response_array.getJSONObject(i);
                productClass.imageurl = suggestion_obj.getString("imageUrl");
                productClass.vendorId = suggestion_obj.getString("vendor");
                productClass.productId = suggestion_obj.getString("productId");
                productClass.footer = suggestion_obj.getString("footer");
                productClassList.add(productClass);
            }

            productCustomAdapter.notifyDataSetChanged();
            // Products use the grid view, matching the visibility set for index 1.
            gridView.setAdapter(productCustomAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds experience cards from an array of objects. Every one of the eight keys read below
     * must be present, or parsing stops at that element.
     */
    private void experienceParse(String response) {
        try {
            JSONArray resparray = new JSONArray(response);
            if (resparray != null) {
                for (int loop = 0; loop < resparray.length(); loop++) {
                    // A new card is made for each element, so the list never holds the same object
                    // twice.
                    temppro = new RestaurantOfferCardInfo();
                    JSONObject tempobj = resparray.getJSONObject(loop);
                    temppro.setSelfieImgUrl(tempobj.getString("selfieImgUrl"));
                    temppro.setRestaurantName(tempobj.getString("restaurantName"));
                    temppro.setUsrEventId(tempobj.getString("usrEventId"));
                    temppro.setPostedEventId(tempobj.getString("postedEventId"));
                    temppro.setCouponCode(tempobj.getString("couponCode"));
                    temppro.setOfferId(tempobj.getString("offerId"));
                    temppro.setAddress(tempobj.getString("address"));
                    temppro.setRestFbid(tempobj.getString("restFbid"));
                    restProductCardInfoList.add(temppro);
                }
            }
            m_adapter_restaurantcardinfo.notifyDataSetChanged();
            // Shown in the grid view that the index 0 branch made visible.
            gridView.setAdapter(m_adapter_restaurantcardinfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }

    }
}
