/*
 * Posts a diner's written experience for a restaurant and then uploads the cropped photo for that
 * post to Amazon S3. Tapping the top bar reads the text and sends a Volley POST whose reply
 * supplies an event id, the bucket name and the storage key and secret, all kept in the static
 * RestaurantSuccess object. On a success status, UploadImage builds an S3 client from those values
 * and starts a TransferUtility upload. Its listener drives the progress bar, offers one retry
 * dialog on failure, and on completion sets a public-read ACL in the background and closes the
 * activity.
 */
package com.ixvevio.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostMicroblog extends Activity{


    TextView postyourexperience,restaurantAddress;
    ImageView uploaded;
    EditText restaurantExperience;
    RelativeLayout postLayout,toplayout;
    Boolean placeDetectedFlag = false;
    RelativeLayout autocompleteFrag;
    ImageView arrowImgView;
    TextView nextlateText,placeText;
    /**
     * ownerID comes from the launching intent's "ownerID" extra and is appended to the post URL;
     * awsreturn keeps the name of the most recent transfer state.
     */
    String fullLocationAsync,ownerID,awsreturn;

    /**
     * These static fields belong to the class rather than to one screen, so every instance shares
     * and overwrites them; myExperienceAsync is written on tap and read later by the request's
     * getHeaders.
     */
    public static String myExperienceAsync,userFbId,username,eventID;


    private ProgressBar progressBar;
    private TextView txtPercentage;

    ProgressDialog progressDialog;

    public static String selfieurl;


    String TAG = getClass().getSimpleName();
    public static Boolean fromPostMicroBlog = false;

    /**
     * Holds the server's reply fields that UploadImage reads (bucket, key, secret, event id), so
     * it must be filled before an upload starts.
     */
    public static RestaurantSuccess restSuc;
    Boolean status;

    public int counter;
    /**
     * Starts at 0 and is only incremented, so the retry dialog appears at most once for each
     * instance of this activity.
     */
    private int imageUploadCounter;

    TransferUtility transferUtility;
    TransferObserver observer;

    AmazonS3Client s3Client;
    TransferListener transferListener;

    /**
     * Stays at its previous value (0 on first use) if the image file is missing, and is then sent
     * as the object's content length.
     */
    long totalSize;



    /**
     * Shows the cropped photo and the text box, hides the autocomplete area, and wires the top bar
     * to start the post.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.placefragment);

        arrowImgView = (ImageView) findViewById(R.id.arrowImageVw);

        // Requires RestFoundFinal.croppedImgfile to be set before this activity opens; the same
        // path is reused later as the upload source.
        Bitmap croppedImg1 = BitmapFactory.decodeFile(RestFoundFinal.croppedImgfile.getPath());


        autocompleteFrag = (RelativeLayout) findViewById(R.id.autoCompleteFrag);
        postLayout = (RelativeLayout) findViewById(R.id.postButtonLayout);
        toplayout = (RelativeLayout) findViewById(R.id.toplayout);
        uploaded=(ImageView)findViewById(R.id.loadedImg);
        restaurantExperience = (EditText)findViewById(R.id.microblog);
        restaurantAddress = (TextView) findViewById(R.id.restAddress);
        placeText = (TextView) findViewById(R.id.placeText);



        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);

        autocompleteFrag.setVisibility(View.GONE);

        restaurantExperience.setVisibility(View.VISIBLE);
        restaurantAddress.setVisibility(View.VISIBLE);
        placeText.setText("Post Experience");
        arrowImgView.setVisibility(View.VISIBLE);
        placeText.setVisibility(View.VISIBLE);

        ownerID=getIntent().getStringExtra("ownerID");
        Log.d(TAG,"ownerID: "+ownerID);

        // Reset to "failed" so that only a reply whose status contains "success" can start the
        // image upload.
        restSuc = new RestaurantSuccess();
        restSuc.setStatus("failed");

        nextlateText = (TextView) findViewById(R.id.nextPost);
        uploaded.setImageBitmap(croppedImg1);


        toplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The text is captured at tap time, so later edits do not change a request already
                // queued.
                myExperienceAsync = restaurantExperience.getText().toString();


                // For an owner id of 7 the URL ends in "/createpostonly?restaurant_owner_id=7";
                // the post text itself goes in a header rather than in the URL.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/customer/createpostonly"+
                        "?restaurant_owner_id="+ownerID;
                UploadImageFile(url);
            }
        });

    }

    /**
     * Sends the post request; the reply listener either starts UploadImage or dismisses any
     * progress dialog and shows a toast.
     */
    private void UploadImageFile(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String uploadResult) {
                try {
                    Log.d(TAG, "MainFragment" + uploadResult);

                    JSONObject upResult = new JSONObject(uploadResult);

                    Log.d(TAG, "return String: "+uploadResult);
                    restSuc.setStatus(upResult.getString("status"));

                    // A substring test, so a status such as "success" or "post_success" both pass.
                    if(restSuc.getStatus().contains("success")) {


                            status = true;
                            restSuc.setAwsbucketname(upResult.getString("awsbucketname"));
                            restSuc.setAwscloudfronturl(upResult.getString("awscloudfronturl"));
                            restSuc.setAwskey(upResult.getString("awskey"));
                            restSuc.setAwssecret (upResult.getString("awssecret"));
                            restSuc.setEventid(upResult.getString("eventid"));
                            restSuc.setPostedeventid(upResult.getString("postedeventid"));
                            restSuc.setSelfieurl(upResult.getString("selfieurl"));
                            restSuc.setMessage(upResult.getString("message"));


                         // Runs only after every field above has been read; a missing key throws
                         // before this line, so no upload starts.
                         UploadImage();



                    }
                    else
                    {
                        Log.d(TAG,"onPostExecute(else)");
                        if (progressDialog != null) progressDialog.dismiss();
                        Toast.makeText(PostMicroblog.this,"Oppss!! Something Went Wrong",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // JSON parse failures and missing keys end here and are only printed, so the
                    // user gets no toast in that case.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("MainFragment", "Error: " + error.getMessage());
                // progressDialog is not assigned anywhere in this class, so the null check keeps
                // the dismiss from throwing.
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(PostMicroblog.this,"Oppss!! Something Went Wrong",Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                // The post text travels in a header, so spaces and line breaks are encoded as "__"
                Map<String, String> params = new HashMap<String, String>();
                // The regex replaces each whitespace character separately, so "good  food\nhere"
                // becomes "good____food__here".
                params.put("microblog", myExperienceAsync.replaceAll("\\s", "__"));
                params.put("Connection", "Keep-Alive");
                params.put("Cache-Control", "no-cache");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }





    /**
     * Builds a fresh S3 client from the reply's key and secret and uploads the cropped image; the
     * Retry button calls this method again, which repeats every step.
     */
    void UploadImage() {

        nextlateText.setText("Posting experience...");
        nextlateText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);



        try {


            final String existingBucketName = restSuc.getAwsbucketname();
            // For event id "42" the object key is "images/42.jpg" in the bucket named by the
            // reply.
            final String keyName = "images/" + restSuc.getEventid()+".jpg";

            ClientConfiguration clientConfig = new ClientConfiguration();
            // Connection and socket timeouts are 120000 ms, that is two minutes each, and a failed
            // request is retried up to 10 times.
            clientConfig.setConnectionTimeout(120000);
            clientConfig.setMaxConnections(500);
            clientConfig.setSocketTimeout(120000);
            clientConfig.setMaxErrorRetry(10);

            BasicAWSCredentials myCredentials = new BasicAWSCredentials(restSuc.getAwskey(), restSuc.getAwssecret());
            s3Client = new AmazonS3Client(myCredentials, clientConfig);
            transferUtility = new TransferUtility(s3Client, this.getApplicationContext());
            // Clears transfers of every type held by the utility so that a retry does not run
            // beside an earlier attempt.
            transferUtility.cancelAllWithType(TransferType.ANY);

            final AccessControlList acl = new AccessControlList();
            acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
            // Set on the same client the TransferUtility holds, so the upload goes to this
            // regional endpoint.
            s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");

            Log.d("checkingImage", "upload path: " + RestFoundFinal.croppedImgfile.getPath());
            try {
                new FileInputStream(RestFoundFinal.croppedImgfile.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ObjectMetadata metadata = new ObjectMetadata();

            File videoFile = new File(RestFoundFinal.croppedImgfile.getPath());

            if (videoFile.exists()) {
                totalSize = videoFile.length();

            }

            Log.i(TAG, "size  " + totalSize);

            metadata.setContentType("image/jpeg");
            metadata.setContentLength(totalSize);
            metadata.setCacheControl("max-age=1209600");

            // Starts the transfer at once and returns an observer; the listener is attached only
            // at the end of this method.
            observer = transferUtility.upload(
                    existingBucketName,     /* The bucket to upload to */
                    keyName,    /* The key for the uploaded object */
                    new File(RestFoundFinal.croppedImgfile.getPath()),       /* The file where the data to upload exists */
                    metadata
            );

            transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState transferstate) {
                    Log.i(TAG, transferstate.toString());

                    awsreturn = transferstate.toString();

                    // On completion the public-read ACL is applied in the background, the bar is
                    // set to 100, and the screen closes.
                    if (transferstate == TransferState.COMPLETED) {

                        AccessControlSetTask task = new AccessControlSetTask();
                        task.execute(existingBucketName, keyName);

                        txtPercentage.setText("100%");
                        progressBar.setProgress(100);
                        nextlateText.setText("Experience shared Successfully...\n");
                        nextlateText.setVisibility(View.VISIBLE);
                        nextlateText.setTextSize(15);

                        // The ACL task keeps running after finish because it uses the s3Client
                        // field and not the views.
                        finish();


                    } else if (transferstate == TransferState.WAITING_FOR_NETWORK) {
                        nextlateText.setText("Waiting for network...");
                        nextlateText.setVisibility(View.VISIBLE);
                    } else if (transferstate == TransferState.FAILED) {

                        // The first failure shows a Retry dialog and increments the counter; any
                        // later failure only shows "Upload Failed".
                        if (imageUploadCounter == 0)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PostMicroblog.this);
                            builder.setTitle("Ooppss...");
                            builder.setCancelable(true);
                            builder.setMessage("Please check your internet connection and try again");

                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    UploadImage();
                                }
                            });

                            builder.show();
                            imageUploadCounter++;
                        }
                        else
                        {
                            nextlateText.setText("Upload Failed ...\n");
                            nextlateText.setVisibility(View.VISIBLE);
                            nextlateText.setTextSize(15);

                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Uses the observer's byte counts rather than the callback's arguments: 500 of
                    // 1000 bytes gives 50, shown as 30; 0 stays 0.
                    int progress = (int) ((double) observer.getBytesTransferred() * 100 / observer.getBytesTotal());
                    // Shown progress stays 20% behind the transfer, leaving room for image processing
                    if (progress > 0)
                        progress = progress - 20;


                    Log.i(TAG, "Persentage upload value " + progress);
                    Log.i(TAG, "upload state value " + observer.getState().toString());

                    txtPercentage.setText(String.valueOf(progress) + "%");
                    progressBar.setProgress(progress);

                    // Reached only when the raw figure is 100, since 100 minus 20 is 80.
                    if (progress == 80) {
                        Log.i(TAG, "Start Image Processing Spinner");
                        nextlateText.setText("(Image Processing ...)\n");
                    }

                }

                @Override
                public void onError(int id, Exception ex) {

                    Log.i(TAG, "ERROR OCCURED - TRY AGAIN" + observer.getState().toString());
                    ex.printStackTrace();
                }
            };

            // Once attached, every state and progress change of this upload is sent to the
            // listener above.
            observer.setTransferListener(transferListener);


        }
        catch (Exception e)
        {
            e.printStackTrace();

        }



    }

    /**
     * Sets the uploaded object to public-read off the main thread; params[0] is the bucket and
     * params[1] the key.
     */
    private class AccessControlSetTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                s3Client.setObjectAcl(params[0], params[1], CannedAccessControlList.PublicRead);
            } catch (Exception e) {
                e.printStackTrace();
                // Returns 1 when setObjectAcl throws and 0 otherwise; the caller does not override
                // onPostExecute, so the result goes unread.
                return 1;
            }
            return 0;

        }
    }
}
