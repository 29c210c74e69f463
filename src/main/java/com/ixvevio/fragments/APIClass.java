/*
 * Sends two event requests through the app's shared Volley queue, with URLs built from the domain
 * string resource. One posts a like for an event and stores the returned status and like count in
 * static fields. The other asks the server for a purchase redirect URL and opens it outside the
 * app when the reply's status is "success". Both parse the string reply as a JSON object. JSON
 * errors are printed and otherwise ignored, and network errors are only logged.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class APIClass {

    public static Context context;
    /**
     * These fields hold the last like response: status and likes are the raw JSON strings, and
     * likecount is likes parsed as an int. All three stay shared across calls.
     */
    public static String likes, status;
    public static int likecount;

    /**
     * Queues a POST like request and returns likecount at once, before the listener runs. The
     * value returned is the one stored by an earlier response, or 0 if none has arrived yet.
     */
    public static int likecount(final String eventid) {

        String TAG_LIKEURL = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/events/like?eventid=" + eventid;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                TAG_LIKEURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {
                try {


                    String jsonobject= server_response.toString();
                    Log.d("APIClass","like response: "+server_response);
                    JSONObject obj=new JSONObject(jsonobject);
                    status=obj.getString("status");
                    likes=obj.getString("likes");
                    // Integer.parseInt throws NumberFormatException rather than JSONException, so
                    // a likes value such as "12" parses but a non-numeric one is not caught by
                    // this block.
                    likecount=Integer.parseInt(likes);



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VolleyCheck", "Error: " + error.getMessage());

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        return likecount;
        }
       /**
        * Shows the toast straight away, then asks for the redirect URL with eventId and ProductId
        * inserted into the query string as given, without URL encoding.
        */
       public static void Buy(String eventid,String productId){
           Toast.makeText(AppController.getContext(),"Redirecting .. Please Wait!!!",Toast.LENGTH_LONG).show();
           Log.d("APIClass","BuyClass: "+"eventid: "+eventid+"\nproductId: "+productId);
           String TAG_LIKEURL = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/BuyClickRedirectUrl?" +
                   "eventId=" + eventid + "&ProductId=" +productId;
           IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                   TAG_LIKEURL, new Response.Listener<String>() {
               @Override
               public void onResponse(final String server_response) {
                   try {


                       String jsonobject= server_response.toString();
                       Log.d("APIClass","buy response: "+server_response);
                       JSONObject obj=new JSONObject(jsonobject);
                       final String status = obj.getString("status");
                       String url = obj.getString("newurl");
                       // Any status other than "success" leaves the user on the current screen,
                       // and only the log shows the reply.
                       if(status.equals("success"))
                       {
                           Intent intent = new Intent(Intent.ACTION_VIEW);
                           intent.setData(Uri.parse(url));
                           // The activity is started from the application context, not from an
                           // Activity, which is why FLAG_ACTIVITY_NEW_TASK is set.
                           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           AppController.getContext().startActivity(intent);
                       }

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }
           }, new Response.ErrorListener() {

               @Override
               public void onErrorResponse(VolleyError error) {
                   VolleyLog.d("APIClass", "Error: " + error.getMessage());
               }
           });


           // Adding request to queue
           AppController.getInstance().addToRequestQueue(jsonObjReq);
   }
}
