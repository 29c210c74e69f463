/*
 * Binds friend entries to rows inflated from the layout id given to the constructor. Each row
 * shows the name, the getUserFbID value in the email view, and the user image through Glide.
 * Holders are cached in each row's tag, so recycled rows skip the findViewById lookups.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.friends.FriendsDetailClass;

import java.util.List;

/**
 * The type parameter is not checked. Every item must be a FriendsDetailClass because getView casts
 * each one, and any other type fails with ClassCastException when its row is bound.
 */
public class CustomAdapterFrndList<T> extends ArrayAdapter<T> {
    // declaring our List of items
    List<FriendsDetailClass> fList;
    int layoutResourceId;
    Context context;
    public CustomAdapterFrndList(Context context, int layoutResourceId,
            List<T> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.fList = (List<FriendsDetailClass>) objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FrndHolder holder = null;
        
        if (row == null) {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row; the list adds it itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new FrndHolder(row);
        } else {
            holder = (FrndHolder) row.getTag();
        }
        
        FriendsDetailClass fdc = (FriendsDetailClass) getItem(position);
        holder.friendId = fdc.getUserId();
		holder.friendFbId=fdc.getUserFbID();
		holder.frndEmail=fdc.getUserFbID();
		holder.frndName=fdc.getUserName();
		
		holder.friendNameText.setText(holder.frndName);
		holder.friendEmailText.setText(holder.frndEmail);
		
		// The next load into the same view supersedes this request, so the image finally shown
		// comes from getUserImage().
		Glide.with(context).
		load("")
		.diskCacheStrategy(DiskCacheStrategy.ALL).
		into(holder.userImg);
		
		Glide.with(context).
		load(fdc.getUserImage())
		.diskCacheStrategy(DiskCacheStrategy.ALL).
		into(holder.userImg);
		
        return row;

    }
    private String getClassName() {
	    return this.getClass().getSimpleName();
	}

    static class FrndHolder {
        
		ImageView userImg;
        TextView friendNameText, friendEmailText;
        LinearLayout outerLayer;
        
        String friendId,friendFbId, frndEmail, frndName;
        
        public FrndHolder(View v) {
	    	userImg=(ImageView)v.findViewById(R.id.friendDp);
	    	friendNameText=(TextView)v.findViewById(R.id.friendName);
	    	friendEmailText=(TextView)v.findViewById(R.id.friendEmail);
	    	outerLayer=(LinearLayout)v.findViewById(R.id.outerLayer);
	    	friendId="";friendFbId="";frndEmail="";frndName="";
	    	v.setTag(this);
	    }
    }
}
