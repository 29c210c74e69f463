/*
 * Binds RestaurantMicroBlog items into endorsemain rows showing a title, the blog text and link,
 * and an image loaded by Glide. Tapping the image opens PicViewer with that image's URL. Tapping
 * the offer button opens Selfie with the row's blog, offer and owner ids. Views are recycled
 * through a ViewHolder in the tag, and both click listeners are replaced on every bind so they act
 * on the item currently shown.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvevio.PicViewer;
import com.ixvevio.R;

import java.util.List;

public class CustomAdapterEndorse<T> extends ArrayAdapter<RestaurantMicroBlog> {
    Context context;
    public CustomAdapterEndorse(Context context, int resourceId,
                                List<RestaurantMicroBlog> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d("Restaurant Endorse", "Constructor.");
    }

    // View Holder pattern
    /*private view holder class*/
    private class ViewHolder {
        ImageView micrblogimg;
        ProgressBar progressBar;
        TextView socialtxt;
        TextView microblogtxt;
        Button offerBtn;
        TextView blogLink;
        /**
         * Ids of the item last bound to this row; the offer button reads them when it is tapped.
         */
        String blogid;
        String offerID;
        String ownerId;

        public ViewHolder(View v){
            Log.d("Restaurant Endorse", "viewHolder");
            micrblogimg = (ImageView)v.findViewById(R.id.microblogimg);
            progressBar =(ProgressBar)v.findViewById(R.id.experinceimg_progress);
            socialtxt =(TextView)v.findViewById(R.id.socialtxt) ;
            microblogtxt=(TextView)v.findViewById(R.id.micrblogtxt);
            offerBtn=(Button)v.findViewById(R.id.offerbtn);
            blogLink=(TextView)v.findViewById(R.id.bloglink);
            // These start empty so the holder never holds null before its first bind.
            blogid="";
            offerID="";
            ownerId="";
            v.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestaurantMicroBlog rowItem = getItem(position);
        Log.d("Restaurant Endorse"," position "+position);
        Log.d("Restaurant Endorse"," microtxt  "+rowItem.getMicroBlogText());
        Log.d("Restaurant Endorse"," socialtxt "+rowItem.getTitletxt());
        Log.d("Restaurant Endorse"," id "+rowItem.getId());
        Log.d("Restaurant Endorse"," ownerid "+rowItem.getRestOwnerId());
        Log.d("Restaurant Endorse"," offerid "+rowItem.getOfferId());
        Log.d("Restaurant Endorse"," imagurl "+rowItem.getMicroblogImageUrl());
        ViewHolder holder = null;
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.endorsemain, null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Copied into the holder on every bind, so a recycled row's offer button sends the new
        // item's ids.
        holder.blogid=rowItem.getId();
        holder.offerID=rowItem.getOfferId();
        holder.ownerId=rowItem.getRestOwnerId();
        final ViewHolder finalHolder = holder;
        // Captured for each bind so the image click listener below opens the image of the item
        // currently shown.
        final String imageurl = rowItem.getMicroblogImageUrl();
        String micrblog=rowItem.getMicroBlogText();
        String soctxt=rowItem.getTitletxt();
        Log.d("Restaurant Endorse", "micrblog" +micrblog);
        Log.d("Restaurant Endorse", "soctxt" +soctxt);
        Log.d("Restaurant Endorse", "\nimageUrl: " + imageurl);

        holder.progressBar.setVisibility(View.VISIBLE);

        holder.socialtxt.setText(rowItem.getTitletxt());
        holder.microblogtxt.setText(rowItem.getMicroBlogText());
        holder.blogLink.setText(rowItem.getBloggerLink());
        Glide.with(context)
                .load(rowItem.getMicroblogImageUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its normal failure handling to the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                          // Runs when the image arrives; returning false still lets Glide set the
                          // image into micrblogimg.
                          finalHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.micrblogimg);
        holder.progressBar.setVisibility(View.GONE);
        // A new listener on each bind replaces the one left from the view's previous item.
        holder.micrblogimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("picview ","imgurl "+imageurl);
                Intent intent=new Intent(context, PicViewer.class);
                intent.putExtra("imgUrl", imageurl);
                context.startActivity(intent);
            }
        });
        // Holder reference for the button listener; the ids are read from it when the button is
        // tapped, not when the row is bound.
        final ViewHolder holder1=holder;
        holder.offerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Restaurant Endorse", "blogid" + holder1.blogid);
                Log.d("Restaurant Endorse", "offerid" + holder1.offerID);
                Log.d("Restaurant Endorse", "ownerid" + holder1.ownerId);
                Intent camIntent = new Intent(context, Selfie.class);
                camIntent.putExtra("offerID", holder1.offerID);
                camIntent.putExtra("blogid", holder1.blogid);
                camIntent.putExtra("ownerID", holder1.ownerId);
                // Selfie receives this fixed "endorse" marker along with the three ids.
                camIntent.putExtra("Endorse", "endorse");
                context.startActivity(camIntent);
            }
        });

        return convertView;
    }


}
