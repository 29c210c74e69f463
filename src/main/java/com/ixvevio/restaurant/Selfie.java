/*
 * Runs one selfie-to-deal flow: it takes a camera photo, shrinks it, sends it to a crop activity
 * and then to ImageFilterActivity, shows the result, asks the server to create the offer, uploads
 * the image to S3, and then lets the user share a link on Facebook and ask for the restaurant's
 * approval. Each step starts from the previous step's result, through onActivityResult keyed by
 * request codes 1, 222 and 123, or through Volley and TransferUtility callbacks. selfieState
 * records how far the flow has got and is saved across recreation, so the camera is not launched
 * again. The static restSuc holds the server's offer response (coupon code, S3 bucket and keys,
 * event ids), which the upload, share and approval steps read.
 */
package com.ixvevio.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.filters.ImageFilterActivity;
import com.ixvevio.request.IxveVioRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class Selfie extends Activity {

    private static String TAG = Selfie.class.getSimpleName();

    private TextView txtPercentage;
    ProgressBar progressBar;
    ProgressBar progPoke;
    ImageView holderIV,luckyIV;
    RelativeLayout pokeLay;
    LinearLayout progresslay;
    public String originalImagePath;
    public String croppedPath;
    public String compressPath;
    Button fbShared, invisibleBtn;
    CallbackManager shareCallbackManager;
    /**
     * Set to true when the server reports a successful offer; it is static, so it outlives this
     * activity instance.
     */
    public static Boolean status;
    /**
     * Static holder for the server's offer response; onCreate replaces it with a fresh object, so
     * each new screen starts from placeholder values rather than an earlier deal's data.
     */
    public static RestaurantSuccess restSuc;
    public Uri imgUri;
    public String restaurantName;
    RelativeLayout layout;
    TextView lateText, nextlateText;
    Button fbshare, whatsappshare, twittershare;
    public String blogid;
    public String ownerID;
    public String offerID;
    String pokemonImgUrl;
    /**
     * Read only from the launching intent, not from saved state, so it is null after recreation; a
     * true value makes the filter result show the image at pokemonImgUrl once.
     */
    Boolean luckyUser;
    /**
     * Counts upload failures that have shown the Retry dialog: the first FAILED state offers
     * Retry, and any later failure shows the failure text instead.
     */
    private int imageUploadCounter;
    /**
     * Steps of the flow stored in selfieState; onCreate starts the camera only in
     * SELFIE_INITIALIZED, and each later step moves the state forward before it launches the next
     * activity or request.
     */
    static final int SELFIE_IMAGE_CAPTURED = 2,
                     SELFIE_IMAGE_CAPTURING = 1,
                     SELFIE_INITIALIZED = 0,
                     SELFIE_IMAGE_CROPPING = 3,
                     SELFIE_IMAGE_CROPPED = 4,
                     SELFIE__EFFECTS = 5,
                     SELFIE_OFFER_CREATED = 6;
    private int selfieState;
    /**
     * Static so that the approve button can clean up the tooltip started by showShowCaseView; it
     * stays null until that tooltip has been shown.
     */
    public static TourGuide mTourGuideHandler;
    public String Endorse;
    /**
     * Set when the Facebook share button is pressed; onBackPressed then also finishes the
     * activity.
     */
    Boolean fbSharelick = false;
    Button approvebtn;
    TextView txtMsg;
    /**
     * Set to true when a Facebook share succeeds.
     */
    public static Boolean fromSelfieClass;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * True until the user taps the approval tooltip, or taps the approve button while the tooltip
     * exists; the value is stored under firstTime in the firstApproval preferences.
     */
    Boolean firstTime;
    Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_selfie);

        // The Facebook SDK is initialised before the callback manager and ShareDialog below are
        // created, because both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareCallbackManager = CallbackManager.Factory.create();

        txtPercentage=(TextView)findViewById(R.id.txtPercentage);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progPoke=(ProgressBar)findViewById(R.id.progPoke);
        fbShared=(Button)findViewById(R.id.facebook_share);
        invisibleBtn=(Button)findViewById(R.id.invisibleBtn);
        progresslay=(LinearLayout)findViewById(R.id.progresslayout);
        pokeLay=(RelativeLayout)findViewById(R.id.pokeLay);
        approvebtn = (Button) findViewById(R.id.approveBtn);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        approvebtn.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);

        // Created here so that the share callback can be registered on it before the user can tap
        // the share button.
        imageShareDialog = new ShareDialog(this);
        counter=0;

        Log.d("callbackfacebook", "hit it");
        restSuc=new RestaurantSuccess();
        restSuc.setStatus("failed");
        // The -- coupon code is what the share success handler prints if no offer response has
        // replaced it.
        restSuc.setCouponcode("--");

        //To check if first time user viewed the page or not
        preferences = AppController.getContext().getSharedPreferences("firstApproval", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a first-time user sees the
        // approval tooltip.
        firstTime = preferences.getBoolean("firstTime", true);

        // Results from the share dialog reach this callback through shareCallbackManager, which
        // onActivityResult feeds.
        imageShareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A completed share swaps the share button for the approve button, shows the
                // coupon code from restSuc, shows the approval tooltip on first use and reports
                // the share to the server with the event id.
                fromSelfieClass = true;
                fbShared.setVisibility(View.GONE);

                approvebtn.setVisibility(View.VISIBLE);
                txtMsg.setVisibility(View.VISIBLE);
                Log.d(TAG, "event id "+ restSuc.getEventid());
                nextlateText.setText("Coupon Code");

                Log.d(TAG, "firsttime: "+firstTime);
                if(firstTime) {
                    Log.d(TAG, "firsttime is true");
                    showShowCaseView(0,"Enjoy!!!","Get Offer Approved here",0);
                }
                lateText.setText(Selfie.restSuc.getCouponcode() + "\n\n");

                // The event id comes from the offer response saved in restSuc; for example, event
                // id 57 appends fbpplinfluenced?event_id=57 to the app's domain string.
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/fbpplinfluenced?event_id=" + restSuc.getEventid();
                fbpeopleInfluenced(url);
            }

            @Override
            public void onCancel() {
                Log.d("callbackfacebook", "cancel");
                // A cancelled share closes the screen, so the deal is abandoned.
                Toast.makeText(Selfie.this, "Sorry!! Could not create the Deal", Toast.LENGTH_SHORT).show();
                nextlateText.setText("Coupon Code: --");
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("callbackfacebook", "onError");
                // On error the screen stays open, so the user can press the share button again.
                nextlateText.setText("Coupon Code: --");
            }
        });
        layout = (RelativeLayout) findViewById(R.id.layout_bot);
        fbshare = (Button) findViewById(R.id.fb_share);
        whatsappshare = (Button) findViewById(R.id.whatsapp_share);
        twittershare = (Button) findViewById(R.id.twitter_share);
        lateText = (TextView) findViewById(R.id.postText);
        nextlateText = (TextView) findViewById(R.id.nextPost);
        // The share area stays hidden until the upload either finishes or fails for the second
        // time.
        layout.setVisibility(View.GONE);

        // On recreation the ids, file paths and state come from the saved bundle; luckyUser and
        // pokemonImgUrl are not part of it.
        if(savedInstanceState != null)
        {
            Endorse = savedInstanceState.getString("Endorse");
            ownerID = savedInstanceState.getString("ownerID");
            offerID = savedInstanceState.getString("offerID");
            restaurantName = savedInstanceState.getString("restaurantName");
            blogid = savedInstanceState.getString("blogid");
            croppedPath = savedInstanceState.getString("croppedPath");
            compressPath = savedInstanceState.getString("compressPath");
            originalImagePath = savedInstanceState.getString("originalPath");
            selfieState = savedInstanceState.getInt("selfieState");
        }
        else
        {
            Bundle extras=getIntent().getExtras();
            // On first launch the ids and the lucky-user data come from the intent extras, and the
            // flow starts at SELFIE_INITIALIZED.
            Endorse = extras.getString("Endorse");
            ownerID = extras.getString("ownerID");
            offerID = extras.getString("offerID");
            luckyUser = extras.getBoolean("luckyUser");
            pokemonImgUrl=extras.getString("pokemonImgUrl");
            Log.d(TAG, "212 luckyUser: "+luckyUser);
            Log.d(TAG, "212 pokemonImgUrl: " + pokemonImgUrl);
            restaurantName = extras.getString("restaurantName");
            blogid=extras.getString("blogid");
            selfieState = SELFIE_INITIALIZED;
        }

        Log.d(TAG, "blogid: "+ blogid);
        Log.d(TAG, "ownerID: "+ownerID);
        Log.d(TAG, "offerID: "+offerID);
        Log.d(TAG, "restaurant: "+ restaurantName);

        holderIV =(ImageView)findViewById(R.id.croppedImg);
        luckyIV =(ImageView)findViewById(R.id.luckyIV);
        // Skipped after recreation once the flow has moved past the first state, so rotating the
        // screen during later steps does not open the camera again.
        if (selfieState == SELFIE_INITIALIZED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no camera app can handle the intent; in that case
            // nothing is launched.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // The path is kept because the camera writes to the file passed in
                    // EXTRA_OUTPUT, and onActivityResult reads the photo from this field rather
                    // than from the returned intent.
                    originalImagePath = photoFile.getPath();
                    Log.d(TAG, "Original ImagePath :" + originalImagePath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    try {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                        // The state moves forward before the camera launches, so a recreation
                        // while the camera is open does not start a second capture.
                        selfieState = SELFIE_IMAGE_CAPTURING;
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                    catch (ActivityNotFoundException anfe) {
                        String errorMessage = "Whoops - your device doesn't support capturing images!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
        // Reset each time the activity is created, so each new instance gets one Retry dialog.
        imageUploadCounter = 0;
        approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "postedeventId "+ restSuc.getPostedeventid());
                // The tooltip handler is static and is set only once showShowCaseView has run;
                // tapping approve while it exists removes the tooltip and records that the
                // first-time guidance has been seen.
                if(mTourGuideHandler!=null){
                    mTourGuideHandler.cleanUp();

                    preferences = AppController.getContext().getSharedPreferences("firstApproval", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putBoolean("firstTime", false);
                    editor.commit();
                }

                AlertDialog.Builder builder=new AlertDialog.Builder(Selfie.this);
                builder.setTitle("Approval Confirmation");
                builder.setMessage("Deal to be approved by Restaurant Management or offer void");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval is keyed by the posted event id from the offer response; for
                        // example, postedeventid 901 sends
                        // postedeventId=901&confirmation_status=approved.
                        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/approveOfferForUser?postedeventId=" + restSuc.getPostedeventid() + "&" + "confirmation_status=approved";
                        approveOffer(url);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alertDialog is the dialog created just below, so it is assigned before
                        // this button can be pressed.
                        alertDialog.dismiss();
                    }
                });

                alertDialog=builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.d(TAG, "onSaveInstanceState");
        // Saves what the later steps need after a rotation: the three image paths, the ids and the
        // current step; luckyUser and pokemonImgUrl are left out.
        outState.putString("originalPath", originalImagePath);
        outState.putString("Endorse",Endorse);
        outState.putString("ownerID", ownerID);
        outState.putString("offerID", offerID);
        outState.putString("restaurantName", restaurantName);
        outState.putString("blogid",blogid);
        outState.putString("croppedPath", croppedPath);
        outState.putString("compressPath", compressPath);
        outState.putInt("selfieState",selfieState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Repeats the restore done in onCreate; it runs after onStart and only when there is saved
        // state, so both paths produce the same values.
        originalImagePath = savedInstanceState.getString("originalPath");
        Endorse = savedInstanceState.getString("Endorse");
        ownerID = savedInstanceState.getString("ownerID");
        offerID = savedInstanceState.getString("offerID");
        restaurantName = savedInstanceState.getString("restaurantName");
        blogid = savedInstanceState.getString("blogid");
        croppedPath = savedInstanceState.getString("croppedPath");
        compressPath = savedInstanceState.getString("compressPath");
        selfieState = savedInstanceState.getInt("selfieState");

        Log.d(TAG, "onRestoreInstanceState");




        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Request code for the camera; the crop uses 222 and the filter activity uses 123, and
     * onActivityResult handles all three.
     */
    static final int REQUEST_TAKE_PHOTO = 1;





    /**
     * Creates an empty JPEG file in the shared Pictures directory and makes the directory if
     * needed. createTempFile appends a unique number to the timestamp prefix, so several calls in
     * the same second still get separate files. It is used for the original, compressed and
     * cropped images.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        return image;


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 0 is RESULT_CANCELED, so backing out of the camera, crop, filter or share ends the deal.
        // The method keeps running after finish, but the RESULT_OK checks below do not match; only
        // the share result is still forwarded.
        if(resultCode==0){
            Toast.makeText(this, "Sorry!! Could not create the Deal", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Share dialog results arrive under this request code and are passed to
        // shareCallbackManager, which calls the callback registered in onCreate.
        if(requestCode == 64207)
        {
            shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Bitmap bitmapCompresssed;

            // Asks the media scanner to index the full-size photo so it appears in the gallery;
            // this file is not among the files deleted after the upload.
            galleryAddPic(originalImagePath);
            int targetW = 400;
            int targetH = 400;

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode pass reads only the width and height and does not allocate pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalImagePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d(TAG, "photoWidth:" + photoW + " & " + "photoHeight:" + photoH);
            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // Subsampling uses the smaller of the two integer ratios to 400, so the image keeps at
            // least about 400 pixels on each side. For example, 3264×2448 gives min(8, 6) = 6,
            // which the decoder may round down to a power of two. A photo under 400 pixels on a
            // side gives 0, which the decoder treats as 1.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmapCompresssed = BitmapFactory.decodeFile(originalImagePath, bmOptions);
            // Null means the file could not be decoded, for example because the camera wrote
            // nothing, so the deal is abandoned.
            if (bitmapCompresssed == null) {
                Toast.makeText(this, "Sorry!! Could not create the Deal", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            FileOutputStream out = null;
            try {
                File compressedImg=createImageFile();
                compressPath = compressedImg.getPath();
                Log.d(TAG, "Compress ImagePath :" + compressPath);
                out = new FileOutputStream(compressedImg);
                if (out != null) {
                    // Re-encodes the image at full JPEG quality into a second file; this smaller
                    // file is the one that gets cropped.
                    bitmapCompresssed.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    selfieState = SELFIE_IMAGE_CAPTURED;
                    // Cropping starts only after the stream has been flushed and closed, so the
                    // crop activity reads a complete file. An IOException anywhere above stops the
                    // flow with no message to the user.
                    performCrop(Uri.fromFile(compressedImg));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 222 is the crop result. The crop was written to croppedPath, which is handed to the
        // filter activity under the originalImagePath extra.
        if(requestCode == 222 && resultCode == RESULT_OK)
        {
            Log.d(TAG, "after taking image");
            Intent intent=new Intent(Selfie.this,ImageFilterActivity.class);
            intent.putExtra("originalImagePath", croppedPath);
            startActivityForResult(intent, 123);

        }
        // 123 is the filter result; its path extra becomes finalPath, the file that is displayed
        // and uploaded.
        if(requestCode==123 && resultCode==RESULT_OK)
        {

            Log.d(TAG, "final path: "+data.getStringExtra("path")+"luckyUser: "+luckyUser );
            Log.d(TAG, "final path: "+data.getStringExtra("path")+"pokemonImgUrl: "+pokemonImgUrl );

            finalPath = data.getStringExtra("path");

            // Decoded at full size with no subsampling; if decoding fails the result is null and
            // the image view is cleared.
            Bitmap newcroppedImg=BitmapFactory.decodeFile(finalPath);

            // The null check covers recreation, where luckyUser is not restored. Clearing the flag
            // afterwards limits the overlay to one showing per activity instance.
            if(luckyUser != null && luckyUser)
            {
                luckyUser=false;

                pokeLay.setVisibility(View.VISIBLE);
                luckyIV.setVisibility(View.VISIBLE);
                progPoke.setVisibility(View.VISIBLE);

                Log.d(TAG, "loading GIF");
                // Glide fetches pokemonImgUrl into luckyIV. Both listener methods only hide the
                // spinner and return false, so Glide still applies the loaded image or its usual
                // error handling.
                Glide
                        .with(this)
                        .load(pokemonImgUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                progPoke.setVisibility(View.GONE);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progPoke.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(luckyIV);
            }
            else
            {
                luckyIV.setVisibility(View.GONE);
                pokeLay.setVisibility(View.GONE);
            }

            holderIV.setImageBitmap(newcroppedImg);

            // Offer creation is keyed by the owner, offer and blog ids in the query string; the
            // response handler in CreateOnlyOffer stores the offer data and starts the upload.
            String newurl = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/restaurant/customer/createofferonly?" +
                   "restaurant_owner_id="+ownerID+
                    "&restaurant_offer_id="+offerID+
                    "&blogid="+blogid;

            Log.d(TAG, "New URL : " + newurl);
            CreateOnlyOffer(newurl);
            // Set as soon as the request is queued; a successful response later moves the state to
            // SELFIE_OFFER_CREATED.
            selfieState = SELFIE_IMAGE_CROPPED;
        }
    }

    private void galleryAddPic(String originalImagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File filetoGallery = new File(originalImagePath);
        Uri contentUri = Uri.fromFile(filetoGallery);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Starts the platform crop action on the compressed image, asking for a 10:6 crop written to a
     * new file whose path is kept in croppedPath for the 222 result. The bounds-only decode is
     * used only for the log line.
     */
    private void performCrop(Uri imageUri) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri.getPath(), bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d(TAG, "cropped width= "+photoW+"\n"+"cropped height= "+photoH);

            int PIC_CROP = 222;
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            File croppedImgfile = createImageFile();
            // Stored before launch because the crop activity writes to this file and its result
            // intent is not read.
            croppedPath = croppedImgfile.getPath();
            Log.d(TAG, "Cropped ImagePath"+ croppedPath);
            cropIntent.setDataAndType(imageUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 10);
            cropIntent.putExtra("aspectY", 6);

            cropIntent.putExtra("output", Uri.fromFile(croppedImgfile));
            // Set before starting, so a recreation while cropping does not launch the camera
            // again.
            selfieState = SELFIE_IMAGE_CROPPING;
            startActivityForResult(cropIntent, PIC_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(Selfie.this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    AmazonS3Client s3Client;
    String awsreturn;

    /**
     * Runs setObjectAcl off the main thread after an upload completes, giving the uploaded key the
     * PublicRead canned ACL. It returns 0 on success and 1 on any exception; the caller does not
     * read the result.
     */
    private class AccessControlSetTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... args) {
            try {
                s3Client.setObjectAcl(args[0], args[1], CannedAccessControlList.PublicRead);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return 0;
        }
    }

    String finalPath;
    TransferUtility transferUtility;
    TransferObserver observer;
    /**
     * Link shared on Facebook; it is set in CreateOnlyOffer after a successful response and is
     * null before that.
     */
    public String share_url;


    ShareDialog imageShareDialog;
    public int counter;

    /**
     * Uploads finalPath to the bucket named in the offer response, under
     * images/<postedeventid>.jpg, and drives the progress and share screen from the transfer
     * listener. It is called once after the offer is created and again from the Retry dialog, and
     * builds a new S3 client and TransferUtility each time. restSuc must already hold the bucket
     * name, key, secret and posted event id.
     */
    void UploadImage() {
        nextlateText.setText("Uploading image...");
        nextlateText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        try {
            String existingBucketName = restSuc.getAwsbucketname();
            // For example, postedeventid 901 gives the key images/901.jpg, the same id the
            // approval request sends.
            String keyName = "images/" + restSuc.getPostedeventid() + ".jpg";//postedevent id

            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Two-minute connection and socket timeouts and up to 10 retries per request give slow
            // mobile links time before a transfer fails.
            clientConfiguration.setConnectionTimeout(120000);
            clientConfiguration.setMaxConnections(500);
            clientConfiguration.setSocketTimeout(120000);
            clientConfiguration.setMaxErrorRetry(10);
            s3Client = new AmazonS3Client(new BasicAWSCredentials(restSuc.getAwskey(), restSuc.getAwssecret()), clientConfiguration);
            transferUtility = new TransferUtility(s3Client, getApplicationContext());
            // Cancels transfers this TransferUtility still tracks from an earlier attempt, so a
            // retry does not run alongside an old upload.
            transferUtility.cancelAllWithType(TransferType.ANY);
            final AccessControlList acl = new AccessControlList();
            acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);

            s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");
            Log.d(TAG, "488 upload path: "+finalPath);
            InputStream is = null;
            try {
                is = new FileInputStream(finalPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ObjectMetadata objectMetadata = new ObjectMetadata();
            File file = new File(finalPath);
            if (file.exists()) {
                // If the file is missing, totalSize keeps its previous value (0 on the first
                // call), and that value is sent as the content length.
                totalSize = file.length();
            }
            Log.i("TAG", "size  " + totalSize);

            objectMetadata.setContentType("image/jpeg");
            objectMetadata.setContentLength(totalSize);
            // A max-age of 1209600 seconds is 14 days.
            objectMetadata.setCacheControl("max-age=1209600");



            // The upload starts here, and the listener built below is attached afterwards with
            // setTransferListener.
            observer = transferUtility.upload(existingBucketName, keyName, new File(finalPath), objectMetadata);


            transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d("TAG", state.toString() );
                    awsreturn = state.toString();

                    // On completion the object is made public-read in the background, progress
                    // jumps to 100, the share area appears, and the filtered and compressed files
                    // are deleted; the original photo is kept.
                    if (state== TransferState.COMPLETED) {
                        new AccessControlSetTask().execute(existingBucketName, keyName);
                        txtPercentage.setText("100%");
                        progressBar.setProgress(100);
                        layout.setVisibility(View.VISIBLE);
                        lateText.setText("Share on Facebook as public post to avail the Deal\n");
                        lateText.setTextSize(20);

                        nextlateText.setText("Uploaded Successfully...\n");
                        nextlateText.setVisibility(View.VISIBLE);
                        nextlateText.setTextSize(15);
                        layout.setVisibility(View.VISIBLE);

                        File f = new File(finalPath);
                        if (f.exists()) {
                            f.delete();
                        }
                        File f1 = new File(compressPath);
                        if (f1.exists()) {
                            f1.delete();
                        }

                    } else if (state == TransferState.WAITING_FOR_NETWORK){
                        // TransferUtility waits until the network returns; only the label changes.
                        nextlateText.setText("Waiting for network...");
                        nextlateText.setVisibility(View.VISIBLE);
                    }

                    else if(state == TransferState.FAILED)
                    {
                        // On the first failure in this activity instance, offers a Retry dialog
                        // that calls UploadImage again with a new client.
                        if(imageUploadCounter == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Selfie.this);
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
                            // A later failure shows the share area with an Upload Failed label and
                            // deletes the cropped and compressed files, leaving finalPath in
                            // place.
                            layout.setVisibility(View.VISIBLE);
                            lateText.setText("Share on Facebook as public post to avail the Deal\n");
                            lateText.setTextSize(20);
                            nextlateText.setText("Upload Failed ...\n");
                            nextlateText.setVisibility(View.VISIBLE);
                            nextlateText.setTextSize(15);
                            layout.setVisibility(View.VISIBLE);

                            File f = new File(croppedPath);
                            if (f.exists()) {
                                f.delete();
                            }
                            File f1 = new File(compressPath);
                            if (f1.exists()) {
                                f1.delete();
                            }

                        }
                    }





                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress comes from the observer's own counters, not the callback arguments,
                    // and is shifted down by 20 once positive, so the bar stays at or below 80
                    // until completion sets it to 100. For example, 50% sent shows 30, 100% shows
                    // 80 and switches to the processing label, and 1% shows -19.
                    int progress = (int) ((observer.getBytesTransferred() * 100.0) / observer.getBytesTotal());
                    if (progress > 0)
                        progress -= 20;
                    Log.i("TAG", "Persentage upload value " + progress);
                    Log.i("TAG", "upload state value " + observer.getState().toString());
                    txtPercentage.setText(String.valueOf(progress) + "%");
                    progressBar.setProgress(progress);
                    if (progress == 80) {
                        Log.i("TAG", "Start Image Processing Spinner");
                        nextlateText.setText("(Image Processing ...)\n");
                    }


                }

                @Override
                public void onError(int id, Exception e) {
                    // Errors are only logged; the FAILED state change is what updates the screen.
                    Log.i("TAG", "ERROR OCCURED - TRY AGAIN" + observer.getState().toString());
                    e.printStackTrace();
                }
            };
            observer.setTransferListener(transferListener);

        }


        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts to the create-offer endpoint. If the status contains success, restSuc is filled with
     * the coupon code, bucket, key, secret, awscloudfronturl value, event ids, selfie URL and
     * message, then share_url is built and UploadImage starts. Any other status shows the server
     * message and closes the screen on Ok, and a network error closes it with a toast.
     */
    private void CreateOnlyOffer(String url) {

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                try {
                    JSONObject upResult = new JSONObject(server_response);
                    // The response carries AWS credentials, so it is not logged
                    Log.d(TAG, "return String received");

                    restSuc.setStatus(upResult.getString("status"));

                    if (restSuc.getStatus().contains("success")) {
                        status = true;
                        // getString throws when a key is absent; control then goes to the catch
                        // below, the flow stops with no message, and restSuc may be partly filled.
                        restSuc.setCouponcode(upResult.getString("couponcode"));
                        restSuc.setAwsbucketname(upResult.getString("awsbucketname"));
                        restSuc.setAwscloudfronturl(upResult.getString("awscloudfronturl"));

                        restSuc.setAwskey(upResult.getString("awskey"));
                        restSuc.setAwssecret(upResult.getString("awssecret"));
                        restSuc.setEventid(upResult.getString("eventid"));
                        restSuc.setPostedeventid(upResult.getString("postedeventid"));
                        restSuc.setSelfieurl(upResult.getString("selfieurl"));
                        restSuc.setMessage(upResult.getString("message"));

                        // The link is the domain string plus /public/restaurantReferby?url=
                        // followed by the current Unix time in seconds, a hyphen and the event id,
                        // for example <seconds>-57 for event 57; the timestamp makes each share
                        // link different.
                        share_url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/restaurantReferby?url=" + System.currentTimeMillis() / 1000 + "-" + restSuc.getEventid();
                        selfieState = SELFIE_OFFER_CREATED;
                        UploadImage();


                    } else {
                        restSuc.setMessage(upResult.getString("message"));

                        AlertDialog.Builder builder=new AlertDialog.Builder(Selfie.this);
                        builder.setTitle("Ooppss...");
                        builder.setCancelable(true);
                        builder.setMessage(restSuc.getMessage());
                        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Selfie.this, "Create Offer Falied !!! Try Again.", Toast.LENGTH_LONG).show();
                Log.e("POSTOFFER", "Post Offer Failed " + error.toString());
                finish();
            }
        }) {


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Handles share button clicks by view id; only facebook_share is handled. The link dialog
     * opens only when ShareDialog.canShow says it can, and its outcome comes back through
     * onActivityResult to the callback registered in onCreate.
     */
    public void shareBtnClick(View view) {
        switch (view.getId()) {

            case R.id.facebook_share:
                try {

                    Log.d("fbshare", "clicked sharedURL= " + share_url);
                    // Set before the dialog opens, so a back press from this point on finishes the
                    // screen.
                    fbSharelick = true;
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        Log.d("sharedContentFb", "[selfie]inside try");
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(share_url)).build();
                        Log.d("fbshare", share_url);
                        imageShareDialog.show(linkContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Selfie.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Reports a completed share for the event id in the URL. The reply is only logged, and a
     * network error only toggles the soft keyboard, so the flow continues either way.
     */
    public void fbpeopleInfluenced(String url){

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                try {
                    Log.d(TAG, "response: " + server_response);
                    if(server_response.contains("success")){
                        Log.d(TAG, "Succesfully updated friends count");
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Failed to update");
                    e.printStackTrace();
                }
                Log.d("VolleyCheck", server_response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Failed to update");

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onBackPressed()
    {
        // The normal back handling runs first. The extra finish applies only after the share
        // button has been pressed, and the flag is cleared so it is used once.
        super.onBackPressed();
        if(fbSharelick==true)
        {
            fbSharelick=false;
            finish();
        }
    }

    /**
     * Sends the approval request built by the approve dialog. A reply containing success disables
     * the button and relabels it Approved, so it cannot be sent twice from this screen; failures
     * are only logged and leave the button active for another try.
     */
    public void approveOffer(String url){
        Log.d(TAG, "Hitting here approveOffer");
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                try {
                    Log.d(TAG, "response: " + server_response);
                    if(server_response.contains("success")){
                        approvebtn.setText("Approved");
                        approvebtn.setEnabled(false);
                        approvebtn.setBackgroundResource(R.drawable.btndisable);
                        Toast.makeText(Selfie.this, "Offer Approved", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Failed to update");
                    e.printStackTrace();
                }
                Log.d("VolleyCheck", server_response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Failed to update");
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }


    /**
     * Shows a tooltip with title which and description detail over invisibleBtn, sliding up 200
     * pixels with a bounce over one second. Tapping it removes it and stores firstTime as false,
     * so screens created afterwards skip it. The handler is kept in the static mTourGuideHandler
     * so the approve button can clean it up.
     */
    public void showShowCaseView(int target, String which, String detail, int position) {
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setTitle(which)
                .setDescription(detail)
                .setTextColor(Color.parseColor("#bdc3c7"))
                .setBackgroundColor(Color.parseColor("#e74c3c"))
                .setShadow(true)
                .setGravity(Gravity.TOP | Gravity.START)
                .setEnterAnimation(enterAnimation);

        toolTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTourGuideHandler.cleanUp();
                preferences = AppController.getContext().getSharedPreferences("firstApproval", Context.MODE_PRIVATE);
                editor = preferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        });
        mTourGuideHandler = TourGuide.init(this)
                .with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay())
                .playOn(invisibleBtn);


    }

    /**
     * Content length sent with the upload; UploadImage sets it from the file size.
     */
    long totalSize;


    TransferListener transferListener;
}
