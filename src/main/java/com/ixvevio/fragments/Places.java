/*
 * Finds restaurants around a point and shows them in a list. The point is either the device's own
 * location or a place picked through the Places autocomplete screen. A location fix or a picked
 * place leads to `LocationFetch` or `searchForPlaces`, which build a geolocation search URL.
 * `listFetch` sends it through Volley, and `fromServer` parses the reply into `placesInfoLst`, the
 * list the adapter shows, with ids checked against `linkedHashSet` so none is listed twice.
 * Starting from `radius` 1, `fromServer` widens the search to 5 and then 49, recording the stage
 * in the static `FETCH_STATE` that `placeLoad` checks. `onCreateView` must run before the other
 * methods, because it creates `locationManager`, `gpsLoc` and the list.
 */
package com.ixvevio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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
import com.ixvevio.CustomAdapterSelfiepostEarnPlace;
import com.ixvevio.R;
import com.ixvevio.SelfiePostEarn;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.CustomAdapterPlaces;
import com.ixvevio.restaurant.RestaurantOwner;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Places extends Fragment {
    private final String TAG = getClass().getSimpleName();
    String url, srchText;

    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout locSearch, specialLL;
    protected FragmentActivity mActivity;


    int fragVal;
    ProgressBar progress;
    ListView placesList;
    Button searchPlace, close;
    RelativeLayout place_SearchLayout;
    /**
     * Static, so it holds the layout from whichever instance most recently created its view; each
     * `onCreateView` replaces it.
     */
    public static RelativeLayout yourLoc;
    JSONArray places_result;
    ProgressBar prog;
    Button searchButton;
    TextView noInternetTV;
    /**
     * Coordinates are kept as strings because they are only pasted into the query text;
     * `seltdLoc*` comes from autocomplete and `currLoc*` from a device fix.
     */
    String seltdLocLat, seltdLocLong, currLocLat, currLocLong;
    /**
     * Request code passed to `startActivityForResult` for the autocomplete screen and matched
     * again in `onActivityResult`.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Shared by reference with whichever adapter `onCreateView` installs, so clearing or filling
     * it here changes what the list shows once the adapter is notified.
     */
    List<RestaurantOwner> placesInfoLst = null;
    LocationManager locationManager;
    /**
     * Ids already placed in `placesInfoLst`; it lives across the successive widening requests and
     * is cleared together with the list before each new search.
     */
    LinkedHashSet linkedHashSet;
    boolean proceed = false;
    Animation animFadeOut;
    EditText rangeRadius;
    Button plusBtn, minusBtn;
    String from;
    CustomAdapterPlaces<RestaurantOwner> adapterPlaces;
    CustomAdapterSelfiepostEarnPlace<RestaurantOwner> selfieadapterplace;
    LocationListener gpsLoc;
    Dialog alertDialog;
    /**
     * Stage of the widening search read by `fromServer`: 1 starts it, 5 and 49 are the later
     * stages, and 0 (set after an autocomplete pick) matches no stage, so no follow-up request is
     * made.
     */
    int radius = 1;
    /**
     * Set by `fromServer` to the radius of the follow-up request it is about to send.
     */
    int rad;
    ProgressBar specialProgress;
    /**
     * Static, so shared by every instance: `fromServer` sets 5 and then 49 while widening, and
     * resets 49 to 0 when the next response arrives; `placeLoad` starts no new fetch while it is
     * 1, 5 or 49.
     */
    public static int FETCH_STATE=0;

    /**
     * Returns the activity cached in `onAttach`, and falls back to `getActivity()` when none was
     * cached.
     */
    protected FragmentActivity getActivityReference(){
        if(mActivity == null){
            mActivity = getActivity();
        }
        return mActivity;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivity){
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        ((MainFragment)getActivityReference()).fragmentOnCreateSuccess(this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores `val` in the arguments bundle, where `onCreate` reads it back into `fragVal`.
     */
    static Places init(int val) {
        Places places = new Places();

        Bundle args = new Bundle();
        args.putInt("val", val);
        places.setArguments(args);

        Log.d("Places", "init end " + val);

        return places;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment takes the value 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG, "onCreate() " + fragVal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            getActivityReference();
            if (resultCode == Activity.RESULT_OK) {
                prog.setVisibility(View.VISIBLE);
                // Radius 0 matches neither widening branch in `fromServer`, so a picked place gets
                // exactly one request.
                radius = 0;
                linkedHashSet.clear();
                placesInfoLst.clear();
                Place place = PlaceAutocomplete.getPlace(getActivityReference(), data);
                // `LatLng.toString()` has the form `lat/lng: (12.5,77.25)`; the text between the
                // parentheses and the comma gives latitude "12.5", and the text between the comma
                // and the closing parenthesis gives longitude "77.25".
                String latlon = place.getLatLng().toString();
                seltdLocLat = latlon.substring(latlon.indexOf("(") + 1, latlon.indexOf(","));
                seltdLocLong = latlon.substring(latlon.indexOf(",") + 1, latlon.indexOf(")"));
                srchText = place.getName().toString();
                // A non-empty `srchText` makes `searchForPlaces` use the selected coordinates
                // instead of the device's.
                searchPlace.setText(srchText);

                String radiusString = rangeRadius.getText().toString();
                int rad = radiusString.isEmpty() ? 0 : Integer.parseInt(radiusString);
                Log.d(TAG, "168 rad: " + rad);
                // The radius typed by the user is nudged off 1, 5, 49 and 50 before querying: 1
                // becomes 2, 5 becomes 6, 49 becomes 48 and 50 becomes 51. An empty field counts
                // as 0.
                if (rad == 1) {
                    rad = 2;
                } else if (rad == 5) {
                    rad = 6;
                } else if (rad == 49) {
                    rad = 48;
                } else if (rad == 50) {
                    rad = 51;
                }

                // The argument order is radius, longitude, latitude.
                LocationFetch(rad, seltdLocLong, seltdLocLat);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An autocomplete error or cancel is only logged, and the list stays cleared.
                Status status = PlaceAutocomplete.getStatus(getActivityReference(), data);
                Log.d(TAG, "error: " + status.getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "result code: " + Activity.RESULT_CANCELED);

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first grant result is examined, and the request code is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                     // A cached fix is used at once when present; otherwise updates are
                     // requested every 3 s, and the listener removes itself after the first one.
                     String provider = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                             == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                     Location loc = locationManager.getLastKnownLocation(provider);
                     if (loc != null) {
                         // Passing the cached fix straight to the listener runs the same path as a
                         // live update, including the fetch at the current `radius` stage.
                         gpsLoc.onLocationChanged(loc);
                     } else {
                         if (MainFragment.onPlaces) {
                             Toast.makeText(getActivityReference(), "Fetching location.. !!", Toast.LENGTH_SHORT).show();
                         }
                         locationManager.requestLocationUpdates(provider, 3000, 0, gpsLoc);
                     }

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.place_search, container, false);

        locSearch = (RelativeLayout) rootView.findViewById(R.id.locSearch);
        // The search panel stays hidden until `searchLoc` shows it; `close`, `searchLocHide` and
        // every finished `listFetch` response hide it again.
        locSearch.setVisibility(View.GONE);
        specialLL = (RelativeLayout) rootView.findViewById(R.id.specialLL);
        specialLL.setVisibility(View.GONE);
        close = (Button) rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locSearch.setVisibility(View.GONE);
            }
        });

        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);

        animFadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        linkedHashSet = new LinkedHashSet<>();
        // `from` is read only when the static flag is set, and the adapter choice further down
        // depends on it.
        if (SelfiePostEarn.viapostearn) {
            from = getActivityReference().getIntent().getStringExtra("Selfie");
            Log.d(TAG, "from: " + from);
        }
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        prog = (ProgressBar) rootView.findViewById(R.id.prog);
        prog.setVisibility(View.GONE);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        searchPlace = (Button) rootView.findViewById(R.id.locationSearch);
        searchButton = (Button) rootView.findViewById(R.id.plcSearchBtn);
        placesList = (ListView) rootView.findViewById(R.id.placesListview);
        rangeRadius = (EditText) rootView.findViewById(R.id.rangerRadius);
        yourLoc = (RelativeLayout)rootView.findViewById(R.id.yourLoc);
        place_SearchLayout = (RelativeLayout) rootView.findViewById(R.id.place_SearchLayout);

        plusBtn = (Button) rootView.findViewById(R.id.plusRadius);
        minusBtn = (Button) rootView.findViewById(R.id.minusRadius);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipePlaces);
        // An empty `srchText` means "use the device location" in `searchForPlaces`; `currentLoc`
        // resets it to this value.
        srchText = "";
        // Both buttons go to `changeRadius`, which tells them apart by resource entry name.
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRadius(v);
            }
        });
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRadius(v);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to stage 1 makes the next response restart the 1 → 5 → 49 widening.
                radius = 1;
                Log.d(TAG, "===refresh===");
                if(specialLL!=null) {
                    specialLL.setVisibility(View.GONE);
                }
                ((MainFragment)getActivityReference()).CancelAllTaggedRequests();
                linkedHashSet.clear();
                placesInfoLst.clear();
                LocationCheck();
                checkLocationProvider();

                swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
            }
        });

        placesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });


        // The result comes back to `onActivityResult` with `PLACE_AUTOCOMPLETE_REQUEST_CODE`; if
        // Play services is missing or needs repair, the stack trace is printed and nothing opens.
        searchPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(getActivityReference());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        // Acts on one fix at a time: on each location it unregisters itself, dismisses any
        // location-services dialog and fetches around that point at the current `radius` stage.
        gpsLoc = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing updates and fetching happen only while a fine or coarse location
                // permission is held; otherwise the fix is ignored.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(this);
                    Log.d(TAG, "location changed");
                    Toast.makeText(getActivityReference(), "Checking for nearby restaurants..!!", Toast.LENGTH_SHORT).show();
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    currLocLat = String.valueOf(location.getLatitude());
                    currLocLong = String.valueOf(location.getLongitude());
                    progress.setVisibility(View.VISIBLE);
                    LocationFetch(radius, currLocLong, currLocLat);
                }
            }


            // The status and provider callbacks below only log; they never start or stop a fetch.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

                Log.d(TAG, "[onStatusChanged] provider:" + provider);
                if (MainFragment.onPlaces) {
                    try {
                        Log.d(TAG, "Location Provider is active!!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "[onProviderEnabled] provider:" + provider);
                if (MainFragment.onPlaces) {
                    try {
                        Log.d(TAG, "Location Provider is active!!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "[onProviderDisabled] provider:" + provider);
                if (MainFragment.onPlaces) {
                    try {
                        Log.d(TAG, "Location Provider is inactive!!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        };
        // `LocationCheck`, `dialogCheck`, `checkLocationProvider` and the permission callback all
        // use this manager, so they need the view to have been created first.
        locationManager = (LocationManager) getActivityReference().getSystemService(
                Context.LOCATION_SERVICE);

        // The list is created only once per fragment instance, so a recreated view reuses the
        // existing list object.
        if (placesInfoLst == null) {
            placesInfoLst = new ArrayList<>();
        }
        // The post-and-earn adapter is used only when the flag is set and `from` is "forpostearn";
        // the flag is then cleared, so the next view creation falls to `CustomAdapterPlaces`.
        if (SelfiePostEarn.viapostearn) {
            if (from.equals("forpostearn")) {
                Log.d(TAG, "CustomAdapterSelfiepostEarnPlace initialization");
                selfieadapterplace = new CustomAdapterSelfiepostEarnPlace<RestaurantOwner>(getActivityReference(), R.layout.searchpostearn, placesInfoLst);
                placesList.setAdapter(selfieadapterplace);
            }
            SelfiePostEarn.viapostearn = false;
        } else {
            Log.d(TAG, "CustomAdapterPlaces initialization");
            adapterPlaces = new CustomAdapterPlaces<RestaurantOwner>(getActivityReference(), R.layout.product_trending_card, placesInfoLst);
            placesList.setAdapter(adapterPlaces);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchForPlaces();
            }
        });
        return rootView;
    }

    /**
     * Stops the pull-to-refresh spinner and shows `progress`. It then either asks for coarse
     * location permission and returns, or registers `gpsLoc` with the best enabled coarse,
     * low-power provider.
     */
    private void checkLocationProvider(){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        progress.setVisibility(View.VISIBLE);
        int permissionCheck = ContextCompat.checkSelfPermission(getActivityReference(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "location permission granted");
            // The request is made on the activity with request code 0; no fix is requested on this
            // path.
            ActivityCompat.requestPermissions(getActivityReference(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);

        } else {
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_COARSE);
            c.setPowerRequirement(Criteria.POWER_LOW);

            String providr = locationManager.getBestProvider(c, true);
            // With no enabled provider matching the criteria, the progress bar is hidden and
            // nothing is requested.
            if (providr == null) {
                progress.setVisibility(View.GONE);
                return;
            }
            Log.d(TAG, "  provider: " + providr + " - isProviderEnabled:  " +
                    locationManager.isProviderEnabled(providr));
            if (MainFragment.onPlaces) {
                Toast.makeText(getActivityReference(), "Fetching location.. !!", Toast.LENGTH_SHORT).show();
            }
            // Here `minTime` is 0 ms and `minDistance` is 3000 m, and a null looper makes
            // callbacks on the calling thread. The call in `onRequestPermissionsResult` instead
            // uses 3000 ms and 0 m.
            locationManager.requestLocationUpdates(providr, 0, 3000, gpsLoc, null);

        }
    }
    /**
     * Runs a search with the radius typed in the field around the selected place, or around the
     * last device fix when `srchText` is empty. It leaves the `radius` stage field as it is, so
     * `fromServer` may still widen afterwards.
     */
    private void searchForPlaces() {
        progress.setVisibility(View.VISIBLE);
        linkedHashSet.clear();
        placesInfoLst.clear();

        String radiusString = rangeRadius.getText().toString();
        // An empty field counts as radius 0.
        int rad = radiusString.isEmpty() ? 0 : Integer.parseInt(radiusString);

        Log.d(TAG, "[Search For Places]radius: " + rad);

        String locLong, locLat;

        if (srchText.equals("")) {
            locLong = currLocLong;
            locLat = currLocLat;
        } else {
            locLong = seltdLocLong;
            locLat = seltdLocLat;
        }


        // Same adjustment of the typed radius as in `onActivityResult`.
        if (rad == 1) {
            rad = 2;
        } else if (rad == 5) {
            rad = 6;
        } else if (rad == 49) {
            rad = 48;
        } else if (rad == 50) {
            rad = 51;
        }

        // For example, a typed "10" with a device fix gives
        // `longitude=<long>&latitude=<lat>&rangeRadius=10`.
        String query = "longitude=" + locLong + "&latitude=" + locLat + "&rangeRadius=" + rad;
        Log.d(TAG, "location query: " + query);

        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;

            listFetch(url, rad, locLong, locLat);
        } else {
            // With no connection, no request is sent and the notice replaces the progress bar.
            noInternetTV.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a GET for `url` and passes a non-empty body to `fromServer`, along with `rad` and the
     * coordinates so any follow-up request uses the same point. Volley delivers both listeners on
     * the main thread, so they can touch the views directly.
     */
    public void listFetch(String url, int rad, String locLong, String locLat) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {

                if (!(server_response.isEmpty())) {
                    Log.d(TAG, "506: radius: " + rad);
                    try {
                        Log.d(TAG, "[places/restaurants] onResponse: " + server_response);
                        // Any exception thrown while handling the body is caught below, and a
                        // toast is shown only when `MainFragment.onPlaces` is set.
                        fromServer(server_response,  rad, locLong, locLat);

                    } catch (Exception e) {
                        if (MainFragment.onPlaces) {
                            Toast.makeText(getActivityReference(), "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not parsing succeeded: it hides both progress bars and
                        // fades out the search panel.
                        progress.setVisibility(View.INVISIBLE);
                        locSearch.setAnimation(animFadeOut);
                        locSearch.setVisibility(View.GONE);
                        prog.setVisibility(View.GONE);
                    }
                    Log.d(TAG, server_response);
                } else {

                    // An empty body leaves the progress bar showing and the list unchanged.
                    Log.d(TAG, "[listfetch] onResponse is Empty");
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, not only lost connectivity, shows the no-internet
                        // notice.
                        noInternetTV.setVisibility(View.VISIBLE);
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        progress.setVisibility(View.GONE);
                        Log.d(TAG, "listFetch error: " + error.getLocalizedMessage());

                    }
                }
        );
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fills `placesInfoLst` from the response, then uses the `radius` field to decide whether to
     * send the next, wider request. Parsing tries a top-level JSON array first and falls back to
     * the "pciList" array inside a JSON object.
     */
    public void fromServer(String server_response, int rad, String locLong, String locLat) {
        Log.d(TAG, "fromServer()");
        // The response to the 49 stage returns the shared state to 0, which lets `placeLoad` fetch
        // again later.
        if(FETCH_STATE==49){
            FETCH_STATE=0;
        }
        // `specialLL` is hidden on every response and shown again only when another widening
        // request follows, so it stays visible while the 5 and 49 stages are pending.
        if(specialLL!=null){
            specialLL.setVisibility(View.GONE);
        }
        try {
            try {
                places_result = new JSONArray(server_response);
            } catch (Exception e) {
                e.printStackTrace();
                places_result = new JSONObject(server_response).getJSONArray("pciList");
            } finally {
                // The result list is processed even when the fallback parse fails
                Log.d(TAG, "places_result size: " + places_result.length());
                if (places_result.length() > 0) {
                    for (int i = 0; i < places_result.length(); i++) {
                        // Each of the string keys read below must be present; a missing one throws
                        // `JSONException`, which ends the loop, while the entries already added
                        // stay in the list.
                        JSONObject places_obj = places_result.getJSONObject(i);
                        RestaurantOwner restInfo = new RestaurantOwner();
                        restInfo.setName(places_obj.getString("name"));
                        restInfo.setRestaurantOwnerFbId(places_obj.getString("restaurantOwnerFbId"));
                        restInfo.setRestaurantOffersFromStr(places_obj.getString("restaurantOffers"));
                        restInfo.setAddress(places_obj.getString("address"));
                        restInfo.setId(places_obj.getString("id"));
                        restInfo.setLastImagePostedUrl(places_obj.getString("lastImagePostedUrl"));
                        restInfo.setRestaurantOwnerImageUrl(places_obj.getString("restaurantOwnerImageUrl"));
                        Log.d("devtag", i + " lastImagePostedUrl: " + places_obj.getString("lastImagePostedUrl"));
                        // A JSON null in "expImgList" reads back as the text "null" from
                        // `getString`, so such entries get no experience list.
                        if (!(places_obj.getString("expImgList") == null || places_obj.getString("expImgList").equals("null"))) {
                            restInfo.setRestaurantExperience(places_obj.getJSONArray("expImgList"));
                        }

                        // `add` returns false for an id already seen, so a restaurant returned by
                        // both the 1 and 5 stage queries is listed once, in the order it was first
                        // seen.
                        if (linkedHashSet.add(places_obj.getString("id"))) {
                            placesInfoLst.add(restInfo);
                        }
                    }
                }

                Log.d(TAG, "546 radius: " + radius);

                // Trace from a refresh: the first response finds `radius` 1, sets it to 5 and
                // requests `rangeRadius=5`. That response finds 5, sets it to 49 and requests
                // `rangeRadius=49`. The third response matches no branch, so three requests add to
                // one list.
                if (radius == 1) {
                    FETCH_STATE = 5;
                    if(specialLL!=null){
                        specialLL.setVisibility(View.VISIBLE);
                    }

                    Log.d(TAG, "========== radius= 1km ==========");
                    radius = 5;
                    this.rad = radius;
                    String query = "longitude=" + locLong + "&latitude=" + locLat + "&rangeRadius=" + this.rad;
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
                    listFetch(url, rad, locLong, locLat);
                }else if (radius == 5) {
                    if(specialLL!=null){
                        specialLL.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "========== radius= 5km ==========");
                    radius = 49;
                    FETCH_STATE = 49;
                    this.rad =radius;
                    String query = "longitude=" + locLong + "&latitude=" + locLat + "&rangeRadius=" + this.rad;
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
                    listFetch(url, rad, locLong, locLat);
                }

                // Both adapters are notified because either one may be showing the shared list.
                if (adapterPlaces != null) {
                    adapterPlaces.notifyDataSetChanged();
                }
                if (selfieadapterplace != null) {
                    selfieadapterplace.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            if (MainFragment.onPlaces) {
                Toast.makeText(getActivityReference(), "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            // `INVISIBLE` keeps the progress bar's layout space, while the other paths use `GONE`.
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps the radius field by 5 using the resource entry name of the tapped button. For example,
     * "" plus gives "5", "12" minus gives "7", and "3" minus gives "0", because the minus step
     * never goes below zero.
     */
    public void changeRadius(View v) {
        Log.d(TAG, "inside change radius");

        String rossini = v.getResources().getResourceEntryName(v.getId());
        String r = rangeRadius.getText().toString();
        int i = 0;
        if (!r.equals("")) {
            i = Integer.valueOf(r);

        }

        if (rossini.equals("plusRadius")) {
            rangeRadius.setText(String.valueOf(i + 5));
        } else {
            if (i < 5) {
                rangeRadius.setText(String.valueOf(0));
            } else {
                rangeRadius.setText(String.valueOf(i - 5));
            }
        }
    }

    /**
     * Starts a device-location search only when the list exists and is empty and no widening stage
     * (1, 5 or 49) is recorded in the shared `FETCH_STATE`.
     */
    public void placeLoad() {
        Log.d(TAG, "placeLoad(), "+ FETCH_STATE);
        if ((FETCH_STATE!=1 && FETCH_STATE!=5 && FETCH_STATE!=49) && placesInfoLst!=null) {
            if(placesInfoLst.isEmpty()){
                LocationCheck();
                checkLocationProvider();
            }

        }
    }


    /**
     * Shows the dialog unless both GPS and network providers are enabled. `show()` returns at
     * once, so callers continue to `checkLocationProvider` while the dialog is up.
     */
    public void LocationCheck() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivityReference());

            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Show location settings when the user acknowledges the alert dialog
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `alertDialog` is the field assigned just below, so this is the dialog being
                    // shown; `gpsLoc` also dismisses it once a fix arrives.
                    alertDialog.dismiss();
                    dialogCancel();
                }
            });
            alertDialog = builder.create();
            // Taps outside do not close it, but the back key still can, because `setCancelable` is
            // not changed.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }


    /**
     * Switches back to device-location mode: it resets the button text and `srchText`, restarts
     * widening at stage 1 and clears the previous results before asking for a fix.
     */
    public void currentLoc() {
        searchPlace.setText("Current Location..");
        srchText = "";
        radius = 1;
        linkedHashSet.clear();
        placesInfoLst.clear();
        LocationCheck();
        checkLocationProvider();

    }

    public void searchLoc() {

        // Fades the search panel in; `searchLocHide`, `close` and a finished `listFetch` response
        // hide it again.
        Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        locSearch.setVisibility(View.VISIBLE);
        locSearch.setAnimation(animFadeIn);
    }

    public void searchLocHide() {

        locSearch.setAnimation(animFadeOut);
        locSearch.setVisibility(RelativeLayout.GONE);
    }


    /**
     * The `radius` parameter here hides the field of the same name. The notice is hidden only
     * after the request has been queued, because the response arrives later.
     */
    private void LocationFetch(int radius, String locLong, String locLat) {
        String query = "longitude=" + locLong + "&latitude=" + locLat + "&rangeRadius=" + radius;
        Log.d(TAG, "686 radius: " + radius);

        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/geoloc/search?" + query;
            listFetch(url, radius, locLong, locLat);
            noInternetTV.setVisibility(View.GONE);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        Log.d(TAG, "loc query: " + query);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // The location-services check on resume runs only while the static `MainFragment.onPlaces`
        // flag is set.
        if (MainFragment.onPlaces) {
            dialogCheck();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener when the view goes away, because its callbacks update this
        // view's widgets.
        if (locationManager != null && gpsLoc != null) {
            locationManager.removeUpdates(gpsLoc);
        }
    }

    /**
     * Same check and dialog as `LocationCheck`; it is used on resume and from the snackbar action
     * in `dialogCancel`.
     */
    public void dialogCheck() {

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivityReference());

                builder.setTitle("Location Services Not Active");
                builder.setMessage("Please enable Location Services and GPS");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Show location settings when the user acknowledges the alert dialog
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        dialogCancel();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
    }

    /**
     * Runs when the location-services dialog is cancelled. The snackbar's "Ok" action calls
     * `dialogCheck` again, so the user is asked again until the providers are enabled or the
     * snackbar is dismissed.
     */
    public void dialogCancel() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        Snackbar snackbar = Snackbar
                .make(place_SearchLayout, "Location is needed to fetch the Restaurants near by", Snackbar.LENGTH_LONG)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCheck();
                    }
                });
        snackbar.show();
    }

}
