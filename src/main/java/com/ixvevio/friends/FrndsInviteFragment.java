/*
 * Shows the users the server reports as newly added, and sends invites through WhatsApp or the
 * Facebook app-invite dialog. init packs an int into the arguments, onCreate reads it into
 * fragVal, and onActivityCreated reports this fragment and fragVal to the host activity.
 * onCreateView builds the views, the adapter over the shared userInfo list and the click handlers.
 * FriendsLoad then starts the request, and its callback refills userInfo and redraws the adapter.
 * FriendsLoad uses the views and the list made in onCreateView, so it only does work after that
 * has run.
 */
package com.ixvevio.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home's people tab: the users newly added through this user (the list peopleSearch shows
 * when opened to add people) and the WhatsApp and Facebook invites. Searching people is in the
 * tab's header, which opens peopleSearch.
 */
public class FrndsInviteFragment extends Fragment {

    private static String TAG = FrndsInviteFragment.class.getSimpleName();

    /**
     * Set by onAttach when the context is a FragmentActivity; otherwise getActivityReference fills
     * it on first use. Code below always reads it through that method.
     */
    protected FragmentActivity mActivity;
    ListView friendsList;
    ProgressBar progress;
    TextView noInternetTV;
    Button whatsappBtn, facebookBtn;
    /**
     * Backing list of adapterInvite. It is cleared and refilled in place, never replaced, so the
     * adapter keeps drawing the same list object. It stays null until onCreateView runs, which
     * FriendsLoad checks.
     */
    List<InviteClass> userInfo;
    CustomAdapterInvite<InviteClass> adapterInvite;
    /**
     * Scratch reference used only while parsing. A new InviteClass is made for each item, so rows
     * never share an instance.
     */
    InviteClass inviteClass;
    /**
     * Kept as a field rather than a local so the catch in onMyclick can still reach and dismiss
     * the dialog opened inside the try.
     */
    ProgressDialog dialog;
    /**
     * Value passed to init. onCreate reads it once, and onActivityCreated hands it back to the
     * host.
     */
    int fragVal;

    /**
     * Stores val in the arguments bundle so it survives the fragment being recreated; onCreate
     * falls back to 1 when no arguments are set.
     */
    public static FrndsInviteFragment init(int val) {
        FrndsInviteFragment frndsInviteFragment = new FrndsInviteFragment();

        Bundle args = new Bundle();
        args.putInt("val", val);
        frndsInviteFragment.setArguments(args);
        Log.d("FrndsInviteFragment", "init end " + val);
        return frndsInviteFragment;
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
        // Precondition: the host activity must be a MainFragment, or the cast below throws
        // ClassCastException. The report runs before super.
        Log.d(TAG, "onActivityCreated");
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when arguments exist but lack the key. init(3) makes fragVal 3.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG, "onCreate() " + fragVal);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.frnds_invite_tab, container, false);

        friendsList = (ListView) rootView.findViewById(R.id.friendslist);
        progress = (ProgressBar) rootView.findViewById(R.id.prog);
        // The progress bar and the no-internet text start hidden; only FriendsLoad and the request
        // callbacks show them.
        progress.setVisibility(View.GONE);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
        noInternetTV.setVisibility(View.GONE);
        whatsappBtn = (Button) rootView.findViewById(R.id.whatsappicon);
        facebookBtn = (Button) rootView.findViewById(R.id.facebookicon);

        userInfo = new ArrayList<InviteClass>();
        // The adapter reads userInfo directly, so notifyDataSetChanged after changing the list is
        // enough to redraw.
        adapterInvite = new CustomAdapterInvite<InviteClass>(getActivityReference(), R.layout.listview_friends, userInfo, false);
        friendsList.setAdapter(adapterInvite);

        // The rows carry only the Facebook id (in emailID), so the profile opens as from the feed.
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String userFbid = userInfo.get(position).getEmailID();
                Log.d(TAG, "userID:" + userFbid);
                Intent intent = new Intent(getActivityReference(), MainFragmentProfile.class);
                intent.putExtra("userfbid", userFbid);
                intent.putExtra("from", "social");
                startActivity(intent);
            }
        });

        // One listener serves both buttons; onMyclick tells them apart by view id.
        View.OnClickListener inviteClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyclick(v);
            }
        };
        whatsappBtn.setOnClickListener(inviteClick);
        facebookBtn.setOnClickListener(inviteClick);

        return rootView;
    }

    /**
     * Called by MainFragment each time the tab is shown. Fetches only while the list is empty, so
     * returning to a filled list does not reload it.
     */
    public void FriendsLoad() {
        // Before onCreateView, userInfo is null and the call does nothing. If the server returns
        // an empty array, the list stays empty and the next call fetches again. Once the list
        // holds rows, later calls never refresh it.
        if (userInfo != null && userInfo.isEmpty()) {
            String newUsersUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/newUserAddedByUser";
            // Without a connection no request is sent. The list stays empty, so a later
            // FriendsLoad retries.
            if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                noInternetTV.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                newUsersAdded(newUsersUrl);
            } else {
                noInternetTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Click handler for the invite buttons. Any other view id does nothing.
     */
    public void onMyclick(View v) {
        switch (v.getId()) {
            case R.id.whatsappicon:
                SharedPreferences prefs = getActivityReference().getApplicationContext().getSharedPreferences(
                        "userssID", Context.MODE_PRIVATE);
                // Used as the Play Store referrer. Falls back to "123456" when no UserID has been
                // stored under "userssID".
                String usersId = prefs.getString("UserID", "123456");
                // If no activity handles the intent for that package, startActivity throws
                // ActivityNotFoundException and the catch shows a toast instead.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "You have been Invited to IxveVio ... Click here: https://play.google.com/store/apps/details?id=com.ixvevio&referrer=" + usersId);
                    sendIntent.setType("text/plain");
                    // setPackage sends the share straight to that one app instead of opening a
                    // chooser.
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivityReference(), "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.facebookicon:
                try {
                    dialog = ProgressDialog.show(getActivityReference(), "", "Redirecting to Facebook Invite..", true);
                    dialog.setCancelable(true);

                    SharedPreferences sharedpreferences = getActivityReference().getApplicationContext().getSharedPreferences(
                            "userssID", Context.MODE_PRIVATE);
                    // Uses the same preference file and key as the WhatsApp branch, so both
                    // invites carry the same user id.
                    String user_id = sharedpreferences.getString("UserID", "123456");
                    Log.d("facebookbuttoninvite", "-----------------id: " + user_id);
                    String appLinkUrl = "https://www.app-host.example/public/fbrefer/" + user_id;
                    String previewImageUrl = "https://www.app-host.example/assets/images/logo.png";

                    // canShow asks the Facebook SDK whether its invite dialog can be shown. The
                    // progress dialog is dismissed just before that dialog opens.
                    if (AppInviteDialog.canShow()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AppInviteContent content = new AppInviteContent.Builder()
                                .setApplinkUrl(appLinkUrl)
                                .setPreviewImageUrl(previewImageUrl)
                                .build();
                        AppInviteDialog.show(getActivityReference(), content);
                    }
                } catch (Exception e) {
                    // dialog can still be null here if ProgressDialog.show threw before any dialog
                    // was stored.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivityReference(), "Please check your Facebook", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each response replaces the rows with the users the server reports as newly added.
     */
    private void newUsersAdded(String url) {
        // The body arrives as a raw String and is parsed in onResponse. A body that is not a JSON
        // array lands in the catch with the list already cleared.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "response: " + server_response);
                // Clearing first means the list only ever holds the latest response. An item
                // lacking any of the four keys makes getString throw and ends the loop, but rows
                // before it stay; a failure on item 3 keeps items 1 and 2.
                userInfo.clear();
                try {
                    JSONArray arrayproducts = new JSONArray(server_response);
                    // Each array element becomes one row, in server order. userFbid goes into
                    // emailID, which the item click reads.
                    for (int i = 0; i < arrayproducts.length(); i++) {
                        JSONObject jsonObject = arrayproducts.getJSONObject(i);
                        inviteClass = new InviteClass();
                        inviteClass.emailID = jsonObject.getString("userFbid");
                        inviteClass.userName = jsonObject.getString("userName");
                        inviteClass.fbfriends = jsonObject.getString("usrFbFriendsCount");
                        inviteClass.addedDate = jsonObject.getString("addedDate");
                        userInfo.add(inviteClass);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or not, so the progress bar never stays up
                    // after a reply.
                    adapterInvite.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the rows are left as they were and the no-internet text is shown. On
                // a first load the list is still empty, so the next FriendsLoad retries.
                VolleyLog.d(TAG, "[newUsersAdded] Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
                noInternetTV.setVisibility(View.VISIBLE);
            }
        });

        // The call returns at once; the list fills only when onResponse runs.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
