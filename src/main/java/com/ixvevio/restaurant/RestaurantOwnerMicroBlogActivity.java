/*
 * Shows the micro blogs a restaurant owner has created in a list and offers a button to start a
 * new one. onCreate builds the views, the backing list and the adapter, then sends a GET to the
 * getCreatedMicroBlogs endpoint under the configured domain. The success callback hands the body
 * to fromServer, which rebuilds the shared list in place and notifies the adapter. The progress
 * bar is shown before the request and hidden by both the success and the error callback.
 */
package com.ixvevio.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantOwnerMicroBlogActivity extends Activity {
    ListView listview;
    /**
     * The adapter wraps this exact list instance, so fromServer must clear and refill it rather
     * than assign a new list.
     */
    public List<RestaurantMicroBlog> rociList = null;
    String TAG = RestaurantOwnerMicroBlogActivity.class.getSimpleName();
    CustomAdapterRestaurantMicroblog<RestaurantMicroBlog> rociAdapter;
    ProgressBar progress;
    RestaurantMicroBlog restaurantMicroBlog;
    public static File image, croppedImgfile, compressedImg;
    Button newmicroblogAddbtn;
    Boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restauranrmicroblog_main);
        Log.d("restmicroblog", "onCreate ");
        listview=(ListView)findViewById(R.id.restMicroBlog);
        progress = (ProgressBar)findViewById(R.id.restmicroblogbar);
        newmicroblogAddbtn = (Button) findViewById(R.id.newaddMicroBlogbtn);
        // Opens the image upload screen and finishes this one, so going back from the upload
        // screen does not return here.
        newmicroblogAddbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Mytest", "galleryIntent()");
                Intent intent = new Intent(RestaurantOwnerMicroBlogActivity.this, RestaurantMicroBlogImageupload.class);
                startActivity(intent);
                finish(); // closes the activity.
            }
        });
        if(rociList == null){
            Log.d("restmicroblog", "null ");
            rociList = new ArrayList<RestaurantMicroBlog>();
        }
        progress.setVisibility(View.VISIBLE);
        String url = (AppController.getContext().getString(R.string.ixvevio_domain)+ "/api/v1/getCreatedMicroBlogs");
        getMicroBlog(url);
        // fromServer calls notifyDataSetChanged on this adapter, so it must be set before any
        // response is handled.
        rociAdapter = new CustomAdapterRestaurantMicroblog<RestaurantMicroBlog>(this,R.layout.restmicroblog_card,rociList);
        listview.setAdapter(rociAdapter);
    }

    /**
     * Parses the response body as a JSON array of micro blog objects and rebuilds rociList from
     * it.
     */
    public void fromServer(String server_response) {

        // Cleared first so a repeated response replaces the entries rather than appending to them.
        rociList.clear();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(server_response);

            // An empty array refreshes the list to show nothing; the progress bar is then hidden
            // by the finally block in onResponse.
            if(jsonArray.length() == 0){
                rociAdapter.notifyDataSetChanged();
            }else {
                // Only exactly three entries disables the add button; any other count leaves the
                // button as it was.
                if(jsonArray.length() == 3){newmicroblogAddbtn.setEnabled(false);}
                Log.d("restmicroblog", "llegth " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A new object each pass; the field ends up pointing at the last entry added.
                    restaurantMicroBlog = new RestaurantMicroBlog();
                    JSONObject mall_obj = jsonArray.getJSONObject(i);
                    // A missing key throws here, stopping the loop with the earlier entries
                    // already in the list but without the adapter being notified.
                    restaurantMicroBlog.id = mall_obj.getString("id");
                    restaurantMicroBlog.titletxt = mall_obj.getString("titletxt");
                    restaurantMicroBlog.microblogImageUrl = mall_obj.getString("microblogImageUrl");
                    restaurantMicroBlog.microBlogText = mall_obj.getString("microBlogText");
                    restaurantMicroBlog.restOwnerId = mall_obj.getString("restOwnerId");
                    restaurantMicroBlog.offerId = mall_obj.getString("offerId");
                    restaurantMicroBlog.bloggerLink = mall_obj.getString("bloggerLink");

                    rociList.add(restaurantMicroBlog);
                }

                rociAdapter.notifyDataSetChanged();
                progress.setVisibility(View.INVISIBLE);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Queues a GET for the given URL; the response is passed to fromServer, and errors are only
     * logged.
     */
    public void getMicroBlog(String url){

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        try {
                            Log.d("restmicroblog", "onResponse: " + server_response);
                            fromServer(server_response);
                        }catch(Exception e){
                            e.printStackTrace();
                        }finally {
                            // Runs whether fromServer succeeds or throws, so the bar never stays
                            // visible after a response.
                            progress.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the list keeps the empty state it was given in onCreate.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        progress.setVisibility(View.INVISIBLE);
                        // hide the progress bar
                    }
                }
        );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

}
