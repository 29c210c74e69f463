/*
 * Supplies ViewPager pages, one per element of a JSON array string, each showing a posted story or
 * a product offer. getCount uses the size of fullList, while each page's data is read from
 * fullListStg at the same index, so the two must describe the same entries. A page whose entry has
 * all the product keys shows a remote product image and a cashback message. Otherwise it shows the
 * story text and decodes the image from a file path. The title, subtitle and description are
 * shared by every page, and every tappable area of a page calls openStory on the hosting
 * PostedHighlight.
 */
package com.ixvevio.postStory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages are keyed by their own inflated view: instantiateItem returns the view, and
 * isViewFromObject and destroyItem use it as the key.
 */
public class ReviewAdapter extends PagerAdapter {
    String TAG = this.getClass().getSimpleName();

    Context context;
    int pos;
    /**
     * Used only for the page count; page content comes from fullListStg.
     */
    List fullList;
    String fullListStg, title, subTitle, description;

    ImageView postedImage;
    TextView titleTV, subTitleTV, descriptionTV, storyTV, productStoryTV;
    ImageView twitterIV, facebookIV;
    TextView twitterTV, facebookTV;

    LinearLayout twitterLL, facebookLL;
    LinearLayout seeMoreLay, imagesLay, footerLay, textLay;

    /**
     * These values are written again for each page in instantiateItem, so they describe the most
     * recently built page, not any particular one.
     */
    String subStoryResp, imageResp, productIDResp, productURLResp, storyProductUrl, pid, descriptionProduct, buyerDiscount, refererDiscount, productTitle, offerCreateEventID, postedeventid;
    public Button button;
    Bitmap newcroppedImg;
    Button newIcon;

    public ReviewAdapter(Context context, int position, List fullList, String fullListStg, String title, String subTitle, String description, String postedeventid) {
        Log.d(TAG, "const");
        this.context = context;
        this.pos = position;
        this.fullListStg = fullListStg;
        this.fullList = fullList;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.postedeventid = postedeventid;
        Log.d(TAG, "size: " + fullList.size());
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key passed in is the view returned by instantiateItem, so a plain identity
        // comparison is enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, leaving part of the next page visible at the
        // edge.
        return 0.95f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; the view is added to the pager inside the try block below,
        // once its content is set.
        View view = inflater.inflate(R.layout.new_images_story, container, false);

        // View references go into fields that the next page's instantiateItem overwrites. The
        // click listeners below use only the context, so they do not depend on those fields.
        postedImage = (ImageView) view.findViewById(R.id.postedImage);
        titleTV = (TextView) view.findViewById(R.id.title);
        subTitleTV = (TextView) view.findViewById(R.id.subTitle);
        descriptionTV = (TextView) view.findViewById(R.id.description);
        storyTV = (TextView) view.findViewById(R.id.story);
        productStoryTV = (TextView) view.findViewById(R.id.productStory);
        twitterIV = (ImageView) view.findViewById(R.id.twitterIV);
        facebookIV = (ImageView) view.findViewById(R.id.fbIV);

        twitterTV = (TextView) view.findViewById(R.id.twitterTV);
        facebookTV = (TextView) view.findViewById(R.id.fbTV);

        twitterLL = (LinearLayout) view.findViewById(R.id.twitterLL);
        facebookLL = (LinearLayout) view.findViewById(R.id.fbLL);

        seeMoreLay = (LinearLayout) view.findViewById(R.id.seeMoreLay);
        imagesLay = (LinearLayout) view.findViewById(R.id.imagesLay);
        footerLay = (LinearLayout) view.findViewById(R.id.footerLay);
        textLay = (LinearLayout) view.findViewById(R.id.textLay);

        productStoryTV = (TextView) view.findViewById(R.id.productStory);

        // All seven click targets on the page share this one action, opening the story through the
        // hosting PostedHighlight. Tapping any other context does nothing.
        seeMoreLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        imagesLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        footerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        textLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        postedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        storyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        productStoryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PostedHighlight) {
                    ((PostedHighlight) context).openStory();
                }
            }
        });

        try {
            // The whole JSON string is parsed again for every page built, and position selects
            // that page's entry.
            JSONArray jsonArray = new JSONArray(fullListStg);
            JSONObject object = jsonArray.getJSONObject(position);
            Log.d(TAG, "size:" + object.length());
            Log.d(TAG, "107 i: " + position);

            try {
                Log.d(TAG, "try1");
                // Story entries carry "subStory" and "image". If either key is missing, the
                // exception is logged and ignored.
                subStoryResp = object.getString("subStory");
                imageResp = object.getString("image");
            } catch (Exception e) {
                Log.d(TAG, "catch1");
            }

            // Reset per page so a title from an earlier page is not shown on this one.
            productTitle = null;
            try {
                Log.d(TAG, "try2");
                // Product entries need all seven keys. getString throws on the first missing key,
                // so the story fields are nulled only when every key is present, which sends the
                // branches below into their product case.
                storyProductUrl = object.getString("storyProductUrl");
                pid = object.getString("pid");
                descriptionProduct = object.getString("description");
                buyerDiscount = object.getString("buyerDiscount");
                refererDiscount = object.getString("refererDiscount");
                productTitle = object.getString("productTitle");
                offerCreateEventID = object.getString("offerCreateEventID");
                subStoryResp = null;
                imageResp = null;
            } catch (Exception e) {
                Log.d(TAG, "catch2");
                e.printStackTrace();
            }

            Log.d(TAG, "subStoryResp: " + subStoryResp);
            Log.d(TAG, "imageResp: " + imageResp);
            Log.d(TAG, "pid: " + pid);
            Log.d(TAG, "descriptionProduct: " + descriptionProduct);
            Log.d(TAG, "buyerDiscount: " + buyerDiscount);
            Log.d(TAG, "refererDiscount: " + refererDiscount);
            Log.d(TAG, "productTitle: " + productTitle);
            Log.d(TAG, "offerCreateEventID: " + offerCreateEventID);

            if (subStoryResp != null) {
                storyTV.setText(subStoryResp);
            } else {
                // Builds the offer text from refererDiscount; for example, "10" gives "You get 10%
                // CashBack when your Friend Buys this product".
                storyTV.setText("You get " + refererDiscount + "% CashBack when your Friend Buys this product");
            }

            if (imageResp != null) {
                // imageResp is read as a path on the device. BitmapFactory.decodeFile returns null
                // for a file it cannot decode, leaving the image view empty.
                newcroppedImg = BitmapFactory.decodeFile(imageResp);
                postedImage.setImageBitmap(newcroppedImg);
            } else {
                // Product pages load their image from storyProductUrl, cached on disk and scaled
                // with fitCenter.
                Glide.with(context)
                        .load(storyProductUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(postedImage);
            }

            // productTitle is cleared for each page, so a page without a title keeps the layout's
            // default text.
            if (productTitle != null) {
                productStoryTV.setText(productTitle);
            }

            // An empty or null shared title is shown as a single space, as are the subtitle and
            // description below.
            if (title != null && !title.isEmpty()) {
                titleTV.setText(title);
            } else {
                titleTV.setText(" ");
            }

            if (subTitle != null && !subTitle.isEmpty()) {
                subTitleTV.setText(subTitle);
            } else {
                subTitleTV.setText(" ");
            }

            if (description != null && !description.isEmpty()) {
                descriptionTV.setText(description);
            } else {
                descriptionTV.setText(" ");
            }

            ((ViewPager) container).addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned view is the page's key, matched again in isViewFromObject and destroyItem.
        return view;
    }

    /**
     * Removes the page's view from the pager when it scrolls out of the retained range. The key is
     * cast to LinearLayout, as in isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

    }
}
