/*
 * Lets the user search for people and open their profiles, and invite others through a messaging
 * app or a Facebook app invite. Typing two or more characters, or pressing the search button,
 * sends a GET to the people-search endpoint. PeopleSearch turns the JSON array it gets back into
 * userInfo and binds a new CustomAdapterInvite to the list. When the screen is opened with the
 * fromAdd extra, it first loads the newUserAddedByUser list through newUsersAdded, which can set
 * newUserAdded. A row click reads that flag to choose which profile extras go to
 * MainFragmentProfile, so userInfo, newUserAdded and the adapter are state shared by all these
 * callbacks.
 */
package com.ixvevio.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class peopleSearch extends AppCompatActivity {


    private static String TAG = peopleSearch.class.getSimpleName();
    ListView friendsList;
    /**
     * Static, so the value set by the latest onCreate is shared by every instance; it decides
     * whether the share row shows and whether the new-users list loads.
     */
    public static Boolean fromAdd = false;
    /**
     * Row clicks index this list by position, so it must hold the same rows, in the same order, as
     * the adapter shows.
     */
    List<InviteClass> userInfo;
    CustomAdapterInvite<InviteClass> adapterInvite;
    public String virtualId;
    ProgressBar progress;
    /**
     * Static, so it refers to the button of the most recently created instance.
     */
    public static Button searchButton;
    EditText searchText;
    /**
     * Used only as a scratch holder: each parsed row gets a fresh instance assigned here before it
     * is added to userInfo, so no two list entries are the same object.
     */
    InviteClass inviteClass;
    FriendsDetailClass friendsDetailClass;
    List<FriendsDetailClass> friendsDetail;
    LinearLayout shareButton;
    /**
     * Both invite branches of onMyclick set this to true, and the Facebook branch checks it before
     * dismissing the progress dialog.
     */
    Boolean flag;
    String user_id;
    ProgressDialog dialog;
    /**
     * Set true by a non-empty newUsersAdded response and reset to false when search results load.
     * While true, row clicks use the new-user profile path.
     */
    Boolean newUserAdded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchppl);

        // Any failure while setting up the custom bar, such as getSupportActionBar() returning
        // null, is only printed, and the screen still loads.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
            // The custom view is installed and then the whole bar is hidden, so none of it shows
            // on this screen.
            mActionBar.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to false when the starting intent carries no fromAdd extra.
        fromAdd = getIntent().getBooleanExtra("fromAdd", false);
        newUserAdded = false;

        searchButton = (Button) findViewById(R.id.queryBtnn);
        searchText = (EditText) findViewById(R.id.searchTxt);
        friendsList = (ListView) findViewById(R.id.friendslist);
        // The list stays hidden until a search or the new-users load begins.
        friendsList.setVisibility(View.GONE);
        searchText.setHintTextColor(Color.parseColor("#a29caa"));
        shareButton = (LinearLayout) findViewById(R.id.shareButton);
        progress = (ProgressBar) findViewById(R.id.prog);
        progress.setVisibility(View.GONE);

        if (fromAdd) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        inviteClass = new InviteClass();
        friendsDetailClass = new FriendsDetailClass();
        userInfo = new ArrayList<InviteClass>();

        friendsDetail = new ArrayList<FriendsDetailClass>();

        // Only the fromAdd entry preloads recently added users; userInfo is still a new empty list
        // here, which newUsersAdded needs because it appends.
        if (fromAdd){
            String newUsersUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/newUserAddedByUser";
            progress.setVisibility(View.VISIBLE);
            friendsList.setVisibility(View.VISIBLE);
            newUsersAdded(newUsersUrl, false);
        }


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the length check, so pressing the button with fewer
                // than two characters just leaves the list empty.
                userInfo.clear();
                if (adapterInvite != null) {
                    adapterInvite.notifyDataSetChanged();
                }
                // the box's text is searched again, as typing it searched it
                if (searchText.length() >= 2) {
                    progress.setVisibility(View.VISIBLE);
                    friendsList.setVisibility(View.VISIBLE);
                    // Uri.encode writes a space as %20, whereas the typing path's URLEncoder
                    // writes it as +.
                    PeopleSearch(AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/people/search?query=" + Uri.encode(searchText.getText().toString()));
                }
            }
        });


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "start: " + start);
                Log.d(TAG, "before: " + before);
                Log.d(TAG, "count: " + count);
                // A search fires once the whole text holds two or more characters.
                if (s.length() >= 2){
                    progress.setVisibility(View.VISIBLE);
                    friendsList.setVisibility(View.VISIBLE);
                    try {
                        // UTF-8 is always supported on the Java platform, so this catch exists
                        // only to satisfy the checked exception.
                        s = URLEncoder.encode(s.toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/people/search?query=" + s;
                    // Every change that leaves two or more characters queues its own request, and
                    // each response clears and refills userInfo, so whichever response arrives
                    // last decides the rows shown.
                    PeopleSearch(url);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "fromAdd: " + fromAdd);

                if (newUserAdded){
                    // In new-user mode emailID holds the userFbid that newUsersAdded read, and
                    // that id is the only profile data sent.
                    String userFbid = userInfo.get(position).getEmailID();
                    Log.d(TAG, "userID:" + userFbid);
                    Intent intent = new Intent(peopleSearch.this, MainFragmentProfile.class);

                    intent.putExtra("userfbid", userFbid);
                    intent.putExtra("from", "social");
                    startActivity(intent);

                } else {
                    virtualId = userInfo.get(position).getVirtualId();
                    // Keeps the text after the last slash of idStore, so a/b/xyz gives xyz; with
                    // no slash, lastIndexOf gives -1, the start becomes 0, and the whole string is
                    // used.
                    String email = virtualId.substring(virtualId.lastIndexOf("/") + 1, virtualId.length());
                    String userFbid = userInfo.get(position).getEmailID();
                    String followerscount = userInfo.get(position).getFollowerCount();
                    String friendId = userInfo.get(position).getUserID();
                    String followingcount = userInfo.get(position).getFollowingCount();
                    String friendscount = userInfo.get(position).getFriendsCount();
                    String username = userInfo.get(position).getUserName();
                    // The profile page address is the app domain plus /web/three/ plus the idStore
                    // tail from above.
                    String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/three/" + email;
                    String isFollowing = userInfo.get(position).getIsFollowing();
                    String isfriend = userInfo.get(position).getIsFriend();
                    String self = userInfo.get(position).getIsSelf();
                    Intent intent = new Intent(peopleSearch.this, MainFragmentProfile.class);

                    Log.d(TAG, "176 userFbid: " + friendId);


                    intent.putExtra("url", url);
                    intent.putExtra("userEmail", userFbid);
                    intent.putExtra("userName", username);
                    intent.putExtra("friendsCount", friendscount);
                    intent.putExtra("followingCount", followingcount);
                    intent.putExtra("followerCount", followerscount);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("isFriend", isfriend);
                    intent.putExtra("isFollowing", isFollowing);
                    intent.putExtra("isSelf", self);
                    // Marks this launch with from=peoplesearch and the full set of counts and
                    // flags, while the other branch sends from=social with only userfbid.
                    intent.putExtra("from", "peoplesearch");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id: only the two invite icons act, and any other id falls
     * to default and does nothing. Both branches read the id stored under UserID in the userssID
     * preferences, and use the default string when it is absent.
     */
    public void onMyclick(View v) {
        switch (v.getId()) {
            case R.id.whatsappicon: // button's id in the layout
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                        "userssID", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("UserID", "123456");
                try {
                    flag = true;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "You have been Invited to IxveVio ... Click here: https://play.google.com/store/apps/details?id=com.ixvevio&referrer=" + restoredText);
                    sendIntent.setType("text/plain");
                    // Setting the package limits the send to that one app; if the app is not
                    // installed, startActivity throws and the catch shows a toast instead.
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
                }
                return;


            case R.id.facebookicon: {
                try {
                    // The dialog is shown before canShow() is checked. When canShow() is false the
                    // dialog stays up, and because it is cancelable the user can dismiss it.
                    dialog = ProgressDialog.show(this, "", "Redirecting to Facebook Invite..", true);
                    dialog.setCancelable(true);

                    flag = true;
                    user_id = getSharedPreferences("userssID", Context.MODE_PRIVATE).getString("UserID", "123456");
                    Log.d("facebookbuttoninvite", "-----------------id: " + user_id);
                    String appLinkUrl = "https://www.sample-app.example/public/fbrefer/" + user_id;
                    String previewImageUrl = "https://www.sample-app.example/assets/images/logo.png";

                    // When the Facebook SDK reports it can present the invite dialog, the progress
                    // dialog is dismissed first, and then the invite is shown with the referral
                    // link and the preview image.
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
                        AppInviteDialog.show(this, content);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
                }
            }
            return;

            default:
                break;
        }
    }

    /**
     * Sends a GET to the given search URL. On success it replaces userInfo with one InviteClass
     * per element of the JSON array and binds a new adapter built with false as its last argument.
     * Resetting newUserAdded makes later row clicks take the search-result branch.
     */
    private void PeopleSearch(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, server_response);
                userInfo.clear();
                newUserAdded = false;
                JSONObject jsonObject;
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(server_response);
                    // getString throws when any of the ten keys is missing. The catch then stops
                    // the loop, keeps the rows already added in userInfo, and skips creating and
                    // setting a new adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        inviteClass = new InviteClass();
                        jsonObject = jsonArray.getJSONObject(i);
                        inviteClass.emailID = jsonObject.getString("email");
                        inviteClass.userName = jsonObject.getString("username");
                        inviteClass.followerCount = jsonObject.getString("numOfFollowers");
                        inviteClass.friendsCount = jsonObject.getString("numOfFriends");
                        inviteClass.followingCount = jsonObject.getString("numOfFollowing");
                        inviteClass.virtualId = jsonObject.getString("idStore");
                        inviteClass.userID = jsonObject.getString("userId");
                        inviteClass.isFollowing = jsonObject.getString("isFollowing");
                        inviteClass.isFriend = jsonObject.getString("isFriend");
                        inviteClass.isSelf = jsonObject.getString("isSelf");
                        userInfo.add(inviteClass);
                    }
                    // A new adapter is built for each response rather than the existing one being
                    // updated.
                    adapterInvite = new CustomAdapterInvite<InviteClass>(peopleSearch.this, R.layout.listview_friends, userInfo, false);
                    adapterInvite.notifyDataSetChanged();
                    friendsList.setAdapter(adapterInvite);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally hides the spinner after both success and a parse failure, while
                    // network errors hide it in onErrorResponse.
                    progress.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[peopleSearch] Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
            }


        }) {

        };

        // Goes onto the shared application queue; nothing here cancels earlier searches, so
        // several can be in flight at once.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads the users added by this user and appends them to userInfo without clearing it, so the
     * list must already be empty. In onCreate it is a new list, and fbFreindsshow clears it first.
     * fbshow only changes the last argument passed to the adapter.
     */
    private void newUsersAdded(String url, final Boolean fbshow) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "response: " + server_response);

                try {
                    JSONArray arrayproducts = new JSONArray(server_response);
                    // The flag is raised only for a non-empty array; an empty array leaves it as
                    // it was, and the later search-result reset is what lowers it.
                    if (arrayproducts.length()> 0){
                        newUserAdded = true;
                    }
                    for (int i = 0; i < arrayproducts.length(); i++) {
                        JSONObject jsonObject = arrayproducts.getJSONObject(i);
                        inviteClass = new InviteClass();
                        // userFbid is stored in emailID, which the new-user click branch reads
                        // back; the search-only fields such as idStore and the counts are not
                        // filled for these rows.
                        inviteClass.emailID = jsonObject.getString("userFbid");
                        inviteClass.userName = jsonObject.getString("userName");
                        inviteClass.fbfriends = jsonObject.getString("usrFbFriendsCount");
                        inviteClass.addedDate = jsonObject.getString("addedDate");
                        userInfo.add(inviteClass);
                    }

                    if (fbshow){
                        Log.d(TAG, "Hittin Triple tap");
                        adapterInvite = new CustomAdapterInvite<InviteClass>(peopleSearch.this, R.layout.listview_friends, userInfo, true);
                        friendsList.setAdapter(adapterInvite);
                    }else {
                        Log.d(TAG, "No Triple TAp");
                        adapterInvite = new CustomAdapterInvite<InviteClass>(peopleSearch.this, R.layout.listview_friends, userInfo, false);
                        friendsList.setAdapter(adapterInvite);
                    }

                    adapterInvite.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("UserAdded", "Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
            }


        }) {

        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * A public entry point that reloads the new-users list with the given fbshow value. The
     * current list is emptied and then replaced by a fresh one, so the rows from the new request
     * start from nothing.
     */
    public void fbFreindsshow(Boolean fbshow) {
        userInfo.clear();
        userInfo = new ArrayList<InviteClass>();
        Log.d(TAG, "fbshow " + fbshow);
        String newUsersUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/newUserAddedByUser";
        progress.setVisibility(View.VISIBLE);
        friendsList.setVisibility(View.VISIBLE);
        newUsersAdded(newUsersUrl, fbshow);
    }
}
