/*
 * Collects a story's text fields, a list of products and a list of photos, then posts the text and
 * products as one JSON body. Products come back from ProductStory and photos from the gallery
 * picker through onActivityResult. Each one becomes a row in itemsLay, and its index in
 * productRows or imageRows matches its entry in the parallel data lists. On a successful reply,
 * postStory hands the photo paths and the server's names to UploadService, opens PostedHighlight
 * and finishes. On failure the post button is enabled again so the user can retry.
 */
package com.ixvevio.postStory;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes and posts a story: a title, a subtitle, the story text, products picked in ProductStory
 * (each with its mini story) and photos from the gallery (each with a line of text). The server
 * answers the post with the event ids, the S3 credentials and the S3 names of the photos;
 * UploadService then uploads the photos, and PostedHighlight shows the story to share.
 */
public class MainStory extends AppCompatActivity {

    String TAG = getClass().getSimpleName();

    /**
     * Request codes let onActivityResult tell which launch a result answers, so the three must
     * differ.
     */
    final int REQ_CODE_ADD_PRODUCT = 301;
    final int REQ_CODE_EDIT_PRODUCT = 302;
    final int REQ_CODE_PHOTO = 303;
    // Result codes of ProductStory: a new product, or a product picked again to replace one.
    final int RESULT_NEW_PRODUCT = 321;
    /**
     * RESULT_FIRST_USER is 1, so this is 123. Both result codes must equal the codes ProductStory
     * sets, or its results are ignored.
     */
    final int RESULT_EDIT_PRODUCT = RESULT_FIRST_USER + 122;

    EditText titleET, subTitleET, storyET;
    Button addProductBtn, addPhotoBtn, postBtn;
    LinearLayout itemsLay;
    ProgressBar progress;

    /**
     * products and productRows are parallel: entry i of one belongs with entry i of the other, and
     * every add, replace and remove changes both at the same index.
     */
    List<PostStoryProducturlDesc> products;
    List<View> productRows;
    /**
     * imagePaths, imageCaptions and imageRows are parallel in the same way. The caption EditText
     * itself is kept, not its text, so imagesJson reads whatever was typed by the time the story
     * is posted.
     */
    List<String> imagePaths;
    List<EditText> imageCaptions;
    List<View> imageRows;
    /**
     * Index into products of the row whose Change was last tapped; -1 means no edit is pending. It
     * is reset after every edit result that carries data.
     */
    int editIndex = -1;
    String myUserFbID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_post_main);

        titleET = (EditText) findViewById(R.id.storyTitleET);
        subTitleET = (EditText) findViewById(R.id.storySubTitleET);
        storyET = (EditText) findViewById(R.id.storyTextET);
        addProductBtn = (Button) findViewById(R.id.storyAddProductBtn);
        addPhotoBtn = (Button) findViewById(R.id.storyAddPhotoBtn);
        postBtn = (Button) findViewById(R.id.storyPostBtn);
        itemsLay = (LinearLayout) findViewById(R.id.storyItemsLay);
        progress = (ProgressBar) findViewById(R.id.storyProgress);

        products = new ArrayList<>();
        productRows = new ArrayList<>();
        imagePaths = new ArrayList<>();
        imageCaptions = new ArrayList<>();
        imageRows = new ArrayList<>();

        // Read once and used only for the share link in openHighlight. The default applies when
        // nothing is stored under that key.
        myUserFbID = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE)
                .getString("user_ID", "123456789");

        addProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainStory.this, ProductStory.class);
                startActivityForResult(intent, REQ_CODE_ADD_PRODUCT);
            }
        });

        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the images collection returns the chosen photo's URI in the
                // result data, and onActivityResult turns it into a file path.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQ_CODE_PHOTO);
            }
        });

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStory();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // A null intent comes back when the user leaves without choosing, for example by pressing
        // back in the gallery, so nothing is added or replaced.
        if (data == null) {
            return;
        }

        // Both codes must match, so an add launch that returns the edit code, or any other code,
        // is dropped.
        if (requestCode == REQ_CODE_ADD_PRODUCT && resultCode == RESULT_NEW_PRODUCT) {
            PostStoryProducturlDesc product = productFromResult(data);
            if (product != null) {
                products.add(product);
                View row = productRow(product);
                productRows.add(row);
                itemsLay.addView(row);
            }
        } else if (requestCode == REQ_CODE_EDIT_PRODUCT && resultCode == RESULT_EDIT_PRODUCT) {
            PostStoryProducturlDesc product = productFromResult(data);
            // The range check keeps a -1 or out-of-date editIndex from reaching get and set.
            if (product != null && editIndex >= 0 && editIndex < products.size()) {
                View oldRow = productRows.get(editIndex);
                // itemsLay mixes product and photo rows, so the old row's position is looked up
                // among its children rather than taken from editIndex. For example, product 0
                // added after two photos sits at child 2.
                int at = itemsLay.indexOfChild(oldRow);
                View row = productRow(product);
                // The old row is removed before the new one is added at the same index, so the new
                // row lands exactly where the old one was and the other rows keep their order.
                itemsLay.removeView(oldRow);
                itemsLay.addView(row, at);
                products.set(editIndex, product);
                productRows.set(editIndex, row);
            }
            editIndex = -1;
        } else if (requestCode == REQ_CODE_PHOTO && resultCode == RESULT_OK && data.getData() != null) {
            // null means neither the media store path nor a cache copy could be had.
            String path = imagePath(data.getData());
            Log.d(TAG, "photo path: " + path);
            if (path == null) {
                Toast.makeText(MainStory.this, "Could not read the photo. Try another one", Toast.LENGTH_SHORT).show();
                return;
            }
            addPhotoRow(path);
        }
    }

    /**
     * ProductStory returns productID, miniStory and productImgURL; "Ok" without a picked product
     * returns no id, which is ignored.
     */
    private PostStoryProducturlDesc productFromResult(Intent data) {
        String productID = data.getStringExtra("productID");
        if (productID == null || productID.isEmpty()) {
            Toast.makeText(MainStory.this, "No product chosen", Toast.LENGTH_SHORT).show();
            return null;
        }
        PostStoryProducturlDesc product = new PostStoryProducturlDesc();
        product.setPid(productID);
        // Missing extras become empty strings, so neither the row text nor the posted JSON holds
        // null. The mini story is also trimmed.
        product.setDescription(orEmpty(data.getStringExtra("miniStory")).trim());
        product.setStoryProductUrl(orEmpty(data.getStringExtra("productImgURL")));
        return product;
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen; for example, 64 dp is 128 px at a density of 2.0.
        // The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one product row with an image, the description, and Change and Remove buttons. The
     * listeners find the row by identity in productRows at click time, so they stay correct after
     * earlier rows are removed and indexes shift.
     */
    private View productRow(PostStoryProducturlDesc product) {
        final LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(4), 0, dp(4));

        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(img, new LinearLayout.LayoutParams(dp(64), dp(64)));
        Glide.with(this)
                .load(product.getStoryProductUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        TextView text = new TextView(this);
        text.setPadding(dp(8), 0, dp(8), 0);
        text.setText(product.getDescription());
        // Zero width with weight 1 gives the text all the width the buttons leave.
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button change = new Button(this);
        change.setText("Change");
        row.addView(change, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editIndex = productRows.indexOf(row);
                Intent intent = new Intent(MainStory.this, ProductStory.class);
                intent.putExtra("from", "editProduct");
                startActivityForResult(intent, REQ_CODE_EDIT_PRODUCT);
            }
        });

        Button remove = new Button(this);
        remove.setText("Remove");
        row.addView(remove, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = productRows.indexOf(row);
                // index is -1 only if the row is no longer tracked; the view is removed from the
                // layout either way.
                if (index != -1) {
                    productRows.remove(index);
                    products.remove(index);
                }
                itemsLay.removeView(row);
            }
        });
        return row;
    }

    /**
     * Builds a photo row with a caption field and a Remove button. It then appends the path, the
     * caption and the row at the end of the three parallel lists, so entry i of each belongs
     * together.
     */
    private void addPhotoRow(String path) {
        final LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(4), 0, dp(4));

        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(img, new LinearLayout.LayoutParams(dp(64), dp(64)));
        Glide.with(this)
                .load(new File(path))
                .centerCrop()
                .into(img);

        EditText caption = new EditText(this);
        caption.setHint("Say something about this photo");
        row.addView(caption, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button remove = new Button(this);
        remove.setText("Remove");
        row.addView(remove, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, as with product rows, so earlier removals cannot leave
                // a stale index.
                int index = imageRows.indexOf(row);
                if (index != -1) {
                    imageRows.remove(index);
                    imagePaths.remove(index);
                    imageCaptions.remove(index);
                }
                itemsLay.removeView(row);
            }
        });

        imagePaths.add(path);
        imageCaptions.add(caption);
        imageRows.add(row);
        itemsLay.addView(row);
    }

    /**
     * UploadService reads the photo from a file path. A gallery item gives its file path when the
     * media store has one that can be read; otherwise the photo is copied into the cache.
     */
    private String imagePath(Uri uri) {
        // A file URI already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // The DATA column holds the file path the media store records. It may be absent or
            // unreadable, so the path is checked before use.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                String path = null;
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
                // A recorded path that cannot be read falls through to the copy below instead of
                // being returned.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The copy is named by the current time in milliseconds inside the cache directory,
            // with a fixed .jpg suffix whatever the source format.
            File file = new File(getCacheDir(), "story_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            // Copies in 8192-byte blocks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The photos as UploadService and PostedHighlight read them: [{subStory, image (file path),
     * productID}]; a photo belongs to no product, so its productID is empty.
     */
    private JSONArray imagesJson(boolean withPath) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < imagePaths.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("subStory", imageCaptions.get(i).getText().toString().trim());
            if (withPath) {
                obj.put("image", imagePaths.get(i));
                obj.put("productID", "");
            }
            array.put(obj);
        }
        return array;
    }

    private void postStory() {
        final String title = titleET.getText().toString().trim();
        final String subTitle = subTitleET.getText().toString().trim();
        final String story = storyET.getText().toString().trim();

        // Either a title or story text is enough; only both empty is refused. The subtitle is
        // optional.
        if (title.isEmpty() && story.isEmpty()) {
            Toast.makeText(MainStory.this, "Write your story first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The feed's story card shows the first photo and the first product.
        if (imagePaths.isEmpty() || products.isEmpty()) {
            Toast.makeText(MainStory.this, "Add at least one photo and one product", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckNetwork.isInternetAvailable(MainStory.this)) {
            Toast.makeText(MainStory.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // body and onlyImage are built once, before sending, and are final so the getBody override
        // and the callbacks can capture them. As a result, the paths later given to UploadService
        // are exactly those whose captions were posted.
        final String body;
        final String onlyImage;
        try {
            JSONObject storyObj = new JSONObject();
            storyObj.put("title", title);
            storyObj.put("subTitle", subTitle);
            storyObj.put("story", story);
            // The posted images array carries captions only; local file paths are not part of this
            // body.
            storyObj.put("images", imagesJson(false));
            JSONArray productArray = new JSONArray();
            for (PostStoryProducturlDesc product : products) {
                JSONObject obj = new JSONObject();
                obj.put("storyProductUrl", product.getStoryProductUrl());
                obj.put("pid", product.getPid());
                obj.put("description", product.getDescription());
                productArray.put(obj);
            }
            storyObj.put("products", productArray);
            // The body has the form {title, subTitle, story, images:[{subStory}],
            // products:[{storyProductUrl, pid, description}]}, with products in list order.
            body = storyObj.toString();
            onlyImage = imagesJson(true).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error ends the post before the progress bar or the button change.
            return;
        }
        Log.d(TAG, "post body: " + body);

        // The button stays disabled while the request runs, so a second tap cannot post twice.
        // Every failure path below enables it again.
        progress.setVisibility(View.VISIBLE);
        postBtn.setEnabled(false);
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/postStory";

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "post response: " + server_response);
                progress.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(server_response);
                    // Only the status text "success" counts. Any other status, or a reply that is
                    // not a JSON object, falls through to the failure toast and the re-enabled
                    // button.
                    if ("success".equals(obj.getString("status"))) {
                        // The upload starts before PostedHighlight opens, and the activity
                        // finishes only after both calls return.
                        startUpload(obj, onlyImage);
                        openHighlight(obj, onlyImage, title, subTitle, story);
                        Toast.makeText(MainStory.this, "Story posted", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postBtn.setEnabled(true);
                Toast.makeText(MainStory.this, "Story post Failed !!! Try Again.", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
                postBtn.setEnabled(true);
                Toast.makeText(MainStory.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBody sends the JSON text as UTF-8 bytes, and getBodyContentType labels it as
                // JSON.
                try {
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this platform-charset fallback is
                    // not expected to run.
                    return body.getBytes();
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Hands the photos to UploadService: it pairs the i-th photo with the i-th name of
     * imagesNameList and uploads it to S3 as images/<name>.
     */
    private void startUpload(JSONObject obj, String onlyImage) throws JSONException {
        // The names may arrive as a JSON array or as a string holding one, and a missing key
        // becomes an empty array. A string that is not array text throws JSONException, which the
        // catch in postStory's callback turns into the failure toast.
        JSONArray names = obj.optJSONArray("imagesNameList");
        if (names == null) {
            names = new JSONArray(obj.optString("imagesNameList", "[]"));
        }
        Intent upload = new Intent(MainStory.this, UploadService.class);
        // optString gives an empty string for a missing key, so the service never receives null
        // for these extras.
        upload.putExtra("eventid", obj.optString("eventid"));
        upload.putExtra("postedeventid", obj.optString("postedeventid"));
        upload.putExtra("awscloudfronturl", obj.optString("awscloudfronturl"));
        upload.putExtra("awskey", obj.optString("awskey"));
        upload.putExtra("awssecret", obj.optString("awssecret"));
        upload.putExtra("awsStatus", obj.optString("awsStatus"));
        upload.putExtra("awsbucketname", obj.optString("awsbucketname"));
        upload.putExtra("imagesNameList", names.toString());
        upload.putExtra("onlyImage", onlyImage);
        // startService returns at once, and the upload goes on after this activity finishes.
        startService(upload);
    }

    /**
     * PostedHighlight pages through the photos, then the products; its product pages need all
     * seven product keys, which the server's reply completes (title, discounts, offer event).
     */
    private void openHighlight(JSONObject obj, String onlyImage, String title, String subTitle, String story) {
        JSONArray onlyPrd = new JSONArray();
        JSONArray replyProducts = obj.optJSONArray("products");
        for (int i = 0; i < products.size(); i++) {
            PostStoryProducturlDesc product = products.get(i);
            // Reply entries are matched to local products by position, so the server's products
            // array must follow the posted order. A missing array or entry falls back to the local
            // pid, image and description.
            JSONObject reply = replyProducts == null ? null : replyProducts.optJSONObject(i);
            PostStoryProducturlDesc full = new PostStoryProducturlDesc();
            full.setPid(pick(reply, "pid", product.getPid()));
            full.setStoryProductUrl(pick(reply, "storyProductUrl", product.getStoryProductUrl()));
            full.setDescription(pick(reply, "description", product.getDescription()));
            // Keys that only the server supplies default to empty strings.
            full.setProductTitle(pick(reply, "productTitle", ""));
            full.setBuyerDiscount(pick(reply, "buyerDiscount", ""));
            full.setRefererDiscount(pick(reply, "refererDiscount", ""));
            full.setOfferCreateEventID(pick(reply, "offerCreateEventID", ""));
            JSONObject prd = full.getJSONObject();
            // A product whose getJSONObject returns null is left out of onlyPrd.
            if (prd != null) {
                onlyPrd.put(prd);
            }
        }

        // The current time in milliseconds goes into the url query parameter, so two posts produce
        // different share URLs.
        String shareURL = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/referby/" + myUserFbID + "?url=" + System.currentTimeMillis();

        Intent intent = new Intent(MainStory.this, PostedHighlight.class);
        intent.putExtra("shareURL", shareURL);
        intent.putExtra("onlyImg", onlyImage);
        intent.putExtra("onlyPrd", onlyPrd.toString());
        intent.putExtra("postedeventid", obj.optString("postedeventid"));
        intent.putExtra("eventid", obj.optString("eventid"));
        intent.putExtra("story", story);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        startActivity(intent);
    }

    private String pick(JSONObject reply, String key, String fallback) {
        // optString(key, null) gives null for a missing key. An explicit JSON null may come back
        // as the text "null", so that is mapped to the fallback too; {"productTitle": null} with
        // fallback "" gives "".
        String value = reply == null ? null : reply.optString(key, null);
        if (value == null || value.equals("null")) {
            value = fallback;
        }
        // The fallback itself can be null, for example a product field never set, so this last
        // check keeps the result from ever being null.
        return value == null ? "" : value;
    }
}
