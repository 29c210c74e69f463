/*
 * Fetches a highlights summary from the server and shows it in a ViewPager. onCreate starts the
 * GET request, builds four empty lists, wires up the close button and a page listener, and spins a
 * loading icon. The response fills the four lists from arrays in the JSON object, and only then is
 * the PagerAdapter created and the pager configured. The static pos field records the selected
 * page. DetailHighlight reads it to choose its parser, and onBackPressed resets it to 0.
 */
package com.ixvevio.highlight;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHighlight extends Activity {
    ViewPager vp;
    PagerAdapter adapter;
    /**
     * Resolves to "MainHighlight" and is used as the log tag for the request callbacks.
     */
    String TAG = MainHighlight.this.getClass().getSimpleName();
    List<NewUser> newUserList;
    List<RestImages> restImagesList;
    List<NewProducts> newProductsList;
    List<NewRests> newRestsList;
    NewUser newUser;
    Button close;
    JSONObject mainObj;
    JSONArray newUsrInfoListArray, deskRestImagesList, newProductsArray, newRestaurantsAdded;
    RestImages restImages;
    NewProducts newProduct;
    NewRests newRests;
    String url;
    String highlights;
    ImageView load;
    Animation rotate;
    int px;

    /**
     * Shared across activities through the class. It holds the last selected pager index and
     * starts at 0.
     */
    public static int pos =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.highlights_old_main);

        load  = (ImageView) findViewById(R.id.loadIcon);

       // The endpoint is the domain string resource followed by the fixed highlights path.
       url = AppController.getInstance().getString(R.string.ixvevio_domain) +"/api/v1/gcm/highlights";
        // Sent before the lists and pager are created. Volley delivers its callbacks on the main
        // thread, which cannot run them until onCreate returns, so the fields are set by then.
        listFetch(url);
        restImagesList = new ArrayList<>();
        newProductsList = new ArrayList<NewProducts>();
        newRestsList = new ArrayList<>();
        newUserList = new ArrayList<>();

        close = (Button)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way finishes the activity without resetting pos, unlike the back
                // key.
                finish();
            }
        });

        vp = (ViewPager)findViewById(R.id.view_pager);

        // 10 dp becomes the gap between pager pages.
        px = dpToPx(10);

        rotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        load.startAnimation(rotate);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a settled selection updates pos; scrolling callbacks are ignored.
                pos = position;
                Log.d("DetailHighlight", "main Position: "+pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Converts using the horizontal physical dpi over the 160 baseline. For example, xdpi 320 and
     * dp 10 give round(10 × 2.0) = 20 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }



    public void listFetch(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {
                        try {
                            // An empty body parses nothing. The return still runs the finally
                            // block, so the loader is hidden.
                            if(server_response.isEmpty()){
                                Log.d(TAG, "[MainHighlight] onResponse is Empty");
                                return;
                            }
                            Log.d(TAG, "[MainHighlight] onResponse: " + server_response);
                            fromServer(server_response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, after a parse exception and after the empty-body
                            // return, so the spinner always stops once a response arrives.
                            load.clearAnimation();
                            load.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[MainHighlight] onErrorResponse: " + error);
                // Errors leave the pager without an adapter, so only the close button remains
                // active.
                load.clearAnimation();
                load.setVisibility(View.GONE);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads four arrays from the object in a fixed order: new users, restaurant images, new
     * products and new restaurants. A missing key or field throws, and the catch then skips every
     * later step, including the adapter.
     */
    public void fromServer(String highlights) {
        Log.d(TAG, "fromServer(X)");
        try {
            mainObj = new JSONObject(highlights);
            newUsrInfoListArray = mainObj.getJSONArray("newUsrInfoList");
            for (int i = 0; i < newUsrInfoListArray.length(); i++) {
                newUser = new NewUser();
                JSONObject newUserObject = newUsrInfoListArray.getJSONObject(i);
                newUser.friendEmail = newUserObject.getString("friendEmail");
                newUser.friendName = newUserObject.getString("friendName");
                newUserList.add(newUser);
            }
            deskRestImagesList = mainObj.getJSONArray("deskRestImagesList");
            for (int i = 0; i < deskRestImagesList.length(); i++) {
                JSONObject restImagesObject = deskRestImagesList.getJSONObject(i);
                restImages = new RestImages();
                restImages.restImageUrl = restImagesObject.getString("restImageUrl");
                restImages.restName = restImagesObject.getString("restName");

                restImagesList.add(restImages);
            }
            newProductsArray = mainObj.getJSONArray("newProducts");
            for (int i = 0; i < newProductsArray.length(); i++) {
                JSONObject newProductsObject = newProductsArray.getJSONObject(i);
                newProduct = new NewProducts();
                newProduct.imgUrl = newProductsObject.getString("imageUrl");
                newProduct.title = newProductsObject.getString("title");
                newProductsList.add(newProduct);
            }

            newRestaurantsAdded = mainObj.getJSONArray("newRestaurantsAdded");
            for (int i = 0; i < newRestaurantsAdded.length(); i++) {
                JSONObject newRestObject = newRestaurantsAdded.getJSONObject(i);
                newRests = new NewRests();
                newRests.restFbId = newRestObject.getString("restFbId");
                newRests.restImageurl = newRestObject.getString("restImageurl");
                newRests.restName = newRestObject.getString("restName");
                newRestsList.add(newRests);
            }

            // The adapter receives the current pos together with all four filled lists.
            adapter = new PagerAdapter(this, pos, newUserList, restImagesList, newProductsList, newRestsList);

            vp.setPageMargin(px);
            vp.setFadingEdgeLength(30);
            vp.setAdapter(adapter);
            // Left and right padding, with clipping turned off below, let the neighbouring pages
            // show at the pager edges.
            vp.setPadding(50, 10, 30, 10);
            vp.setClipToPadding(false);
            // Keeps up to five pages on each side of the current page alive, so swiping back does
            // not rebuild them.
            vp.setOffscreenPageLimit(5);
            vp.setPageMarginDrawable(R.color.transparent);

            // The adapter was just created with filled lists, so this notify adds no new rows.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Resetting before leaving means a later DetailHighlight opens the first category unless a
        // page is chosen again.
        pos = 0;
        super.onBackPressed();
    }
}
