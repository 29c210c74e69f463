/*
 * Shows a list of users fetched from the server as a JSON array and opens a profile screen for a
 * tapped entry. onCreate reads an id and a mode flag from the launching intent, then calls one of
 * two loaders: UserAdded for the event-friend endpoint or UserFriend for the user-friends
 * endpoint. The pull-to-refresh listener repeats the same choice. Each loader clears and refills
 * the shared userInfo list, then installs a new adapter over it, and the item click handler reads
 * that same list by position. onStart and onStop wrap the app-indexing view start and end around
 * the Google API client connection.
 */
package com.ixvevio;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.friends.CustomAdapterAdd;
import com.ixvevio.friends.CustomAdapterInvite;
import com.ixvevio.friends.InviteClass;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFriends extends AppCompatActivity {

    CustomAdapterAdd<InviteClass> adapterFbAdd;
    CustomAdapterInvite<InviteClass> adapterInvite;
    ListView friendsList;
    ProgressBar progressBar;
    String user_id;
    private String TAG = UserFriends.class.getSimpleName();

    SwipeRefreshLayout swipeFriends;
    /**
     * Reassigned to a new object for each parsed JSON entry, so the instance made in onCreate is
     * replaced as soon as the first entry is parsed.
     */
    InviteClass inviteClass;
    /**
     * Shared by both loaders and the click handler; the loaders clear and refill it, and each
     * adapter is built over this same list.
     */
    List<InviteClass> userInfo;

    private GoogleApiClient client;
    Boolean flag;
    /**
     * Holds the intent's userEmail extra, which is sent as evtId in the fbFriend mode and as
     * userEmail otherwise.
     */
    String eventID;
    /**
     * Set from the intent's fbFriend extra in onCreate, and picks the endpoint and loader for both
     * the first load and every refresh.
     */
    Boolean fbFriends = false;
    public String virtualId;
    String rememberme, jSessionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userfriendlist);

        // getSupportActionBar returns null when the theme has no action bar, and the Toolbar cast
        // assumes the custom view's parent is a Toolbar; any exception is printed and onCreate
        // continues with the default bar.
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
            // Zero content insets let the custom view span the full toolbar width instead of
            // starting after the default inset.
            parent.setContentInsetsAbsolute(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Stays visible until a loader's response or error callback hides it.
        progressBar.setVisibility(ProgressBar.VISIBLE);
        friendsList = (ListView) findViewById(R.id.userfriendlist);
        swipeFriends = (SwipeRefreshLayout) findViewById(R.id.swipeFriends);
        swipeFriends.setEnabled(true);
        // Five colors cycled by the refresh spinner.
        swipeFriends.setColorSchemeColors
                (Color.parseColor("#ff0099cc"),
                        Color.parseColor("#ff99cc00"),
                        Color.parseColor("#ffffbb33"),
                        Color.parseColor("#ffaa66cc"),
                        Color.parseColor("#ffff4444"));

        inviteClass = new InviteClass();
        userInfo = new ArrayList<InviteClass>();

        Intent intent = getIntent();
        eventID = intent.getStringExtra("userEmail");
        // A missing extra gives false, so the user-friends endpoint is the default mode.
        fbFriends = intent.getBooleanExtra("fbFriend", false);
        Log.d(TAG, "via fb friend,  eventId: " + eventID + "\nfbfriends: " + fbFriends);

        // Example: launched with fbFriend true and userEmail 42, the request goes to the domain
        // plus /api/v1/getFriendDetails?evtId=42, and rows use the add layout.
        if (fbFriends) {
            String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getFriendDetails?evtId=" + eventID;
            Log.d(TAG, "via fb friend, url: " + url);
            UserAdded(url, fbFriends);
        } else {
            String url = AppController.getInstance().getString(R.string.ixvevio_domain)
                    + "/api/vi/android/userfriends?userEmail=" + eventID;

            Log.d(TAG, "normal,  url " + url);
            UserFriend(url);
        }

        // Refresh repeats the onCreate request for the current mode; each loader turns the spinner
        // off on success, on parse failure and on network error.
        swipeFriends.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(fbFriends) {
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getFriendDetails?evtId=" + eventID;
                    Log.d(TAG, "via fb friend, url: " + url);
                    UserAdded(url, fbFriends);
                } else {
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain)
                            + "/api/vi/android/userfriends?userEmail=" + eventID;

                    Log.d(TAG, "normal,  url " + url);
                    UserFriend(url);
                }

            }
        });

        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position matches an index in userInfo because the adapter is built straight over
                // that list and no header rows are added.
                virtualId = userInfo.get(position).getVirtualId();
                // the profile id is the last path segment of the stored id
                String email = virtualId.substring(virtualId.lastIndexOf("/") + 1, virtualId.length());
                String userFbid = userInfo.get(position).getEmailID();
                String followerscount = userInfo.get(position).getFollowerCount();
                String followingcount = userInfo.get(position).getFollowingCount();
                String friendscount = userInfo.get(position).getFriendsCount();
                String username = userInfo.get(position).getUserName();
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/three/" + email;


                // The profile screen receives the built URL, the extracted id, the stored email as
                // userfbid, the name, the three counts and a from marker of social.
                Intent intent = new Intent(UserFriends.this, MainFragmentProfile.class);
                intent.putExtra("url", url);
                intent.putExtra("virtualid", email);
                intent.putExtra("userfbid", userFbid);
                intent.putExtra("userName", username);
                intent.putExtra("friendsCount", friendscount);
                intent.putExtra("followingCount", followingcount);
                intent.putExtra("followerCount", followerscount);
                intent.putExtra("from", "social");
                startActivity(intent);
            }
        });

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Queues a GET for a JSON array of users through the app's request queue and returns at once;
     * the list and adapter are updated later, in the response callback.
     */
    public void UserFriend(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {

                        try {
                            Log.d(TAG, "[UserFriends()] onResponse: " + server_response);
                            // Clearing first makes a refresh replace the rows instead of appending
                            // to them.
                            userInfo.clear();

                            JSONArray jsonArray = new JSONArray(server_response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                inviteClass = new InviteClass();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws when a key is missing, which jumps to the catch
                                // and skips installing an adapter for the whole response.
                                inviteClass.emailID = jsonObject.getString("email");
                                inviteClass.userName = jsonObject.getString("username");
                                inviteClass.followerCount = jsonObject.getString("numOfFollowers");
                                inviteClass.friendsCount = jsonObject.getString("numOfFriends");
                                inviteClass.followingCount = jsonObject.getString("numOfFollowing");
                                // idStore becomes virtualId, which the click handler later cuts
                                // down to its last path segment.
                                inviteClass.virtualId = jsonObject.getString("idStore");

                                userInfo.add(inviteClass);

                            }
                            // A fresh adapter is made over userInfo on every response and set on
                            // the list.
                            adapterInvite = new CustomAdapterInvite<InviteClass>(UserFriends.this, R.layout.listview_friends, userInfo, false);
                            adapterInvite.notifyDataSetChanged();
                            friendsList.setAdapter(adapterInvite);

                            if (swipeFriends != null && swipeFriends.isRefreshing()) {
                                swipeFriends.setRefreshing(false);
                            }

                        } catch (Exception e) {

                            if (swipeFriends != null && swipeFriends.isRefreshing()) {
                                swipeFriends.setRefreshing(false);
                            }

                            e.printStackTrace();
                        } finally {
                            // INVISIBLE hides the bar but keeps its layout space, unlike the GONE
                            // used in UserAdded.
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeFriends != null && swipeFriends.isRefreshing()) {
                    swipeFriends.setRefreshing(false);
                }
                VolleyLog.d(TAG, "[UserFriends()] Error: " + error.getMessage());
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        });


        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Follows the same flow as UserFriend against the event-friend endpoint; each entry carries
     * only an email, a name and a friend id, and rows use the add layout.
     */
    private void UserAdded(String url, Boolean fbFriends) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {
                        Log.d("UserAdded", "response: " + server_response);
                        try {
                            userInfo.clear();
                            JSONArray arrayproducts = new JSONArray(server_response);
                            for (int i = 0; i < arrayproducts.length(); i++) {
                                JSONObject jsonObject = arrayproducts.getJSONObject(i);

                                inviteClass = new InviteClass();
                                inviteClass.emailID = jsonObject.getString("eventFriendEmail");
                                inviteClass.userName = jsonObject.getString("eventFriendName");
                                inviteClass.friendID = jsonObject.getString("eventFriendId");

                                userInfo.add(inviteClass);
                            }


                            adapterFbAdd = new CustomAdapterAdd<InviteClass>(UserFriends.this, R.layout.friendsacceptfb, userInfo, false);
                            adapterFbAdd.notifyDataSetChanged();
                            friendsList.setAdapter(adapterFbAdd);


                        } catch (Exception e) {

                            e.printStackTrace();
                        } finally {
                            // Stopping the spinner in finally covers both the parsed path and the
                            // failed-parse path.
                            if (swipeFriends != null && swipeFriends.isRefreshing()) {
                                swipeFriends.setRefreshing(false);
                            }
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeFriends != null && swipeFriends.isRefreshing()) {
                    swipeFriends.setRefreshing(false);
                }
                VolleyLog.d("UserAdded", "Error: " + error.getMessage());
                progressBar.setVisibility(ProgressBar.GONE);

            }
        }) {

        };


        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the view action starts; onStop ends the action before
        // disconnecting.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "UserFriends Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ixvevio/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action is rebuilt with the same title and URIs as in onStart, so the end call
        // matches the started view.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "UserFriends Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ixvevio/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
