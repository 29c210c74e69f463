/*
 * Runs a check-in screen that finds nearby partner restaurants from a Wi-Fi scan and drives a
 * photo flow from there. wifiWrapper checks location permission, wifiFetch turns the scan results
 * into one bracketed list string, and WifiDetailsRestaurantFetch posts it gzip-compressed and
 * fills the owner list behind the list view, with a suggestion row at index 0 after each
 * successful parse. When no restaurant comes back, a grid of selfies is shown instead and filled
 * page by page through SelfieFetch and gridFetch. The photo side is a chain of permission requests
 * keyed by request codes in onRequestPermissionsResult, leading to the Selfie screen or to camera
 * capture or a gallery pick, then a downscale, a crop and PlaceFragment. A selection from a row
 * click or from permissionDialogStorageCamera is kept in fields so that later callbacks can pass
 * it on.
 */
package com.ixvevio.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.CustomAdapterExperinces_checkin;
import com.ixvevio.restaurant.PlaceFragment;
import com.ixvevio.restaurant.RestFoundFinal;
import com.ixvevio.restaurant.RestNotFound;
import com.ixvevio.restaurant.RestaurantOffer;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;
import com.ixvevio.restaurant.RestaurantOwner;
import com.ixvevio.restaurant.RestaurantWifiIdentity;
import com.ixvevio.restaurant.Selfie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate sets up the views and starts the first permission check and scan; onRestart repeats the
 * location-service check and rescans when a provider is on. Network replies come back through
 * listener objects that write into the fields below, so most of these fields are shared between
 * the scan, the response handlers and the click handlers.
 */
public class CheckinAction extends AppCompatActivity{

    View mLayout;
    ProgressBar progress, progress2;
    Button publicFeed;
    WifiManager wifiManager;
    ActionBar mActionBar;
    public String offerText;
    String TAG = getClass().getSimpleName();
    ListView listView_restaurantList;
    CheckinCustomAdapter checkinCustomAdapter;
    /**
     * Like-count and like-status strings for the selfie grid, one entry per selfie. gridFetch
     * appends to them in the same loop that fills selfieImages, usrEventId and couponCode, so
     * index i in each list refers to the same selfie. They are static and public, yet onCreate
     * replaces them with new lists, and rociAdapter receives the objects that exist at that
     * moment.
     */
    public static ArrayList<String> likescount, likestatus;
    List<ScanResult> wifiScanList;
    int wificounter = 0;
    String[] wifiSsid;
    /**
     * One entry per scan result, rebuilt on each wifiFetch; the string forms of its entries make
     * up the request body.
     */
    List<RestaurantWifiIdentity> restList;
    /**
     * Offers from every restaurant of the last response, in response order, with one blank offer
     * for a restaurant without any. Each RestaurantOwner parsed from that response is given this
     * same list object, not a list of its own.
     */
    List<RestaurantOffer> offer;
    /**
     * Rows of the restaurant list view. wifiFetch replaces this list object on each scan and
     * builds a new adapter around it; the response handler then clears and fills that same object
     * in place.
     */
    List<RestaurantOwner> owner;
    RestaurantOffer tempOffer;
    RestaurantOwner tempOwner;
    /**
     * offerID, ownerID and restName, with luckyUser and pokemonImgUrl below, hold the current
     * selection; a row click or permissionDialogStorageCamera sets them, and camIntent reads them
     * when a permission answer comes back later. compressPath, croppedPath and selectedImagePath
     * are steps of the picked-image pipeline in onActivityResult and performCrop.
     */
    String url,restName,offerID,ownerID,compressPath,croppedPath,selectedImagePath;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noInternetTV;
    Location location;
    String originalImagePath,pokemonImgUrl;
    /**
     * noRestaurantOwner is true while the list shows only the suggestion placeholder; the row
     * click at index 0 reads it and resets it. shareExperience turns true once a response holds
     * restaurants. Both are handed to CheckinCustomAdapter by value when wifiFetch builds it,
     * before the reply arrives, so later changes to these fields don't reach that adapter.
     */
    Boolean noRestaurantOwner = false,shareExperience=false,luckyUser;
    ArrayList<String> selfieImages;
    ArrayList<String> couponCode;
    ArrayList<String> usrEventId;
    List<RestaurantOfferCardInfo> rociList;
    CustomAdapterExperinces_checkin rociAdapter;
    RestaurantOfferCardInfo roci;
    GridView selfieGrid;
    Snackbar snackbar;
    LocationManager locationManager;
    LocationListener gpsLoc;
    /**
     * Dialog built by imageChoose; viewCall dismisses it, so imageChoose must run before any
     * viewCall.
     */
    AlertDialog alertDialog;
    /**
     * First visible grid index from the previous onScroll call; comparing it with the new one
     * tells a downward scroll from an upward one.
     */
    int mLastFirstVisibleItem;
    /**
     * True while a next-page selfie request is in flight, so fast scrolling sends one request at a
     * time; SelfieFetch clears it in both its success and error paths.
     */
    boolean loadingNext;
    static final int PERMISSION_REQUEST_LOCATION = 251;
    /**
     * Request code for the location permission pair. The camera and storage flows use the literal
     * codes 252, 253, 254, 256 and 257, each matched by its own case in
     * onRequestPermissionsResult.
     */
    static final int PERMISSION_GENERAL_LOCATION = 250;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"onCreateView");
        setContentView(R.layout.checkin);

        mLayout = (View)findViewById(R.id.mainLay);
        noInternetTV = (TextView)findViewById(R.id.noInternetTV);
        progress = (ProgressBar) findViewById(R.id.progress);

        // The custom action bar is optional: getSupportActionBar returns null when the theme has
        // no action bar, and the cast assumes the custom view's parent is a Toolbar. Any failure
        // is printed and the screen carries on with the default bar.
        try {
            //  action bar code
            ActionBar mActionBar =  getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            //remove actionbar padding
            Toolbar parent =(Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MainFragment.mTourGuideHandler != null) {
            MainFragment.mTourGuideHandler.cleanUp();
        }

        wifiWrapper();

        rociList = new ArrayList<>();
        selfieImages = new ArrayList<>();
        couponCode = new ArrayList<>();
        usrEventId = new ArrayList<>();
        likescount = new ArrayList<>();
        likestatus = new ArrayList<>();

        // Location Services not enabled code
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            locationManager = (LocationManager) CheckinAction.this
                    .getSystemService(LOCATION_SERVICE);
            if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
                // Build the alert dialog
                snackbar = Snackbar.make(mLayout,R.string.Refresh,Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location Services Not Active");
                builder.setMessage("Please enable Location Services and GPS");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Show location settings when the user acknowledges the alert dialog
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        }
        // Location Services not enabled code

        listView_restaurantList = (ListView)findViewById(R.id.listView_restaurantList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeCheckin);
        selfieGrid = (GridView) findViewById(R.id.selfieGrid);

        // A pull-to-refresh repeats the permission check and scan. The spinner is turned off by
        // the response handlers of the restaurant request or by the ReTry action, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }

                wifiWrapper();
                if(restList != null) {
                    restList.clear();
                }
                swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"),
                        Color.parseColor(String.valueOf( "#ff99cc00" )),
                        Color.parseColor("#ffffbb33"),
                        Color.parseColor("#ffaa66cc"),
                        Color.parseColor("#ffff4444") );
            }
        });

        // rociAdapter is given the list objects themselves; gridFetch only appends to them and
        // then calls notifyDataSetChanged. Replacing any of these lists with a new object would
        // leave the adapter showing the old one.
        rociAdapter = new CustomAdapterExperinces_checkin<>
                (this, R.layout.friends_card, rociList,selfieImages,
                        couponCode,usrEventId,likestatus,likescount);
        selfieGrid.setAdapter(rociAdapter);

        selfieGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a downward scroll, where the first visible index has grown since the last
                // call, can ask for another page.
                if (mLastFirstVisibleItem < firstVisibleItem)
                {
                    // totalItemCount/2 is integer division before Math.ceil sees it. With 20 cells
                    // loaded halftotal is 10, so a request goes out once the first visible cell
                    // reaches index 4 and no page is in flight.
                    int halftotal = (int) Math.ceil(totalItemCount/2);
                    // load the next page of selfies once the grid is scrolled near its middle and
                    // the last page asked for is in
                    if ((firstVisibleItem + 6) >= halftotal && !loadingNext) {
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/images/next";
                        if (CheckNetwork.isInternetAvailable(CheckinAction.this)) {
                            noInternetTV.setVisibility(View.GONE);
                            loadingNext = true;
                            SelfieFetch(url);
                        } else {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem)
                {
                    Log.d(TAG,"up");
                }
                // Saved after both checks so that the next call compares against this scroll
                // position.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        listView_restaurantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"listclicked, position: " + position + "\towner.size: "+ owner.size());
                // The first row opens the suggest-a-restaurant screen. In the no-owner case that
                // placeholder is the only row, also at index 0.
                if(position==0) {
                    // The flag is reset before leaving, so the hideDialog extra goes only with the
                    // first tap after a response with no restaurants.
                    if (noRestaurantOwner) {
                        noRestaurantOwner = false;
                        Intent intent = new Intent(CheckinAction.this, RestNotFound.class);
                        intent.putExtra("hideDialog", "fromRestFoundMain");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CheckinAction.this, RestNotFound.class);
                        startActivity(intent);
                    }
                } else {

                    // Rows from index 1 map straight to owner indexes, because the response
                    // handler inserts the suggestion row at index 0 of the same list. The offer is
                    // read with that same position from the offer list set on every owner, whose
                    // index 0 holds the blank offer added for the suggestion row; position p names
                    // restaurant p's offer only while each restaurant adds exactly one entry, a
                    // real offer or the blank one.
                    ownerID = owner.get(position).getId();
                    String restFbID = owner.get(position).getRestaurantOwnerFbId();
                    restName = owner.get(position).getName();
                    String likesCount = owner.get(position).getLikescount();
                    String checkinCount = owner.get(position).getCheckedinusercount();
                    String address = owner.get(position).getAddress();
                    offer = owner.get(position).getRestaurantOffers();
                    offerText = (owner.get(position).getRestaurantOffers().get(position).getOfferText());
                    offerID = (owner.get(position).getRestaurantOffers().get(position).getId());
                    luckyUser = (owner.get(position).getLuckyUser());
                    pokemonImgUrl = (owner.get(position).getPokemonImgUrl());
                    // The check-in URL carries the restaurant's restaurantOwnerFbId as a query
                    // parameter and is passed on as an extra rather than fetched here.
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/checkinuser?restOwnerFbId=" + owner.get(position).getRestaurantOwnerFbId();
                    Log.d(TAG, "283 lucky user: " + luckyUser);
                    // RestFoundFinal gets the selection as extras under these exact keys, so a key
                    // renamed here must be renamed wherever the extras are read.
                    Intent intent = new Intent(CheckinAction.this, RestFoundFinal.class);
                    intent.putExtra("url", url);
                    intent.putExtra("ownerID", ownerID);
                    intent.putExtra("restFbID", restFbID);
                    intent.putExtra("restName", restName);
                    intent.putExtra("likesCount", likesCount);
                    intent.putExtra("checkinCount", checkinCount);
                    intent.putExtra("address", address);
                    intent.putExtra("offerText", offerText);
                    intent.putExtra("offerID", offerID);
                    intent.putExtra("luckyUser", luckyUser);
                    intent.putExtra("pokemonImgUrl",pokemonImgUrl);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            locationManager = (LocationManager) CheckinAction.this
                    .getSystemService(LOCATION_SERVICE);
            if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
                // Build the alert dialog
               snackbar = Snackbar.make(mLayout,R.string.Refresh,Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location Services Not Active");
                builder.setMessage("Please enable Location Services and GPS");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Show location settings when the user acknowledges the alert dialog
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            } else {
                wifiFetch(0);
            }
        }
    }

    /**
     * The argument counts empty scans in a row. With no scan results the method calls itself at
     * once with the count plus one, without waiting, until the count reaches 10; so at most 11
     * calls, counts 0 to 10, are made before the ReTry snackbar appears. Any exception on the way,
     * such as a missing system service, is printed and the scan ends.
     */
    public void wifiFetch(int wificounter){
        Log.d(TAG,"wificounter: " + wificounter);
        try {
            if(snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            // Turning Wi-Fi on doesn't finish before this call returns, so the scan results read
            // just after come from whatever the system held already.
            if (!wifiManager.isWifiEnabled()) {
                Log.d(TAG, "WIFI IS OFF - Start & Scan WIFI Now");
                wifiManager.setWifiEnabled(true);
            } else {
                Log.d(TAG, "WIFI IS ON - Scan WIFI Now");
            }
            wifiScanList = wifiManager.getScanResults();

            Log.d(TAG, "WIFI size: " + wifiScanList.size());
            if (wifiScanList.size() > 0) {
                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/getusingbssids";


                // A non-empty result list can still meet Wi-Fi reported as off, since the switch
                // above completes later; then only the toast is shown and the user has to refresh.
                if (wifiManager.isWifiEnabled()) {
                    wifiSsid = new String[wifiScanList.size()];
                    // Fresh lists per scan. The adapter built below wraps this new owner list,
                    // which the response handler then clears and fills in place.
                    offer = new ArrayList<>();
                    restList = new ArrayList<>();
                    owner = new ArrayList<>();

                    restList.clear();
                    for (int i = 0; i < wifiScanList.size(); i++) {
                        // Each entry keeps the network name, the access point's BSSID and the
                        // signal level of one scan result.
                        RestaurantWifiIdentity restaurantWifiIdentity = new RestaurantWifiIdentity();
                        restaurantWifiIdentity.ssid = wifiScanList.get(i).SSID;
                        restaurantWifiIdentity.bssid = wifiScanList.get(i).BSSID;
                        restaurantWifiIdentity.level = wifiScanList.get(i).level;
                        restList.add(restaurantWifiIdentity);

                    }
                    // Joins the toString forms of the entries into one bracketed string. This
                    // branch runs only with at least one scan result, so there is always a
                    // trailing comma to cut: entries X and Y give "[X,Y," and then "[X,Y]".
                    String listString = "[";
                    for (RestaurantWifiIdentity s : restList) {
                        listString += s + ",";
                    }
                    listString = listString.substring(0, listString.length() - 1) + "]";
                    Log.d(TAG, "String list: " + listString);

                    // The adapter is rebuilt around the new owner list before the request;
                    // attaching it to the list view is left to the response handler.
                    checkinCustomAdapter = new CheckinCustomAdapter(this, R.layout.checkin_socialcard,
                            owner, noRestaurantOwner, shareExperience, owner.size());
                    if (CheckNetwork.isInternetAvailable(this)) {
                        WifiDetailsRestaurantFetch(url, listString);
                        noInternetTV.setVisibility(View.GONE);
                    } else {
                        // Without a connection no request is made; the message is shown and the
                        // progress bar hidden.
                        noInternetTV.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(this, "Turning on the WiFi. Please refresh", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(TAG, "WIFI NOT FOUND - REFRESH AND TRY AGAIN");
                Log.d(TAG, "counter: " + wificounter);
                if (wificounter < 10) {
                    wifiFetch(wificounter + 1);
                } else {
                progress.setVisibility(View.GONE);
                // After eleven empty scans the user gets an indefinite snackbar; ReTry stops any
                // refresh spinner and starts the count again from 0.
                snackbar = Snackbar.make(mLayout, "No WiFi Detected. Please try again", Snackbar.LENGTH_INDEFINITE)
                        .setAction("ReTry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                wifiFetch(0);

                            }
                        });
                snackbar.show();}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the scan string and turns the reply into list rows. The reply must be a JSON array of
     * restaurant objects, each with a restaurantOffers array and the keys read below; getString
     * and getBoolean throw on a missing key, which drops the rest of the parse into the catch, and
     * the adapter is then not attached for this reply. The finally block re-enables
     * pull-to-refresh and hides the spinners after success or failure alike.
     */
    private void WifiDetailsRestaurantFetch(String url, final String sendString) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                Log.d(TAG,"response: " + server_response);
                Log.d(TAG,server_response);
                // An empty body is only logged; the finally below belongs to the parse branch, so
                // the progress bar and any refresh spinner stay as they were.
                if (server_response.isEmpty()) {
                    Log.d(TAG, "onResponse is Empty");
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(server_response);
                        Log.d(TAG, "jsonArray Size: " + jsonArray.length());
                        JSONObject resttName = new JSONObject();
                        // The list is cleared in place, not replaced, because checkinCustomAdapter
                        // wraps this object.
                        owner.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            resttName = jsonArray.getJSONObject(i);
                            JSONArray offerlist = resttName.getJSONArray("restaurantOffers");
                            tempOffer = new RestaurantOffer();
                            tempOwner = new RestaurantOwner();

                            Log.d(TAG, "offerList size: " + offerlist.length());
                            for (int j = 0; j < offerlist.length(); j++) {
                                // A new object per offer, so each list entry is distinct even
                                // though the same variable is reused.
                                tempOffer = new RestaurantOffer();
                                JSONObject offerJson = offerlist.getJSONObject(j);
                                tempOffer.offerText = offerJson.getString("offerText");
                                Log.d(TAG, "460 , offerText: "+offerJson.getString("offerText"));
                                tempOffer.id = offerJson.getString("id");
                                offer.add(tempOffer);
                            }
                            // A blank offer stands for a restaurant with none, so that the offer
                            // index still lines up with the list position.
                            if (offerlist.length() == 0) {
                                offer.add(new RestaurantOffer());
                            }
                            tempOwner.restaurantOwnerImageUrl = resttName.getString("restaurantOwnerImageUrl");
                            tempOwner.name = resttName.getString("name");
                            tempOwner.address = resttName.getString("address");
                            tempOwner.restaurantOwnerFbId = resttName.getString("restaurantOwnerFbId");
                            tempOwner.id = resttName.getString("id");
                            // Every owner gets the same offer list object, which by the end of the
                            // loop holds the offers of all restaurants in response order.
                            tempOwner.restaurantOffers = offer;
                            tempOwner.checkedinusercount = resttName.getString("likescount");
                            tempOwner.likescount = resttName.getString("likescount");
                            Log.d(TAG, "460 , poke  url: "+resttName.getString("pokemanImgUrl"));
                            Log.d(TAG, "460 , lucky user: "+resttName.getBoolean("luckyWinner"));
                            tempOwner.luckyUser= resttName.getBoolean("luckyWinner");
                            tempOwner.pokemonImgUrl= resttName.getString("pokemanImgUrl");


                            owner.add(tempOwner);
                        }
                        Log.d(TAG, "jdoe, list size: " + owner.size());
                        Log.d(TAG, "resttName Size: " + resttName.length());

                        // tempOwner is reused as the suggestion row added below, with only its
                        // name and, in the else branch, its offers set.
                        tempOwner = new RestaurantOwner();
                        Log.d(TAG,"\u00f6wner size: "+ owner.size());
                        // No restaurants: every array element adds an owner, so an empty owner
                        // list here means the array was empty and jsonArray.length() is 0, which
                        // puts the placeholder at index 0. The selfie grid and its second progress
                        // bar are shown, and the first page of selfies is requested.
                        if (owner.isEmpty()) {
                            Log.d(TAG,"435 if part");
                            selfieGrid.setVisibility(View.VISIBLE);
                            listView_restaurantList.setDivider(null);
                            listView_restaurantList.setDividerHeight(0);
                            progress2 = (ProgressBar) findViewById(R.id.progress2);
                            progress2.setVisibility(View.VISIBLE);
                            noRestaurantOwner = true;


                            tempOwner.name = "No Partner restaurant found near you, suggest us one";
                            owner.add(jsonArray.length(), tempOwner);
                            String url = AppController.getInstance().getString(R.string.ixvevio_domain)
                                    + "/api/v1/restaurant/images/first" + "?from=profile";
                            SelfieFetch(url);

                        } else {
                            // Restaurants found: the suggestion row goes to index 0, so the i-th
                            // restaurant of the reply, counted from 0, ends up at row i+1. A blank
                            // offer at index 0 of the first owner's offer list shifts that
                            // restaurant's offer to index i+1 as well, and this list is set on
                            // every owner and on the placeholder. The selfie grid is hidden.
                            noRestaurantOwner = false;

                            tempOwner.name = "Suggest us Restaurant of your choice";
                            List<RestaurantOffer> lst= owner.get(0).getRestaurantOffers();
                            lst.add(0,new RestaurantOffer());
                            for (RestaurantOwner own : owner) {
                               own.setRestaurantOffers(lst);
                            }
                            tempOwner.setRestaurantOffers(lst);
                            shareExperience = true;
                            owner.add(0, tempOwner);
                            Log.d(TAG,"435 else part");
                            String url = AppController.getInstance().getString(R.string.ixvevio_domain)
                                    + "/api/v1/restaurant/images/first" + "?from=profile";
                            selfieGrid.setVisibility(View.GONE);
                            noRestaurantOwner = false;
                        }

                        // The adapter is attached on every successful parse, since wifiFetch
                        // builds a new one per scan.
                        listView_restaurantList.setAdapter(checkinCustomAdapter);
                        checkinCustomAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        swipeRefreshLayout.setEnabled(true);
                        if(swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if(progress!=null) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Checkin WiFi Detail : " + error.getLocalizedMessage());
                noInternetTV.setVisibility(View.VISIBLE);
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progress.setVisibility(View.GONE);
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bodyBytes;

                try {
                    bodyBytes = gzip(sendString.getBytes());
                } catch (IOException e) {
                    bodyBytes = sendString.getBytes();
                }
                return bodyBytes;
            }

            // toByteArray must run after close, since closing writes the final gzip block and
            // trailer; the finally guarantees the close, and an error on closing is ignored.
            public byte[] gzip(byte[] data) throws IOException {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzos = null;

                try {
                    gzos = new GZIPOutputStream(baos);
                    gzos.write(data);
                } finally {
                    if (gzos != null) try {
                        gzos.close();
                    } catch (IOException ignore) {
                    }
                }

                return baos.toByteArray();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("Accept-Encoding", "gzip");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Asks for the location pair when it's missing, with a rationale snackbar when the system says
     * one should be shown, and then calls wifiFetch(0) in every case, whether or not a request
     * went out. A later grant reaches wifiFetch a second time through onRequestPermissionsResult.
     */
    public void GetLocation() {
        Log.d(TAG, "GetCurrentLocationOfUserWrapper()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "firstIf()");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "secondIf()");

                snackbar = Snackbar.make(mLayout, R.string.permission_location_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSION_GENERAL_LOCATION);
                    }
                });
                // Show the snackbar
                snackbar.show();

            } else {
                Log.d(TAG, "secondelse()");
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_GENERAL_LOCATION);
            }
        }
        wifiFetch(0);
    }

    /**
     * Leads to camIntent for the selection stored in the fields. From API 23 on, a granted CAMERA
     * permission still goes through requestPermissions with code 252, whose callback sees the
     * grant and calls camIntent; a missing one shows a rationale snackbar only when the system
     * asks for one. Below API 23 camIntent is called at once.
     */
    private void permissionDialogCamera() {
        Log.d(TAG,"631");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG,"632");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"636");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Log.d(TAG,"639");
                    mLayout = findViewById(R.id.mainLay);
                    Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.CAMERA},
                                    252);
                        }
                    }).show();
                }

            } else {
                Log.d(TAG,"653");
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                Manifest.permission.CAMERA},
                        252);
            }
        } else {
            camIntent(offerID,ownerID,restName,luckyUser,pokemonImgUrl);
        }
    }

    /**
     * Leads to startCamera. From API 23 on, a missing CAMERA permission gets an indefinite
     * snackbar whose action asks with code 256, whether or not the system suggests a rationale;
     * the 256 callback starts the camera on a grant. Below API 23 the camera starts at once.
     */
    private void permissionNotFoundDialogCamera() {
        Log.d(TAG,"665");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG,"667");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"671");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Log.d(TAG,"674");
                    mLayout = findViewById(R.id.mainLay);
                    Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.CAMERA},
                                    256);
                        }
                    }).show();
                } else {
                    Log.d(TAG,"688");
                    mLayout = findViewById(R.id.mainLay);
                    Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.CAMERA},
                                    256);
                        }
                    }).show();
                }

            }
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"requestCode: "+requestCode);
        switch (requestCode) {
            case PERMISSION_GENERAL_LOCATION:
                Log.d(TAG,"728");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"732");
                    wifiFetch(0);
                } else {
                    Log.d(TAG,"736");
                    // A denial gets a short snackbar whose action hides the progress bar and asks
                    // for the pair again.
                    snackbar = Snackbar.make(mLayout, R.string.permission_location_rationale,
                            Snackbar.LENGTH_SHORT).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(progress != null) {
                                progress.setVisibility(View.GONE);
                            }
                            ActivityCompat.requestPermissions(CheckinAction.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    PERMISSION_GENERAL_LOCATION);
                        }
                    });
                    snackbar.show();
                }

                break;
            // CAMERA for the Selfie screen: a grant opens it with the selection kept in the
            // fields; a denial leaves a snackbar that runs permissionDialogCamera again.
            case 252:
                Log.d(TAG,"665");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"760");
                    camIntent(offerID,ownerID,restName,luckyUser,pokemonImgUrl);
                } else {
                    Log.d(TAG,"764");
                    Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionDialogCamera();
                        }
                    });
                    snackbar.show();
                }
                break;

            // Storage answer for the camera flow started by permissionDialogStoragenew. A grant
            // moves on to the camera request 256.
            case 257: {
                Log.d(TAG,"801");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"805");
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA},
                            256);
                    // This break leaves the switch after a grant, so the snackbar code below only
                    // runs on a denial.
                    break;
                }

                Log.d(TAG,"811");
                // The retry action asks for storage with code 253, so a grant after a retry
                // continues through the 253 case to CAMERA 252 and camIntent, not to startCamera.
                mLayout = findViewById(R.id.mainLay);
                Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        253);
                            }
                        });
                snackbar.show();
                break;
            }
            // Same handling as 257, except that a grant moves on to request 252. It is also the
            // code used by permissionDialogStorageCamera and by the snackbar retries.
            case 253: {
                Log.d(TAG,"801");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"805");
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA},
                            252);
                    break;
                }

                Log.d(TAG,"811");
                mLayout = findViewById(R.id.mainLay);
                Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        253);
                            }
                        });
                snackbar.show();
                break;
            }
            // CAMERA for the capture flow: a grant starts the camera; a denial leaves a snackbar
            // that runs permissionNotFoundDialogCamera.
            case 256: {
                Log.d(TAG,"778");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"781");
                    startCamera();
                } else {
                    Log.d(TAG,"786");
                    Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionNotFoundDialogCamera();
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            // Storage for the gallery: a grant opens the system picker with request code 555,
            // answered in onActivityResult; a denial leaves a snackbar that runs
            // permissionDialogStorage again.
            case 254: {
                Log.d(TAG,"705");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"708");
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 555);

                } else {
                    Log.d(TAG,"714");
                    Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionDialogStorage();
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            default:
                break;
        }


    }

    /**
     * Same permission check as GetLocation, but the scan starts right away only when the location
     * pair is already held; otherwise it starts from the PERMISSION_GENERAL_LOCATION case of
     * onRequestPermissionsResult after a grant. The rationale snackbar here is short, so its
     * action is on screen only briefly.
     */
    public void wifiWrapper(){
        Log.d(TAG, "wifiWrapper");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG,"838");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "secondIf()");
                snackbar = Snackbar.make(mLayout, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT).setAction(R.string.givePermission, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSION_GENERAL_LOCATION);
                    }
                });
                // Show the snackbar
                snackbar.show();
            } else {
                Log.d(TAG,"856");
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_GENERAL_LOCATION);
            }

        } else {
            Log.d(TAG,"862");
            wifiFetch(0);
        }
    }

    /**
     * GETs one page of selfies and hands the body to gridFetch. Both paths clear loadingNext and
     * hide the progress indicators, the success path in a finally so that a parse failure also
     * ends the loading state; otherwise the scroll listener would never ask for another page.
     */
    public void SelfieFetch(String url){
        Log.d(TAG,"713 url: "+ url);
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG,"713 onResponse");
                    Log.d(TAG,"713 onResponse: "+server_response);
                    gridFetch(server_response);
                } catch(Exception e) {
                    Log.d(TAG,"713 catch");
                    e.printStackTrace();
                } finally {
                    Log.d(TAG,"713 finally");
                    loadingNext = false;
                    if(progress != null) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                    if(progress2 != null) {
                        progress2.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingNext = false;
                // hide the progress indicators
                if(progress != null) {
                progress.setVisibility(View.INVISIBLE);}
                if(progress2 != null) {
                progress2.setVisibility(View.GONE);
            }
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Appends one page: each element adds one entry to selfieImages, usrEventId, likestatus,
     * likescount and couponCode and one card to rociList, in that order. Nothing is cleared, so
     * pages add up. A key missing partway through an element throws after some of those lists got
     * their entry, leaving them unequal in length, and skips notifyDataSetChanged for the page; an
     * empty array changes nothing.
     */
    public void gridFetch(String server_response){
        try {
            Log.d(TAG,"750 response: "+server_response);
            JSONArray jsonArray = new JSONArray(server_response);

            if(jsonArray.length()==0){
                Log.d(TAG,"753 response length==0");
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {
                    roci = new RestaurantOfferCardInfo();
                    JSONObject mall_obj = jsonArray.getJSONObject(i);
                    // The display URL is selfieImgUrl with every "420" replaced by "images" and
                    // then every "_images" removed; for example "a_420.jpg" becomes "a_images.jpg"
                    // and then "a.jpg". roci.selfieImgUrl below keeps the unchanged value.
                    String img = mall_obj.getString("selfieImgUrl").replace("420","images").replace("_images","");
                    selfieImages.add(img);
                    usrEventId.add(mall_obj.getString("usrEventId"));
                    likestatus.add(mall_obj.getString("likestatus"));
                    likescount.add(mall_obj.getString("likescount"));
                    couponCode.add(mall_obj.getString("couponCode"));

                    roci.userFbId = mall_obj.getString("userFbId");
                    roci.offerId = mall_obj.getString("offerId");
                    roci.selfieImgUrl = mall_obj.getString("selfieImgUrl");
                    roci.usrEventId = mall_obj.getString("usrEventId");
                    roci.username = mall_obj.getString("username");
                    roci.date = mall_obj.getString("strDate");
                    roci.likeCount = mall_obj.getString("likescount");
                    roci.likeStatus = mall_obj.getString("likestatus");
                    roci.commentCount = mall_obj.getString("commentCount");
                    roci.couponCode = mall_obj.getString("couponCode");
                    roci.address = mall_obj.getString("address");
                    roci.restaurantName = mall_obj.getString("restaurantName");
                    roci.offerText = mall_obj.getString("offerText");
                    roci.restFbid = mall_obj.getString("restFbid");
                    roci.isregistered = mall_obj.getString("isregistered");

                    if(mall_obj.getString("description")==null){
                        roci.description = " ";
                    } else {
                        roci.description = mall_obj.getString("description");
                    }
                    Log.d(TAG,"value: " + mall_obj.getString("description"));

                    rociList.add(roci);
                }
                Log.d(TAG, "selfieList size: " + selfieImages.size()+
                        "\ncouponcode size: " + couponCode.size());
                rociAdapter.notifyDataSetChanged();
                progress.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given selection in the fields first, because the grant arrives later in
     * onRequestPermissionsResult and camIntent reads it from there. From API 23 on it asks for
     * storage with code 253: only READ from the rationale snackbar, both READ and WRITE otherwise,
     * and the latter only when Settings.System.canWrite returns false; when it returns true and no
     * rationale is due, nothing is asked. Below API 23 camIntent runs at once.
     */
    public void permissionDialogStorageCamera(String offerID, String ownerID, String restName, Boolean luckyUser,
                                              String pokemonImgUrl){
        this.offerID = offerID;
        this.ownerID = ownerID;
        this.restName = restName;
        this.luckyUser = luckyUser;
        this.pokemonImgUrl = pokemonImgUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                mLayout = findViewById(R.id.mainLay);
                Log.d(TAG,"permissionDialogStorage(), inside second if(), mainLay" + mLayout);
                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission,
                        new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        253);
                            }
                        }).show();

            } else if (!Settings.System.canWrite(this)) {
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        253);
            }
        }  else {
            Log.d("activity Holder value",offerID+"\n"+ownerID+"\n"+restName);
            camIntent(offerID,ownerID,restName,luckyUser,pokemonImgUrl);
        }
    }

     /**
      * Opens Selfie with the selection as extras; the restaurant name goes under "restaurantName"
      * here, while RestFoundFinal receives it as "restName".
      */
     private void camIntent(String offerID, String ownerID, String restName, Boolean luckyUser,
                            String pokemonImgUrl){
        Intent camIntent = new Intent(CheckinAction.this, Selfie.class);
        Log.d(TAG,"offerID: "+offerID+"\nownerID: "+ownerID+"\nrest name: "+restName);
        camIntent.putExtra("offerID",offerID);
        camIntent.putExtra("ownerID",ownerID);
        camIntent.putExtra("restaurantName",restName);
        camIntent.putExtra("luckyUser",luckyUser);
        camIntent.putExtra("pokemonImgUrl",pokemonImgUrl);
        Log.d("RestFoundFinal", "offerID: " +offerID);
        startActivity(camIntent);
    }


    /**
     * Gallery counterpart of permissionDialogStorageCamera with code 254, whose grant opens the
     * picker; below API 23 the picker opens at once with request code 555.
     */
    public void permissionDialogStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(CheckinAction.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Log.d(TAG,"permissionDialogStorage(), inside second if()");
                mLayout = findViewById(R.id.mainLay);
                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission,
                        new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        254);
                            }
                        }).show();

            } else if (!Settings.System.canWrite(this)) {
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        254);
            }
        }  else { //permission is automatically granted on sdk<23 upon installation

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 555);
        }
    }

    /**
     * Camera-capture counterpart with code 257, whose grant asks for CAMERA with 256; below API 23
     * it goes on to permissionNotFoundDialogCamera, which there starts the camera.
     */
    public void permissionDialogStoragenew() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(CheckinAction.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Log.d(TAG,"permissionDialogStorage(), inside second if()");
                mLayout = findViewById(R.id.mainLay);
                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission,
                        new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        257);
                            }
                        }).show();

            } else if (!Settings.System.canWrite(this)) {
                ActivityCompat.requestPermissions(CheckinAction.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        257);
            }
        }  else { //permission is automatically granted on sdk<23 upon installation
            permissionNotFoundDialogCamera();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "1066, jdoe, req: " + requestCode + "\ndata: " + data);

        if (requestCode == 123) {
            getSelfieImage();
        }

        if (requestCode == 555 && data != null) {
            Log.d(TAG, "req=555,");
            Log.d(TAG, "data: " + data.getData());
            Uri selectedImageUri = data.getData();
            selectedImagePath = getPath(selectedImageUri);
            Log.d(TAG, "selectedImagePath: " + selectedImagePath);

            // The picked file is decoded from its own path; performCrop reads compressPath again
            // as croppedPath.
            compressPath = selectedImagePath;
            Log.d(TAG, "compressed path: " + compressPath);

            int targetW = 400;
            int targetH = 400;

            // read the image size first to pick the scale factor
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(compressPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            Log.d(TAG, "photoWidth:" + photoW + " & photoHeight:" + photoH);

            // The scale is the smaller whole ratio to 400 pixels. A 3000x2000 photo gives min(7,
            // 5) = 5; the decoder rounds a sample size down to a power of two, so it decodes at 4,
            // that is 750x500. A side under 400 gives 0, which decodes at full size.
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a downscaled Bitmap
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
            // An unreadable file stops the flow here with no message to the user.
            if (bitmap == null) {
                return;
            }

            try {
                // createImageFile also sets the static image field to the file it returns, so
                // image and compressedImg are the same file when Uri.fromFile(image) runs below;
                // another createImageFile call in between would change that.
                compressedImg = createImageFile();
                FileOutputStream fileOutputStream = new FileOutputStream(compressedImg);
                // Quality 100 keeps JPEG loss as low as it goes; the size drop comes from the
                // sample size above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Log.d(TAG, "compressedImg.getPath() path: " + compressedImg.getPath());

            Uri imgUri = Uri.fromFile(image);
            performCrop(imgUri);
        }

        // Crop finished. Only a completed crop sends the user on to pick a place.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            Log.d(TAG, "=====Req 888=====");
            Toast.makeText(CheckinAction.this, "Enter the Location", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CheckinAction.this,PlaceFragment.class);
            startActivity(intent);
        }
    }
    /**
     * Opens a crop screen through the com.android.camera.action.CROP intent on the given URI, with
     * a 10:6 aspect and the result written to a new file kept in croppedImgfile; the answer
     * returns to onActivityResult as 888. The bounds decode of croppedPath only feeds the logs. A
     * device with no activity for this action gets a toast; any other exception, such as a failure
     * creating the output file, is only printed.
     */
    private void performCrop(Uri imageUri) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            croppedPath = compressPath;
            Log.d(TAG, "cropped path: "+ croppedPath);
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(croppedPath, bmOptions);
            Log.d(TAG, "imagePath(insideCrop): "+mCurrentPhotoPath);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d(TAG, "cropped width= "+photoW +"\ncropped height= "+photoH);

            Log.d(TAG, "-----performCrop()-----");

            //call the standard crop action intent
            final int PIC_CROP = 888;
            // This call also moves the static image field to the crop output file.
            croppedImgfile = createImageFile();    //get stored file image
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(imageUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 10);
            cropIntent.putExtra("aspectY", 6);

            //write the cropped result to the file
            cropIntent.putExtra("output", Uri.fromFile(croppedImgfile));
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Returns the file path behind a content URI from the MediaStore DATA column of the first row,
     * or the URI's own path when the query gives no cursor; a null URI gives null.
     */
    public String getPath(Uri uri) {
        String selectedImagePath = null;
        if(uri!=null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
            } else {
                selectedImagePath = uri.getPath();
            }
        }
        return selectedImagePath;
    }


    /**
     * Static, so shared by all instances: image names the last file createImageFile made,
     * compressedImg the re-encoded gallery pick and croppedImgfile the crop output.
     */
    public static File image,compressedImg,croppedImgfile;
    String mCurrentPhotoPath;
    /**
     * Creates an empty file in the public Pictures directory, making the directory if needed. The
     * name is "JPEG_" plus a yyyyMMdd_HHmmss time stamp, a random part added by
     * File.createTempFile and ".jpg", so two calls in the same second still give distinct files.
     * As side effects it sets mCurrentPhotoPath and the static image field.
     */
    private File createImageFile() throws IOException {
        Log.d(TAG,"createImageFile");
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        Log.d(TAG,"filename="+imageFileName);

        File storageDir =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists())
            storageDir.mkdirs();
        image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
                );
        mCurrentPhotoPath = image.getPath();
        Log.d(TAG,"path: " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Shows the choice dialog built from postnearn_dialog and keeps it in alertDialog for
     * viewCall. requestWindowFeature comes before show, as a window feature can't be requested
     * once content has been added.
     */
    public void imageChoose()
    {
        Log.d(TAG,"1099 imageChoose");

        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);

        LayoutInflater inflater=getLayoutInflater();

        View dialogView=inflater.inflate(R.layout.postnearn_dialog, null);

        dialogBuilder.setView(dialogView);

        alertDialog=dialogBuilder.create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();

        mLayout= findViewById(R.id.dialogMain);
    }


    /**
     * Click handler taking a View, for the choice dialog's items: it dismisses the dialog, then
     * the three camera ids start the storage check for capture and the three gallery ids the one
     * for picking. Any other id only dismisses.
     */
    public void viewCall (View v) {
        alertDialog.dismiss();
        switch (v.getId()) {

            case R.id.camLL:
                permissionDialogStoragenew();


                break;
            case R.id.calIV:
                permissionDialogStoragenew();
                break;
            case R.id.camTV:
                permissionDialogStoragenew();
                break;

            case R.id.galGG:
                permissionDialogStorage();
                break;
            case R.id.galIV:
                permissionDialogStorage();
                break;
            case R.id.galTV:
                permissionDialogStorage();
                break;
        }
    }

    /**
     * Runs after capture: adds the original photo to the media index, then downsamples it as in
     * the gallery case (a 4000x3000 photo gives min(10, 7) = 7 and decodes at 4), writes it as a
     * new JPEG whose path goes to compressPath, and sends that file to performCrop. An error
     * creating or writing the file is printed and no crop follows.
     */
    public void getSelfieImage() {
        Log.d(TAG,"1224, getSelfieImage()");
        //add image to gallery
        galleryAddPic(originalImagePath);
        int targetW = 400;
        int targetH = 400;


        // read the image size first to pick the scale factor
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalImagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        Log.d(TAG, "photoWidth:" + photoW + " & photoHeight:" + photoH);

        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a downscaled Bitmap
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(originalImagePath, bmOptions);
        Log.d(TAG, "bitmap: " + bitmap);
        try {
            if (bitmap != null) {
                File compressedImg = createImageFile();
                compressPath = compressedImg.getPath();
                Log.d(TAG,"Compress ImagePath :" + compressPath);
                FileOutputStream fileOutputStream = new FileOutputStream(compressedImg);
                if(fileOutputStream != null){
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    performCrop(Uri.fromFile(compressedImg));
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a media-scanner request for the file so that it shows up in gallery apps.
     */
    private void galleryAddPic(String originalImagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File filetoGallery = new File(originalImagePath);
        Uri contentUri = Uri.fromFile(filetoGallery);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Starts a capture only when some activity handles ACTION_IMAGE_CAPTURE. The photo is written
     * to a file from createImageFile, whose path is kept in originalImagePath because
     * getSelfieImage reads it when result 123 arrives. If the file can't be created, the capture
     * isn't started.
     */
    private void startCamera() {
        Log.d(TAG, "camera Permission granted");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                originalImagePath = photoFile.getPath();
                Log.d(TAG,"Original ImagePath :" + originalImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                try {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, 123);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        }
    }
}
