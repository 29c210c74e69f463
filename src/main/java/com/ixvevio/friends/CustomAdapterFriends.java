/*
 * Builds each friend card in a list: a round avatar, the name and friend count, up to six tiles
 * that mix the friend's places and products, and buttons for friend list, chat and un-friend.
 * getView fills a ViewHolder that it tags on the card root. Every click handler climbs the view
 * tree back to that root to read the holder, so each handler acts on the data of the row it sits
 * in. Place tiles open a map search and product tiles open a detail screen. Un-friend sends a GET
 * through the app's shared request queue.
 */
package com.ixvevio.friends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.DetailView;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;
import com.ixvevio.UserFriends;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOfferCardInfo;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.List;
import java.util.ListIterator;

/**
 * Adapter over FriendFullDetails that also supplies preload slices of the same list.
 */
public class CustomAdapterFriends<T> extends ArrayAdapter<FriendFullDetails> implements ListPreloader.PreloadModelProvider<FriendFullDetails> {

	String TAG = getClass().getSimpleName();

	/**
	 * The same list object handed to the constructor; getPreloadItems slices it by position.
	 */
	List<FriendFullDetails> friendsList;

	Context context;


	public CustomAdapterFriends(Context context, int resource, List<FriendFullDetails> objects) {
		super(context, resource, objects);
		this.friendsList = objects;
		this.context = context;
	}




	/**
	 * Returns at most three items starting at position, cut off at the list end; with 10 items and
	 * position 8 this gives items 8 and 9.
	 */
	@Override
	public List<FriendFullDetails> getPreloadItems(int position) {
		return friendsList.subList(position, Math.min(position + 3, friendsList.size()));
	}

	@Override
	public GenericRequestBuilder getPreloadRequestBuilder(FriendFullDetails item) {
		return null;
	}


	/**
	 * Rebinds a recycled or new card for the item at position and rewires all of its listeners
	 * each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriendFullDetails rowItem = getItem(position);

		ViewHolder holder;

		// A new card gets a ViewHolder, whose constructor tags itself on the card; a recycled card
		// reads that tag back.
		if (convertView == null) {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.list_friends_card, null);

			holder = new ViewHolder(convertView);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The email field serves as the user id here: it gates place tiles and is what the
		// friend-list and product screens receive.
		String userfbID = rowItem.getFrndEmail();

		Glide.with(context)
				.load(rowItem.getFrndImageUrl())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new RoundImageTransform(context))
				.into(holder.userimg);


		holder.friendFbId = userfbID;
		// ***  NAME  ***
		String name = rowItem.getName();
		holder.friendName.setText(name);

		// ***  NO OF FRIENDS  ***
		holder.friendCount.setText(String.valueOf(rowItem.getNo_friends()));

		// These holder fields are the only data the click handlers and detailOfUser read, so each
		// rebind must refresh them.
		holder.frndEmail = userfbID;
		holder.followrNo = String.valueOf(rowItem.getNoOfFollowers());
		holder.followgNo = String.valueOf(rowItem.getNoOfFollowg());
		holder.frndNo = String.valueOf(rowItem.getNo_friends());
		holder.frndName = name;
		holder.frndStoreId = rowItem.getFrndStoreId();
		holder.friendId = rowItem.getFrndId();

		holder.isFriend = rowItem.isFriend();

		List<String> pids = rowItem.getListOfPids();

		List<String> prdImgs = rowItem.getListOfProdImgs();

		List<RestaurantOfferCardInfo> plcs = rowItem.getListOfPlaces();
		Log.d(TAG, "[places >] " + name + " - " + plcs);

		ListIterator<String> pidsIt = null;
		if(pids != null) { pidsIt = pids.listIterator(); }

		ListIterator<String> prdImgsIt = null;
		if(prdImgs != null) { prdImgsIt = prdImgs.listIterator(); }

		ListIterator<RestaurantOfferCardInfo> plcsIt = null;
		if(plcs != null) { plcsIt = plcs.listIterator(); }


		// The place count picks the tile layout below; null place data counts as zero, so every
		// tile takes products.
		int plcsz = 0;
		if(plcs != null) { plcsz = plcs.size(); }

		RestaurantOfferCardInfo x = null;
		String prodId = null;

		// Passes 0 to 5 fill the two rows of three tiles; no switch case matches 6, so that pass
		// draws nothing.
		for(int i = 0; i <= 6; i++) {
			String image = "";
			int prodOrPlc = -1;						// 0 - prod, 1 - plc

			// Place slots by count: 3 places go to tiles 0, 2 and 4, 2 places to 1 and 4, 1 place
			// to 0. Other counts give no place slots. A missing, "null" or empty user id also
			// turns the slot into a product slot.
			if ( ((plcsz == 3 && (i == 0 || i == 2 || i == 4)) || (plcsz == 2 && (i == 1 || i == 4)) || (plcsz == 1 && i == 0))
					&& userfbID != null && !userfbID.equals("null") && !userfbID.equals("")) {			/// place will be here

				if (plcsIt != null) {
					if (plcsIt.hasNext()) {
						x = plcsIt.next();
						image = x.getSelfieImgUrl();
						Boolean isPlace = true;
						Log.d(TAG, name + "isPlace in places so :" + isPlace);
						prodOrPlc = 1;
					}
				}
			} else {

				// Products are consumed in order, so with 2 places, tiles 0, 2, 3 and 5 take the
				// first four products.
				if (prdImgsIt != null) {
					if (prdImgsIt.hasNext()) {
						String img = prdImgsIt.next();
						// Product ids are read in step with the images, so the two lists must line
						// up by index.
						prodId = pidsIt.next();
						// Strips quotes, and the step below strips backslashes; a raw value "a\/b"
						// with quotes becomes a/b.
						image = img.replace("\"", "");
						prodOrPlc = 0;
					}
				}
			}

			// When no item was taken, image stays "" and prodOrPlc stays -1. The tile then gets an
			// empty load and its kind tag is cleared, so a tap on it does nothing.
			image = image.replace("\\", "")	;

			ImageView iv = null;

			switch (i) {
				case 0: iv = holder.img11;
					break;
				case 1: iv = holder.img12;
					break;
				case 2: iv = holder.img13;
					break;
				case 3: iv = holder.img21;
					break;
				case 4: iv = holder.img22;
					break;
				case 5: iv = holder.img23;
					break;

			}

			// An empty load runs first so a recycled tile does not keep the previous row's picture
			// while the real image loads.
			if(iv != null) {
				Glide.with(context)
						.load("")
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(iv);

				// Tags on the tile carry what toDetailViewFromProdPlc needs: the kind, then the
				// product id and owner id or the place object.
				if (prodOrPlc == 0) {
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv.setTag(R.id.comment, "Product");                        // checked on click: place or product
					iv.setTag(R.id.comment2, prodId);
					iv.setTag(R.id.comment3, holder.frndEmail);
				} else if (prodOrPlc == 1) {
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setTag(R.id.comment, "Place");						// checked on click: place or product
					iv.setTag(R.id.comment2, x);
				} else {
					iv.setTag(R.id.comment, null);
				}

				Glide.with(context)
						.load(image)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(iv);

			}
		}

		// The avatar sits two levels below the card root that holds the ViewHolder tag; changing
		// the layout nesting breaks this cast.
		holder.userimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailOfUser((View)v.getParent().getParent());
			}
		});

		// The name sits four levels below the card root.
		holder.friendName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				detailOfUser((View)v.getParent().getParent().getParent().getParent());
			}
		});




		holder.frndLstBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The friend-list button sits five levels below the card root; the screen opened
				// gets this row's email.
				View view = (View) v.getParent().getParent().getParent().getParent().getParent();

				// get the attached ViewHolder
				ViewHolder vh = (ViewHolder) view.getTag();

				Intent intent = new Intent(context, UserFriends.class);
				intent.putExtra("userEmail",  vh.frndEmail);
				context.startActivity(intent);

			}
		});


		holder.friendCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = (View) v.getParent().getParent().getParent().getParent().getParent();
				ViewHolder vh = (ViewHolder) view.getTag();

				Intent intent = new Intent(context, UserFriends.class);
				intent.putExtra("userEmail", vh.frndEmail);
				context.startActivity(intent);
			}
		});



		holder.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Four levels up reaches the card root; the chat screen gets the friend id and
				// name.
				View view = (View) v.getParent().getParent().getParent().getParent();

				// get the attached ViewHolder
				ViewHolder vh = (ViewHolder) view.getTag();


				Log.d(TAG, "312 user: " +vh.frndName );
				Intent intent = new Intent(context, Chats.class);
				intent.putExtra("friendId",  vh.friendId);
				intent.putExtra("friendName", vh.frndName);
				context.startActivity(intent);
			}
		});



		// Asks for confirmation first; only "Yes" sends the request, and both buttons just close
		// the dialog.
		holder.unFrndBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View view = (View) v.getParent().getParent().getParent().getParent();

				// get the attached ViewHolder
				final ViewHolder vh = (ViewHolder) view.getTag();

				final String frndName = vh.frndName;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

				alertDialogBuilder.setTitle("Un-Friend");

				alertDialogBuilder
						.setMessage(Html.fromHtml("Do you really want to remove <b>"+frndName + "</b> as your friend ?"))
						.setCancelable(true)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							// The request passes the friend id in the query string; the card
							// itself is not changed here.
							public void onClick(DialogInterface dialog,int id) {
								// send the un-friend request and close the dialog
								String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/unFriend?frndId=" + vh.friendId;

								executeUrl(url);

								dialog.cancel();
							}
						})
						.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});

		holder.img11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});
		holder.img12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});
		holder.img13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});
		holder.img21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});
		holder.img22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});
		holder.img23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailViewFromProdPlc(v);
			}
		});


		return convertView;
	}

	/**
	 * Expects the card root view, not the clicked child. It reads the row's ViewHolder and opens
	 * the profile screen. The counts are passed as strings and the friend flag as a Boolean.
	 */
	public void detailOfUser(View cardTopMostView) {
		// get the attached ViewHolder
		ViewHolder vh = (ViewHolder) cardTopMostView.getTag();

		String userFbid = vh.frndEmail;
		String followersCount = String.valueOf(vh.followrNo);
		String followingCount = String.valueOf(vh.followgNo);
		String friendsCount = String.valueOf(vh.frndNo);
		Boolean isFriend = vh.isFriend;

		String username = vh.frndName;
		String friendId = vh.friendId;


		// The profile page URL is the app domain string plus "/web/three/" and the friend's store
		// id.
		String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/web/three/" + vh.frndStoreId;

		Intent callIntent = new Intent(context, MainFragmentProfile.class);
		callIntent.putExtra("url", url);
		callIntent.putExtra("userfbid", userFbid);
		callIntent.putExtra("userName", username);
		callIntent.putExtra("friendsCount", friendsCount);
		callIntent.putExtra("followingCount", followingCount);
		callIntent.putExtra("followerCount", followersCount);
		callIntent.putExtra("booleanFriend", isFriend);
		callIntent.putExtra("friendId", friendId);
		callIntent.putExtra("from", "social");
		context.startActivity(callIntent);

	}




	/**
	 * Caches the card's views and a copy of the row's data, so click handlers can reach both from
	 * the card root.
	 */
	private class ViewHolder {
		ImageView userimg;
		TextView friendName;
		TextView friendCount;
		Button frndLstBtn;
		Button unFrndBtn;
		Button message;
		RelativeLayout h1linearLayout;
		LinearLayout vlinearLayout;
		LinearLayout usrProfile;

		ImageView img11;
		ImageView img12;
		ImageView img13;
		ImageView img21;
		ImageView img22;
		ImageView img23;



		String friendFbId;

		String frndEmail;
		String followrNo;		// no of users following this user
		String followgNo;		// no of users this user follows
		String frndNo;			// no of friends

		String frndName;
		String frndStoreId;
		String friendId;		// friend id passed to chats

		Boolean isFriend;		// whether this user is a friend of the current user



		/**
		 * Starts every data field empty or false, so a handler fired before binding reads ""
		 * rather than null.
		 */
		public ViewHolder(View v) {
			userimg = (ImageView) v.findViewById(R.id.userimg);
			friendName = (TextView) v.findViewById(R.id.friendName);
			friendCount = (TextView) v.findViewById(R.id.frndCnt);
			frndLstBtn = (Button) v.findViewById(R.id.frndLstBtn);
			unFrndBtn = (Button) v.findViewById(R.id.unFrndBtn);
			message = (Button) v.findViewById(R.id.msg);
			usrProfile = (LinearLayout) v.findViewById(R.id.usrProfile);
			vlinearLayout = (LinearLayout) v.findViewById(R.id.vlinearLayout);
			h1linearLayout = (RelativeLayout) v.findViewById(R.id.h1linearLayout);

			img11 = (ImageView) v.findViewById(R.id.img11);
			img12 = (ImageView) v.findViewById(R.id.img12);
			img13 = (ImageView) v.findViewById(R.id.img13);
			img21 = (ImageView) v.findViewById(R.id.img21);
			img22 = (ImageView) v.findViewById(R.id.img22);
			img23 = (ImageView) v.findViewById(R.id.img23);

			friendId = "";
			friendFbId = "";
			frndEmail = "";
			followrNo = "";
			followgNo = "";
			frndNo = "";
			frndName = "";
			frndStoreId = "";
			isFriend = false;

			// Tagging the holder on the card root is what both getView's reuse branch and every
			// parent-climbing handler rely on.
			v.setTag(this);
		}
	}

	/**
	 * Queues a GET on the app's shared request queue. The response and any error are only written
	 * to the log.
	 */
	private void executeUrl(String url) {

		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String server_response) {

				try {

					Log.d(TAG, server_response);


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d(TAG, "[friends] Error: " + error.getMessage());
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Reads the tags set in getView, so it only works on tiles bound there.
	 */
	private void toDetailViewFromProdPlc(View v) {

		// Tiles tagged "Place" open a map search. Any other tag is treated as a product; an
		// untagged (empty) tile does nothing.
		if (v.getTag(R.id.comment) == null) {
			return;
		}
		if (v.getTag(R.id.comment).toString().equals("Place")) {
			RestaurantOfferCardInfo x = (RestaurantOfferCardInfo) v.getTag(R.id.comment2);

			String imgUrl = x.getSelfieImgUrl();
			Log.d(TAG, "img url: " + imgUrl);

			String addr = x.getAddress();
			String restName = x.getRestaurantName();

			Log.d(TAG, "restname: " + restName);

			Log.d(TAG, "address: " + addr);

			// Underscores become spaces in both name and address, so "Cafe_Blue" and "Main_St"
			// give the query "Cafe Blue, Main St", URL-encoded.
			addr = addr.replaceAll("_", " ");
			restName = restName.replaceAll("_", " ");

			// Create a Uri from an intent string. Use the result to create an Intent.
			Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(restName + ", " + addr));
			Log.d(TAG, " location uri: " + gmmIntentUri);
			// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			// Make the Intent explicit by setting the Google Maps package
			mapIntent.setPackage("com.google.android.apps.maps");

			// Attempt to start an activity that can handle the Intent
			v.getContext().startActivity(mapIntent);
		} else {


			// Quotes and surrounding spaces are stripped from both the product id and the owner id
			// before they go to the detail screen.
			String pid = v.getTag(R.id.comment2).toString().trim().replace("\"", "");

			String uid = v.getTag(R.id.comment3).toString().trim().replace("\"", "");    // productUserId

			Log.d(TAG, "socialDetailView  pid: " + pid);

			Intent x = new Intent(context, DetailView.class);
			x.putExtra("userId", uid);
			x.putExtra("productId", pid);
			x.putExtra("eventId", "");
			x.putExtra("evType", "addProduct");
			x.putExtra("from", "wishlist");
			context.startActivity(x);
		}
	}

}
