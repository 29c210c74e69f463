/*
 * Renders product search results as list rows with an image, name and price. getView reuses rows
 * through a ViewHolder stored in each row's tag, then picks the row kind from the product name. A
 * name containing "Tap here" opens Suggestion with a search URL built from the query, one
 * containing "Sorry No Results" does nothing on tap, and any other opens DetailView for that
 * product's id. The two message rows are drawn centred, without the image and the inc layout.
 */
package com.ixvevio.productsearch;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.DetailView;
import com.ixvevio.R;
import com.ixvevio.fragments.Suggestion;

import java.util.List;

public class CustomAdapterSearch<T> extends ArrayAdapter<ProductSearchClass> {
    Context context;
    /**
     * Search text from the constructor, placed into the URL that the "Tap here" row opens.
     */
    String query;
    String TAG;

    public CustomAdapterSearch(Context context, int resourceId,
                               List<ProductSearchClass> items, String query) {
        super(context, resourceId, items);
        this.context = context;
        this.query = query;
        TAG = getClass().getSimpleName();
        Log.d(TAG, "Constructor");
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView productDp;
        TextView productName;
        TextView price;
        LinearLayout outerlayout, inc;

        /**
         * Looks up the row's views once and stores itself as the row's tag, which getView reads
         * back when a recycled convertView is passed in.
         */
        public ViewHolder(View view) {
            productDp = (ImageView) view.findViewById(R.id.productDp);
            productName = (TextView) view.findViewById(R.id.productName);
            price = (TextView) view.findViewById(R.id.price);
            outerlayout = (LinearLayout) view.findViewById(R.id.outerLayer);
            inc = (LinearLayout) view.findViewById(R.id.inc);
            view.setTag(this);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ProductSearchClass rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_products, null);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A listener is set on every call, replacing the one left by the row's previous item,
        // since rows are recycled.
        if (rowItem.getProductName().contains("Tap here")) {
            holder.outerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("VolleySearch", "tap here I ,query to search: " + query);

                    // Example: the query shoes gives the domain followed by
                    // /products/search/android?querystring=shoes&queryLoc=, with queryLoc left
                    // empty.
                    final String url = AppController.getContext().getString(R.string.ixvevio_domain)
                            + "/products/search/android?querystring=" + query + "&queryLoc=";

                    Intent intent = new Intent(context, Suggestion.class);
                    intent.putExtra("url", url);
                    intent.putExtra("fromMoreProduct", true);
                    context.startActivity(intent);
                }
            });
        } else if (rowItem.getProductName().contains("Sorry No Results")) {
            holder.outerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("VolleySearch", "tap here II");

                }
            });
        } else {
            holder.outerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("VolleySearch", "tap here III");
                    Intent detailViewIntent = new Intent(context, DetailView.class);
                    detailViewIntent.putExtra("productId", rowItem.getId());
                    detailViewIntent.putExtra("from", "mall");
                    context.startActivity(detailViewIntent);
                }
            });
        }

        final String userImageURL = rowItem.getProductImg();
        // Uses the same substring checks as the click branches, so a product whose name contains
        // either phrase is shown and handled as a message row.
        if (rowItem.getProductName().contains("Sorry No Results") || rowItem.getProductName().contains("Tap here")) {
            // INVISIBLE keeps the space inc takes up in the layout, unlike GONE.
            holder.inc.setVisibility(View.INVISIBLE);
            holder.productName.setText(Html.fromHtml("<b>" + rowItem.getProductName() + "</b>"));
            holder.productName.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            // The product branch sets productDp back to VISIBLE for recycled rows.
            holder.productDp.setVisibility(View.GONE);
        } else {
            holder.inc.setVisibility(View.VISIBLE);
            holder.productDp.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL makes Glide keep both the original and the resized image on
            // disk.
            Glide.with(context).load(userImageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.productDp);

            // The name is parsed as HTML, so any tags in it render as formatting.
            holder.productName.setText(Html
                    .fromHtml(rowItem.getProductName()));
        }
        holder.productName.setTextSize(13);
        // The last row's price has no rupee prefix, while the other rows show it before the price.
        // Example: with 5 items, position 4 gets a space plus the price.
        if (position == this.getCount() - 1)
            holder.price.setText(" " + rowItem.getPrice());
        else
            holder.price.setText("\u20b9. " + rowItem.getPrice());
        holder.price.setTextSize(10);
        return convertView;
    }

}
