package com.ixvevio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home's feed tab: the server's event cards drawn by SocialCustomAdapter. The first page
 * comes from /api/v1/social/first when the view is created or refreshed, later pages from
 * /api/v1/social/next as the user scrolls near the end. Cards pushed by GCM are put on top.
 */
public class Social extends Fragment {

    private static final String TAG = Social.class.getSimpleName();

    protected FragmentActivity mActivity;

    /**
     * The feed's cards. MainFragment replaces the list in its onCreate, and a pushed card may be
     * added before this fragment's view exists, so the list is static and survives the view.
     */
    public static List<SocialClass> socialClassList;

    /**
     * "New notifications" button, shown when a pushed card was put on top of the feed.
     */
    public static View newNotification;

    static SocialCustomAdapter<SocialClass> socialAdapter;

    ListView socialList;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progress;
    TextView noInternetTV;
    Button tothetopbtn;
    BroadcastReceiver pushReceiver;
    private boolean is_refreshing;
    int fragVal;
    //to determine scroll position
    int mLastFirstVisibleItem;
    boolean loadingNext;

    /**
     * Stores val in the arguments bundle so it survives the fragment being recreated; onCreate
     * falls back to 1 when no arguments are set.
     */
    static Social init(int val) {
        Social social = new Social();

        Bundle args = new Bundle();
        args.putInt("val", val);
        social.setArguments(args);
        Log.d("Social", "init end " + val);
        return social;
    }

    /**
     * Falls back to getActivity() when onAttach did not receive a FragmentActivity, and caches the
     * result for later calls.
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
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG, "onCreate() " + fragVal);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.social_feed, container, false);

        socialList = (ListView) rootView.findViewById(R.id.listView_subfragment);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeSocial);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);
        tothetopbtn = (Button) rootView.findViewById(R.id.tothetopbtn);
        tothetopbtn.setVisibility(View.GONE);
        newNotification = rootView.findViewById(R.id.notificationButton);
        newNotification.setVisibility(View.GONE);

        // Cards pushed before the view existed are kept: the first page is added below them.
        if (socialClassList == null) {
            socialClassList = new ArrayList<SocialClass>();
        }
        is_refreshing = false;
        socialAdapter = new SocialCustomAdapter<SocialClass>(getActivityReference(), R.layout.socialcard_new, socialClassList);
        socialList.setAdapter(socialAdapter);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"),
                Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "refreshing");
                ((MainFragment) getActivityReference()).CancelAllTaggedRequests();
                RefreshList();
            }
        });

        newNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTop();
            }
        });

        tothetopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTop();
            }
        });

        socialList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 4) {
                    tothetopbtn.setVisibility(View.VISIBLE);
                } else {
                    tothetopbtn.setVisibility(View.GONE);
                }

                // Only a downward scroll near the end of the feed asks for the next page.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 5 && !loadingNext) {
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/social/next";
                        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                            loadingNext = true;
                            listFetch(url, false);
                            noInternetTV.setVisibility(View.GONE);
                        } else {
                            noInternetTV.setVisibility(View.VISIBLE);
                        }
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        // The pager keeps this tab alive and MainFragment never asks it to load, so the first
        // page is fetched here.
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/social/first";
        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
            progress.setVisibility(View.VISIBLE);
            listFetch(url, true);
        } else {
            progress.setVisibility(View.GONE);
            noInternetTV.setVisibility(View.VISIBLE);
        }

        // MyGcmListenerService broadcasts every user event; those that carry a feed card
        // (cardreq "true") are put on top of the feed.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String cardreq = intent.getStringExtra("cardreq");
                String pcicard = intent.getStringExtra("pcicard");
                Log.d(TAG, "[pushNotificationReceived] cardreq: " + cardreq + " pcicard: " + pcicard);
                if ("true".equalsIgnoreCase(cardreq) && pcicard != null && !pcicard.isEmpty()) {
                    listaddGCM(pcicard);
                    if (newNotification != null) {
                        newNotification.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("pushNotificationReceived");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivityReference().registerReceiver(pushReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivityReference().registerReceiver(pushReceiver, intentFilter, AppController.RECEIVER_PERMISSION, null);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pushReceiver != null) {
            try {
                getActivityReference().unregisterReceiver(pushReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            pushReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainFragment.onPause cancels this fragment's requests, a pending page among them.
        loadingNext = false;
    }

    /**
     * Fetches cards from url and shows them. isFirst requests go in untagged so
     * CancelAllTaggedRequests leaves them running; the others (next pages, a single card) are
     * tagged with this fragment's tag and appended to the feed.
     */
    public void listFetch(final String url, final boolean isFirst) {
        Log.d(TAG, "listFetch: " + url);
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d(TAG, "[list fetch] onResponse: " + server_response);
                    if (!server_response.isEmpty()) {
                        fromServer(server_response);
                    }
                    noInternetTV.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingNext = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "[list fetch] Error: " + error.getMessage());
                loadingNext = false;
                is_refreshing = false;
                noInternetTV.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progress.setVisibility(View.GONE);
            }
        });

        if (isFirst) {
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
        }
    }

    /**
     * Appends the reply's cards to the feed; after a refresh the old cards are dropped first.
     */
    public void fromServer(String response) {
        List<SocialClass> cards = parseCards(response);

        //to remove the old cards after a refresh
        if (is_refreshing) {
            socialClassList.clear();
            is_refreshing = false;
        }
        for (SocialClass card : cards) {
            if (!isInList(card)) {
                socialClassList.add(card);
            }
        }
        socialAdapter.notifyDataSetChanged();
    }

    public void RefreshList() {
        // Tells fromServer to clear the list before adding the first page of the reply.
        is_refreshing = true;

        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/social/first";
        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
            listFetch(url, true);
            noInternetTV.setVisibility(View.GONE);
        } else {
            is_refreshing = false;
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Puts a pushed card (the "pci" of a GCM message) on top of the feed. It may run before the
     * view exists; the card then waits in socialClassList.
     */
    public static void listaddGCM(String data) {
        Log.d(TAG, "listaddGCM: " + data);
        if (data == null || data.isEmpty()) {
            return;
        }
        if (socialClassList == null) {
            socialClassList = new ArrayList<SocialClass>();
        }
        List<SocialClass> cards = parseCards(data);
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (!isInList(cards.get(i))) {
                socialClassList.add(0, cards.get(i));
            }
        }
        if (socialAdapter != null) {
            socialAdapter.notifyDataSetChanged();
        }
    }

    public void goToTop() {
        if (newNotification != null) {
            newNotification.setVisibility(View.GONE);
        }
        if (socialList != null) {
            socialList.smoothScrollToPosition(0);
        }
    }

    /**
     * Asked by MainFragment once the contacts may be read: MainFragment.UploadingContact reads
     * the phone's contacts and posts them to /api/v1/setMobileContacts.
     */
    public void sendContact(Context context) {
        Log.d(TAG, "sendContact()");
        if (context instanceof MainFragment) {
            ((MainFragment) context).UploadingContact();
        }
    }

    /**
     * Accepts a JSON array of cards, an object whose "pciList" holds the array (or its text), or
     * a single card object. Cards the adapter has no layout for are left out.
     */
    static List<SocialClass> parseCards(String response) {
        List<SocialClass> cards = new ArrayList<SocialClass>();
        JSONArray social_result;
        try {
            social_result = new JSONArray(response);
        } catch (JSONException e) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("pciList")) {
                    JSONArray pciList = jsonObject.optJSONArray("pciList");
                    social_result = pciList != null ? pciList : new JSONArray(jsonObject.getString("pciList"));
                } else {
                    social_result = new JSONArray();
                    social_result.put(jsonObject);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return cards;
            }
        }

        for (int j = 0; j < social_result.length(); j++) {
            JSONObject card = social_result.optJSONObject(j);
            if (card == null) {
                continue;
            }
            SocialClass socialClass = parseCard(card);
            String type = socialClass.evProductNotificationType.equals("evUserEvent") ? socialClass.evUserEventType : socialClass.evProductNotificationType;
            if (SocialCustomAdapter.EventType.EventsValue(type) == 15) {
                Log.d(TAG, "card type not shown: " + type);
                continue;
            }
            cards.add(socialClass);
        }
        return cards;
    }

    /**
     * The card's keys are SocialClass's field names. A missing text is "" (the server's null
     * arrives as "null", which the adapter checks for); lists are empty when missing.
     */
    static SocialClass parseCard(JSONObject card) {
        SocialClass socialClass = new SocialClass();
        socialClass.evProductNotificationType = card.optString("evProductNotificationType", "");
        socialClass.evUserEventType = card.optString("evUserEventType", "");
        socialClass.eventid = card.optString("eventid", "");
        socialClass.eventFriendEmail = card.optString("eventFriendEmail", "");
        socialClass.eventFriendName = card.optString("eventFriendName", "");
        socialClass.eventFriendId = card.optString("eventFriendId", "");
        socialClass.strDate = card.optString("strDate", "");
        socialClass.productid = card.optString("productid", "");
        socialClass.imageurl = card.optString("imageurl", "");
        socialClass.title = card.optString("title", "");
        socialClass.vendorId = card.optString("vendorId", "");
        socialClass.discount = card.optString("discount", "");
        socialClass.buyerDiscount = card.optString("buyerDiscount", "");
        socialClass.categoryname = card.optString("categoryname", "");
        socialClass.microBlog = card.optString("microBlog", "");
        socialClass.liked = card.optString("liked", "");
        socialClass.likes = card.optString("likes", "");
        socialClass.commentcount = card.optString("commentcount", "");
        socialClass.likedpeople = card.optJSONArray("likedpeople");
        socialClass.tagfriendcount = card.optString("tagfriendcount", "");
        socialClass.friendcount = card.optString("friendcount", "");
        socialClass.friendsImageID1 = card.optString("friendsImageID1", "");
        socialClass.friendsImageID2 = card.optString("friendsImageID2", "");
        socialClass.friendsImageID3 = card.optString("friendsImageID3", "");
        socialClass.friendsImageID4 = card.optString("friendsImageID4", "");
        socialClass.friendsImageID5 = card.optString("friendsImageID5", "");
        socialClass.friendsImageID6 = card.optString("friendsImageID6", "");
        socialClass.suggImgs = toList(card.optJSONArray("suggImgs"));
        socialClass.suggPids = toList(card.optJSONArray("suggPids"));
        // restaurant offers and posts
        socialClass.restaurantOwnerFbId = card.optString("restaurantOwnerFbId", "");
        socialClass.restaurantName = card.optString("restaurantName", "");
        socialClass.restaurantOfferText = card.optString("restaurantOfferText", "");
        socialClass.restaurantAddress = card.optString("restaurantAddress", "");
        socialClass.restaurantUserSelfieUrl = card.optString("restaurantUserSelfieUrl", "");
        socialClass.restaurantCouponCode = card.optString("restaurantCouponCode", "");
        socialClass.restImageUrl = card.optString("restImageUrl", "");
        socialClass.postedEventId = card.optString("postedEventId", "");
        socialClass.restaurantofferstatus = card.optString("restaurantofferstatus", "");
        socialClass.cutomeravailoffer = card.optBoolean("cutomeravailoffer", false);
        // story post
        socialClass.story_Id = card.optString("story_Id", "");
        socialClass.story_title = card.optString("story_title", "");
        socialClass.story_Images = toList(card.optJSONArray("story_Images"));
        socialClass.story_Prodcut = toList(card.optJSONArray("story_Prodcut"));
        socialClass.full_List = toList(card.optJSONArray("full_List"));
        return socialClass;
    }

    static ArrayList<String> toList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        }
        return list;
    }

    /**
     * True when a card with the same event id is already in the feed (a pushed card that the
     * server's page also holds, or a card fetched twice).
     */
    static boolean isInList(SocialClass card) {
        if (card.eventid.isEmpty() || card.eventid.equals("null")) {
            return false;
        }
        for (SocialClass item : socialClassList) {
            if (card.eventid.equals(item.eventid)) {
                return true;
            }
        }
        return false;
    }

}
