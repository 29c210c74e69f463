/*
 * Binds a list of suggestion items to product card rows and opens a detail screen when a card is
 * tapped. getView reuses recycled rows through a ViewHolder kept in each row's tag. A static flag
 * read from Suggestion on every bind picks between two layouts: a vendor icon with footer text, or
 * a hidden icon with the vendor id as text. Each card's image is loaded asynchronously with Glide.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.DetailView;
import com.ixvevio.R;

import java.util.List;

public class ProductCustomAdapter<T> extends ArrayAdapter<SuggestionClass> {

    Context context;
    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    String TAG = this.getClass().getSimpleName();

    public ProductCustomAdapter(Context context, int resourceId, List<SuggestionClass> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d(TAG,"Constructor.");
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView productsImg;
        ImageView vendorIcon;
        TextView pricetag;
        RelativeLayout productCardRL;

        /**
         * The holder stores itself as the view's tag, which is how getView gets it back from a
         * recycled row.
         */
        public ViewHolder(View v){
            productsImg = (ImageView) v.findViewById(R.id.productsMall);
            pricetag = (TextView) v.findViewById(R.id.pricetag);
            vendorIcon = (ImageView) v.findViewById(R.id.vendorIcon);
            productCardRL = (RelativeLayout) v.findViewById(R.id.prodCardLL);
            v.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionClass rowItem = getItem(position);
        ViewHolder holder = null;

        // A new row is inflated only when none is recycled; otherwise the holder comes from the
        // tag set above.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.sub_fragmentmallcard, null);
            holder = new ViewHolder(convertView);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d(TAG,"fromMoreProduct: " + Suggestion.fromMoreProduct);
        // The flag is read on each bind, so a change affects only rows bound afterwards.
        if(Suggestion.fromMoreProduct){
            holder.vendorIcon.setVisibility(View.VISIBLE);
            // Substrings are checked in order, and an id that contains neither falls through to
            // the third drawable.
            if(rowItem.getVendorId().contains("amazon")){
                holder.vendorIcon.setBackgroundResource(R.drawable.amazon);
            }else if(rowItem.getVendorId().contains("flipkart")){
                holder.vendorIcon.setBackgroundResource(R.drawable.flipkart);
            }else {
                holder.vendorIcon.setBackgroundResource(R.drawable.styletag);
            }
            holder.pricetag.setText(rowItem.getFooter());
        }else{
            // Both branches set the icon's visibility and the text, so a recycled row never keeps
            // the previous item's state.
            holder.vendorIcon.setVisibility(View.GONE);
            holder.pricetag.setText(rowItem.getVendorId());
        }
        // Each bind replaces the row's listener, so a tap opens the detail screen with this row's
        // product id.
        holder.productCardRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,DetailView.class);
                intent.putExtra("from", "mall");
                intent.putExtra("productId", rowItem.getProductId());
                context.startActivity(intent);
            }
        });

        Log.d("devlog","image url: " + rowItem.getImageurl());
        String imageurl = rowItem.getImageurl();
        // The load runs asynchronously into the reused ImageView, and both source and resized
        // images are cached on disk.
        Glide.with(context)
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(holder.productsImg);

        return convertView;
    }
}
