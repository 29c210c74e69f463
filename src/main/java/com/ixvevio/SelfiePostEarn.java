/*
 * Shows a grid of selfie posts that grows as the user scrolls down, plus a button that opens
 * SearchPlaces to post a new one. Posts come from two GET endpoints: "first" when the screen is
 * created, and "next" when a downward scroll passes a point tied to half the loaded count. Neither
 * request carries a page index. Each reply is a JSON array whose objects are appended to rociList,
 * the list the grid adapter shows. The fetching flag allows only one request at a time.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.SearchPlaces;
import com.ixvevio.restaurant.UserRestaurantImageUpload;
import com.ixvevio.trending.CustomAdapterForSelfiePostEarn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfiePostEarn extends Activity {

    /**
     * Static flags shared across screens; in this class only viapostearn is set, to true, and
     * being static it stays set after this activity is gone.
     */
    public static Boolean viapostearn=false;public static Boolean takeSelfie=false;public static Boolean uploadImage=false;

    CustomAdapterForSelfiePostEarn<UserRestaurantImageUpload> rociselfieAdapter;
    /**
     * Backing list of the grid adapter; fromServer appends to this same instance, so it must exist
     * before the adapter is built and must not be replaced.
     */
    List<UserRestaurantImageUpload> rociList =null;
    ProgressBar progress;
    ImageView galIV, camIV;
    TextView camTV, galTV;
    LinearLayout galLL, camLL;
    /**
     * Previous firstVisibleItem, compared in onScroll to tell downward movement from upward.
     */
    int mLastFirstVisibleItem;
    UserRestaurantImageUpload roci;
    GridView selfieGrid;
    Intent intent;
    RelativeLayout tapBtn;
    /**
     * True from gridFetch until its reply or error arrives.
     */
    boolean fetching;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfiepostearnlayout);

        progress = (ProgressBar)findViewById(R.id.selfiepostspin);
        selfieGrid=(GridView)findViewById(R.id.selfiepostpic);
        tapBtn = (RelativeLayout) findViewById(R.id.selfiebtn);

        // The list is null on every new instance, so onCreate always starts the first fetch.
        if (rociList==null){
            progress.setVisibility(View.VISIBLE);
            Log.d("VolleyCheck", "First time fetch SelfiePostEarn  experience ");
            rociList = new ArrayList<>();

            String url= AppController.getContext().getString(R.string.ixvevio_domain)+"/api/v1/getselfiePosts/first";
            gridFetch(url);
        }
        else {
            Log.d("VolleyCheck", "This should hit second time ");
        }

        // Built after the request is queued: Volley delivers replies on the main thread, which is
        // busy with onCreate until it returns, so the adapter exists by the time fromServer calls
        // notifyDataSetChanged.
        rociselfieAdapter = new CustomAdapterForSelfiePostEarn<UserRestaurantImageUpload>(SelfiePostEarn.this, R.layout.subfragmnet_experiences,rociList);
        selfieGrid.setAdapter(rociselfieAdapter);
        Log.d("VolleyCheck", " Experinece before return");

        selfieGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.d("AsyncLikenotFound", "down");
                    Log.d("listViewKoHeight", "firstVisibleItem: " + firstVisibleItem);
                    Log.d("listViewKoHeight", "visibleItemCount: " + visibleItemCount);
                    Log.d("listViewKoHeight", "totalItemCount: " + totalItemCount);
                    // Integer division runs before Math.ceil, so odd totals round down: 15 items
                    // give 7. With 20 items halftotal is 10, and a downward step to row 4 or later
                    // asks for more.
                    int halftotal = (int) Math.ceil((totalItemCount / 2));
                    Log.d("listViewKoHeight", "halftotal: " + halftotal);
                    // This fires on downward steps past the threshold, but only while no other
                    // request is still waiting for its reply.
                    if (!fetching && (firstVisibleItem + 6) >= halftotal) {
                        Log.d("listViewKoHeight", "firstVisibleItem > halftotal");
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/getselfiePosts/next";
                        gridFetch(url);
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.d("AsyncLikenotFound", "up");
                }

                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        tapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viapostearn = true;
                intent = new Intent(SelfiePostEarn.this,SearchPlaces.class);
                intent.putExtra("Selfie","forpostearn");

                startActivity(intent);
            }


        });

    }

    /**
     * Appends one UserRestaurantImageUpload per array object, copying seven string fields, then
     * refreshes the grid. An empty array changes nothing and skips the refresh. getString throws
     * on a missing key, which stops at that object; objects before it stay appended, but the
     * refresh is skipped.
     */
    public void fromServer(String server_response){
        try {
            Log.d("VolleyCheck", "==============not from next==================");
            JSONArray jsonArray = new JSONArray(server_response);

            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    // A new object for each element, so list entries stay distinct even though the
                    // roci field is reused.
                    roci = new UserRestaurantImageUpload();
                    JSONObject mall_obj = jsonArray.getJSONObject(i);

                    roci.email = mall_obj.getString("email");
                    roci.restaurantAddress = mall_obj.getString("restaurantAddress");
                    roci.restuarantImageUrl = mall_obj.getString("restuarantImageUrl");
                    roci.eventId = mall_obj.getString("eventId");
                    roci.userName = mall_obj.getString("userName");
                    roci.restFbid = mall_obj.getString("restFbid");
                    roci.restaurantName = mall_obj.getString("restaurantName");

                    rociList.add(roci);
                }

                Log.d("VolleyCheck", "jsonarry size: " + jsonArray.length());

                Log.d("VolleyCheck", "mall list: " + rociList);

                rociselfieAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void gridFetch(String url) {
        // Set before the request is queued, so onScroll cannot start a second request while this
        // one is pending.
        fetching = true;
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                try {
                    Log.d("VolleyCheck", "onResponse: " + server_response);
                    fromServer(server_response);
                    Log.d("VolleyCheck", "setting adapter");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded, so a bad reply never leaves fetching
                    // at true and blocks later pages.
                    fetching = false;
                    progress.setVisibility(View.INVISIBLE);

                }
                Log.d("VolleyCheck", server_response);

            }
        }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VolleyCheck", "Error: " + error.getMessage());
                // Clearing the flag on error lets the next downward scroll send the request again.
                fetching = false;
                progress.setVisibility(View.INVISIBLE);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
