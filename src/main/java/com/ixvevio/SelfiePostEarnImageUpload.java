/*
 * Lets the user pick a gallery image or take a camera photo, shrinks and crops it, registers a
 * selfie offer with the backend, uploads the cropped JPEG to S3 and then offers a Facebook link
 * share. Control moves through activity results. The picker or camera returns to onActivityResult,
 * which writes a downsampled copy and launches a crop; the crop result calls CreateOnlyOffer. A
 * successful offer stores the bucket, keys and event id in restSuc and starts UploadImage, whose
 * TransferListener drives the progress UI, makes the object public-read and deletes the temporary
 * files. Every createImageFile call overwrites the shared fields image and mCurrentPhotoPath, so
 * the order of those calls matters.
 */
package com.ixvevio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantSuccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A single screen that holds the whole pick, crop, register, upload and share flow; its state
 * lives in instance fields that the result callbacks and the network listeners read later.
 */
public class SelfiePostEarnImageUpload extends Activity{
    LinearLayout progresslay;
    /**
     * Bitmap decoded from the crop output once the crop activity returns with request code 222; it
     * is only used to show the preview.
     */
    public Bitmap croppedImg;
    /**
     * Output file that the crop activity writes to. UploadImage uploads it, and it is deleted
     * after a completed upload or after the second failed one.
     */
    public File croppedImgfile;
    ImageView imageView;
    /**
     * Uri of the downsampled copy that is handed to the crop intent as its input.
     */
    public Uri imgUri;
    TransferObserver observer;
    TransferUtility transferUtility;
    AmazonS3Client s3Client;
    /**
     * Last TransferState reported for the upload, stored as its string name.
     */
    String awsreturn;
    /**
     * Byte length of the cropped file; if the file is missing it keeps its previous value, which
     * starts at 0.
     */
    long totalSize;
    /**
     * Downsampled JPEG written from the picked or captured photo; it is deleted together with
     * croppedImgfile when the upload ends.
     */
    public File compressedImg;
    Button fbShared;
    private TextView txtPercentage;
    private ProgressBar progressBar;
    TextView lateText;
    CallbackManager shareCallbackManager;
    /**
     * Counts failed offer requests. At 0 a failure shows a Retry dialog; from 1 onward it shows
     * the fallback share text instead.
     */
    public int counter;
    /**
     * Counts failed uploads in the same way: the first failure offers a Retry, and the second one
     * shows the final failure text and removes the temporary files.
     */
    private int imageUploadCounter;
    ShareDialog imageShareDialog;
    TextView nextlateText;
    /**
     * Static, so the offer data it holds (bucket, keys, event id, status) outlives this activity
     * instance and any class can read it.
     */
    public static RestaurantSuccess restSuc;
    /**
     * Set to true once the backend reports a successful offer; it is static, so it stays readable
     * after this activity finishes.
     */
    public static Boolean status;
    /**
     * Path of the full-size source image, taken from the gallery query or the camera file;
     * performCrop also reads it through croppedPath.
     */
    public String compressPath;
    public String croppedPath;
    RelativeLayout layout;
    public String ownerFBID;
    public String restaurantName;
    Button fbshare;
    Button whatsappshare;
    Button twittershare;
    /**
     * Offer endpoint built from the domain string resource. The restaurant_fbid query parameter is
     * appended to it when the crop result arrives.
     */
    public String url = AppController.getInstance().getString(R.string.ixvevio_domain)
            + "/api/v1/selfiepostandearn";
    TransferListener transferListener;
    public String offerID;
    /**
     * Set to true when the Facebook share succeeds, just before the activity finishes; it is
     * static so it can be read after this instance is gone.
     */
    public static Boolean fromSelfieClass;
    /**
     * Link that gets shared, built only after a successful offer response. Until then it is null.
     */
    public String share_url;
    /**
     * Path of the file most recently made by createImageFile. galleryAddPic reads it, so it must
     * run before the next createImageFile call replaces the value.
     */
    public String mCurrentPhotoPath;
    /**
     * File most recently made by createImageFile. onActivityResult turns it into imgUri right
     * after the compressed copy is created, so the crop works on that copy.
     */
    public File image;
    /**
     * Set when the Facebook share button is pressed.
     */
    Boolean fbSharelick = false;
    Boolean takeSelfie = false;
    Boolean uploadImage = false;
    AlertDialog alertDialog;
    View mLayout;
    String selectedImagePath;

    String TAG = getClass().getSimpleName();

    /**
     * Sets up the Facebook share callback, the chooser dialog and the views, and reads the
     * restaurant extras that the offer request needs.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_selfie);
        // The Facebook SDK is initialized before the CallbackManager and ShareDialog below are
        // created, because both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Callback manager for share
        shareCallbackManager = CallbackManager.Factory.create();

        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fbShared = (Button) findViewById(R.id.facebook_share);
        progresslay = (LinearLayout) findViewById(R.id.progresslayout);

        imageShareDialog = new ShareDialog(this);
        counter = 0;

        Log.d("callbackfacebook", "hit it");
        // A fresh RestaurantSuccess replaces any static instance left by an earlier run, so stale
        // keys or event ids are never reused; its status starts as failed until the backend
        // answers.
        restSuc = new RestaurantSuccess();
        restSuc.setStatus("failed");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.postnearn_dialog, null);
        dialogBuilder.setView(dialogView);

        // The gallery-or-camera chooser is shown as soon as the screen opens. Its buttons reach
        // viewCall, and galCall or camCall dismisses it.
        alertDialog = dialogBuilder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        mLayout = findViewById(R.id.dialogMain);


        // The share result reaches this callback only because onActivityResult passes the matching
        // request code to shareCallbackManager.
        imageShareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("callbackfacebook", "success");
                // A successful share flags fromSelfieClass and closes the screen. Cancel only
                // shows a toast, and an error is only logged.
                fromSelfieClass = true;
                finish();
            }

            @Override
            public void onCancel() {
                Log.d("callbackfacebook", "cancel");
                Toast.makeText(SelfiePostEarnImageUpload.this,"Sorry!! Could not create Deal", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("callbackfacebook", "onError");
            }
        });

        layout = (RelativeLayout) findViewById(R.id.layout_bot);
        fbshare = (Button) findViewById(R.id.fb_share);
        whatsappshare = (Button) findViewById(R.id.whatsapp_share);
        twittershare = (Button) findViewById(R.id.twitter_share);
        lateText = (TextView) findViewById(R.id.postText);
        nextlateText = (TextView) findViewById(R.id.nextPost);
        // The share button bar stays hidden until the upload either completes or fails for the
        // last time.
        layout.setVisibility(View.GONE);
        // Both extras are read without defaults. ownerfbid is later appended to the offer URL, and
        // restname is kept in restaurantName.
        Bundle b =getIntent().getExtras();
        ownerFBID = b.getString("ownerfbid");
        restaurantName=b.getString("restname");
        imageView = (ImageView) findViewById(R.id.croppedImg);
    }

    /**
     * Opens the system image picker through a chooser. The result comes back to onActivityResult
     * with request code 111.
     */
    public void uploadImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),111);
    }

    /**
     * Starts the camera with a pre-created public Pictures file as its output, so the full-size
     * photo is written to mCurrentPhotoPath and not returned as a thumbnail.
     */
    public void takeSelfie(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, and then the camera is never started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try{
                    // The output Uri must be set before the camera starts; the camera writes to
                    // it, and onActivityResult then reads the same path back from
                    // mCurrentPhotoPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                } catch(ActivityNotFoundException anfe){
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        // Resets the upload retry counter so that a new photo gets one more Retry offer if its
        // upload fails.
        imageUploadCounter = 0;
    }

    /**
     * Request code shared by startActivityForResult and the camera branch of onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Creates an empty uniquely named JPEG in the public Pictures directory and records it in the
     * shared fields image and mCurrentPhotoPath. It is used for the camera output, the compressed
     * copy and the crop output.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        Log.d("MeroApp", "createImageFile");
        // The second-resolution timestamp is only a name prefix. createTempFile adds its own
        // unique characters, so two calls in the same second still give different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        Log.d("MeroApp", "filename=" +imageFileName);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // Creates the Pictures directory if it is missing, since createTempFile needs an existing
        // directory.
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getPath();
        Log.d("MeroApp", "path: " +mCurrentPhotoPath);
        Log.d("MeroApp", "hahahah");
        return image;
    }


    /**
     * Routes every activity result by request code: share results go to the Facebook callback
     * manager, picks (111, 555) and camera shots (1) are downsampled and sent to crop, and a
     * finished crop (222) starts the offer request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result (code 0) only changes the message. The branches below still run and
        // check their own conditions.
        if (resultCode == 0){
            lateText.setText("Sorry!! Please Try Again");
        }

        // Results with this request code are forwarded to the share callback manager, which calls
        // onSuccess, onCancel or onError on the registered callback.
        if(requestCode == 64207)
        {
            shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Code 111 comes from uploadImage and code 555 from the storage permission grant path.
        // Both are gallery picks and are handled the same way.
        if(requestCode == 111 || requestCode == 555) {
            //gallery

           try {
                // Any exception in this branch, including one from a missing result Intent or an
                // unresolvable path, is caught by the outer catch and logged, and no crop is
                // started.
                Uri selectedImageUri = data.getData();
               // Resolves the content Uri to a file path so that BitmapFactory can decode the file
               // directly.
               selectedImagePath = getPath(selectedImageUri);
               compressPath = selectedImagePath;
               Log.d("RestNotFound", "compressed path: " +compressPath);

               int targetW = 400;
               int targetH = 400;


               // First decode with inJustDecodeBounds=true to check dimensions
               BitmapFactory.Options bmOptions = new BitmapFactory.Options();
               // Bounds-only decoding reads outWidth and outHeight without allocating pixels.
               bmOptions.inJustDecodeBounds = true;
               Bitmap bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
               int photoW = bmOptions.outWidth;
               int photoH = bmOptions.outHeight;
               Log.d("RestNotFound", "photoWidth:"+photoW+ " & photoHeight:"+photoH);

               // Determine how much to scale down the image
               int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

               // Decode the image file into a Bitmap sized to fill the view
               bmOptions.inJustDecodeBounds = false;
               bmOptions.inSampleSize = scaleFactor;
               bmOptions.inPurgeable = true;

               // Second decode, now for real pixels at the chosen sample size.
               bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);

               //saving bitmap
               try {
                   compressedImg = createImageFile();
                   FileOutputStream out = new FileOutputStream(compressedImg);
                   // Re-encodes the subsampled bitmap as JPEG at quality 100; the file is smaller
                   // only because of the reduced pixel count.
                   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                   out.flush();
                   out.close();

               } catch (IOException e) {
                   e.printStackTrace();
                   // If the copy cannot be written, the method returns before imgUri is set, so
                   // the crop is never started.
                   return;
               }
               Log.d("RestNotFound", "compressedImg.getPath() path: "+compressedImg.getPath());

               // image now refers to compressedImg, so the crop activity receives the downsampled
               // copy and not the original.
               imgUri = Uri.fromFile(image);
               performCrop(imgUri);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Camera branch: it runs only on RESULT_OK, because a cancelled capture leaves the
        // pre-created file empty.
        if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            //Camera
            compressPath = mCurrentPhotoPath;
            Log.d("StoredPaths", "compressed path: " +compressPath);
            // Must run while mCurrentPhotoPath still points at the camera file; the
            // createImageFile call below overwrites it.
            galleryAddPic();

            int targetW = 400;
            int targetH = 400;

            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d("MeroApp", "photoWidth:"+photoW+ " & photoHeight:"+photoH);

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
            // A null bitmap means the file could not be decoded, so the method stops before any
            // copy or crop is made.
            if (bitmap == null) {
                return;
            }

            //saving bitmap

            try {

                compressedImg = createImageFile();
                FileOutputStream out = new FileOutputStream(compressedImg);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            Log.d("StoredPaths", "compressedImg.getPath() path: "+compressedImg.getPath());

            // As in the gallery branch, image now names the compressed copy that was just written.
            imgUri = Uri.fromFile(image);
            performCrop(imgUri);
        }


        // Crop result: it shows the cropped file, adds the restaurant id to the offer URL and
        // starts the backend request that leads to the upload.
        if (requestCode == 222 && resultCode == RESULT_OK){
            croppedImg = BitmapFactory.decodeFile(croppedImgfile.getPath());
            imageView.setImageBitmap(croppedImg);
            Log.d("StoredPaths", "croppedImgfile.getPath() path: "+croppedImgfile.getPath());
            // The restaurant_fbid query parameter is appended to the field itself, so url keeps it
            // after this line.
            url = url +"?restaurant_fbid="+ownerFBID;
            CreateOnlyOffer(url);
        }
    }

    /**
     * Broadcasts a media scan for the camera file so it appears in the device gallery.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File filetoGallery = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(filetoGallery);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }


    /**
     * Launches the system crop activity on imageUri with a 10:6 aspect ratio and writes its output
     * to a new temp file. The result returns with request code 222.
     */
    private void performCrop(Uri imageUri) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            croppedPath = compressPath;
            Log.d("StoredPaths", "cropped path: " +croppedPath);
            bmOptions.inJustDecodeBounds = true;
            // This bounds-only decode of the source path only feeds the logged width and height;
            // it does not affect the crop.
            BitmapFactory.decodeFile(croppedPath, bmOptions);
            Log.d("MeroApp", "imagePath(insideCrop): " + mCurrentPhotoPath);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d("MeroApp", "cropped width= "+photoW+"\ncropped height= "+photoH);

            Log.d("MeroApp", "-----performCrop()-----");
            int PIC_CROP = 222;
            // Replaces image and mCurrentPhotoPath again, this time with the crop output; the
            // compressed copy stays reachable only through compressedImg.
            croppedImgfile = createImageFile();
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 10);
            cropIntent.putExtra("aspectY", 6);
            // With EXTRA_OUTPUT set, the cropped image is read back from croppedImgfile and not
            // from the result Intent.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedImgfile));
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);

        }catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            // Devices with no activity for the crop action only get this toast, and the upload
            // flow stops here.
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads croppedImgfile to the offer's bucket under images/<eventid>.jpg using the keys
     * stored in restSuc. The TransferListener then updates the UI, handles one retry and cleans up
     * files.
     */
    void UploadImage() {

        nextlateText.setText("Uploading image...");
        nextlateText.setVisibility(View.VISIBLE);

        //Set value for progressbar
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        try {
            // These values come from the offer response, so this method must only run after
            // CreateOnlyOffer has filled restSuc.
            String existingBucketName = restSuc.getAwsbucketname();
            String keyName = "images/" + restSuc.getEventid() + ".jpg";

            ClientConfiguration clientConfig = new ClientConfiguration();
            // Connection and socket timeouts of 120000 ms (two minutes), plus up to 10 automatic
            // retries per request.
            clientConfig.setConnectionTimeout(120000);
            clientConfig.setMaxConnections(500);
            clientConfig.setSocketTimeout(120000);
            clientConfig.setMaxErrorRetry(10);
            s3Client = new AmazonS3Client(new BasicAWSCredentials(restSuc.getAwskey(), restSuc.getAwssecret()), clientConfig);

            transferUtility = new TransferUtility(s3Client, getApplicationContext());
            // Cancels any transfers still queued from an earlier attempt, such as one started
            // before the Retry dialog, so only the new upload runs.
            transferUtility.cancelAllWithType(TransferType.ANY);

            AccessControlList acl = new AccessControlList();
            acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
            s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");
            InputStream is = null;
            try {

                is = new FileInputStream(croppedImgfile.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            final ObjectMetadata objectMetadata = new ObjectMetadata();
            File f = new File(croppedImgfile.getPath());

            // totalSize is updated only when the file exists; otherwise the content length keeps
            // its previous value.
            if (f.exists()){
                totalSize = f.length();
            }

            Log.i("TAG", "size  " +totalSize);

            objectMetadata.setContentType("image/jpeg");
            objectMetadata.setContentLength(totalSize);
            // Lets caches keep the image for 1209600 seconds, which is 14 days.
            objectMetadata.setCacheControl("max-age=1209600");
            // The file is uploaded under the event-specific key, so a retry for the same event
            // writes to the same object.
            observer = transferUtility.upload(existingBucketName, keyName, new File(croppedImgfile.getPath()), objectMetadata);
            transferListener = new TransferListener() {

                @Override
                public void onStateChanged(int i, TransferState state) {
                    Log.i("TAG", state.toString());
                    awsreturn = state.toString();
                    // On completion, the public-read ACL is set off the main thread, because the
                    // synchronous S3 call makes a network request, which the main thread may not
                    // do.
                    if (state == TransferState.COMPLETED) {

                        //setting access control to the uploaded object in another thread.
                        AccessControlSetTask task = new AccessControlSetTask();
                        final String[] array = new String[2];
                        array[0] = existingBucketName;
                        array[1] = keyName;
                        task.execute(array);

                        // Sets the bar to 100 here because onProgressChanged never shows more than
                        // 80.
                        txtPercentage.setText("100%");
                        progressBar.setProgress(100);
                        layout.setVisibility(View.VISIBLE);
                        lateText.setText("Share on Facebook as public post to get \u20b9.10 on your mobikwik wallet\n");
                        lateText.setTextSize(20);
                        nextlateText.setText("Uploaded Successfully...\n");
                        nextlateText.setVisibility(View.VISIBLE);
                        nextlateText.setTextSize(15);
                        layout.setVisibility(View.VISIBLE);

                        // The temporary files are deleted only after success or after the final
                        // failure, so a Retry can still read croppedImgfile.
                        if(croppedImgfile.exists()){
                            Log.i("MeroApp", "cropped file exist: " + croppedImgfile.exists());
                            croppedImgfile.delete();
                        }
                        if(compressedImg.exists()){
                            Log.i("MeroApp", "compressed file exist: " + compressedImg.exists());
                            compressedImg.delete();
                        }

                    } else if (state == TransferState.WAITING_FOR_NETWORK){
                        nextlateText.setText("Waiting for network...");
                        nextlateText.setVisibility(View.VISIBLE);
                    }else if(state == TransferState.FAILED){
                        // The first failure offers a Retry that calls this method again with the
                        // same file. Later failures fall through to the final message and the
                        // cleanup.
                        if (imageUploadCounter == 0) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(SelfiePostEarnImageUpload.this);
                            builder.setTitle("Ooppss...");
                            builder.setCancelable(true);
                            builder.setMessage("Please check your internet connection and try again");
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    UploadImage();
                                }
                            });
                            builder.show();
                            imageUploadCounter++ ;

                        } else{
                                layout.setVisibility(View.VISIBLE);
                                lateText.setText("Please Try Again!!!\n");
                                lateText.setTextSize(20);
                                nextlateText.setText("Upload Failed ...\n");
                                nextlateText.setVisibility(View.VISIBLE);
                                nextlateText.setTextSize(15);
                                layout.setVisibility(View.VISIBLE);

                            if(croppedImgfile.exists()){
                                Log.i("MeroApp", "cropped file exist: " + croppedImgfile.exists());
                                croppedImgfile.delete();
                            }
                            if(compressedImg.exists()){
                                Log.i("MeroApp", "compressed file exist: " + compressedImg.exists());
                                compressedImg.delete();
                            }

                        }
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {
                    // Percentage of bytes sent so far. For example, 300 of 600 bytes gives 50.
                    int progress = (int) ((observer.getBytesTransferred() * 100.0) / observer.getBytesTotal());
                    {
                        // Every positive value is shown 20 lower, so 50% sent shows 30% and a
                        // fully sent file shows 80%; the jump to 100 happens only on COMPLETED.
                        if (progress > 0){
                            progress =progress-20;
                        }
                        Log.i("TAG", "Persentage upload value " + progress);
                        Log.i("TAG", "upload state value " + observer.getState().toString());
                        txtPercentage.setText(String.valueOf(progress) + "%");
                        progressBar.setProgress(progress);
                        // The displayed 80 is reached only once all bytes are sent, so the
                        // processing message appears while the transfer waits to complete.
                        if(progress==80){
                            Log.i("TAG", "Start Image Processing Spinner");
                            nextlateText.setText("(Image Processing ...)\n");
                        }
                    }
                }

                @Override
                public void onError(int i, Exception e) {
                    // Errors are only logged here; the FAILED state change is what drives the
                    // retry and failure UI.
                    Log.i("TAG", "ERROR OCCURED - TRY AGAIN" + observer.getState().toString());
                    e.printStackTrace();

                }
            };
            observer.setTransferListener(transferListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Background task that marks the uploaded object public-read. params[0] is the bucket and
     * params[1] the key, and it returns 0 on success and 1 if the call throws.
     */
    private class AccessControlSetTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                s3Client.setObjectAcl(params[0], params[1], CannedAccessControlList.PublicRead);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return 0;
        }
    }

    //Post the selfie offer to the backend
    private void CreateOnlyOffer(final String url)
    {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject upResult = new JSONObject(s);
                    Log.d("MeroApp", "return status: "+ upResult.optString("status"));

                    // Stores the raw status; the contains check below counts any value containing
                    // the word success as a success.
                    restSuc.setStatus(upResult.getString("status"));
                    if(restSuc.getStatus().contains("success")){
                        status = true;
                        // getString throws if any of these keys is missing, and the catch below
                        // then skips the upload; the fields already set stay set.
                        restSuc.setAwsbucketname(upResult.getString("awsbucketname"));
                        restSuc.setAwscloudfronturl(upResult.getString("awscloudfronturl"));
                        restSuc.setAwskey(upResult.getString("awskey"));
                        restSuc.setAwssecret(upResult.getString("awssecret"));
                        restSuc.setEventid(upResult.getString("eventid"));
                        restSuc.setSelfieurl(upResult.getString("selfieurl"));
                        // The link pairs epoch seconds with the event id. For example, 5000 ms and
                        // event id 42 give url=5-42.
                        share_url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/public/restaurantReferby?url="
                                + System.currentTimeMillis()/1000 + "-" + restSuc.getEventid();
                        // The upload starts only after every field it reads from restSuc has been
                        // set above.
                        UploadImage();
                    }else{
                        // From the second failure on there is no retry; the share bar is shown
                        // with the fallback text.
                        if(counter>=1){
                            progresslay.setVisibility(View.GONE);
                            lateText.setText("Please go ahead and share on facebook to avail the deal");
                            nextlateText.setText("Image Upload failed, seems some network issue");
                            lateText.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);
                            nextlateText.setVisibility(View.VISIBLE);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SelfiePostEarnImageUpload.this);
                            builder.setTitle("Ooppss...");
                            builder.setCancelable(true);
                            builder.setMessage("Please check your internet connection and try again");
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Retries with the same URL, which already carries the
                                    // restaurant_fbid parameter.
                                    CreateOnlyOffer(url);
                                }
                            });
                            builder.show();
                            counter = counter + 1;

                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error ends the activity with no retry, unlike a failure
                // status, which gets one Retry.
                Toast.makeText(SelfiePostEarnImageUpload.this, "Selfie post Falied !!! Try Again.",Toast.LENGTH_LONG).show();
                Log.e("POSTOFFER", "Post Offer Failed "+ error.toString());
                finish();
            }
        })
        {
        };
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Click handler for the share buttons; only the Facebook button is handled. It shares
     * share_url as a link, and the result arrives through the callback registered in onCreate.
     */
    public void shareBtnClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.facebook_share:
                try {
                    Log.d("fbshare", "clicked sharedURL= " + share_url);
                    fbSharelick=true;
                    // canShow is checked first so that nothing is shown if the share dialog cannot
                    // handle link content.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        Log.d("sharedContentFb", "[selfie]inside try");
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(share_url))
                                .build();
                        Log.d("fbshare", share_url);
                        imageShareDialog.show(linkContent);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    // Any exception while building or showing the share shows this toast instead.
                    Toast.makeText(SelfiePostEarnImageUpload.this,"Please check your Facebook",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Resolves an image Uri to a file path by querying the media DATA column. If the query returns
     * no cursor it falls back to the Uri's own path, and a null Uri gives null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if(uri!=null){
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if(cursor!=null){
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads only the first row, which is the single image the picker returned.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            else
                path = uri.getPath();
        }
        return path;
    }

    /**
     * Shared click handler for the chooser dialog: the three gallery views go through the storage
     * permission check and the three camera views through the camera permission check.
     */
    public void viewCall(View v){
        int id_pressed = v.getId();
        switch (id_pressed){
            case R.id.galGG:
                permissionDialogStorage();
                break;
            case R.id.galIV:
                permissionDialogStorage();
                break;
            case R.id.galTV:
                permissionDialogStorage();
                break;
            case R.id.camLL:
                permissionDialogCamera();
                break;
            case R.id.calIV:
                permissionDialogCamera();
                break;
            case R.id.camTV:
                permissionDialogCamera();
                break;

        }
    }

    /**
     * Opens the gallery picker and closes the chooser dialog; it is called only once storage
     * access is allowed.
     */
    public void galCall(){
        uploadImage();
        alertDialog.dismiss();
    }

    /**
     * Starts the camera flow and closes the chooser dialog; it is called only once camera access
     * is allowed.
     */
    public void camCall(){
        takeSelfie = true;
        uploadImage = false;
        takeSelfie();
        alertDialog.dismiss();
    }

    /**
     * On Android M and later, asks for the camera permission with code 252 when it has not been
     * granted, showing a rationale first if the system asks for one. Otherwise the camera starts
     * at once, since earlier versions grant permissions at install.
     */
    private void permissionDialogCamera() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG,"permissionDialogCamera(), inside first if()");
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                Log.d(TAG,"permissionDialogCamera(), inside second if()");
                // An indefinite Snackbar stays until the user acts; its button sends the same
                // request code 252.
                Snackbar.make(mLayout,
                        R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Request the permission.
                                ActivityCompat.requestPermissions(SelfiePostEarnImageUpload.this,
                                        new String[]{Manifest.permission.CAMERA}, 252);
                            }
                        })
                        .show();

            } else {
                Log.d(TAG,"permissionDialogCamera(), inside second else()");
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 252);
            }
        } else {
            // Camera permission is already available or not needed
            Log.d(TAG,"permissionDialogCamera(), skipped first if()");
            camCall();
        }
    }

    /**
     * Storage version of the same check: if write access is missing, a request with code 254
     * follows (through the Snackbar if a rationale is needed); if it is granted, the gallery opens
     * at once.
     */
    private void permissionDialogStorage() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG,"permissionDialogStorage(), inside second if()");
                Snackbar.make(mLayout,
                        R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            @TargetApi(16)
                            public void onClick(View view) {
                                // Request the permission.
                                ActivityCompat.requestPermissions(SelfiePostEarnImageUpload.this,
                                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 254);
                            }
                        })
                        .show();

            } else {
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 254);
            }
        } else {
            galCall();
        }
    }

    /**
     * Re-request path used after a denied 253 result. It shows a rationale that requests read
     * access with 253, or, when the app cannot write system settings, requests storage access with
     * 254; below Android M it does nothing.
     */
    private void permissionDialogStorageCamera() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG,"permissionDialogStorage(), inside second if()");
                Snackbar.make(mLayout,
                        R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @Override
                            @TargetApi(16)
                            public void onClick(View view) {
                                // Request the permission.
                                ActivityCompat.requestPermissions(SelfiePostEarnImageUpload.this,
                                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 253);
                            }
                        })
                        .show();

            } else if (!Settings.System.canWrite(this)) {
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 254);
            }
        }
    }

    /**
     * Resumes the flow that asked for a permission: 252 starts the camera, 254 opens the gallery,
     * and 253 opens the picker with request code 555; camera and 253 denials show a Snackbar that
     * retries.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        Log.d(TAG,"onRequestPermissionsResult(), requestCode: "+requestCode);
        switch (requestCode) {
            case 252: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "camera Permission granted");
                    camCall();
                } else {
                    Log.d(TAG, "camera Permission denied");
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runs the full camera check again, so a grant made since then
                                    // starts the camera at once.
                                    permissionDialogCamera();
                                }
                            });
                    snackbar.show();
                }
                break;
            }

            // A denial here changes nothing on screen; the chooser dialog stays open.
            case 254: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "storage permission granted");
                    galCall();
                }
                break;
            }

            case 253: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "RW permission granted ");
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Uses request code 555, which onActivityResult handles like a normal gallery
                    // pick with code 111.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),555);

                } else {
                    Log.d(TAG, "RW permission denied");
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Calls the storage and camera re-request path, which asks
                                    // again with code 253 or 254 depending on the rationale and
                                    // settings checks.
                                    permissionDialogStorageCamera();
                                }
                            });
                    snackbar.show();
                }
                break;
            }

        }

    }

}
