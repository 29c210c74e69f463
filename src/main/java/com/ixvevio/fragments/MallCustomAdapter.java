/*
 * Binds MallClass items to product cards in the mall grid. Each card loads its image from the
 * item's URL through Glide, with disk caching, and shows the footer as a rupee price or as a
 * placeholder. A tap on the card opens DetailView with the item's product id.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.DetailView;
import com.ixvevio.R;

import java.util.List;

public class MallCustomAdapter<T> extends ArrayAdapter<MallClass> {
    Context context;

    public MallCustomAdapter(Context context, int resourceId,
                             List<MallClass> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView productsImg;
        TextView pricetag;
        RelativeLayout productLayout;

        public ViewHolder(View v) {
            productsImg = (ImageView) v.findViewById(R.id.productsMall);
            pricetag = (TextView) v.findViewById(R.id.pricetag);
            productLayout = (RelativeLayout) v.findViewById(R.id.prodCardLL);

            v.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            final MallClass rowItem = getItem(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied.
                convertView = mInflater.inflate(R.layout.sub_fragmentmallcard, null);
                holder = new ViewHolder(convertView);
            } else {
                // A recycled view already carries the ViewHolder that was set in its constructor.
                holder = (ViewHolder) convertView.getTag();
            }

            String imageurl = rowItem.getImageurl();
            Glide.with(context)
                    .load(imageurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.productsImg);
            if (rowItem.getFooter() != null) {

                // A footer that contains "null" anywhere, such as the text of a JSON null, shows
                // "₹ --", the same as a missing footer.
                if (rowItem.getFooter().contains("null")) {
                    holder.pricetag.setText("₹ --");
                } else {
                    holder.pricetag.setText("₹ " + rowItem.getFooter());
                }

            } else {
                holder.pricetag.setText("₹ --");
            }

            // The listener is set again on every bind so that a recycled card opens the product of
            // its current row.
            holder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DetailView.class);
                    intent.putExtra("from", "mall");
                    intent.putExtra("productId", rowItem.getProductid());
                    context.startActivity(intent);

                }
            });


        } catch (Exception e) {
            // Any failure while binding shows a toast and returns convertView as it stands, which
            // is still null if inflation failed.
            e.printStackTrace();
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }
}
