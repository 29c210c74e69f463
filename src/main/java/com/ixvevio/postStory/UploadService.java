/*
 * Uploads story images to an S3 bucket from an Android service. onStartCommand reads the bucket,
 * keys and two JSON strings from the intent extras, shows an "Uploading..." notification and
 * passes the strings to uploadImages. uploadImages pairs each usable image path with the name at
 * the same index. uploadImage then queues one TransferUtility upload per pair under the images/
 * prefix. On COMPLETED, its listener runs an AsyncTask that makes the object public-read, and when
 * count equals the last index it swaps the notification and stops the service.
 */
package com.ixvevio.postStory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.ixvevio.R;
import com.ixvevio.fragments.MainFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadService extends Service {
    String TAG;
    TransferUtility transferUtility;
    AmazonS3Client s3Client;
    TransferObserver observer;
    TransferListener transferListener;

    String eventid, postedeventid, awscloudfronturl, awskey, awssecret, awsbucketname, awsStatus, imagesNameList, urlInitInfo, onlyImage, subStoryList;
    /**
     * Overwritten for each JSON entry in uploadImages, so after the loop they hold the last
     * entry's values.
     */
    String subStory, image, productID;
    /**
     * Parallel lists: images holds local file paths and imageURL the name at the same index, which
     * becomes the S3 key after the images/ prefix.
     */
    List images;
    List imageURL;
    NotificationManager myNotificationManager;
    /**
     * Byte length of the file being queued; it keeps the previous file's value when the current
     * path does not exist.
     */
    long totalSize;
    /**
     * Set to the loop index as each upload is queued; the completion listener compares it with the
     * last index of imageURL to decide when to stop.
     */
    int count = 0;

    public UploadService() {
        TAG = getClass().getSimpleName();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Fresh lists on each start, so paths from an earlier command are not queued again.
        images = new ArrayList();
        imageURL = new ArrayList();
        imageURL.clear();
        images.clear();
        // A null intent makes getStringExtra throw here; the catch ends the work and START_STICKY
        // is still returned.
        try {
            eventid = intent.getStringExtra("eventid");
            postedeventid = intent.getStringExtra("postedeventid");
            awscloudfronturl = intent.getStringExtra("awscloudfronturl");
            awskey = intent.getStringExtra("awskey");
            awssecret = intent.getStringExtra("awssecret");
            awsStatus = intent.getStringExtra("awsStatus");
            awsbucketname = intent.getStringExtra("awsbucketname");
            imagesNameList = intent.getStringExtra("imagesNameList");
            onlyImage = intent.getStringExtra("onlyImage");

            Log.d(TAG, "alex onlyImage: " + intent.getStringExtra("onlyImage"));

            // The manager must be fetched before startNotification, which calls notify on it.
            myNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

            startNotification();

            Log.d(TAG, "eventid: " + eventid);
            Log.d(TAG, "postedeventid: " + postedeventid);
            Log.d(TAG, "awscloudfronturl: " + awscloudfronturl);
            Log.d(TAG, "awskey: " + awskey);
            Log.d(TAG, "awsStatus: " + awsStatus);
            Log.d(TAG, "awsbucketname: " + awsbucketname);
            Log.d(TAG, "imagesNameList: " + imagesNameList);

            // imagesNameList is parsed as the names and onlyImage as the entries holding paths.
            uploadImages(imagesNameList, onlyImage);

        } catch (Exception e) {
        }


        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Parses imageList as objects with subStory, image and productID, and subStoryList as a
     * parallel array of names read by the same index. Example: images a.jpg, "null", c.jpg with
     * names n0, n1, n2 give images [a.jpg, c.jpg] and imageURL [n0, n2].
     */
    private void uploadImages(String subStoryList, String imageList) {
        try {

            // A parse error, a missing key or a names array shorter than the entries jumps to the
            // catch; pairs added before that point are still uploaded by the finally block.
            JSONArray strArray = new JSONArray(imageList);
            JSONArray imgArray = new JSONArray(subStoryList);

            for (int i = 0; i < strArray.length(); i++) {

                JSONObject jsonObj = strArray.getJSONObject(i);
                subStory = jsonObj.getString("subStory");
                image = jsonObj.getString("image");
                productID = jsonObj.getString("productID");

                Log.d(TAG, "after Parse subStory: " + subStory);
                Log.d(TAG, "after Parse image: " + image);
                Log.d(TAG, "after Parse productID: " + productID);


                // Entries whose image is the literal text "null" are dropped with their name, so
                // each path keeps the name of its own entry.
                if (!(image == null || image.equals("null"))) {
                    images.add(image);
                    imageURL.add(imgArray.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            Log.d(TAG, "imageList size: " + images.size());
            Log.d(TAG, "imageURL size: " + imageURL.size());
            Log.d(TAG, "imageURL: " + imageURL.toString());

            // This check runs in finally, so a partial list is still uploaded; an empty list
            // queues nothing.
            if (images.size() > 0) {
                uploadImage(images, imageURL);
            }
        }
    }


    /**
     * Posts under id 0, the same id stopNotification uses, so each call replaces the shown
     * notification rather than adding one. Tapping fires a getActivity PendingIntent for
     * MainFragment, and auto-cancel dismisses it.
     */
    private void startNotification() {
        Log.d(TAG, "Notification HIT");
        Intent notificationIntent = new Intent(this, MainFragment.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.logo_white)
                .setAutoCancel(true)
                .setContentTitle("Uploading...")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Please Wait while we upLoad your Story"))
                .setContentText("Please Wait while we upLoad your Story")
                .build();

        myNotificationManager.notify(0, notification);
    }

    /**
     * Same builder chain as startNotification with different text; sharing id 0 makes it replace
     * the upload notice.
     */
    private void stopNotification() {
        Log.d(TAG, "Notification HIT");
        Intent notificationIntent = new Intent(this, MainFragment.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.logo_white)
                .setAutoCancel(true)
                .setContentTitle("Uploading Story")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("We will notify once uploaded"))
                .setContentText("We will notify once uploaded")
                .build();

        myNotificationManager.notify(0, notification);
    }


    /**
     * Queues one upload per index of imageURL and reads the path at the same index of uploadImage,
     * so both lists must be equally long, as uploadImages keeps them. Each pass overwrites the
     * shared s3Client, observer and transferListener fields, while its listener captures that
     * pass's own bucket and key.
     */
    private void uploadImage(List uploadImage, final List imageURL) {

        Log.d(TAG, "140 uploadImages: " + uploadImage.toString());
        Log.d(TAG, "140 imageURLs: " + imageURL.toString());


        for (int i = 0; i < imageURL.size(); i++) {

            count = i;
            try {
                // Re-posted for every file; because the id is 0, only one notification shows.
                startNotification();
                String path = uploadImage.get(i).toString();
                final String existingBucketName = awsbucketname;
                // Example: the name abc.jpg at index 1 uploads to key images/abc.jpg in
                // awsbucketname.
                final String keyName = "images/" + imageURL.get(i);
                Log.d(TAG, "keyname: " + keyName);
                ClientConfiguration clientConfiguration = new ClientConfiguration();
                // Timeouts are in milliseconds, so 120000 is two minutes for connecting and for
                // socket reads; a failed request is retried up to 10 times.
                clientConfiguration.setConnectionTimeout(120000);
                clientConfiguration.setMaxConnections(500);
                clientConfiguration.setSocketTimeout(120000);
                clientConfiguration.setMaxErrorRetry(10);

                AWSCredentials credentials = new BasicAWSCredentials(awskey, awssecret);

                // AccessControlSetTask reads this field when it runs, so it uses the client
                // assigned by the most recent pass.
                s3Client = new AmazonS3Client(credentials, clientConfiguration);
                transferUtility = new TransferUtility(s3Client, getApplicationContext());

                AccessControlList acl = new AccessControlList();

                acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);


                // Sets the S3 host the client sends its requests to.
                s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");

                try {
                    new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final ObjectMetadata _objectMetadata = new ObjectMetadata();

                File file = new File(path);
                if (file.exists()) {
                    totalSize = file.length();
                }
                Log.d(TAG, "size: " + totalSize);

                _objectMetadata.setContentType("image/jpeg");
                // The declared length comes from totalSize, and the content type is image/jpeg
                // whatever the file holds.
                _objectMetadata.setContentLength(totalSize);


                // upload returns an observer at once while the transfer runs in the background;
                // the listener attached below receives its state changes.
                observer
                        = transferUtility.upload(
                        existingBucketName,
                        keyName,
                        new File(path), _objectMetadata
                );

                transferListener = new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        Log.d(TAG, state.toString());

                        if (state == TransferState.COMPLETED) {

                            Log.d(TAG, "COMPLETED");
                            // setObjectAcl is a blocking network call, so AsyncTask runs it in the
                            // background with bucket and key as its arguments.
                            new AccessControlSetTask().execute(existingBucketName, keyName);

                            if (myNotificationManager != null) {
                                myNotificationManager.cancel(1);
                            }

                            Log.d(TAG, "count: " + count);
                            Log.d(TAG, "imageURL.size(): " + imageURL.size());

                            // Example: with three names, count is compared with 2; the
                            // notification is swapped and the service stopped only when count is 2
                            // at the moment a transfer completes.
                            if (count == imageURL.size() - 1) {
                                stopNotification();
                                stopSelf();
                            }

                        } else if (state == TransferState.WAITING_FOR_NETWORK) {

                            Log.d(TAG, "WAITING_FOR_NETWORK");
                            Toast.makeText(getApplicationContext(), "Check your internet Connection please", Toast.LENGTH_SHORT).show();

                        } else if (state == TransferState.FAILED) {

                            Log.d(TAG, "FAILED");
                            Toast.makeText(getApplicationContext(), "Check your internet Connection please", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "state: " + state);
                            Toast.makeText(getApplicationContext(), "Uploading ...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Toast.makeText(getApplicationContext(), "Something went wrong.. Please try again!!", Toast.LENGTH_SHORT).show();
                    }
                };
                observer.setTransferListener(transferListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // End of for loop

    }

    /**
     * Takes the bucket and then the key as its two varargs and grants public read on that object;
     * errors are only printed and the result is always 0.
     */
    private class AccessControlSetTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... objectKeyURL) {
            try {
                s3Client.setObjectAcl(objectKeyURL[0], objectKeyURL[1], CannedAccessControlList.PublicRead);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
