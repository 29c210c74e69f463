/*
 * Shows a product offer and lets the user raise its cashback by sharing it on Facebook, or, when
 * launched with from set to "sharedialog", shows a panel for sharing the offer link on Facebook,
 * WhatsApp or Twitter and buying. In normal mode onCreate sends the postOffer request through
 * ServerCall; the reply goes to PostOffer, which stores the event id and buyer discount and then
 * calls Booster to fill the image pager, texts and share URL. A successful Facebook share from
 * shareBtnClick switches the screen to the upgraded offer. buyBtn then reports that outcome, and
 * its reply leads to Buy and BuyMethod, which open the vendor page and finish with a result. The
 * selected pager page, the event id, both discounts and the share URL are fields written by these
 * callbacks and read by later clicks, so the order of network replies matters.
 */
package com.ixvevio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.fragments.ImageAdapter;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoostOffer extends AppCompatActivity {

    /**
     * productID, microBlog, prodImageLink, response, fbsharelink, buyerDiscount, referdiscount and
     * detailviewevntId come from the launching intent. share_url, imageUrl, responseText,
     * statusText and userID are filled from server replies.
     */
    String TAG = this.getClass().getSimpleName(), productID, microBlog, prodImageLink, response, share_url, shareLink, imageUrl, responseText, userID, fbsharelink,detailviewevntId;
    ProgressBar progress;
    String from;
    Button leftBtn, rightBtn, buyBtnDetailview, fbShare;

    LinearLayout fb_share_layout, inviteLayout;
    private LinearLayout shareDialogLayout;
    Button nrmlPOffrBuyBtn, buyBtn;
    TextView fail, responseTextTV, statusTextTV;
    RelativeLayout leftLay, rightLay, container, showInBlkd;
    /**
     * eventID and nrmlPostOfferEvtId stay null until PostOffer parses the postOffer reply. status
     * holds that reply's own status field.
     */
    String nrmlPostOfferEvtId,status,eventID,buyerDiscount,referdiscount;
    ViewPager viewPager;

    /**
     * shareCallbackManager serves the normal-mode imageShareDialog and is the only manager that
     * onActivityResult feeds. callbackManager and shareDialog are created only in share-dialog
     * mode.
     */
    CallbackManager shareCallbackManager;
    private CallbackManager callbackManager;
    ShareDialog imageShareDialog;
    private ShareDialog shareDialog;
    ImageAdapter adapter;
    Boolean postResult, flag;
    /**
     * The Facebook share callbacks set fbPostStatus to "success" or "failed". buyBtn is visible
     * only after onSuccess, so its click normally sends "success".
     */
    String fbPostStatus = "falied", statusCode;


    ProgressDialog dialog;
    ArrayList<String> images;
    /**
     * Index of the page last reported by onPageSelected. It stays 0 until the user changes page,
     * and shareBtnClick uses it to choose the shared image.
     */
    int mPosition;

    String statusText;
    private String postOffrDiscount;
    /**
     * Set only by Booster when the status code is success. Otherwise it stays 0 and is sent as 0
     * in the buy and share URLs.
     */
    int fbPostDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_offer);
        Log.d(TAG, "onCreate()");
        // Any failure while customising the action bar, such as getSupportActionBar returning null
        // or the cast to Toolbar failing, is only logged, so the rest of onCreate still runs.
        try
        {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);

            // After setCustomView the custom view's parent is the Toolbar. Zeroing its content
            // insets lets the custom bar reach both edges.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0,0);
        }catch (Exception e) {
            e.printStackTrace();
        }
        progress = findViewById(R.id.progressBar2);
        progress.setVisibility(View.VISIBLE);

        container = findViewById(R.id.container);
        shareDialogLayout = findViewById(R.id.dialog);
        shareDialogLayout.setVisibility(View.GONE);

        images = new ArrayList<String>();
        viewPager = findViewById(R.id.view_pager);

        leftLay = findViewById(R.id.leftLay);
        rightLay = findViewById(R.id.rightLay);

        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);

        buyBtnDetailview = findViewById(R.id.buydetailview);

        leftLay.setVisibility(View.GONE);

        buyBtn = findViewById(R.id.buyBtn);
        fbShare = findViewById(R.id.fbShare);
        buyBtn.setVisibility(View.GONE);

        statusTextTV = findViewById(R.id.statusText);
        responseTextTV = findViewById(R.id.responseText);
        fail = findViewById(R.id.fail);

        nrmlPOffrBuyBtn = findViewById(R.id.nrmlPOffrBuyBtn);
        showInBlkd = findViewById(R.id.showInBlkd);
        fb_share_layout = findViewById(R.id.fb_share_layout);
        inviteLayout = findViewById(R.id.inviteLayout);

        // The offer container stays hidden until Booster fills it from the server data.
        container.setVisibility(View.INVISIBLE);
        fail.setVisibility(View.INVISIBLE);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the share outcome and the boosted discount for eventID. ServerCall's
                // "buy" branch then asks for the redirect URL.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/fbpostoffer/status?status=" + fbPostStatus + "&eventid=" + eventID + "&fbpostdiscount=" + fbPostDiscount;

                ServerCall(url, "buy");
            }
        });

        nrmlPOffrBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the event id taken from the postOffer reply, which is null if PostOffer has
                // not yet run.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productID + "&eventId=" + nrmlPostOfferEvtId;
                Buy(url);
            }
        });

        productID = getIntent().getStringExtra("productID");
        microBlog = getIntent().getStringExtra("microBlog");
        prodImageLink = getIntent().getStringExtra("prodImageLink");
        response = getIntent().getStringExtra("response");
        from = getIntent().getStringExtra("from");
        fbsharelink = getIntent().getStringExtra("shareLink");
        buyerDiscount = getIntent().getStringExtra("buyerDiscount");
        referdiscount = getIntent().getStringExtra("referdiscount");
        detailviewevntId = getIntent().getStringExtra("eventID");
        buyBtnDetailview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Prefers the event id passed in the intent and falls back to the one from the
                // postOffer reply.
                if (detailviewevntId != null) {
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productID + "&eventId=" + detailviewevntId;
                } else {
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productID + "&eventId=" + nrmlPostOfferEvtId;
                }

                Buy(url);
            }
        });

        // postOffrDiscount has not been received at this point. PostOffer overwrites this label
        // once the discount arrives.
        buyBtnDetailview.setText("Buy @ " + postOffrDiscount + "% cashback");

        // Share-dialog mode makes no server call. The discounts, the share link and the image all
        // come from intent extras.
        if (from != null && from.equals("sharedialog")) {
            RelativeLayout twitterRL,whatsappRL,facebookRL;

            twitterRL = findViewById(R.id.twitterRL);
            whatsappRL = findViewById(R.id.whatsappRL);
            facebookRL = findViewById(R.id.facebookRL);

            Log.d(TAG, "fbsharelink" + fbsharelink + " buyerDiscount " + buyerDiscount);
            container.setVisibility(View.GONE);
            shareDialogLayout.setVisibility(View.VISIBLE);

            Button share_BuyBtn = findViewById(R.id.share_BuyBtn);
            Button text = findViewById(R.id.text_btn);
            text.setText("Your Current Offer is " + buyerDiscount + "% CashBack");
            share_BuyBtn.setText("Buy @ " + buyerDiscount + "% cashback");

            Button twitter_Share = findViewById(R.id.twitter_share);
            Button whatsapp_share = findViewById(R.id.whatsapp_share);

            TextView referer_msg = findViewById(R.id.referer_tv);
            TextView view = findViewById(R.id.msgTextView);

            referer_msg.setText("Share to get " + referdiscount + "% referral CashBack offer when your friend avail this offer");
            referer_msg.setGravity(Gravity.CENTER_HORIZONTAL);

            // The SDK is initialised before the ShareDialog below is built.
            FacebookSdk.sdkInitialize(getApplicationContext());

            Log.d(TAG, "prodImageLink: " + prodImageLink);
            ImageView imageView = findViewById(R.id.product_image);
            Glide.with(this)
                    .load(prodImageLink)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            share_BuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "buy pressed");
                    buyAction();
                }
            });

            // These callbacks only log the outcome, so in this mode a share does not change the
            // screen.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(BoostOffer.this);

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "[fb success] result: " + result.toString());
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "[fb success] Cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d(TAG, "[fb success] onError");
                }
            });

            twitterRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twitterShare();
                }
            });
            facebookRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookShare();
                }
            });
            whatsappRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappShare();
                }
            });

            Button fbshareButton = findViewById(R.id.fb_share);
            fbshareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookShare();
                }
            });
            whatsapp_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappShare();
                }
            });
            twitter_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twitterShare();
                }
            });
            // No request is pending in this mode, so the spinner is hidden at once.
            progress.setVisibility(View.GONE);
        } else {

            Log.d(TAG, "[booster resp]: " + response);
            try {
                // Reads fbPostDiscount from the response extra only for the button label. If the
                // JSON is malformed or the key is missing, the label from the layout is left as it
                // is.
                final JSONObject ob = new JSONObject(response);
                Integer discnt = ob.getInt("fbPostDiscount");
                fbShare.setText("Share and get " + discnt + "% instead of " + postOffrDiscount + "% cashback");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "[onPageSelected] positionOffsetPixels: " + position);
                    Log.d(TAG, "[onPageSelected] images.size(): " + images.size());

                    mPosition = position;

                    if (position == 0) {
                        PositionFirst();
                    }
                    if (position + 1 == images.size()) {
                        PositionLast();
                    }
                    if (position != 0 && (position + 1 != images.size())) {
                        PositionMiddle();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
            Log.d(TAG, "productID: " + productID + "\nmicroBlog: " + microBlog + "\n : " + prodImageLink);
            // Only microBlog is URL-encoded. productID is appended as it is.
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/postOffer?ProductId=" + productID + "&IsPromoter=false&microBlog=" + Uri.encode(microBlog);
            Log.d(TAG, "url: " + url);
            ServerCall(url, "postOffer");

            // Results from the Facebook share activity reach this manager through
            // onActivityResult, which then calls the callback registered below.
            shareCallbackManager = CallbackManager.Factory.create();
            FacebookSdk.sdkInitialize(this);

            imageShareDialog = new ShareDialog(BoostOffer.this);

            imageShareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "onSuccess: " + result);

                    // On success the share button and the plain buy button are hidden, and buyBtn
                    // appears with the upgraded discount. The status and response texts are
                    // replaced with messages about that discount.
                    fbPostStatus = "success";
                    fbShare.setVisibility(View.GONE);
                    buyBtnDetailview.setVisibility(View.GONE);
                    fail.setVisibility(View.GONE);
                    buyBtn.setVisibility(View.VISIBLE);
                    buyBtn.setText("Buy @" + fbPostDiscount + "% Cashback");
                    String msg = "It will take 2 to 5 days to verify your <b>Facebook post</b> and update your ShopPal wallet with " + fbPostDiscount + "% cashback amount. Make sure you have made your Post PUBLIC. Click below to Buy.";
                    responseTextTV.setText(android.text.Html.fromHtml(msg));
                    statusTextTV.setText("Your offer upgraded to " + fbPostDiscount + "% Cashback.");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                    // A cancel or error restores the share button and shows the failure view, so
                    // the user can try again.
                    fbPostStatus = "failed";
                    postResult = false;
                    fbShare.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                    fail.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "onError: " + error);
                    fbPostStatus = "failed";
                    postResult = false;
                    fbShare.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                    fail.setVisibility(View.VISIBLE);
                }
            });

        }
    }


    /**
     * Sends the offer link as plain text addressed to the WhatsApp package. If that app is
     * missing, startActivity throws ActivityNotFoundException, which the catch turns into a toast.
     */
    private void whatsappShare() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            String message = "Created Offer " + fbsharelink;
            i.putExtra(Intent.EXTRA_TEXT, message);
            i.setType("text/plain");
            i.setPackage("com.whatsapp");
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(BoostOffer.this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the share-dialog mode ShareDialog. If canShow returns false, nothing happens and no
     * message is shown.
     */
    private void facebookShare() {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                Log.d(TAG, "Share url: " + fbsharelink);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(fbsharelink)).build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            Toast.makeText(BoostOffer.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the PackageManager for every activity that accepts plain-text ACTION_SEND. It makes the
     * intent explicit for the first one whose package starts with the Twitter app's package, and
     * otherwise shows a toast.
     */
    private void twitterShare() {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, "@itsShopPal - Social Network for Shopping. More you #Influence people better the #Offer or #Deal. #ShopPal @GooglePlay " + fbsharelink);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shared GET helper for the postOffer and buy requests. The from parameter hides the field of
     * the same name and only chooses the branch that handles the reply.
     */
    private void ServerCall(String url, final String from) {
        final IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[Booster] response: " + server_response);
                Log.d(TAG, "[Booster] from: " + from);
                // This is a substring match: any reply that contains "failed" anywhere only shows
                // a toast and runs no branch.
                if (server_response.contains("failed")) {
                    Toast.makeText(BoostOffer.this, "Please Try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (from.equals("fbSuccess")) {
                            Log.d(TAG, "[fb success] server_response: " + server_response);
                        }

                        // PostOffer leads to Booster, whose finally hides the spinner. The other
                        // branches leave the spinner as it is.
                        if (from.equals("postOffer")) {
                            Log.d(TAG, "[post Offer] server_response: " + server_response);
                            PostOffer(server_response);
                        }
                        // The match uses contains, so any tag that includes "buy" takes this
                        // branch. It then asks for the vendor redirect for the event from the
                        // postOffer reply.
                        if (from.contains("buy")) {
                            Log.d(TAG, "[buy] server_response: " + server_response);
                            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productID + "&eventId=" + eventID;
                            Buy(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[Booster] Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
            }
        })

        { };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Unlike ServerCall, no "failed" check is made here. BuyMethod decides from the status field
     * of the JSON reply.
     */
    private void Buy(String url) {
        final IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[post Offer] server_response: " + server_response);
                BuyMethod(server_response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[Booster] Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
            }
        })

        { };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * When the status is success, opens newurl in a viewer and finishes with result code 999 and
     * the buyer discount and event id. Any other status shows a retry toast, and a parse failure
     * is only logged.
     */
    private void BuyMethod(String server_response) {
        try {
            Log.d(TAG, "buy method");
            JSONObject jsonObject = new JSONObject(server_response);
            if (jsonObject.getString("status").equals("success")) {
                Toast.makeText(BoostOffer.this, "Redirecting to Vendor Site ! ", Toast.LENGTH_SHORT).show();
                String redirectTo = jsonObject.getString("newurl");
                Log.d(getLocalClassName(), "buyRedirect new URL:" + redirectTo);
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(redirectTo));
                startActivity(viewIntent);
                Intent intent = new Intent();
                intent.putExtra("buyerDisc", postOffrDiscount);
                // Here referrerDisc is an int extra, whereas onBackPressed puts it as a String.
                intent.putExtra("referrerDisc", 0);
                intent.putExtra("eventId", eventID);
                // The result is set before finish so the calling activity receives it once the
                // vendor page is opened.
                setResult(999, intent);
                finish();
            } else {
                Toast.makeText(BoostOffer.this, "Try again Tomorrow !", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the fbShareIcon and fbShare clicks. The spinner shown here is hidden by onPause when
     * the Facebook dialog covers the activity.
     */
    public void shareBtnClick(View view) {
        switch (view.getId()) {
            case R.id.fbShareIcon:
            case R.id.fbShare:
                progress.setVisibility(View.VISIBLE);
                Log.d(TAG, "fb share button clicked");
                Toast.makeText(BoostOffer.this, "Please Wait...", Toast.LENGTH_SHORT).show();
                try {
                    Log.d(TAG, "fbPostDiscount " + fbPostDiscount);
                    String fbShareUrl;
                    // Page 0 is the product image itself, so no newImg is added. For mPosition 2
                    // the URL becomes share_url + "&newImg=" + images.get(2) + "&fbDiscount=" +
                    // fbPostDiscount.
                    if (mPosition != 0)
                        fbShareUrl = share_url + "&newImg=" + images.get(mPosition) + "&fbDiscount=" + fbPostDiscount;
                    else
                        fbShareUrl = share_url + "&fbDiscount=" + fbPostDiscount;

                    Log.d(TAG, "facebook sharedURL= " + fbShareUrl);

                    // If the share dialog cannot show link content, nothing is shown and the
                    // spinner stays until onPause.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(fbShareUrl)).build();
                        imageShareDialog.show(linkContent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BoostOffer.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * Parses the boost data, decides whether the Facebook boost is offered, builds the image list
     * for the pager and makes the container visible. The finally always hides the spinner, even
     * when parsing stops partway.
     */
    public void Booster(String server_response) {
        try {
            JSONObject jsonObject = new JSONObject(server_response);
            statusCode = jsonObject.getString("statusCode");
            Log.d(TAG, "Fb boost offer status: " + statusCode);
            // valueOf throws IllegalArgumentException for any code not in UserFbBoostStatus. The
            // catch then skips the rest, so the container stays hidden.
            if (UserFbBoostStatus.fb_post_offer_status_success != UserFbBoostStatus.valueOf(statusCode.trim())) {
                fb_share_layout.setVisibility(View.GONE);
                showInBlkd.setVisibility(View.VISIBLE);
                // Every non-success status except the boost-click-count limit also shows the
                // invite layout.
                if (UserFbBoostStatus.fb_post_offer_status_exceeds_boost_clk_cnt_limit != UserFbBoostStatus.valueOf(statusCode.trim())) {
                    inviteLayout.setVisibility(View.VISIBLE);
                }
            } else {

                fbPostDiscount = jsonObject.getInt("fbPostDiscount");
            }

            fbShare.setText("Get " + fbPostDiscount + "% instead of " + postOffrDiscount + "%");
            statusText = jsonObject.getString("statusText");
            imageUrl = jsonObject.getString("imageUrl");
            responseText = jsonObject.getString("responseText");

            Log.d(TAG, "image URL: " + imageUrl);
            // The product image always comes first, followed by the comma-separated imageUrl
            // entries. For example, imageUrl "a.jpg,b.jpg" gives [prodImageLink, a.jpg, b.jpg],
            // and shareBtnClick treats index 0 as the default image.
            images.add(prodImageLink);
            String[] Image = imageUrl.split(",");
            for (String imageString : Image) {
                Log.d(TAG, "images: " + imageString);
            }
            Collections.addAll(images, Image);
            adapter = new ImageAdapter(BoostOffer.this, images);
            if (viewPager != null) {
                viewPager.setAdapter(adapter);
            }
            share_url = jsonObject.getString("shareUrl");
            container.setVisibility(View.VISIBLE);

            // JSONObject.getString returns "null" for a JSON null, so that literal is treated like
            // an empty status text.
            if (statusText == null || statusText.equals("") || statusText.equals("null")) {
                statusTextTV.setText("");
            } else {
                statusTextTV.setText("Your current offer is " + postOffrDiscount + "% Cashback.");
            }
            responseTextTV.setText(responseText);
            // The event id is appended to the server-provided share URL. shareBtnClick then adds
            // its query parameters to this value.
            share_url = share_url + "-" + eventID;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the event id, buyer discount and user id from the postOffer reply. Only when its
     * status is success does it call Booster, which parses the response extra from the intent
     * rather than this reply.
     */
    public void PostOffer(String server_response) {
        try {
            Log.d(TAG, "[post offer in booster ]:" + server_response);
            JSONObject jsonObject = new JSONObject(server_response);
            // getString throws if a key is missing. Everything after it is then skipped, so
            // Booster never runs and the container stays hidden.
            eventID = jsonObject.getString("eventid");
            // A separate copy is kept for the plain buy buttons, which read nrmlPostOfferEvtId
            // rather than eventID.
            nrmlPostOfferEvtId = new String(eventID);
            postOffrDiscount = jsonObject.getString("BuyerDiscount");
            buyBtnDetailview.setText("Buy @ " + postOffrDiscount + "% ");
            nrmlPOffrBuyBtn.setText("Buy @ " + postOffrDiscount + "% cashback");
            userID = jsonObject.getString("userid");
            share_url = shareLink + "-" + eventID;
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                Booster(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with this request code and non-null data reach shareCallbackManager, and
        // only when from is null. A launch with any from value drops them, and
        // super.onActivityResult is not called.
        if (requestCode == 64207) {
            Log.d(TAG, "data: " + data);
            Log.d(TAG, "from: " + from);
            if (data != null && from == null) {
                shareCallbackManager.onActivityResult(requestCode, resultCode, data);

            }
        }
    }


    /**
     * Hides the spinner whenever the activity is covered, for example by the Facebook share dialog
     * opened from shareBtnClick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        progress.setVisibility(View.GONE);
    }

    /**
     * Handles taps on the arrow areas and buttons. setCurrentItem is asked for one page left or
     * right and clamps to the adapter's range. The arrows are then set from the page actually
     * reached. For example, with 3 images on page 1, a right tap reaches page 2, and 2 + 1 == 3
     * selects PositionLast.
     */
    public void swipeDetect(View v) {
        int currentItem;

        switch (v.getId()) {
            case R.id.leftLay:

                currentItem = viewPager.getCurrentItem();

                Log.d(TAG, "[leftLay] currentItem: " + currentItem);

                // onPageSelected also fires for this change, so the arrow state is set twice, both
                // times with the same result.
                viewPager.setCurrentItem(currentItem - 1, true);

                if (viewPager.getCurrentItem() == 0) {
                    PositionFirst();
                } else {
                    PositionMiddle();
                }
                break;
            case R.id.leftBtn:

                currentItem = viewPager.getCurrentItem();

                Log.d(TAG, "[leftBtn] currentItem: " + currentItem);

                viewPager.setCurrentItem(currentItem - 1, true);

                if (viewPager.getCurrentItem() == 0) {
                    PositionFirst();
                } else {
                    PositionMiddle();
                }
                break;
            case R.id.rightLay:

                currentItem = viewPager.getCurrentItem();

                Log.d(TAG, "[rightLay] currentItem: " + currentItem);

                viewPager.setCurrentItem(currentItem + 1, true);

                if ((viewPager.getCurrentItem() + 1) == images.size()) {
                    PositionLast();
                } else {
                    PositionMiddle();
                }
                break;
            case R.id.rightBtn:

                currentItem = viewPager.getCurrentItem();

                Log.d(TAG, "[rightBtn] currentItem: " + currentItem);

                viewPager.setCurrentItem(currentItem + 1, true);

                if ((viewPager.getCurrentItem() + 1) == images.size()) {
                    PositionLast();
                } else {
                    PositionMiddle();
                }
                break;
        }
    }

    /**
     * On the first page only the right arrow is shown.
     */
    public void PositionFirst() {
        Log.d(TAG, "PositionFirst()");
        leftLay.setVisibility(View.GONE);
        rightLay.setVisibility(View.VISIBLE);
    }

    /**
     * On the last page only the left arrow is shown.
     */
    public void PositionLast() {
        Log.d(TAG, "PositionLast()");
        rightLay.setVisibility(View.GONE);
        leftLay.setVisibility(View.VISIBLE);
    }

    /**
     * Any other page shows both arrows.
     */
    public void PositionMiddle() {
        Log.d(TAG, "PositionMiddle()");
        leftLay.setVisibility(View.VISIBLE);
        rightLay.setVisibility(View.VISIBLE);
    }

    /**
     * Sends app invites. The Facebook branch builds an app-invite link from userID, which is null
     * until PostOffer has run. The WhatsApp branch sends a store link carrying the user id from
     * shared preferences.
     */
    public void onInviteClick(View view) {

        Log.d(TAG, "In onInviteClick method ..");

        switch (view.getId()) {
            case R.id.fbInvite:
            case R.id.fbOverlay:
                Toast.makeText(BoostOffer.this, "Invite fb friends..", Toast.LENGTH_SHORT).show();
                try {
                    // The progress dialog is dismissed only when AppInviteDialog can show.
                    // Otherwise it stays up until the user cancels it, which setCancelable(true)
                    // allows.
                    dialog = ProgressDialog.show(BoostOffer.this, "", "Redirecting to Facebook Invite..", true);
                    dialog.setCancelable(true);
                    flag = true;
                    Log.d("facebookbuttoninvite", "-----------------id: " + userID);
                    String appLinkUrl = "https://www.shoppal.example/public/fbrefer/" + userID;
                    String previewImageUrl = "https://www.shoppal.example/assets/images/logo.png";

                    if (AppInviteDialog.canShow()) {
                        if (flag) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        AppInviteContent content = new AppInviteContent.Builder()
                                .setApplinkUrl(appLinkUrl)
                                .setPreviewImageUrl(previewImageUrl)
                                .build();
                        AppInviteDialog.show(BoostOffer.this, content);
                    }
                } catch (Exception e) {
                    Toast.makeText(BoostOffer.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.whatsappInvite:
            case R.id.wupOverlay:
                Toast.makeText(BoostOffer.this, "Invite whatsapp friends..", Toast.LENGTH_SHORT).show();
                // Reads UserID from the "userssID" preferences and falls back to a fixed default
                // when it is absent.
                String usersId = BoostOffer.this.getApplicationContext()
                        .getSharedPreferences("userssID", 0)
                        .getString("UserID", "123456");
                Log.d(TAG, "[W Invite] usersId: " + usersId);
                try {
                    flag = true;
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);

                    String message = "You have been Invited to ShopPal ... Click here: https://play.google.com/store/apps/details?id=com.ixvevio" + "&referrer=" + usersId;
                    i.putExtra(Intent.EXTRA_TEXT, message);
                    i.setType("text/plain");
                    // Addressed to the WhatsApp package, so startActivity throws when that app is
                    // missing and the catch shows a toast.
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(BoostOffer.this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns result code 888 with a Bundle. Share-dialog mode sends back the discounts and event
     * id it received. Normal mode sends the postOffer discount, a String "0" for the referrer
     * discount and offerAccepted true.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        Log.d(TAG, " onBackPressed::postOffrDiscount: " + postOffrDiscount);
        // setResult is called before super.onBackPressed so the result is set before the activity
        // finishes.
        if (from != null && from.equals("sharedialog")) {
            Log.d("BoostOffer [776]", " from " + buyerDiscount + " refredis " + referdiscount);
            b.putString("from", "normal");
            b.putString("referrerDisc", referdiscount);
            b.putString("buyerDisc", buyerDiscount);
            b.putString("eventId", detailviewevntId);

        } else {
            Log.d("BoostOffer [776]", " else BD " + postOffrDiscount);
            b.putString("from", "boostoffer");
            b.putBoolean("offerAccepted", true);
            b.putString("buyerDisc", postOffrDiscount);
            b.putString("referrerDisc", "0");
            b.putString("eventId", eventID);

        }
        intent.putExtras(b);
        setResult(888, intent);
        super.onBackPressed();

    }

    /**
     * Booster compares these names, through valueOf on the trimmed statusCode, to the server's
     * text. Matching is exact and case-sensitive, and only success enables the Facebook boost.
     */
    public enum UserFbBoostStatus {
        fb_post_offer_status_success, fb_post_offer_status_disabled, fb_post_offer_status_not_in_metro, fb_post_offer_status_not_enough_frnds, fb_post_offer_status_exceeds_boost_cnt_limit, fb_post_offer_status_exceeds_boost_clk_cnt_limit, fb_post_offer_status_exceeds_product_price_limit
    }


    /**
     * Used by the share-dialog buy button. It uses only the intent-supplied event id, with no
     * fallback to the postOffer event id.
     */
    private void buyAction() {
        String buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/BuyClickRedirectUrl?ProductId=" + productID + "&eventId=" + detailviewevntId;
        executeGetUrl(buyRedirectUrl, "buyRedirect", null);
    }

    /**
     * GET helper that sends the reply to a handler chosen by nextMethod. Unknown tags are only
     * logged, and network errors are only printed, with no toast.
     */
    private void executeGetUrl(String exeUrl, final String nextMethod, final Object fwdVal) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, exeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "[server resp] onResponse: " + server_response);
                    switch (nextMethod) {
                        case "buyRedirect":
                            buyRedirect(server_response);
                            break;
                        default:
                            Log.d(TAG, "[Wrong entry] ");
                            break;
                    }
                } catch (Exception e) {
                    Toast.makeText(BoostOffer.this, "Oops!! Something went wrong!! ", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same redirect handling as BuyMethod, but it neither sets a result nor finishes. A
     * non-success status or a parse failure produces no message.
     */
    private void buyRedirect(String resp) {
        try {
            JSONObject o = new JSONObject(resp);
            if ("success".equals(o.getString("status"))) {
                Toast.makeText(this, "Redirecting to Vendor Site ! ", Toast.LENGTH_SHORT).show();
                String redirectTo = o.getString("newurl");
                Log.d(TAG, "buyRedirect new URL: " + redirectTo);
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(redirectTo));
                startActivity(viewIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
