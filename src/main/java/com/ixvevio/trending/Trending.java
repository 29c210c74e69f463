/*
 * Shows one ListView that switches among three trending feeds (places, products and people), each
 * fetched as a JSON array over Volley from the domain in the ixvevio_domain string resource.
 * Places are requested as soon as the activity is created. Each tab button highlights itself, then
 * either rebinds its already-filled list or, if that list is still empty, requests it. Every
 * response appends its parsed cards to a list held for the activity's lifetime and binds a new
 * adapter over it. A location provider is registered for updates from creation until destroy, and
 * the location callbacks have empty bodies.
 */
package com.ixvevio.trending;

import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingFragment.CustomAdapterPeopleTrending;
import com.ixvevio.trendingFragment.CustomAdapterPlaceForTrending;
import com.ixvevio.trendingFragment.CustomAdapterProductTrending;
import com.ixvevio.trendingFragment.MyFriendDetail;
import com.ixvevio.trendingFragment.ProductTrendingCard;
import com.ixvevio.trendingFragment.RestaurantPlaceTrending;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trending extends AppCompatActivity implements LocationListener {
    public static File image;
    private static String TAG = Trending.class.getSimpleName();
    Button peopleButton;
    Button productButton;
    Button placesButton;

    TextView description;
    String jSessionID;
    String rememberme;

    /**
     * Each card list is created in onCreate and is only ever appended to by its fetch; a non-empty
     * list is what lets a tab button skip the network. The single-card fields hold the item
     * currently being parsed.
     */
    private List<ProductTrendingCard> prdTrndgCardLst;
    private ProductTrendingCard prdTrndgCard;

    private List<RestaurantPlaceTrending> placeTrndgCardList;
    private RestaurantPlaceTrending plcTrndgcard;

    private List<MyFriendDetail> pplTrndgCardList;
    private MyFriendDetail pplTrndgCard;

    CustomAdapterProductTrending<ProductTrendingCard> adapter;
    CustomAdapterPlaceForTrending<RestaurantPlaceTrending> plc_adapter;

    CustomAdapterPeopleTrending<MyFriendDetail> adapterPpl;

    /**
     * Maps the JSON key prdTrndgCardLst onto its list field through Gson's SerializedName.
     */
    public class Response {

        @SerializedName("prdTrndgCardLst")
        List<ProductTrendingCard> prdTrndgCardLst;

        public List<ProductTrendingCard> getList() {
            return prdTrndgCardLst;
        }

        public void setList(List<ProductTrendingCard> prdTrndgCardLst) {
            this.prdTrndgCardLst = prdTrndgCardLst;
        }
        /**
         * Appends rather than replaces, so the list must already be set, or add throws
         * NullPointerException.
         */
        public void setList(ProductTrendingCard prdTrndgCard) {
            this.prdTrndgCardLst.add(prdTrndgCard);
        }

        @Override
        public String toString() {
            return  "prdTrndgCardLst="
                    + prdTrndgCardLst;
        }
    }

    ListView trendingListView;
    JSONArray trndDetails;
    LocationManager locationManager;
    String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending);
        // The try block keeps a null support action bar, or a custom view whose parent is not a
        // Toolbar, from stopping onCreate; either failure only prints a stack trace.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            ((android.support.v7.widget.Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        peopleButton = (Button) findViewById(R.id.people_btn);
        productButton = (Button) findViewById(R.id.product_btn);
        placesButton = (Button) findViewById(R.id.places_btn);
        trendingListView = (ListView) findViewById(R.id.trending_list);
        // The lists must exist before any button or response touches them, and they start empty,
        // so the first tap on products or people triggers a fetch.
        prdTrndgCardLst = new ArrayList<ProductTrendingCard>();
        placeTrndgCardList = new ArrayList<RestaurantPlaceTrending>();
        pplTrndgCardList = new ArrayList<MyFriendDetail>();
        // Places are fetched immediately, so that feed fills without a tap.
        String url = AppController.getContext().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/buzzing/search";
        PlaceTrendingFetch(url);
        Log.d("Trending : ", "onCreate:- calling AsyncPlaceTrending directly..");
        // *********************************************** PRODUCT ITEM CLICK FUNCTIONALITY **********************************************************************************************************************************************************
        productButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.d("Trending ", " on ProdBtn click");
                // The tapped tab gets a fixed highlight colour and the other two are reset to
                // white, so exactly one looks selected; the other two handlers follow the same
                // pattern.
                productButton.setBackgroundColor(0xfff2b9d4);
                placesButton.setBackgroundColor(Color.WHITE);
                peopleButton.setBackgroundColor(Color.WHITE);
                String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/web/trendingProds/first";
                // A list filled by an earlier fetch is reshown with a fresh adapter, and only an
                // empty list triggers a request. Two taps before the first response arrives both
                // see an empty list and send two requests, and both results are appended,
                // duplicating every card. An empty server array leaves the list empty, so each
                // later tap fetches again.
                if(prdTrndgCardLst.size()>0) {
                    adapter = new CustomAdapterProductTrending<ProductTrendingCard>(Trending.this,
                            R.layout.product_trending_card, prdTrndgCardLst);
                    trendingListView.setAdapter(adapter);
                } else {
                    ProductTrendingFetch(url);
                }
            }
        });
        // *********************************************** PLACES ITEM CLICK FUNCTIONALITY **********************************************************************************************************************************************************
        placesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               Log.d("Trending ", " on PlacesBtn click");
                placesButton.setBackgroundColor(0xfff2b9d4);
                productButton.setBackgroundColor(Color.WHITE);
                peopleButton.setBackgroundColor(Color.WHITE);
                String url = AppController.getContext().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/buzzing/search";
                // Tapping places before the request sent in onCreate returns sends a second
                // request, and both responses are appended to the same list.
                if(placeTrndgCardList.size()>0) {
                    plc_adapter = new CustomAdapterPlaceForTrending<RestaurantPlaceTrending>(Trending.this,
                            R.layout.listviewlayoutcard_norest, placeTrndgCardList);
                    trendingListView.setAdapter(plc_adapter);
                } else {
                    PlaceTrendingFetch(url);
                }
            }
        });
        // *********************************************** PEOPLE ITEM CLICK FUNCTIONALITY **********************************************************************************************************************************************************
        peopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.d("Trending ", " on PplBtn click");
                peopleButton.setBackgroundColor(0xfff2b9d4);
                placesButton.setBackgroundColor(Color.WHITE);
                productButton.setBackgroundColor(Color.WHITE);
                // People use their own endpoint, but follow the same rule: reuse the list if it is
                // filled, otherwise fetch.
                String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/trending/people";
                if(pplTrndgCardList.size()>0) {
                    adapterPpl = new CustomAdapterPeopleTrending<MyFriendDetail>(Trending.this,
                            R.layout.trending_ppl_card, pplTrndgCardList);
                    trendingListView.setAdapter(adapterPpl);
                } else {
                    PplTrendingFetch(url);
                }
            }
        });

        Context context = AppController.getContext();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Criteria. This object indicates the minimum criterias that must be matched by a provider in order to be returned.
        Criteria criteria = new Criteria();

        // enabledOnly is false, so a disabled provider may be returned as well
        provider = locationManager.getBestProvider(criteria, false);

        // Passing enabledOnly as false means a disabled provider can be chosen, so this check
        // skips registration only when no provider is named at all.
        if(provider != null && !provider.equals("")) {

            // Get the location from the given provider
            Location location = locationManager.getLastKnownLocation(provider);
            // Updates at most every 20 seconds and after moving at least 1 meter
            locationManager.requestLocationUpdates(provider, 20000, 1, this);

            // The last known fix, if there is one, is handed straight to onLocationChanged instead
            // of waiting for the first update.
            if(location != null){
                onLocationChanged(location);
            }
        }
    }

// *********************************************** MAKING VOLLEY REQUEST FOR PRODUCTS **********************************************************************************************************************************************************
    private void ProductTrendingFetch(String url) {
        // Sends a GET through IxveVioRequest, whose listener receives the body as a String, on the
        // AppController request queue. Volley delivers responses on the main thread, so the
        // listener can touch the ListView directly.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d("TAG", server_response);
                try {
                    // Every array element must hold every key read below. getString throws
                    // JSONException on a missing key, which jumps to the catch after earlier cards
                    // were already added. The list is then partly filled and no adapter is bound,
                    // so the next product tap shows just those cards without refetching.
                    JSONArray prdTrndDetails = new JSONArray(server_response);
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
                    trendingListView.setVisibility(View.VISIBLE);
                    adapter = new CustomAdapterProductTrending<ProductTrendingCard>(Trending.this, R.layout.product_trending_card, prdTrndgCardLst);
                    trendingListView.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and VolleyLog.d prints only when Volley debug logging
                // is on. The list stays as it was, so a later tap on an empty feed retries.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    // *********************************************** MAKING VOLLEY REQUEST FOR PLACES **********************************************************************************************************************************************************

    private void PlaceTrendingFetch(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d("TAG", server_response);
                try {
                    JSONArray placesTrndDetails = new JSONArray(server_response);
                    for (int i = 0; i < placesTrndDetails.length(); i++) {
                        plcTrndgcard = new RestaurantPlaceTrending();
                        JSONObject placeTrndObj = placesTrndDetails.getJSONObject(i);
                        plcTrndgcard.setAddress(placeTrndObj.getString("address"));
                        plcTrndgcard.setImageurl(placeTrndObj.getString("imageurl"));
                        plcTrndgcard.setRestName(placeTrndObj.getString("restName"));
                        plcTrndgcard.setRestfbid(placeTrndObj.getString("restfbid"));
                        plcTrndgcard.setRestoffer(placeTrndObj.getString("restoffer"));
                        plcTrndgcard.setRestownerid(placeTrndObj.getString("restownerid"));
                        placeTrndgCardList.add(plcTrndgcard);
                    }
                    trendingListView.setVisibility(View.VISIBLE);
                   // An adapter is built even for an empty response, but it is bound only when the
                   // list has items. An empty array therefore leaves whatever adapter the ListView
                   // already showed.
                   plc_adapter = new CustomAdapterPlaceForTrending<RestaurantPlaceTrending>(Trending.this, R.layout.listviewlayoutcard_norest, placeTrndgCardList);
                    plc_adapter.notifyDataSetChanged();
                    if (trendingListView != null) {
                        if (placeTrndgCardList != null) {
                            if (placeTrndgCardList.size() > 0) {
                                trendingListView.setAdapter(plc_adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

// *********************************************** MAKING VOLLEY REQUEST FOR PEOPLE **********************************************************************************************************************************************************
    private void PplTrendingFetch(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d("TAG", server_response);
                try {
                    // The parsed array is kept in a field, so the last people response stays
                    // reachable after parsing.
                    trndDetails = new JSONArray(server_response);
                    trendingListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < trndDetails.length(); i++) {
                        pplTrndgCard = new MyFriendDetail();
                        JSONObject prdTrndObj = trndDetails.getJSONObject(i);
                        pplTrndgCard.setFrndId(prdTrndObj.getString("frndid"));
                        pplTrndgCard.setFrndEmail(prdTrndObj.getString("frndemail"));
                        pplTrndgCard.setFrndName(prdTrndObj.getString("name"));
                        pplTrndgCard.setFrndStoreId(prdTrndObj.getString("frndStoreid"));

                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // string, such as "yes" or "1", gives false.
                        pplTrndgCard.setIsFriend(Boolean.valueOf(prdTrndObj.getString("friend")));
                        pplTrndgCard.setIsFollowing(Boolean.valueOf(prdTrndObj.getString("following")));

                        // Counts arrive as strings. Integer.valueOf throws NumberFormatException
                        // for text like "12a", and the empty catch below drops that error
                        // silently. The cards added so far are kept, but no adapter is bound.
                        pplTrndgCard.setNoOfProducts(Integer.valueOf(prdTrndObj.getString("noOfProducts")));
                        pplTrndgCard.setNoOfPlaces(Integer.valueOf(prdTrndObj.getString("noOfPlaces")));
                        pplTrndgCard.setNoOfFrnds(Integer.valueOf(prdTrndObj.getString("noOfFrnds")));
                        pplTrndgCard.setNoOfFollower(Integer.valueOf(prdTrndObj.getString("noOfFollowers")));
                        pplTrndgCard.setNoOfFollowg(Integer.valueOf(prdTrndObj.getString("noOfFollowg")));

                        pplTrndgCardList.add(pplTrndgCard);
                    }
                    adapterPpl = new CustomAdapterPeopleTrending<MyFriendDetail>(Trending.this, R.layout.trending_ppl_card, pplTrndgCardList);
                    trendingListView.setAdapter(adapterPpl);

                } catch (Exception e) {

                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * requestLocationUpdates registered this activity as a listener, so it is removed here before
     * the activity goes away, stopping further callbacks to it.
     */
    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * These four LocationListener callbacks are required by the interface and all have empty
     * bodies, so fixes and provider changes arrive but are not used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
