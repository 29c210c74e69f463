/*
 * Binds LikeFriendsClass items to the shared checkin_socialcard layout, hiding its line and
 * check-in sections so only the picture and the name remain. Tapping the card, the name or the
 * picture opens MainFragmentProfile with the friend's fb id and "social" as the origin. A
 * ViewHolder stored as each view's tag lets recycled rows skip the view lookups.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.trendingProfile.MainFragmentProfile;

import java.util.List;

/**
 * T is not used; the items are always LikeFriendsClass.
 */
public class LikeCustomAdapter<T> extends ArrayAdapter<LikeFriendsClass> {
    Context context;
    String TAG = getClass().getSimpleName();

    /**
     * resourceId goes only to ArrayAdapter; getView always inflates checkin_socialcard.
     */
    public LikeCustomAdapter(Context context, int resourceId,
                             List<LikeFriendsClass> items) {
        super(context, resourceId, items);
        this.context = context;

    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView userImage;
        TextView userName;
        LinearLayout singleCard, likeLL;
        RelativeLayout checkinRL;

        /**
         * Reuses the restaurant card's view ids, so restaurantDp holds the user picture and
         * restaurantName holds the user name.
         */
        public ViewHolder(View v) {
            Log.d(TAG, "viewHolder");
            userImage = (ImageView) v.findViewById(R.id.restaurantDp);
            userName = (TextView) v.findViewById(R.id.restaurantName);
            singleCard = (LinearLayout) v.findViewById(R.id.singleCard);
            likeLL = (LinearLayout) v.findViewById(R.id.lineLL);
            checkinRL = (RelativeLayout) v.findViewById(R.id.checkinRL);

            v.setTag(this);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LikeFriendsClass rowItem = getItem(position);
        final ViewHolder holder;

        // A new view is inflated only when none is recycled, and the holder is read back from the
        // view's tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.checkin_socialcard, null);

            /*passing the view to the view holder*/
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.d(TAG, "name: " + rowItem.getName());
        // Both sections are hidden on every bind, so recycled views behave the same as new ones.
        holder.likeLL.setVisibility(View.GONE);
        holder.checkinRL.setVisibility(View.GONE);

        // The three listeners below start the same profile screen with the same extras, so a tap
        // anywhere on the card, name or picture behaves alike.
        holder.singleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "hitit");
                Intent detail = new Intent(context, MainFragmentProfile.class);
                detail.putExtra("userfbid", rowItem.getFbId());
                detail.putExtra("from", "social");
                context.startActivity(detail);
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "hitit");
                Intent detail = new Intent(context, MainFragmentProfile.class);
                detail.putExtra("userfbid", rowItem.getFbId());
                detail.putExtra("from", "social");
                context.startActivity(detail);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "hitit");
                Intent detail = new Intent(context, MainFragmentProfile.class);
                detail.putExtra("userfbid", rowItem.getFbId());
                detail.putExtra("from", "social");
                context.startActivity(detail);
            }
        });

        // Glide loads the friend's image asynchronously and caches both source and resized
        // versions on disk.
        Glide.with(context).load(rowItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userImage);

        holder.userName.setText(rowItem.getName());

        return convertView;
    }

}
