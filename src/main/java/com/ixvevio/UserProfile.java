/*
 * Shows a user's profile screen: name, friend, follower and following counts, an avatar, and a
 * grid that switches between product cards and place cards, plus add-friend, unfriend and follow
 * actions. onCreate reads the launching Intent's "from" extra to choose how the profile arrives:
 * fetched from the user-detail endpoint, taken straight from Intent extras, or fetched from the
 * friend-detail endpoint by an id. Each of these paths ends by requesting the first product page
 * through ProductFetch, which appends to gridViewProductCardInfoList, and scrolling past the
 * middle of the grid requests further pages. Requests are Volley IxveVioRequest objects queued on
 * AppController, and their callbacks write back into this activity's fields and views. Some state,
 * including url, is static and so shared by every instance of this activity.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.friends.InviteClass;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Activity {
    private static String TAG = UserProfile.class.getSimpleName();
    /** Each screen's own lists: onCreate makes them empty. */
    public List<RestaurantOfferCardInfo> restProductCardInfoList;
    public List<GridViewProductCardInfo> gridViewProductCardInfoList;
    /**
     * Product adapter: ProductFetch replaces it when a first page arrives and only notifies it for
     * a next page, so a next page needs one already set.
     */
    CustomAdapterForProfile<GridViewProductCardInfo> m_adapter_gridcardinfo;
    /**
     * Place adapter, rebuilt over restProductCardInfoList each time places are shown.
     */
    CustomAdapterProfiePlaces<RestaurantOfferCardInfo> m_adapter_restaurantcardinfo;
    ImageView userImg;
    /**
     * Profile values kept as raw strings; isFrnd, isFollowg and isSelf are read with
     * Boolean.valueOf, which is true only for "true" in any letter case, so null, "" or "1" all
     * count as false.
     */
    String userName,userEmail,friendsCount,followingCount,followerCount,isFrnd,isFollowg,isSelf,imageURL,wishlisturl;
    GridView gridViewProd;
    /**
     * Static, so the last parsed values and the current request URL are shared by every
     * UserProfile instance; each path assigns url just before it issues a request.
     */
    public static JSONObject jsonObject;
    public static JSONArray arrayproducts;
    public static String url;
    TextView userNameTv,friendsCountTv,followerCountTv,followingCountTv;
    View productload_btn, place_btn;
    ProgressBar progressSpin;
    List<InviteClass> userInfo;
    /**
     * from selects the load path in onCreate; virtualid is assigned only on the peoplesearch path.
     */
    String from,virtualid;
    InviteClass inviteClass;
    Spinner spinner;
    Button btn_AddFrnd,btn_Follow;
    /**
     * Guards paging: the scroll listener sets it before a next-page request, and both ProductFetch
     * callbacks clear it, so at most one scroll-triggered request is in flight.
     */
    boolean loadingNext;

    /**
     * Binds views, starts the load chosen by "from", then attaches the listeners; the listeners
     * read fields at tap time, so a tap before the profile response arrives sees userEmail still
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, and calling toString on that
        // throws, so a launcher must pass at least one extra.
        Log.d("UserProfile", "bundel :" + bundle.toString());
        setContentView(R.layout.userprofile_view);
        userNameTv = (TextView) findViewById(R.id.username);
        friendsCountTv = (TextView) findViewById(R.id.friendscount);
        followerCountTv = (TextView) findViewById(R.id.followercount);
        followingCountTv = (TextView) findViewById(R.id.followingcount);
        userImg = (ImageView) findViewById(R.id.userimg);
        productload_btn = findViewById(R.id.product_grid);
        place_btn = findViewById(R.id.place_grid);
        progressSpin = (ProgressBar) findViewById(R.id.profilespin);
        gridViewProductCardInfoList = new ArrayList<GridViewProductCardInfo>();
        restProductCardInfoList = new ArrayList<RestaurantOfferCardInfo>();
        // The spinner stays up until a product or place response has parsed; both success handlers
        // hide it.
        progressSpin.setVisibility(View.VISIBLE);
        gridViewProd = (GridView) findViewById(R.id.gridView);
        btn_AddFrnd = (Button) findViewById(R.id.addFrndBtn);
        btn_Follow = (Button) findViewById(R.id.followBtn);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        Log.d("UserProfile", "from where: " + from);
        Log.d("UserProfile ", "virtual id " + virtualid);
        // getStringExtra returns null for an absent key and contains on null throws, so "from"
        // must be supplied. These are separate ifs, so a value holding two keys, such as one
        // containing both "fromProfile" and "social", starts two loads.
        if (from.contains("fromProfile")) {
            Log.d("UserProfile", "from Profile");
            // No user id is added to this URL; UserInfo takes the email from the response and uses
            // it for the product request that follows.
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/user/detail";
            UserInfo(url);
        }
        if (from.contains("peoplesearch")) {
            Log.d("UserProfile", "from search");
            // On this path the profile comes entirely from extras, with no profile request; only
            // products are fetched.
            virtualid=intent.getStringExtra("virtualid");
            userEmail = intent.getStringExtra("userEmail");
            userName = intent.getStringExtra("userName");
            friendsCount = intent.getStringExtra("friendsCount");
            followingCount = intent.getStringExtra("followingCount");
            followerCount = intent.getStringExtra("followerCount");
            Log.d("UserProfile", "follwing count" + followingCount);
            // Flags missing from the extras stay null, and Boolean.valueOf(null) is false, so the
            // buttons then read "Add Friend" and "Follow".
            if(intent.getStringExtra("isFriend")!=null){
                isFrnd = intent.getStringExtra("isFriend");
            }
            if(intent.getStringExtra("isFollowing")!=null) {
                isFollowg = intent.getStringExtra("isFollowing");
            }
            Log.d("UserProfile", "self::"+intent.getStringExtra("isSelf"));

            if(intent.getStringExtra("isSelf")!=null) {
                isSelf = intent.getStringExtra("isSelf");
            }
            // Avatar URL is derived from userEmail alone; the same form is rebuilt in the avatar
            // click handler and in both profile responses.
            imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
            userNameTv.setText(userName);
            friendsCountTv.setText(Html.fromHtml("Friends\n\t " + friendsCount));
            friendsCountTv.setTextColor(Color.BLACK);
            followingCountTv.setText("Following\n\t\t\t" + followingCount);
            followerCountTv.setText("Followers\n\t\t\t" + followerCount);
            Glide.with(this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImg);
            Log.d("UserProfile", "ProductGrid: ");
            // ProductFetch appends, so the list is emptied before the first page is requested.
            gridViewProductCardInfoList.clear();
            Log.d("UserProfile","isFrnd : "+isFrnd);
            Log.d("UserProfile","isFollowg : "+isFollowg);
            Log.d("UserProfile","isSelf : "+isSelf);
            // Own profile hides both action buttons; their texts are still set below.
            if(isSelf != null && !isSelf.equals("") && Boolean.valueOf(isSelf)){
                    btn_AddFrnd.setVisibility(View.GONE);
                    btn_Follow.setVisibility(View.GONE);
            }
            if (Boolean.valueOf(isFrnd)){
                btn_AddFrnd.setText("Un Friend");
            }else {
                btn_AddFrnd.setText("Add Friend");
            }
            // Already following: the button is disabled, the same state a follow tap leaves it in,
            // since this screen has no unfollow action.
            if(Boolean.valueOf(isFollowg)){
                btn_Follow.setText("Following");
                btn_Follow.setClickable(false);
                btn_Follow.setEnabled(false);
            }else {
                btn_Follow.setText("Follow");
            }
            // The "first" in this path makes ProductFetch build a new adapter instead of notifying
            // an old one.
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/first?useremail=" + userEmail;
            ProductFetch(url);
        }
        // All four sources end in the same friend-detail request; the if/else order means a "from"
        // holding "wishList" takes that branch even if it also holds another key.
        if (from.contains("wishList")||from.contains("restaurant")||from.contains("friendsPage")||from.contains("social")) {
            if(from.contains("wishList")) {
                wishlisturl = intent.getStringExtra("urlwish");
                Log.d("Wishlist", "url" + virtualid);
                // Keeps the text after the last slash: ".../store/42" gives "42", and a value with
                // no slash gives the whole string because lastIndexOf returns -1 and the substring
                // starts at 0. A missing "urlwish" extra makes this throw.
                String storeid = wishlisturl.substring(wishlisturl.lastIndexOf("/") + 1, wishlisturl.length());
                Log.d("Wishlist", "storeid" + storeid);
                wishlisturl = storeid;
            }else if(from.contains("restaurant")){
                wishlisturl = intent.getStringExtra("userfbid");
                Log.d("Wishlist", "url else" + wishlisturl);
            }else if(from.contains("friendsPage")||from.contains("social")){
                wishlisturl = intent.getStringExtra("userfbid");
                Log.d("Wishlist", "url else" + wishlisturl);
            }
            // The raw "from" value is sent along with the id.
            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/userFriend/detail?id=" + wishlisturl+"&from="+from;
            FriendTimeline(url);
        }
        // Passes whatever userEmail holds at tap time to the friends list.
        friendsCountTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent1 = new Intent(UserProfile.this,UserFriends.class);
                intent1.putExtra("userEmail",userEmail);
                startActivity(intent1);
            }
        });

        // Places are fetched at most once per screen: a non-empty list is shown from memory, and
        // only an empty one triggers Places.
        place_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //after button click,reset adapter every time
                gridViewProd.setAdapter(null);
                progressSpin.setVisibility(View.VISIBLE);
                Log.d("UserProfile", "placegrid: ");
                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/places/first?useremail=" + userEmail;
                if (restProductCardInfoList.size() > 0) {
                    m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<RestaurantOfferCardInfo>(UserProfile.this, R.layout.userprofile_card, restProductCardInfoList);
                    gridViewProd.setAdapter(m_adapter_restaurantcardinfo);
                    progressSpin.setVisibility(View.GONE);
                } else {
                    Places(url);
                }
            }
        });
        productload_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //after button click,reset adapter every time
                gridViewProd.setAdapter(null);
                progressSpin.setVisibility(View.VISIBLE);
                Log.d("UserProfile", "ProductGrid: ");
                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/first?useremail=" + userEmail;
                // Products already loaded are shown again without a request; only an empty list
                // refetches the first page.
                if (gridViewProductCardInfoList.size() > 0) {
                    m_adapter_gridcardinfo = new CustomAdapterForProfile<GridViewProductCardInfo>(UserProfile.this, R.layout.userprofile_card, gridViewProductCardInfoList, userEmail);
                    m_adapter_gridcardinfo.notifyDataSetChanged();
                    gridViewProd.setAdapter(m_adapter_gridcardinfo);
                    progressSpin.setVisibility(View.GONE);
                } else {
                    ProductFetch(url);
                }

            }
        });

        // Infinite scroll for the grid: one next-page request is queued when the first visible
        // cell passes half of the loaded cells.
        gridViewProd.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Per-listener memory of the previous first visible index, used to tell downward from
            // upward movement.
            private int mLastFirstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                // Only downward movement (first visible index growing) triggers paging.
                // mLastFirstVisibleItem starts at 0, so the first downward onScroll counts. Past
                // the half mark one "next" request is queued, and no other until it completes.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.d("AsyncProduct", "down");
                    Log.d("listViewKoHeight","firstVisibleItem: "+firstVisibleItem);
                    Log.d("listViewKoHeight","visibleItemCount: "+visibleItemCount);
                    Log.d("listViewKoHeight","totalItemCount: "+totalItemCount);

                    // totalItemCount / 2 is integer division, done before ceil: 20 cells give 10,
                    // and 21 cells also give 10.
                    int halftotal = (int) Math.ceil(totalItemCount / 2);
                    // With 20 cells, scrolling down so cell 10 is first visible fires a request;
                    // further scrolling does nothing until a callback clears loadingNext, and an
                    // error clears it too, so the next downward scroll retries.
                    if(firstVisibleItem>=halftotal && !loadingNext) {
                        Log.d("AsyncProduct","inside if");
                        loadingNext = true;
                        // This path lacks "first", so ProductFetch appends the page and notifies
                        // the existing adapter.
                        url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/next";
                        ProductFetch(url);
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d("AsyncProduct", "up");
                }
                // Stored after both checks so the next call compares against this position.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
        //add friend code
        btn_AddFrnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The action is chosen from the button's visible text, which acts as the
                // friend-state machine.
                String btn_text = btn_AddFrnd.getText().toString();
                // Disabled before the request so a second tap cannot send another; nothing in this
                // class enables it again.
                btn_AddFrnd.setClickable(false);
                btn_AddFrnd.setEnabled(false);
                progressSpin.setVisibility(View.VISIBLE);
                // Only the exact texts "Add Friend" and "Un Friend" send a request; any other
                // text, such as "Friend Request Sent", just leaves the button disabled and the
                // spinner shown.
                if(btn_text.trim().equals("Add Friend")) {
                    btn_AddFrnd.setText("Friend Request Sent");
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/friend/add?friendemail=" + userEmail;
                    // executeGetUrl routes the response body to addFriend by this name.
                    executeGetUrl(url, "addFriend", null);
                }else if(btn_text.trim().equals("Un Friend")){
                    btn_AddFrnd.setText("Un Friended");
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/unFriend?frndId=" + userEmail;
                    // Response goes to unFriend by name.
                    executeGetUrl(url, "unFriend", null);
                }
            }
        });
        btn_Follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button shows "Following" before the server answers and stays disabled
                // whatever the outcome.
                btn_Follow.setText("Following");
                btn_Follow.setClickable(false);
                btn_Follow.setEnabled(false);
                progressSpin.setVisibility(View.VISIBLE);
                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/follow?owneremail=" + userEmail;
                // Sent as POST through executePostUrl, whose only handled name is "followFriend".
                executePostUrl(url, "followFriend", null);
            }
        });

        // Opens PicViewer with the avatar URL rebuilt from the current userEmail.
        userImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UserProfile.this,PicViewer.class);
                String usrImgUrl = "http://graph.facebook.com/" +userEmail+ "/picture?type=square&height=200&width=200";
                intent.putExtra("imgUrl",usrImgUrl);
                startActivity(intent);

            }


        });


    }

    /**
     * Fetches the product cards for the grid.
     *
     * @param url
     */
    private void ProductFetch(String url) {
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            // Clears loadingNext before parsing, so the flag drops even when parsing throws.
            @Override
            public void onResponse(String server_response) {
                loadingNext = false;
                Log.d("TAG", server_response);
                try {
                    // The body must be a JSON array; an object or other text throws and is caught
                    // below, leaving the list and adapter as they were.
                    arrayproducts = new JSONArray(server_response);
                    progressSpin.setVisibility(View.GONE);
                    GridViewProductCardInfo temppro;
                    if (arrayproducts != null) {
                        JSONObject tempobj;
                        Log.d("UserProfile", "length arraycomment: " + arrayproducts.length());
                        for (int i = 0; i < arrayproducts.length(); i++) {
                            temppro = new GridViewProductCardInfo();
                            // Each element must carry all eight keys read below; a missing one
                            // makes getString throw, which stops the loop and skips the adapter
                            // update, but cards added before it stay in the list.
                            tempobj = arrayproducts.getJSONObject(i);
                            temppro.setImageurl(tempobj.getString("imageurl"));
                            temppro.setProductid(tempobj.getString("productid"));
                            temppro.setProducturl(tempobj.getString("producturl"));
                            temppro.setTitle(tempobj.getString("title"));

                            temppro.setEvType(tempobj.getString("evType"));
                            temppro.setEvtId(tempobj.getString("evtId"));

                            temppro.setFooter(tempobj.getString("footer"));

                            temppro.setCOED(tempobj.getString("coed"));
                            gridViewProductCardInfoList.add(temppro);

                        }

                    }
                    // url here is this method's parameter, which shadows the static field, so the
                    // check uses the URL this request was sent with, not one set by a later call.
                    if (url.contains("first")) {
                        m_adapter_gridcardinfo = new CustomAdapterForProfile<GridViewProductCardInfo>(UserProfile.this,
                                R.layout.userprofile_card, gridViewProductCardInfoList,userEmail);

                        m_adapter_gridcardinfo.notifyDataSetChanged();
                        gridViewProd.setAdapter(m_adapter_gridcardinfo);
                    } else {
                        // A next page arriving before any first page finds a null adapter; the
                        // resulting exception is caught below.
                        m_adapter_gridcardinfo.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on error lets the next downward scroll retry.
                loadingNext = false;
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads place cards: results append to restProductCardInfoList and a new adapter over the
     * whole list replaces the grid's adapter. The place button calls this only while that list is
     * empty.
     */
    private void Places(String url) {
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {
                    // Shares the static arrayproducts with ProductFetch; whichever response
                    // arrives last overwrites it.
                    arrayproducts = new JSONArray(server_response);
                    progressSpin.setVisibility(View.GONE);
                    RestaurantOfferCardInfo temppro;
                    if (arrayproducts != null) {
                        JSONObject tempobj;
                        for (int i = 0; i < arrayproducts.length(); i++) {
                            temppro = new RestaurantOfferCardInfo();
                            tempobj = arrayproducts.getJSONObject(i);
                            // Seven keys are required per element; a missing one stops the loop
                            // and skips the adapter change below.
                            temppro.setSelfieImgUrl(tempobj.getString("selfieImgUrl"));
                            temppro.setRestaurantName(tempobj.getString("restaurantName"));
                            temppro.setUsrEventId(tempobj.getString("usrEventId"));
                            temppro.setPostedEventId(tempobj.getString("postedEventId"));
                            temppro.setCouponCode(tempobj.getString("couponCode"));
                            temppro.setOfferId(tempobj.getString("offerId"));
                            temppro.setAddress(tempobj.getString("address"));
                            restProductCardInfoList.add(temppro);
                        }

                    }

                    m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<RestaurantOfferCardInfo>(UserProfile.this,
                            R.layout.userprofile_card, restProductCardInfoList);

                    gridViewProd.setAdapter(m_adapter_restaurantcardinfo);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Loads profile details from the given URL, fills the fields and views, then starts the first
     * product page; the email in this response becomes the key for the product, friend and follow
     * requests made later.
     */
    public void UserInfo(String url) {
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "[UserInfo()] onResponse: " + server_response);

                    // The inner try means a missing key stops field assignment at that key, yet
                    // the views below still update with whatever was set and the product fetch
                    // still runs.
                    try {
                        // Assigns the static jsonObject, so the parsed profile is visible to every
                        // instance.
                        jsonObject = new JSONObject(server_response);

                        userName = jsonObject.getString("username");
                        userEmail = jsonObject.getString("email");
                        friendsCount = jsonObject.getString("numOfFriends");
                        followingCount = jsonObject.getString("numOfFollowing");
                        followerCount = jsonObject.getString("numOfFollowers");
                        imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
                        if(jsonObject.getString("isFriend")!=null){
                            isFrnd = jsonObject.getString("isFriend");
                        }
                        if(jsonObject.getString("isFollowing")!=null) {
                            isFollowg = jsonObject.getString("isFollowing");
                        }
                        if(jsonObject.getString("isSelf")!=null) {
                            isSelf = jsonObject.getString("isSelf");
                        }
                        // Same button rules as the peoplesearch path, with flags taken from the
                        // server instead of extras.
                        if(isSelf != null && !isSelf.equals("") && Boolean.valueOf(isSelf)){
                            btn_AddFrnd.setVisibility(View.GONE);
                            btn_Follow.setVisibility(View.GONE);
                        }

                        if (isFrnd != null && Boolean.valueOf(isFrnd)) {
                            btn_AddFrnd.setText("Un Friend");
                        } else {
                            btn_AddFrnd.setText("Add Friend");
                        }
                        if (isFollowg != null && Boolean.valueOf(isFollowg)) {
                            btn_Follow.setText("Following");
                            btn_Follow.setClickable(false);
                            btn_Follow.setEnabled(false);
                        } else {
                            btn_Follow.setText("Follow");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    userNameTv.setText(userName);
                    friendsCountTv.setText("Friends\n\t\t" + friendsCount);
                    friendsCountTv.setTextColor(Color.BLACK);

                    followingCountTv.setText("Following\n\t\t\t" + followingCount);
                    followerCountTv.setText("Followers\n\t\t\t" + followerCount);
                    Glide.with(UserProfile.this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImg);
                    // Emptied before the first page because ProductFetch appends.
                    gridViewProductCardInfoList.clear();
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/first?useremail=" + userEmail;
                    ProductFetch(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[UserInfo()] Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads another user's profile from the friend-detail URL; like UserInfo it fills fields and
     * views and then fetches the first product page, but with a single try, so any missing key
     * skips the views, buttons and product fetch.
     */
    public void FriendTimeline(String url) {
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "[FriendTimeline()] onResponse: " + server_response);
                    // This local jsonObject shadows the static field, which is left unchanged
                    // here.
                    JSONObject jsonObject = new JSONObject(server_response);
                    userName = jsonObject.getString("username");
                    userEmail = jsonObject.getString("email");
                    friendsCount = jsonObject.getString("numOfFriends");
                    followingCount = jsonObject.getString("numOfFollowing");
                    followerCount = jsonObject.getString("numOfFollowers");
                    imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
                    if(jsonObject.getString("isFriend")!=null){
                        isFrnd = jsonObject.getString("isFriend");
                    }
                    if(jsonObject.getString("isFollowing")!=null) {
                        isFollowg = jsonObject.getString("isFollowing");
                    }
                    // The log line reads "isSelf" too, so a missing key throws here, before the
                    // assignment.
                    Log.d("UserProfile", "self::"+jsonObject.getString("isSelf"));
                    if(jsonObject.getString("isSelf")!=null) {
                        isSelf = jsonObject.getString("isSelf");
                    }
                    userNameTv.setText(userName);
                    friendsCountTv.setText("Friends\n\t\t" + friendsCount);
                    friendsCountTv.setTextColor(Color.BLACK);
                    followingCountTv.setText("Following\n\t\t\t" + followingCount);
                    followerCountTv.setText("Followers\n\t\t\t" + followerCount);
                    Glide.with(UserProfile.this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImg);
                    // Buttons follow the same rules as in UserInfo.
                    if(isSelf != null && !isSelf.equals("") && Boolean.valueOf(isSelf)){
                        btn_AddFrnd.setVisibility(View.GONE);
                        btn_Follow.setVisibility(View.GONE);
                    }
                    if (isFrnd != null && Boolean.valueOf(isFrnd)) {
                        btn_AddFrnd.setText("Un Friend");
                    } else {
                        btn_AddFrnd.setText("Add Friend");
                    }
                    if (isFollowg != null && Boolean.valueOf(isFollowg)) {
                        btn_Follow.setText("Following");
                        btn_Follow.setClickable(false);
                        btn_Follow.setEnabled(false);
                    } else {
                        btn_Follow.setText("Follow");
                    }
                    // Emptied before the first page because ProductFetch appends.
                    gridViewProductCardInfoList.clear();
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/first?useremail=" + userEmail;
                    ProductFetch(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[FriendTimeline()] Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads "status" from the response; a body that does not parse, or lacks the key, keeps status
     * at "", so only an exact "success" skips the toast. A reply with status "pending" shows it.
     */
    private void addFriend(String resp) {
        String status = "";
        try {

            status = (new JSONObject(resp)).getString("status");
            Log.d("UserProfile ", "status: " + status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!status.equals("success")) {
            Toast.makeText(UserProfile.this, "Friend Request Pending", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast only when status is exactly "success"; an unparsable reply shows nothing.
     */
    private void followFriend(String resp) {
        String status = "";
        try {
            status = (new JSONObject(resp)).getString("status");
            Log.d("UserProfile ", "status: " + status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status.equals("success")) {
            Toast.makeText(UserProfile.this, "Started Following", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Parses status the same way as addFriend; the outcome only reaches the log, with no change to
     * views.
     */
    private void unFriend(String resp) {
        String status = "";
        try {
            status = (new JSONObject(resp)).getString("status");
            Log.d("UserProfile ", "status: " + status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!status.equals("success")) {
            Log.d(getLocalClassName(),"Unfriend successful");
        }
    }


    /**
     * Sends a GET and routes the response body to a handler chosen by name; a name not in the
     * switch is only logged.
     */
    private void executeGetUrl(String exeUrl, final String nextMethod, final Object fwdVal)
    {
        Log.d(getLocalClassName(), " [url] : "+exeUrl+" next method: "+nextMethod);
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, exeUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {

                    Log.d(getLocalClassName(), "[server resp] onResponse: "+server_response);


                    // Handlers catch their own JSONException, so the catch below mostly sees other
                    // failures, such as a null nextMethod in the switch.
                    switch (nextMethod) {
                        case "addFriend":

                            addFriend(server_response);
                            break;
                        case "followFriend":

                            followFriend(server_response);
                            break;
                        case "unFriend":
                            unFriend(server_response);
                            break;

                        default:
                            Log.d(getLocalClassName(),"executeGetUrl : [Wrong entry] ");
                    }
                } catch (Exception e) {
                    if (!nextMethod.equals("latestPriceFetch"))
                        Toast.makeText(UserProfile.this, "Oops!! Something went wrong !! Try Again..", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network or HTTP errors show a toast; the button stays disabled and the spinner is
            // left as it is.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("DetailView ", " RespError:");
                error.printStackTrace();
                if (!nextMethod.equals("latestPriceFetch"))
                    Toast.makeText(UserProfile.this, "Oops !! Something went wrong !! Try Again..", Toast.LENGTH_SHORT).show();
                VolleyLog.d("[DetailView] Error: ", "" + error.getMessage());

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends a POST and passes the reply to a handler by name; only "followFriend" is handled, and
     * other names just log the body.
     */
    private void executePostUrl(String exeUrl, final String nextMethod,final Object fwdVal)
    {

        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, exeUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {
                    switch (nextMethod) {
                        case "followFriend":
                            followFriend(server_response);
                            break;

                    }
                    Log.d("DetailView ", "[" + nextMethod + "] onResponse: "+server_response);
                } catch (Exception e) {
                    Log.d("DetailView  ", " json exception: " + nextMethod + ":");
                    Toast.makeText(UserProfile.this, "Oops!! Something went wrong !! Try Again..", Toast.LENGTH_SHORT).show();
                    // The spinner is hidden only on failure here; a successful reply leaves it as
                    // it is.
                    progressSpin.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                Log.d("VolleyCheck", server_response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserProfile.this, "Oops !! Something went wrong !! Try Again..", Toast.LENGTH_SHORT).show();
                // On error the spinner is hidden, but the button text and disabled state set by
                // the tap remain.
                progressSpin.setVisibility(View.GONE);
                VolleyLog.d(getLocalClassName(), "[restOwners] volleyError: " + error.getMessage());

            }
        }) {

            // Declares the request body as UTF-8 JSON for this POST.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8" ;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
