/*
 * Shows a pull-to-refresh list of posted restaurant experiences fetched by POST from the app's
 * server, and lets the user add a new one from a photo. NoRestFound loads the "first" page into
 * userRestImageUploadList and builds the adapter. Scrolling past half the list posts the "next"
 * endpoint and appends to the same list, and a refresh sets is_refreshing so the next response
 * clears the list first. Tapping the card or camera button opens a chooser whose gallery or camera
 * choice walks a chain of runtime permission requests (254, 256, 257), then starts the picker
 * (555) or camera (123). The image is downsampled, re-encoded to a new file and sent to the system
 * crop action (888), and a successful crop opens PlaceFragment with the cropped file's path,
 * carried through createImageFile's side effects on image and mCurrentPhotoPath.
 */
package com.ixvevio.restaurant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestNotFound extends Activity {

    TextView restaurantAddress, restaurantActionTv, restaurantExperience,noInternetTV;
    /**
     * url holds the "first" endpoint set in onCreate and reused by RefreshListView; next-page
     * requests build their own URL instead of touching this field.
     */
    String url, microblog[], useremail[], postedimageurl[],
            restNameAsync, fullLocation, fullLocationAsync, myExperienceAsync, jSessionID, myExperience, restName, newurl;
    public ListView defaultOfferList;
    UserRestaurantImageUpload userRestaurantImageUpload;

    Button restaurantActionBtn;
    RelativeLayout notfound, buttonLayout;
    ImageView loadedImg;
    ProgressDialog progressDialog;
    /**
     * Set by RefreshListView and read by the next successful response, which clears the list and
     * resets paging before adding rows, then sets it back to false.
     */
    private boolean is_refreshing;
    /**
     * List size at which the last "next" page was requested; -1 means none yet. It stops the same
     * next request from being posted on every scroll event while the list has not grown, and a
     * refresh response resets it to -1.
     */
    int mNextRequestedTotal = -1;
    List<UserRestaurantImageUpload> restInfo;
    PlaceAutocompleteFragment autocompleteFragment;
    CharSequence myplaces;


    Boolean isAddExp = true;
    Boolean status = false;

    /**
     * Backing list shared with the adapter: a first-page response hands this same list to a new
     * adapter, a next-page response appends to it and only notifies, so rows must be added to this
     * object rather than a replacement list.
     */
    List<UserRestaurantImageUpload> userRestImageUploadList;
    /**
     * Created only when a first-page response arrives; next-page responses call
     * notifyDataSetChanged on whatever adapter is here.
     */
    CustomAdapterRestNotFound<UserRestaurantImageUpload> adapter;

    /**
     * Static, so it refers to the progress bar found by the most recently created instance of this
     * activity.
     */
    public static ProgressBar refreshIcon;

    AlertDialog alertDialog;

    AlertDialog.Builder builder;
    SwipeRefreshLayout swipeRefreshLayout;

    String TAG = getClass().getSimpleName();
    String rememberme;
    View mLayout;
    String selectedImagePath;


    String originalImagePath;
    String compressPath;
    /**
     * Set by the gallery path to the re-encoded JPEG; the camera path in getSelfieImage writes to
     * a local of the same name instead.
     */
    public static File compressedImg;
    String croppedPath;
    public static Bitmap croppedImg;
    /**
     * Output file handed to the crop action, created in performCrop.
     */
    public static File croppedImgfile;
    Uri imgUri;
    /**
     * Always the file from the latest createImageFile call; the gallery path reads it right after
     * writing the re-encoded image to build the crop input URI.
     */
    public static File image;
    /**
     * Path of the latest createImageFile result; after performCrop this is the crop output file,
     * which the 888 result forwards to PlaceFragment.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_fail);

        // Read only for logging here.
        String hideDialog = getIntent().getStringExtra("hideDialog");
        Log.d(TAG, "fromRestFoundMain: "+ hideDialog);

        mLayout = findViewById(R.id.mainLayout);

        refreshIcon = (ProgressBar) findViewById(R.id.notfoundrefreshIcon);

        userRestImageUploadList = new ArrayList<>();



        restaurantActionTv = (TextView) findViewById(R.id.actionTv);


        restaurantActionBtn = (Button) findViewById(R.id.actionBtn);
        loadedImg = (ImageView) findViewById(R.id.loadedImg);
        notfound = (RelativeLayout) findViewById(R.id.offerItemLayout);
        restaurantAddress = (TextView) findViewById(R.id.restAddress);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRestNotFound);
        is_refreshing = false;
        noInternetTV = (TextView) findViewById(R.id.noInternetTVnotfound);
        noInternetTV.setVisibility(View.GONE);

        // The base domain comes from a string resource; the word "first" in this endpoint is what
        // the response handler checks to decide between building a new adapter and notifying the
        // existing one.
        url = (AppController.getInstance().getString(R.string.ixvevio_domain)) + "/api/v1/restaurantimageupload/microblogcreateoffer/first";


        // Without a connection no request is posted: the offline message is shown and both the
        // swipe spinner and the progress bar are hidden so nothing keeps spinning.
        if(CheckNetwork.isInternetAvailable(RestNotFound.this)){
            Log.d(TAG, "url: "+url);
            noInternetTV.setVisibility(View.GONE);
            NoRestFound(url);
        }
        else{
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshIcon.setVisibility(View.GONE);
        }



        restaurantActionTv.setText("Add Experience");

        // Both the card and the camera button open the same image source chooser.
        notfound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChoose();
            }
        });

        restaurantActionBtn.setBackgroundResource(R.drawable.camera);
        restaurantActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChoose();
            }
        });


        Log.d(TAG, "before setAdapter");

        defaultOfferList = (ListView) findViewById(R.id.selfieList);

        // Drives both pull-to-refresh gating and paging. mLastFirstVisibleItem holds the first
        // visible position from the previous callback, so comparing it with the current position
        // gives the scroll direction.
        defaultOfferList.setOnScrollListener(new AbsListView.OnScrollListener() {
            Animation slideOut, slideIn;


            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView absListView, int visibleItemPosition, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled on every callback that has rows, then disabled again further
                // down in the same callback when the first visible position went down, so it stays
                // off only while the list moves toward its top.
                if (defaultOfferList != null && defaultOfferList.getChildCount() > 0) {


                    boolean firstItemVisible = defaultOfferList.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = defaultOfferList.getChildAt(0).getTop() == 0;
                    swipeRefreshLayout.setEnabled(true);


                }
                // scrolling down: load the next page once past half of the list
                if (mLastFirstVisibleItem < visibleItemPosition) {
                    // totalItemCount / 2 is integer division before ceil, so with 15 rows the
                    // threshold is 7. A "next" request is posted once for each list size past
                    // that row.
                    int halftotal = (int) Math.ceil(totalItemCount / 2);
                    // Example: with 15 rows, once row 8 is first visible a next request goes out
                    // and mNextRequestedTotal becomes 15; later scrolling sends nothing more until
                    // the list grows past 15, such as to 30 rows after the page arrives.
                    if (visibleItemPosition > halftotal && totalItemCount != mNextRequestedTotal) {
                        mNextRequestedTotal = totalItemCount;
                        // A local url is used so the shared url field keeps the "first"
                        // endpoint for pull-to-refresh.
                        String nextUrl = (AppController.getInstance().getString(R.string.ixvevio_domain)) + "/api/v1/restaurantimageupload/microblogcreateoffer/next";
                        NoRestFound(nextUrl);

                    }

                }

                if (mLastFirstVisibleItem > visibleItemPosition) {
                    //scrolling up
                    Log.d(TAG, "up");

                    swipeRefreshLayout.setEnabled(false);

                }
                // Saved after the checks so the next callback compares against this position.
                mLastFirstVisibleItem = visibleItemPosition;


            }
        });
        // Pending requests queued under this activity's tag are cancelled before the refresh
        // request is posted, because is_refreshing makes whichever response arrives first clear
        // the list, and a late "next" page would otherwise be taken as the refresh result.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CancelAllTaggedRequests();
                RefreshListView();
                swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));


            }
        });






    }





    //GET PATH OF SELECTED IMAGE
    public String getPath(Uri uri) {
        // Resolves a content URI to a file path by querying its MediaStore DATA column through an
        // activity-managed cursor, reading only the first row. When the query yields no cursor the
        // URI's own path is used, and a null URI returns null.
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else
                path = uri.getPath();
        }
        return path;
    }

    /**
     * Creates an empty, uniquely named JPEG in the public Pictures directory, making the directory
     * if needed; createTempFile adds random characters after the timestamp prefix, so two calls in
     * the same second still differ. As side effects it overwrites the static image field and
     * mCurrentPhotoPath, which later steps read, and it throws IOException if the file cannot be
     * made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        Log.d(TAG, "createImageFile");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "";
        Log.d(TAG, "filename=" + imageFileName);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getPath();
        Log.d(TAG, "path: " + mCurrentPhotoPath);
        return image;

    }

    /**
     * Reads the bounds of the file at compressPath for logging, then creates the crop output file
     * and starts the system crop action on imageUri. Because createImageFile runs here,
     * mCurrentPhotoPath now points at the crop output that the 888 result passes on. A device
     * without the crop action gets a toast; any other failure is printed and the flow stops there.
     */
    private void performCrop(Uri imageUri) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            croppedPath = compressPath;
            Log.d(TAG, "cropped path: " + croppedPath);
            // Get the dimensions of the bitmap
            bmOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeFile(croppedPath, bmOptions);
            Log.d(TAG, "imagePath(insideCrop): " + mCurrentPhotoPath);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            Log.d(TAG, "cropped width= " + photoW + "\n" + "cropped height= " + photoH);

            Log.d(TAG, "-----performCrop()-----");
            int PIC_CROP = 888;
            croppedImgfile = createImageFile();
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(imageUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 10);
            // aspectX 10 and aspectY 6 ask the crop screen for a 10:6 frame, for example 500x300.
            cropIntent.putExtra("aspectY", 6);


            //Save output image in uri
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedImgfile));

            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(RestNotFound.this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //GET PHOTO FROM CAMERA OR GALLERY AFTER INTENT
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 123 is the camera capture started by startCamera; the full-size photo was
        // written to originalImagePath through EXTRA_OUTPUT.
        if (requestCode == 123) {    //result for selfi camera
            getSelfieImage();
        }

        // 555 is the gallery picker; the picked image's file path goes through the same
        // downsample, re-encode and crop steps as a camera photo.
        if (requestCode == 555) {    //when gallery activity for result is selected
            if (data != null) {
                Uri selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);
                compressPath = selectedImagePath;
                Log.d(TAG, "compressed path: " + compressPath);
                final int targetW = 400;
                final int targetH = 400;


                // Get the dimensions of the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // The first pass reads only the dimensions so the scale can be chosen before any
                // pixels are loaded.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressPath, bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;
                Log.d(TAG, "photoWidth:" + photoW + " & photoHeight:" + photoH);

                // Determine how much to scale down the image
                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                // Decode the image file into a Bitmap sized to fill the view
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;


                Bitmap bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
                // A null bitmap means the path could not be decoded, and the flow stops without a
                // crop.
                if (bitmap == null) {
                    return;
                }


                FileOutputStream outputStream = null;
                try {
                    // createImageFile also sets image to this file, and no other createImageFile
                    // call happens before the URI below is built, so the crop input is this
                    // re-encoded JPEG.
                    compressedImg = createImageFile();

                    outputStream = new FileOutputStream(compressedImg);
                    // Quality 100 keeps JPEG quality as high as possible; the size reduction comes
                    // only from inSampleSize.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.d(TAG, "compressedImg.getPath() path: " + compressedImg.getPath());
                imgUri = Uri.fromFile(image);
                performCrop(imgUri);
            }

        }

        // 888 fires for any crop result. Only a completed crop moves on to location entry.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            Log.d(TAG, "=====Req 888=====");
            Toast.makeText(RestNotFound.this, "Enter the Location",
                    Toast.LENGTH_SHORT).show();

            // mCurrentPhotoPath here is the crop output file created in performCrop.
            Intent intent = new Intent(RestNotFound.this, PlaceFragment.class);
            intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);
            startActivity(intent);
        }

    }

    // Requests the posted experiences and fills the list
    private void NoRestFound(final String url) {
        // The url parameter shadows the field, so the caller decides which endpoint is hit. The
        // body is expected to be a JSON array of posts; each key is read with getString or
        // getBoolean, so a missing key throws and ends parsing while keeping the rows already
        // appended.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {


                        // A refresh response replaces the list: rows are cleared and the paging
                        // guard reset before the new rows are added.
                        if (is_refreshing) {
                            userRestImageUploadList.clear();
                            mNextRequestedTotal = -1;
                            is_refreshing = false;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // An empty body adds no rows and leaves the list and adapter as they were.
                        if (!s.isEmpty()) {
                            try {
                                JSONArray restnotFoundDetails = new JSONArray(s);

                                Log.d(TAG, "restnotFoundDetails: " + restnotFoundDetails);


                                for (int i = 0; i < restnotFoundDetails.length(); i++) {
                                    // A new object for each row, since each one is stored in the
                                    // list; the field itself only ends up holding the last row.
                                    userRestaurantImageUpload = new UserRestaurantImageUpload();


                                    JSONObject restnotFoundObj = restnotFoundDetails.getJSONObject(i);
                                    Log.d(TAG, "userName: " + restnotFoundObj.get("userName") + "\t" + "i: " + i);


                                    //SUMMARY
                                    userRestaurantImageUpload.restaurantName = restnotFoundObj.getString("restaurantName");
                                    userRestaurantImageUpload.restaurantAddress = restnotFoundObj.getString("restaurantAddress");
                                    userRestaurantImageUpload.microBlog = restnotFoundObj.getString("microBlog");
                                    userRestaurantImageUpload.restuarantImageUrl = restnotFoundObj.getString("restuarantImageUrl");
                                    userRestaurantImageUpload.userName = restnotFoundObj.getString("userName");
                                    userRestaurantImageUpload.email = restnotFoundObj.getString("email");

                                    userRestaurantImageUpload.eventId = restnotFoundObj.getString("eventId");
                                    userRestaurantImageUpload.userId = restnotFoundObj.getString("userId");
                                    userRestaurantImageUpload.postedEventId = restnotFoundObj.getString("postedEventId");
                                    // The server keys likescount and interestedcount differ in
                                    // spelling from the model fields they fill.
                                    userRestaurantImageUpload.likecount = restnotFoundObj.getString("likescount");
                                    userRestaurantImageUpload.likestatus = restnotFoundObj.getBoolean("likestatus");

                                    userRestaurantImageUpload.interestedindeal = restnotFoundObj.getBoolean("interestedindeal");
                                    userRestaurantImageUpload.strDate = restnotFoundObj.getString("strDate");
                                    userRestaurantImageUpload.interestedCount = restnotFoundObj.getString("interestedcount");


                                    userRestImageUploadList.add(userRestaurantImageUpload);


                                }
                                Log.d(TAG, "list ko size: " + userRestImageUploadList.size());
                                Log.d(TAG, "userRestImageUploadList: " + userRestImageUploadList);


                                refreshIcon.setVisibility(ProgressBar.INVISIBLE);
                                defaultOfferList.setVisibility(View.VISIBLE);

                                // Checks the request's own URL: a first-page response gets a new
                                // adapter on the shared list, a next-page response only notifies
                                // the existing adapter of the appended rows.
                                if (url.contains("first")) {


                                    adapter = new CustomAdapterRestNotFound<UserRestaurantImageUpload>(RestNotFound.this, R.layout.listviewlayoutcard_norest, userRestImageUploadList);
                                    adapter.notifyDataSetChanged();
                                    defaultOfferList.setAdapter(adapter);


                                } else {
                                    adapter.notifyDataSetChanged();

                                }


                            } catch (Exception e) {
                                // Parsing and adapter failures are only printed; the finally block
                                // still hides the progress bar and the offline text.
                                e.printStackTrace();
                            } finally {

                                refreshIcon.setVisibility(View.GONE);
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                noInternetTV.setVisibility(View.GONE);


                            }


                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including timeouts and server errors, shows the no-internet
                // message.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                refreshIcon.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                noInternetTV.setVisibility(View.VISIBLE);

            }
        });

        // The request runs on the app-wide Volley queue, which delivers both listeners on the main
        // thread, so they can update views directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void CancelAllTaggedRequests() {
        // Asks AppController to cancel requests queued with this activity as the tag.
        AppController.getInstance().cancelPendingRequests(RestNotFound.this);
    }


    /**
     * Flags the refresh before posting the first-page request so its response clears the old rows.
     * Offline, the flag stays set, so the next successful response of either kind clears the list.
     */
    public void RefreshListView() {
        Log.d(TAG, "refreshView: ");
        is_refreshing = true;

        if (CheckNetwork.isInternetAvailable(RestNotFound.this)) {
            Log.d(TAG, "newurl if: " + url);
            noInternetTV.setVisibility(View.GONE);
            NoRestFound(url);
        } else {
            Log.d(TAG, "Else: " + newurl);
            noInternetTV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshIcon.setVisibility(View.GONE);
        }


    }

    // RUNTIME PERMISSION FOR STORAGE
    private void permissionDialogStorage() {
        // Gallery branch: on Android 6.0 and later it asks for storage permission with code 254,
        // whose grant opens the picker in onRequestPermissionsResult; below 6.0 permissions are
        // granted at install, so the picker (555) opens at once. The direct request is made only
        // when Settings.System.canWrite reports false.
        Log.d(TAG, "492");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "494");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "497");
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example, if the request has been denied previously.

                mLayout = findViewById(R.id.mainLayout);

                // The rationale snackbar stays until the user taps its action, which asks for both
                // storage permissions.
                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(View view) {
                                //Request the permission
                                ActivityCompat.requestPermissions(RestNotFound.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        254);
                            }
                        }).show();

            } else if (!Settings.System.canWrite(this)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        254);

            }

        } else {
            Log.d(TAG, "517");
            startActivityForResult(
                    Intent.createChooser(
                            new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            "Select Picture"), 555);
        }

    }

    /**
     * Only grantResults[0] is checked, which is write storage for 254 and 257 and camera for 256.
     * 254 continues the gallery flow, 257 continues the camera flow by moving on to the camera
     * permission, and 256 starts the camera; each denial shows a snackbar whose action asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "526");

        switch (requestCode) {
            case 254:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "533");
                    startActivityForResult(
                            Intent.createChooser(
                                    new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                    "Select Picture"), 555);


                } else {
                    Log.d(TAG, "539");
                    // Permission request was denied.
                    mLayout = findViewById(R.id.mainLayout);
                    //Setting snackbar with onclick listener as permissionDialogStorage() function call
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //after onclick, call DialogStorage again
                                    permissionDialogStorage();
                                }
                            });

                    snackbar.show();


                }
                break;
            case 256:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "555");
                    startCamera();
                }
                else {
                    Log.d(TAG, "560");
                    // Permission request was denied.
                    mLayout = findViewById(R.id.mainLayout);
                    //Setting snackbar with onclick listener as permissionNotFoundDialogCamera() function call
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //after onclick, ask for the camera permission again
                                    permissionNotFoundDialogCamera();
                                }
                            });
                    snackbar.show();

                }
                break;


            // Storage granted on the camera path: move on to the camera permission check, which
            // may in turn request 256.
            case 257: {
                Log.d(TAG, "801");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "805");
                    permissionNotFoundDialogCamera();

                } else {
                    Log.d(TAG, "811");
                    mLayout = findViewById(R.id.mainLayout);
                    Snackbar snackbar = Snackbar
                            .make(mLayout, R.string.permission_read_write_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //when OnDenial of CAMERA - also for Internal Storage
                                    ActivityCompat.requestPermissions(RestNotFound.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                            257);
                                }
                            });
                    snackbar.show();
                }
                return;
            }


        }


    }

    /**
     * Starts the camera at once if the camera permission is already held or the device is below
     * Android 6.0; otherwise asks with code 256, through a rationale snackbar when the system says
     * the user should see one.
     */
    private void permissionNotFoundDialogCamera() {
        Log.d(TAG, "577");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "579");
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED)) {
                // Permission is not granted

                Log.d(TAG, "583");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.CAMERA)) {
                    Log.d(TAG, "586");
                    // Provide an additional rationale to the user if the permission was not granted
                    // and the user would benefit from additional context for the use of the permission.
                    // For example, if the request has been denied previously.

                    mLayout = findViewById(R.id.mainLayout);

                    Snackbar.make(mLayout, R.string.permission_camera_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.givePermission, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(RestNotFound.this,
                                            new String[]{android.Manifest.permission.CAMERA},
                                            256);
                                }
                            }).show();

                } else {
                    Log.d(TAG, "600");
                    // Camera permission has not been granted yet. Request it directly.
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.CAMERA},
                            256);

                }


            } else {
                startCamera();
            }
        } else {
            //call for lower verision of android
            startCamera();


        }
    }

    /**
     * Launches the camera only if some app can handle image capture. The photo is written to a
     * fresh file whose path is kept in originalImagePath for getSelfieImage, and if that file
     * cannot be created the camera is not started.
     */
    private void startCamera() {
        Log.d(TAG, "612");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    //camera selected
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                originalImagePath = photoFile.getPath();
                Log.d(TAG, "Original ImagePath :" + originalImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)
                    );
                    startActivityForResult(takePictureIntent, 123);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RestNotFound.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }

    }

    /**
     * Reads the full camera photo from originalImagePath and asks the media scanner to list it. It
     * then downsamples it with the same 400-pixel rule as the gallery path, writes it as a new
     * JPEG and sends that file to the crop action; compressPath is set to the new file so
     * performCrop reads its bounds from it.
     */
    public void getSelfieImage() {
        Log.d(TAG, "1224, getSelfieImage()");


        // Add the selfie image to a gallery
        galleryAddPic(originalImagePath);

        final int targetW = 400;
        final int targetH = 400;


        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();


        // The first pass reads only the dimensions so the scale can be chosen before any pixels
        // are loaded.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalImagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        Log.d(TAG, "photoWidth:" + photoW + " & photoHeight:" + photoH);

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath, bmOptions);


        if (bitmap != null) {

            try {


                // A local variable, so the static compressedImg field keeps whatever the gallery
                // path last stored.
                File compressedImg = createImageFile();
                compressPath = compressedImg.getPath();

                Log.d(TAG, "Compress ImagePath :" + compressPath);
                FileOutputStream outputStream = new FileOutputStream(compressedImg);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    performCrop(Uri.fromFile(compressedImg));

                }


            } catch (IOException e) {
                e.printStackTrace();

            }
        }

    }

    //STORE IMAGE TO GALLERY
    private void galleryAddPic(String originalImagePath) {
            /*
             * Media Scanner picks up file and allows the other apps to use
             */
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts a media scan for the given path so the photo appears in gallery apps; nothing
        // waits for the scan to finish.
        File filetoGallery = new File(originalImagePath);
        Uri contentUri = Uri.fromFile(filetoGallery);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }


    public void imageChoose() {
        Log.d(TAG, "1099 imageChoose");

        // Shows the dialog that offers gallery or camera. The dialog is kept in alertDialog so
        // viewCall can dismiss it, so viewCall must only run after this method has created it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.postnearn_dialog, null);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        mLayout = findViewById(R.id.dialogMain);


    }

    public void viewCall(View v) {

        // Routes a tap in the chooser dialog: the three gallery views start the storage flow for
        // the picker, the three camera views start the storage-then-camera flow.
        alertDialog.dismiss();

        switch (v.getId()) {
            case R.id.galGG:
                permissionDialogStorage();
                break;

            case R.id.galIV:
                permissionDialogStorage();
                break;

            case R.id.galTV:
                permissionDialogStorage();
                break;

            // camLL and calIV fall through to the camTV branch.
            case R.id.camLL:
            case R.id.calIV:

            case R.id.camTV:
                permissionDialogStoragenew();
                break;
        }
    }

    //CALL THE PERMISSION DIALOG FROM STORAGE
    public void permissionDialogStoragenew(){

        // Camera branch: storage permission is asked first with code 257, and its grant leads to
        // the camera permission check; below Android 6.0 it goes straight to that check. As in
        // permissionDialogStorage, the direct request runs only when Settings.System.canWrite
        // reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "permissionDialogStorage(), inside second if()");
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example, if the request has been denied previously.

                mLayout = findViewById(R.id.mainLayout);

                Snackbar.make(mLayout, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.givePermission, new View.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(RestNotFound.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        257);
                            }
                        }).show();
            } else if (!Settings.System.canWrite(this)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        257);
            }

        } else {
            permissionNotFoundDialogCamera();
        }
    }
}
