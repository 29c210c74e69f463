/*
 * Hosts the trending screen: a ViewPager of places, product and people pages, a row of three tab
 * headers, and a custom action bar with a highlights button. onCreate builds the pages, hands them
 * to MainAdapterTrending and wires the tabs to the pager. A tab tap restyles the headers and moves
 * the pager. The pager's page-change listener then cancels requests tagged by the page just left,
 * loads the product or people page when it becomes current, and restyles again. mLastFragment
 * carries the previous page between those callbacks, and leaving by back cancels the requests of
 * all three pages.
 */
package com.ixvevio.trendingFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.highlight.MainHighlight;

public class MainFragmentTrending extends AppCompatActivity {

    String TAG = getClass().getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity and is overwritten by each
     * onCreate.
     */
    public static ViewPager viewPager;
    TextView noInternetTV;

    MainAdapterTrending adapterTrending;
    Places places;
    Product product;
    People people;

    Button peopleIndicator;
    Button productIndicator;
    Button placesIndicator;

    Button highlights;

    TextView peopleTV;
    TextView productTV;
    TextView placesTV;

    LinearLayout peopleLL;
    LinearLayout productLL;
    LinearLayout placesLL;

    ImageView peopleIV;
    ImageView productIV;
    ImageView placesIV;

    /**
     * Page indices that must match the order in which MainAdapterTrending returns fragments; being
     * final constants is what lets them serve as case labels in onPageSelected.
     */
    final int placesPosition = 0;
    final int productPosition = 1;
    final int peoplePosition = 2;
    /**
     * Index of the page shown before the current one, used to cancel that page's requests. It
     * starts at places, the first page shown; a value of -1 would skip the cancel.
     */
    int mLastFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentt_main_trending);

        mLastFragment = placesPosition;

        noInternetTV = (TextView)findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);

        Log.d(TAG,"onCreate()");
        // Action bar setup is guarded so that a failure, such as getSupportActionBar() returning
        // null under a theme without an action bar, is only printed and the pager below is still
        // built.
        try {

            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            // Zeroing the Toolbar's content insets lets the custom view span the full bar width
            // instead of starting after the default inset.
            Toolbar parent =(Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0,0);

            LinearLayout ll = (LinearLayout)mCustomView.findViewById(R.id.trendLL);
            TextView titleTV = (TextView)mCustomView.findViewById(R.id.actionbarTV);
            titleTV.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);

            highlights = (Button)mCustomView.findViewById(R.id.publicFeed);
            highlights.setBackgroundResource(R.drawable.highlights);
            highlights.setVisibility(View.VISIBLE);
            highlights.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Connectivity is checked on each tap; with no network the activity stays put
                    // and shows noInternetTV instead.
                    if (CheckNetwork.isInternetAvailable(MainFragmentTrending.this)) {
                        noInternetTV.setVisibility(View.GONE);
                        Intent intent = new Intent(MainFragmentTrending.this, MainHighlight.class);
                        startActivity(intent);
                    } else {
                        noInternetTV.setVisibility(View.VISIBLE);
                    }

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        // Fresh instances are handed to the adapter. After the activity is recreated the
        // FragmentManager may hold restored fragments instead, which is why onPageSelected asks
        // the adapter for the live instances.
        places = new Places();
        product = new Product();
        people = new People();

        peopleTV = (TextView) findViewById(R.id.trendPeopleTV);
        productTV = (TextView) findViewById(R.id.trentProductTV);
        placesTV = (TextView) findViewById(R.id.trendPlaceTV);

        peopleIV = (ImageView) findViewById(R.id.trendPeopleIV);
        productIV = (ImageView) findViewById(R.id.trendProductIV);
        placesIV = (ImageView) findViewById(R.id.trendPlacesIV);

        peopleIndicator = (Button) findViewById(R.id.trendPeopleIndicator);
        productIndicator = (Button) findViewById(R.id.trendProductIndicator);
        placesIndicator = (Button) findViewById(R.id.trendPlacesIndicator);

        peopleLL = (LinearLayout) findViewById(R.id.peopleLL);
        productLL = (LinearLayout) findViewById(R.id.productLL);
        placesLL = (LinearLayout) findViewById(R.id.placesLL);

        viewPager = (ViewPager) findViewById(R.id.viewPagerTrending);
        adapterTrending = new MainAdapterTrending(getSupportFragmentManager(), places, product, people);
        viewPager.setAdapter(adapterTrending);
        viewPager.setCurrentItem(placesPosition,true);
        // With only three pages, a limit of 3 keeps every page's fragment and view alive, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

            // Tab taps restyle the headers at once and then move the pager; the page-change
            // listener below restyles and loads when the page actually changes.
            peopleLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                peopleActive();
                viewPager.setCurrentItem(peoplePosition);
            }
        });


        productLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                productActive();
                viewPager.setCurrentItem(productPosition);
            }
        });

        placesLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                placeActive();
                viewPager.setCurrentItem(placesPosition);
            }
        });

         viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment the FragmentManager already holds for each
                // position, so these fields point at the pages actually shown, not only at the
                // ones made in onCreate.
                places = (Places) adapterTrending.instantiateItem(viewPager, placesPosition);
                product = (Product) adapterTrending.instantiateItem(viewPager, productPosition);
                people = (People) adapterTrending.instantiateItem(viewPager, peoplePosition);
                // stop the requests of the page that was just left
                if(mLastFragment != -1){
                    Log.d(TAG, "Last Page Visited: " + mLastFragment);
                    switch(mLastFragment){
                        case placesPosition: AppController.getInstance().cancelPendingRequests(places.getTag());
                            break;
                        case productPosition : AppController.getInstance().cancelPendingRequests(product.getTag());
                            break;
                        case peoplePosition : AppController.getInstance().cancelPendingRequests(people.getTag());
                            break;
                    }
                }


                // Going from product (1) to people (2) cancels requests tagged with product's tag,
                // calls people.LoadPeople(), restyles the people tab and stores 2. Selecting
                // places only restyles its tab; no load call is made for it here.
                if(position == placesPosition) {   //place
                    placeActive();
                } else if(position == productPosition) {   // Product
                    product.LoadProduct();
                    productActive();
                } else if(position == peoplePosition) {   //people
                    people.LoadPeople();
                    peopleActive();
                }
                // Stored last so that the next selection cancels this page's requests.
                mLastFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Each of the three styling methods gives the chosen tab the selected background, text and
     * indicator colors and its "_dark" icon. The other two tabs get the shared unselected colors
     * and "_white" icons. A new tab would need a line in all three methods.
     */
    public void placeActive(){

        placesLL.setBackgroundColor(Color.parseColor("#222222"));
        placesTV.setTextColor(Color.parseColor("#a29caa"));
        placesIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        productLL.setBackgroundColor(Color.parseColor("#FF525252"));
        productTV.setTextColor(Color.parseColor("#FFFFFF"));
        productIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placesIV.setBackgroundResource(R.drawable.geofence_dark);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        productIV.setBackgroundResource(R.drawable.product_white);

    }

    public void productActive(){

        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTV.setTextColor(Color.parseColor("#FFFFFF"));
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        productLL.setBackgroundColor(Color.parseColor("#222222"));
        productTV.setTextColor(Color.parseColor("#a29caa"));
        productIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        peopleLL.setBackgroundColor(Color.parseColor("#FF525252"));
        peopleTV.setTextColor(Color.parseColor("#FFFFFF"));
        peopleIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placesIV.setBackgroundResource(R.drawable.geofence_white);
        peopleIV.setBackgroundResource(R.drawable.people_white);
        productIV.setBackgroundResource(R.drawable.product_dark);

    }
    public void peopleActive(){

        placesLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTV.setTextColor(Color.parseColor("#FFFFFF"));
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        productLL.setBackgroundColor(Color.parseColor("#FF525252"));
        productTV.setTextColor(Color.parseColor("#FFFFFF"));
        productIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        peopleLL.setBackgroundColor(Color.parseColor("#222222"));
        peopleTV.setTextColor(Color.parseColor("#a29caa"));
        peopleIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        placesIV.setBackgroundResource(R.drawable.geofence_white);
        peopleIV.setBackgroundResource(R.drawable.people_dark);
        productIV.setBackgroundResource(R.drawable.product_white);

    }

    /**
     * super.onBackPressed() finishes the activity, but the cancel below still runs in this call
     * and stops the requests of all three pages, not only the current one.
     */
    public void onBackPressed(){
        super.onBackPressed();
        Log.d(TAG, "Back Pressed");
        CancelAllTaggedRequests();
    }

    /**
     * Uses whichever instances the fields hold, either those from onCreate or those from the
     * latest onPageSelected, and skips any page whose tag is null.
     */
    public void CancelAllTaggedRequests(){
        Log.d(TAG,"CancelAllTaggedRequests()");
        if(places.getTag()!= null)
        AppController.getInstance().cancelPendingRequests(places.getTag());
        if(product.getTag()!=null)
        AppController.getInstance().cancelPendingRequests(product.getTag());
        if(people.getTag()!=null)
        AppController.getInstance().cancelPendingRequests(people.getTag());
    }



}
