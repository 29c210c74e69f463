/*
 * Lets the user pick a location and lists restaurants near it, fetched from the app's server. The
 * location comes from one of three sources: a single device location fix requested at start, a
 * place chosen in the full-screen autocomplete screen, or a place reported to the
 * PlaceSelectionListener callback. Each of these builds the same geoloc search URL from longitude,
 * latitude and rangeRadius and hands it to listFetch. fromServer parses the reply into
 * placesInfoLst, the list shared with whichever adapter onCreate installed, so refilling it and
 * notifying the adapter updates the screen. returnToActivity opens PreviewChat, and its OK result
 * is copied into this activity's own result before it finishes.
 */
package com.ixvevio.restaurant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CustomAdapterSelfiepostEarnPlace;
import com.ixvevio.R;
import com.ixvevio.SelfiePostEarn;
import com.ixvevio.friends.PreviewChat;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlaces extends FragmentActivity implements
        PlaceSelectionListener{

    Button searchPlace;
    /**
     * Coordinates are kept as strings, ready to be joined into the query text: seltd* hold the
     * place the user picked and curr* the last device fix. from holds the Selfie extra, which is
     * read only when SelfiePostEarn.viapostearn is set.
     */
    String user_id,jSessionID,rememberme, from, seltdLocLat, seltdLocLong, currLocLat, currLocLong;
    public String fromActivity;
    Boolean fromNext = false;
    /**
     * Request code for the autocomplete screen; onActivityResult tells it apart from
     * REQ_CODE_FOR_PREVIEW_CHAT (104), so the two values must stay different.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    String TAG = SearchPlaces.class.getSimpleName();
    boolean onlyOnce = false, isLocProvider = false;
    String provider;
    LocationListener gpsLoc;
    LocationManager locationManager;
    CustomAdapterPlaces caplaces;
    Button searchButton;
    RelativeLayout yourLoc;
    ProgressBar progress;
    EditText rangeRadius;
    /**
     * Empty until a place is picked; searchForPlaces uses the device fix while it is empty and the
     * picked place once it holds text.
     */
    String srchText;
    ListView placesList;
    ImageButton yourLocc;
    CustomAdapterSelfiepostEarnPlace<RestaurantOwner> selfieadapterplace;
    RelativeLayout autoCmpltFrag;
    final int REQ_CODE_FOR_PREVIEW_CHAT = 104;

    CustomAdapterPlaces<RestaurantOwner> adapterPlaces;
    /**
     * The same list object is handed to the adapter in onCreate, and fromServer clears and refills
     * it in place. Assigning a new list to this field would leave the adapter showing the old one.
     */
    List<RestaurantOwner> placesInfoLst = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " savedInstanceState " + savedInstanceState);

        // SelfiePostEarn.viapostearn is a static flag that is read here and reset to false further
        // down in onCreate, so only the launch that follows setting it takes the selfie path.
        if (SelfiePostEarn.viapostearn) {
            from = this.getIntent().getStringExtra("Selfie");
            Log.d(TAG, "from " + from);
        }
        setContentView(R.layout.place_search_earn);
        searchPlace = (Button) findViewById(R.id.locationSearch);
        searchButton = (Button) findViewById(R.id.plcSearchBtn);
        placesList = (ListView) findViewById(R.id.placesListview);
        progress = (ProgressBar) findViewById(R.id.progress);
        rangeRadius = (EditText) findViewById(R.id.rangerRadius);
        yourLocc = (ImageButton) findViewById(R.id.yourLocc);
        yourLoc = (RelativeLayout) findViewById(R.id.yourLoc);
        // Decides which adapter is installed below: the value "Chats" selects CustomAdapterPlaces.
        fromActivity = getIntent().getStringExtra("fromActivity");

        Log.d(TAG,"SearchPlace :: fromActivity: " + fromActivity);
        srchText = "";

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // only will trigger it if no physical keyboard is open
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        searchPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(SearchPlaces.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        // Receives the one fix asked for by requestSingleUpdate in checkLocationProvider. It
        // stores the coordinates and searches straight away with a fixed radius of 50, without
        // reading the radius field.
        gpsLoc = new LocationListener() {
            public void onLocationChanged(Location loc) {
                Toast.makeText(SearchPlaces.this, "Checking for nearby restaurants..!! ", Toast.LENGTH_SHORT).show();
                currLocLat = String.valueOf(loc.getLatitude());
                currLocLong = String.valueOf(loc.getLongitude());
                Log.d(TAG, "[onLocationChanged] curr loc:  [" + currLocLat + ", " + currLocLong + "]");
                progress.setVisibility(View.VISIBLE);
                int radius = 50;

                String query = "longitude=" + currLocLong + "&latitude=" + currLocLat
                            + "&rangeRadius=" + radius;
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
                listFetch(url);
                Log.d(TAG,"loc query: " + query);

                if (ActivityCompat.checkSelfPermission(SearchPlaces.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    locationManager.removeUpdates(gpsLoc);

                }
            }

            public void onProviderDisabled(String provider){
                Log.d(TAG, "[onProviderDisabled] provider:" + provider);
                Toast.makeText( SearchPlaces.this,
                        " Location provider is inactive!! ",
                        Toast.LENGTH_SHORT ).show();
            }

            public void onProviderEnabled(String provider){
                Log.d(TAG, "[onProviderEnabled] provider:" + provider);
                Toast.makeText( SearchPlaces.this,
                        " Location provider is active!! ",
                        Toast.LENGTH_SHORT ).show();
            }

            public void onStatusChanged(String provider, int status, Bundle extras){
                Log.d(TAG, "[onStatusChanged] provider:" + provider);
                Toast.makeText( SearchPlaces.this,
                        " Location provider is active!! ",
                        Toast.LENGTH_SHORT ).show();
            }
        };//end - gpslocListener

        AppController.getContext();
        // locationManager and gpsLoc must both be set before checkLocationProvider runs, because
        // it queries the manager and passes gpsLoc to requestSingleUpdate.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkLocationProvider();
        if(placesInfoLst==null) {
            placesInfoLst = new ArrayList<>();
        }

        //list adapter for Chat activity
        if ((fromActivity != null && fromActivity.equals("Chats"))) {

            // Only one adapter is installed per launch. If fromActivity is not "Chats" and the
            // selfie flag is off, no adapter is set, and fetched results are stored but not shown.
            caplaces = new CustomAdapterPlaces(SearchPlaces.this, R.layout.product_trending_card, placesInfoLst);
            placesList.setAdapter(caplaces);
        }
        //list adapter for selfie postearn activity
        else if (SelfiePostEarn.viapostearn) {
            if (from.equals("forpostearn")) {
                Log.d(TAG, "inside if for adapter");
                selfieadapterplace = new CustomAdapterSelfiepostEarnPlace<RestaurantOwner>(this, R.layout.searchpostearn, placesInfoLst);
                placesList.setAdapter(selfieadapterplace);
            }
            // Reset even when from is not "forpostearn", so a later launch without the flag
            // reaches neither branch.
            SelfiePostEarn.viapostearn = false;
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"  searching for restaurants...");
                searchForPlaces();
            }
        });
    }//OnCreate

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes arrive here. An autocomplete pick is searched at once with the radius
        // field's text, and a PreviewChat result is forwarded to this activity's caller.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                Log.d(TAG, "Place: " + place.getName());
                Log.d(TAG, "Address: " + place.getAddress());
                String latlon = place.getLatLng().toString();
                // Cuts the coordinates out of LatLng's text form between "(", "," and ")". For
                // "lat/lng: (12.5,77.6)" this gives latitude "12.5" and longitude "77.6". srchText
                // gets the whole string, which matters here only because it is non-empty.
                seltdLocLat = latlon.substring((latlon.indexOf("(") + 1), latlon.indexOf(","));
                seltdLocLong = latlon.substring(latlon.indexOf(",") + 1, latlon.indexOf(")"));
                srchText = latlon;
                // The radius text is sent exactly as typed, so an empty field gives "rangeRadius="
                // with no value.
                String radius = rangeRadius.getText().toString();
                String query = "longitude=" + seltdLocLong + "&latitude=" + seltdLocLat
                        + "&rangeRadius=" + radius;
                Log.d(TAG, "LatLong: " + query);

                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
                listFetch(url);


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.d("SearchPlaces", status.getStatusMessage());
            }
        }
        // Copies PreviewChat's extras into this activity's own result and finishes, so the caller
        // of SearchPlaces receives the same extras that PreviewChat returned.
        if(resultCode == RESULT_OK && (requestCode == REQ_CODE_FOR_PREVIEW_CHAT)){
            Intent i = new Intent();


            i.putExtra("toActivity", data.getStringExtra("toActivity"));
            i.putExtra("fromActivity", data.getStringExtra("fromActivity"));
            i.putExtra("pID", data.getStringExtra("pID"));
            i.putExtra("imgUrl", data.getStringExtra("imgUrl"));
            i.putExtra("isRegd", data.getStringExtra("isRegd"));
            i.putExtra("addr",  data.getStringExtra("addr"));
            i.putExtra("desc", data.getStringExtra("desc"));
            i.putExtra("name",    data.getStringExtra("name"));
            i.putExtra("startTime", data.getStringExtra("startTime"));

            setResult(RESULT_OK, i);
            finish();

        }
    }//end - onActivityResult

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 255 is handled, which is the code checkLocationProvider asks with.
            // A grant asks for the location as checkLocationProvider does once it is held.
            case 255: {
                // An empty grantResults array means the request was interrupted, and nothing is
                // retried in that case.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationProvider();
                }
            }
        }
    }//onRequestPermissionsResult

    /**
     * Shows the progress bar first. If coarse location permission is missing, it asks for it with
     * code 255, which onRequestPermissionsResult answers. If the permission is held, it asks the
     * best enabled coarse, low-power provider for one fix delivered to gpsLoc. The bar is hidden
     * here when no provider is found, or later by listFetch once the fix has been searched.
     */
    private void checkLocationProvider(){
        Log.d(TAG, " locationManager.isProviderEnabled: 1: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        Log.d(TAG, " locationManager.isProviderEnabled: 2: " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        progress.setVisibility(View.VISIBLE);
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG,"[permissionCheck] " + permissionCheck);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "location permission granted");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 255);

        }
        else{
            Log.d(TAG, " Else");
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_COARSE);
            c.setPowerRequirement(Criteria.POWER_LOW);
            // With the second argument true, only enabled providers are considered. If none is
            // enabled, the result can be null, and no update is requested then.
            String providr = locationManager.getBestProvider(c,
                    true);
            if (providr == null) {
                progress.setVisibility(View.GONE);
                Toast.makeText(this, " Location provider is inactive!! ", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d(TAG, "  provider: " + providr + " - isProviderEnabled:  " + locationManager.isProviderEnabled(providr));
            Log.d(TAG, "requestSingleUpdate");

            Toast.makeText(this, "Fetching location.. !!", Toast.LENGTH_SHORT).show();
            // A null Looper delivers the callback on the calling thread's looper, here the main
            // thread, so gpsLoc may update views.
            locationManager.requestSingleUpdate(providr, gpsLoc, null);
        }
    }//end - checkLocationProvider

    /**
     * Runs when the search button is tapped. It hides the keyboard, then repeats the search with
     * the radius field's current value around either the device fix or the picked place.
     */
    private void searchForPlaces() {

        //hide keypad
        if(getCurrentFocus()!=null) {
            // getCurrentFocus is null when no view has focus, and then there is no window token to
            // hide the keyboard from.
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }



        progress.setVisibility(View.VISIBLE);
        String radius = rangeRadius.getText().toString();
        String lat, lon;
        // Example: after an autocomplete pick srchText is non-empty, so lon and lat come from
        // seltdLocLong and seltdLocLat even if a newer device fix has arrived.
        if(srchText.equals("")){
            lon = currLocLong;
            lat = currLocLat;
        }else{
            lon = seltdLocLong;
            lat = seltdLocLat;
        }

        String query = "longitude=" + lon + "&latitude=" + lat
                + "&rangeRadius=" + radius;
        Log.d(TAG,"loc query: " + query);
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
        listFetch(url);
    }


    /**
     * Queues a GET for url. On success fromServer fills the list, and the progress bar is hidden
     * on both success and error. Exceptions thrown out of fromServer are printed rather than
     * passed on.
     */
    public void listFetch(String url){

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        try {
                            Log.d(TAG, "[places/restaurants] onResponse: " + server_response);
                            fromServer(server_response);
                            Log.d(TAG, "[places/restaurants] setting adapter");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            progress.setVisibility(View.GONE);
                        }
                        Log.d(TAG, server_response);
                    }//End  - onResponse
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SearchPlaces.this, "Turn on the Location and tap on location icon", Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
                VolleyLog.d(TAG, "[places/restaurants] Error: " + error.getMessage());
            }//End onErrorResponse
        }//End  - Listener
        );
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }//End - listFetch

    /**
     * Expects the reply to be a JSON array of objects, each with name, restaurantOwnerFbId,
     * restaurantOffers, address and lastImagePostedUrl. The list is cleared first, so a missing
     * key or a malformed object stops the loop with a JSONException. That leaves only the entries
     * parsed before it, shows a toast, and skips notifying the adapters. An empty array "[]"
     * empties the list and notifies.
     */
    public void fromServer(String server_response) {
        try{
            JSONArray places_result = new JSONArray(server_response);
            placesInfoLst.clear();
            Log.d(TAG,"[social] jsonarry size: " + places_result.length());
            for(int sc = 0; sc < places_result.length(); sc++){
                JSONObject places_obj = (JSONObject) places_result.getJSONObject(sc);
                RestaurantOwner restInfo = new RestaurantOwner();
                restInfo.setName(places_obj.getString("name"));
                restInfo.setRestaurantOwnerFbId(places_obj.getString("restaurantOwnerFbId"));
                restInfo.setRestaurantOffersFromStr(places_obj.getString("restaurantOffers"));
                restInfo.setAddress(places_obj.getString("address"));
                restInfo.setLastImagePostedUrl(places_obj.getString("lastImagePostedUrl"));

                placesInfoLst.add(restInfo);
            }
            Log.d(TAG, "[places/restaurant] restOwner list: " + placesInfoLst);

            // only one of the adapters is set, depending on the calling activity
            if (caplaces != null)
                caplaces.notifyDataSetChanged();
            if (selfieadapterplace != null)
                selfieadapterplace.notifyDataSetChanged();
        }catch (JSONException e) {
            Toast.makeText( this,
                    "Turn on the Location and tap on location icon",
                    Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
            return;
        }finally {
            // Runs on both paths, including after the return in the catch block.
            progress.setVisibility(View.GONE);
        }

    }//End - fromServer

    /**
     * Steps the radius field for the tapped view, told apart by its resource entry name:
     * "plusRadius" adds 5, and any other view subtracts 5 without going below 0. Examples: an
     * empty field with plus gives 5, 3 with minus gives 0, and 12 with minus gives 7. Text that is
     * not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public void changeRadius(View v){
        String radius = rangeRadius.getText().toString();
        int r = 0;
        if(!radius.equals(""))
            r = Integer.valueOf(radius);
        String i = v.getResources().getResourceEntryName(v.getId());
        if(i.equals("plusRadius")) {

            r += 5;
        }
        else {
            if(r < 5)
                r = 0;
            else r -= 5;
        }

        rangeRadius.setText(String.valueOf(r));
    }

    /**
     * Runs the same search as an autocomplete pick, but takes the coordinates straight from LatLng
     * and stores the address as srchText.
     */
    @Override
    public void onPlaceSelected(Place place) {
        LatLng ll = place.getLatLng();
        seltdLocLong = String.valueOf(ll.longitude);
        seltdLocLat = String.valueOf(ll.latitude);
        srchText = place.getAddress().toString();
        Log.d(TAG, "lat:    [" + ll.latitude + "]");
        Log.d(TAG,"long:    [" + ll.longitude + "]");

        String r = rangeRadius.getText().toString();

        String query = "longitude=" + seltdLocLong + "&latitude=" + seltdLocLat
                + "&rangeRadius=" + r;
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
        listFetch(url);

    }

    @Override
    public void onError(Status status) {
        Log.d(TAG, "error status: " + status);
    }

    /**
     * Opens PreviewChat for the given restaurant under REQ_CODE_FOR_PREVIEW_CHAT, and
     * onActivityResult forwards its OK result.
     */
    public void returnToActivity(String restfbid, String restName, String restoffer, Boolean isregistered,
                                 String imageurl, String addr)
    {
        Intent intent = new Intent(this, PreviewChat.class);

        intent.putExtra("fromActivity", "SearchPlaces");
        intent.putExtra("toActivity", "PreviewChat");
        intent.putExtra("reason", "PREVIEW_PLACE");
        intent.putExtra("name", restName);
        intent.putExtra("pID", restfbid);
        intent.putExtra("desc", restoffer);
        intent.putExtra("addr", addr);//address
        intent.putExtra("isRegd", isregistered);
        intent.putExtra("imgUrl", imageurl);

        startActivityForResult(intent, REQ_CODE_FOR_PREVIEW_CHAT);
    }//End: returnToActivity
}//End Class: SearchPlaces
