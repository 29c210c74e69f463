/*
 * Binds friend-detail rows into people cards and opens a profile screen when a card is tapped.
 * getView inflates a card or reuses one, loads the profile picture with Glide from a Graph picture
 * URL built from the row's email field, writes the name and counts, and copies the row's values
 * into the ViewHolder. The card's click listener recovers that holder from the view tree and hands
 * it to detailOfUser, which builds the Intent for MainFragmentProfile from the holder's values.
 * The adapter's holder field is reassigned on every bind, while the click path reads the holder
 * from the view tag.
 */
package com.ixvevio.trendingFragment;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.List;

/**
 * Rows come from the list given to the constructor; ArrayAdapter supplies getItem and the row
 * count used by getView.
 */
public class CustomAdapterPeopleTrending<T> extends ArrayAdapter<MyFriendDetail> {

	Context context;
	/**
	 * Points at the holder of whichever row getView bound most recently.
	 */
	ViewHolder holder;
	public NetworkImageView data;
	String jSessionID, rememberme, likeNumber, locationStr, restName;

	public CustomAdapterPeopleTrending(Context context, int resourceId,
			List<MyFriendDetail> items) {
		super(context, resourceId, items);
		this.context = context;

		Log.d(" CAPplTrnd", "==========Constructor==========");

	}

	/**
	 * Caches the view lookups for one card and keeps the bound row's values, so a click handler
	 * can read them without knowing the adapter position.
	 */
	public class ViewHolder {
		ImageView userImg;
		TextView userName, userFriendNo, userFollowerNo, userFollowingNo,
				userProductNo, userPlaceNo;
		LinearLayout outerCardLayer, userInfoLayer, userHeadLayer_1,
				userValueLayer_1, userHeadLayer_2, userValueLayer_2;
		String frndStoreId, frndEmail, frndName, frndId;
		Boolean isFriend, isFollow;
		int frndNo, prodNo, placeNo, followrNo, followgNo;

		public ViewHolder(View v) {
			userImg = (ImageView) v.findViewById(R.id.userImgBtn);
			userName = (TextView) v.findViewById(R.id.userName);

			userFriendNo = (TextView) v.findViewById(R.id.userFriendsNo);
			userFollowerNo = (TextView) v.findViewById(R.id.userFollowersNo);
			userFollowingNo = (TextView) v.findViewById(R.id.userFollowingsNo);
			userProductNo = (TextView) v.findViewById(R.id.userProductsNo);
			userPlaceNo = (TextView) v.findViewById(R.id.userPlacesNo);

			outerCardLayer = (LinearLayout) v.findViewById(R.id.pplOuterCardLayer);
			userInfoLayer = (LinearLayout) v.findViewById(R.id.userInfoLayer);
			userHeadLayer_1 = (LinearLayout) v
					.findViewById(R.id.userDetailHeadLayer_1);
			userValueLayer_1 = (LinearLayout) v
					.findViewById(R.id.userDetailValueLayer_1);
			userHeadLayer_2 = (LinearLayout) v
					.findViewById(R.id.userDetailHeadLayer_2);
			userValueLayer_2 = (LinearLayout) v
					.findViewById(R.id.userDetailValueLayer_2);

			// Defaults for the row values; getView overwrites the store id, name, email and counts
			// on every bind.
			frndStoreId = "";
			frndEmail = "";
			frndName = "";
			frndId = "";

			isFriend = isFollow = false;
			frndNo = prodNo = placeNo = followrNo = followgNo = 0;

			// Tagging the root lets getView reuse the holder through getTag and lets detailOfUser
			// find it from a child view's parent.
			v.setTag(this);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("CAPplTrnd : ", "pos= " + position);
		MyFriendDetail rowItem = getItem(position);
		String frndName = rowItem.getFrndName();
		String frndEmail = rowItem.getFrndEmail();
		int frndNo = rowItem.getNoOfFrnds();
		int prodNo = rowItem.getNoOfProducts();
		int placeNo = rowItem.getNoOfPlaces();
		int followrNo = rowItem.getNoOfFollower();
		int followgNo = rowItem.getNoOfFollowg();
		Log.d("CAPplTrnd : ", "usr Name: " + rowItem.getFrndName());
		Log.d("CAPplTrnd : ", "usr Email(Fb Id): " + rowItem.getFrndEmail());
		Log.d("CAPplTrnd : ", "Frnd No: " + rowItem.getNoOfFrnds());
		Log.d("CAPplTrnd : ", "Follwer No: " + rowItem.getNoOfFollower());
		Log.d("CAPplTrnd : ", "Follwg No: " + rowItem.getNoOfFollowg());
		Log.d("CAPplTrnd : ", "Prods No: " + rowItem.getNoOfProducts());
		Log.d("CAPplTrnd : ", "Places No: " + rowItem.getNoOfPlaces());
		

		// A null convertView means there is no recycled card, so one is inflated; with a null root
		// the layout's own layout_ parameters are not applied.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.trending_ppl_card, null);
			holder = new ViewHolder(convertView);
		} else {
			// A recycled card already carries the holder that its constructor set as the tag.
			holder = (ViewHolder) convertView.getTag();
		}

		String changedURL = "http://www.w3schools.com/html/pic_mountain.jpg";
		Log.d("CustomProdTrnd",
				"first three changedURL= " + changedURL);

		Log.d("CAPplTrnd : ", "holder: " + holder);
		Log.d("CAPplTrnd : ", "holder.usrImgBtn: " + holder.userImg);
		// The email field is used as the Graph id here, so a value of 12345 gives
		// .../12345/picture?type=square&height=200&width=200.
		String userImageURL="http://graph.facebook.com/"
				+ frndEmail + "/picture?type=square&height=200&width=200";
		// DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
		// scrolling back to a card does not download it again.
		Glide.with(context)
		.load(userImageURL)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.userImg);
		
		
		// The name is wrapped in a bold tag and parsed as HTML, so any markup characters in the
		// name are parsed as well.
		holder.userName.setText(Html.fromHtml("<b>" +frndName+"</b>"));
		holder.userFriendNo.setText(String.valueOf(frndNo));
		holder.userFollowerNo.setText(String.valueOf(followrNo));
		holder.userFollowingNo.setText(String.valueOf(followgNo));
		holder.userProductNo.setText(String.valueOf(prodNo));
		holder.userPlaceNo.setText(String.valueOf(placeNo));

		
		holder.userImg.setVisibility(View.VISIBLE);
		holder.userName.setVisibility(View.VISIBLE);

		holder.userFriendNo.setVisibility(View.VISIBLE);
		holder.userFollowerNo.setVisibility(View.VISIBLE);
		holder.userFollowingNo.setVisibility(View.VISIBLE);
		holder.userProductNo.setVisibility(View.VISIBLE);
		holder.userPlaceNo.setVisibility(View.VISIBLE);

		
		// The click listener does not capture rowItem, so these copies are its only source of the
		// row's data; rebinding a recycled card overwrites them.
		holder.frndStoreId= rowItem.getFrndStoreId();
		holder.frndName= frndName;
		holder.frndEmail= frndEmail;
		holder.frndNo= frndNo;
		holder.prodNo= prodNo;
		holder.placeNo= placeNo;
		holder.followrNo= followrNo;
		holder.followgNo= followgNo;		
		

		// A new listener replaces the previous one on every bind.
		holder.outerCardLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d("CAPplTrnd HolderCk"," view: " +view.toString());
				// The entry name of the clicked view's id is passed on as viewName.
				String resName = view.getResources().getResourceEntryName(view.getId());;
				Log.d("CAPplTrnd HolderCk"," ResourceEntryName :" +resName);				
				// the card's parent carries the ViewHolder as its tag
				View TopMostView= (View)view.getParent();					
				detailOfUser(TopMostView, resName);
			}
		});

		return convertView;
	}

	/**
	 * The view's tag must be a ViewHolder, or the cast fails. The counts are turned into strings,
	 * so the profile screen receives every extra as a String.
	 */
	public void detailOfUser(View view, String viewName) {
		
		Log.d("CAPplTrnd HolderCk"," view tag:  " +view.getTag());
		ViewHolder vh = (ViewHolder)view.getTag();
		Log.d("CAPplTrnd HolderCk"," TopMostView.getTag():  " +vh);
		
		String userFbid = vh.frndEmail;
		String followersCount = String.valueOf(vh.followrNo);
		String followingCount = String.valueOf(vh.followgNo);
		String friendsCount = String.valueOf(vh.frndNo);
		String username = vh.frndName;
		
		Log.d("CAPplTrnd ", "UserDetail [userFbid=" + userFbid
				+ ", followersCount=" + followersCount
				+ ", followingCount=" + followingCount + ", friendsCount="
				+ friendsCount + ", username=" + username + "]");
		
		// A store id of 42 gives the domain resource followed by /web/three/42; if the holder
		// still holds its default empty id, the URL ends in /web/three/.
		String url=AppController.getInstance().getString(R.string.ixvevio_domain)+"/web/three/"+ vh.frndStoreId;

		Intent frndProfileStr = new Intent(context,
				MainFragmentProfile.class);
		frndProfileStr.putExtra("url", url);
		frndProfileStr.putExtra("userEmail", userFbid);
		frndProfileStr.putExtra("userName", username);
		frndProfileStr.putExtra("friendsCount", friendsCount);
		frndProfileStr.putExtra("followingCount", followingCount);
		frndProfileStr.putExtra("followerCount", followersCount);		
		frndProfileStr.putExtra("from", "peoplesearch");	
		
		context.startActivity(frndProfileStr);
	}
}
