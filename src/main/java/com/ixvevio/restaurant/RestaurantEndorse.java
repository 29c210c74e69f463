/*
 * Shows a restaurant's created microblog posts in a swipe-to-refresh list. The restaurant id is
 * read from the timelineRestFbId preferences when the view is first created. loadEndorse fetches
 * only while the list is empty, while refreshEndorse always fetches. Both go through ListFetch,
 * which clears the list and passes the JSON array to fromServer to rebuild it. The adapter holds
 * the same list object, so changes to it appear after notifyDataSetChanged.
 */
package com.ixvevio.restaurant;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantEndorse extends Fragment {

    /**
     * Created once and kept when the view is recreated. The adapter is given this same list, so it
     * is only changed in place.
     */
    List<RestaurantMicroBlog> rmbList = null;
    ListView endorseList;
    TextView noInternetTV;
    String offertext;
    ProgressBar restprofileespin;
    RestaurantMicroBlog rmb;

    CustomAdapterEndorse<RestaurantMicroBlog> rmbAdapter;

    SwipeRefreshLayout swipeEndorse;

    /**
     * Sent as the restFbid query parameter; it is the text "false" when the preference is missing.
     */
    String restfbid;

    int mLastFirstVisibleItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("VolleyCheck", "Experinece onCreate");
        View rootView = inflater.inflate(R.layout.subfragment_resttimelineendorse, container, false);


        endorseList =(ListView) rootView.findViewById(R.id.microblogListview);
        restprofileespin = (ProgressBar) rootView.findViewById(R.id.restprofileespin);
        restprofileespin.setVisibility(View.VISIBLE);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);

        swipeEndorse = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeEndorse);

        // Colours the refresh spinner cycles through; String.valueOf on a literal returns the same
        // string.
        swipeEndorse.setColorSchemeColors(Color.parseColor("#ff0099cc"),
                Color.parseColor(String.valueOf(
                        "#ff99cc00")),
                Color.parseColor(String.valueOf(
                        "#ffffbb33")), Color.parseColor(String.valueOf(
                "#ffaa66cc")), Color.parseColor("#ffff4444"));

        swipeEndorse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshEndorse();

            }
        });



        Log.d("Restaurant Endorse","Bundle "+savedInstanceState);

        SharedPreferences restownertimeline = AppController.getContext().getSharedPreferences("timelineRestFbId", 0);
        Log.d("Restaurant Endorse"," restfbid " +restownertimeline.getString("restFbId", "false"));


        // rmbList is null only on this instance's first view. On later views the kept list and
        // restfbid are reused, so earlier posts appear at once, and loadEndorse skips fetching for
        // a non-empty list.
        if(rmbList==null)
        {

            Log.d("VolleyCheck","First time fetch restaurant experience ");

            rmbList=new ArrayList<>();
            restfbid = restownertimeline.getString("restFbId", "false");

        }
        else{

            Log.d("Restaurant Endorse","This should hit second time ");

        }
        // Each new view gets a new adapter bound to the same list.
        rmbAdapter = new CustomAdapterEndorse<RestaurantMicroBlog>(getActivity(),R.layout.endorsemain,rmbList);
        endorseList.setAdapter(rmbAdapter);


        Log.d("Restaurant Endorse"," Experinece before return");
        return rootView;
    }

    /**
     * Parses a JSON array of post objects and appends one RestaurantMicroBlog per element; callers
     * clear the list first when they want a fresh copy. A missing key throws, which ends the loop
     * keeping the items added so far and skips the notify and the spinner hide. An empty array
     * changes nothing.
     */
    public void fromServer(String server_response) {

        try {

            Log.d("Restaurant Endorse","==============not from next==================");



            JSONArray jsonArray = new JSONArray(server_response);


            if(jsonArray.length()!=0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    rmb = new RestaurantMicroBlog();

                    JSONObject mall_obj = jsonArray.getJSONObject(i);

                    rmb.id=mall_obj.getString("id");
                    rmb.titletxt=mall_obj.getString("titletxt");
                    rmb.microBlogText=mall_obj.getString("microBlogText");
                    rmb.microblogImageUrl=mall_obj.getString("microblogImageUrl");
                    rmb.isImageUploaded=mall_obj.getBoolean("isImageUploaded");
                    rmb.offerId=mall_obj.getString("offerId");
                    rmb.restOwnerId=mall_obj.getString("restOwnerId");
                    rmb.bloggerLink=mall_obj.getString("bloggerLink");
                    Log.d("description","restownerid: "+mall_obj.getString("restOwnerId"));

                    Log.d("Restaurant Endorse" ," once again "+rmb.getRestOwnerId());

                    rmbList.add(rmb);

                }
                Log.d("Restaurant Endorse","jsonarry size: "+jsonArray.length());
                Log.d("Restaurant Endorse","mall list: "+rmbList);

                rmbAdapter.notifyDataSetChanged();
                restprofileespin.setVisibility(View.GONE);

            }



        }catch (JSONException e){
            e.printStackTrace();


        }
    }

    /**
     * GET request whose reply replaces the list contents. The list is cleared and the adapter
     * notified first so no stale rows remain, then the list is rebuilt from the reply. Both
     * success and error hide the spinner and stop the swipe indicator, so a refresh always ends.
     */
    public void ListFetch(String url)
    {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {


                try {

                    Log.d("Restaurant Endorse", "onResponse: " + server_response);
                    rmbList.clear();
                    rmbAdapter.notifyDataSetChanged();
                    fromServer(server_response);

                    Log.d("Restaurant Endorse", "setting adapter");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("Restaurant Endorse", server_response);

                restprofileespin.setVisibility(View.INVISIBLE);

                if (swipeEndorse.isRefreshing())
                    swipeEndorse.setRefreshing(false);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Restaurant Endorse", "Error: " + error.getMessage());


                restprofileespin.setVisibility(View.INVISIBLE);
                if (swipeEndorse.isRefreshing())
                    swipeEndorse.setRefreshing(false);
            }
        });



        // The fragment's tag is passed along with the request.
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }

    /**
     * endorseList is null until onCreateView runs, so these calls do nothing before then.
     */
    public void noInternetPvt()
    {
        if (endorseList!=null) endorseList.setVisibility(View.GONE);

    }

    public void yesInternetPvt()
    {
        if (endorseList!=null) endorseList.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches only when no posts are held yet, as on the first display; a list that already has
     * items is left as it is.
     */
    public void loadEndorse(){

        if(rmbList.isEmpty()) {
            String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/getCreatedMicroBlogs?restFbid="
                    +restfbid;

            if ((CheckNetwork.isInternetAvailable(getActivity()))) {
                noInternetTV.setVisibility(View.GONE);
                ListFetch(url);
            }
            else
            {

                restprofileespin.setVisibility(View.INVISIBLE);
                noInternetTV.setVisibility(View.VISIBLE);
                if (swipeEndorse.isRefreshing())
                    swipeEndorse.setRefreshing(false);

            }
        }
    }

    /**
     * Unlike loadEndorse, this fetches whatever the list holds. Old rows are removed only when a
     * reply arrives, so a failed request keeps them.
     */
    public void refreshEndorse(){

        String url = AppController.getContext().getString(R.string.ixvevio_domain)
                + "/api/v1/getCreatedMicroBlogs?restFbid="
                +restfbid;

        if ((CheckNetwork.isInternetAvailable(getActivity()))) {
            noInternetTV.setVisibility(View.GONE);
            ListFetch(url);
        } else {
            noInternetTV.setVisibility(View.VISIBLE);
            restprofileespin.setVisibility(View.INVISIBLE);
            if (swipeEndorse.isRefreshing())
                swipeEndorse.setRefreshing(false);
        }


    }

}
