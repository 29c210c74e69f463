/*
 * ArrayAdapter that binds each ProductSearchClass to a recycled cell through a ViewHolder and
 * sends the tapped product back to the context it was built with. getView loads the image with
 * Glide, fills the name and price, and sets a click listener that calls select. select decides by
 * the context's type how the product is handed on. The type parameter T is not used; the items are
 * always ProductSearchClass.
 */
package com.ixvevio.postStory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.productsearch.ProductSearchClass;

import java.util.List;

/**
 * Grid of products to pick one from (a story's product in ProductStory, a chat attachment in
 * ChatAttachments). Tapping a cell hands the product to ProductStory.ImageSelected; in any other
 * Activity it finishes that Activity with RESULT_OK and the extras pID, name, desc, imgUrl, price
 * and toActivity="Chats", as ProductStory does for Chats. Items from the extended search carry
 * only an image and an id, so a missing name or price is shown blank. Each cell is the layout the
 * caller passes (gridview_products); the query is not used by the cells.
 */
public class CustomAdapterPostSearch<T> extends ArrayAdapter<ProductSearchClass> {
    /**
     * This must be an Activity for a tap to have any effect; with any other Context, select does
     * nothing.
     */
    Context context;
    int resourceId;

    public CustomAdapterPostSearch(Context context, int resourceId,
                                   List<ProductSearchClass> items, String query) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ProductSearchClass rowItem = getItem(position);
        // A cell is inflated only when there is none to recycle. The ViewHolder stores itself as
        // the view's tag, which the else branch reads back.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resourceId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(context)
                .load(rowItem.getProductImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(holder.productImg);

        String name = rowItem.getProductName();
        // Product names are read as HTML, as in the other search lists.
        holder.productName.setText(isBlank(name) ? "" : Html.fromHtml(name));

        String price = rowItem.getPrice();
        // A price of "499" shows as "₹. 499"; an empty or "null" price shows nothing.
        holder.price.setText(isBlank(price) ? "" : "\u20b9. " + price);

        // A new listener is set on every bind, so a recycled cell always selects the product it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(rowItem);
            }
        });
        return convertView;
    }

    private void select(ProductSearchClass product) {
        // The name is converted from HTML to plain text, so markup never reaches ProductStory or
        // the result extras.
        String name = isBlank(product.getProductName()) ? "" : Html.fromHtml(product.getProductName()).toString();
        String price = isBlank(product.getPrice()) ? "" : product.getPrice();
        // The ProductStory check comes first, so such a context always gets the direct call rather
        // than the result intent. desc is always sent empty from here.
        if (context instanceof ProductStory) {
            ((ProductStory) context).ImageSelected(product.getProductImg(), product.getId(), price, name, "");
        } else if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("pID", product.getId());
            intent.putExtra("name", name);
            intent.putExtra("desc", "");
            intent.putExtra("imgUrl", product.getProductImg());
            intent.putExtra("price", price);
            intent.putExtra("toActivity", "Chats");
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

    private static boolean isBlank(String value) {
        // Treats the literal text "null" the same as a missing or empty value.
        return value == null || value.isEmpty() || value.equals("null");
    }

    private class ViewHolder {
        ImageView productImg;
        TextView productName;
        TextView price;

        public ViewHolder(View view) {
            productImg = (ImageView) view.findViewById(R.id.productDp);
            productName = (TextView) view.findViewById(R.id.productName);
            price = (TextView) view.findViewById(R.id.price);
            view.setTag(this);
        }
    }
}
