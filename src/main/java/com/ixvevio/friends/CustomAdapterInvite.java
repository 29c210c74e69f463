/*
 * Fills rows of people for inviting or adding: a picture fetched from the Facebook Graph by the
 * row's id field, a name, friend and follower counts, and, in Facebook mode, a friends count with
 * an "@" date line. A triple tap on a row's picture sets the shared hidden flag. It then tells the
 * hosting screen, which must be a peopleSearch, to act on it.
 */
package com.ixvevio.friends;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;

import java.util.List;

public class CustomAdapterInvite <T> extends ArrayAdapter<InviteClass> {

	Context context;

	int resource;

	/**
	 * Shared by all rows: binding a Facebook-mode row resets it to false, and a triple tap sets it
	 * to true.
	 */
	Boolean hidden = false;		//default shown

	/**
	 * Fixed at construction; it decides on every bind whether the Facebook count and date line are
	 * shown.
	 */
	Boolean fbFriends;			//whether the list shows facebook friends

	String TAG = getClass().getSimpleName();

	public CustomAdapterInvite(Context context, int resource,
			List<InviteClass> objects, Boolean fbFriends) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.fbFriends = fbFriends;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InviteClass rowItem = getItem(position);

		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the layout id given to the constructor, so the ViewHolder ids must exist in
			// that layout.
			convertView = mInflater.inflate(resource, null);

			holder = new ViewHolder(convertView);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A static flag on peopleSearch relabels the row. In Facebook mode the cleared follow text
		// is filled again below with the date.
		if (peopleSearch.fromAdd) {
			holder.friendstxt.setText("Added ");
			holder.followtxt.setText("");
		}

		String userfbID = rowItem.getEmailID();
		// The picture URL is built from the email id field, so that field must hold a Facebook
		// user id for an image to load.
		String userImageURL = "http://graph.facebook.com/" + userfbID
				+ "/picture?type=square&height=200&width=200";

		Glide.with(context)
				.load(userImageURL)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.userDP);


		holder.userName.setText(rowItem.getUserName());
		holder.userName.setTextSize(16);
		holder.friendsCount.setText(rowItem.friendsCount);
		holder.followerCount.setText(rowItem.followerCount);

		Log.d(TAG, " fbFriends " + fbFriends);

		if(fbFriends) {
			holder.fbfriends.setVisibility(View.VISIBLE);
			holder.followtxt.setVisibility(View.VISIBLE);
			holder.followtxt.setText("@"+rowItem.getAddedDate());
			holder.followtxt.setVisibility(View.VISIBLE);

			holder.fbfriends.setText( rowItem.getFbfriends());
			hidden = false;			//fbfriends count is shown, so not hidden
		}

		// A new listener is made on every bind, so the tap count starts over whenever the row is
		// rebound.
		holder.userDP.setOnTouchListener(new View.OnTouchListener(){
			Handler handler = new Handler();

			int numberOfTaps = 0;
			long lastTapTimeMs = 0;
			long touchDownMs = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event){
				switch(event.getAction()){
					// taps are counted on releasing the finger
					case MotionEvent.ACTION_DOWN: {
						touchDownMs = System.currentTimeMillis();
						break;
					}

					// A release counts as a tap only if the press lasted no longer than the tap
					// timeout; a longer press resets the count.
					case MotionEvent.ACTION_UP: {
						handler.removeCallbacksAndMessages(null);
						// if difference between touch start and release is bigger than TAP_TIMEOUT

						if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()){
							// set counter zero
							numberOfTaps = 0;
							lastTapTimeMs = 0;
						}else{

							// increment if last tap was within the system
							// default double tap time
							if (numberOfTaps > 0
									&& (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()){
								numberOfTaps += 1;
							}else{
								numberOfTaps = 1;
							}
							lastTapTimeMs = System.currentTimeMillis();

							// Taps spaced closer than the double-tap timeout add up; the third one
							// sets hidden and casts the context to peopleSearch, which fails for
							// any other host.
							if(numberOfTaps == 3){
								hidden = true;

								Log.d(TAG, "hidden " + hidden);

								((peopleSearch)context).fbFreindsshow(hidden);
							}else  if (numberOfTaps == 2){
								// wait for a possible third tap; nothing is done if none comes
								handler.postDelayed(new Runnable(){
									@Override
									public void run() {
									}
								}, ViewConfiguration.getDoubleTapTimeout());
							}
						}
					}
				}
				// Consuming every event keeps the picture from passing touches on to other
				// handlers.
				return true;
			}     
		});


		return convertView;

	}


	/**
	 * Holds the row views looked up once per inflated row and tags itself on that row for reuse.
	 */
	private class ViewHolder {
		ImageView userDP;
		TextView userName;
		TextView followerCount;
		TextView friendsCount;
		TextView friendstxt;
		TextView followtxt;
		TextView fbfriends;
		TextView fbtxt;

		public ViewHolder(View v) {
			userDP = (ImageView) v.findViewById(R.id.productDp);
			userName = (TextView) v.findViewById(R.id.productName);
			friendsCount = (TextView) v.findViewById(R.id.friendscount);
			followerCount = (TextView) v.findViewById(R.id.followingcount);
			friendstxt = (TextView) v.findViewById(R.id.friends);
			followtxt = (TextView) v.findViewById(R.id.price);
			fbfriends = (TextView) v.findViewById(R.id.fbfriends);

			v.setTag(this);
		}
	}

}
