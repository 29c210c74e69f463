package com.ixvevio.highlight;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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

import java.util.List;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    Context context;
    TextView upperText, newDescription, lowerText;
    LinearLayout seeMoreLay, imagesLay, textLay;
    public Button button;
    Button newIcon;
    String TAG = getClass().getSimpleName();
    int pos;
    List<NewRests> newRestsList;
    List<NewUser> newUserList;
    List<RestImages> restImagesList;
    List<NewProducts> newProductsList;
    /**
     * The four lists are read by index in instantiateItem with no size check before the first
     * reads. Each list used by a page needs at least six entries, or inflating that page throws
     * IndexOutOfBoundsException.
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
        // The pager always has four pages, one for each case in the switch in instantiateItem: 0
        // experiences, 1 products, 2 users, 3 places.
        return 4;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, so the edge of the next page shows beside the
        // current one.
        return (0.95f);
    }

    // Returns true if a particular object (page) is from a particular page
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's root is cast to LinearLayout here, so the root of R.layout.new_images must
        // be a LinearLayout or this cast throws.
        return view == ((LinearLayout) object);
    }
    /**
     * These fields are overwritten on every instantiateItem call, so they only refer to the views
     * of the page inflated last. Each page's images are bound inside the same call, so later calls
     * do not affect them.
     */
    ImageView IV0,IV1,IV2,IV3,IV4,IV5;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
            Log.d(TAG, "Object instantiateItem");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                // All three click listeners share the same body. The detail screen's URL is picked
                // from MainHighlight.pos, the page the pager shows at click time, and not from
                // this page's position argument.
                String domain = AppController.getInstance().getString(R.string.ixvevio_domain);
                Intent I = new Intent(PagerAdapter.this.context, DetailHighlight.class);
                // This also overwrites the adapter-wide pos field that the constructor set. Any
                // value outside 0..3 matches no case, so no activity starts.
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

        // Each case sets the icon, the title, and a summary line. It fills the six image slots
        // only when its list has at least six entries. The summary line reads fixed indices even
        // before that size check.
        switch (position) {
            case 0:
                Log.d(TAG, "switch..case 0");
                // The summary joins the names of entries 0..5 and skips any name already seen
                // earlier. For example, names A, A, B, A, C, B give "A, B, C..". The separate
                // checks give the same result as a set of seen names, in the original order.
                String restCombinedname = restImagesList.get(0).getRestName();
                newIcon.setBackgroundResource(R.drawable.selfie_main);
                newDescription.setText("New Experiences");
                // String.equals is called on each later name, so a null restName at indices 1..5
                // throws; a null at index 0 only shows up as the text "null".
                if(!restImagesList.get(1).getRestName().equals(restImagesList.get(0).getRestName())){
                    Log.d(TAG, "225");
                    restCombinedname = restCombinedname +", "+ restImagesList.get(1).getRestName();
                }
                if(!restImagesList.get(2).getRestName().equals(restImagesList.get(1).getRestName())&&
                        !restImagesList.get(2).getRestName().equals(restImagesList.get(0).getRestName())){
                    Log.d(TAG, "230");
                    restCombinedname = restCombinedname +", "+ restImagesList.get(2).getRestName();
                }
                if(!restImagesList.get(3).getRestName().equals(restImagesList.get(2).getRestName())&&
                        !restImagesList.get(3).getRestName().equals(restImagesList.get(1).getRestName())&&
                        !restImagesList.get(3).getRestName().equals(restImagesList.get(0).getRestName())){
                    Log.d(TAG, "236");
                    restCombinedname = restCombinedname +", "+ restImagesList.get(3).getRestName();
                }
                if(!restImagesList.get(4).getRestName().equals(restImagesList.get(3).getRestName())&&
                        !restImagesList.get(4).getRestName().equals(restImagesList.get(2).getRestName())&&
                        !restImagesList.get(4).getRestName().equals(restImagesList.get(1).getRestName())&&
                        !restImagesList.get(4).getRestName().equals(restImagesList.get(0).getRestName())){
                    Log.d(TAG, "243");
                    restCombinedname = restCombinedname +", "+ restImagesList.get(4).getRestName();
                }
                if(!restImagesList.get(5).getRestName().equals(restImagesList.get(4).getRestName())&&
                        !restImagesList.get(5).getRestName().equals(restImagesList.get(3).getRestName())&&
                        !restImagesList.get(5).getRestName().equals(restImagesList.get(2).getRestName())&&
                        !restImagesList.get(5).getRestName().equals(restImagesList.get(1).getRestName())&&
                        !restImagesList.get(5).getRestName().equals(restImagesList.get(0).getRestName())){
                    Log.d(TAG, "251");
                    restCombinedname = restCombinedname +", "+ restImagesList.get(5).getRestName();
                }
                // This case always shows ".." after the list, even when all six names are
                // distinct.
                lowerText.setText(restCombinedname +"..");
                if(restImagesList.size() >= 6){
                    setImage(restImagesList.get(0).restImageUrl, IV0, 0);
                    setImage(restImagesList.get(1).restImageUrl, IV1, 0);
                    setImage(restImagesList.get(2).restImageUrl, IV2, 0);
                    setImage(restImagesList.get(3).restImageUrl, IV3, 0);
                    setImage(restImagesList.get(4).restImageUrl, IV4, 0);
                    setImage(restImagesList.get(5).restImageUrl, IV5, 0);
                }

                break;

            case 1:
                Log.d(TAG, "switch..case 1");
                newIcon.setBackgroundResource(R.drawable.product_main);
                newDescription.setText("New flipkart, amazon .. Products");
                // Only the first three product titles are shown. The list still needs six entries
                // for the images to load.
                lowerText.setText(newProductsList.get(0).getTitle()+", "+newProductsList.get(1).getTitle()+
                        ", "+newProductsList.get(2).getTitle()+ " ..");
                if(newProductsList.size() >= 6){
                    Log.d(TAG, "products: "+newProductsList.get(0).getImgUrl());
                    setProdImage(newProductsList.get(0).getImgUrl(), IV0, 1);
                    setProdImage(newProductsList.get(1).getImgUrl(), IV1, 1);
                    setProdImage(newProductsList.get(2).getImgUrl(), IV2, 1);
                    setProdImage(newProductsList.get(3).getImgUrl(), IV3, 1);
                    setProdImage(newProductsList.get(4).getImgUrl(), IV4, 1);
                    setProdImage(newProductsList.get(5).getImgUrl(), IV5, 1);
                }

                break;

            case 2:
                Log.d(TAG, "switch..case 2");
                newIcon.setBackgroundResource(R.drawable.newuser_main);
                newDescription.setText("New users");
                lowerText.setText(newUserList.get(0).getFriendName()+", "+newUserList.get(1).getFriendName()+
                        ", "+newUserList.get(2).getFriendName()+ " ..");
                Log.d(TAG, "new UserList size: "+newUserList.size());
                if(newUserList.size() >= 6){

                    // User pictures are built as Facebook Graph picture URLs from getFriendEmail,
                    // asking for a 200x200 square.
                    setImage("http://graph.facebook.com/"+newUserList.get(0).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV0, 2);
                    setImage("http://graph.facebook.com/"+newUserList.get(1).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV1, 2);
                    setImage("http://graph.facebook.com/"+newUserList.get(2).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV2, 2);
                    setImage("http://graph.facebook.com/"+newUserList.get(3).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV3, 2);
                    setImage("http://graph.facebook.com/"+newUserList.get(4).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV4, 2);
                    setImage("http://graph.facebook.com/"+newUserList.get(5).getFriendEmail()+
                            "/picture?type=square&height=200&width=200"
                            , IV5, 2);
                }

                break;

            case 3:
                Log.d(TAG, "switch..case 3");
                newIcon.setBackgroundResource(R.drawable.restaurant_main);
                newDescription.setText("New Places");

                // Unlike the other pages, this summary lists all six place names, so newRestsList
                // must hold at least six entries even if the image block below is skipped.
                lowerText.setText(newRestsList.get(0).getRestName()+", "+newRestsList.get(1).getRestName()+
                        ", "+newRestsList.get(2).getRestName()+
                        ", "+newRestsList.get(3).getRestName()+
                        ", "+newRestsList.get(4).getRestName()+
                        ", "+newRestsList.get(5).getRestName()+ " ..");

                if(newRestsList.size() >= 6){
                    // A null image URL, or the literal text "null", counts as missing. In that
                    // case the image falls back to the Graph picture for the place's getRestFbId.
                    if(newRestsList.get(0).getRestImageurl() != null && !newRestsList.get(0).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(0).getRestImageurl(), IV0, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(0).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV0, 3);
                    if(newRestsList.get(1).getRestImageurl() != null && !newRestsList.get(1).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(1).getRestImageurl(), IV1, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(1).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV1, 3);
                    if(newRestsList.get(2).getRestImageurl() != null && !newRestsList.get(2).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(2).getRestImageurl(), IV2, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(2).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV2, 3);
                    if(newRestsList.get(3).getRestImageurl() != null && !newRestsList.get(3).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(3).getRestImageurl(), IV3, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(3).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV3, 3);
                    if(newRestsList.get(4).getRestImageurl() != null && !newRestsList.get(4).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(4).getRestImageurl(), IV4, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(4).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV4, 3);
                    if(newRestsList.get(5).getRestImageurl() != null && !newRestsList.get(5).getRestImageurl().equals("null"))
                        setImage(newRestsList.get(5).getRestImageurl(), IV5, 3);
                    else setImage("http://graph.facebook.com/"+newRestsList.get(5).getRestFbId()+
                                    "/picture?type=square&height=200&width=200"
                            , IV5, 3);
                }

                break;

        }

        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    // Removes a page that is no longer needed from the pager.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }


    /**
     * Loads the URL into the view, scaled and cropped to fill it, and caches it on disk. Used for
     * places, users and experiences.
     */
    public void setImage(String imageURL, ImageView imageView, int position) {
        Log.d(TAG, "setImage");
        Log.d(TAG, "imageurl: "+imageURL);
        Glide
                .with(context)
                .load(imageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same as setImage, but fitCenter shows the whole product picture inside the view without
     * cropping.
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
