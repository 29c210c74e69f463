/*
 * Screen where a user creates an offer for one product, compares it with the best existing offer,
 * posts and shares it, or buys through a redirect. On start it picks a location, either
 * coordinates stored within the hours24 window or a new fix taken after permission checks, and
 * sends it to fbpostoffer. That reply starts getBestOffer, whose handler starts createOffer, and
 * only the createOffer handler shows the offer container and hides the spinner. Other requests go
 * through executeGetUrl, where the nextMethod string picks the handler that parses the JSON reply
 * and updates fields and views. Leaving the screen returns the discounts and event id to the
 * caller through setResult.
 */
package com.ixvevio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.collections.UserEvent;
import com.ixvevio.request.IxveVioRequest;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the whole offer flow. Fields are filled in stages by the request handlers, so
 * their values depend on which responses have already arrived.
 */
public class CreateNPostOffer extends AppCompatActivity {

    private Button postOfferBtn, share_BuyBtn, crossBtn;
    private RelativeLayout container, postNBestBuyLayout;
    private LinearLayout dialog;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    SharedPreferences.Editor addressPrefEditor;
    SharedPreferences addressPreference;
    private TextView lessFrnds, myCashBack, bestBuyText;
    private Button bestBuyBtn;
    private LinearLayout bestBuyLayout;
    /**
     * Values from the createOffer reply: buyer discount, referrer discount and so on, as strings.
     * They stay null until setCheckOfferVal runs.
     */
    String checkOfferBD, checkOfferRD, checkOfferCN, checkOfferEID;
    /**
     * Values from the getBestOffer reply. bestOfferRefId holds the best offer's user email, which
     * buyAction sends as the refrer parameter.
     */
    String bestOfferBD, bestOfferRD, bestOfferCN, bestOfferEID,bestOfferRefId;
    String initalOfferBD, initalOfferRD, initalOfferCN, initalOfferEID;
    /**
     * Coordinates kept as strings, because they go straight into request URLs and
     * SharedPreferences; "0" means none are stored.
     */
    String latitude, longitude;
    Boolean fbBoostEnabled, postResult;
    /**
     * Raw fbpostoffer reply, passed on unchanged to BoostOffer as the "response" extra.
     */
    String response;
    private String tFrnds, noOfFrndsHaventSeen, buyerDiscount, referrerDiscount, productId, prodImageLink, eventId, microBlog;
    /**
     * mDiscountKey is added to the postOffer URL only when it is non-null, which is when the last
     * createOffer reply had a discount_key.
     */
    private String creatorName, share_url, mDiscountKey;
    /**
     * Integer forms of checkOfferBD and checkOfferRD, set in setCheckOfferVal and used to compare
     * with the best offer and to build the cashback text.
     */
    private int bDiscount = 0, rDiscount = 0;
    RelativeLayout mLayout;
    private ProgressBar refreshIcon;
    String TAG = CreateNPostOffer.class.getSimpleName();
    LocationManager locationManager;
    Location location;
    LocationListener locationListener;
    /**
     * Request code used to tell the BoostOffer result apart in onActivityResult.
     */
    int boostOfferReqCode = 1001;
    static final int PERMISSION_REQUEST_LOCATION = 251;
    /**
     * time is the stored addressFetchTime in epoch milliseconds. hours24 is the age limit in
     * milliseconds that onCreate compares against the time elapsed since that fetch.
     */
    Long time, hours24 = 86395000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_create_offer);

        // If the detail screen's tour guide is still active, it is closed and the "firstTime" flag
        // is set to false so the guide is treated as already seen.
        if(DetailView.mTourGuideHandler != null){
            DetailView.mTourGuideHandler.cleanUp();

            SharedPreferences pref = AppController.getContext().getSharedPreferences("detailfirstTime",0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firstTime", false);
            editor.commit();
        }

        // Stored coordinates default to "0" and the fetch time to 0 when they were never saved;
        // the time value picks the location branch below.
        addressPreference = AppController.getInstance().getSharedPreferences("addressPreference", Context.MODE_PRIVATE);
        latitude = addressPreference.getString("latitude", "0");
        longitude = addressPreference.getString("longitude", "0");
        time = addressPreference.getLong("addressFetchTime", 0);
        Log.d(TAG,"latitude: "+latitude+"\nlongitude: "+longitude+"\ntime: "+time);

        postNBestBuyLayout = (RelativeLayout) findViewById(R.id.postNBestBuyLayout);

        container = (RelativeLayout) findViewById(R.id.container);
        // The offer container stays invisible until setCheckOfferVal fills it, so half-loaded data
        // is not shown.
        container.setVisibility(View.INVISIBLE);

        dialog = (LinearLayout) findViewById(R.id.dialog);
        // The share panel stays hidden until a postOffer reply arrives with status success.
        dialog.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) findViewById(R.id.postOfferLayout);
        postOfferBtn = (Button) findViewById(R.id.postOfferBtn);
        share_BuyBtn = (Button) findViewById(R.id.share_BuyBtn);
        lessFrnds = (TextView) findViewById(R.id.lessFrndsTV);
        myCashBack = (TextView) findViewById(R.id.myCashBackTV);
        bestBuyBtn = (Button) findViewById(R.id.bestBuyBtn);
        bestBuyText = (TextView) findViewById(R.id.bestBuyTextTV);
        bestBuyLayout = (LinearLayout) findViewById(R.id.bestBuyLayout);

        lessFrnds.setVisibility(View.GONE);
        mLayout = (RelativeLayout) findViewById(R.id.mainLay);

        refreshIcon = (ProgressBar) findViewById(R.id.refreshIcon);


        // Replaces the title with a custom view. Any failure, such as a missing action bar, is
        // only printed, so the screen still opens.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The extras must come from the launching Intent. productId goes into every request URL,
        // and the literal "null" is sent if it is missing.
        Bundle b = getIntent().getExtras();

        // fbBoostEnabled decides both the button label and whether the post button opens
        // BoostOffer or sends postOffer directly.
        fbBoostEnabled = b.getBoolean("fbBoostEnabled", false);
        prodImageLink = b.getString("prodImageLink");
        Log.d(TAG, "image link: "+prodImageLink);
        productId = b.getString("productId", null);
        microBlog = b.getString("microBlog", "");
        Log.d(TAG, fbBoostEnabled.toString());

        if (fbBoostEnabled) {
            postOfferBtn.setText("Post & Boost Offer");
        } else {
            postOfferBtn.setText("Post Offer");
        }

        postNBestBuyLayout.requestFocus();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Log.d(TAG,"before time==0 ");
        // A stored time of 0 means no location was ever saved, so a fresh fix is requested.
        if(time == 0){//if address not fetched
            Log.d(TAG,"inside time==0");
            GetCurrentLocationOfUserWrapper();
        } else if(System.currentTimeMillis()-time > hours24){//if address not fetched since last 24 hours
            Log.d(TAG,"inside time>24");
            Log.d(TAG,"time: "+(System.currentTimeMillis()-time));

            addressPreference = AppController.getInstance().getSharedPreferences("addressPreference", Context.MODE_PRIVATE);
            addressPrefEditor = addressPreference.edit();
            addressPrefEditor.putString("latitude", "0");
            addressPrefEditor.putString("longitude", "0");
            addressPrefEditor.putLong("addressFetchTime", 0);
            addressPrefEditor.commit();

            GetCurrentLocationOfUserWrapper();
        } else{ //if address fetched in last 24 hours and address exists in sharedprefs
            Log.d(TAG,"else");
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/fbpostoffer?" + "productid="+productId+"&lat="+latitude+"&lng="+longitude;
            BoostOfferSendLocation(url,true);
        }

        // The best-offer button buys through the best offer's event instead of the user's own.
        bestBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eventId is replaced here, so a later closeNBack also reports the best offer's
                // event id.
                eventId = bestOfferEID;
                buyAction();
            }
        });

        postOfferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With boost enabled the post moves to BoostOffer, and its outcome comes back
                // through onActivityResult with boostOfferReqCode.
                if (fbBoostEnabled) {
                    Log.d(TAG,"prodImageLink: "+prodImageLink);
                    Intent intent = new Intent(CreateNPostOffer.this, BoostOffer.class);
                    intent.putExtra("productID", productId);
                    intent.putExtra("response", response);
                    intent.putExtra("microBlog", microBlog);
                    intent.putExtra("prodImageLink", prodImageLink);
                    startActivityForResult(intent, boostOfferReqCode);
                } else {
                    // The discounts that closeNBack returns are copied from the createOffer values
                    // at posting time. Before setCheckOfferVal has run they are null.
                    buyerDiscount = checkOfferBD;
                    referrerDiscount = checkOfferRD;
                    // microBlog is URL-encoded as UTF-8 only when it has real text. Empty or
                    // "null" values are sent unchanged, and an encoding failure also leaves the
                    // raw text.
                    String encodedBlog = microBlog;
                    try{
                        if(microBlog != null && !microBlog.equals("") && !microBlog.equals("null")){
                            encodedBlog = URLEncoder.encode(microBlog, "utf-8");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Example: productId "p1" and blog "hi there" give
                    // postOffer?ProductId=p1&IsPromoter=false&microBlog=hi+there, with
                    // &discount_key appended when one is known.
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/postOffer?ProductId=" + productId + "&IsPromoter=false&microBlog=" + encodedBlog;
                    if(mDiscountKey != null)
                      url = url + "&discount_key=" +mDiscountKey;
                    executeGetUrl(url, "postOffer", null);
                }
            }
        });

        // The buy button in the share panel uses whatever eventId was set last, usually the one
        // postOfferVal just received.
        share_BuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getClassName(), " Buy button Pressed!!");
                buyAction();
            }
        });
    }

    /**
     * Sends the BuyClickRedirectUrl request. Its reply goes to buyRedirect, which opens the vendor
     * URL.
     */
    private void buyAction() {

        Log.d(TAG,"BuyClickRedirectUrl:- "+"eventId: "+eventId+"  bestOfferRefId:"+bestOfferRefId );
        // bestOfferRefId is null unless a best offer was parsed, and in that case the literal
        // "null" goes in the refrer parameter.
        String buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productId + "&eventId=" + eventId+"&refrer="+bestOfferRefId;
        executeGetUrl(buyRedirectUrl, "buyRedirect", null);
    }

    /**
     * Queues a GET request through the app's request queue and sends the string reply to the
     * handler named by nextMethod. fwdVal is forwarded only to the checkOffer handler.
     */
    private void executeGetUrl(String exeUrl, final String nextMethod, final Object fwdVal) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                exeUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {

                        try {
                            Log.d(TAG, "[server resp] onResponse: " + server_response);

                            // Dispatch on the string key. An unknown key is only logged, so a
                            // misspelled key silently drops the reply.
                            switch (nextMethod) {
                                case "bestOffer":
                                    setBestOfferVal(server_response);
                                    break;

                                case "checkOffer":
                                    setCheckOfferVal(server_response, fwdVal);
                                    break;

                                case "postOffer":
                                    postOfferVal(server_response);
                                    break;

                                case "buyRedirect":
                                    buyRedirect(server_response);
                                    break;

                                default:
                                    Log.d(TAG, "[Wrong entry] ");
                                    break;
                            }

                        }catch (Exception e){

                            // Any handler exception lands here, including the
                            // NumberFormatException that Integer.valueOf throws on non-numeric
                            // discounts, so the spinner is hidden instead of left running.
                            Toast.makeText(CreateNPostOffer.this, "Oops!! Something went wrong!! " , Toast.LENGTH_SHORT).show();

                            // Stop progress indicator
                            refreshIcon.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors show the toast and hide the spinner. No retry is made,
                // and a failed createOffer leaves the container invisible.
                error.printStackTrace();

                Toast.makeText(CreateNPostOffer.this, "Oops !! Something went wrong!! Try again..! ", Toast.LENGTH_SHORT).show();

                // Stop progress indicator
                refreshIcon.setVisibility(View.GONE);
                // Toggles the soft keyboard with the SHOW_IMPLICIT flag, the same as the success
                // path's catch block.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);    }

        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Handles the postOffer reply. On success it records the new event and discounts, builds the
     * share link, sets up the three share buttons and swaps the offer layout for the share panel.
     */
    public void postOfferVal(String responseStr) {

        try {
            JSONObject o = new JSONObject(responseStr);

            // Any other status leaves the screen unchanged with no message, and a missing key
            // throws JSONException, which is caught and printed below.
            if (o.getString("status").equals("success")) {

                // eventId now points to the posted offer. closeNBack and the panel's buy button
                // use this value.
                String evtId = o.getString("eventid");
                eventId = evtId;
                // This local variable hides the field, so the field is set explicitly on the next
                // line.
                String buyerDiscount = o.getString("BuyerDiscount");
                this.buyerDiscount = buyerDiscount;
                share_BuyBtn.setText("Buy @ " + buyerDiscount + "% cashback");
                creatorName = o.getString("username");
                String shareLink = o.getString("sharelink");
                // The event id is appended with a dash. For example, sharelink "s/offer" and
                // eventid "42" give "s/offer-42".
                share_url = shareLink + "-" + evtId;

                Button text = (Button)findViewById(R.id.text_btn);
                text.setText("Share "+buyerDiscount+"% Offer");

                Button twitter_Share = (Button) findViewById(R.id.twitter_share);
                Button whatsapp_share = (Button) findViewById(R.id.whatsapp_share);
                TextView referer_msg = (TextView) findViewById(R.id.referer_tv);
                TextView msgTextView=(TextView)findViewById(R.id.msgTextView);
                // referrerDiscount was copied from checkOfferRD when the post button was pressed.
                referer_msg.setText("You will get " + referrerDiscount + " % referral CashBack offer, when your friend avail this offer.");
                referer_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                msgTextView.setText("Your IxveVio Wallet would be updated with "+buyerDiscount+"% cashback amount on successfull buy at vendor site");

                // The share SDK, its callback manager and the dialog are created only after a
                // successful post. onActivityResult passes results to callbackManager.
                FacebookSdk.sdkInitialize(getApplicationContext());
                callbackManager = CallbackManager.Factory.create();
                // The callbacks only log. A share that succeeds, is cancelled or fails does not
                // change the screen.
                shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override public void onSuccess(Sharer.Result result) {
                                Log.d(TAG, "[fb success] result: "+result.toString());
                            }

                            @Override public void onCancel() {
                                Log.d(TAG, "[fb success] Cancel");
                            }

                            @Override public void onError(FacebookException e) {
                                Log.d(TAG, "[fb success] onError");
                            }
                        });

                Button fbshareButton = (Button) findViewById(R.id.fb_share);
                fbshareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog opens only if the SDK can show link content. Otherwise
                            // the tap does nothing, and an exception shows a toast.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                Log.d(TAG, "Share url: " + share_url);
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(share_url))
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(CreateNPostOffer.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Sends the share link as plain text to one fixed app package. If that app is not
                // installed, startActivity throws and the toast is shown.
                whatsapp_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Created Offer " + share_url);
                            whatsappIntent.setType("text/plain");
                            whatsappIntent.setPackage("com.whatsapp");
                            startActivity(whatsappIntent);
                        } catch (Exception e) {
                            Toast.makeText(CreateNPostOffer.this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                twitter_Share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tweet text is a fixed message followed by share_url.
                        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                        tweetIntent.putExtra(Intent.EXTRA_TEXT, "@exampleShopHandle - Social Network for Shopping. More you #Influence people better the #Offer or #Deal. #IxveVio @GooglePlay " + share_url);
                        tweetIntent.setType("text/plain");

                        // Looks for an installed activity whose package name starts with the fixed
                        // prefix and targets it directly. If none matches, a toast is shown
                        // instead of a chooser.
                        PackageManager packManager = getPackageManager();
                        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        boolean resolved = false;
                        for(ResolveInfo resolveInfo: resolvedInfoList){
                            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name );
                                resolved = true;
                                break;
                            }
                        }
                        if(resolved){
                            startActivity(tweetIntent);
                        }else{
                            Toast.makeText(CreateNPostOffer.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The share panel replaces the create and best-buy layout. closeNBack reverses
                // this before it finishes.
                dialog.setVisibility(View.VISIBLE);
                postNBestBuyLayout.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the vendor URL from the reply's newurl field in a VIEW intent. A non-success status
     * does nothing.
     */
    private void buyRedirect(String resp) {

        try {
            JSONObject o = new JSONObject(resp);
            String status = o.getString("status");
            if ("success".equals(status)) {

                Toast.makeText(this, "Redirecting to Vendor Site ! ", Toast.LENGTH_SHORT).show();

                String redirectTo = o.getString("newurl");
                Log.d(TAG, "buyRedirect new URL: " + redirectTo);
                // If no activity can handle the URL, startActivity throws. The exception reaches
                // executeGetUrl's catch and shows the generic toast.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(redirectTo));
                startActivity(viewIntent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the offer as accepted with the current discounts and finishes. It does this whatever
     * the status is, unless the JSON cannot be parsed.
     */
    private void buyProduct(String resp) {
        try {
            JSONObject o = new JSONObject(resp);
            String status = o.getString("status");
            if ("success".equals(status)) {
                Log.d(TAG, "Product Bought");
            }

            Intent intent = new Intent();
            intent.putExtra("offerAccepted", true);
            intent.putExtra("buyerDisc", buyerDiscount);
            intent.putExtra("referrerDisc", referrerDiscount);
            setResult(RESULT_OK, intent);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the getBestOffer reply into a UserEvent and the bestOffer fields, then starts the
     * createOffer request, passing the UserEvent as fwdVal.
     */
    public void setBestOfferVal(String resp) {

        // ue stays empty when there is no best offer. The createOffer step is started in that case
        // too.
        UserEvent ue = new UserEvent();

        try {
            JSONObject o = new JSONObject(resp);

            if (o.getString("status").equals("success")) {

                // The offer comes as a JSON string inside jsondata. The literal "null" means no
                // best offer exists, and then the bestOffer fields keep their earlier values.
                String dbj = o.getString("jsondata");

                if (!(dbj.equals("null"))) {
                    JSONObject jObj = new JSONObject(dbj);
                    Log.d(TAG, "bestOffer: " + dbj);

                    // Discounts come as strings and are parsed with Integer.valueOf. Non-numeric
                    // text throws NumberFormatException, which skips the createOffer step and is
                    // caught in executeGetUrl.
                    ue.setBuyerDiscount(Integer.valueOf(jObj.getString("buyerDiscount")));
                    ue.setRefererDiscount(Integer.valueOf(jObj.getString("refererDiscount")));
                    ue.setUserName(jObj.getString("userName"));
                    ue.setEventId(jObj.getString("id"));
                    ue.setIdUser(jObj.getString("idUser"));
                    ue.setEvType(jObj.getString("evType"));
                    ue.setUserEmail(jObj.getString("userEmail"));
                    ue.setUserName(jObj.getString("userName"));
                    ue.setIsProductShared(Boolean.valueOf(jObj.getString("isProductShared")));
                    ue.setStoreUrl(jObj.getString("storeUrl"));
                    ue.setPrivate(Boolean.valueOf(jObj.getString("private")));
                    ue.setIsProductShared(Boolean.valueOf(jObj.getString("isProductShared")));
                    Log.d(TAG, "[refer userEmail] : "+jObj.getString("userEmail"));

                    // The email becomes the referrer id sent by buyAction, and bestOfferEID
                    // becomes the eventId when the best-offer button is used.
                    bestOfferRefId = ue.getUserEmail();
                    bestOfferBD = String.valueOf(ue.getBuyerDiscount());
                    bestOfferRD = String.valueOf(ue.getRefererDiscount());
                    bestOfferCN = ue.getUserName();
                    bestOfferEID = ue.getEventId();
                }
            }

            // Runs only after the best offer is processed, because setCheckOfferVal compares the
            // user's discount with bestOfferBD.
            String chkOffrUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/createOffer?ProductId=" + productId;
            executeGetUrl(chkOffrUrl, "checkOffer", ue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the startup chain. It reads the user's own offer terms, chooses which notices
     * to show, and reveals the container. The status field is not checked, so a reply without
     * jsondata throws JSONException.
     */
    public void setCheckOfferVal(String resp, Object val) {

        try {
            JSONObject o = new JSONObject(resp);
            String pDiscount = o.getString("jsondata");

            // The discount key is reset to null when absent, so a key from an earlier reply is
            // never sent with a later post.
            if(o.has("discount_key")) {
                String discountKey = o.getString("discount_key");
                Log.v(TAG, "Discount Key " + discountKey);
                mDiscountKey = discountKey;
            }
            else
            {
                mDiscountKey = null;
            }

            // Like getBestOffer, the offer details come as a JSON string nested inside jsondata.
            JSONObject pdObj = new JSONObject(pDiscount);
            Log.d(TAG, "[check offer] " + pDiscount);

            tFrnds = pdObj.getString("totalFrnds");
            noOfFrndsHaventSeen = pdObj.getString("frndNotSeen");
            checkOfferBD = pdObj.getString("buyerDiscount");
            checkOfferRD = pdObj.getString("refererDiscount");

            // Non-numeric discounts throw NumberFormatException here. It is not a JSONException,
            // so executeGetUrl's catch handles it and the container stays hidden.
            bDiscount = Integer.valueOf(checkOfferBD);
            rDiscount = Integer.valueOf(checkOfferRD);

            // When no best offer was parsed, its discount counts as 0. With no best offer the
            // best-buy row is then hidden, unless the user's own discount is negative.
            if (bestOfferBD == null || bestOfferBD.equals("") || bestOfferBD.equals("null")) {
                bestOfferBD = "0";
            }

            int bDisc = Integer.valueOf(bestOfferBD);

            Log.d(TAG, " -creator: " + bestOfferCN + " -bestOfferBD: " + bestOfferBD + " -bestOfferRD: " + bestOfferRD + " -checkOfferBD: " + checkOfferBD + " -checkOfferRD: " + checkOfferRD + " -initalOfferBD: " + initalOfferBD + " -initalOfferRD: " + initalOfferRD + " -buyerDiscount: " + buyerDiscount + " -referrerDiscount: " + referrerDiscount + " -tFrnds: " + tFrnds + " -noOfFrndsHaventSeen : " + noOfFrndsHaventSeen);

            // A friend count below 10 shows the low-friendship notice. For example, "9" shows it
            // and "10" hides it. A non-numeric count throws as above.
            if ((Integer.valueOf(tFrnds) < 10)) {

                Log.d(TAG, "Less frnds: " + tFrnds);
                lessFrnds.setVisibility(View.VISIBLE);
                lessFrnds.setText(Html.fromHtml("Your Friendship quotient is <b>very low</b>, have more than <b>10 friends</b> to maximize your cashbacks upto <b>8%</b>."));
            } else {
                lessFrnds.setVisibility(View.GONE);
            }

            // The best-buy row appears only when another offer beats the user's own. Best 6 and
            // own 4 show it; equal values such as 5 and 5 hide it.
            if (bDisc > bDiscount) {
                Log.d(TAG, "best buy disc: " + bDisc);
                bestBuyLayout.setVisibility(View.VISIBLE);
                bestBuyBtn.setVisibility(View.VISIBLE);
                bestBuyText.setText(Html.fromHtml("<b>" + bestOfferCN + "</b> has created <b>" + bDisc + "%</b> cashback for you."));
            } else {
                Log.d(TAG, "ur disc: " + bDiscount);
                bestBuyLayout.setVisibility(View.GONE);
                bestBuyBtn.setVisibility(View.GONE);
            }

            // The friends-not-seen sentence is replaced by an "All" wording only when the count is
            // exactly "0".
            Spanned s = Html.fromHtml("Your <b>" + noOfFrndsHaventSeen + "</b> friends have not seen offer on this product.<br/>");

            if (noOfFrndsHaventSeen.equals("0")) {
                s = Html.fromHtml("<b>All</b> your friends have seen offer on this product.\n<br/>");
            }
            // The Spanned text is turned back into plain text by string concatenation, so its bold
            // markup is lost and only the new <b> tags around the discount are rendered.
            myCashBack.setText(Html.fromHtml(s + "<p><b>" + bDiscount + "%</b> CashBack Offer created for you and friends.</p>"));
            Log.d(TAG, "  #- " + myCashBack.getText());

            // The container is shown and the spinner hidden here only, so a failure earlier in the
            // chain leaves the spinner running.
            container.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as the log tag for button and back-press messages.
     */
    private String getClassName() {
        return getLocalClassName();
    }

    /**
     * Back does not cancel: closeNBack always reports offerAccepted true with whatever discounts
     * are currently held.
     */
    @Override
    public void onBackPressed() {
        Log.d(getClassName(), " Back Pressed!!");
        closeNBack();
    }

    /**
     * Handles the share SDK's result and the BoostOffer result. The result codes checked here are
     * set by BoostOffer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook share dialog result
        if (requestCode == 64207) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d("callbackfacebook", "data: " + data.getExtras().toString());
        }

        // A boost result ends this screen as accepted with BoostOffer's buyer discount and event
        // id.
        if (resultCode == 888 && requestCode == boostOfferReqCode) {
            String buyerD = data.getStringExtra("buyerDisc");
            String referrerD = data.getStringExtra("referrerDisc");
            String evtId = data.getStringExtra("eventId");
            Log.d(TAG, "[createNpostoffer activity res] buyerD: " + buyerD + "    evtId: " + evtId);

            Intent intent = new Intent();
            intent.putExtra("offerAccepted", true);
            intent.putExtra("buyerDisc", buyerD);
            // referrerDisc is put as the int 0 here, while closeNBack and buyProduct put it as a
            // String.
            intent.putExtra("referrerDisc", 0);
            intent.putExtra("eventId", evtId);
            setResult(RESULT_OK, intent);
            finish();

        } else if (resultCode == 999 && requestCode == boostOfferReqCode) {
            Intent intent = new Intent();
            setResult(999, intent);
            finish();
        }
    }

    /**
     * Restores the layouts, then returns the current buyer discount, referrer discount and event
     * id as an accepted result. Any of them can still be null if no offer was posted.
     */
    private void closeNBack() {
        dialog.setVisibility(View.GONE);
        postNBestBuyLayout.setVisibility(View.VISIBLE);

        Log.d(TAG," buyerDiscount:"+buyerDiscount+", referrerDiscount:"+referrerDiscount);
        // offerAccepted is always true here, even when the user leaves before posting anything.
        Intent intent = new Intent();
        intent.putExtra("offerAccepted", true);
        intent.putExtra("buyerDisc",buyerDiscount);
        intent.putExtra("referrerDisc",referrerDiscount);
        intent.putExtra("eventId", eventId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * This starts a fixed chain of requests: fbpostoffer, then getBestOffer, then createOffer
     * ("checkOffer"). Only the last step makes the container visible and hides the progress bar.
     * If fbpostoffer fails, the chain still carries on with getBestOffer.
     */
    private void BoostOfferSendLocation(String url, final Boolean normal) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {

                // Only a freshly measured location (normal == false) is saved, with the current
                // time as addressFetchTime, so later launches within hours24 reuse it.
                if(!normal){

                    Log.d(TAG,"not normal");
                    addressPreference = AppController.getInstance().getSharedPreferences("addressPreference", Context.MODE_PRIVATE);
                    addressPrefEditor = addressPreference.edit();
                    addressPrefEditor.putString("latitude", latitude);
                    addressPrefEditor.putString("longitude", longitude);
                    addressPrefEditor.putLong("addressFetchTime", System.currentTimeMillis());
                    addressPrefEditor.commit();
                }

                Log.d(TAG, "[ Booster ] response: " + server_response);
                // The reply is kept unparsed for BoostOffer. If this request failed, response
                // stays null and BoostOffer receives null.
                response = server_response;

                Log.d(TAG, "BestOffer:- ");
                // The best-offer request starts only after the location request has finished, so
                // the two requests never run at the same time.
                String bestOffrUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getBestOffer?ProductId=" + productId;
                executeGetUrl(bestOffrUrl, "bestOffer", null);
            }
        }, new Response.ErrorListener() {

            // A booster failure is logged, and the best offer and check offer requests are still
            // started so the screen leaves the spinner.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[Booster] Error: " + error.getMessage());
                String bestOffrUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getBestOffer?ProductId=" + productId;
                executeGetUrl(bestOffrUrl, "bestOffer", null);
            }

        }) {
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Prompts for location settings if a provider is off, then gets one location fix and sends it
     * through BoostOfferSendLocation.
     */
    public void locationDialog() {
        Log.d(TAG,"locationDialog()");
        // The dialog appears when either provider is disabled. The code carries on anyway, so a
        // fix can still come from the provider that is on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }

        // Each fix starts the location-based request chain. The stub callbacks below ignore
        // provider changes.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The fields are set and the request is queued from the background thread.
                // onPostExecute gets null and does nothing.
                new AsyncTask<Location, Void, Address>() {

                    @Override
                    protected Address doInBackground(Location... geoPoints) {

                        // Coordinates are turned into decimal strings by concatenation, then used
                        // both in the URL and in the saved preferences.
                        latitude = geoPoints[0].getLatitude() + "";
                        longitude = geoPoints[0].getLongitude() + "";

                        Log.d(TAG, "new latitude: " + latitude + "\nnew Longtitude: " + longitude);

                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/fbpostoffer?" + "productid=" + productId + "&lat=" + latitude + "&lng=" + longitude;
                        // false makes BoostOfferSendLocation save these coordinates with the
                        // current time after the request succeeds.
                        BoostOfferSendLocation(url, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Address address) {

                    }
                }.execute(location);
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
        };

        // The last known GPS fix is used right away if precise permission is held and one exists.
        // Otherwise a single network provider update is requested on this thread's looper.
        location = null;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            locationListener.onLocationChanged(location);
        } else {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.myLooper());
        }


    }


    /**
     * Asks for location permission when needed. It calls locationDialog straight away only if
     * permission is already held; otherwise onRequestPermissionsResult continues the flow.
     */
    public void GetCurrentLocationOfUserWrapper() {
        Log.d(TAG,"GetCurrentLocationOfUserWrapper()");
        // Because && binds tighter than ||, this branch runs when coarse permission is missing on
        // Android M or later, or whenever fine permission is missing.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG,"firstIf()");
            // With no rationale pending, both permissions are requested at once. Otherwise an
            // indefinite snackbar explains the need, and its action requests them.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d(TAG,"secondelse()");
                // No explanation needed, we can request the permission. permission not granted yet...so request it.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
            } else {
                Log.d(TAG,"secondIf()");
                // Until the snackbar action is tapped, no request is sent and the spinner keeps
                // running.
                Snackbar snackbar = Snackbar.make(mLayout, R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.givePermission, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ActivityCompat.requestPermissions(CreateNPostOffer.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);

                    }
                });
                snackbar.show();
            }
        } else {
            // Permission has already been granted
            locationDialog();
        }
    }

    /**
     * Continues to locationDialog only for the location request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "requestCode: " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                // Only the first result is checked, which is coarse location, the first permission
                // in the requested array. A denial leaves the screen waiting, with no further
                // request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    locationDialog();
                }
            }

        }

    }
}
