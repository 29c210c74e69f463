/*
 * Shows a user's profile in a fragment: name, friend, follower and following counts, a round
 * avatar, and a grid that switches between a products tab and a places tab. LoadProfile starts a
 * chain of requests: the user detail reply fills the header and then asks for the first page of
 * products. Each tab keeps its own card list and adapter. Every reply appends cards to its list; a
 * "first" reply builds a new adapter, and a later page only notifies the existing one. Scrolling
 * past the middle of the grid asks for the next page of the tab that placeActive selects, and
 * swipe-to-refresh clears both lists and runs the chain again.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CustomAdapterForProfile;
import com.ixvevio.CustomAdapterProfiePlaces;
import com.ixvevio.GridViewProductCardInfo;
import com.ixvevio.PicViewer;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;
import com.ixvevio.UserFriends;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainFragment (see onActivityCreated). Views are bound in
 * onCreateView, so the request callbacks and the two tab styling methods assume it has already
 * run.
 */
public class Profile extends Fragment {

    /**
     * Activity cached in onAttach, or filled lazily by getActivityReference.
     */
    protected FragmentActivity mActivity;
    TextView followingCountTv;
    TextView followerCountTv;
    TextView friendsCountTv;
    TextView trentProductTv;
    TextView trendPlaceTV;
    TextView userNameTv;
    ImageView userImg;
    ImageView trendProductIV;
    ImageView trendPlacesIV;
    String userName;
    /**
     * Filled from the user detail reply in UserInfo. userEmail then keys every "first" products
     * and places request, the friends screen and the avatar URL; until that reply arrives it is
     * null.
     */
    String followingCount, followerCount, friendsCount, imageURL, userEmail;
    String isSelf,isFollowg,isFrnd;
    Button trendPlacesIndicator;
    Button trendProductIndicator;
    View place_btn, productload_btn;
    SwipeRefreshLayout swipeProfile;
    /**
     * Guard for LoadProfile. While true, the next call starts the user detail request and sets it
     * false; onRefresh sets it true again.
     */
    public Boolean first = true;
    /**
     * Static, so one list is shared by every Profile instance. Each products reply appends to it,
     * and only UserInfo's reply, onRefresh and onCreateView empty it.
     */
    public static List<GridViewProductCardInfo> gridViewProductCardInfoList;
    GridView gridViewProd;
    /**
     * Holds the last parsed user detail reply.
     */
    public static JSONObject jsonObject;
    /**
     * Holds the last built request address. The request methods read their own parameter instead,
     * so overwriting this field does not change how a pending reply checks for "first".
     */
    public static String url;
    /**
     * Holds the last parsed page from any of the three fetch methods.
     */
    public static JSONArray arrayproducts;
    ProgressBar progressSpin;
    /**
     * Places counterpart of the product list. Every places reply appends to it, and only onRefresh
     * and onCreateView empty it.
     */
    public static List<RestaurantOfferCardInfo> restProductCardInfoList;
    CustomAdapterForProfile<GridViewProductCardInfo> m_adapter_gridcardinfo;
    CustomAdapterProfiePlaces<RestaurantOfferCardInfo> m_adapter_restaurantcardinfo;
    /**
     * Chooses which tab the scroll listener pages, and whether a "first" reply may attach its
     * adapter to the grid. False means products.
     */
    Boolean placeActive = false;
    /**
     * True while a scroll-triggered "next" request is waiting. It blocks further scroll requests
     * until a reply or error in Places or ProductFetch clears it.
     */
    boolean loadingNext;
    RelativeLayout friendRL;
    /**
     * Position passed in through init's arguments, or 1 when none were given. It is reported to
     * the host in onActivityCreated.
     */
    int fragVal;
    Context context;
    String TAG = getClass().getSimpleName();
    String virtualid;

    public Profile(){}

    /**
     * Returns the activity captured in onAttach, and falls back to getActivity() when the attached
     * context was not a FragmentActivity.
     */
    protected FragmentActivity getActivityReference() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return mActivity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept whatever its type. Only a FragmentActivity is stored in mActivity.
        this.context = context;
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast below means the host activity must be a MainFragment, or a ClassCastException
        // is thrown. The host is passed this fragment and its position once the activity exists.
        Log.d(TAG, "onActivityCreated(), val: " + fragVal);
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Factory method. It stores the position under "val" in the arguments bundle, and onCreate
     * reads it back from there.
     */
    static Profile init(int val) {
        Profile mp = new Profile();
        Bundle args = new Bundle();
        args.putInt("val", val);
        mp.setArguments(args);
        Log.d("Profile","init end, position: " + val);
        return mp; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when the plain constructor was used, the position
        // defaults to 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG,"onCreate() " + fragVal);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView()");
        // Passing false for attachToRoot leaves adding the view to the container up to the
        // fragment manager.
        View rootView = inflater.inflate(R.layout.fragmentt_my_profile, container, false);

        userNameTv = (TextView) rootView.findViewById(R.id.userName);
        friendsCountTv = (TextView)rootView.findViewById(R.id.friendscount);
        followerCountTv = (TextView)rootView.findViewById(R.id.followercount);
        followingCountTv = (TextView)rootView.findViewById(R.id.followingcount);
        trentProductTv = (TextView)rootView.findViewById(R.id.trentProductTv);
        trendPlaceTV =  (TextView)rootView.findViewById(R.id.trendPlaceTV);
        swipeProfile = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeProfile);
        friendRL = (RelativeLayout) rootView.findViewById(R.id.friendRL);
        userImg = (ImageView)rootView.findViewById(R.id.userimg);
        trendPlacesIV = (ImageView) rootView.findViewById(R.id.trendPlacesIV);
        trendProductIV = (ImageView) rootView.findViewById(R.id.trendProductIV);

        productload_btn = (View) rootView.findViewById(R.id.product_grid);
        place_btn = (View)rootView.findViewById(R.id.place_grid);
        progressSpin =  (ProgressBar) rootView.findViewById(R.id.profilespin);
        // Both lists start out empty each time the view is created. They are static, so this also
        // empties them for any other instance.
        gridViewProductCardInfoList = new ArrayList<>();
        restProductCardInfoList = new ArrayList<>();

        // The spinner stays visible until a products or places reply, or a user detail error,
        // hides it.
        progressSpin.setVisibility(View.VISIBLE);
        gridViewProd = (GridView) rootView.findViewById(R.id.gridView);
        trendProductIndicator = (Button) rootView.findViewById(R.id.trendProductIndicator);
        trendPlacesIndicator = (Button) rootView.findViewById(R.id.trendPlacesIndicator);

        Log.d(TAG,"virtual id: " + virtualid);
        // A pull starts a full reload. The products tab becomes the target again, and the refresh
        // indicator is stopped by ProductFetch or by UserInfo's error listener.
        swipeProfile.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.d(TAG, "onRefresh()");
                        // Resetting first lets LoadProfile pass its guard. Both lists are cleared
                        // and any existing adapters notified, so the grid empties before the new
                        // data arrives.
                        first = true;
                        placeActive = false;
                        gridViewProductCardInfoList.clear();
                        restProductCardInfoList.clear();
                        if( m_adapter_gridcardinfo != null){
                            m_adapter_gridcardinfo.notifyDataSetChanged();
                        }
                        if( m_adapter_restaurantcardinfo != null){
                            m_adapter_restaurantcardinfo.notifyDataSetChanged();
                        }
                        LoadProfile();
                    }
                }
        );
        // Configure the refreshing colors
        swipeProfile.setColorSchemeColors(Color.parseColor("#ff0099cc"),
                Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"),
                Color.parseColor("#ffff4444"));

        // Opens the friends screen for userEmail. The row below does the same, so the count and
        // its surrounding row both respond to a tap.
        friendsCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),UserFriends.class);
                intent.putExtra("userEmail",userEmail);
                startActivity(intent);
            }
        });


        //Friend's Count..
        friendRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),UserFriends.class);
                intent.putExtra("userEmail",userEmail);
                startActivity(intent);
            }
        });

        //Places
        place_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting places styles the tab first and detaches the grid's adapter. That way
                // the spinner shows over an empty grid until data is ready.
                Log.d(TAG, "places button clicked");
                placeActive();
                placeActive = true;
                gridViewProd.setAdapter(null);
                progressSpin.setVisibility(View.VISIBLE);

                // The email is URI-encoded so characters such as '@' or '+' survive in the query
                // string.
                url =  AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/places/first?useremail=" + Uri.encode(userEmail);
                // Cached place cards are reused through a fresh adapter instead of asking for the
                // first page again. An empty list, such as on the first visit or after a refresh,
                // triggers the request.
                if( restProductCardInfoList.size() > 0){
                    m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<RestaurantOfferCardInfo>(getActivity(), R.layout.userprofile_card, restProductCardInfoList);
                    gridViewProd.setAdapter(m_adapter_restaurantcardinfo);
                    progressSpin.setVisibility(View.GONE);
                }else {
                    Places(url);
                }
            }
        });

        //Product
        productload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the places handler. placeActive goes false so product replies may
                // attach, and a non-empty product list is shown at once without a request.
                productActive();
                placeActive = false;
                gridViewProd.setAdapter(null);
                progressSpin.setVisibility(View.VISIBLE);
                Log.d(TAG, "product button Clicked");
                url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/first?useremail=" + Uri.encode(userEmail);
                if(gridViewProductCardInfoList.size() > 0){
                    m_adapter_gridcardinfo = new CustomAdapterForProfile<GridViewProductCardInfo>(getActivity(), R.layout.userprofile_card, gridViewProductCardInfoList,userEmail);
                    m_adapter_gridcardinfo.notifyDataSetChanged();
                    gridViewProd.setAdapter(m_adapter_gridcardinfo);
                    progressSpin.setVisibility(View.GONE);
                }else{
                    ProductFetch(url);
                }
            }
        });

        // Pages the grid as it scrolls. The listener compares each first visible position with the
        // one seen on the previous callback, which starts at 0.
        gridViewProd.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Fires once each time the first visible position moves forward. A forward step at
                // or past the halfway mark sends a "next" request for the active tab, unless one
                // is still waiting for its reply.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    // Pull-to-refresh stays off after the list moves forward, and comes back on
                    // only when scrolling up returns the first visible item to 0.
                    swipeProfile.setEnabled(false);
                    Log.d(TAG, "[profile] down");
                    // Example: totalItemCount 20 gives 10, so a request fires once the first
                    // visible item reaches 10. With 21, integer division already yields 10 before
                    // ceil sees it.
                    int halftotal = (int) Math.ceil(totalItemCount / 2);
                    if(firstVisibleItem >= halftotal && !loadingNext){
                        loadingNext = true;
                        if(placeActive) {
                            // The "next" addresses carry no user email query, unlike the "first"
                            // ones. Their replies are appended to the active tab's list.
                            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/places/next";
                            Places(url);
                        } else {
                            url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/profile/gridview/next";
                            ProductFetch(url);
                        }
                    }
                }
                // Moving back up does not request anything. It only re-enables refresh at the top
                // of the list.
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d(TAG,"firsstVisibleItem = " + firstVisibleItem);
                    if(firstVisibleItem == 0)
                        swipeProfile.setEnabled(true);
                    Log.d(TAG, "[profile] up");
                }
                // Stored so the next callback can tell forward steps from backward ones.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PicViewer.class);
                // The picture URL is built from userEmail the same way UserInfo builds imageURL,
                // and is handed to PicViewer under "imgUrl".
                String usrImgUrl = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
                intent.putExtra("imgUrl",usrImgUrl);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Requests the current user's detail. The reply fills the profile fields and header views,
     * loads the avatar, and then starts the first products page. Any exception in the reply
     * handling is caught and printed, so the chain stops quietly at that point.
     */
    public void UserInfo(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "[UserInfo] onResponse: " + server_response);
    
                    try {
                        // Each getString throws JSONException for a missing key. The catch then
                        // leaves that field and every later one with their previous values, and
                        // the views below are still updated with whatever was set.
                        jsonObject = new JSONObject(server_response);
                        userName = jsonObject.getString("username");
                        userEmail = jsonObject.getString("email");
                        friendsCount = jsonObject.getString("numOfFriends");
                        followingCount = jsonObject.getString("numOfFollowing");
                        followerCount = jsonObject.getString("numOfFollowers");
                        imageURL = "http://graph.facebook.com/" + userEmail + "/picture?type=square&height=200&width=200";
                        if(jsonObject.getString("isFriend") != null)
                            isFrnd = jsonObject.getString("isFriend");
                        if(jsonObject.getString("isFollowing") != null)
                            isFollowg = jsonObject.getString("isFollowing");
                        if(jsonObject.getString("isSelf") != null)
                            isSelf = jsonObject.getString("isSelf");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
    
                    userNameTv.setText(userName);
                    friendsCountTv.setText(friendsCount);
                    followingCountTv.setText(followingCount);
                    followerCountTv.setText(followerCount);
                    
                    // Glide draws the avatar through RoundImageTransform and caches both the
                    // source and the transformed image on disk.
                    Glide.with(getActivity())
                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new RoundImageTransform(mActivity))
                            .into(userImg);
                    // The product list is cleared right before the first page request, so a reload
                    // does not keep old cards. The local url shadows the method parameter.
                    gridViewProductCardInfoList.clear();
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/profile/gridview/first?useremail=" + Uri.encode(userEmail);
                    ProductFetch(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is hidden and a running refresh is stopped. No product
                // request follows, so the grid keeps whatever it had.
                progressSpin.setVisibility(View.GONE);
                if(swipeProfile != null && swipeProfile.isRefreshing()) {
                    swipeProfile.setRefreshing(false);
                }
                VolleyLog.d(TAG, "[UserInfo] Error: " + error.getMessage());
            }
        });
        
        // Queued on the application's shared Volley queue; Volley delivers the listener calls on
        // the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Fetches one page of place cards and appends each one to restProductCardInfoList. The adapter
     * is built or notified depending on whether the address is a "first" or a "next" request.
     */
    private void Places(String url) {
        IxveVioRequest strReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                // Cleared before parsing, so scrolling can request again even if this reply fails
                // to parse.
                loadingNext = false;
                try {
                    arrayproducts = new JSONArray(server_response);
                    progressSpin.setVisibility(View.GONE);
                    if(arrayproducts != null){
                        for (int i = 0; i < arrayproducts.length(); i++) {
                            RestaurantOfferCardInfo temppro = new RestaurantOfferCardInfo();
                            JSONObject tempobj = arrayproducts.getJSONObject(i);
                            // A missing key throws and jumps to the catch. Cards parsed before it
                            // stay in the list, but the adapter step below is skipped for this
                            // reply.
                            temppro.setSelfieImgUrl(tempobj.getString("selfieImgUrl"));
                            temppro.setRestaurantName(tempobj.getString("restaurantName"));
                            temppro.setUsrEventId(tempobj.getString("usrEventId"));
                            temppro.setPostedEventId(tempobj.getString("postedEventId"));
                            temppro.setCouponCode(tempobj.getString("couponCode"));
                            temppro.setOfferId(tempobj.getString("offerId"));
                            temppro.setAddress(tempobj.getString("address"));
                            temppro.setRestFbid(tempobj.getString("restFbid"));
                            restProductCardInfoList.add(temppro);
                        }
                    }

                    // Here url is this method's parameter. A "first" reply wraps the whole list in
                    // a new adapter and attaches it only while the places tab is selected, so a
                    // late reply does not replace the products grid. A later page only notifies
                    // the adapter, which must already exist from a "first" reply.
                    if(url.contains("first")) {
                        m_adapter_restaurantcardinfo = new CustomAdapterProfiePlaces<RestaurantOfferCardInfo>(getActivity(), R.layout.userprofile_card,restProductCardInfoList);
                        m_adapter_restaurantcardinfo.notifyDataSetChanged();
                        if(placeActive)
                            gridViewProd.setAdapter(m_adapter_restaurantcardinfo);
                    } else {
                        m_adapter_restaurantcardinfo.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resetting loadingNext after an error lets the next forward scroll past the
                // midpoint retry the page.
                VolleyLog.d(TAG, "[Places] Error: " + error.getMessage());
                progressSpin.setVisibility(View.GONE);
                loadingNext = false;
            }
        }) {};
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches one page of product cards. It uses the same append-then-build-or-notify flow as
     * Places, and also ends a pull-to-refresh.
     */
    private void ProductFetch(String url) {
        IxveVioRequest strReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[product fetch] response: " + server_response);
                loadingNext = false;
                try {
                    arrayproducts = new JSONArray(server_response);
                    progressSpin.setVisibility(View.GONE);
                    if(arrayproducts != null){
                        Log.d(TAG,"length arraycomment: " + arrayproducts.length());
                        for (int i = 0; i < arrayproducts.length(); i++) {
                            GridViewProductCardInfo temppro = new GridViewProductCardInfo();
                            JSONObject tempobj = arrayproducts.getJSONObject(i);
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

                    // Attaching only when placeActive is false keeps a products reply from taking
                    // over the grid after the user has switched to places.
                    if(url.contains("first")) {
                        m_adapter_gridcardinfo = new CustomAdapterForProfile<GridViewProductCardInfo>(getActivity(), R.layout.userprofile_card, gridViewProductCardInfoList,userEmail);
                        m_adapter_gridcardinfo.notifyDataSetChanged();
                        if(!placeActive)
                            gridViewProd.setAdapter(m_adapter_gridcardinfo);
                    } else {
                        m_adapter_gridcardinfo.notifyDataSetChanged();
                    }
                    // A refresh always reloads through this method. So when its reply is handled,
                    // whether it parses or not, the products tab styling is restored to match the
                    // reset in onRefresh and the refresh indicator stops.
                    if(swipeProfile != null) {
                        if (swipeProfile.isRefreshing()) {
                            productActive();
                            swipeProfile.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                    if(swipeProfile != null) {
                        if (swipeProfile.isRefreshing()) {
                            productActive();
                            swipeProfile.setRefreshing(false);
                        }
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends a refresh the same way and clears loadingNext so paging can
                // retry.
                if(swipeProfile != null) {
                    if (swipeProfile.isRefreshing()) {
                        productActive();
                        swipeProfile.setRefreshing(false);
                    }
                }
                VolleyLog.d(TAG, "[product fetch] Error: " + error.getMessage());
                loadingNext = false;
            }
        }) {};
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Parses place cards like Places and re-attaches the current places adapter. Unlike Places, it
     * neither builds a new adapter nor clears loadingNext, and it does not check for "first".
     */
    private void PlacesFetch(String url) {
        IxveVioRequest strReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "[place fetch] response: " + server_response);
                try {
                    arrayproducts = new JSONArray(server_response);
                    progressSpin.setVisibility(View.GONE);
                    if(arrayproducts != null){
                        for (int i = 0; i < arrayproducts.length(); i++) {
                            RestaurantOfferCardInfo temppro = new RestaurantOfferCardInfo();
                            JSONObject tempobj = arrayproducts.getJSONObject(i);
                            temppro.setSelfieImgUrl(tempobj.getString("selfieImgUrl"));
                            temppro.setRestaurantName(tempobj.getString("restaurantName"));
                            temppro.setUsrEventId(tempobj.getString("usrEventId"));
                            temppro.setPostedEventId(tempobj.getString("postedEventId"));
                            temppro.setCouponCode(tempobj.getString("couponCode"));
                            temppro.setOfferId(tempobj.getString("offerId"));
                            temppro.setAddress(tempobj.getString("address"));
                            temppro.setRestFbid(tempobj.getString("restFbid"));
                            restProductCardInfoList.add(temppro);
                        }
                    }
                    gridViewProd.setAdapter(m_adapter_restaurantcardinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[place fetch] Error: " + error.getMessage());
            }
        }) {};
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Entry point for loading the profile. Only the first call after creation or after a refresh
     * sends the user detail request; later calls do nothing while first is false.
     */
    public void LoadProfile (){
        if(first) {
            first = false;
            url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/user/detail";
            UserInfo(url);
        }
    }

    /**
     * Styles the products tab as selected and the places tab as idle. placeActive below applies
     * the same three colours and the two icons with the roles swapped, so a change to one should
     * be made to both.
     */
    public void productActive (){
        place_btn.setBackgroundColor(Color.parseColor("#FF525252"));
        trendPlaceTV.setTextColor(Color.parseColor("#FFFFFF"));
        trendPlacesIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        productload_btn.setBackgroundColor(Color.parseColor("#222222"));
        trentProductTv.setTextColor(Color.parseColor("#a29caa"));
        trendProductIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        trendPlacesIV.setBackgroundResource(R.drawable.geofence_white);
        trendProductIV.setBackgroundResource(R.drawable.product_dark);
    }

    /**
     * Mirror of productActive: the places tab takes the selected colours and dark icon, and the
     * products tab takes the idle ones.
     */
    public void placeActive(){
        place_btn.setBackgroundColor(Color.parseColor("#222222"));
        trendPlaceTV.setTextColor(Color.parseColor("#a29caa"));
        trendPlacesIndicator.setBackgroundColor(Color.parseColor("#f2b9d4"));

        productload_btn.setBackgroundColor(Color.parseColor("#FF525252"));
        trentProductTv.setTextColor(Color.parseColor("#FFFFFF"));
        trendProductIndicator.setBackgroundColor(Color.parseColor("#FF525252"));

        trendPlacesIV.setBackgroundResource(R.drawable.geofence_dark);
        trendProductIV.setBackgroundResource(R.drawable.product_white);
    }

}
