/*
 * Loads one story's detail from the server as JSON by its id and renders it, building the image
 * and product rows in code into a single LinearLayout. onCreate reads the extras, binds the views
 * and calls storyFetch once. storyFetch sends a GET tagged with TAG, and its listener hands the
 * parsed object to showStory, which fills the header and appends rows through imageRow and
 * productRow. Tapping a product row calls openProduct, which reads userName and userFbId;
 * showStory sets both before any row exists. The helper text turns absent or null values into an
 * empty string, so every later emptiness check only has to test isEmpty.
 */
package com.ixvevio.postStory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.ixvevio.DetailView;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;
import com.ixvevio.request.IxveVioRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one posted story: its author, title, subtitle and text, then its photos and its products.
 * Opened from the feed's story card (story_Id, userID of the author, evUserEventType) and from
 * PostedHighlight right after posting (story_Id = the posted event id, fromHighlight, no userID:
 * the author is the user). A product opens DetailView with the story's offer on it.
 */
public class PostedStory extends AppCompatActivity {

    /**
     * Serves as both the log tag and the request tag. Its value is the class's simple name, so
     * onDestroy cancels whatever storyFetch queued under the same name.
     */
    String TAG = getClass().getSimpleName();

    ImageView userImg;
    TextView userNameTV, titleTV, subTitleTV, storyTV, noInternetTV;
    LinearLayout itemsLay;
    ProgressBar progress;
    Button closeBtn;

    /**
     * storyId, userID and evUserEventType are set once from the extras in onCreate. userName and
     * userFbId stay null until showStory fills them from the response.
     */
    String storyId, userID, evUserEventType, userName, userFbId;
    boolean fromHighlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_posted_view);

        Intent intent = getIntent();
        storyId = intent.getStringExtra("story_Id");
        userID = intent.getStringExtra("userID");
        evUserEventType = intent.getStringExtra("evUserEventType");
        // Defaults to false when the extra is absent, as on opens from the feed.
        fromHighlight = intent.getBooleanExtra("fromHighlight", false);
        Log.d(TAG, "story_Id: " + storyId + " userID: " + userID + " evUserEventType: " + evUserEventType + " fromHighlight: " + fromHighlight);

        userImg = (ImageView) findViewById(R.id.postedStoryUserImg);
        userNameTV = (TextView) findViewById(R.id.postedStoryUserNameTV);
        titleTV = (TextView) findViewById(R.id.postedStoryTitleTV);
        subTitleTV = (TextView) findViewById(R.id.postedStorySubTitleTV);
        storyTV = (TextView) findViewById(R.id.postedStoryTextTV);
        noInternetTV = (TextView) findViewById(R.id.postedStoryNoInternetTV);
        itemsLay = (LinearLayout) findViewById(R.id.postedStoryItemsLay);
        progress = (ProgressBar) findViewById(R.id.postedStoryProgress);
        closeBtn = (Button) findViewById(R.id.postedStoryCloseBtn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs once per creation; nothing on this screen retries a fetch that failed or was
        // skipped.
        storyFetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any detail request still queued under TAG, so its listeners are not meant to run
        // against this closed screen.
        AppController.getInstance().cancelPendingRequests(TAG);
    }

    private void storyFetch() {
        // When offline it returns before the progress bar is shown, leaving only the message on
        // screen.
        if (!CheckNetwork.isInternetAvailable(PostedStory.this)) {
            noInternetTV.setText("Check your internet connection and try again");
            noInternetTV.setVisibility(View.VISIBLE);
            return;
        }
        noInternetTV.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // storyId is appended exactly as received, so a missing extra produces "story_Id=null".
        // Example: story 42 with user 7 gives ".../api/v1/postStory/detail?story_Id=42&userID=7".
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/postStory/detail?story_Id=" + storyId;
        // userID is sent only when it is non-blank. An open from PostedHighlight carries none, so
        // only the story id goes to the server.
        if (userID != null && !userID.trim().isEmpty()) {
            url = url + "&userID=" + userID;
        }
        Log.d(TAG, "url: " + url);

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "story response: " + server_response);
                // A body that is not JSON and any exception thrown inside showStory both end in
                // the same toast. The finally block hides the progress bar on either path.
                try {
                    showStory(new JSONObject(server_response));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PostedStory.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                } finally {
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
                Toast.makeText(PostedStory.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * optString returns "" for a missing key and the text "null" for a JSON null. Both that and a
     * literal "null" string therefore become "", e.g. {"title":null} yields "".
     */
    private String text(JSONObject obj, String key) {
        String value = obj.optString(key, "");
        return value.equals("null") ? "" : value;
    }

    /**
     * Converts dp to pixels for the current display and truncates the result; on a screen with
     * density 2.0, dp(8) returns 16.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showStory(JSONObject obj) {
        userName = text(obj, "userName");
        userFbId = text(obj, "userFbId");
        // Opened right after posting, the story is the user's own.
        if (userFbId.isEmpty() && fromHighlight) {
            userFbId = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE)
                    .getString("user_ID", "123456789");
        }
        userNameTV.setText(userName);
        // Without an id the avatar keeps whatever the layout gives it.
        if (!userFbId.isEmpty()) {
            // Loads the square profile picture for userFbId at 200×200 and rounds it with
            // RoundImageTransform.
            String userImageURL = "http://graph.facebook.com/" + userFbId + "/picture?type=square&height=200&width=200";
            Glide.with(PostedStory.this).load(userImageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundImageTransform(PostedStory.this)).into(userImg);
        }

        titleTV.setText(text(obj, "title"));
        subTitleTV.setText(text(obj, "subTitle"));
        storyTV.setText(text(obj, "story"));

        // Clearing first means a repeated call never doubles the rows. Every image row comes
        // before every product row in this one container.
        itemsLay.removeAllViews();
        JSONArray images = obj.optJSONArray("images");
        // A missing array or an entry that is not an object is skipped without notice.
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                if (image != null) {
                    itemsLay.addView(imageRow(text(image, "image"), text(image, "subStory")));
                }
            }
        }
        JSONArray products = obj.optJSONArray("products");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.optJSONObject(i);
                if (product != null) {
                    itemsLay.addView(productRow(product));
                }
            }
        }
    }

    /**
     * Builds a vertical block with a full-width, 250dp-tall image cropped to fill it and the
     * caption underneath. An empty caption still adds an empty TextView.
     */
    private View imageRow(String imageUrl, String subStory) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dp(8), 0, dp(8));

        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(250)));
        Glide.with(this)
                .load(imageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        TextView text = new TextView(this);
        text.setText(subStory);
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Builds a horizontal row with a 96dp square thumbnail beside a text column of title,
     * description and an optional offer line. The final product object is captured for the click
     * handler.
     */
    private View productRow(final JSONObject product) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, dp(8));

        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.addView(img, new LinearLayout.LayoutParams(dp(96), dp(96)));
        Glide.with(this)
                .load(text(product, "storyProductUrl"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        LinearLayout textLay = new LinearLayout(this);
        textLay.setOrientation(LinearLayout.VERTICAL);
        textLay.setPadding(dp(8), 0, 0, 0);
        // A width of 0 with weight 1 lets the text column take all the width left after the
        // thumbnail and its padding.
        row.addView(textLay, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        TextView title = new TextView(this);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(text(product, "productTitle"));
        textLay.addView(title);

        TextView description = new TextView(this);
        description.setText(text(product, "description"));
        textLay.addView(description);

        String buyerDiscount = text(product, "buyerDiscount");
        // The offer line appears only when a discount is present; "10" shows "Buy @ 10% cashback".
        if (!buyerDiscount.isEmpty()) {
            TextView offer = new TextView(this);
            offer.setText("Buy @ " + buyerDiscount + "% cashback");
            textLay.addView(offer);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProduct(product);
            }
        });
        return row;
    }

    /**
     * A product with an offer made for the story opens as the feed's offer cards do, so a buy
     * through it credits the author; otherwise the plain product page opens.
     */
    private void openProduct(JSONObject product) {
        // pid is sent as productId on both paths. Whether offerCreateEventID is empty decides
        // which kind of DetailView opening is used.
        String pid = text(product, "pid");
        String offerEventId = text(product, "offerCreateEventID");
        Intent x = new Intent(PostedStory.this, DetailView.class);
        x.putExtra("productId", pid);
        if (!offerEventId.isEmpty()) {
            // Example: for event "ev9" the link is domain + "/public/referby/" + userFbId +
            // "?url=<current millis>-ev9". userFbId is the author's id, or after posting the
            // stored user_ID.
            String sharedLink = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + userFbId + "?url=" + System.currentTimeMillis() + "-" + offerEventId;
            x.putExtra("from", "socialCreateOffer");
            x.putExtra("eventId", offerEventId);
            x.putExtra("evType", "createOffer");
            // The value is read from the product under the key spelled "refererDiscount" and
            // passed on under "referrerDiscount".
            x.putExtra("referrerDiscount", text(product, "refererDiscount"));
            x.putExtra("buyerDiscount", text(product, "buyerDiscount"));
            x.putExtra("creatorName", userName);
            x.putExtra("sharedLink", sharedLink);
        } else {
            x.putExtra("from", "mall");
        }
        // Connectivity is checked only at tap time; the intent is built either way and dropped if
        // offline.
        if (CheckNetwork.isInternetAvailable(PostedStory.this)) {
            startActivity(x);
        } else {
            Toast.makeText(PostedStory.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }
}
