/*
 * Runs a people search screen and the invite actions. Each text change that leaves two or more
 * characters URL-encodes the query and sends a GET through Volley. The JSON array reply replaces
 * the contents of userInfo, which a new CustomAdapterInvite then shows, and tapping a row reads
 * the same list by position to open MainFragmentProfile. onMyclick shares a Play Store link that
 * carries the stored user id as referrer through WhatsApp, and it either falls back to or directly
 * shows a Facebook app invite.
 */
package com.ixvevio.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Displays people search results and sends invites to other platforms.
 */
public class FrndsInvite extends Activity{
	FriendsDetailClass friendsDetailClass;

	/**
	 * Set true just before each invite attempt; the Facebook branch checks it before dismissing
	 * the progress dialog.
	 */
	Boolean flag;
	Button searchButton;
	EditText searchText;
	ListView friendsList;
	InviteClass inviteClass;
	CustomAdapterInvite<InviteClass> adapterInvite;
	ProgressBar prog;
	ProgressDialog dialog;
	FriendFullDetails ffd;
	List<FriendFullDetails> ffdLst;
	public String virtualId;
	String user_id;

	/**
	 * Filled by each search response and read by the item click listener; row positions match
	 * because the adapter is built on this list.
	 */
	List<InviteClass> userInfo ;
	List<FriendsDetailClass> friendsDetail;
	private static String TAG = FrndsInvite.class.getSimpleName();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.people_search);

		searchButton = (Button) findViewById(R.id.search);
		searchText = (EditText) findViewById(R.id.searchTxt);
		friendsList  = (ListView) findViewById(R.id.friendslist);
		friendsList.setVisibility(View.GONE);


		searchText.setHintTextColor(Color.parseColor("#a29caa"));
		prog = (ProgressBar) findViewById(R.id.prog);
		prog.setVisibility(View.GONE);
		inviteClass = new InviteClass();
		friendsDetailClass = new FriendsDetailClass();
		userInfo = new ArrayList<InviteClass>();
		friendsDetail = new ArrayList<FriendsDetailClass>();



		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});




		searchText.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "start: "+start);
				Log.d(TAG, "before: "+before);
				Log.d(TAG, "count: "+count);

				// A search is sent once the field holds 2 or more characters, whether typed one
				// at a time, pasted or suggested.
				if(s.length()>=2) {

					prog.setVisibility(View.VISIBLE);
					friendsList.setVisibility(View.VISIBLE);
					try {
						// E.g. "jo an" becomes "jo+an"; UTF-8 is always supported by Java, so the
						// catch is not expected to run.
						s = URLEncoder.encode(s.toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}


					// Each qualifying change sends its own request and none is cancelled here, so
					// whichever response arrives last fills the list.
					String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/people/search?query=" + s;
					PeopleSearch(url);

				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {

			}
		});




		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes userInfo, the list the current adapter was built from.
				virtualId = userInfo.get(position).getVirtualId();

				// Keeps the text after the last slash, e.g. "a/b/x7" gives "x7"; with no slash
				// lastIndexOf is -1 and the whole id is kept.
				String email = virtualId.substring(virtualId.lastIndexOf("/") + 1, virtualId.length());

				String userFbid = userInfo.get(position).getEmailID();
				String followerscount = userInfo.get(position).getFollowerCount();
				String followingcount = userInfo.get(position).getFollowingCount();
				String friendscount = userInfo.get(position).getFriendsCount();
				String username = userInfo.get(position).getUserName();

				String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/three/" + email;

				Intent intent = new Intent(FrndsInvite.this, MainFragmentProfile.class);
				intent.putExtra("url", url);
				intent.putExtra("userEmail", userFbid);
				intent.putExtra("userName", username);
				intent.putExtra("friendsCount", friendscount);
				intent.putExtra("followingCount", followingcount);
				intent.putExtra("followerCount", followerscount);

				intent.putExtra("from", "peoplesearch");

				startActivity(intent);
			}
		});

	}

	/**
	 * Public with a single View parameter, the form a layout's android:onClick attribute calls;
	 * dispatches on the clicked view's id.
	 */
	public void onMyclick(View view) {
		switch(view.getId()) {

			case R.id.whatsappicon:
				SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("userssID",
						Context.MODE_PRIVATE);
				// The stored id becomes the referrer parameter of the Play Store link; a fixed
				// fallback is used when none is stored.
				String usersId = sharedpreferences.getString("UserID", "123456");

				try {
					flag=true;
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "You have been Invited to IxveVio ... Click here: https://play.google.com/store/apps/details?id=com.ixvevio" + "&referrer=" + usersId);
					sendIntent.setType("text/plain");
					// Restricting the intent to WhatsApp makes startActivity throw when it is not
					// installed, which the catch turns into a toast.
					sendIntent.setPackage("com.whatsapp");
					startActivity(sendIntent);
					// Reached only when startActivity returns normally; after a caught exception,
					// control runs on into the Facebook case.
					break;
				} catch (Exception e) {
					Toast.makeText(this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
				}

				// falls through to the Facebook invite when WhatsApp fails

			case R.id.facebookicon:
				try {
					// Cancelable, and dismissed only when canShow is true; otherwise it stays
					// until the user cancels it.
					dialog = ProgressDialog.show(FrndsInvite.this, "", "Redirecting to Facebook Invite..", true);
					dialog.setCancelable(true);

					flag=true;
					user_id = getSharedPreferences("userssID", Context.MODE_PRIVATE).getString("UserID", "123456");

					Log.d("facebookbuttoninvite", "-----------------id: "+user_id);
					String appLinkUrl = "https://www.app-host.example/public/fbrefer/"+user_id;
					String previewImageUrl = "https://www.app-host.example/assets/images/logo.png";

					if (AppInviteDialog.canShow()) {

						// flag was set true just above, so the progress dialog is dismissed
						// whenever the invite dialog can be shown.
						if(flag) {
							if(dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						AppInviteContent content = new AppInviteContent.Builder()
								.setApplinkUrl(appLinkUrl)
								.setPreviewImageUrl(previewImageUrl)
								.build();

						AppInviteDialog.show(FrndsInvite.this, content);
					}
				} catch (Exception e) {
					Toast.makeText(this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
				}

				break;


		}

	}


	/**
	 * Method to make json array request where response starts with [
	 * */
	private void PeopleSearch(String url) {

		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String server_response) {

				Log.d(TAG, server_response);

				// Cleared before parsing, so results from an earlier query never mix with this
				// one's.
				userInfo.clear();

				try {
					JSONArray jsonArray = new JSONArray(server_response);
					for(int i=0; i<jsonArray.length();i++)
					{


						// A fresh object per element; reusing one would fill the list with
						// references to the same entry.
						inviteClass = new InviteClass();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						inviteClass.emailID = jsonObject.getString("email");
						inviteClass.userName = jsonObject.getString("username");
						inviteClass.followerCount = jsonObject.getString("numOfFollowers");
						inviteClass.friendsCount = jsonObject.getString("numOfFriends");
						inviteClass.followingCount = jsonObject.getString("numOfFollowing");
						inviteClass.virtualId = jsonObject.getString("idStore");

						userInfo.add(inviteClass);

					}

					adapterInvite = new CustomAdapterInvite<InviteClass>(FrndsInvite.this, R.layout.listview_friends, userInfo, false);
					adapterInvite.notifyDataSetChanged();
					friendsList.setAdapter(adapterInvite);

				} catch (Exception e) {
					// Entries added before the failure stay in userInfo; the adapter from an
					// earlier successful reply, if any, is told the data changed.
					e.printStackTrace();
					if (adapterInvite != null) {
						adapterInvite.notifyDataSetChanged();
					}
				} finally {
					// Hides the spinner whether parsing succeeds or fails; network errors are
					// handled by the error listener below.
					prog.setVisibility(View.GONE);

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged; the list keeps the previous results.
				VolleyLog.d(TAG, "[peopleSearch] Error: " + error.getMessage());
				prog.setVisibility(View.GONE);

			}
		}) {


		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
}
