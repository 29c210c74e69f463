/*
 * Binds FriendsDetailClass entries to listview_products rows. It reuses the product layout's name
 * and price views for a friend's name and the getUserFbID value, and loads the user image with
 * Glide. Each row's holder is kept in the row view's tag and refreshed on every getView call.
 * Toasts appear on construction, on each row bind and on a row tap.
 */
package com.ixvevio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.friends.FriendsDetailClass;

import java.util.List;

public class CustomAdapterFriendList<T> extends ArrayAdapter<FriendsDetailClass> {
	Context context;
	ImageLoader imageLoader;
	List<FriendsDetailClass> friendList;
	
	
	public CustomAdapterFriendList(Context context, int resource,
			List<FriendsDetailClass> fList, ImageLoader imgLoader) {
		// The list is kept in friendList and also passed to the superclass as the adapter's own
		// item set.
		super(context, resource, fList);
		this.context=context;
		this.friendList = fList;
		this.imageLoader=imgLoader;
		Toast.makeText(context, "CAFriendList constructor", Toast.LENGTH_SHORT).show();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Log.d("PeopleList: ", "getView ");
		Toast.makeText(context, "-getView-", Toast.LENGTH_SHORT).show();
		FriendsDetailClass rowItem = getItem(pos);
		FriendListViewHolder holder;
		if(convertView==null){
			LayoutInflater inflater =		(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.listview_products, null);
			holder=new FriendListViewHolder(convertView);
		}else{
			holder=(FriendListViewHolder) convertView.getTag();
		}
		// Both friendFbId and frndEmail take getUserFbID(), so the second text view shows that id.
		holder.friendId =rowItem.getUserId();
		holder.friendFbId=rowItem.getUserFbID();
		holder.frndEmail=rowItem.getUserFbID();
		holder.frndName=rowItem.getUserName();
		
		holder.friendNameText.setText(holder.frndName);
		holder.friendEmailText.setText(holder.frndEmail);
		
		Glide.with(context).
		load(rowItem.getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).
		into(holder.userImgNTV);
		
		// A new listener is set on every bind, replacing the one a recycled row already had.
		holder.outerLayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is read from outerLayer itself, so the holder is found only when
				// outerLayer is the inflated root view that the holder tagged. The toast then
				// shows the bound fbid and name.
				FriendListViewHolder holder=(FriendListViewHolder)v.getTag();
				Toast.makeText(context, "fbid: "+holder.friendFbId+" - name: "+holder.frndName,Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}

    public class FriendListViewHolder{
    	ImageView userImgNTV,profilespin;
        TextView friendNameText, friendEmailText;
        RelativeLayout outerLayer;
        String friendId,friendFbId, frndEmail, frndName;
        public FriendListViewHolder(View v) {
	    	userImgNTV=(ImageView)v.findViewById(R.id.productDp);
	    	friendNameText=(TextView)v.findViewById(R.id.productName);
	    	friendEmailText=(TextView)v.findViewById(R.id.price);
	    	outerLayer=(RelativeLayout)v.findViewById(R.id.outerLayer);
	    	friendId="";friendFbId="";frndEmail="";frndName="";
	    	v.setTag(this);
	    }	
	}
}
