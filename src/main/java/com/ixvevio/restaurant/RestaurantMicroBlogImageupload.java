/*
 * Lets a restaurant owner write a new micro-blog post, or edit an existing one, with a title,
 * text, link and optional image, and posts it to the server. onCreate fills the form when the
 * intent carries an existing post, and wires two clicks: the image opens a gallery chooser
 * (request 555) and the button calls UploadImageFile. The picked photo is downsampled, saved again
 * as a JPEG in the public Pictures folder, then passed to the system crop action (request 888),
 * which writes into croppedImgfile. UploadImageFile sends the text as headers and the cropped file
 * as a multipart body through the app's Volley queue; on success it deletes the temp files, opens
 * RestaurantOwnerMicroBlogActivity and finishes. The static File fields carry the image from one
 * step to the next.
 */
package com.ixvevio.restaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantMicroBlogImageupload extends Activity {

	Button newmicroblogAddbtn;
	EditText newSocialtxt, newMicrblogtext;
	ImageView newMicrblogimage;
	/**
	 * selectedImagePath is the file-system path of the gallery pick; upload reads the text fields
	 * again on each click.
	 */
	String socialtxt, microblogtxt, bloglink, selectedImagePath;
	public String bloggerlink;
	Uri imgUri;
	ListView listview;
	List<RestaurantMicroBlog> rociList = null;
	RestaurantMicroBlog restaurantMicroBlog;
	CustomAdapterRestaurantMicroblog<RestaurantMicroBlog> rociAdapter;
	String TAG = RestaurantOwnerMicroBlogActivity.class.getSimpleName();
	Boolean status;
	/**
	 * Set by every createImageFile call, so it holds whichever temp file was made last, which is
	 * compressedImg at the point the crop starts.
	 */
	public static File image;
	/**
	 * The crop output and the only file the upload body reads; it stays null until a crop has been
	 * started.
	 */
	public static File croppedImgfile;
	public static File compressedImg;
	String compressPath, croppedPath;
	String path;
	String mCurrentPhotoPath;
	/**
	 * Non-null only when editing, and then it both picks the update endpoint and adds a blogid
	 * header.
	 */
	public String blogid;
	EditText newbloggerlink, textnewMicrblog, textnewsocial;
	ProgressDialog progressDialog;
	ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restmicroblogadding);
		Log.d("restmicroblog", "onCreate ");
		newmicroblogAddbtn = (Button) findViewById(R.id.newaddMicroBlogbtn);
		newSocialtxt = (EditText) findViewById(R.id.restaurantName);
		newMicrblogtext = (EditText) findViewById(R.id.microblogtxt);
		newMicrblogimage = (ImageView) findViewById(R.id.newMicroblogimg);
		newbloggerlink = (EditText) findViewById(R.id.bloggerlink);
		newmicroblogAddbtn = (Button) findViewById(R.id.uploadMicroBlog);

		// Existing post data passed in when editing
		Intent intent = getIntent();
		String txtsocial = intent.getStringExtra("socialtxt");
		String microblog = intent.getStringExtra("microblogtxt");
		String imageurl = intent.getStringExtra("imageurl");
		bloggerlink = intent.getStringExtra("bloggerlink");
		blogid = intent.getStringExtra("blogid");

		// The form is filled only when all five extras are present; if any one is missing it stays
		// empty and a save behaves as a new post, unless blogid alone was given.
		if ((txtsocial != null) && (microblog != null) && (imageurl != null)
				&& (blogid != null) && (bloggerlink != null)) {

			Log.d("restmicroblog", "txtsocial " + txtsocial);
			Log.d("restmicroblog", "microblog " + microblog);
			Log.d("restmicroblog", "imageurl " + imageurl);
			Log.d("restmicroblog", "blogid " + blogid);
			Log.d("restmicroblog", "bloggerlink " + bloggerlink);
			newSocialtxt.setText(txtsocial);
			newMicrblogtext.setText(microblog);
			newbloggerlink.setText(bloggerlink);

			Glide.with(RestaurantMicroBlogImageupload.this)
			.load(imageurl)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(newMicrblogimage);
		}

		// Capture click on image
		newMicrblogimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("Mytest", "galleryIntent()");
				Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The request code 555 is matched in onActivityResult to start the downsample and
				// crop steps.
				startActivityForResult(Intent.createChooser(galleryIntent,
						"Select Picture"), 555);
			}
		});

		// Upload the post
		newmicroblogAddbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				socialtxt = newSocialtxt.getText().toString();
				microblogtxt = newMicrblogtext.getText().toString();
				bloglink = newbloggerlink.getText().toString();
				// Line breaks become spaces because these strings are later sent as HTTP header
				// values, which cannot hold raw newlines.
				socialtxt = socialtxt.replace("\r\n", " ").replace("\n", " ");
				microblogtxt = microblogtxt.replace("\r\n", " ").replace("\n",
						" ");
				bloglink = bloglink.replace("\r\n", " ").replace("\n", " ");
				Log.d("RestaurantMicroBlog", "socialText " + socialtxt);
				Log.d("RestaurantMicroBlog", "MicroBlogText " + microblogtxt);
				Log.d("RestaurantMicroBlog", "link " + bloglink);

				String url;
				// The choice follows blogid from the intent: for example, an edit with blogid set
				// posts to /api/v1/update/restaurantMicroblogPhone, and a new post goes to
				// /api/v1/restaurantmicroblogphone.
				if (blogid != null) {
					url = AppController.getInstance().getString(
							R.string.ixvevio_domain)
							+ "/api/v1/update/restaurantMicroblogPhone";
				} else {
					url = AppController.getInstance().getString(
							R.string.ixvevio_domain)
							+ "/api/v1/restaurantmicroblogphone";
				}

				UploadImageFile(url, socialtxt, microblogtxt, bloglink);
			}

		});

	}

	// Method to get path
	public String getPath(Uri uri) {
		// Gives null for a null uri. Otherwise it reads the DATA column from the first row of the
		// content resolver result, and if no cursor comes back it falls back to the uri's own
		// path.
		String result = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri,
					projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			} else {
				result = uri.getPath();
			}
		}
		return result;
	}

	// Method to create image file
	private File createImageFile() throws IOException {
		Log.d("Mytest", "createImageFile");
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		// createTempFile appends its own random digits to this prefix, so two calls within the
		// same second still get different files.
		String imageFileName = "JPEG_" + timeStamp;
		Log.d("Mytest", "filename=" + imageFileName);

		// Directory of the saved photo
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		// Updates the shared static image field and mCurrentPhotoPath as a side effect, and
		// callers depend on this.
		image = File
				.createTempFile(imageFileName, ".jpg", storageDir);
		mCurrentPhotoPath = image.getPath();
		Log.d("Mytest", "path: " + mCurrentPhotoPath);
		Log.d("Mytest", "hahahah");
		return image;
	}

	// Crop Image Method
	private void performCrop(Uri imageUri) {
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Reads the bounds of the compressed source only for logging; the crop itself works
			// from imageUri.
			croppedPath = compressPath;
			Log.d("Mytest", "cropped path: " + croppedPath);

			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(croppedPath, bmOptions);
			Log.d("Mytest", "imagePath(insideCrop): " + mCurrentPhotoPath);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			Log.d("Mytest", "cropped width= " + photoW + "\n"
					+ "cropped height= " + photoH);

			Log.d("Mytest", "-----performCrop()-----");
			int PIC_CROP = 888;
			// A new empty temp file is made before the crop starts, so croppedImgfile is non-null
			// from here on, even if the user cancels the crop.
			croppedImgfile = createImageFile();
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(imageUri, "image/*");
			cropIntent.putExtra("crop", "true");
			// Asks for a 10:6 crop box and has the result written into croppedImgfile rather than
			// returned in the intent.
			cropIntent.putExtra("aspectX", 10);
			cropIntent.putExtra("aspectY", 6);
			cropIntent.putExtra("output", Uri.fromFile(croppedImgfile));

			startActivityForResult(cropIntent, PIC_CROP);
		}
		catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// Only resultData is checked, so a result that carries data is handled whatever the
		// resultCode.
		if (requestCode == 555 && resultData != null) {

			Uri selectedImageUri = resultData.getData();
			selectedImagePath = getPath(selectedImageUri);

			compressPath = selectedImagePath;

			Log.d("Mytest", "compressed path: " + compressPath);
			// The sample size is the smaller of the two whole-number ratios. For example,
			// 1600x1200 gives min(1600/400, 1200/400) = min(4, 3) = 3. A photo under 400 pixels on
			// a side gives 0, which BitmapFactory treats as 1, meaning full size.
			int targetW = 400;
			int targetH = 400;

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(compressPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			Log.d("Mytest", "photoWidth:" + photoW + " & " + "photoHeight:"
					+ photoH);

			// Determine how much to scale down the image
			int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

			// Decode the image file into a scaled-down Bitmap
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(compressPath, bmOptions);
			// A path that cannot be decoded, such as a null path from getPath, ends the flow here
			// with no crop.
			if (bitmap == null) {
				return;
			}

			// [1]. Compress image for use
			// Save bitmap to the JPEG file "compressedImg"
			try {
				// Saving the downsampled bitmap as a new JPEG means the crop works on a small
				// local file, not on the original.
				compressedImg = createImageFile();
				FileOutputStream compressedImgOutStream = new FileOutputStream(
						compressedImg);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						compressedImgOutStream);
				compressedImgOutStream.flush();
				compressedImgOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Log.d("Mytest",
					"compressedImg.getPath() path: " + compressedImg.getPath());
			// image was last set by createImageFile for compressedImg, so this Uri points at the
			// downsampled JPEG.
			imgUri = Uri.fromFile(image);
			// [2]. Once the image existed in the App, start crop the image
			performCrop(imgUri);
		}

		// Request 888 is the crop result; only a completed crop loads the temp file's path.
		if (requestCode == 888 && resultCode == RESULT_OK) {
			Log.d("Mytest", "=====Req 888=====");
			Log.d("Mytest", "img path: " + croppedImgfile.getPath());
			// path is kept only for this preview; the upload reads croppedImgfile directly.
			path = croppedImgfile.getPath();

			Glide.with(RestaurantMicroBlogImageupload.this)
			.load(path)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(newMicrblogimage);
		}

	}

	/**
	 * Sends the post. Text fields go as headers and only the cropped image goes in the body; with
	 * no image picked (an edit that keeps its image) croppedImgfile is null and the body empty.
	 */
	public void UploadImageFile(String url, final String textSocial,
			final String textMicrblog, final String bloglink) {
		Log.d("RestaurantMicroBlog", "UploadImageFile()");
		// The dialog is dismissed on the success path, the failure path and the error path alike.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Please Wait!! Uploading Image...");

		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String r) {
				try {
					// The server counts as successful whenever its reply text contains "success"
					// anywhere in it.
					if (r.contains("success")) {
						Log.d("RestaurantMicroBlog", "onPostExecute(if)");
						status = false;
						Toast.makeText(RestaurantMicroBlogImageupload.this,
								"Successful Post", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
						// Both temp files are removed after a successful post, and the null checks
						// cover an edit saved without a new image.
						if (croppedImgfile != null && croppedImgfile.exists()) {
							Log.d("RestaurantMicroBlog",
									"cropped file exist: "
											+ croppedImgfile.exists());
							croppedImgfile.delete();
						}
						if (compressedImg != null && compressedImg.exists()) {
							Log.d("RestaurantMicroBlog",
									"compressed file exist: "
											+ compressedImg.exists());
							compressedImg.delete();
						}
						// Opens the list screen and then closes this one, so going back does not
						// return to the filled-in form.
						loaddata();
						RestaurantMicroBlogImageupload.this.finish();
					} else {
						Log.d("RestaurantMicroBlog", "onPostExecute(else)");
						progressDialog.dismiss();
						Toast.makeText(
								RestaurantMicroBlogImageupload.this,
								"Oppss!! Something Went Wrong",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("RestaurantMicroBlog", "Error: " + error.getMessage());
				progressDialog.dismiss();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Spaces become "__" in these header values; for example, "Lunch deal" is sent as
				// "Lunch__deal". The link is sent unchanged.
				params.put("title", textSocial.replaceAll(" ", "__"));
				params.put("microblog", textMicrblog.replaceAll(" ", "__"));
				if (blogid != null) {
					params.put("blogid", blogid);
				}
				params.put("bloglink", bloglink);
				params.put("Connection", "Keep-Alive");
				params.put("Cache-Control", "no-cache");
				return params;
			}

			@Override
			public String getBodyContentType() {
				// The boundary here must match the one written in getBody, or the server cannot
				// split the parts.
				return "multipart/form-data;boundary=*****";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				String lineEnd = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";

				// file data
				try {
					Log.d("IxveVio",
							"croppedImgPath: "
									+ croppedImgfile.getPath());
					FileInputStream fIn = new FileInputStream(new File(
							croppedImgfile.getPath()));

					// The buffer is sized from the file length cast to int, and the loop reads
					// until the buffer is full or the stream ends.
					byte[] bytee = new byte[(int) (new File(
							croppedImgfile.getPath())).length()];
					int off = 0;
					int n;
					while (off < bytee.length
							&& (n = fIn.read(bytee, off, bytee.length - off)) != -1) {
						off += n;
					}
					// Builds a single part named "file" with its headers, a blank line, the raw
					// JPEG bytes and then the closing boundary.
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
							+ "file" + "\"" + lineEnd);
					dos.writeBytes("Content-Type: image/jpg" + lineEnd);
					dos.writeBytes(lineEnd);
					dos.write(bytee);
					dos.writeBytes(lineEnd);
					dos.writeBytes(twoHyphens + boundary + twoHyphens
							+ lineEnd);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Whatever was written before an exception is still returned, so a failed read
				// gives a partial or empty body rather than a failed request.
				return bos.toByteArray();
			}
		};

		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	public void loaddata() {
		Intent backtoMicroBlog = new Intent(RestaurantMicroBlogImageupload.this,
				RestaurantOwnerMicroBlogActivity.class);
		RestaurantMicroBlogImageupload.this.startActivity(backtoMicroBlog);

	}

}
