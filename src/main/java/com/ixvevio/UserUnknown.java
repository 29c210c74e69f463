/*
 * Loads a list of users from a URL passed in the launching intent and opens a profile screen for a
 * tapped entry. onCreate reads the url extra, disables pull-to-refresh and calls UserAdded once.
 * The response callback appends the parsed entries to userInfo and sets an adapter over that list,
 * and the click handler then reads the list by position.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.friends.CustomAdapterAddUnknown;
import com.ixvevio.friends.InviteClass;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUnknown extends Activity {

    CustomAdapterAddUnknown<InviteClass> adapterFbAdd;
    ListView friendsList;
    ProgressBar progressBar;
    String user_id;
    private String TAG = UserUnknown.class.getSimpleName();

    SwipeRefreshLayout swipeFriends;
    Button unfriend;
    InviteClass inviteClass;
    List<InviteClass> userInfo;

    Boolean flag;
    String eventID;
    public String virtualId;
    /**
     * url is kept as a field because the click handler passes the same list URL on to the profile
     * screen.
     */
    String rememberme, jSessionID, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userfriendlist);

        unfriend = (Button) findViewById(R.id.unfriend);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        friendsList = (ListView) findViewById(R.id.userfriendlist);
        swipeFriends = (SwipeRefreshLayout) findViewById(R.id.swipeFriends);
        // Refresh is disabled, so the list is loaded only once per onCreate.
        swipeFriends.setEnabled(false);

        inviteClass = new InviteClass();
        userInfo = new ArrayList<InviteClass>();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        Log.d(TAG, "url: " + url);
        UserAdded(url);


        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The entry's email is sent as the profile's virtualid; position indexes userInfo
                // because the adapter wraps that list directly.
                virtualId = userInfo.get(position).getEmailID();
                Log.d(TAG, "vID: " + virtualId);


                Intent intent = new Intent(UserUnknown.this, MainFragmentProfile.class);
                intent.putExtra("url", url);
                intent.putExtra("virtualid", virtualId);
                intent.putExtra("from", "social");
                startActivity(intent);
            }
        });
    }


    /**
     * Queues a GET through AppController and returns at once; the list is filled later, in the
     * response callback.
     */
    private void UserAdded(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {
                        Log.d("UserAdded", "response: " + server_response);
                        try {
                            // Entries are appended to userInfo, which onCreate creates empty just
                            // before this single call.
                            JSONArray arrayproducts = new JSONArray(server_response);
                            for (int i = 0; i < arrayproducts.length(); i++) {
                                JSONObject jsonObject = arrayproducts.getJSONObject(i);

                                inviteClass = new InviteClass();
                                // A missing key makes getString throw, so the catch skips setting
                                // an adapter for the whole response.
                                inviteClass.emailID = jsonObject.getString("friendEmail");
                                inviteClass.userName = jsonObject.getString("friendName");
                                inviteClass.friendID = jsonObject.getString("idFriend");

                                userInfo.add(inviteClass);
                            }


                            adapterFbAdd = new CustomAdapterAddUnknown<InviteClass>(UserUnknown.this, R.layout.friendsacceptfb, userInfo, false);
                            adapterFbAdd.notifyDataSetChanged();
                            friendsList.setAdapter(adapterFbAdd);


                        } catch (Exception e) {

                            e.printStackTrace();
                        } finally {
                            // The progress bar is hidden when a response arrives; the error
                            // listener hides it on a network error.
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the bar is hidden; no adapter is set, so the list shows
                // no rows.
                VolleyLog.d("UserAdded", "Error: " + error.getMessage());
                progressBar.setVisibility(ProgressBar.GONE);

            }
        }) {

        };


        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
