/*
 * Shows one restaurant's page: a header with name, picture and like and check-in counts, and a
 * swipe-refreshable, paged list of user posts fetched from the app server. onCreate reads the
 * launching extras, queues the count request and the first-page feed request on AppController's
 * Volley queue, and subscribes to a GCM topic for the restaurant on a worker thread; onDestroy
 * removes the receiver and the subscription. Feed responses append to restInfo, the list behind
 * m_adapter, with is_refreshing and loadingNext steering when it is cleared and when the next page
 * is asked for. The camera and deal controls run permission chains that end either in a gallery
 * pick that is downscaled and cropped, or in the Selfie screen.
 */
package com.ixvevio.restaurant;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.gcm.GcmPubSub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestFoundFinal extends AppCompatActivity {
    /**
     * Built only by a first-page feed response and reused for later pages, so it is null until
     * that response arrives; it adapts restInfo directly, so changes to that list show after
     * notifyDataSetChanged.
     */
    CustomAdapterforFound<RestaurantOfferCardInfo> m_adapter;
    String TAG = getClass().getSimpleName();
    String from, address;
    ProgressBar loadingIcon;
    TextView likeCountTV, checkinCountTV, offerTextTV, restaurantNameTv, noInternetTV;
    ImageView restaurantUserImg;
    GcmPubSub pubSub;
    Button camera, deals, likeButton, checkinButton, newBuzz;
    RelativeLayout shareLayout, grabdealLayout, img_and_name;
    ListView m_defaultOfferList;
    /**
     * Read only in the non-owner branch of onCreate and only forwarded to the Selfie screen; it
     * stays null on the owner path.
     */
    Boolean luckyUser;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * url starts as the passed extra and is overwritten with the next-page endpoint once the list
     * scrolls past its middle; likeNumber, likeStatus and checkedNumber hold the values of the
     * last check-in reply.
     */
    String imageurl, url, restImageUrl, likeNumber,likeStatus, checkedNumber, offerText, offerID, pokemonImgUrl;
    /**
     * Set by RefreshListView and consumed by the next successful feed response, which clears
     * restInfo before adding the new page, so the old cards stay visible until fresh ones arrive.
     */
    private boolean is_refreshing;

    BroadcastReceiver myReceiver;


    /**
     * Rebuilt after each feed response with the selfie URL of every card in restInfo, in list
     * order.
     */
    String[] offerCardImgURL;
    /**
     * Working card shared by the parsers: each feed row and each pushed post replaces it with a
     * new object, and the new-buzz button inserts whatever object it holds at click time.
     */
    RestaurantOfferCardInfo restaurantOfferCardInfo = new RestaurantOfferCardInfo();
    /**
     * Static, so every instance shares it and the latest onCreate wins; it keys the API URLs, the
     * GCM topic name and the broadcast check.
     */
    public static String restFbID;
    /**
     * Files of the gallery flow: createImageFile sets image on every call, compressedImg holds the
     * downscaled copy and croppedImgfile the file the crop activity writes to.
     */
    public static File compressedImg, image, croppedImgfile;
    /**
     * True only between onResume and onPause.
     */
    public static Boolean activeRestFound = false;

    Animation rotateAnimation;
    ActionBar mActionBar;
    String restaurantName, ownerID, myToken;

    String selectedImagePath, mCurrentPhotoPath, croppedPath, compressPath;
    Uri imgUri;
    RestaurantCardOfferOuter offerCards;
    List<RestaurantCardOfferOuter> restCardofferOuter = new ArrayList<RestaurantCardOfferOuter>();
    View mLayout;
    /**
     * Backing list of the adapter; every page appends to it and a refresh clears it.
     */
    List<RestaurantOfferCardInfo> restInfo;

    /**
     * Request code for the gallery picker, whose result onActivityResult downsizes and hands to
     * the crop step.
     */
    static final int COMPRESSED_SELFIE_REQ = 555;
    /**
     * Used as the crop activity's request code; an OK result for it opens PostMicroblog.
     */
    static final int SELFIE_POST_MICROBLOG = 888;

    /**
     * Wires the views, reads the extras, starts the two network loads, subscribes to push updates
     * and installs every click, scroll and refresh listener; the receiver registered at the end is
     * paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_found);

        mLayout = findViewById(R.id.CreateOffer_mainLayout);
        offerCards = new RestaurantCardOfferOuter();
        restInfo = new ArrayList<RestaurantOfferCardInfo>();

        noInternetTV = (TextView) findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);

        restaurantNameTv = (TextView) findViewById(R.id.restaurantName_found);
        likeCountTV = (TextView) findViewById(R.id.likeCount);
        checkinCountTV = (TextView) findViewById(R.id.checkinCount);
        offerTextTV = (TextView) findViewById(R.id.allMicroblog);

        restaurantUserImg = (ImageView) findViewById(R.id.userimg);
        loadingIcon = (ProgressBar) findViewById(R.id.restFoundIcon);

        camera = (Button) findViewById(R.id.allCamera);
        deals = (Button) findViewById(R.id.allDeals);
        likeButton = (Button) findViewById(R.id.rest_heart);
        checkinButton = (Button) findViewById(R.id.checkin);
        newBuzz = (Button) findViewById(R.id.newBuzz);

        img_and_name = (RelativeLayout) findViewById(R.id.img_and_name);

        newBuzz.setVisibility(View.INVISIBLE);

        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        grabdealLayout = (RelativeLayout) findViewById(R.id.grabdealLayout);

        m_defaultOfferList = (ListView) findViewById(R.id.mainRestList);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRest);
        is_refreshing = false;

        Intent intent = getIntent();
        // The activity must be started with extras: without them bundle is null and the first
        // getString throws.
        Bundle bundle = intent.getExtras();

        from = bundle.getString("from");

        // Owner launches hide the picture-and-name header and skip the offer, image and lucky-user
        // extras, so offerText, offerID, restImageUrl, luckyUser and pokemonImgUrl stay null on
        // that path.
        if (from != null && from.equals("restaurantOwner")) {

            img_and_name.setVisibility(View.GONE);
            ownerID = bundle.getString("ownerID");
            url = bundle.getString("url");
            restFbID = bundle.getString("restFbID");
            restaurantName = bundle.getString("restName");
            address = bundle.getString("address");

        } else {
            ownerID = bundle.getString("ownerID");
            url = bundle.getString("url");
            restFbID = bundle.getString("restFbID");
            restaurantName = bundle.getString("restName");
            address = bundle.getString("address");
            offerText = bundle.getString("offerText");
            offerID = bundle.getString("offerID");
            Log.d(TAG, "156 offer: "+offerID);
            restImageUrl = bundle.getString("restimgeurl");
            luckyUser= bundle.getBoolean("luckyUser");
            pokemonImgUrl = bundle.getString("pokemonImgUrl");
            Log.d(TAG, "158, luckyUser: " + luckyUser);
            Log.d(TAG, "158, pokemonImgUrl: " + pokemonImgUrl);
        }


        //check in api
        String countUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/checkinuser?restOwnerFbId=" + restFbID;


        // The check-in request is queued only when the device reports a connection; otherwise the
        // offline notice shows and both spinners are stopped so nothing appears to load forever.
        if (CheckNetwork.isInternetAvailable(RestFoundFinal.this)) //returns true if internet available

        {
            Log.d(TAG, "url: " + countUrl);
            CheckinCountFetch(countUrl);
            noInternetTV.setVisibility(View.GONE);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingIcon.setVisibility(View.GONE);
        }


        // Hides the action bar; any failure here is only printed, so the screen still opens.
        try {
            mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.hide();//hide
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayShowCustomEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the stored GCM token, using the fixed fallback string when none was saved; the
        // same value is used for the unsubscribe in onDestroy.
        myToken = AppController.getContext().getSharedPreferences("GCMAccessToken", 0).getString("Token", "defaultToken");
        // topic subscription
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "[RMF]run()");
                    Log.d(TAG, "restOWnerID: : " + restFbID);
                    // GcmPubSub.subscribe does blocking network I/O, so it runs on this worker
                    // thread; the topic is named after restFbID, and a failure is only logged,
                    // leaving the page without live post updates.
                    pubSub = GcmPubSub.getInstance(AppController.getContext());
                    pubSub.subscribe(myToken, "/topics/restaurant-" + restFbID, null);
                } catch (IOException e) {
                    Log.d(TAG, "[RMF]catch()");
                    e.printStackTrace();
                }
            }
        }).start();


        //listview
        String newurl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restFbID;

        // Same connectivity gate for the first page of the feed; this URL contains first, which
        // later tells the response handler to build a new adapter.
        if (CheckNetwork.isInternetAvailable(RestFoundFinal.this)) //returns true if internet available

        {
            Log.d(TAG, "new url: " + newurl);
            GetFirstRestaurnatFeed(newurl);
            noInternetTV.setVisibility(View.GONE);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingIcon.setVisibility(View.GONE);
        }


        //facebook image
        if (restImageUrl != null && restImageUrl.contains("null")) {
            // A passed image URL containing the text null falls back to the Facebook Graph square
            // picture of restFbID at 200 by 200; when restImageUrl itself is null, as on the owner
            // path, imageurl becomes null.
            imageurl = "http://graph.facebook.com/" + restFbID + "/picture?type=square&height=200&width=200";
        } else {
            imageurl = restImageUrl;
        }

        //set details
        restaurantNameTv.setText(restaurantName);
        offerTextTV.setText(offerText);
        // Glide loads the picture asynchronously into the header view and keeps both the source
        // and the resized image in its disk cache.
        Glide.with(RestFoundFinal.this)
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(restaurantUserImg);

        //like count api
        likeCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RestFoundFinall", "like clicked");
                String likeUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/likes?restOwnerFbId=" + restFbID;
                // Tapping the count posts to the likes endpoint; the reply handler can only switch
                // the heart to filled and does not change the displayed count.
                RestaurantCountFetch(likeUrl);

            }
        });
        // The heart button sends the same like request as tapping the count.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RestFoundFinall", "like clicked");
                String likeUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/likes?restOwnerFbId=" + restFbID;
                RestaurantCountFetch(likeUrl);

            }
        });

        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the restaurant in Google Maps
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(restaurantName + ", " + address));
                // The geo URI uses 0,0 with a query of the encoded name and address, so the map
                // app searches for the place; setPackage limits the intent to the Google Maps app.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);

            }
        });

        // Tapping the check-in count opens the same map search as the check-in button.
        checkinCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the restaurant in Google Maps
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(restaurantName + ", " + address));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        // swipe layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pending requests tied to this activity are cancelled first, so a late next-page
                // response cannot append to the list that the refresh is about to replace.
                CancelAllTaggedRequests();
                Log.d(TAG, "refresh");

                // RefreshListView sets is_refreshing and reloads page one; the spinner is stopped
                // later by the response or error handler.
                RefreshListView();

                // The spinner colours are set inside the refresh callback, each time a refresh
                // starts.
                swipeRefreshLayout.setColorSchemeColors(
                        Color.parseColor("#ff0099cc"),
                        Color.parseColor("#ff99cc00"),
                        Color.parseColor("#ffffbb33"),
                        Color.parseColor("#ffaa66cc"),
                        Color.parseColor("#ffff4444"));
            }
        });
        //on scroll listener
        m_defaultOfferList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                   // First visible position from the previous onScroll
                                                   // call; comparing it with the current one gives the
                                                   // scroll direction.
                                                   private int mLastFirstVisibleItem;

                                                   @Override
                                                   public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                   }

                                                   @Override
                                                   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                       // Whenever the list has rows, swipe-to-refresh is
                                                       // re-enabled at the start of each scroll event.
                                                       if (m_defaultOfferList != null && m_defaultOfferList.getChildCount() > 0) {

                                                           boolean firstItemVisible = (m_defaultOfferList.getFirstVisiblePosition() == 0);
                                                           boolean topOfFirstItemVisible = (m_defaultOfferList.getChildAt(0).getTop() == 0);
                                                           swipeRefreshLayout.setEnabled(true);

                                                       }

                                                       // The first visible position grew, so the user is
                                                       // scrolling down.
                                                       if (mLastFirstVisibleItem < firstVisibleItem) {
                                                           Log.d("RestFoundFinal", "down");
                                                           Log.d("RestFoundFinal", "firstVisibleItem: " + firstVisibleItem);
                                                           Log.d("RestFoundFinal", "visibleItemCount: " + visibleItemCount);
                                                           Log.d("RestFoundFinal", "totalItemCount: " + totalItemCount);
                                                           // totalItemCount / 2 is integer division done before
                                                           // Math.ceil, so for 21 rows halftotal is 10 and the
                                                           // next page is requested once row 11 is the first
                                                           // visible.
                                                           int halftotal = (int) Math.ceil(totalItemCount / 2);

                                                           // past the middle of the list: load the next page, once the last is in
                                                           if (firstVisibleItem > halftotal && !loadingNext)
                                                           {
                                                               // The next-page endpoint carries no owner id, and
                                                               // assigning it replaces the field's earlier url;
                                                               // loadingNext is set before the call and cleared by
                                                               // both the success and error handlers, so scrolling
                                                               // cannot queue a second next-page request while one
                                                               // is pending.
                                                               url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/next";
                                                               loadingNext = true;
                                                               GetFirstRestaurnatFeed(url);
                                                           }

                                                       }
                                                       // Scrolling up disables swipe-to-refresh until a
                                                       // later scroll event that does not move upward
                                                       // re-enables it at the top of this method.
                                                       if (mLastFirstVisibleItem > firstVisibleItem) {
                                                           Log.d("RestFoundFinal", "up");
                                                           swipeRefreshLayout.setEnabled(false);

                                                       }

                                                       // Saved after both direction checks so the next call
                                                       // compares against this position.
                                                       mLastFirstVisibleItem = firstVisibleItem;
                                                   }
                                               }
        );


        newBuzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the card last parsed by the broadcast receiver at the top and hides the
                // button again; m_adapter must already exist, which holds once the first page has
                // loaded.
                restInfo.add(0, restaurantOfferCardInfo);
                m_adapter.notifyDataSetChanged();

                newBuzz.setVisibility(View.INVISIBLE);
            }
        });


        //picture
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the camera button and the share row start the storage-permission chain that
                // ends in the gallery picker.
                permissionDialogStorage();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                permissionDialogStorage();

            }
        });

        //camera
        deals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the deals button and the grab-deal row start the storage-then-camera chain
                // that ends in the Selfie screen.
                permissionDialogStorageCamera();
            }
        });
        grabdealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                permissionDialogStorageCamera();
            }
        });


        //new buzz
        IntentFilter intentFilter = new IntentFilter();
        // Posts pushed for a restaurant arrive as viaRestaurant broadcasts; only those whose
        // restaurantOwnerFbId equals restFbID are handled.
        intentFilter.addAction("viaRestaurant");
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("RestFoundFinal", "action: " + intent.getAction());
                // When the extras lack restaurantOwnerFbId, getString gives null, equals is false
                // and the post is ignored.
                String restaurantOwnerFbId = intent.getExtras().getString("restaurantOwnerFbId");
                if (restFbID.equals(restaurantOwnerFbId)) {
                    try {
                        String pci = intent.getExtras().getString("pci");
                        Log.d("RestFoundFinal", "inside onRecieve()[RestFoundMain.java]");
                        // The pci extra is a JSON object; any missing key throws JSONException,
                        // which is only printed, and the button then stays hidden, though
                        // restaurantOfferCardInfo already points at the new, partly filled card.
                        JSONObject pciJson = new JSONObject(pci);
                        restaurantOfferCardInfo = new RestaurantOfferCardInfo();
                        restaurantOfferCardInfo.date = pciJson.getString("strDate");
                        restaurantOfferCardInfo.description = pciJson.getString("description");
                        restaurantOfferCardInfo.userFbId = pciJson.getString("userFbId");
                        restaurantOfferCardInfo.selfieImgUrl = pciJson.getString("selfieImgUrl");
                        restaurantOfferCardInfo.username = pciJson.getString("username");
                        restaurantOfferCardInfo.likeCount = pciJson.getString("likescount");
                        restaurantOfferCardInfo.likeStatus = pciJson.getString("likestatus");
                        restaurantOfferCardInfo.commentCount = pciJson.getString("commentCount");

                        // The post is not added to the list yet; showing the button lets the user
                        // pull it in at the top.
                        newBuzz.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        };
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only this app's broadcasts. Older versions instead require
        // senders to hold AppController.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, intentFilter, AppController.RECEIVER_PERMISSION, null);
        }


    }

    /**
     * Unregisters the receiver from onCreate and drops the GCM topic subscription on a worker
     * thread, since unsubscribe also blocks on network I/O.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh instance is fetched because pubSub is only assigned once the subscribe
                // thread from onCreate has run.
                pubSub = GcmPubSub.getInstance(AppController.getContext());
                try {
                    pubSub.unsubscribe(myToken, "/topics/restaurant-" + restFbID);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Keeps activeRestFound in step with whether this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activeRestFound = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeRestFound = true;
    }


    /**
     * Handles two results: a gallery pick is downscaled into a new JPEG and sent to cropping, and
     * a successful crop opens PostMicroblog. The pick branch does not look at resultCode; a null
     * data intent is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPRESSED_SELFIE_REQ) {

            if (data != null) {//Received when Gallery is selected to reach this point.
                Uri selectedImageUri = data.getData();
                // getPath turns the content URI into a file path through the MediaStore DATA
                // column; the same path is kept in compressPath for the decoding below.
                selectedImagePath = getPath(selectedImageUri);
                compressPath = selectedImagePath;

                int targetW = 400;
                int targetH = 400;

                /* Get the size of the image */
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // The first decode reads only the dimensions, without allocating pixels.
                bmOptions.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(compressPath, bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;
                Log.d("RestFoundFinal", "photoWidth:" + photoW + " & photoHeight:" + photoH);
                /* Figure out which way needs to be reduced less */
                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                /* Set bitmap options to scale the image decode target */
                bmOptions.inJustDecodeBounds = false;
                // scaleFactor is the smaller of the integer width and height ratios to 400: a 1600
                // by 1200 photo gives min(4, 3) = 3, which the decoder rounds down to a sample
                // size of 2; a photo under 400 pixels on a side gives 0, which the decoder treats
                // as 1.
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;
                final Bitmap bitmap1 = BitmapFactory.decodeFile(compressPath, bmOptions);
                // decodeFile returns null when the file cannot be decoded, and the flow stops
                // without cropping.
                if (bitmap1 == null) {
                    return;
                }
                try {
                    // createImageFile also assigns the static image field, so at this point image
                    // and compressedImg refer to the same new file.
                    compressedImg = createImageFile();
                    FileOutputStream out = new FileOutputStream(compressedImg);
                    // Quality 100 keeps the JPEG at maximum quality; the size saving comes from
                    // the sampled decode, not from compression.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure the flow stops and nothing is cropped.
                    return;

                }

                Log.d("RestFoundFinal", "compressedImg.getPath() path: " + compressedImg.getPath());

                // image is the compressed file just written; performCrop calls createImageFile
                // again, which repoints image at the crop output.
                imgUri = Uri.fromFile(image);
                performCrop(imgUri);

            }
        }
        // The crop activity writes to croppedImgfile; only an OK result continues to
        // PostMicroblog, which receives the owner id.
        if (requestCode == SELFIE_POST_MICROBLOG && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PostMicroblog.class);
            intent.putExtra("ownerID", ownerID);
            startActivity(intent);

        }


    }

    /**
     * Logs the picked picture's size, creates an empty output file and launches the crop action at
     * a 10 by 6 aspect, with the result coming back to onActivityResult under
     * SELFIE_POST_MICROBLOG.
     */
    private void performCrop(Uri imageUri) {
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // croppedPath points at the picked original, not the compressed copy, and is decoded
            // only to log its bounds.
            croppedPath = compressPath;
            Log.d("RestFoundFinal", "cropped path: " + croppedPath);

            /* Read only the bounds of the image */
            bmOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(croppedPath, bmOptions);

            Log.d("RestFoundFinal", "imagePath(insideCrop): " + mCurrentPhotoPath);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d("RestFoundFinal", "cropped width= " + photoW + "\ncropped height= " + photoH);

            Log.d("RestFoundFinal", "-----performCrop()-----");
            //call the standard crop action intent (the user device may not support it)
            //indicate image type and Uri
            int PIC_CROP = SELFIE_POST_MICROBLOG;
            // The output file exists before the crop starts so the cropper can write into it
            // through EXTRA_OUTPUT.
            croppedImgfile = createImageFile();
            // A device with no handler for this action throws ActivityNotFoundException, answered
            // below with a toast; any other exception is only printed.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 10);
            cropIntent.putExtra("aspectY", 6);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedImgfile));

            startActivityForResult(cropIntent, PIC_CROP);

        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";

            Toast toast = Toast.makeText(RestFoundFinal.this, errorMessage, Toast.LENGTH_SHORT);

            toast.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Creates an empty JPEG file in the public Pictures directory, named from a yyyyMMdd_HHmmss
     * timestamp; createTempFile adds a unique number, so two calls in the same second still get
     * separate files. Each call also sets image and mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        Log.d("RestFoundFinal", "createImageFile");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;

        Log.d("RestFoundFinal", "filename=" + imageFileName);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getPath();
        Log.d("RestFoundFinal", "path: " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Returns null for a null URI, reads the DATA column of the first row when the query yields a
     * cursor, and otherwise falls back to the URI's own path component.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor's lifetime to this activity, so it is not closed here.
            Cursor cursor = managedQuery(uri, projection, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else path = uri.getPath();
        }

        return path;
    }

    /**
     * Guards paging: true from the moment a next-page request is queued until its response or
     * error arrives.
     */
    boolean loadingNext;

    /**
     * Posts to the given feed URL and appends every card of the JSON array reply to restInfo. The
     * url parameter shadows the field, so the first check below inspects the URL this call used:
     * first-page URLs get a fresh adapter over restInfo, any other URL only notifies the existing
     * one.
     */
    private void GetFirstRestaurnatFeed(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        Log.d("RestFoundFinal", "response" + server_response);
                        // Cleared first so paging can resume even if parsing below fails.
                        loadingNext = false;

                        // A pending refresh empties the list only now, when replacement data has
                        // arrived.
                        if (is_refreshing) {
                            restInfo.clear();
                            is_refreshing = false;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);

                        }


                        // An empty body skips parsing entirely and leaves the list and the loading
                        // icon as they are.
                        if (!server_response.isEmpty()) {
                            try {

                                JSONArray jsonArray = new JSONArray(server_response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each row builds a new card object, so cards already in
                                    // restInfo are not changed by later rows.
                                    offerCards = new RestaurantCardOfferOuter();
                                    restCardofferOuter = new ArrayList<RestaurantCardOfferOuter>();

                                    restaurantOfferCardInfo = new RestaurantOfferCardInfo();
                                    JSONObject offerList = jsonArray.getJSONObject(i);

                                    restaurantOfferCardInfo.userFbId = offerList.getString("userFbId");
                                    restaurantOfferCardInfo.offerId = offerList.getString("offerId");
                                    restaurantOfferCardInfo.selfieImgUrl = offerList.getString("selfieImgUrl");
                                    restaurantOfferCardInfo.usrEventId = offerList.getString("usrEventId");
                                    restaurantOfferCardInfo.username = offerList.getString("username");
                                    restaurantOfferCardInfo.date = offerList.getString("strDate");
                                    restaurantOfferCardInfo.likeCount = offerList.getString("likescount");
                                    restaurantOfferCardInfo.likeStatus = offerList.getString("likestatus");
                                    restaurantOfferCardInfo.commentCount = offerList.getString("commentCount");

                                    // A JSON null description becomes a single space; the other
                                    // keys are required, and a missing one ends the loop through
                                    // the catch, keeping the cards added so far.
                                    if (offerList.isNull("description")) {
                                        restaurantOfferCardInfo.description = " ";

                                    } else {
                                        restaurantOfferCardInfo.description = offerList.getString("description");
                                    }
                                    Log.d("RestFoundFinal", "value: " + restaurantOfferCardInfo.description);
                                    restInfo.add(restaurantOfferCardInfo);

                                }
                                // Only the last wrapper made in the loop goes into the freshly
                                // created outer list, so it holds one element after a non-empty
                                // page.
                                restCardofferOuter.add(offerCards);
                                Log.d("RestFoundFinal", "number: " + restaurantOfferCardInfo.offerId);
                                Log.d("RestFoundFinal", "restInfo size= " + restInfo.size());

                                offerCardImgURL = new String[restInfo.size()];
                                for (int i = 0; i < restInfo.size(); i++) {

                                    offerCardImgURL[i] = restInfo.get(i).getSelfieImgUrl();
                                }
                                if (url.contains("first")) {
                                    // A new adapter replaces the old one on every first-page load,
                                    // refreshes included; setAdapter also returns the list to its
                                    // top.
                                    m_adapter = new CustomAdapterforFound<RestaurantOfferCardInfo>(RestFoundFinal.this, R.layout.listviewlayoutcard_found_new, restInfo);
                                    m_adapter.notifyDataSetChanged();


                                    m_defaultOfferList.setAdapter(m_adapter);
                                } else {
                                    Log.d("RestFoundFinal", "onPostExecute(),else");
                                    m_adapter.notifyDataSetChanged();
                                }



                            } catch (Exception e) {
                                // A parse error is only printed; cards added before it stay in
                                // restInfo, but the adapter is not notified in this call.
                                e.printStackTrace();
                            } finally {


                                // Hides the loading icon and stops the refresh spinner whether
                                // parsing succeeded or not.
                                loadingIcon.setVisibility(View.GONE);
                                if (swipeRefreshLayout.isRefreshing()) //if still not stopped
                                    swipeRefreshLayout.setRefreshing(false);


                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure paging is unlocked, the spinners stop and the offline notice shows;
                // is_refreshing is left as it was.
                VolleyLog.d("RestFoundFinal", "Error: " + error.getMessage());
                loadingNext = false;
                loadingIcon.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) //if still not stopped
                    swipeRefreshLayout.setRefreshing(false);
                noInternetTV.setVisibility(View.VISIBLE);

            }

        }) {

        };
        // The request runs on AppController's shared queue, and Volley delivers the listeners
        // above on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts a like for restFbID; a non-empty reply without the word success sets the filled heart,
     * while a reply containing it leaves the heart unchanged. The like count is not refreshed
     * here.
     */
    private void RestaurantCountFetch(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        Log.d("RestFoundFinalLike", "response" + server_response);
                        if (!server_response.isEmpty()) {
                            try {
                                if (!server_response.contains("success")) {
                                    // setBackground exists only from API 16, so older versions use
                                    // the deprecated setBackgroundDrawable with the same drawable.
                                    if (Build.VERSION.SDK_INT < 16) {

                                        likeButton.setBackgroundDrawable(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart_filled, null));

                                    } else {

                                        likeButton.setBackground(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart_filled, null));

                                    }

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                loadingIcon.setVisibility(View.GONE);
                                if (swipeRefreshLayout.isRefreshing()) //if still not stopped
                                {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIcon.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) //if still not stopped
                    swipeRefreshLayout.setRefreshing(false);
                noInternetTV.setVisibility(View.VISIBLE);

            }

        }) {

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads the header counters: the reply is a JSON object with an offers array plus likecount,
     * checkedincount and likestatus strings, which set the heart and the two count labels.
     */
    private void CheckinCountFetch(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        Log.d("RestFoundFinal", "checkinAPI response: " + server_response);
                        try {
                            JSONObject state = new JSONObject(server_response);
                            offerCards = new RestaurantCardOfferOuter();
                            Log.d("RestFoundFinal", "stateArray size= " + state.length());
                            // A reply without the offers array throws here, before any counter is
                            // read, so the labels and the heart keep their previous state.
                            JSONArray stateArray = state.getJSONArray("offers");
                            restCardofferOuter = new ArrayList<RestaurantCardOfferOuter>();
                            restaurantOfferCardInfo = new RestaurantOfferCardInfo();
                            Log.d("RestFoundFinal", "stateArray size= " + stateArray.length());
                            for (int i = 0; i < stateArray.length(); i++) {
                                JSONObject offerList = stateArray.getJSONObject(i);
                            }
                            likeNumber = state.getString("likecount");
                            checkedNumber = state.getString("checkedincount");
                            // likestatus decides the heart below: text containing disabled gives
                            // the filled drawable, anything else the outline one, each set through
                            // the API-level split used in RestaurantCountFetch.
                            likeStatus = state.getString("likestatus");

                            Log.d("RestFoundFinall :", "likeNumber: " + likeNumber);
                            Log.d("RestFoundFinall :", "checkinNumber: " + checkedNumber);
                            Log.d("RestFoundFinall :", "likestatus: " + likeStatus);

                            // check like status
                            if (likeStatus.contains("disabled")) {
                                // set heart fill
                                if (Build.VERSION.SDK_INT < 16) {

                                    likeButton.setBackgroundDrawable(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart_filled, null));

                                } else {

                                    likeButton.setBackground(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart_filled, null));

                                }


                            } else {
                                //no fill
                                if (Build.VERSION.SDK_INT < 16) {

                                    likeButton.setBackgroundDrawable(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart, null));

                                } else {

                                    likeButton.setBackground(ResourcesCompat.getDrawable(RestFoundFinal.this.getResources(), R.drawable.heart, null));

                                }


                            }


                            // The counts are shown as the server's strings, without parsing.
                            likeCountTV.setText(likeNumber);

                            checkinCountTV.setText(checkedNumber);


                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on parse failure alike, so the spinners never
                            // stay on after a reply.
                            loadingIcon.setVisibility(View.GONE);
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);


                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RestFoundFinal", "Error: " + error.getMessage());
                loadingIcon.setVisibility(View.GONE);
                noInternetTV.setVisibility(View.VISIBLE);

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);


            }

        }) {

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Asks AppController to cancel pending requests for this activity; called before each
     * pull-to-refresh.
     */
    public void CancelAllTaggedRequests() {

        AppController.getInstance().cancelPendingRequests(this);
    }


    /**
     * Marks a refresh and re-requests page one. When offline the flag stays set, so the next
     * successful feed response, first page or next page, clears the list before adding its cards.
     */
    public void RefreshListView() {

        Log.d(TAG, "refreshListView()");

        is_refreshing = true;

        //listview
        String newurl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/first?restaurantOwnerFbId=" + restFbID;

        if (CheckNetwork.isInternetAvailable(RestFoundFinal.this)) //returns true if internet available

        {
            GetFirstRestaurnatFeed(newurl);
            noInternetTV.setVisibility(View.GONE);

        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingIcon.setVisibility(View.GONE);
        }

    }


    /**
     * Opens the Selfie screen with the offer, owner, restaurant and lucky-user details; on the
     * owner path the offer and lucky-user values are null.
     */
    private void camIntent() {

        Intent camIntent = new Intent(RestFoundFinal.this, Selfie.class);
        Log.d(TAG, "811: "+offerID+"\n"+ownerID+"\n"+restaurantName);
        camIntent.putExtra("offerID", offerID);
        camIntent.putExtra("ownerID", ownerID);
        camIntent.putExtra("luckyUser", luckyUser);
        camIntent.putExtra("pokemonImgUrl", pokemonImgUrl);
        camIntent.putExtra("restaurantName", restaurantName);
        Log.d("RestFoundFinal", "offerID: " + offerID);
        startActivity(camIntent);
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the Selfie screen opens at once.
     * From 6.0, a missing CAMERA permission with a rationale due shows a snackbar whose action
     * requests it, and a missing one without a rationale does nothing here. When it is already
     * granted the request with code 252 still goes out, and its granted result opens the Selfie
     * screen through onRequestPermissionsResult.
     */
    private void permissionDialogCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(RestFoundFinal.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "permissionDialogCamera(), inside first if()");
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(RestFoundFinal.this,
                        Manifest.permission.CAMERA)) {

                    Log.d(TAG, "permissionDialogCamera(), inside second if()");

                    Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]{Manifest.permission.CAMERA}, 252);
                                }
                            })
                            .show();
                }

            } else {
                // Permission has already been granted
                Log.d(TAG, "permissionDialogCamera(), inside second else()");
                ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]{Manifest.permission.CAMERA}, 252);
            }

        } else
            camIntent();

    }


    /**
     * Gallery path: below Android 6.0 it opens the image chooser directly. From 6.0 it either
     * shows a rationale snackbar that requests read access, or, when Settings.System.canWrite is
     * false, requests read and write storage together; both use code 254, whose grant opens the
     * chooser. When neither condition holds, nothing happens.
     */
    private void permissionDialogStorage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(RestFoundFinal.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))//shows pop up
            {

                Log.d(TAG, "permissionDialogStorage(), inside second if()");

                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                },
                                        254);
                            }
                        })
                        .show();

            } else if (!Settings.System.canWrite(RestFoundFinal.this)) {
                ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                        {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        254);//calls activity result->compress
            }
        } else {
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), COMPRESSED_SELFIE_REQ);
        }


    }

    /**
     * Same decision tree as permissionDialogStorage but with code 253, whose grant goes on to
     * request the camera and then opens the Selfie screen; below Android 6.0 the Selfie screen
     * opens at once.
     */
    private void permissionDialogStorageCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(RestFoundFinal.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))//shows pop up
            {

                Log.d(TAG, "permissionDialogStorage(), inside second if()");

                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                },
                                        253);
                            }
                        })
                        .show();

            } else if (!Settings.System.canWrite(RestFoundFinal.this)) {
                ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                        {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        253);
            }
        } else {
            camIntent();
        }


    }


    /**
     * Continues the permission chains: 252 opens the Selfie screen, 253 asks for the camera next,
     * 254 opens the gallery chooser. Only grantResults[0], the first permission requested, is
     * checked; an empty array, as when the request is interrupted, counts as a denial and shows an
     * indefinite snackbar offering to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult(), requestCode: " + requestCode);
        switch (requestCode) {
            case 252:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "camera Permission granted");
                    camIntent();

                } else {
                    Log.d(TAG, "camera Permission denied");
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retrying re-runs the whole camera check, including its
                                    // rationale branch.
                                    permissionDialogCamera();
                                }
                            });
                    snackbar.show();

                }
                // The switch is the method's last statement, so return here ends it the same way
                // break does below.
                return;

            case 253:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "RW permission granted ");
                    // Storage granted on the deal path: the camera request follows with code 252,
                    // so the Selfie screen opens only after both grants.
                    ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]{Manifest.permission.CAMERA}, 252);

                } else {

                    Log.d(TAG, "RW permission denied");
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                                                    {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                    },
                                            253);
                                }
                            });
                    snackbar.show();
                }
                break;
            case 254:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "RW permission granted ");
                    // Storage granted on the gallery path: the chooser's result lands in
                    // onActivityResult under COMPRESSED_SELFIE_REQ.
                    startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), COMPRESSED_SELFIE_REQ);

                } else {

                    Log.d(TAG, "RW permission denied");
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(RestFoundFinal.this, new String[]
                                                    {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                    },
                                            254);
                                }
                            });
                    snackbar.show();
                }
                break;

        }

    }


}
