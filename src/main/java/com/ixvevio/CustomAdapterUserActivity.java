/*
 * Shows each UsersActivity entry as a center-cropped user picture and opens that user's profile
 * screen when the picture is tapped. The picture URL is built from the value getUseremail returns,
 * used here as the Facebook id. The view holder is stored as the inflated row's tag, so recycled
 * rows skip inflation and view lookup.
 */
package com.ixvevio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.List;

public class CustomAdapterUserActivity<T> extends ArrayAdapter<UsersActivity> {

Context context;

    public CustomAdapterUserActivity(Context context, int resourceId,
                                     List<UsersActivity> objects) {

        super(context, resourceId, objects);
        this.context = context;
        Log.d("UsersActivity", "Constructor.");

    }

    private class ViewHolder {
        ImageView userImg;
        public ViewHolder(View v) {
            userImg = (ImageView)v.findViewById(R.id.restuserimg);
            v.setTag(this);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("UsersActivity", "counting");
        Log.d("UsersActivity", "pos= " + position);

        UsersActivity rowItem = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.subfragment_restpeople, null);
            holder = new ViewHolder(convertView);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Captured as final so the click listener, created again on each bind, opens the profile
        // of this row's user.
        final String userfbid = rowItem.getUseremail();

        String imageurl = "http://graph.facebook.com/"+userfbid+"/picture?type=square&height=200&width=200";
        Log.d("UsersActivity","\nimageUrl: "+imageurl);

        Glide.with(context).load(imageurl)

                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.userImg);

        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the source tag "detailview" under from and the id under userfbid.
                Intent intent = new Intent(context, MainFragmentProfile.class);
                intent.putExtra("from","detailview");
                intent.putExtra("userfbid",userfbid);

                getContext().startActivity(intent);
            }
        });

        return convertView;
    }
}
