/*
 * Shows a restaurant owner's microblog entries, each with title, text, blogger link and image, and
 * turns row taps into actions. Tapping the image opens a full picture viewer, the edit button
 * opens the upload screen pre-filled with the row's current values, and the delete button passes a
 * delete URL to the hosting activity's getMicroBlog. deleteBlog sends a GET through the app's
 * Volley queue and hands the reply to fromServer, which reports success or failure with a toast
 * based on the JSON "status" field.
 */
package com.ixvevio.restaurant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.PicViewer;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterRestaurantMicroblog<T> extends ArrayAdapter<RestaurantMicroBlog> {

    public String imageurl;
    public String blogid;
    public String mCurrentPhotoPath;
    public String bloggerLink;
    public String selectedImagePath;
    Uri imgUri;
    public static File image;
    public static File croppedImgfile;
    public static File compressedImg;
    public static String fullPath;
    public String croppedPath;
    public String compressPath;

    public String json;

    public String status;
    public String textsocial;
    public String textmicroblog;
    int resource;
    Context context;
    public String url;
    public String awscloudfronturl;
    public String fbUserID;
    public String awskey;

    /**
     * The layout resource id is kept so getView can inflate new rows from it.
     */
    public CustomAdapterRestaurantMicroblog(Context context_from, int resource, List<RestaurantMicroBlog> objects){
        super(context_from, resource, objects);
        context = context_from;
        this.resource = resource;
    }

    /**
     * Reuses the recycled row and its tagged holder when available, rebinds text and image, and
     * sets fresh listeners that capture this row's item.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final RestaurantMicroBlog rowItem = getItem(position);
            Log.d("CustomAdaptermicro","convertView if");
            final ViewHolder holder;
            // Recycled rows return their holder from the view tag, which the ViewHolder
            // constructor sets.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates the layout given to the constructor with no parent, so its root layout
                // params are not applied.
                convertView = mInflater.inflate(resource,
                        null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("CustomAdaptermicro","values "+rowItem.getTitletxt());
            Log.d("CustomAdaptermicro","values "+rowItem.getMicroBlogText());
            Log.d("CustomAdaptermicro","values "+rowItem.getId());
            Log.d("CustomAdaptermicro","values "+rowItem.getRestOwnerId());
            Log.d("CustomAdaptermicro","values "+rowItem.getMicroblogImageUrl());
            Log.d("CustomAdaptermicro","values "+rowItem.getBloggerLink());

            holder.socialtxt.setText(rowItem.getTitletxt());
            holder.microblogtxt.setText(rowItem.getMicroBlogText());
            holder.bloglink.setText(rowItem.getBloggerLink());
            // The image is cached on disk in both original and transformed forms.
            Glide.with(context).load(rowItem.getMicroblogImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.microblogimage);

            final ViewHolder finalHolder = holder;
            // Opens PicViewer with the row's image URL under the "imgUrl" key.
            holder.microblogimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                Log.d("picview ","imgurl "+rowItem.getMicroblogImageUrl());
                Intent intent = new Intent(context, PicViewer.class);
                intent.putExtra("imgUrl",rowItem.getMicroblogImageUrl());
                context.startActivity(intent);

                }
            });

            holder.uploadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Values are read from the row's text views, which getView just filled from
                    // the item, while image URL and id come from the item itself.
                    textsocial = finalHolder.socialtxt.getText().toString();
                    textmicroblog = finalHolder.microblogtxt.getText().toString();
                    imageurl = rowItem.getMicroblogImageUrl();
                    blogid = rowItem.getId();
                    bloggerLink= finalHolder.bloglink.getText().toString();


                    Log.d("RestaurantMicroBlog","socialText "+textsocial);
                    Log.d("RestaurantMicroBlog","imageurl "+imageurl);
                    Log.d("RestaurantMicroBlog","blogid "+blogid);
                    Log.d("RestaurantMicroBlog","MicroBlogText "+textmicroblog);
                    Log.d("RestaurantMicroBlog","bloglink "+bloggerLink);

                    // The upload screen receives the current title, text, blog id, image URL and
                    // blogger link as extras so it can edit this entry.
                    Intent intent = new Intent(context, RestaurantMicroBlogImageupload.class);

                    intent.putExtra("socialtxt",textsocial);
                    intent.putExtra("microblogtxt",textmicroblog);
                    intent.putExtra("blogid",blogid);
                    intent.putExtra("imageurl",imageurl);
                    intent.putExtra("bloggerlink",bloggerLink);
                    context.startActivity(intent);

                }
            });

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blogid = rowItem.getId();
                    Log.d("RestaurantMicroBlog","blogid "+blogid);

                    // The blog id is appended as a query parameter to the server's delete
                    // endpoint.
                    String deleteUrl = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/delete/restaurantMicroblog?blogid="+blogid;
                    // The cast requires the adapter's context to be a
                    // RestaurantOwnerMicroBlogActivity; any other context throws
                    // ClassCastException on tap.
                    RestaurantOwnerMicroBlogActivity restOwner = (RestaurantOwnerMicroBlogActivity)context;
                    restOwner.getMicroBlog(deleteUrl);
                }
            });

        return convertView;

    }

    /**
     * Sends a GET to the given URL on the app-wide Volley queue and passes the raw reply to
     * fromServer.
     */
    public void deleteBlog(String uploadUrl){

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,uploadUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {

                        try {

                            Log.d("restmicroblog","onResponse: "+ server_response);
                            // Exceptions thrown while handling the reply are caught and printed
                            // here.
                            fromServer(server_response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RestaurantMicroBlog", "Error: " + error.getMessage());

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Parses the reply as JSON; a "status" value containing "success" shows a success toast, and
     * any other value shows a failure toast.
     */
    public void fromServer(String server_response) {

        Log.d("RestaurantMicroBlog","bloglink "+server_response);

        try
        {
            JSONObject jsonObj = new JSONObject(server_response);

            // A reply without a "status" key throws JSONException, which is caught below, so no
            // toast is shown.
            if(jsonObj.getString("status").contains("success"))
            {
                Toast.makeText(context, "Blog Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "Blog Deletion Failed", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ViewHolder Class that is Instantiated in getView Method when conView == null
    private class ViewHolder
    {
        Button uploadbtn;
        ImageView microblogimage;
        Button deleteBtn;
        public TextView socialtxt;
        public TextView microblogtxt;
        public TextView bloglink;

        public ViewHolder(View v)
        {
            socialtxt = (TextView)v.findViewById(R.id.socialtext);
            microblogtxt = (TextView)v.findViewById(R.id.microblogtxt);
            bloglink = (TextView)v.findViewById(R.id.bloglink);
            microblogimage = (ImageView)v.findViewById(R.id.microblogimg);
            uploadbtn = (Button)v.findViewById(R.id.editbtnBlog);
            deleteBtn = (Button) v.findViewById(R.id.deletebtnBlog);
            // Tagging the row's root view with this holder lets getView reuse it when the row is
            // recycled.
            v.setTag(this);
        }
    }


}
