/*
 * Shows one restaurant's timeline in three swipeable pages: experiences, people and endorsements.
 * onCreate reads the restaurant's details from the launching intent into static fields and commits
 * the owner id and offer to the "timelineRestFbId" preferences, which RestaurantPeople reads when
 * it builds its view. It can also show a coupon dialog and sets up a button that opens the address
 * in Google Maps. When the page changes, requests queued under the tag of the page being left are
 * cancelled, the new page's load is started and the three headers are restyled. A back press
 * cancels the pending requests of all three fragments.
 */
package com.ixvevio.restaurant;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.SelfiePostEarn;

public class RestaurantOwnerTimeline extends AppCompatActivity{
    /**
     * Static, so these values are shared by every instance and outlive this one; each onCreate
     * overwrites them from the launching intent.
     */
    public static String restfbid;
    public static String restText;
    public static String restAddress;
    public static String restname;
    /**
     * True only while the endorse page is selected or its header has just been tapped; set by the
     * page listener and the header click handlers.
     */
    public Boolean isEndorse = false;
    String TAG = getClass().getSimpleName();
    /**
     * Index of the page selected last. It starts at the experience page, and the page listener
     * uses it to find which fragment's requests to cancel when the page changes.
     */
    int mLastFragment;
    /**
     * Page indices used as case labels in the page listener, so they must stay final compile-time
     * constants.
     */
    final int experiencePosition=0;
    final int peoplePosition=1;
    final int endorsePosition=2;
    RestaurantExperiences restexperiences;
    RestaurantPeople restpeople;
    RestaurantEndorse restEndorse;
    LinearLayout exprestLL,peoplerestLL,endorseLL;
    Button experienceIndicator,restpeopleIndicator,endorseIndicator;
    ImageButton locBtn;
    TextView ExpTv,peopleTV,EndorseTV,restNameTv;
    RestaurantMainAdapter adapter ;
    ViewPager viewPager;
    TextView restOfferTv;
    ImageView restIV,peopleIV,EndorseIV;
    public static String imageURL;
    ImageView userImg;
    public static String bodyImage;
    public static String couponCode;
    Boolean viaSocial;
    Boolean isRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restauranttimeline);
        mLastFragment = experiencePosition;
        Intent intent = getIntent();

        // When SelfiePostEarn.viapostearn is set, it is reset to false here so the flag does not
        // stay set for later launches. The same extras are read again just below either way.
        if (SelfiePostEarn.viapostearn) {
            restfbid = intent.getStringExtra("restfbid");
            restname = intent.getStringExtra("restname");
            restText = intent.getStringExtra("restoffer");
            restAddress = intent.getStringExtra("restAddress");
            SelfiePostEarn.viapostearn = false;
        }
        restfbid = intent.getStringExtra("restfbid");
        restname = intent.getStringExtra("restname");
        restText = intent.getStringExtra("restoffer");
        restAddress = intent.getStringExtra("restAddress");
        // Defaults to false when the extra is absent. A false value lets the address stand in for
        // a missing offer further down.
        isRegistered =  intent.getBooleanExtra("isregistered",false);

        // restAddress must be present in the intent, or this call throws. Only double underscores
        // are replaced here: "12__Main_St" becomes "12 Main_St". Single ones stay until the map
        // button replaces them.
        restAddress = restAddress.replaceAll("__"," ");
        bodyImage = intent.getStringExtra("bodyImage");
        viaSocial = intent.getBooleanExtra("viaSocial",false);
        couponCode = intent.getStringExtra("couponCode");
        imageURL = intent.getStringExtra("restImageUrl");
        Log.d(TAG, "imgURL: " + imageURL);

//      set toolbar
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.customrestaurant_actionbar, null);
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }



        // The three fragments are created once and handed to the adapter. The activity keeps these
        // references to call their load methods, reset loadingNext and read their tags for
        // cancelling requests.
        restexperiences = new RestaurantExperiences();
        restpeople = new RestaurantPeople();
        restEndorse = new RestaurantEndorse();


        // Shown only when the intent sets viaSocial. The dialog displays couponCode and loads
        // bodyImage with Glide, and Glide caches it on disk.
        if(viaSocial){
                viaSocial = false;
                final Dialog socialDialog = new Dialog(this);
                socialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                socialDialog.setContentView(R.layout.dialog_restaurant_image);
                // A transparent window background lets only the dialog layout's own drawing show.
                // The attributes below make it full width, as tall as its content, and centred
                // vertically.
                socialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                socialDialog.setCancelable(true);
                Window window = socialDialog.getWindow();
                WindowManager.LayoutParams wlp = socialDialog.getWindow().getAttributes();
                wlp.width  = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
                wlp.gravity = Gravity.CENTER_VERTICAL;
                window.setAttributes(wlp);
                socialDialog.show();

                Button close = (Button) socialDialog.findViewById(R.id.close);
                ImageView restImg = (ImageView) socialDialog.findViewById(R.id.restImg);
                TextView couponCodeTV = (TextView) socialDialog.findViewById(R.id.couponCode);
                couponCodeTV.setText(couponCode);
                Glide.with(this)
                        .load(bodyImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(restImg);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        socialDialog.dismiss();
                    }
                });

            }

        restNameTv = (TextView) findViewById(R.id.restnametv);
        experienceIndicator = (Button)findViewById(R.id.experienceBtn);
        restpeopleIndicator = (Button)findViewById(R.id.peopleBtn);
        endorseIndicator = (Button)findViewById(R.id.endorseBtn);

        exprestLL = (LinearLayout)findViewById(R.id.exprest);
        peoplerestLL = (LinearLayout)findViewById(R.id.peoplerest);
        endorseLL = (LinearLayout)findViewById(R.id.endrose);

        ExpTv =(TextView)findViewById(R.id.ExpTV);
        peopleTV =(TextView)findViewById(R.id.peopleTV);
        EndorseTV =(TextView)findViewById(R.id.EndorseTV);

        restIV =(ImageView)findViewById(R.id.restIV);
        peopleIV =(ImageView)findViewById(R.id.peopleIV);
        EndorseIV =(ImageView)findViewById(R.id.EndorseIV);

        restNameTv.setText(restname);
        restNameTv.setVisibility(View.VISIBLE);

        // Mode 0 is MODE_PRIVATE. commit writes the values synchronously, before the pager adapter
        // is attached, so the fragments read this restaurant's id when their views are built.
        SharedPreferences restownertimeline = getSharedPreferences("timelineRestFbId", 0);
        SharedPreferences.Editor editor1 = restownertimeline.edit();
        editor1.putString("restFbId", restfbid);
        editor1.putString("restOffer",restText);
        editor1.commit();

        restOfferTv = (TextView)findViewById(R.id.restOffer);
        userImg = (ImageView)findViewById(R.id.userimg);
        locBtn = (ImageButton) findViewById(R.id.restLocationBtn);

        Log.d(TAG,"offertext: "+restText);

        // The address stands in for the offer only when the offer is missing, the text "null" or
        // empty, and the restaurant is not registered. Example: no restoffer extra with
        // isregistered false shows the address.
        if((restText == null || restText.equals("null") || restText.equals("")) && !isRegistered) {
            restOfferTv.setText(restAddress);
        } else {
            restOfferTv.setText(restText);
            Log.d(TAG,"url: "+imageURL);
        }

        restOfferTv.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImg);
        viewPager = (ViewPager) findViewById(R.id.viewPagerrest) ;
        adapter = new RestaurantMainAdapter(getSupportFragmentManager(),restEndorse,restexperiences,restpeople);
        viewPager.setAdapter(adapter);
        // Selecting the first page on a fresh adapter does not fire onPageSelected, so the
        // experience tab is never styled by the listener at start, and the people and endorse
        // loads only run once their tab is selected.
        viewPager.setCurrentItem(experiencePosition, true);
        // With three pages, this keeps all fragments alive, so their views and loaded lists
        // survive switching between pages.
        viewPager.setOffscreenPageLimit(3);
        locBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Works on local copies, so the static restAddress and restname keep their
              // underscores.
              String addr = restAddress;
              String restName = restname;
              Log.d(TAG,"restname: "+restName);
              Log.d(TAG,"restaddr: "+addr);
              // The whole name and address are URI encoded into the geo query.
              // Underscores become spaces, so "Cafe_One" becomes "Cafe One". Characters such as
              // '&' or '#' are encoded so they stay part of the query.
              addr =  addr.replaceAll("_"," ");
              restName = restName.replaceAll("_"," ");
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(restName+", "+addr));
                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");
                // Attempt to start an activity that can handle the Intent
                v.getContext().startActivity(mapIntent);
            }
        });

        // When the page changes, requests tagged by the page being left are cancelled first. Then
        // the new page is loaded and styled. Example: going from people (1) to endorse (2) cancels
        // restpeople's requests, sets isEndorse to true and calls loadEndorse.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
            public void onPageSelected(int position){
                Log.d(TAG," position: "+position);
                if(mLastFragment != -1) {
                    Log.d(TAG, "Last Page Visited: " + mLastFragment);
                    switch (mLastFragment) {

                        case experiencePosition:
                            AppController.getInstance().cancelPendingRequests(restexperiences.getTag());
                            break;
                        case peoplePosition:
                            AppController.getInstance().cancelPendingRequests(restpeople.getTag());
                            break;
                        case endorsePosition:
                            AppController.getInstance().cancelPendingRequests(restEndorse.getTag());
                            break;
                    }
                }
                if (position == experiencePosition){
                    isEndorse = false;
                    // A next page cancelled when the page was left never answers.
                    restexperiences.loadingNext = false;
                    experienceActive();
                }

                else if(position == peoplePosition) {
                    isEndorse = false;
                    // This reset has the same reason as on the experience page. loadPeople fetches
                    // only while its list is empty, so returning to a page that is already filled
                    // does not fetch it again.
                    restpeople.loadingNext = false;
                    restpeople.loadPeople();
                    peopleActive();
                }

                else {
                    isEndorse = true;
                    restEndorse.loadEndorse();
                    endorseActive();
                }

                // Recorded so the next page change cancels this page's requests.
                mLastFragment = position;

            }

            public void onPageScrollStateChanged(int state){}
        });

        // The header is styled at once, and then the page is changed. If the page really changes,
        // onPageSelected repeats the styling and runs the load. Tapping the current page's header
        // does not call it.
        exprestLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                experienceActive();
                isEndorse = false;
                viewPager.setCurrentItem(experiencePosition);
            }
        });

        peoplerestLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleActive();
                isEndorse = false;
                viewPager.setCurrentItem(peoplePosition);
            }
        });

        endorseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endorseActive();
                isEndorse = true;
                viewPager.setCurrentItem(endorsePosition);
            }
        });
    }

    /**
     * The selected header gets a dark background, muted text and a pink indicator, and the other
     * two get grey backgrounds and white text. Each of the three styling methods sets every header
     * view and icon, so the result does not depend on the previous state. Keep the three in step
     * when changing colours.
     */
    public void experienceActive() {
        exprestLL.setBackgroundColor(Color.parseColor("#222222"));
        ExpTv.setTextColor(Color.parseColor("#a29caa"));
        experienceIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        peoplerestLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        restpeopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        endorseLL.setBackgroundColor(Color.parseColor("#FF525252"));
        EndorseTV.setTextColor(Color.parseColor("#FFFFFF"));
        endorseIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        restIV.setBackgroundResource(R.drawable.spoonnfork);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        EndorseIV.setBackgroundResource(R.drawable.spoonnfork_white);
    }

    /**
     * This follows the same pattern as experienceActive, with the endorse header highlighted and
     * its icon switched to the dark spoon and fork.
     */
    public void endorseActive() {
        exprestLL.setBackgroundColor(Color.parseColor("#FF525252"));
        ExpTv.setTextColor(Color.parseColor("#FFFFFF"));
        experienceIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        endorseLL.setBackgroundColor(Color.parseColor("#222222"));
        EndorseTV.setTextColor(Color.parseColor("#a29caa"));
        endorseIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        peoplerestLL.setBackgroundColor(Color.parseColor( "#FF525252"));
        peopleTV.setTextColor(Color.parseColor( "#FFFFFF"));
        restpeopleIndicator.setBackgroundColor(Color.parseColor( "#FF525252"));

        restIV.setBackgroundResource(R.drawable.spoonnfork_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        EndorseIV.setBackgroundResource(R.drawable.spoonnfork);
    }

    /**
     * This follows the same pattern, with the people header highlighted and people_dark as its
     * icon.
     */
    public void peopleActive() {
        exprestLL.setBackgroundColor(Color.parseColor("#FF525252"));
        ExpTv.setTextColor(Color.parseColor("#FFFFFF"));
        experienceIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        peoplerestLL.setBackgroundColor(Color.parseColor("#222222"));
        peopleTV.setTextColor(Color.parseColor("#a29caa"));
        restpeopleIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        endorseLL.setBackgroundColor(Color.parseColor("#FF525252"));
        EndorseTV.setTextColor(Color.parseColor("#FFFFFF"));
        endorseIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        restIV.setBackgroundResource(R.drawable.spoonnfork_white);
        peopleIV.setBackgroundResource(R.drawable.people_dark);
        EndorseIV.setBackgroundResource(R.drawable.spoonnfork_white);
    }


    /**
     * super.onBackPressed finishes the activity first, and then requests still queued under the
     * fragments' tags are cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG,"Back Pressed");
        CancelAllTaggedRequests();
    }

    /**
     * Fragments whose tag is null are skipped. Requests queued under a tag are cancelled through
     * AppController's request queue.
     */
    public void CancelAllTaggedRequests() {
        Log.d(TAG,"CancelAllTaggedRequests()");
        if(restexperiences.getTag() != null)
            AppController.getInstance().cancelPendingRequests(restexperiences.getTag());

        if(restpeople.getTag() != null)
            AppController.getInstance().cancelPendingRequests(restpeople.getTag());

        if(restEndorse.getTag() != null)
            AppController.getInstance().cancelPendingRequests(restEndorse.getTag());

    }
}
