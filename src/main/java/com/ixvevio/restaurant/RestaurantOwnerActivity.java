/*
 * Lets a restaurant owner register or update a restaurant record, tie it to the Wi-Fi access
 * points visible inside, and, once registered, pick, crop and upload a photo to S3. onCreate wires
 * the views and sends a GET whose reply fromServer uses to prefill the form, the S3 settings and
 * the owner id. checkWIFIs fills restList, and the register button sends it with name, address and
 * coordinates to setOwner as a gzip-compressed POST. The photo path runs upload (request 555),
 * onActivityResult, performCrop (request 888), onActivityResult again, then UploadImage, which
 * reads the S3 fields that fromServer, setOwner or the launching intent filled in.
 */
package com.ixvevio.restaurant;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the PlaceSelectionListener for the autocomplete fragment registered in onCreate,
 * so onPlaceSelected and onError below are called by that fragment.
 */
public class RestaurantOwnerActivity extends AppCompatActivity implements PlaceSelectionListener {
    /**
     * Passed along as intent extras when the feed link opens RestFoundFinal.
     */
    public String checkinCount;
    public String likesCount;
    /**
     * Set from the "fbId" key of the owner record in fromServer and placed in the check-in feed
     * URL.
     */
    public String fbId;
    /**
     * Address outside pinRegister mode, taken from the selected place or the owner record; the
     * register handler sends this rather than the text shown in restAddress.
     */
    public String restaurantAddress;
    public String restaurantName;
    /**
     * S3 key, secret and bucket used by UploadImage; they come from the intent in pinRegister
     * mode, the owner GET, or the registration POST, and are kept across recreation. imgurl only
     * holds the profile picture URL shown to unregistered users.
     */
    public String awskey, awssecret, awsbucketname, imgurl;
    public String awscloudfronturl;
    /**
     * Owner id from the server; UploadImage puts it in the S3 object key.
     */
    public String restownerid;
    public String offerText;
    public EditText restName, restFacebookUrl, restURL;
    public String json;
    String TAG = RestaurantOwnerActivity.class.getSimpleName();
    /**
     * url is overwritten before each request; restNamee and restAdd hold the latest text read from
     * the name and address views.
     */
    public String status, url, fbUserID, restNamee, restAdd;
    RelativeLayout autocompleteFrag;
    ImageButton location;
    TextView restAddress, actionbarTV, wifiCnt;
    public Button deleteButton;
    public CheckBox wifiLocationcb;
    ImageView restImage;
    ProgressBar loadingIcon;
    public Button registerButton;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    /**
     * Path of the most recent file made by createImageFile; each call replaces it.
     */
    public String mCurrentPhotoPath;
    Uri imgUri;
    public String selectedImagePath;
    public String croppedPath;
    ProgressBar progress;
    public String compressPath;
    public Bitmap croppedImg;
    TransferObserver observer;
    TextView feedTv;
    /**
     * Set to false when an upload waits for network or fails.
     */
    Boolean uploadSuccessful,result_restaurant;

    /**
     * Holds the one record to be sent; the register handler clears it and adds restaurantMacIds
     * every time, so its size is always one when serialized.
     */
    public List<RestaurantMacIds> restMacIds;
    public RestaurantMacIds restaurantMacIds;
    public RestaurantWifiIdentity restaurantWifiIdentity;
    /**
     * Access points found by the latest checkWIFIs scan, attached to the record on register and
     * cleared by the delete action.
     */
    List<RestaurantWifiIdentity> restList;
    public List finalRest;
    /**
     * Coordinates kept as strings, from the selected place, the intent, or the owner record in
     * pinRegister mode.
     */
    public String latitude, longitute;
    /**
     * The "from" intent extra; the value "pinRegister" switches several methods to PIN
     * registration behaviour.
     */
    String from;
    /**
     * Controls whether tapping the image starts a pick; made true by the stored "firstTime" flag,
     * pinRegister mode, a found owner record, or a successful POST.
     */
    Boolean isRegister;
    String pinnumber;
    SharedPreferences preferences, pref;
    public ListView wifiList;
    String[] wifiSsid;
    File image;
    File croppedImgfile, compressedImg;

    /**
     * Made true only after a successful POST in pinRegister mode, and then leads setOwner to open
     * RestaurantOfferForPin.
     */
    Boolean forPIN=false;
    ActionBar mActionBar;
    ImageButton refreshBtn;
    /**
     * Byte length of the cropped file, sent as the S3 content length; it stays at its last value
     * if the file is missing.
     */
    long totalSize;
    WifiManager wifiManager;
    public String couponprefix;
    TransferListener transferListener;

    /**
     * Only these six strings survive activity recreation, so a crop result returning to a
     * recreated activity still has the S3 settings and owner id UploadImage needs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "tracepoint, onSavedInstance");
        Log.d(TAG,"\nawskey: "+awskey+"\nawsbucketname: "
                +awsbucketname+"\nrestownerid: "+restownerid+"\ncroppedPath: "+croppedPath+"compressPath: "+compressPath);
        outState.putString("awskey", awskey);
        outState.putString("awssecret", awssecret);
        outState.putString("awsbucketname", awsbucketname);
        outState.putString("restownerid", restownerid);
        outState.putString("croppedPath", croppedPath);
        outState.putString("compressPath", compressPath);
    }

    /**
     * The platform calls this after onCreate, so these restored values replace anything onCreate
     * took from the intent; a later owner GET reply may replace them again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "tracepoint, onRestoreInstance");
        // Logged before the assignments below, so this shows the values already in memory, not the
        // restored ones.
        Log.d(TAG,"\nawskey: "+awskey+"\nawsbucketname: "
                +awsbucketname+"\nrestownerid: "+restownerid+"\ncroppedPath: "+croppedPath+"compressPath: "+compressPath);
        awskey= savedInstanceState.getString("awskey");
        awssecret=savedInstanceState.getString("awssecret");
        awsbucketname=savedInstanceState.getString("awsbucketname");
        restownerid=savedInstanceState.getString("restownerid");
        croppedPath=savedInstanceState.getString("croppedPath");
        compressPath=savedInstanceState.getString("compressPath");
    }

    /**
     * Sets up the screen, then starts the owner GET and a Wi-Fi scan; results reach the form
     * asynchronously through fromServer and checkWIFIs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_owner);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        loadingIcon = (ProgressBar) findViewById(R.id.ownerLoading);
        progress=(ProgressBar)findViewById(R.id.progress) ;
        refreshBtn=(ImageButton) findViewById(R.id.refreshImgBtn);
        restImage=(ImageView) findViewById(R.id.userImgg);
        preferences = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE);
        // "2222222222" is used as the user id when none has been stored; it also becomes the
        // temp-file prefix in createImageFile.
        fbUserID = preferences.getString("user_ID", "2222222222");
        pref = AppController.getContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
        // setOwner writes true under this key after a successful registration, so later launches
        // start in registered mode.
        isRegister = pref.getBoolean("firstTime", false);
        // Any failure while building the custom action bar is only logged; actionbarTV is assigned
        // inside, and the line after the block dereferences it.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

            actionbarTV = (TextView) mCustomView.findViewById(R.id.userName);
            actionbarTV.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        actionbarTV.setText("Restaurant Owner");

        // Only registered owners may replace the image; upload starts the gallery chooser and the
        // rest of the flow continues in onActivityResult.
        restImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRegister) {
                    upload();
                    progress.setVisibility(View.GONE);
                }else{
                    Toast.makeText(RestaurantOwnerActivity.this,"Register to Change the image",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Unregistered users see the profile picture from a graph URL built from fbUserID at 200
        // by 200; registered users get their image from fromServer or the intent.
        if(!isRegister) {
            imgurl = "http://graph.facebook.com/" + fbUserID + "/picture?type=square&height=200&width=200";
            Glide.with(this)
                    .load(imgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(restImage);
        }

        // Forces the soft keyboard open when the screen appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        autocompleteFrag = (RelativeLayout)findViewById(R.id.autoCompleteFrag);
        // The address autocomplete stays hidden until the address text or location icon is tapped;
        // onPlaceSelected hides it again.
        autocompleteFrag.setVisibility(View.GONE);
        restaurantMacIds = new RestaurantMacIds();
        restMacIds = new ArrayList<>();
        finalRest = new ArrayList();

        PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        autocompleteFragment.setOnPlaceSelectedListener(this);

        location = (ImageButton)findViewById(R.id.location);
        restAddress = (TextView)findViewById(R.id.restaurantAddress);
        wifiCnt = (TextView)findViewById(R.id.wifiCnt);
        feedTv = (TextView)findViewById(R.id.feedtextview);
        feedTv.setPaintFlags(feedTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        restAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autocompleteFrag.setVisibility(View.VISIBLE);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    autocompleteFrag.setVisibility(View.VISIBLE);
            }
        });

        restName = (EditText)findViewById(R.id.restaurantName);

        wifiLocationcb = (CheckBox) findViewById(R.id.wifiLocationDetectionCB);
        wifiList = (ListView) findViewById(R.id.wifiList);
        registerButton = (Button) findViewById(R.id.createOffer);
        deleteButton = (Button)findViewById(R.id.delete);
        deleteButton.setVisibility(View.GONE);

        // PIN registration mode: name, address, coordinates, coupon prefix, S3 settings, owner id
        // and image come from the intent, and the owner counts as registered whatever the stored
        // flag says.
        if (from!= null && from.equals("pinRegister")) {
            pinnumber  = intent.getStringExtra("pinnumber");
            restName.setText(intent.getStringExtra("restNamee"));
            restAddress.setText(intent.getStringExtra("restAdd"));
            longitute = intent.getStringExtra("longitute");
            latitude = intent.getStringExtra("latitude");
            couponprefix = intent.getStringExtra("couponprefix");
            registerButton.setText("Register");
            deleteButton.setVisibility(View.GONE);
            awskey = intent.getStringExtra("awskey");
            awssecret = intent.getStringExtra("awssecret");
            awsbucketname = intent.getStringExtra("awsbucketname");
            restownerid = intent.getStringExtra("restownerid");
            Glide.with(this)
                    .load(intent.getStringExtra("restImageUrl"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(restImage);
            isRegister=true;

            // The Wi-Fi captured must be seen from inside the restaurant, so Yes ticks the
            // checkbox and scans at once, while No closes the activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(Html.fromHtml("Are You Inside Restaurant?"));
            alertDialogBuilder
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            refreshBtn.setVisibility(View.VISIBLE);
                            wifiLocationcb.setChecked(true);
                            if(wifiLocationcb.isChecked())checkWIFIs();
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Opens the check-in feed for this owner; fbId, name, address and counts come from fields
        // fromServer fills, so before its reply arrives they hold whatever was last set.
        feedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url =  AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/owner/checkinuser"+"?restOwnerFbId="+ fbId;


                Intent i = new Intent(RestaurantOwnerActivity.this, RestFoundFinal.class);
                i.putExtra("from", "restaurantOwner");
                i.putExtra("url", url);
                i.putExtra("ownerID", restownerid);
                i.putExtra("restFbID", fbId);
                i.putExtra("restName", restaurantName);
                i.putExtra("likesCount",likesCount);
                i.putExtra("checkinCount",checkinCount);
                i.putExtra("address",restaurantAddress);

                startActivity(i);
            }
        });

        // Asks for confirmation, then posts the delete request and clears the local Wi-Fi list,
        // count and checkbox at once without waiting for the server reply.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RestaurantOwnerActivity.this);
                alertDialogBuilder.setMessage(Html.fromHtml("Do you to clear WiFi details?"));
                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurantOwnerWifiDetail/delete";
                                clearList(url);

                                if(restList != null){
                                    restList.clear();
                                }

                                wifiCnt.setText("        ");
                                wifiLocationcb.setChecked(false);
                                wifiList.setAdapter(null);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Registration stays disabled until checkWIFIs runs with Wi-Fi on; unticking the checkbox
        // disables it again.
        registerButton.setEnabled(false);
        registerButton.setBackgroundResource(R.drawable.btndisable);

        // Seeds the record from the views as they are now; the register handler later overwrites
        // name, address, coordinates and Wi-Fi list before sending.
        restaurantMacIds.address = restAddress.getText().toString();
        restaurantMacIds.name =  restName.getText().toString();
        toString();
        toString();

        // Loads any existing owner record; fromServer fills the form, and any failure ends the
        // activity.
        url = AppController.getInstance().getString(R.string.ixvevio_domain)+ "/api/v1/restaurantOwnerDetail";
        getOwner(url);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Requests a fresh scan so that getScanResults in checkWIFIs has recent access points to
        // read.
        wifiManager.startScan();

        // Ticking scans and enables registration through checkWIFIs; unticking hides the list,
        // blanks the count and disables the register button.
        wifiLocationcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiLocationcb.isChecked()){
                    registerButton.setBackgroundColor(Color.parseColor("#337ab7"));
                    refreshBtn.setVisibility(View.VISIBLE);
                    checkWIFIs();

                }else{
                    wifiList.setVisibility(View.INVISIBLE);
                    wifiList.setVisibility(View.INVISIBLE);
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundColor(Color.GRAY);
                    wifiCnt.setText("        ");
                    refreshBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Sends the restaurant only when both the name and the address text are non-empty;
        // otherwise it shows a toast and sends nothing.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restNamee = restName.getText().toString();
                restAdd = restAddress.getText().toString();
                Log.d(TAG, "restAdd "+restAdd);

                if (!restAdd.isEmpty() && !restNamee.isEmpty()) {
                    Toast.makeText(RestaurantOwnerActivity.this, "Please Wait!! ", Toast.LENGTH_SHORT).show();
                    // In PIN mode the address typed or prefilled in the view is sent; otherwise
                    // the stored restaurantAddress is used, so the view text only has to be
                    // non-empty.
                    if (from != null  && from.equals("pinRegister")) {
                        Log.d(TAG, "If maccid "+restAdd);
                        restaurantMacIds.setAddress(restAdd);
                    } else {
                        restaurantMacIds.setAddress(restaurantAddress);
                    }
                    restaurantMacIds.setName(restNamee);
                    restaurantMacIds.setWifiIdentities(restList);
                    restaurantMacIds.setLatitude(latitude);
                    restaurantMacIds.setLongitude(longitute);
                    restMacIds.clear();
                    restMacIds.add(restaurantMacIds);
                    // Joins the string form of each record with commas and drops the trailing
                    // comma; with the single record "R" this gives "R," and then "R", which
                    // becomes the POST body.
                    String listString = "";
                    for (RestaurantMacIds restMac : restMacIds) {
                        listString += restMac + ",";
                    }
                    listString = "" + listString.substring(0, listString.length() - 1);
                    // PIN registration adds the PIN as a query parameter; a normal save posts to
                    // the plain owner-detail endpoint.
                    if (from != null && from.equals("pinRegister")) {
                        Log.d(TAG, "pinnumber url call"+pinnumber);
                        url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurantOwnerDetail?pin="+pinnumber;
                    } else {
                        url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurantOwnerDetail";
                    }
                    setOwner(url, listString);
                }else {
                    Toast.makeText(RestaurantOwnerActivity.this, "Restaurant Name or Address found empty. Try again!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rescans using the latest scan results the WifiManager holds.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBtn.setVisibility(View.VISIBLE);
                checkWIFIs();
            }
        });
    }

    /**
     * With Wi-Fi on, reads the last scan results into the display list and restList and enables
     * registration. With Wi-Fi off, it turns Wi-Fi on and asks the user to try again, leaving the
     * list and button as they were.
     */
    private void checkWIFIs() {
        if (wifiManager.isWifiEnabled()) {
            wifiList.setVisibility(View.VISIBLE);
            restAdd = restAddress.getText().toString();
            restNamee = restName.getText().toString();
            registerButton.setEnabled(true);
            registerButton.setBackgroundColor(Color.parseColor("#337ab7"));
            List<ScanResult> wifiScanList = wifiManager.getScanResults();
            wifiSsid = new String[wifiScanList.size()];
            // A new record replaces the old one, so the register handler fills a fresh object
            // after every scan.
            restaurantMacIds = new RestaurantMacIds();
            restList = new ArrayList<>();
            wifiCnt.setText(String.valueOf(wifiScanList.size()));

            for (int i = 0; i < wifiScanList.size(); i++) {
                // Display line per access point, for example SSID "Cafe" at level -60 gives "Wifi
                // Name: Cafe", its BSSID as "Mac Address", and "Strength: -60" on separate
                // indented lines.
                wifiSsid[i] = "\n   Wifi Name: " + wifiScanList.get(i).SSID + "\n   Mac Address: " + wifiScanList.get(i).BSSID + "\n   Strength: " + wifiScanList.get(i).level + "\n";

                // The inner loop rebuilds restList from every scan result on each outer pass, so
                // afterwards it holds one identity per access point in scan order; with no results
                // it stays the empty list made above.
                restList = new ArrayList<>();
                for (int j = 0; j < wifiScanList.size(); j++) {
                    RestaurantWifiIdentity restaurantWifiIdentity = new RestaurantWifiIdentity();
                    restaurantWifiIdentity.ssid = wifiScanList.get(j).SSID;
                    restaurantWifiIdentity.bssid = wifiScanList.get(j).BSSID;
                    restaurantWifiIdentity.level = wifiScanList.get(j).level;
                    restList.add(restaurantWifiIdentity);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.textviewlayout, wifiSsid);
            wifiList.setAdapter(adapter);
        } else {
            wifiManager.setWifiEnabled(true);
            Toast.makeText(RestaurantOwnerActivity.this, "Switching on your Wifi. Please Try again!!", Toast.LENGTH_LONG).show();
        }
        refreshBtn.clearAnimation();
    }

    /**
     * Takes the address and coordinates from the chosen place; the coordinates are cut out of the
     * LatLng string form "lat/lng: (a,b)", so "(12.5,77.1)" gives latitude "12.5" and longitude
     * "77.1".
     */
    @Override
    public void onPlaceSelected(final Place place) {
        autocompleteFrag.setVisibility(View.GONE);
        restaurantAddress = place.getAddress().toString();
        String latlon = place.getLatLng().toString();
        latitude = latlon.substring(latlon.indexOf("(") + 1, latlon.indexOf(","));
        longitute = latlon.substring(latlon.indexOf(",") + 1, latlon.indexOf(")"));
        restAddress.setText(restaurantAddress);
    }

    @Override
    public void onError(Status status) {
        Log.d(TAG, "status : " + status);
    }

    /**
     * GETs the owner record and passes the raw text to fromServer. A network error, or any
     * exception fromServer lets through, shows a toast, hides the spinner, toggles the keyboard
     * and finishes the activity, so the screen closes unless this lookup works.
     */
    public void getOwner(String url){
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    fromServer(server_response);
                    Log.d(TAG, "response: " + server_response);
                } catch (Exception e) {
                    Toast.makeText(RestaurantOwnerActivity.this, "Oops!! Something went wrong while getting owner detail!!", Toast.LENGTH_SHORT).show();
                    loadingIcon.clearAnimation();
                    loadingIcon.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    kill_activity();
                    e.printStackTrace();
                }
                Log.d("VolleyCheck", server_response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RestaurantOwnerActivity.this,"Oops !! Something went wrong while getting owner details!! ", Toast.LENGTH_SHORT).show();
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                kill_activity();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * POSTs the serialized record as a gzip-compressed body. On a reply it reads the S3 settings
     * and owner id, then decides the outcome by searching the raw reply text for "success",
     * "already exist" and "new Entry".
     */
    public void setOwner(String url, final String data){
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG,"server_response: "+server_response);
                    loadingIcon.setVisibility(View.VISIBLE);
                    // status, awsdata (a JSON object held as a string), its three keys and
                    // restownerid are all read before success is checked; if any is missing,
                    // getString throws and only the generic toast in the catch is shown.
                    JSONObject jsonObject = new JSONObject(server_response);
                    status = jsonObject.getString("status");
                    String awscloudfronturll = jsonObject.getString("awsdata");
                    JSONObject awscloudfronturl = new JSONObject(awscloudfronturll);
                    awskey = awscloudfronturl.getString("awskey");
                    awssecret = awscloudfronturl.getString("awssecret");
                    awsbucketname = awscloudfronturl.getString("awsbucketname");
                    restownerid = jsonObject.getString("restownerid");
                    // A reply containing "success" stores the registered flag so later launches
                    // allow image changes; the more specific messages are tested in order, so the
                    // PIN branch runs only when neither "already exist" nor "new Entry" appears.
                    if(server_response.contains("success")) {
                        pref = AppController.getContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("firstTime", true);
                        editor.commit();
                        isRegister = true;
                        if(server_response.contains("already exist")){
                            Toast.makeText(RestaurantOwnerActivity.this, "Value Already Exist !!", Toast.LENGTH_SHORT).show();
                        }else if(server_response.contains("new Entry")){
                            Toast.makeText(RestaurantOwnerActivity.this, "Restaurant Registered Successfully !!", Toast.LENGTH_SHORT).show();
                            registerButton.setText("Update");
                            deleteButton.setVisibility(View.VISIBLE);
                        }else if ( from != null && from.equals("pinRegister")) {
                            Toast.makeText(RestaurantOwnerActivity.this, "Created Successfully !!", Toast.LENGTH_SHORT).show();
                            forPIN = true;
                        } else {
                            Toast.makeText(RestaurantOwnerActivity.this, "Updated Successfully !!", Toast.LENGTH_SHORT).show();
                        }
                    }else if(server_response.contains("new Entry")) {
                        Toast.makeText(RestaurantOwnerActivity.this, "Restaurant Registration Unsuccessfully !!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RestaurantOwnerActivity.this, "Updation failed !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RestaurantOwnerActivity.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }finally {
                    loadingIcon.setVisibility(View.GONE);
                }

                // After a successful PIN registration, moves on to RestaurantOfferForPin with the
                // name and coupon prefix and closes this screen; without internet it stays here
                // and forPIN remains true.
                if(forPIN){
                    restNamee = restName.getText().toString();
                    Log.d(TAG, "restNamee "+restNamee);
                    Log.d(TAG, "coupon "+couponprefix);

                    Intent createOff = new Intent(RestaurantOwnerActivity.this, RestaurantOfferForPin.class);
                    createOff.putExtra("restname", restNamee );
                    createOff.putExtra("couponprefix", couponprefix);

                    if (CheckNetwork.isInternetAvailable(RestaurantOwnerActivity.this)) {
                        startActivity(createOff);
                        kill_activity();
                    } else {
                        Toast.makeText(RestaurantOwnerActivity.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();

                    }
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RestaurantOwnerActivity.this,"Oops !! Something went wrong ErrorResp !!", Toast.LENGTH_SHORT).show();
                loadingIcon.setVisibility(View.GONE);
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body;
                try {
                    // getBytes uses the platform default charset.
                    body = gzip(data.getBytes());
                } catch (IOException e) {
                    body = data.getBytes();
                }
                return body;
            }
            // Closing the gzip stream writes the remaining compressed data and trailer, which is
            // why the buffer is read only after the finally block; close errors are ignored.
            public byte[] gzip(byte[] bytes) throws IOException {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzos = null;
                try {

                    gzos = new GZIPOutputStream(baos);
                    gzos.write(bytes);
                } finally {
                    if (gzos != null) {
                        try {
                            gzos.close();
                        } catch (IOException ignore) {

                        }
                    }
                }
                return baos.toByteArray();

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Encoding","gzip");
                params.put("Accept-Encoding","gzip");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }



    /**
     * Fills the form and fields from the owner GET reply. A null reply, the text "null", a blank
     * reply or "[]" changes nothing. A reply whose fbId is the string "null" also leaves the form
     * untouched, which is the case of no saved owner.
     */
    public void fromServer(String server_response) {
        try {
            if (server_response != null && !server_response.trim().equals("null") && !server_response.trim().equals("") && !server_response.trim().equals("[]")) {
                // Wrapping in brackets makes "{...}" into a one-element array and takes element 0,
                // so the reply must be a single JSON object; an array reply becomes nested and
                // getJSONObject throws.
                String s = "[" + server_response + "]";
                Log.d(TAG, "server_response "+s);
                JSONObject owner_obj = new JSONArray(s).getJSONObject(0);
                fbId = owner_obj.getString("fbId");
                if(fbId!=null && !fbId.equals("null") && !fbId.equals("null")) {
                    // Every getString here throws JSONException when its key is missing; the catch
                    // shows a toast, and whatever was set before the missing key remains.
                    restaurantAddress = owner_obj.getString("address");
                    restaurantName = owner_obj.getString("restName");
                    restName.setText(restaurantName);
                    restAddress.setText(restaurantAddress);
                    registerButton.setText("Update");
                    deleteButton.setVisibility(View.VISIBLE);
                    // In PIN mode the button stays "Register" with delete hidden, and coordinates
                    // come from the record because no place is picked here.
                    if(from != null && from.equals("pinRegister")){

                        longitute = owner_obj.getString("longitude");
                        latitude = owner_obj.getString("latitude");
                        registerButton.setText("Register");
                        deleteButton.setVisibility(View.GONE);
                        Log.d(TAG, "longitute "+longitute);
                        Log.d(TAG, "latitude "+latitude);
                    }

                    awskey = owner_obj.getString("awskey");
                    awssecret = owner_obj.getString("awssecret");
                    awsbucketname = owner_obj.getString("awsbucketname");
                    restownerid = owner_obj.getString("restownerid");
                    Glide.with(this)
                            .load(owner_obj.getString("restImageurl"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(restImage);

                    isRegister=true;
                }
            } else {
                Log.d(TAG, "server response : "+ server_response +"|<");
            }
        } catch (JSONException e) {
            Toast.makeText(RestaurantOwnerActivity.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // The spinner is hidden on every path, including the empty-reply case.
            loadingIcon.setVisibility(View.GONE);
        }
    }

    void kill_activity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a chooser over the gallery picker; request code 555 sends the result to the
     * compress-then-crop branch of onActivityResult.
     */
    public void upload() {
        Log.d("RestNotFound", "galleryIntent()");
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 555);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==888 && resultCode==RESULT_OK) {
            Log.d(TAG,"request code: "+requestCode);
            if(loadingIcon!=null){
                loadingIcon.setVisibility(View.VISIBLE);
            }
            UploadImage();
        }
        // This branch does not check resultCode; a null data makes getData throw, and the outer
        // catch drops the pick after logging.
        if(requestCode==555) {
            Log.d(TAG,"request code: "+requestCode);
            try {
                Uri selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);
                compressPath = selectedImagePath;
                Log.d("RestNotFound", "compressed path: "+compressPath);
                // The sample size is the smaller of the two width and height ratios against 400; a
                // 1600 by 1200 photo gives min(4, 3) = 3, and a photo under 400 on either side
                // gives 0, which the decoder treats as 1.
                int targetW = 400;
                int targetH = 400;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Reads only the image bounds without allocating pixels, so the scale can be
                // worked out before the real decode.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressPath, bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;
                Log.d("RestNotFound", "photoWidth:" + photoW + " & photoHeight:" + photoH);
                final int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
                try {
                    // Writes the downscaled bitmap at JPEG quality 100 to a new temp file; if this
                    // fails, no crop is started.
                    compressedImg = createImageFile();
                    FileOutputStream out = new FileOutputStream(compressedImg);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.d("RestNotFound", "compressedImg.getPath() path: "+compressedImg.getPath());
                // image was set by the createImageFile call above, so the crop works on the
                // re-encoded copy, not the original gallery file.
                imgUri = Uri.fromFile(image);
                performCrop(imgUri);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates a uniquely named empty .jpg in the public Pictures directory, using fbUserID as the
     * prefix. As side effects it replaces the image field and mCurrentPhotoPath, which are the
     * files that later steps read.
     */
    private File createImageFile() throws IOException {
        Log.d("RestNotFound", "createImageFile");
        String imageFileName = fbUserID;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getPath();
        Log.d("RestNotFound", "path: "+ mCurrentPhotoPath);
        Log.d("MeroRestNotFoundApp","hahahah");
        return image;

    }

    /**
     * Turns a content URI into a file path through the media DATA column; when no cursor comes
     * back, it uses the URI's own path, and a null URI gives null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // managedQuery lets the activity manage the cursor's lifecycle.
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else
                path = uri.getPath();
        }
        return path;
    }

    /**
     * Starts the system crop activity on the given image with a 10:10, that is square, aspect. It
     * writes to a new temp file held in croppedImgfile, and its result arrives under 888. Without
     * a crop activity the user sees a toast and no upload happens.
     */
    private void performCrop(Uri imageUri) {
        Log.d(TAG,"perform crop");
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            croppedPath = compressPath;
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(croppedPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            int PIC_CROP=888;
            croppedImgfile = createImageFile();
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 10);
            cropIntent.putExtra("aspectY", 10);
            cropIntent.putExtra("output", Uri.fromFile(croppedImgfile));
            startActivityForResult(cropIntent, PIC_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads the cropped file to the bucket under a key of the form
     * "images/<millis>_<restownerid>.jpg", for example "images/123_42.jpg" for millis 123 and
     * owner 42. On completion it shows the cropped image locally.
     */
    void UploadImage() {
        try {
            String existingBucketName = awsbucketname;
            String keyName = "images/" + System.currentTimeMillis() + "_" + restownerid + ".jpg";
            Log.d(TAG,"keyname: "+keyName);
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // 2 * 60 * 1000 = 120000 ms for both connect and socket timeouts, with up to 10
            // retries per request.
            clientConfiguration.setConnectionTimeout(2 * 60 * 1000);
            clientConfiguration.setMaxConnections(500);
            clientConfiguration.setSocketTimeout(2 * 60 * 1000);
            clientConfiguration.setMaxErrorRetry(10);
            Log.d(TAG, "\n\n ");
            Log.d(TAG, "===== ===== ===== uploadImg: " + keyName + " ===== ===== =====");
            Log.d(TAG, "\n\n ");
            s3Client = new AmazonS3Client(new BasicAWSCredentials(awskey, awssecret), clientConfiguration);
            transferUtility = new TransferUtility(s3Client, getApplicationContext());
            // Cancels every transfer this utility knows about before starting the new one.
            transferUtility.cancelAllWithType(TransferType.ANY);
            AccessControlList acl = new AccessControlList();
            acl.grantPermission( GroupGrantee.AllUsers, Permission.Read );
            s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");
            try {
                if(loadingIcon!=null){
                    loadingIcon.setVisibility(View.GONE);
                }
                new FileInputStream(croppedImgfile.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ObjectMetadata objectMetadata = new ObjectMetadata();
            File file = new File(croppedImgfile.getPath());
            // Content length is the cropped file's size; if the file does not exist, totalSize
            // keeps its earlier value.
            if (file.exists()) {
                totalSize = file.length();
            }

            Log.d(TAG, "size  "+totalSize);
            objectMetadata.setContentType("image/jpeg");
            objectMetadata.setContentLength(totalSize);
            // The upload starts here, and the listener set below receives its state changes
            // through the observer.
            observer = transferUtility.upload(existingBucketName,keyName,new File(croppedImgfile.getPath()), objectMetadata);
            transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d(TAG,state.toString());
                    // On completion the cropped file is decoded and shown directly, so the image
                    // updates without fetching it back from S3.
                    if (state==TransferState.COMPLETED) {
                        Log.d(TAG,"COMPLETED");
                        if(loadingIcon!=null){
                            loadingIcon.setVisibility(View.GONE);
                        }
                        progress.setVisibility(View.GONE);
                        croppedImg = BitmapFactory.decodeFile(croppedImgfile.getPath());
                        restImage.setImageBitmap(croppedImg);
                    }else if(state == TransferState.WAITING_FOR_NETWORK){
                        Log.d(TAG,"WAITING_FOR_NETWORK");
                        Toast.makeText(RestaurantOwnerActivity.this,"Check your internet Connection please",Toast.LENGTH_SHORT).show();
                        uploadSuccessful=false;
                    }else if(state== TransferState.FAILED){
                        if(loadingIcon!=null){
                            loadingIcon.setVisibility(View.GONE);
                        }
                        Log.d(TAG,"FAILED");
                        Toast.makeText(RestaurantOwnerActivity.this,"Check your internet Connection please",Toast.LENGTH_SHORT).show();
                        uploadSuccessful=false;
                        progress.setVisibility(View.GONE);
                    }else{
                        Log.d(TAG,"state: "+ state);
                        Toast.makeText(RestaurantOwnerActivity.this,"Uploading ...",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }
                @Override
                public void onError(int id, Exception ex) {
                    if(loadingIcon!=null){
                        loadingIcon.setVisibility(View.GONE);
                    }
                    progress.setVisibility(View.GONE);
                    Toast.makeText(RestaurantOwnerActivity.this,"Something went wrong.. Please try again!!",Toast.LENGTH_SHORT).show();
                }
            };
            observer.setTransferListener(transferListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(croppedImgfile!=null || compressedImg!=null) {
                if (croppedImgfile.exists()) {
                    Log.d("MeroApp","cropped file exist: "+croppedImgfile.exists());
                    croppedImgfile.delete();
                }
                if(compressedImg.exists()){
                    Log.d("MeroApp","compressed file exist: "+compressedImg.exists());
                    compressedImg.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs to the given endpoint without adding a body or headers here; the reply is only logged
     * and errors are ignored, while the caller clears local Wi-Fi state immediately.
     */
    public void clearList(String url){
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "response: " + server_response);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


}
