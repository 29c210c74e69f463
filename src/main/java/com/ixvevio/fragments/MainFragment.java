/*
 * Hosts a five-page ViewPager (check-in/people, places, social, mall and profile) with a bottom
 * tab bar and a custom action bar whose highlighted row follows the selected page. onCreate reads
 * several preference files, acts on a stored referer value and on static flags held by
 * MyGcmListenerService, starts the location-then-contacts permission chain, wires the pager and,
 * when no token is stored, registers a GCM token on a background thread. Pages are recorded
 * through fragmentOnCreateSuccess into fragList, which becomes indexable by page position only
 * once all five have reported, so several calls check its size first. Server calls go through the
 * app's Volley queue and are cancelled by fragment tag when a page is left or the activity pauses,
 * while permission answers are routed by request code in onRequestPermissionsResult.
 */
package com.ixvevio.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.About;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.EnterSixDigitsPin;
import com.ixvevio.MainActivity;
import com.ixvevio.MyGcmListenerService;
import com.ixvevio.R;
import com.ixvevio.SelfiePostEarn;
import com.ixvevio.WebbDetail;
import com.ixvevio.WebbNotification;
import com.ixvevio.friends.ChatList;
import com.ixvevio.friends.FrndsInviteFragment;
import com.ixvevio.friends.peopleSearch;
import com.ixvevio.highlight.MainHighlight;
import com.ixvevio.postStory.MainStory;
import com.ixvevio.productsearch.CustomAdapterSearch;
import com.ixvevio.productsearch.ProductSearchClass;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferActivity;
import com.ixvevio.restaurant.RestaurantOfferForPin;
import com.ixvevio.restaurant.RestaurantOwnerActivity;
import com.ixvevio.restaurant.RestaurantOwnerMicroBlogActivity;
import com.ixvevio.trendingFragment.MainFragmentTrending;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * This activity hosts the fragments.
 */

public class MainFragment extends AppCompatActivity {

    String TAG = MainFragment.class.getSimpleName();

    /**
     * Reused for different files: onCreate first points it at firstTimeSocial and then at usersID,
     * and fabClick and the tooltip listener point it back at firstTimeSocial to clear the flag;
     * editor and editor1 are rebuilt from whichever file is current at that moment.
     */
    SharedPreferences preferences;
    SharedPreferences preferences1;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor1;
    /**
     * Read once in onCreate from firstTimeSocial, default true. It decides whether the showcase
     * tooltip appears and whether GetCurrentLocationOfUser asks for a fix and reports it; later
     * writes to the preference do not update this field for the same instance.
     */
    Boolean firstTime;


    LocationManager locationManager;
    LocationListener locationListener;
    Location location;
    SharedPreferences addressPreference;
    SharedPreferences.Editor addressPrefEditor;
    /**
     * Static handle on the tooltip tour started in showShowCaseView; the tooltip's click listener
     * calls cleanUp on it to remove the overlay.
     */
    public static TourGuide mTourGuideHandler;


    FloatingActionButton fab;
    ProductSearchClass productDetail;

    /**
     * Public static, so code outside this class can reach the bar, the action rows and the pager;
     * each onCreate overwrites them with the views of the newest instance.
     */
    public static LinearLayout bottombuttonss;
    public static LinearLayout pplActionLL, placeActionLL, socialActionLL, mallActionLL, profileActionLL;
    public static ViewPager viewPager;

    /**
     * Slots indexed by page position 0 to 4, filled by fragmentOnCreateSuccess; once all five are
     * in, fragList becomes a list view over this array, so fragList.get(i) is then the page at
     * position i.
     */
    Fragment[] fragmentsByPosition = new Fragment[NUM_OF_FRAGMENTS];
    ActionBar mActionBar;
    public static RelativeLayout justsearch;
    LinearLayout socialLL, mallLL, profileLL;
    LinearLayout placesLL, peopleLL;
    ListView productList;
    String ixvevio_package_version;
    /**
     * mLastPage is the page whose tagged requests are cancelled on the next selection;
     * ixvevio_verCode holds the versionCode read in onCreate.
     */
    int ixvevio_verCode, mLastPage;
    /**
     * Page positions shared by the pager, fragList and fragmentsByPosition; FRAGMENT_SEARCH is the
     * position whose selection casts the page to Profile and calls LoadProfile.
     */
    static final int FRAGMENT_CHECKIN = 0;
    static final int FRAGMENT_PLACES = 1;
    static final int FRAGMENT_SOCIAL = 2;
    static final int FRAGMENT_MALL = 3;
    static final int FRAGMENT_SEARCH = 4;
    /**
     * Starts on the social page to match the setCurrentItem call in onCreate; onPageSelected
     * updates it before any page-specific work, and fabClick and GeneralLocationFetch read it.
     */
    int mCurrentPage = FRAGMENT_SOCIAL;

    /**
     * Animation Variables
     */
    TextView peopleTV, mallTv, socialTV, placesTv, profileTv;
    ImageView peopleIV, mallIv, socialIV, placesIv, profileIv;
    Button peopleIndicator, placesIndicator, socialIndicator, mallIncicator, searchIndicator;

    /**
     * Also sizes fragmentsByPosition; fragList.size() reaching this value is the signal that every
     * page has reported and that index access now follows page position.
     */
    static final int NUM_OF_FRAGMENTS = 5;          //Used to track number of fragments that are initialized

    /**
     * True between onResume and onPause of an instance.
     */
    public static Boolean isMainFragmentActive = false;
    /**
     * While set, the back key closes the search overlay instead of changing page; onBackPressed
     * clears it.
     */
    public static Boolean searchclicked = false;
    /**
     * Set true by GeneralLocationFetch once the places page has loaded, and reset to false when
     * the check-in, social, mall or search page is selected.
     */
    public static Boolean onPlaces = false;
    AutoCompleteTextView autoCompleteTextView;
    CustomAdapterSearch<ProductSearchClass> adapterSearch;
    List<ProductSearchClass> productsDetail;
    /**
     * Filled from the launching intent's extras when a notification flag is set; the link dialog
     * reads url at the moment its text is tapped.
     */
    String header, subheader, url;       //These are used for GCM Notification
    String data, eventID;
    SharedPreferences pref;
    String isRestaurantVendor;
    PackageInfo pInfo;
    String userID;

    MainAdapter adapter;
    List<Fragment> fragList;
    Places places;
    Button newNotification;

    /**
     * Loaded from the "users" set of chats_preference, falling back to an empty set when none is
     * stored.
     */
    public static Set<String> userSetPref;
    String refererID;
    // Permission Related Variables

    static final int PERMISSION_REQUEST_LOCATION = 251;
    /**
     * Distinct request codes let onRequestPermissionsResult tell the answers apart: 248 for
     * contacts, 250 for location asked by the places page, 251 for location asked at startup.
     */
    static final int PERMISSION_READ_CONTACT = 248;
    static final int PERMISSION_GENERAL_LOCATION = 250;
    static final int PERMISSION_WIFI_STATE = 249;
    /**
     * Root view used as the Snackbar anchor for the permission rationales.
     */
    private View mLayout;

    /**
     * Pending requests in the shared queue are cancelled first, before this activity adds its own.
     * firstTime and mLayout are set before GetCurrentLocationOfUserWrapper runs, because the
     * location path tests firstTime and the rationale Snackbar anchors to mLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentt_main);
        mLastPage = FRAGMENT_SOCIAL;
        fragList = new ArrayList<Fragment>();          //Instantiate Fragment List
        mLayout = findViewById(R.id.mainFragg);
        fab = (FloatingActionButton) findViewById(R.id.fabButton);

        //Cancel all Pending requests if any.
        AppController.getInstance().cancelAllPendingRequests();


        // Default true, so a fresh install shows the check-in tooltip; the tooltip click and the
        // social fab store false here.
        preferences = AppController.getContext().getSharedPreferences("firstTimeSocial", Context.MODE_PRIVATE);
        firstTime = preferences.getBoolean("firstTime", true);

        userSetPref = new HashSet<String>();
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("chats_preference", Context.MODE_PRIVATE);
        userSetPref = sharedPref.getStringSet("users", userSetPref);

        SharedPreferences whatsappReferer = getApplicationContext().getSharedPreferences("whatsappReferer", Context.MODE_PRIVATE);
        refererID = whatsappReferer.getString("RefererId", "123456");
        Log.d(TAG, "refererID " + refererID);

        // Three outcomes: the default "123456" means no referer is stored and nothing happens;
        // "newrestaurant" opens the six-digit PIN screen; any other value is taken as a referer id
        // and posted to the add-friend endpoint. The preference is left unchanged here, so the
        // same action repeats on every creation while the value stays stored.
        if (refererID.equals("123456")) {
            Log.d(TAG, "123456");
        } else if (refererID.equals("newrestaurant")) {
            Log.d(TAG, "newrestaurant");
            Intent intent = new Intent(this, EnterSixDigitsPin.class);
            startActivity(intent);
        } else {
            Log.d(TAG, "Inside else " + refererID);
            // The id is appended as stored; for a stored id abc the request goes to the configured
            // domain followed by /api/v1/referby/addfrnd?referId=abc.
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/referby/addfrnd?referId=" + refererID;
            Log.d(TAG, "url " + url);

            addMutualfreind(url);
        }

        // Static list on Social, replaced with an empty one on each creation of this activity.
        Social.socialClassList = new ArrayList<>();
        productsDetail = new ArrayList<>();
        productDetail = new ProductSearchClass();

        // Starts the permission chain: location first, then contacts, either right away when
        // permission is already held or from onRequestPermissionsResult after the user answers.
        GetCurrentLocationOfUserWrapper();


        // The three notification flags are tested independently, so more than one branch can run
        // in one creation. Each branch clears its flag before acting, which limits it to the first
        // creation after the flag was set.
        if (MyGcmListenerService.fieldsNotEmpty) {
            MyGcmListenerService.fieldsNotEmpty = false;

            Log.d(TAG, "both fields not empty");
            header = getIntent().getStringExtra("header");
            subheader = getIntent().getStringExtra("subheader");
            url = getIntent().getStringExtra("url");


            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.gcm_dialog, null);
            dialogBuilder.setView(dialogView);

            TextView headerTV = (TextView) dialogView.findViewById(R.id.header);
            TextView subHeaderTV = (TextView) dialogView.findViewById(R.id.subHeader);
            TextView urlTV = (TextView) dialogView.findViewById(R.id.urlTV);

            headerTV.setText(header);
            subHeaderTV.setText(subheader);
            Button close = (Button) dialogView.findViewById(R.id.clostBTN);

            final AlertDialog alertDialog = dialogBuilder.create();
            // Window features have to be requested before show() installs the dialog's content,
            // hence this order here and in the branch below.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

            // Addresses containing the checked host open inside WebbDetail; any other address is
            // handed to the system with ACTION_VIEW.
            urlTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (url.contains("www.social-app.example")) {
                        Intent intent = new Intent(MainFragment.this, WebbDetail.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }

        // Same dialog layout as above for a notice with only a header and subheader; the link row
        // is hidden after show() and no URL handler is attached.
        if (MyGcmListenerService.onlyDescriptionNotEmpty) {
            MyGcmListenerService.onlyDescriptionNotEmpty = false;

            Log.d(TAG, "Description not empty");
            header = getIntent().getStringExtra("header");
            subheader = getIntent().getStringExtra("subheader");
            url = getIntent().getStringExtra("url");

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.gcm_dialog, null);
            dialogBuilder.setView(dialogView);

            TextView headerTV = (TextView) dialogView.findViewById(R.id.header);
            TextView subHeaderTV = (TextView) dialogView.findViewById(R.id.subHeader);
            newNotification = (Button) findViewById(R.id.notificationButton);

            headerTV.setText(header);
            subHeaderTV.setText(subheader);


            LinearLayout urlLL = (LinearLayout) dialogView.findViewById(R.id.urlLayout);

            Button close = (Button) dialogView.findViewById(R.id.clostBTN);

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
            urlLL.setVisibility(View.GONE);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }


        // Highlight notice: the pci extra is forwarded to MainHighlight under the "highlights"
        // key; the header fields are read but not displayed on this path.
        if (MyGcmListenerService.moreFriends) {
            Log.d(TAG, "299 inside more fiends");
            MyGcmListenerService.moreFriends = false;
            String pci = getIntent().getStringExtra("pci");
            Log.d(TAG, "[moreFriends] pci: " + pci);
            header = getIntent().getStringExtra("header");
            subheader = getIntent().getStringExtra("subheader");
            url = getIntent().getStringExtra("url");

            Intent intent = new Intent(this, MainHighlight.class);
            intent.putExtra("highlights", pci);
            startActivity(intent);

        }

        // The shared preferences field now points at usersID; user_ID falls back to "123456" when
        // nothing is stored.
        preferences = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE);
        userID = preferences.getString("user_ID", "123456");


        // These static views are reassigned on each creation, so outside code reaching them gets
        // the newest instance's views.
        bottombuttonss = (LinearLayout) findViewById(R.id.bottombuttonss);
        justsearch = (RelativeLayout) findViewById(R.id.justsearch);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.searchBoxET);
        productList = (ListView) findViewById(R.id.productList);

        // Animation

        socialIndicator = (Button) findViewById(R.id.hangoutIndicator);
        mallIncicator = (Button) findViewById(R.id.mallIndicator);
        peopleIndicator = (Button) findViewById(R.id.peopleIndicator);
        placesIndicator = (Button) findViewById(R.id.placesIndicator);
        searchIndicator = (Button) findViewById(R.id.profileIndicator);

        peopleTV = (TextView) findViewById(R.id.peopleTV);
        mallTv = (TextView) findViewById(R.id.mallTv);
        socialTV = (TextView) findViewById(R.id.socialTV);
        placesTv = (TextView) findViewById(R.id.placesTv);
        profileTv = (TextView) findViewById(R.id.profileTV);

        peopleIV = (ImageView) findViewById(R.id.peopleIV);
        mallIv = (ImageView) findViewById(R.id.mallIV);
        socialIV = (ImageView) findViewById(R.id.socialIV);
        placesIv = (ImageView) findViewById(R.id.placesIV);
        profileIv = (ImageView) findViewById(R.id.profileIV);


        peopleLL = (LinearLayout) findViewById(R.id.people);
        socialLL = (LinearLayout) findViewById(R.id.hangout);
        mallLL = (LinearLayout) findViewById(R.id.mall);
        placesLL = (LinearLayout) findViewById(R.id.places);
        profileLL = (LinearLayout) findViewById(R.id.profile);

        // Get the view pager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Set the view pager's adapter
        adapter = new MainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Called before the page listener is attached, so this first selection runs none of the
        // per-page loading in onPageSelected; mLastPage and mCurrentPage already start at
        // FRAGMENT_SOCIAL to match.
        viewPager.setCurrentItem(FRAGMENT_SOCIAL, true);

        // With five pages, a limit of 5 keeps every other page retained, so switching tabs does
        // not destroy and recreate page fragments.
        viewPager.setOffscreenPageLimit(5);

        //For Showcase View
        String which = "Check-in Here";
        String detail = "Got It?";
        int pos = 0;
        int target = R.id.fabButton;
        // The tour on the floating button is shown only while the stored first-time flag is still
        // true.
        if (firstTime) {

            //Call Method for showcase View.
            showShowCaseView(target, which, detail, pos);
        }


        // Get notified of page events
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Do nothing
            }

            // Runs for swipes and for programmatic setCurrentItem calls that change the page, so
            // tab taps and the back key reach the per-page loading through here.
            @Override
            public void onPageSelected(int position) {
                // Updated before anything else so that GeneralLocationFetch, reached through
                // GetLocation below, finds the places page at mCurrentPage.
                mCurrentPage = position;

                // Cancels requests tagged with the previous page's fragment tag; get(mLastPage)
                // matches that page only after fragmentOnCreateSuccess has switched fragList to
                // the position-ordered view.
                if (mLastPage != -1) {
                    Log.d("MainFragment", "Last Page Visited " + mLastPage);
                    AppController.getInstance().cancelPendingRequests(fragList.get(mLastPage).getTag());
                }


                // Selecting check-in reloads the friends list through FrndsInviteFragment and
                // clears onPlaces.
                if (position == FRAGMENT_CHECKIN) {
                    Log.d(TAG, "Checkin called");

                    FrndsInviteFragment frndsInviteFragment = (FrndsInviteFragment) fragList.get(position);
                    frndsInviteFragment.FriendsLoad();


                    onPlaces = false;
                    bottombuttonss.setVisibility(View.VISIBLE);
                    peopleActive();

                } else if (position == FRAGMENT_PLACES) {
                    Log.d(TAG, "Places called");

                    // No highlight is set here; GetLocation either loads the page through
                    // GeneralLocationFetch, which highlights it, or asks for location with code
                    // 250 and loads the page after a grant.
                    MainFragment.this.GetLocation(false);


                } else if (position == FRAGMENT_SOCIAL) {
                    // a page of the feed cancelled when the tab was left never answers
                    ((Social) fragList.get(position)).loadingNext = false;
                    onPlaces = false;
                    Log.d(TAG, "Social called");
                    bottombuttonss.setVisibility(View.VISIBLE);
                    socialActive();


                } else if (position == FRAGMENT_MALL) {
                    // The mall page reloads each time it is selected.
                    Mall mall = (Mall) fragList.get(position);
                    onPlaces = false;
                    mall.mallLoad();
                    Log.d(TAG, "Mall called");

                    bottombuttonss.setVisibility(View.VISIBLE);
                    mallActive();

                } else if (position == FRAGMENT_SEARCH) {
                    onPlaces = false;
                    // The search position holds Profile, reloaded on every selection; the bottom
                    // bar's visibility is not touched on this branch.
                    Profile profile = (Profile) fragList.get(position);
                    profile.LoadProfile();
                    Log.d(TAG, "Places called");
                    profileActive();

                }
                // Recorded last, so the next selection cancels this page's requests.
                mLastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });

        // Read from the userssID file, a different file from usersID above; menu() tests it with
        // contains("true") to decide whether the restaurant entries appear.
        SharedPreferences useridsettings = AppController.getContext().getSharedPreferences("userssID", Context.MODE_PRIVATE);
        isRestaurantVendor = useridsettings.getString("restaurantVendor", "false");
        // The version name is passed to the About screen from the menu; if the lookup fails, both
        // fields keep their defaults of null and 0.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ixvevio_package_version = pInfo.versionName;
            ixvevio_verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Removes the notification with id 0 if the listener service has created its manager.
        if (MyGcmListenerService.myNotificationManager != null) {
            MyGcmListenerService.myNotificationManager.cancel(0);
        }

        // Feed notice: the pci extra is added to Social's list through a static call, then the
        // pager moves to the social page. goToTop needs the Social instance, so it is called only
        // once all five pages have reported.
        if (MyGcmListenerService.toFragment) {
            MyGcmListenerService.toFragment = false;
            data = getIntent().getStringExtra("pci");
            Social.listaddGCM(data);
            viewPager.setCurrentItem(FRAGMENT_SOCIAL, true);
            if (fragList.size() == NUM_OF_FRAGMENTS) {
                ((Social) fragList.get(FRAGMENT_SOCIAL)).goToTop();
            }
        }

        // If there is no support action bar, the exception from setCustomView is caught and
        // logged; the action rows are still looked up from the inflated view beforehand, so the
        // *Active methods can toggle them.
        try {
            mActionBar = getSupportActionBar();
            if (mActionBar != null)
                mActionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

            // Each *Active method makes exactly one of these five rows visible and hides the other
            // four.
            pplActionLL = (LinearLayout) mCustomView.findViewById(R.id.pplActionLL);
            placeActionLL = (LinearLayout) mCustomView.findViewById(R.id.placeActionLL);
            socialActionLL = (LinearLayout) mCustomView.findViewById(R.id.socialActionLL);
            mallActionLL = (LinearLayout) mCustomView.findViewById(R.id.mallActionLL);
            profileActionLL = (LinearLayout) mCustomView.findViewById(R.id.profileActionLL);
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 0 is MODE_PRIVATE. Without a stored token the default "defaultToken" is returned,
        // which the check below looks for.
        SharedPreferences tokenPreff = AppController.getContext().getSharedPreferences("GCMAccessToken", 0);
        String myToken = tokenPreff.getString("Token", "defaultToken");
        Log.d(TAG, "myTokenValue: " + myToken);

        // Uses contains rather than equals, so any stored value that includes that text also
        // triggers registration.
        if (myToken.contains("defaultToken")) {

            final String urlGcm = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/gcm";

            //*************** GCM Code ***********************//
            new Thread() {
                @Override
                public void run() {

                    // getToken blocks on network I/O and must not run on the main thread, which is
                    // why this block runs on a new Thread.
                    InstanceID instanceID = InstanceID.getInstance(MainFragment.this);

                    try {
                        String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);

                        GcmPubSub pubSub = GcmPubSub.getInstance(AppController.getContext());
                        // Subscribes the token to the announcements topic; the server call happens
                        // only if both getToken and subscribe returned without an IOException.
                        pubSub.subscribe(token, "/topics/IxveVio-Announcements", null);
                        // The token is stored only after the topic subscription succeeded and the
                        // server accepted it. An IOException or a failed request leaves the
                        // placeholder, so registration is retried on the next launch.
                        RegisterGcmToken(urlGcm, token);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }


    }

    //******************** UPLOADING CONTACT ON APPLICATION CALL ********************//
    void UploadingContact() {

        // Runs only while MainActivity.contactFlag is set and clears it at once, so one setting of
        // the flag yields at most one upload. Phone rows updated after the previous stored time
        // become name and phone pairs in one JSON array, which UploadContacts sends gzipped.
        if (MainActivity.contactFlag) {
            Log.d(TAG, "===== uploading Contact =====");

            MainActivity.contactFlag = false;

            String[] projection;

            // CONTACT_LAST_UPDATED_TIMESTAMP exists from API 18 (JELLY_BEAN_MR2), so older devices
            // query without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP};
            else
                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone._ID};

            Cursor cursor = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, null);

            // lastTime is the time of the previous upload (0 before the first), read before the
            // current time replaces it. Only contacts updated since then pass the filter below.
            Long currentTime = System.currentTimeMillis();
            // getPreferences is this activity's own file. The new time is committed before any row
            // is read, so the next call starts from this moment whether or not the upload that
            // follows succeeds.
            SharedPreferences shared = getPreferences(MODE_PRIVATE);
            Long lastTime = shared.getLong("currentTime", 0L);

            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("currentTime", currentTime);
            editor.commit();

            JSONArray contactArray = new JSONArray();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JSONObject contactObject = new JSONObject();

                    Long contactLastUpdatedTime = null;
                    // On older devices each row is stamped with the current time, so every row
                    // normally passes the filter and is uploaded on each call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        String updateTime = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP));
                        contactLastUpdatedTime = Long.parseLong(updateTime);
                    } else
                        contactLastUpdatedTime = System.currentTimeMillis();

                    // Example: with lastTime 1000, a row updated at 900 is skipped and one updated
                    // at 1500 is added; on the first run lastTime is 0 and every row is added.
                    if (lastTime < contactLastUpdatedTime) {
                        try {
                            contactObject.put("name", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                            contactObject.put("phone", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            Log.d("LstTime", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                            Log.d("LstTime", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                            contactArray.put(contactObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // When no row passes the filter the array is empty and "[]" is still posted.
                String newData = contactArray.toString();
                Log.d(TAG, "==547 new data: " + newData);
                if (newData != null) {
                    Log.d(TAG, "===== 548 =====, newData!=null");
                    String url1 = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/setMobileContacts";
                    UploadContacts(url1, newData);
                }
                // A null cursor skips the upload entirely, though the new time has already been
                // stored above.
                cursor.close();
            }
        }
    }


    //*********************** ASKS FOR CONTACT READ PERMISSION *********************//
    public void ContactReadPermission() {
        Log.d(TAG, "contactReadPermission()");
        // Once the permission is held, contacts are sent straight away. Below API 23 it is granted
        // at install, and they go through the social fragment, if all five fragments exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the Contacts permission is already available.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "===== 563 =====");
                // True when the user denied an earlier request without choosing not to be asked
                // again; the Snackbar's button re-requests, and if it is dismissed no request is
                // made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_CONTACTS)) {

                    Log.d(TAG, "===== 567 =====");
                    Snackbar mSnackbar = Snackbar
                            .make(mLayout, R.string.permission_contact_rationale, Snackbar.LENGTH_LONG)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainFragment.this,
                                            new String[]{android.Manifest.permission.READ_CONTACTS},
                                            PERMISSION_READ_CONTACT);
                                }
                            });

                    mSnackbar.show();
                } else {
                    // Contact permission has not been granted yet. Request it directly.
                    Log.d(TAG, "====== 581 =====");
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS},
                            PERMISSION_READ_CONTACT);
                }
            } else {
                UploadingContact();
            }
        } else {
            if (fragList.size() == NUM_OF_FRAGMENTS) {
                ((Social) fragList.get(FRAGMENT_SOCIAL)).sendContact(this);
            }
        }
    }

    //Permission code for Location
    public void GetCurrentLocationOfUserWrapper() {

        // When location permission is missing it is requested with code 251, through a rationale
        // Snackbar when the system suggests one; the contacts request then comes from
        // onRequestPermissionsResult, so the two prompts appear one after the other. When
        // permission is held, both steps run now.
        Log.d(TAG, "GetCurrentLocationOfUserWrapper()");
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(MainFragment.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainFragment.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "firstIf()");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainFragment.this, Manifest.permission
                    .ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(MainFragment.this, Manifest.permission
                    .ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "secondIf()");
                Snackbar mSnackbar = Snackbar
                        .make(mLayout, R.string.permission_location_rationale, Snackbar.LENGTH_LONG)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(MainFragment.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_LOCATION
                                );
                            }
                        });

                mSnackbar.show();
            } else {
                Log.d(TAG, "secondelse()");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);

            }
        } else {
            // Permission has already been granted
            GetCurrentLocationOfUser();
            ContactReadPermission();
        }
    }

    //Permission code for Location
    public void GetLocation(Boolean viaButton) {


        Log.d(TAG, "GetCurrentLocationOfUserWrapper()");
        // Same check as GetCurrentLocationOfUserWrapper but with code 250, whose grant leads to
        // GeneralLocationFetch instead of the startup location report.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(MainFragment.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainFragment.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "firstIf()");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainFragment.this, Manifest.permission
                    .ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(MainFragment.this, Manifest.permission
                    .ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "secondIf()");
                Snackbar mSnackbar = Snackbar
                        .make(mLayout, R.string.permission_location_rationale, Snackbar.LENGTH_LONG)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(MainFragment.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_GENERAL_LOCATION
                                );
                            }
                        });

                mSnackbar.show();
            } else {
                Log.d(TAG, "secondelse()");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_GENERAL_LOCATION);

            }
        } else if (viaButton) {
            // Tab path: moving to the places page makes onPageSelected call GetLocation(false),
            // which reaches GeneralLocationFetch. For example, tapping places while on social runs
            // GetLocation(true), setCurrentItem(1), onPageSelected(1), GetLocation(false) and
            // GeneralLocationFetch, in that order.
            viewPager.setCurrentItem(FRAGMENT_PLACES, true);
        } else {
            // Direct path from onPageSelected once permission is held.
            GeneralLocationFetch();
        }
    }

    /**
     * Answers arrive here by request code; each case checks that grantResults is non-empty, since
     * an interrupted request returns an empty array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Generic method that will handle all the permission requests

        Log.d(TAG, "requestCode: " + requestCode);
        switch (requestCode) {
            case PERMISSION_READ_CONTACT:
                Log.d(TAG, "########## Permission contact read ##########");
                // A grant reaches the contacts through Social.sendContact, and only once all five
                // pages have reported; otherwise nothing is sent from here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "########## Permission contact granted ##########");
                    if (fragList.size() == NUM_OF_FRAGMENTS)
                        ((Social) fragList.get(FRAGMENT_SOCIAL)).sendContact(this);
                }

                break;

            //This is for general request
            case PERMISSION_GENERAL_LOCATION:
                Log.d(TAG, "########## Permission location ##########");
                // Only the first result, coarse location, is tested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "########## Permission gen granted ##########");
                    GeneralLocationFetch();
                }

                break;

            case PERMISSION_REQUEST_LOCATION:
                Log.d(TAG, "########## Permission Location ##########");

                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // GetCurrentLocationOfUser asks for a fix only while firstTime is still true.
                    Log.d(TAG, "########## Permission location granted ##########");
                    GetCurrentLocationOfUser();
                }
                // Called whatever the answer, so refusing location does not skip the contacts
                // prompt.
                ContactReadPermission();

                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-shot listener and, only when firstTime is set, warns about disabled providers
     * and feeds the listener a fix. The listener geocodes the fix off the main thread, stores the
     * coordinates in addressPreference and posts city, state, country and coordinates through
     * LocationSend.
     */
    private void GetCurrentLocationOfUser() {


        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {


                try {
                    // Unregisters on the first callback, so at most one fix is processed per
                    // registration; the SecurityException catch covers permission revoked in the
                    // meantime.
                    locationManager.removeUpdates(this);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (firstTime) {
                    // Geocoder.getFromLocation does blocking network I/O, so it runs in
                    // doInBackground; onPostExecute does nothing and the result is null on every
                    // path.
                    final AsyncTask<Location, Void, Address> task = new AsyncTask<Location, Void, Address>() {
                        @Override
                        protected Address doInBackground(Location... params) {

                            try {
                                Log.d(TAG, "========== inside first time check ==========");
                                // Coordinates are stored as strings with the fetch time in
                                // milliseconds before geocoding starts, so they are kept even when
                                // geocoding fails.
                                addressPreference = AppController.getInstance().getSharedPreferences("addressPreference", Context.MODE_PRIVATE);
                                addressPrefEditor = addressPreference.edit();
                                addressPrefEditor.putString("latitude", "" + params[0].getLatitude());
                                addressPrefEditor.putString("longitude", "" + params[0].getLongitude());
                                addressPrefEditor.putLong("addressFetchTime", System.currentTimeMillis());
                                addressPrefEditor.commit();

                                Log.d(TAG, "latitude: " + params[0].getLatitude());
                                Log.d(TAG, "longitude: " + params[0].getLongitude());

                                Geocoder geocoder = new Geocoder(MainFragment.this, Locale.getDefault());
                                // Get the current location from the input parameter list

                                // Create a list to contain the result address
                                List<Address> addresses = null;


                                // At most one address is requested; an IOException from the lookup
                                // is printed and the report is skipped.
                                addresses = geocoder.getFromLocation(params[0].getLatitude(),
                                        params[0].getLongitude(), 1);

                                // An empty list skips the report. Example: a locality of "San
                                // Jose" is sent as cityname=San+Jose, since URLEncoder turns
                                // spaces into plus signs; the coordinates are encoded from their
                                // decimal text.
                                if (addresses.size() > 0) {
                                    Address address = addresses.get(0);
                                    // Locality, country or admin area may be null; they are
                                    // sent as empty values so URLEncoder.encode never receives
                                    // null.
                                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/setuserlocation?" +
                                            "&cityname=" + URLEncoder.encode(orEmpty(address.getLocality()), "UTF-8") + "" +
                                            "&countryname=" + URLEncoder.encode(orEmpty(address.getCountryName()), "UTF-8") + "" +
                                            "&statename=" + URLEncoder.encode(orEmpty(address.getAdminArea()), "UTF-8") + "" +
                                            "&longitude=" + URLEncoder.encode(params[0].getLongitude() + "", "UTF-8") +
                                            "&latitude=" + URLEncoder.encode(params[0].getLatitude() + "", "UTF-8");
                                    // The first-time flag written after a successful response
                                    // lives in a different file from the one firstTime was read
                                    // from; see LocationSend.
                                    LocationSend(url);
                                }
                                return null;
                            } catch (IOException e) {
                                // Catch network or other I/O problems
                                e.printStackTrace();
                            }


                            return null;
                        }

                        @Override
                        protected void onPostExecute(Address address) {
                        }
                    };
                    task.execute(location);
                }
            }


            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };


        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);


        // Both the settings prompt and the fix request happen only on a first run; later creations
        // build the listener but register nothing.
        if (firstTime) {
            // The dialog shows when either provider is off, and OK opens the system location
            // settings; the fix request below goes ahead regardless.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("Location Services Not Active");
                alertBuilder.setMessage("Please enable Location Services and GPS");


                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Show location settings when the user acknowledges the alert dialog
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                Dialog alertDialog = alertBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }

            try {
                // A cached GPS fix is used at once if present; otherwise network updates are
                // requested with a 1,800,000 ms (30 minute) minimum interval and no minimum
                // distance, and the listener removes itself after the first update arrives.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    locationListener.onLocationChanged(location);
                } else {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1800000, 0, locationListener);
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        // Clears the active flag and cancels the tagged requests of every recorded page, so their
        // responses are not delivered to a paused screen.
        isMainFragmentActive = false;
        CancelAllTaggedRequests();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // Shown again on each resume, since search mode hides it.
        bottombuttonss.setVisibility(View.VISIBLE);
        isMainFragmentActive = true;

        // An event id stored here other than the default "123456" loads that card into the social
        // feed on every resume while it stays stored, provided all five pages have reported.
        pref = AppController.getContext().getSharedPreferences("faceBookEventID", MODE_PRIVATE);
        eventID = pref.getString("eventID", "123456");
        Log.d(TAG, "[viaFacebook] eventId: " + eventID);
        if (!eventID.equals("123456")) {
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getpcicard?event_id=" + eventID;
            if (fragList.size() == NUM_OF_FRAGMENTS)
                ((Social) fragList.get(FRAGMENT_SOCIAL)).listFetch(url, false);
        }
    }


    /**
     * Back has three levels: close the search overlay; otherwise return to social from any other
     * page; otherwise move the task to the background, which keeps this activity alive instead of
     * finishing it.
     */
    @Override
    public void onBackPressed() {
        if (searchclicked) {
            searchclicked = false;
            autoCompleteTextView.setText("");
            productList.setVisibility(View.GONE);
            justsearch.setVisibility(View.GONE);
            bottombuttonss.setVisibility(View.VISIBLE);
        } else if (viewPager.getCurrentItem() == FRAGMENT_CHECKIN || viewPager.getCurrentItem() == FRAGMENT_PLACES ||
                viewPager.getCurrentItem() == FRAGMENT_MALL || viewPager.getCurrentItem() == FRAGMENT_SEARCH) {
            viewPager.setCurrentItem(FRAGMENT_SOCIAL, true);
            bottombuttonss.setVisibility(View.VISIBLE);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Header rows and their inner buttons come in pairs with identical actions, so either id
     * works. peopleSearch receives fromAdd true for adding friends and false for searching.
     */
    public void menuClick(View v) {
        switch (v.getId()) {

            case R.id.pplAddRL:
                //For adding friends
                Intent addPpl = new Intent(this, peopleSearch.class);
                addPpl.putExtra("fromAdd", true);
                startActivity(addPpl);
                break;

            case R.id.addppl:
                Intent addPpls = new Intent(this, peopleSearch.class);
                addPpls.putExtra("fromAdd", true);
                startActivity(addPpls);
                break;

            case R.id.pplSrchRL:
                //For searching friends
                Intent search = new Intent(this, peopleSearch.class);
                search.putExtra("fromAdd", false);
                startActivity(search);
                break;

            case R.id.searchppl:
                Intent searched = new Intent(this, peopleSearch.class);
                searched.putExtra("fromAdd", false);
                startActivity(searched);
                break;


            // places is null until GeneralLocationFetch has run, so a tap before the places page
            // has loaded does nothing.
            case R.id.placeSrchRL:
                //For location search
                if (places != null)
                    places.searchLoc();
                break;

            case R.id.searchplaces:
                //For location search
                if (places != null)
                    places.searchLoc();
                break;


            case R.id.socialstoryRL:  //Post story from social header
                Intent intentStory = new Intent(this, MainStory.class);
                startActivity(intentStory);
                break;

            case R.id.storyPost:
                Intent intentStorys = new Intent(this, MainStory.class);
                startActivity(intentStorys);
                break;

            // Trending, wallet and several menu targets are started only when CheckNetwork reports
            // a connection; otherwise a toast asks the user to retry.
            case R.id.socialtrendRL:
                Intent trending = new Intent(this, MainFragmentTrending.class);
                if (CheckNetwork.isInternetAvailable(this)) {
                    startActivity(trending);
                } else {
                    Toast.makeText(this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.trending:
                Intent trendings = new Intent(this, MainFragmentTrending.class);
                if (CheckNetwork.isInternetAvailable(this)) {
                    startActivity(trendings);
                } else {
                    Toast.makeText(this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
                break;

            // PostProd offers a choice of shopping sites in a small dialog.
            case R.id.mallPostRL:
                //Post product URL
                PostProd();

                break;

            case R.id.post:
                PostProd();
                break;

            case R.id.profileChatRL:
                //For chat
                Intent i = new Intent(this, ChatList.class);
                startActivity(i);
                break;

            case R.id.chatBtn:
                Intent ii = new Intent(this, ChatList.class);
                startActivity(ii);
                break;

            case R.id.profileWalletRL:
                //For wallet
                Wallet();
                break;

            case R.id.wallet:
                //For wallet
                Wallet();
                break;

            case R.id.profileMenuRL:
                //For menu
                menu();
                break;

            case R.id.menu:
                //For menu
                menu();
                break;

        }
    }


    /**
     * The token is sent as the gcm_regid parameter supplied by getParams; the error listener only
     * logs.
     */
    private void RegisterGcmToken(String url, final String token) {
        //Send token to the server
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[RegisterGCMToken] response: " + server_response);
                SharedPreferences tokenPref = AppController.getContext().getSharedPreferences("GCMAccessToken", 0);
                SharedPreferences.Editor tokenPrefEdit = tokenPref.edit();
                tokenPrefEdit.putString("Token", token);
                tokenPrefEdit.commit();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "[RegisterGCMToken] Error: " + error.getMessage());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gcm_regid", token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Records a page by position and appends it to fragList. On the fifth call, fragList is
     * replaced by a fixed-size view over the array, so indices then match page positions. Example:
     * pages reporting in the order 2, 0, 4, 1, 3 give fragList.get(0) = page 2 until the fifth
     * call and page 0 after it. A page reporting twice counts twice toward five, and after the
     * switch a further add throws UnsupportedOperationException.
     */
    public void fragmentOnCreateSuccess(Fragment val, int position) {
        fragmentsByPosition[position] = val;
        fragList.add(val);
        if (fragList.size() == NUM_OF_FRAGMENTS) {
            Log.d(TAG, "MainActivity:fragmentOnCreateSuccess All Fragments Created Successfully");
            fragList = Arrays.asList(fragmentsByPosition);
        }
    }

    /**
     * Tab taps set the highlight directly and move the pager; onPageSelected applies the same
     * highlight again when the page actually changes.
     */
    public void fragmentChoose(View v) {
        switch (v.getId()) {

            case R.id.people:
                peopleActive();
                viewPager.setCurrentItem(FRAGMENT_CHECKIN, true);
                break;

            case R.id.places:
                placesActive();
                // With permission held, GetLocation has already moved the pager to places, and the
                // setCurrentItem below to the same page fires no new selection event.
                MainFragment.this.GetLocation(true);
                viewPager.setCurrentItem(FRAGMENT_PLACES, true);

                break;

            case R.id.hangout:
                socialActive();
                viewPager.setCurrentItem(FRAGMENT_SOCIAL, true);

                break;

            case R.id.mall:
                mallActive();
                viewPager.setCurrentItem(FRAGMENT_MALL, true);

                break;

            case R.id.profile:
                viewPager.setCurrentItem(FRAGMENT_SEARCH, true);
                profileActive();
                break;
        }
    }


    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Posts the geocoded location URL with no body override. A successful response stores false
     * under firstTime in the file named firstTime, which is not firstTimeSocial, the file onCreate
     * reads its firstTime field from.
     */
    private void LocationSend(final String url) {
        //Send user location to the server.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[LocationSend] url: " + url);
                Log.d(TAG, "[LocationSend] response: " + server_response);


                preferences1 = AppController.getContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
                editor1 = preferences1.edit();
                editor1.putBoolean("firstTime", false);
                editor1.commit();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "[LocationSend] Error: " + error.getMessage());
                    }
                }
        ) {

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts the contact JSON gzipped, with a Content-Encoding header and a JSON content type; the
     * success and error listeners only log.
     */
    private void UploadContacts(final String url, final String data) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[contactUpload] response: " + server_response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "[contactUpload] Error: " + error.getMessage());
                    }
                }
        ) {

            // Closing the stream writes the gzip trailer, so toByteArray is called only after
            // close in the finally block; a failure while closing is ignored.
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
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // data.getBytes() uses the platform default charset, which on Android is UTF-8 and
            // matches the declared content type. If compression throws, the uncompressed bytes are
            // returned instead.
            @Override
            public byte[] getBody() throws AuthFailureError {

                byte[] body = null;

                try {
                    body = gzip(data.getBytes());
                } catch (IOException e) {
                    Log.d(TAG, e.getMessage());
                    body = data.getBytes();
                }

                return body;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Casts the page at mCurrentPage to Places, so it relies on mCurrentPage being FRAGMENT_PLACES
     * and on fragList being position-ordered. The Places reference is kept in places for
     * menuClick, fabClick and placesActive.
     */
    public void GeneralLocationFetch() {
        places = (Places) fragList.get(mCurrentPage);
        placesActive();

        places.placeLoad();
        onPlaces = true;
        bottombuttonss.setVisibility(View.VISIBLE);
        placesActive();


    }


    /**
     * Each of the five *Active methods applies one scheme: the chosen tab gets background #222222,
     * bold #a29caa text, a #f2b9d4 indicator, a dark icon and its visible action row, while the
     * other tabs return to #FF525252 (the social tab to #2e6da4) with normal white text. The
     * floating button is hidden on this page.
     */
    public void peopleActive() {
        fab.setVisibility(View.GONE);
        profileActionLL.setVisibility(View.GONE);
        profileLL.setBackgroundColor(Color.parseColor("#FF525252"));
        profileTv.setTextColor(Color.parseColor("#FFFFFF"));
        profileTv.setTypeface(null, Typeface.NORMAL);
        searchIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        socialActionLL.setVisibility(View.GONE);
        socialLL.setBackgroundColor(Color.parseColor("#2e6da4"));
        socialTV.setTextColor(Color.parseColor("#FFFFFF"));
        socialTV.setTypeface(null, Typeface.NORMAL);
        socialIndicator.setBackgroundColor(Color.parseColor("#2e6da4"));

        mallActionLL.setVisibility(View.GONE);
        mallLL.setBackgroundColor(Color.parseColor("#FF525252"));
        mallTv.setTextColor(Color.parseColor("#FFFFFF"));
        mallTv.setTypeface(null, Typeface.NORMAL);
        mallIncicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placeActionLL.setVisibility(View.GONE);
        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTv.setTextColor(Color.parseColor("#FFFFFF"));
        placesTv.setTypeface(null, Typeface.NORMAL);
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        pplActionLL.setVisibility(View.VISIBLE);
        peopleLL.setBackgroundColor(Color.parseColor("#222222"));
        peopleTV.setTextColor(Color.parseColor("#a29caa"));
        peopleTV.setTypeface(null, Typeface.BOLD);
        peopleIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        profileIv.setBackgroundResource(R.drawable.profile_white);
        socialIV.setBackgroundResource(R.drawable.ic_view_list_white);
        mallIv.setBackgroundResource(R.drawable.ic_apps_white);
        placesIv.setBackgroundResource(R.drawable.geofence_white);
        peopleIV.setBackgroundResource(R.drawable.people_dark);
    }

    /**
     * The floating button is hidden here too; fabClick has no branch for this page either.
     */
    public void profileActive() {
        fab.setVisibility(View.GONE);
        profileActionLL.setVisibility(View.VISIBLE);
        profileLL.setBackgroundColor(Color.parseColor("#222222"));

        profileTv.setTextColor(Color.parseColor("#a29caa"));
        profileTv.setTypeface(null, Typeface.BOLD);
        searchIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        socialActionLL.setVisibility(View.GONE);
        socialLL.setBackgroundColor(Color.parseColor("#2e6da4"));
        socialTV.setTextColor(Color.parseColor("#FFFFFF"));
        socialTV.setTypeface(null, Typeface.NORMAL);
        socialIndicator.setBackgroundColor(Color.parseColor("#2e6da4"));

        mallActionLL.setVisibility(View.GONE);
        mallLL.setBackgroundColor(Color.parseColor("#FF525252"));
        mallTv.setTextColor(Color.parseColor("#FFFFFF"));
        mallTv.setTypeface(null, Typeface.NORMAL);
        mallIncicator.setBackgroundColor(Color.parseColor("#FF525252"));

        pplActionLL.setVisibility(View.GONE);
        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleTV.setTypeface(null, Typeface.NORMAL);
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placeActionLL.setVisibility(View.GONE);
        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTv.setTextColor(Color.parseColor("#FFFFFF"));
        placesTv.setTypeface(null, Typeface.NORMAL);
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        profileIv.setBackgroundResource(R.drawable.profile_dark);
        placesIv.setBackgroundResource(R.drawable.geofence_white);
        socialIV.setBackgroundResource(R.drawable.ic_view_list_white);
        mallIv.setBackgroundResource(R.drawable.ic_apps_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
    }

    /**
     * The floating button becomes the current-location action that fabClick routes to
     * places.currentLoc; the try block lets a failure in searchLocHide leave the highlight change
     * in place.
     */
    public void placesActive() {
        fab.setVisibility(View.VISIBLE);
        fab.setImageResource(R.drawable.current_location);
        try {
            if (places != null)
                places.searchLocHide();

        } catch (Exception e) {
            e.printStackTrace();
        }
        profileActionLL.setVisibility(View.GONE);

        profileLL.setBackgroundColor(Color.parseColor("#FF525252"));
        profileTv.setTextColor(Color.parseColor("#FFFFFF"));
        profileTv.setTypeface(null, Typeface.NORMAL);
        searchIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        socialActionLL.setVisibility(View.GONE);
        socialLL.setBackgroundColor(Color.parseColor("#2e6da4"));
        socialTV.setTextColor(Color.parseColor("#FFFFFF"));
        socialTV.setTypeface(null, Typeface.NORMAL);
        socialIndicator.setBackgroundColor(Color.parseColor("#2e6da4"));

        mallActionLL.setVisibility(View.GONE);
        mallLL.setBackgroundColor(Color.parseColor("#FF525252"));
        mallTv.setTextColor(Color.parseColor("#FFFFFF"));
        mallTv.setTypeface(null, Typeface.NORMAL);
        mallIncicator.setBackgroundColor(Color.parseColor("#FF525252"));

        pplActionLL.setVisibility(View.GONE);
        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleTV.setTypeface(null, Typeface.NORMAL);
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placeActionLL.setVisibility(View.VISIBLE);
        placesLL.setBackgroundColor(Color.parseColor("#222222"));
        placesTv.setTextColor(Color.parseColor("#a29caa"));
        placesTv.setTypeface(null, Typeface.BOLD);
        placesIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        profileIv.setBackgroundResource(R.drawable.profile_white);
        placesIv.setBackgroundResource(R.drawable.geofence_dark);
        socialIV.setBackgroundResource(R.drawable.ic_view_list_white);
        mallIv.setBackgroundResource(R.drawable.ic_apps_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
    }

    /**
     * Mall shows the button with a search icon, which fabClick maps to opening ProdSearch.
     */
    public void mallActive() {
        fab.setVisibility(View.VISIBLE);
        fab.setImageResource(R.drawable.search_white);
        socialActionLL.setVisibility(View.GONE);
        socialLL.setBackgroundColor(Color.parseColor("#2e6da4"));
        socialTV.setTextColor(Color.parseColor("#FFFFFF"));
        socialTV.setTypeface(null, Typeface.NORMAL);
        socialIndicator.setBackgroundColor(Color.parseColor("#2e6da4"));

        pplActionLL.setVisibility(View.GONE);
        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleTV.setTypeface(null, Typeface.NORMAL);
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        mallActionLL.setVisibility(View.VISIBLE);
        mallLL.setBackgroundColor(Color.parseColor("#222222"));
        mallTv.setTextColor(Color.parseColor("#a29caa"));
        mallTv.setTypeface(null, Typeface.BOLD);
        mallIncicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        placeActionLL.setVisibility(View.GONE);
        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTv.setTextColor(Color.parseColor("#FFFFFF"));
        placesTv.setTypeface(null, Typeface.NORMAL);
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        profileActionLL.setVisibility(View.GONE);
        profileLL.setBackgroundColor(Color.parseColor("#FF525252"));
        profileTv.setTextColor(Color.parseColor("#FFFFFF"));
        profileTv.setTypeface(null, Typeface.NORMAL);
        searchIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        profileIv.setBackgroundResource(R.drawable.profile_white);
        placesIv.setBackgroundResource(R.drawable.geofence_white);
        socialIV.setBackgroundResource(R.drawable.ic_view_list_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        mallIv.setBackgroundResource(R.drawable.ic_apps);
    }

    /**
     * Social shows the button with a new-image icon, which fabClick maps to CheckinAction.
     */
    public void socialActive() {
        fab.setVisibility(View.VISIBLE);
        fab.setImageResource(R.drawable.new_image_white);
        pplActionLL.setVisibility(View.GONE);
        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleTV.setTypeface(null, Typeface.NORMAL);
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        mallActionLL.setVisibility(View.GONE);
        mallLL.setBackgroundColor(Color.parseColor("#FF525252"));
        mallTv.setTextColor(Color.parseColor("#FFFFFF"));
        mallTv.setTypeface(null, Typeface.NORMAL);
        mallIncicator.setBackgroundColor(Color.parseColor("#FF525252"));

        socialActionLL.setVisibility(View.VISIBLE);
        socialLL.setBackgroundColor(Color.parseColor("#222222"));
        socialTV.setTextColor(Color.parseColor("#a29caa"));
        socialTV.setTypeface(null, Typeface.BOLD);
        socialIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        placeActionLL.setVisibility(View.GONE);
        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTv.setTextColor(Color.parseColor("#FFFFFF"));
        placesTv.setTypeface(null, Typeface.NORMAL);
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        profileActionLL.setVisibility(View.GONE);
        profileLL.setBackgroundColor(Color.parseColor("#FF525252"));
        profileTv.setTextColor(Color.parseColor("#FFFFFF"));
        profileTv.setTypeface(null, Typeface.NORMAL);
        searchIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        profileIv.setBackgroundResource(R.drawable.profile_white);
        placesIv.setBackgroundResource(R.drawable.geofence_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        mallIv.setBackgroundResource(R.drawable.ic_apps_white);
        socialIV.setBackgroundResource(R.drawable.ic_view_list);
    }


    /**
     * Cancels requests for every page recorded in fragList so far; an exception during the loop is
     * logged and the remaining pages are skipped.
     */
    public void CancelAllTaggedRequests() {
        try {
            //cancel pending requests of all fragments.
            for (Iterator<Fragment> it = fragList.iterator(); it.hasNext(); ) {
                Fragment val = it.next();
                Log.d(TAG, "TAG of Fragment " + val.getTag());
                AppController.getInstance().cancelPendingRequests(val.getTag());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ");
            e.printStackTrace();
        }
    }

    /**
     * Opens the wallet page of the configured domain inside WebbDetail when online.
     */
    public void Wallet() {
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/wallet";
        Intent intent = new Intent(this, WebbDetail.class);
        intent.putExtra("url", url);
        if (CheckNetwork.isInternetAvailable(this)) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void PostProd() {

        // Index 0 to 2 of these labels selects the matching case below, each opening
        // WebbNotification with a fixed shop address as the postProduct extra when online.
        final CharSequence[] items = {"Flipkart", "Amazon", "Shimply"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Post Product")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                Toast.makeText(getApplicationContext(), "Redirecting to Flipkart", Toast.LENGTH_SHORT)
                                        .show();
                                Intent intent_flipkart = new Intent(getApplicationContext(), WebbNotification.class);
                                intent_flipkart.putExtra("postProduct", "https://m.flipkart.com");
                                if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                                    startActivity(intent_flipkart);
                                } else {
                                    Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                Toast.makeText(getApplicationContext(), "Redirecting to Amazon", Toast.LENGTH_SHORT).show();
                                Intent intent_amazon = new Intent(getApplicationContext(), WebbNotification.class);
                                intent_amazon.putExtra("postProduct", "https://www.amazon.in");
                                if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                                    startActivity(intent_amazon);
                                } else {
                                    Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 2:
                                Toast.makeText(getApplicationContext(), "Redirecting to Shimply", Toast.LENGTH_SHORT)
                                        .show();
                                Intent intent_shimply = new Intent(getApplicationContext(), WebbNotification.class);
                                intent_shimply.putExtra("postProduct", "http://www.shimply.com/");
                                if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                                    startActivity(intent_shimply);
                                } else {
                                    Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }

                });
        AlertDialog dialogg = builder.create();
        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The attributes are changed before show(), so the dialog is anchored top-start, offset
        // 100 px across and 120 px down, with a width of 100 and a height of 150 requested in
        // pixels.
        WindowManager.LayoutParams wmlp = dialogg.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.START;
        wmlp.x = 100;   //x position
        wmlp.y = 120;   //y position
        wmlp.width = 100;   //width
        wmlp.height = 150;  //height
        dialogg.show();
    }


    /**
     * Builds the labels from the fixed list and dispatches on the label text rather than the
     * index, so the same switch serves both the vendor and the non-vendor menu.
     */
    public void menu() {

        final CharSequence[] item;
        final HashMap<Integer, String> menuList = new HashMap<Integer, String>();
        String list[] = {"Restaurant Owner", "Restaurant Offers", "Restaurant Micro Blogs", "Restaurant Analytics", "Post a Selfie & Earn", "About", "Logout"};
        List<String> listItems = new ArrayList<String>();
        // Non-vendors get only indices 4 to 6 ("Post a Selfie & Earn", "About" and "Logout"). Both
        // branches keep list order, so the displayed index maps back through menuList.
        if (isRestaurantVendor.contains("true")) {

            for (int j = 0; j < list.length; j++) {
                listItems.add(list[j]);

            }
        } else {
            for (int j = 0; j < list.length; j++) {
                if (j != 0 && j != 1 && j != 2 && j != 3) {
                    listItems.add(list[j]);

                }
            }
        }
        // Example: for a non-vendor, item holds three labels and menuList maps 0 to "Post a Selfie
        // & Earn", 1 to "About" and 2 to "Logout".
        item = listItems.toArray(new CharSequence[listItems.size()]);

        for (int i = 0; i < item.length; i++) {
            menuList.put(i, item[i].toString());
        }
        AlertDialog.Builder builders = new AlertDialog.Builder(this);

        builders.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (menuList.get(which)) {

                    case "Restaurant Owner":

                        Intent restaurantReg;
                        restaurantReg = new Intent(MainFragment.this, RestaurantOwnerActivity.class);
                        if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                            startActivity(restaurantReg);
                        } else {
                            Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "Restaurant Offers":

                        Intent restOffer;
                        restOffer = new Intent(MainFragment.this, RestaurantOfferForPin.class);
                        restOffer.putExtra("from", "menu");
                        if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                            startActivity(restOffer);
                        } else {
                            Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "Restaurant Micro Blogs":
                        startActivity(new Intent(MainFragment.this, RestaurantOwnerMicroBlogActivity.class));
                        break;

                    case "Restaurant Analytics":

                        String urlOffer = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/Restaurant";
                        Intent createOff = new Intent(MainFragment.this, RestaurantOfferActivity.class);
                        createOff.putExtra("url", urlOffer);
                        if (CheckNetwork.isInternetAvailable(MainFragment.this)) {
                            startActivity(createOff);
                        } else {
                            Toast.makeText(MainFragment.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "Post a Selfie & Earn":
                        startActivity(new Intent(MainFragment.this, SelfiePostEarn.class));
                        break;

                    case "About":
                        Intent aboutIntent = new Intent(MainFragment.this, About.class);
                        aboutIntent.putExtra("version", ixvevio_package_version);
                        startActivity(aboutIntent);
                        break;

                    // Logout stores a flag in Logoutflag, clears MainActivity.init, starts
                    // MainActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes this activity.
                    case "Logout":
                        SharedPreferences pref1 = AppController.getContext().getSharedPreferences("Logoutflag", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref1.edit();
                        edit.putBoolean("logout", true);
                        edit.commit();
                        MainActivity.init = false;
                        Intent intent = new Intent(MainFragment.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
        AlertDialog dialogs = builders.create();

        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialogs.getWindow().getAttributes();
        // Places the menu at the top-end corner of the screen.
        lp.gravity = Gravity.TOP | Gravity.END;
        dialogs.show();
    }

    /**
     * At most one branch runs, since mCurrentPage holds a single page; on the check-in and search
     * pages the button is hidden and nothing happens.
     */
    public void fabClick(View v) {
        if (v.getId() == R.id.fabButton) {
            Log.d(TAG, "fabClick()");

            // places is null until the places page has loaded once, so the button does nothing
            // before that.
            if (mCurrentPage == FRAGMENT_PLACES) {
                //For Places Fab

                Log.d(TAG, "places fab");
                if (places != null)
                    places.currentLoc();
            }

            // Pressing the social button also stores the first-time flag as false, so the tooltip
            // is not shown on later launches.
            if (mCurrentPage == FRAGMENT_SOCIAL) {
                //For the Social Fab button
                Log.d(TAG, "social fab");
                preferences = AppController.getContext().getSharedPreferences("firstTimeSocial", Context.MODE_PRIVATE);
                editor = preferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
                Intent checkIntent = new Intent(this, CheckinAction.class);
                startActivity(checkIntent);
            }

            if (mCurrentPage == FRAGMENT_MALL) {
                //For the Mall Search Activity Launch.
                Log.d(TAG, "mall fab");
                Intent intent = new Intent(this, ProdSearch.class);
                startActivity(intent);
            }
        }

    }


    //showcase view for the social page
    public void showShowCaseView(int targets, String whichs, String details, final int position) {
        // The tooltip enters with a 1000 ms bounce from 200 px below its final place and keeps its
        // end position afterwards.
        final FloatingActionButton target;
        target = (FloatingActionButton) findViewById(targets);
        final String which, detail;
        which = whichs;
        detail = details;

        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setTitle(which)
                .setDescription(detail)
                .setTextColor(Color.parseColor("#bdc3c7"))
                .setBackgroundColor(Color.parseColor("#e74c3c"))
                .setShadow(true)
                .setGravity(Gravity.TOP | Gravity.START)
                .setEnterAnimation(enterAnimation);

        // The listener reads the static handle at tap time, so it can use mTourGuideHandler even
        // though the assignment comes below.
        toolTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTourGuideHandler.cleanUp();
                preferences = AppController.getContext().getSharedPreferences("firstTimeSocial", Context.MODE_PRIVATE);
                editor = preferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        });

        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay())
                .playOn(target);
    }


    /**
     * Posts to the referer URL built in onCreate with no body; a response is passed to addFrndDet
     * and an error is only logged.
     */
    public void addMutualfreind(final String url) {


        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String server_response) {


                try {
                    addFrndDet(server_response);

                    Log.d(TAG, "response: " + server_response);

                } catch (Exception e) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    e.printStackTrace();

                }

                Log.d("VolleyCheck", server_response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "onError response");
            }


        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Checks only whether the response text contains "success" and logs it; nothing else is
     * changed.
     */
    public void addFrndDet(String srvr_response) {

        if (srvr_response.contains("success")) {

            Log.d(TAG, "Friends are added");

        }

    }

}
