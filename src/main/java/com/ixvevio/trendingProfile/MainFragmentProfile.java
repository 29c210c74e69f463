/*
 * Shows a user's profile: the "from" extra picks whether the header comes from intent extras
 * (people search) or from a server fetch through UserInfo. After that, buttons send friend,
 * unfriend and follow requests, or open the friends list, a chat and a picture viewer. A two-page
 * ViewPager (Product, Places) sits under a tab strip that productActive and placeActive restyle.
 * Page changes and the back key cancel pending tagged requests. The fields userEmail, url,
 * jsonObject and status are shared by every handler and request, and mDestroyed stops UserInfo
 * responses from touching views after onDestroy.
 */
package com.ixvevio.trendingProfile;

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
import com.ixvevio.PicViewer;
import com.ixvevio.R;
import com.ixvevio.UserFriends;
import com.ixvevio.friends.Chats;
import com.ixvevio.request.IxveVioRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the profile header, the action buttons and the Product/Places pager; all of its
 * state lives in package-visible fields that the anonymous listeners below read and overwrite.
 */
@SuppressWarnings("ALL")
    public class MainFragmentProfile extends AppCompatActivity {


    /**
     * Facebook Graph picture URL built from userEmail; it is rebuilt whenever userEmail is known.
     */
    String imageURL;
    LinearLayout productLL, placeLL;
    ImageView userimg,productIV,placesIV;
    TextView tv,productTV,placesTV;
    Button productIndicator,placesIndicator;
    /**
     * Index of the page selected most recently; it starts at productPosition and is updated at the
     * end of every onPageSelected.
     */
    int mLastFragment;
    ViewPager viewPager;
    /**
     * userEmail is the identifier put into every request URL and passed to the friends list and
     * pager; depending on the source it holds an email, a Facebook id or a store id.
     */
    String userEmail,userName,virtualid,status;
    /**
     * Shared request URL; each click handler and onCreate branch assigns it just before passing it
     * to a request method.
     */
    String url;
    JSONObject jsonObject;
    /**
     * The is* flags hold text such as "true" or "false" and are read with Boolean.valueOf, so null
     * or any other text counts as false.
     */
    String friendsCount,followingCount,followerCount,isFrnd,isFollowg,isSelf,friendId,from;
    TextView friendsCountTV, followingCountTV, followerCountTV;
    Button addFrndBtn,followBtn,messageBtn;
    RelativeLayout usrLst,friendsRL,followingRL,followerRL;
    MainAdapterProfile adapterProfile;

    /**
     * Initial page instances handed to the adapter; onPageSelected replaces both with whatever the
     * adapter returns.
     */
    Product product;
    Places places;
    /**
     * Page indices; being final with constant initializers lets them serve as case labels in
     * onPageSelected.
     */
    final int productPosition = 0;
    final int placesPosition = 1;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set in onDestroy and checked first in the UserInfo response listener.
     */
    private boolean mDestroyed = false;

    /**
     * Sets up the action bar title, binds views, fills the header for the given source, installs
     * all click handlers and then builds the pager; the pager is created last, so the tab
     * listeners reference viewPager only when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentt_main_profile);

        Log.d(TAG, "onCreate()");
        mLastFragment = productPosition;

        // Any failure while configuring the custom action bar is printed and setup continues with
        // the rest of onCreate.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0,0);
            tv = (TextView) mCustomView.findViewById(R.id.userName);
            tv.setVisibility(View.VISIBLE);
            tv.setText("Profile");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Created before the adapter because MainAdapterProfile receives both instances in its
        // constructor.
        product = new Product();
        places = new Places();

        usrLst = (RelativeLayout) findViewById(R.id.usrLst);
        friendsCountTV = (TextView) findViewById(R.id.friendscount);
        followingCountTV = (TextView) findViewById(R.id.followingcount);
        followerCountTV = (TextView) findViewById(R.id.followercount);
        placesTV = (TextView) findViewById(R.id.trendPlaceTV);
        productTV = (TextView) findViewById(R.id.trentProductTV);
        productLL = (LinearLayout) findViewById(R.id.productLL);
        placeLL = (LinearLayout) findViewById(R.id.placesLL);
        userimg = (ImageView) findViewById(R.id.userimg);
        placesIV = (ImageView) findViewById(R.id.trendPlacesIV);
        productIV = (ImageView) findViewById(R.id.trendProductIV);
        addFrndBtn = (Button) findViewById(R.id.addFrndBtn);
        messageBtn = (Button) findViewById(R.id.messageBtn);
        followBtn = (Button) findViewById(R.id.followBtn);
        placesIndicator = (Button) findViewById(R.id.trendPlacesIndicator);
        productIndicator = (Button) findViewById(R.id.trendProductIndicator);
        friendsRL= (RelativeLayout) findViewById(R.id.friendRL);
        followerRL= (RelativeLayout) findViewById(R.id.followerRL);
        followingRL= (RelativeLayout) findViewById(R.id.followingRL);

        final Intent intent = getIntent();

        // "from" is matched with contains() in separate if statements, not else-if, so each
        // substring test is checked on its own.
        from = intent.getStringExtra("from");

        Log.d(TAG,"from where?? : "+from);

        if(from.contains("fromProfile")){                    //my profile
            Log.d(TAG, "from Profile");

            // This URL carries no id parameter, unlike the one built for the other sources further
            // down.
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/user/detail";
            UserInfo(url);

        }
        // The people-search branch makes no network call; every header value comes from intent
        // extras.
        if(from.contains("peoplesearch"))                            //from People Search
        {
            Log.d(TAG, "from peopleSearch");

            virtualid = intent.getStringExtra("virtualid");
            userEmail= intent.getStringExtra("userEmail");
            userName = intent.getStringExtra("userName");
            friendsCount= intent.getStringExtra("friendsCount");
            followingCount= intent.getStringExtra("followingCount");
            followerCount= intent.getStringExtra("followerCount");
            friendId = intent.getStringExtra("friendId");
            Log.d(TAG, "132 friendId: " + friendId);

            tv.setText(userName);
            // Each flag is overwritten only when its extra is present, otherwise the field keeps
            // its previous value (null on first creation).
            if (intent.getStringExtra("isFriend")!=null)
                isFrnd = intent.getStringExtra("isFriend");
            if (intent.getStringExtra("isFollowing")!=null)
                isFollowg = intent.getStringExtra("isFollowing");
            Log.d(TAG,"[mainfragment] self:"+intent.getStringExtra("isSelf"));
            if (intent.getStringExtra("isSelf")!=null)
                isSelf = intent.getStringExtra("isSelf");
            imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";

            friendsCountTV.setText(friendsCount);
            followingCountTV.setText(followingCount);
            followerCountTV.setText(followerCount);

            Glide.with(this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userimg);

            // Boolean.valueOf is true only for "true" in any letter case, so for example "TRUE"
            // hides all three action buttons and "yes" leaves them shown.
            if((isSelf!=null && !isSelf.equals("")) && (Boolean.valueOf(isSelf))) {
                addFrndBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.GONE);
                messageBtn.setVisibility(View.GONE);
            }
            // isFrnd "true" gives the "Un Friend" label plus a visible message button; anything
            // else gives "Add Friend" and hides messaging.
            if(Boolean.valueOf(isFrnd))
            {
                addFrndBtn.setText("Un Friend");
                messageBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                addFrndBtn.setText("Add Friend");
                messageBtn.setVisibility(View.GONE);
            }

            // Once following, the follow button is disabled, so the follow request can only be
            // sent from the "Follow" state.
            if (Boolean.valueOf(isFollowg)) {
                followBtn.setText("Following");
                followBtn.setClickable(false);
                followBtn.setEnabled(false);
            } else {
                followBtn.setText("Follow");
            }

        }

        // These five sources only differ in which extra supplies the id; all of them then fetch
        // the profile from the server by that id.
        if(from.contains("wishList") || from.contains("restaurant")|| from.contains("friendsPage") || from.contains("social") ||from.contains("detailview"))
        {
            if(from.contains("wishList")) {
                userEmail = intent.getStringExtra("urlwish");
                Log.d(TAG, "[via wishlist] url" + virtualid);
                // the id is the last path segment of the wishlist url
                String storeId = userEmail.substring(userEmail.lastIndexOf("/") + 1, userEmail.length());
                // For example a "urlwish" value ending in "/store/42" leaves userEmail as "42".
                userEmail = storeId;
                Log.d(TAG, "[via wishlist] storeid" + storeId);
            }
            else if(from.contains("restaurant")) {
                userEmail = intent.getStringExtra("userfbid");
                Log.d(TAG, "[not via wishlist] email: " + userEmail);
            }
            else if(from.contains("friendsPage") || from.contains("social") || from.contains("detailview")) {
                userEmail = intent.getStringExtra("userfbid");
                Log.d(TAG, "[via frndPage/social] email: " + userEmail);
            }

            // The id and the source name are concatenated into the query string as they are,
            // without URL encoding.
            url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/userFriend/detail?id=" + userEmail+"&from="+from;

            UserInfo(url);
        }

        // Tapping the friend count opens the same UserFriends screen as friendsRL below, keyed by
        // the current userEmail.
        friendsCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainFragmentProfile.this, UserFriends.class);
                intent.putExtra("userEmail",userEmail);
                startActivity(intent);
            }
        });

        // The tab strip is restyled right away; setCurrentItem then fires onPageSelected, which
        // applies the same styling again and handles request cancelling.
        placeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeActive();
                viewPager.setCurrentItem(placesPosition);
            }
        });

        productLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productActive();
                viewPager.setCurrentItem(productPosition);
            }
        });


        // The button label decides the action: "Add Friend" becomes "Friend Request Sent" and
        // calls the add endpoint, "Un Friend" becomes "Un Friended" and calls the unfriend
        // endpoint. The button is disabled before the request and nothing shown here enables it
        // again.
        addFrndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addfrnd = addFrndBtn.getText().toString();
                addFrndBtn.setClickable(false);
                addFrndBtn.setEnabled(false);

                if(addfrnd.trim().equals("Add Friend")){
                    addFrndBtn.setText("Friend Request Sent");
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) +
                                    "/api/v1/friend/add?friendemail=" + userEmail;
                }
                else if (addfrnd.trim().equals("Un Friend")){
                    addFrndBtn.setText("Un Friended");

                    url = AppController.getInstance().getString(R.string.ixvevio_domain) +
                                    "/api/v1/unFriend?frndId=" + userEmail;
                }
                AddFriend(url);
            }
        });

        // The chat screen is keyed by friendId, which comes from the intent or from the "userId"
        // field of the UserInfo response.
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainFragmentProfile.this, Chats.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("friendName", userName);
                startActivity(intent);
            }
        });
        // The button switches to "Following" and is disabled before the server answers, whatever
        // the later status turns out to be.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followBtn.setText("Following");
                followBtn.setClickable(false);
                followBtn.setEnabled(false);

                url = AppController.getInstance().getString(R.string.ixvevio_domain) +
                                "/api/v1/follow?owneremail=" + userEmail;
                Follow(url);
            }
        });

        // The picture URL is rebuilt from the userEmail current at click time, so it follows any
        // update made by UserInfo.
        userimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainFragmentProfile.this, PicViewer.class);
                String usrImgUrl= "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
                i.putExtra("imgUrl", usrImgUrl);
                startActivity(i);

            }
        });

        // The bundle takes the userEmail reference current at this point in onCreate. Reassigning
        // the field later, for example in a UserInfo response, does not change the string already
        // stored in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("userEmail",userEmail);
        viewPager = (ViewPager) findViewById(R.id.viewPagerProfile);
        adapterProfile = new MainAdapterProfile( getSupportFragmentManager(),bundle,product,places);
        viewPager.setAdapter(adapterProfile);
        // An offscreen limit of 2 covers both pages, so the unselected page stays alive while the
        // other one is shown.
        viewPager.setCurrentItem(productPosition, true);
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both page references are re-read from the adapter on every selection, so the
                // cancel and load calls below act on the objects the adapter returns.
                product = (Product) adapterProfile.instantiateItem(viewPager, productPosition);
                places = (Places) adapterProfile.instantiateItem(viewPager, placesPosition);


                if (mLastFragment != -1) {

                    Log.d(TAG, "Last Page Visited: " + mLastFragment);

                    // When the last page was the product page, the places page's tagged requests
                    // are cancelled; when it was the places page, the product page's are
                    // cancelled.
                    switch (mLastFragment) {
                        case productPosition:
                            AppController.getInstance().cancelPendingRequests(places.getTag());
                            break;
                        case placesPosition:
                            AppController.getInstance().cancelPendingRequests(product.getTag());
                            break;
                    }
                }

                if (position == productPosition) {
                    productActive();
                } else if (position == placesPosition) {
                    placeActive();
                    // Places content is loaded each time its page is selected; the product page is
                    // only restyled.
                    places.placesLoad();
                }

                // Recorded after the switch so that the next selection sees the page being left
                // now.
                mLastFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Same destination as tapping the friend count.
        friendsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainFragmentProfile.this, UserFriends.class);
                intent.putExtra("userEmail",userEmail);
                startActivity(intent);
            }
        });


    }



    /**
     * Marks the product tab as active: the active tab gets a #222222 background, #a29caa text, a
     * #f2b9d4 indicator and the dark icon, and the other tab gets grey #FF525252 with white text
     * and the white icon.
     */
    public void productActive()
    {
        placeLL.setBackgroundColor(Color.parseColor("#FF525252"));
        placesTV.setTextColor(Color.parseColor("#FFFFFF"));
        placesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        productLL.setBackgroundColor(Color.parseColor("#222222"));
        productTV.setTextColor(Color.parseColor("#a29caa"));
        productIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        placesIV.setBackgroundResource(R.drawable.geofence_white);
        productIV.setBackgroundResource(R.drawable.product_dark);

    }

    /**
     * Mirror of productActive with the two tabs' roles swapped.
     */
    public void placeActive()
    {
        placeLL.setBackgroundColor(Color.parseColor("#222222"));
        placesTV.setTextColor(Color.parseColor("#a29caa"));
        placesIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        productLL.setBackgroundColor(Color.parseColor("#FF525252"));
        productTV.setTextColor(Color.parseColor("#FFFFFF"));
        productIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        placesIV.setBackgroundResource(R.drawable.geofence_dark);
        productIV.setBackgroundResource(R.drawable.product_white);

    }



    /**
     * Sends a GET for profile details, fills the shared fields and button states from the JSON,
     * then updates the title, counts and picture. Errors are only logged, so on failure the header
     * keeps whatever it showed before.
     */
    public void UserInfo(String url)
    {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        // Responses that arrive after onDestroy are dropped before any view is
                        // touched.
                        if (mDestroyed)
                            return;
                        try {
                            Log.d(TAG, "[UserInfo()] onResponse: " + server_response);

                            jsonObject = new JSONObject(server_response);

                            // org.json getString throws JSONException for a missing key, so a
                            // missing field jumps straight to the catch and skips every step after
                            // it in this block.
                            userName = jsonObject.getString("username");
                            userEmail = jsonObject.getString("email");
                            friendsCount =  jsonObject.getString("numOfFriends");
                            followingCount = jsonObject.getString("numOfFollowing");
                            followerCount = jsonObject.getString("numOfFollowers");
                            friendId = jsonObject.getString("userId");
                            Log.d(TAG, "390, friendID: "+friendId);


                            imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";

                            // getString returns a non-null string when the key exists, so these
                            // checks pass for any key that is present; the value is then read by
                            // Boolean.valueOf as usual.
                            if(jsonObject.getString("isFriend")!=null)
                                isFrnd = jsonObject.getString("isFriend");
                            if(jsonObject.getString("isFollowing")!=null)
                                isFollowg = jsonObject.getString("isFollowing");
                            if (jsonObject.getString("isSelf")!=null)
                                isSelf = jsonObject.getString("isSelf");

                            if((isSelf!=null && !isSelf.equals("")) && (Boolean.valueOf(isSelf))) {
                                addFrndBtn.setVisibility(View.GONE);
                                followBtn.setVisibility(View.GONE);
                                messageBtn.setVisibility(View.GONE);
                            }

                            if((isSelf!=null && !isSelf.equals("")) && (Boolean.valueOf(isSelf))) {
                                addFrndBtn.setVisibility(View.GONE);
                                followBtn.setVisibility(View.GONE);
                                messageBtn.setVisibility(View.GONE);
                            }

                            // Same label and visibility rule as the people-search branch in
                            // onCreate.
                            if(isFrnd!=null && Boolean.valueOf(isFrnd))
                            {
                                addFrndBtn.setText("Un Friend");
                                messageBtn.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                addFrndBtn.setText("Add Friend");
                                messageBtn.setVisibility(View.GONE);
                            }

                            if(isFollowg!=null && Boolean.valueOf(isFollowg))
                            {
                                followBtn.setText("Following");
                                followBtn.setClickable(false);
                                followBtn.setEnabled(false);

                            }
                            else
                                followBtn.setText("Follow");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so even after a parse error the header shows
                        // whatever values the fields hold, which may be the ones set before this
                        // response.
                        tv.setText(userName);
                        friendsCountTV.setText(friendsCount);
                        followingCountTV.setText(followingCount);
                        followerCountTV.setText(followerCount);

                        Glide.with(MainFragmentProfile.this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userimg);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are only logged; buttons and header keep their current state.
                VolleyLog.d(TAG, "[UserInfo()] Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the friend add or unfriend GET built by the button handler and reads "status" from the
     * response. It shows a toast when status is not "success" and does nothing visible otherwise.
     */
    public void AddFriend(String url)
    {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        try {
                            Log.d(TAG, "[Add Friend()] onResponse: " + server_response);
                            try {
                                jsonObject = new JSONObject(server_response);

                                // Reuses the shared jsonObject and status fields, which UserInfo
                                // and Follow also write.
                                status = jsonObject.getString("status");

                                if(!status.equals("success")){
                                    Toast.makeText(MainFragmentProfile.this, "Friend Request Pending", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[Add Friend()] Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the follow request as a POST with the owner id in the query string, then reads
     * "status" from the response.
     */
    public void Follow(String url)
    {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        try {
                            Log.d(TAG, "[Follow()] onResponse: " + server_response);
                            try {
                                jsonObject = new JSONObject(server_response);

                                status = jsonObject.getString("status");

                                // The toast appears only when status differs from "success".
                                if(!status.equals("success")){
                                    Toast.makeText(MainFragmentProfile.this, "Started Following", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[Follow()] Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Cancels any pending requests tagged by either page; a null tag is skipped and not passed to
     * cancelPendingRequests.
     */
    public void CancelAllTaggedRequests() {

        Log.d(TAG, "CancelAllTaggedRequests()");

        if (places.getTag() != null)
            AppController.getInstance().cancelPendingRequests(places.getTag());

        if (product.getTag() != null)
            AppController.getInstance().cancelPendingRequests(product.getTag());
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the tagged requests are cancelled after it.
        super.onBackPressed();
        Log.d(TAG, "Back Pressed");
        CancelAllTaggedRequests();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy(), so a response delivered afterwards sees it and
        // returns early.
        mDestroyed = true;
        super.onDestroy();
    }
}
