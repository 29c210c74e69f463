/*
 * Backs a four-page horizontal ViewPager of highlight cards. The constructor stores four entry
 * lists, and instantiateItem builds one card per pager position. It picks a list by that position,
 * fills the title, summary line and up to six image slots through setImage or setProdImage, and
 * attaches click listeners that open DetailHighlight. destroyItem detaches pages the pager no
 * longer keeps. The view fields are overwritten on every instantiateItem call, and each tap reads
 * its target from MainHighlight.pos at the moment of the click.
 */
package com.ixvevio.highlight;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * Used to inflate each page, to start DetailHighlight from the click listeners, and as the
     * context Glide loads images with.
     */
    Context context;
    /**
     * These view fields are reassigned each time instantiateItem runs, so after the pager has
     * built several pages they refer only to the views of the last page built.
     */
    TextView upperText, newDescription, lowerText;
    LinearLayout seeMoreLay, imagesLay, textLay;
    public Button button;
    Button newIcon;
    String TAG = getClass().getSimpleName();
    /**
     * Starts as the constructor's position and is overwritten with MainHighlight.pos on every tap,
     * just before the detail URL is chosen.
     */
    int pos;
    List<NewRests> newRestsList;
    List<NewUser> newUserList;
    List<RestImages> restImagesList;
    List<NewProducts> newProductsList;
    /**
     * The four lists are read in instantiateItem, at most six entries of each.
     */
    public PagerAdapter(Context context, int position, List<NewUser> newUserList,
                        List<RestImages> restImagesList, List<NewProducts> newProductsList,
                                                List<NewRests> newRestsList){

        Log.d(TAG, "const");
        this.context = context;
        this.pos = position;
        this.restImagesList = restImagesList;
        this.newProductsList = newProductsList;
        this.newRestsList = newRestsList;
        this.newUserList = newUserList;

    }

    @Override
    public int getCount() {
        // Fixed at four to match cases 0 to 3 in instantiateItem; any higher position would match
        // no case, and that page's icon, text and images would never be set.
        return 4;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, so a strip of the neighbouring page stays
        // visible at the edge.
        return (0.95f);
    }

    // Returns true if a particular object (page) is from a particular page
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast needs the object returned by instantiateItem to be a LinearLayout, so the root
        // of R.layout.new_images must be one or this throws ClassCastException.
        return view == ((LinearLayout) object);
    }
    /**
     * The six image slots in the layout's row order; like the other view fields, they are rebound
     * for each new page.
     */
    ImageView IV0,IV1,IV2,IV3,IV4,IV5;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
            Log.d(TAG, "Object instantiateItem");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching to the container, because the view is added to the pager
        // explicitly just before instantiateItem returns.
        View itemView = inflater.inflate(R.layout.new_images, container, false);
        IV0 = (ImageView) itemView.findViewById(R.id.IV11);
        IV1 = (ImageView) itemView.findViewById(R.id.IV12);
        IV2 = (ImageView) itemView.findViewById(R.id.IV21);
        IV3 = (ImageView) itemView.findViewById(R.id.IV22);
        IV4 = (ImageView) itemView.findViewById(R.id.IV31);
        IV5 = (ImageView) itemView.findViewById(R.id.IV32);
        seeMoreLay = (LinearLayout) itemView.findViewById(R.id.seeMoreLay);
        imagesLay = (LinearLayout) itemView.findViewById(R.id.imagesLay);
        textLay = (LinearLayout) itemView.findViewById(R.id.textLay);
        newDescription = (TextView) itemView.findViewById(R.id.newDescription);
        upperText = (TextView) itemView.findViewById(R.id.upperText);
        lowerText = (TextView) itemView.findViewById(R.id.lowerText);
        newIcon = (Button) itemView.findViewById(R.id.newIcon);

        // onclick listeners on the layouts, for showing details page.
        seeMoreLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "seeMoreLay CLick");
                String domain = AppController.getInstance().getString(R.string.ixvevio_domain);
                Intent I = new Intent(PagerAdapter.this.context, DetailHighlight.class);
                // The detail page follows MainHighlight.pos at tap time, not the position this
                // page was built for, so a tap goes wherever that shared value points.
                pos = MainHighlight.pos;
                Log.d(TAG, "position adapter: " + pos);
                // Each case sends the same position extra plus a URL made of the domain string and
                // an API path. For pos 1 the URL is the domain followed by
                // /api/v1/products/images/highlights. A pos outside 0 to 3 matches no case and
                // starts nothing.
                switch (pos){
                    case 0:
                        Log.d(TAG, "case 0");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/restaurant/images/highlights?from=profile");
                        context.startActivity(I);
                        break;
                    case 1:
                        Log.d(TAG, "case 1");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/products/images/highlights");
                        context.startActivity(I);
                        break;
                    case 2:
                        Log.d(TAG, "case 2");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newUserInfos");
                        context.startActivity(I);
                        break;
                    case 3:
                        Log.d(TAG, "case 3");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newrestaurants/highlights");
                        context.startActivity(I);
                        break;
                }
            }

        });

        // Behaves exactly like the seeMoreLay listener, so a tap on the text area opens the same
        // detail page.
        textLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "seeMoreLay CLick");
                String domain = AppController.getInstance().getString(R.string.ixvevio_domain);
                Intent I = new Intent(PagerAdapter.this.context, DetailHighlight.class);
                pos = MainHighlight.pos;
                Log.d(TAG, "position adapter: " + pos);
                switch (pos){
                    case 0:
                        Log.d(TAG, "case 0");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/restaurant/images/highlights?from=profile");
                        context.startActivity(I);
                        break;
                    case 1:
                        Log.d(TAG, "case 1");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/products/images/highlights");
                        context.startActivity(I);
                        break;
                    case 2:
                        Log.d(TAG, "case 2");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newUserInfos");
                        context.startActivity(I);
                        break;
                    case 3:
                        Log.d(TAG, "case 3");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newrestaurants/highlights");
                        context.startActivity(I);
                        break;
                }
            }

        });

        // Behaves exactly like the other two listeners, for taps on the image grid.
        imagesLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "seeMoreLay CLick");
                String domain = AppController.getInstance().getString(R.string.ixvevio_domain);
                Intent I = new Intent(PagerAdapter.this.context, DetailHighlight.class);
                pos = MainHighlight.pos;
                Log.d(TAG, "position adapter: " + pos);
                switch (pos){
                    case 0:
                        Log.d(TAG, "case 0");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/restaurant/images/highlights?from=profile");
                        context.startActivity(I);
                        break;
                    case 1:
                        Log.d(TAG, "case 1");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/products/images/highlights");
                        context.startActivity(I);
                        break;
                    case 2:
                        Log.d(TAG, "case 2");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newUserInfos");
                        context.startActivity(I);
                        break;
                    case 3:
                        Log.d(TAG, "case 3");
                        I.putExtra("position", pos);
                        I.putExtra("url", domain+"/api/v1/newrestaurants/highlights");
                        context.startActivity(I);
                        break;
                }
            }

        });

        // Each case sets the icon, the title, and a summary line, and fills the image slots with
        // the first six entries of its list. A shorter list fills as many slots as it holds.
        ImageView[] slots = {IV0, IV1, IV2, IV3, IV4, IV5};
        // Created fresh for each page, so names never carry over from one page's summary to
        // another.
        List<String> names = new ArrayList<String>();
        // Unlike the listeners, this chooses the page's content from the position the pager passes
        // in.
        switch (position) {
            case 0:
                Log.d(TAG, "switch..case 0");
                newIcon.setBackgroundResource(R.drawable.selfie_main);
                newDescription.setText("New Experiences");
                // The summary joins the names of the entries shown and skips any name already
                // seen earlier. For example, names A, A, B, A, C, B give "A, B, C..".
                for (int i = 0; i < restImagesList.size() && i < slots.length; i++) {
                    // contains compares names with equals, so only exact repeats are skipped.
                    if (!names.contains(restImagesList.get(i).getRestName())) {
                        names.add(restImagesList.get(i).getRestName());
                    }
                    // Reads the restImageUrl field directly. Slots past the end of a short list
                    // are left as the layout defines them.
                    setImage(restImagesList.get(i).restImageUrl, slots[i], 0);
                }
                // With an empty list the summary is just the two dots. This case puts no space
                // before the dots, unlike the other three.
                lowerText.setText(TextUtils.join(", ", names) + "..");
                break;

            case 1:
                Log.d(TAG, "switch..case 1");
                newIcon.setBackgroundResource(R.drawable.product_main);
                newDescription.setText("New flipkart, amazon .. Products");
                // Only the first three product titles are shown.
                for (int i = 0; i < newProductsList.size() && i < slots.length; i++) {
                    // Every product still gets an image slot, up to six; only the summary stops at
                    // three titles.
                    if (i < 3) {
                        names.add(newProductsList.get(i).getTitle());
                    }
                    // Products go through setProdImage, so the whole product image stays visible
                    // instead of being cropped.
                    setProdImage(newProductsList.get(i).getImgUrl(), slots[i], 1);
                }
                lowerText.setText(TextUtils.join(", ", names) + " ..");
                break;

            case 2:
                Log.d(TAG, "switch..case 2");
                newIcon.setBackgroundResource(R.drawable.newuser_main);
                newDescription.setText("New users");
                Log.d(TAG, "new UserList size: "+newUserList.size());
                for (int i = 0; i < newUserList.size() && i < slots.length; i++) {
                    if (i < 3) {
                        names.add(newUserList.get(i).getFriendName());
                    }
                    // The friend email value is placed in the Graph path between the host and
                    // /picture, requesting a 200 by 200 square picture. An empty list leaves every
                    // slot untouched and the summary as " ..".
                    setImage("http://graph.facebook.com/"+newUserList.get(i).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , slots[i], 2);
                }
                lowerText.setText(TextUtils.join(", ", names) + " ..");
                break;

            case 3:
                Log.d(TAG, "switch..case 3");
                newIcon.setBackgroundResource(R.drawable.restaurant_main);
                newDescription.setText("New Places");

                // Unlike the other pages, this summary lists all six place names.
                for (int i = 0; i < newRestsList.size() && i < slots.length; i++) {
                    names.add(newRestsList.get(i).getRestName());
                    // Falls back to the Graph picture for the place's fb id when the image URL is
                    // null or the literal text "null". Both cases load into the same slot with the
                    // same crop.
                    if(newRestsList.get(i).getRestImageurl() != null && !newRestsList.get(i).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(i).getRestImageurl(), slots[i], 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(i).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , slots[i], 3);
                }
                // Names are added before the image check, so a place without its own image still
                // appears in the summary.
                lowerText.setText(TextUtils.join(", ", names) + " ..");
                break;

        }

        ((ViewPager) container).addView(itemView);
        // The returned view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    // Removes a page that is no longer needed from the pager.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    /**
     * centerCrop scales the image to fill the whole slot, trimming edges when the image's shape
     * differs from the slot's.
     */
    public void setImage(String imageURL, ImageView imageView, int position) {
        Log.d(TAG, "setImage");
        Log.d(TAG, "imageurl: "+imageURL);
        // Glide loads asynchronously and keeps results in its disk cache, so a page rebuilt after
        // destroyItem can reuse images already downloaded.
        Glide
                .with(context)
                .load(imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same request as setImage except for fitCenter, which scales the whole image to fit inside
     * the slot, possibly leaving empty margins.
     */
    public void setProdImage(String imageURL, ImageView imageView, int position) {
        Log.d(TAG, "setImage");
        Log.d(TAG, "imageurl: "+imageURL);
        Glide
                .with(context)
                .load(imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(imageView);
    }
}
