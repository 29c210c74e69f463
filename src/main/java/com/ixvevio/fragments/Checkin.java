/*
 * Finds partner restaurants near the device from its visible WiFi access points and lists them,
 * followed by one extra action row. wifiFetch reads the latest scan results and turns each access
 * point's SSID, BSSID and signal level into a bracketed list. WifiDetailsRestaurantFetch posts
 * that list gzipped, then parses the returned owners and offers into the shared owner and offer
 * lists and binds them to the ListView through CheckinCustomAdapter. Swipe-to-refresh cancels
 * queued requests and repeats the fetch; tapping a row opens RestFoundFinal with that owner's
 * details, or RestNotFound for the last row. The click handler reads the owner list and the
 * noRestaurantOwner flag, which each fetch rebuilds, and the host activity is cast to MainFragment
 * on creation and refresh.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.MainActivity;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestFoundFinal;
import com.ixvevio.restaurant.RestNotFound;
import com.ixvevio.restaurant.RestaurantOffer;
import com.ixvevio.restaurant.RestaurantOwner;
import com.ixvevio.restaurant.RestaurantWifiIdentity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checkin extends Fragment {

    WifiManager wifiManager;
    String url;
    ListView listView_restaurantList;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progress;
    TextView noInternetTV;

    // Store instance variables
    int fragVal;

    // Factory method creating the fragment with its position argument
    static Checkin init(int val) {
        Checkin fragment = new Checkin();               // Instantiate a new fragment
        Bundle bundle = new Bundle();                   // Supply index input as an argument.
        // The key "val" is read back in onCreate to set fragVal.
        bundle.putInt("val", val);
        fragment.setArguments(bundle);
        Log.d("Checkin", "init end " + val);             // Log out for debugging purposes
        return fragment;
    }

    List<ScanResult> wifiScanList;
    CheckinCustomAdapter checkinCustomAdapter;
    /**
     * Nearby access points collected by wifiFetch; replaced with a new list on each fetch that
     * finds scan results.
     */
    List<RestaurantWifiIdentity> restList;
    /**
     * One offer list shared by every parsed owner; row i later reads its offer at index i of this
     * list.
     */
    List<RestaurantOffer> offer;
    /**
     * Rows given to the adapter: one per owner in the response, plus a synthetic last row that is
     * either "Public Feed" or the no-partner prompt.
     */
    List<RestaurantOwner> owner;

    RestaurantOwner tempOwner;
    RestaurantOffer tempOffer;

    String[] wifiSsid;

    /**
     * True when the last response held no owners; the click handler then adds the hideDialog extra
     * for RestNotFound and clears the flag.
     */
    Boolean noRestaurantOwner = false;

    /**
     * Offer text of the most recently tapped row, kept for the intent extra.
     */
    public String offerText;

    String TAG = getClass().getSimpleName();
    /**
     * Starting retry count passed on refresh; inside wifiFetch the parameter of the same name
     * shadows this field.
     */
    int wificounter = 0;

    protected FragmentActivity mActivity;

    /**
     * Returns the activity captured in onAttach and falls back to getActivity() only when none was
     * stored, so network callbacks still have a reference when getActivity() would return null.
     */
    protected FragmentActivity getActivityReference() {
        if (mActivity == null)
            mActivity = getActivity();
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only FragmentActivity contexts are cached; otherwise getActivityReference fills
        // mActivity lazily.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Reports this fragment and its position to the host, which must be a MainFragment or the cast
     * throws ClassCastException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(Checkin.this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    // Override onCreate to pull out the supplied value
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is not created through init, the position
        // defaults to 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG, "onCreate" + fragVal);
    }

    // Setup UI and all UI components for the layout of this fragment.

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.checkin, container, false);
        Log.d(TAG, "onCreateView");

        listView_restaurantList = (ListView) rootView.findViewById(R.id.listView_restaurantList);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeCheckin);

        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((MainFragment) getActivityReference()).CancelAllTaggedRequests();
                // The field wificounter is passed, so each refresh counts its retries from that
                // field's value.
                wifiFetch(wificounter);
                // wifiFetch has already turned restList into the request body and queued it before
                // this runs, so clearing here does not change what is sent.
                if (restList != null) {
                    restList.clear();
                }
                // Set on every refresh; the spinner cycles through these colours while the fetch
                // is pending.
                swipeRefreshLayout.setColorSchemeColors
                        (Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"),
                                Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"),
                                Color.parseColor("#ffff4444"));
            }
        });

        listView_restaurantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                Log.d(TAG, "listclicked, position: " + index + "\towner.size: " + owner.size());
                // Ignores positions beyond the owner list that the adapter was built from.
                if (index >= owner.size()) {
                    return;
                }
                String ownerID;
                String restFbID;
                String restName;
                String likesCount;
                String checkinCount;
                String address;
                String offerID;
                String countUrl;

                // The last row is the synthetic entry appended by the response listener, so it
                // opens RestNotFound instead of an owner screen.
                if (index == owner.size() - 1) {
                    // Reset here so the next tap on the last row takes the plain branch unless
                    // another empty response sets it again.
                    if (noRestaurantOwner) {
                        noRestaurantOwner = false;
                        Intent newRestaurantIntent = new Intent(getActivityReference(), RestNotFound.class);
                        newRestaurantIntent.putExtra("hideDialog", "fromRestFoundMain");
                        startActivity(newRestaurantIntent);
                    } else {
                        Intent newRestaurantIntent = new Intent(getActivityReference(), RestNotFound.class);
                        startActivity(newRestaurantIntent);
                    }
                } else {
                    ownerID = owner.get(index).getId();
                    restFbID = owner.get(index).getRestaurantOwnerFbId();
                    restName = owner.get(index).getName();
                    likesCount = owner.get(index).getLikescount();
                    checkinCount = owner.get(index).getCheckedinusercount();
                    address = owner.get(index).getAddress();
                    offer = owner.get(index).getRestaurantOffers();
                    // Both offer lookups use the row index in the shared offer list. With the
                    // response listener's insertion, owner 0 with two offers followed by owner 1
                    // with one gives positions [owner 0, owner 1, owner 0], so row 0 reads owner
                    // 0's last inserted entry and row 1 reads owner 1's.
                    offerText = owner.get(index).getRestaurantOffers().get(index).getOfferText();
                    offerID = owner.get(index).getRestaurantOffers().get(index).getId();

                    // The check-in count endpoint is handed to RestFoundFinal as a URL whose query
                    // is the row's restaurantOwnerFbId.
                    countUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
                            "/api/v1/restaurant/owner/checkinuser?restOwnerFbId=" + owner.get(index).getRestaurantOwnerFbId();

                    Intent restFoundIntent = new Intent(getActivityReference(), RestFoundFinal.class);
                    restFoundIntent.putExtra("url", countUrl);
                    restFoundIntent.putExtra("ownerID", ownerID);
                    restFoundIntent.putExtra("restFbID", restFbID);
                    restFoundIntent.putExtra("restName", restName);
                    restFoundIntent.putExtra("likesCount", likesCount);
                    restFoundIntent.putExtra("checkinCount", checkinCount);
                    restFoundIntent.putExtra("address", address);
                    restFoundIntent.putExtra("offerText", offerText);
                    restFoundIntent.putExtra("offerID", offerID);
                    startActivity(restFoundIntent);
                }
            }
        });
        return rootView;
    }

    /**
     * Posts sendString to url and, on success, appends each returned owner to owner and rebinds
     * the list. The owner and offer lists must exist first; wifiFetch creates them just before
     * calling this.
     */
    private void WifiDetailsRestaurantFetch(String url, final String sendString) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        Log.d(TAG, "response: " + server_response);
                        Log.d(TAG, server_response);
                        // An empty body changes nothing: the finally block that stops the spinner
                        // and hides the progress bar belongs to the try below and is not reached.
                        if (server_response.isEmpty()) {
                            Log.d(TAG, "onResponse is Empty");
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(server_response);
                                Log.d(TAG, "jsonArray Size: " + jsonArray.length());

                                // Initialised so the key-count log after the loop works when the
                                // array is empty; after the loop it holds the last element.
                                JSONObject resttName = new JSONObject();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    resttName = jsonArray.getJSONObject(i);
                                    JSONArray offerlist = resttName.getJSONArray("restaurantOffers");
                                    tempOffer = new RestaurantOffer();
                                    tempOwner = new RestaurantOwner();

                                    Log.d(TAG, "offerList size: " + offerlist.length());
                                    for (int o = 0; o < offerlist.length(); o++) {
                                        JSONObject offerJson = offerlist.getJSONObject(o);
                                        tempOffer.offerText = offerJson.getString("offerText");
                                        tempOffer.id = offerJson.getString("id");
                                        // offer.add(i, ...) inserts at the owner index, so every
                                        // offer of this owner lands at the same position, pushing
                                        // earlier entries right; when i exceeds the current list
                                        // size the offer is appended at the end instead.
                                        offer.add(Math.min(i, offer.size()), tempOffer);
                                    }

                                    tempOwner.restaurantOwnerImageUrl = resttName.getString("restaurantOwnerImageUrl");
                                    tempOwner.name = resttName.getString("name");
                                    tempOwner.address = resttName.getString("address");
                                    tempOwner.restaurantOwnerFbId = resttName.getString("restaurantOwnerFbId");
                                    tempOwner.id = resttName.getString("id");

                                    // Every owner gets a reference to the same offer list rather
                                    // than a list of its own offers.
                                    tempOwner.restaurantOffers = offer;
                                    tempOwner.checkedinusercount = resttName.getString("likescount");
                                    tempOwner.likescount = resttName.getString("likescount");

                                    owner.add(tempOwner);
                                }
                                // Logs the number of keys in the last element, not the number of
                                // owners.
                                Log.d(TAG, "resttName Size: " + resttName.length());
                                tempOwner = new RestaurantOwner();
                                if (owner.isEmpty()) {
                                    noRestaurantOwner = true;
                                    tempOwner.name = "No Partner restaurant found near you, suggest us one";
                                    // owner holds one entry per array element, so index
                                    // jsonArray.length() equals its size and the synthetic row is
                                    // appended last. With 3 owners it lands at index 3; with none
                                    // it is the only row, at index 0.
                                    owner.add(jsonArray.length(), tempOwner);
                                } else {
                                    noRestaurantOwner = false;
                                    tempOwner.name = "Public Feed";
                                    owner.add(jsonArray.length(), tempOwner);
                                }
                                // A new adapter is built on each response, and its row count
                                // includes the synthetic row.
                                checkinCustomAdapter = new CheckinCustomAdapter(getActivityReference(),
                                        R.layout.checkin_socialcard, owner, noRestaurantOwner, false, owner.size());
                                checkinCustomAdapter.notifyDataSetChanged();
                                listView_restaurantList.setAdapter(checkinCustomAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();

                                // Mode 0 is MODE_PRIVATE; the logout flag is stored and
                                // MainActivity.init is cleared before MainActivity is started and
                                // the host is finished.
                                SharedPreferences pref = AppController.getContext().getSharedPreferences("Logoutflag", 0); // 0 - for private mode
                                SharedPreferences.Editor edit = pref.edit();
                                edit.putBoolean("logout", true);
                                edit.commit();
                                MainActivity.init = false;
                                Intent i = new Intent(getActivityReference(),MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                getActivityReference().finish();

                            } finally {
                                // Runs after both the success path and the logout path,
                                // re-enabling the swipe and stopping the spinner and progress bar.
                                swipeRefreshLayout.setEnabled(true);
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                if (progress != null)
                                    progress.setVisibility(View.GONE);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Checkin WiFi Detail : " + error.getLocalizedMessage());
                        // If there is no internet connection this error listener is executed and a text view is shown at screen center
                        noInternetTV.setVisibility(View.VISIBLE);
                        // Stops the refresh spinner after a failed request, so the user can swipe
                        // to try again.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        progress.setVisibility(View.GONE);
                    }
                }) {

                /***
                 * Gzips the given bytes.
                 */
                public byte[] gzip(byte[] content) throws IOException {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    GZIPOutputStream gzos = null;
                    try {
                        gzos = new GZIPOutputStream(baos);
                        gzos.write(content);
                    } finally {
                        // The stream is closed before toByteArray because GZIPOutputStream writes
                        // its remaining compressed data and trailer only on finish or close. A
                        // failure on close is ignored, and whatever bytes were written are
                        // returned.
                        if (gzos != null) try {
                            gzos.close();
                        } catch (IOException ignore) {
                        }
                    }
                    return baos.toByteArray();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Replaces all headers with these two: the body is sent gzip-compressed and a
                    // gzip response is accepted.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Encoding", "gzip");
                    params.put("Accept-Encoding", "gzip");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        // sendString is encoded with the platform default charset and then
                        // compressed; if compression throws, the uncompressed bytes are sent.
                        body = gzip(sendString.getBytes());
                    } catch (IOException e) {
                        body = sendString.getBytes();
                    }
                    return body;
                }
            };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }

    /**
     * Reads the latest scan results and posts them through WifiDetailsRestaurantFetch. When no
     * access points are listed, it calls itself again with wificounter + 1 until the count reaches
     * 10, so a call starting from 0 makes at most 11 attempts. Any exception, such as one from a
     * null activity, is printed and otherwise ignored.
     */
    public void wifiFetch(int wificounter) {
        try {
            wifiManager = (WifiManager) getActivityReference().getSystemService(Context.WIFI_SERVICE);

            // Turns WiFi on if it is off; the results read next come from the latest completed
            // scan, so a radio that was just enabled may report none.
            if (!wifiManager.isWifiEnabled()) {
                Log.d(TAG, "WIFI IS OFF - Start & Scan WIFI Now");
                wifiManager.setWifiEnabled(true);
            } else {
                Log.d(TAG, "WIFI IS ON - Scan WIFI Now");
            }

            wifiScanList = wifiManager.getScanResults();

            Log.d(TAG, "WIFI size: " + wifiScanList.size());
            // url is set only when results exist, and restList, offer and owner are recreated only
            // in the branch below.
            if (wifiScanList.size() > 0) {
                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/getusingbssids";
                // Checked again because setWifiEnabled(true) above may not have taken effect yet.
                if (wifiManager.isWifiEnabled()) {
                    wifiSsid = new String[wifiScanList.size()];
                    offer = new ArrayList<>();
                    restList = new ArrayList<>();
                    owner = new ArrayList<>();

                    for (int i = 0; i < wifiScanList.size(); i++) {
                        RestaurantWifiIdentity restaurantWifiIdentity = new RestaurantWifiIdentity();
                        restaurantWifiIdentity.ssid = (wifiScanList.get(i).SSID);
                        restaurantWifiIdentity.bssid = (wifiScanList.get(i).BSSID);
                        restaurantWifiIdentity.level = (wifiScanList.get(i).level);
                        restList.add(restaurantWifiIdentity);
                    }

                    // Joins each entry's toString() with commas inside brackets: two entries a and
                    // b give "[a,b,", and the substring swaps the final comma for "]" to make
                    // "[a,b]". The list is non-empty here, so there is always a comma to replace.
                    String listString = "[";
                    for (Object listItem : restList) {
                        listString = listString + listItem + ",";
                    }
                    listString = listString.substring(0, listString.length() - 1) + "]";

                    Log.d(TAG, "String list: " + listString);

                    // noInternetTV is hidden as soon as the request is queued; the error listener
                    // shows it again if the request fails.
                    if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                        WifiDetailsRestaurantFetch(url, listString);
                        noInternetTV.setVisibility(View.GONE);
                    } else {
                        // If there is no internet connection a text view is shown at screen center
                        noInternetTV.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }

                } else {
                    // WiFi is still off, ask the user to refresh once it is on.
                    Toast.makeText(getActivityReference(), "Turning on the WiFi. Please refresh", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(TAG, "WIFI NOT FOUND - REFRESH AND TRY AGAIN");
                Log.d(TAG, "counter: " + wificounter);
                // No access points detected yet, retry a limited number of times to avoid looping forever
                if (wificounter < 10) {
                    // The retry is immediate and recursive; it does not wait for a new scan to
                    // complete.
                    wifiFetch(wificounter + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
