/*
 * Renders each PreviousComment as a comment_card row showing the reviewer's name, the comment
 * text, a profile picture and a formatted review time. Rows are recycled through a ViewHolder
 * stored in the view's tag. CommentActivity adds the items and calls notifyDataSetChanged.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.PreviousComment;
import com.ixvevio.R;

import java.util.Date;
import java.util.List;

public class CustomAdapterComment<T> extends ArrayAdapter<PreviousComment> {
    Context context;
    String TAG=getClass().getSimpleName();
    public CustomAdapterComment(Context context, int resourceId,
                         List<PreviousComment> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    // View Holder pattern
    /*private view holder class*/
    private class ViewHolder {
        TextView couponCode;
        TextView whattodo;
        TextView reviewdate;
        TextView userName;
        TextView offerNameTV;
        ImageView bgroundImg;
        ImageView creatorDp;

        /**
         * Only the four views this card uses are looked up; the other holder fields stay null.
         */
        public ViewHolder(View v){
            creatorDp = (ImageView)v.findViewById(R.id.offerCreatorImg);
            userName = (TextView)v.findViewById(R.id.productName);
            offerNameTV = (TextView)v.findViewById(R.id.previouscomment);
            reviewdate = (TextView)v.findViewById(R.id.reviewdate);
            v.setTag(this);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviousComment rowItem = getItem(position);
        ViewHolder holder;
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_card, null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The value stored as userEmail is used as the id in the Graph picture URL.
        String userfbID = rowItem.getUserEmail();
        String userImageURL = "http://graph.facebook.com/"+userfbID+"/picture?type=square&height=200&width=200";

        Glide.with(context).load(userImageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.creatorDp);
        holder.creatorDp.setVisibility(View.VISIBLE);
        String date=rowItem.getReviewDate();
        // reviewDate must be a decimal string of epoch milliseconds; any other text throws
        // NumberFormatException out of getView.
        long date_long=Long.parseLong(date);
        Date mydate=new Date(date_long);
        // Date.toString renders the time in the device's default zone, so removing the literal
        // GMT+05:30 drops the zone label only when the zone prints in exactly that form.
        String update_date=mydate.toString().replace("GMT+05:30","");
        holder.reviewdate.setText(update_date);
        holder.offerNameTV.setVisibility(View.VISIBLE);
        holder.offerNameTV.setText(rowItem.getUserComment());
        holder.userName.setVisibility(View.VISIBLE);
        holder.userName.setText(rowItem.getReviewerName());
        holder.userName.setTextSize(15);

        return convertView;
    }


}
