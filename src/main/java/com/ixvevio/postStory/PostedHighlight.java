/*
 * Shows a posted story's highlights as a swipeable pager and lets the user share the story's link.
 * onCreate reads the story's details from the launching intent and parses two JSON array strings
 * into one list, with image entries first and product entries after them. It then hands that list,
 * with the title, subtitle, story and posted event id, to ReviewAdapter. Each share action builds
 * the same link, shareURL followed by a hyphen and eventid, and sends it to Facebook through a
 * ShareDialog, or to Twitter or WhatsApp through a plain text send intent.
 */
package com.ixvevio.postStory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostedHighlight extends Activity {
    TextView subTitleTV, titleTV, productStoryTV, descriptionTV;
    String shareURL, onlyImg, onlyPrd, postedeventid, eventid, story, productTitle, title, subTitle, description;
    Button close;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    ViewPager vp;
    ImageView load;
    Animation rotate;
    /**
     * pos tracks the page the user last selected and starts at 0; px holds the gap between pages
     * in pixels, computed in onCreate.
     */
    int pos = 0, px;
    /**
     * Raw list of JSONObject entries shown by the pager, with image entries placed before product
     * entries.
     */
    List fullInfo;
    ReviewAdapter reviewAdapter;
    JSONObject onlyImgObj, onlyPrdObj;
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highlights_main);
        fullInfo = new ArrayList();
        fullInfo.clear();


        titleTV = (TextView) findViewById(R.id.title);
        subTitleTV = (TextView) findViewById(R.id.subtitle);

        shareURL = getIntent().getStringExtra("shareURL");
        onlyImg = getIntent().getStringExtra("onlyImg");
        onlyPrd = getIntent().getStringExtra("onlyPrd");
        postedeventid = getIntent().getStringExtra("postedeventid");
        eventid = getIntent().getStringExtra("eventid");
        story = getIntent().getStringExtra("story");
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("subTitle");


        Log.d(TAG, "57: prd:" + onlyPrd);
        Log.d(TAG, "57: img:" + onlyImg);

        // The product array is parsed inside the image try block, so if onlyImg is null or not a
        // valid JSON array, the product entries are skipped too. A bad onlyPrd string on its own
        // still keeps the image entries already added.
        try {
            JSONArray jsonArray = new JSONArray(onlyImg);
            for (int i = 0; i < jsonArray.length(); i++) {
                onlyImgObj = jsonArray.getJSONObject(i);
                fullInfo.add(onlyImgObj);
            }
            try {
                JSONArray jsonArray2 = new JSONArray(onlyPrd);
                for (int i = 0; i < jsonArray2.length(); i++) {
                    onlyPrdObj = jsonArray2.getJSONObject(i);
                    fullInfo.add(onlyPrdObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The registered callback only logs the outcome of a Facebook share and does not change
        // the screen.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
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
            public void onError(FacebookException error) {
                Log.d(TAG, "[fb success] onError");
            }
        });
        Log.d(TAG, "shreURL: " + shareURL);
        Log.d(TAG, "onlyImg: " + onlyImg);
        Log.d(TAG, "onlyPrd: " + onlyPrd);
        Log.d(TAG, "postedeventID: " + postedeventid);
        Log.d(TAG, "evntID: " + eventid);
        Log.d(TAG, "story: " + story);
        Log.d(TAG, "title: " + title);
        Log.d(TAG, "subTitle: " + subTitle);
        Log.d(TAG, "fullList: " + fullInfo);
        load = (ImageView) findViewById(R.id.loadIcon);
        close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        vp = (ViewPager) findViewById(R.id.view_pager);
        px = dpToPx(10);
        // The adapter is built while pos is still 0, and fullInfo.toString() passes the same
        // entries again as the list's text form, such as [{...}, {...}].
        reviewAdapter = new ReviewAdapter(PostedHighlight.this, pos, fullInfo, fullInfo.toString(),
                title, subTitle, story, postedeventid);
        vp.setPageMargin(px);
        vp.setFadingEdgeLength(30);
        vp.setAdapter(reviewAdapter);
        // Padding with clipToPadding turned off lets the edges of neighbouring pages show beside
        // the current one. The offscreen limit keeps up to five pages on each side built while the
        // user swipes.
        vp.setPadding(50, 10, 30, 10);
        vp.setClipToPadding(false);
        vp.setOffscreenPageLimit(5);
        vp.setPageMarginDrawable(R.color.transparent);
        reviewAdapter.notifyDataSetChanged();
        rotate = AnimationUtils.loadAnimation(PostedHighlight.this, R.anim.anim_rotate);
        load.startAnimation(rotate);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected position is recorded; the scroll callbacks are left empty.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (productTitle != null) {
            productStoryTV.setText(productTitle);
        }

        // A null or empty title or subtitle is shown as a single space.
        if (title != null && !title.isEmpty()) {
            titleTV.setText(title);
        } else {
            titleTV.setText(" ");
        }
        if (subTitle != null && !subTitle.isEmpty()) {
            subTitleTV.setText(subTitle);
        } else {
            subTitleTV.setText(" ");
        }

    }

    /**
     * Converts dp to pixels using the screen's horizontal dots per inch over the baseline of 160.
     * For example, with an xdpi of 320, dpToPx(10) returns Math.round(10 * 2.0) = 20.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * A tap on either the container or the icon of a share option leads to the same action; any
     * other view id does nothing.
     */
    public void shareClick(View view) {
        switch (view.getId()) {
            case R.id.fbLL:
                openFacebook();
                break;
            case R.id.fbIV:
                openFacebook();
                break;
            case R.id.twitterLL:
                openTwitter();
                break;
            case R.id.twitterIV:
                openTwitter();
                break;
            case R.id.whatsappLL:
                openWhatsapp();
                break;
            case R.id.whatsappIV:
                openWhatsapp();
                break;
            default:
                break;
        }

    }

    /**
     * Opens PostedStory for postedeventid, passing a single space as the event type and flagging
     * that it was opened from a highlight.
     */
    public void openStory() {
        Intent intent = new Intent(PostedHighlight.this, PostedStory.class);
        intent.putExtra("story_Id", postedeventid);
        intent.putExtra("evUserEventType", " ");
        intent.putExtra("fromHighlight", true);
        startActivity(intent);
    }

    /**
     * setPackage limits the send to WhatsApp, so when WhatsApp is not installed startActivity
     * throws and the catch shows a toast instead. With a shareURL of S and an eventid of 42, the
     * text becomes "Posted a Story S-42".
     */
    public void openWhatsapp() {
        try {
            String fbsharelink = shareURL + "-" + eventid;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Posted a Story " + fbsharelink);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(PostedHighlight.this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
        }
    }

    public void openFacebook() {
        try {
            Log.d(TAG, "===facebook===");
            // When the dialog cannot show link content, nothing happens and no message is shown;
            // only an exception raises the toast.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                Log.d(TAG, "Share url: " + shareURL + "-" + eventid);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareURL + "-" + eventid))
                        .build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            Toast.makeText(PostedHighlight.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
        }
    }

    public void openTwitter() {
        // Unlike the WhatsApp action, this one checks the installed apps before sending instead of
        // relying on a caught exception.
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, "#IxveVio #YourStoryYourAd " + shareURL + "-" + eventid);
        tweetIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        // Target the Twitter app directly if it is installed
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                // Setting the explicit class sends the tweet straight to that activity, so the app
                // chooser is skipped.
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
            Toast.makeText(this, "Twitter app isn't available", Toast.LENGTH_LONG).show();
        }


    }


}
