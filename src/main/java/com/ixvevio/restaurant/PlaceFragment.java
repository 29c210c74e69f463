/*
 * Lets the user pick a place through an autocomplete widget, write about their experience there,
 * and post it with a cropped photo. Picking a place fills the restaurant name, address and
 * coordinates, and only after that does a tap on the top layout send a POST request whose headers
 * carry the text and place. A reply whose status contains success fills the static restSuc with
 * bucket, credentials and ids, and UploadImage then sends the image file to S3 through
 * TransferUtility while showing progress. When the transfer completes, the object is made
 * public-read in the background and the activity finishes.
 */
package com.ixvevio.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.fragments.CheckinAction;
import com.ixvevio.request.IxveVioRequest;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An activity despite its name; it is its own PlaceSelectionListener, so onPlaceSelected and
 * onError receive the autocomplete results.
 */
public class PlaceFragment extends FragmentActivity implements PlaceSelectionListener {

	/**
	 * Set true only in onPlaceSelected; until then a tap on the top layout does nothing, which
	 * keeps the header values non-null when the request is sent.
	 */
	Boolean placeDetectedFlag = false;

	/**
	 * Image path taken from the mCurrentPhotoPath intent extra; when it is null, the image comes
	 * from RestNotFound or CheckinAction instead.
	 */
	String mCurrentPhotoPath;

	Bitmap croppedImg;

	TextView placeText, nextlateText, restaurantAddress, txtPercentage,
			postyourexperience;

	private ProgressBar progressBar;

	ProgressBar progress;

	ImageView uploaded, arrowImgView;
	RelativeLayout autocompleteFrag, postLayout, toplayout;

	EditText restaurantExperience;

	AmazonS3Client s3Client;

	public int counter;

	String TAG = getClass().getSimpleName();

	/**
	 * Set in onPlaceSelected from the place's LatLng text; latitude and longitute are sent as
	 * string headers.
	 */
	public String latitude, longitute, latlon;

	/**
	 * Counts failed uploads that were offered a retry dialog.
	 */
	private int imageUploadCounter;

	/**
	 * Static, so its state is shared across instances; onCreate resets it, and the server reply
	 * fills it before UploadImage reads the bucket, event id and credentials from it.
	 */
	public static RestaurantSuccess restSuc;

	ProgressDialog progressDialog;

	String myExperienceAsync;

	String fullLocationAsync;

	String restNameAsync;

	String awsreturn;
	byte[] bytee;

	Boolean status;

	/**
	 * Byte length of the image file, set in UploadImage; it keeps its previous value (zero at
	 * first) if the file is missing.
	 */
	long totalSize;

	/**
	 * Handle of the current transfer; the listener reads its byte counts to compute progress.
	 */
	TransferObserver observer;

	TransferListener transferListener;
	TransferUtility transferUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LocationFragment", "onCreate");

		setContentView(R.layout.placefragment);

		arrowImgView = (ImageView) findViewById(R.id.arrowImageVw);

		Log.d(TAG,
				"path from intent: "
						+ getIntent().getStringExtra("mCurrentPhotoPath"));
		Log.d(TAG, "croppedImg: " + RestNotFound.croppedImg);

		mCurrentPhotoPath = getIntent().getStringExtra("mCurrentPhotoPath");

		// Image source order: the intent path first, then RestNotFound's file when its bitmap is
		// set, else CheckinAction's file. UploadImage repeats this order three times and must stay
		// in step with it so the uploaded file is the one previewed.
		if (mCurrentPhotoPath != null)
			croppedImg = BitmapFactory.decodeFile(mCurrentPhotoPath);
		else if (RestNotFound.croppedImg != null) {
			Log.d(TAG, "Insode Restnot found");
			croppedImg = BitmapFactory.decodeFile(RestNotFound.croppedImgfile
					.getPath());
		} else {
			Log.d(TAG, "Insode else not found");
			croppedImg = BitmapFactory
					.decodeFile(CheckinAction.croppedImgfile.getPath());
		}
		Log.d(TAG, "croppedImg " + croppedImg);

		autocompleteFrag = (RelativeLayout) findViewById(R.id.autoCompleteFrag);
		postLayout = (RelativeLayout) findViewById(R.id.postButtonLayout);
		toplayout = (RelativeLayout) findViewById(R.id.toplayout);
		uploaded = (ImageView) findViewById(R.id.loadedImg);
		restaurantExperience = (EditText) findViewById(R.id.microblog);
		restaurantAddress = (TextView) findViewById(R.id.restAddress);
		placeText = (TextView) findViewById(R.id.placeText);

		txtPercentage = (TextView) findViewById(R.id.txtPercentage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar3);
		progress = (ProgressBar) findViewById(R.id.progress);

		progress.setVisibility(View.GONE);

		arrowImgView.setVisibility(View.INVISIBLE);

		// A fresh status of failed, so a reply left in the static object by an earlier instance is
		// not taken as success.
		restSuc = new RestaurantSuccess();
		restSuc.setStatus("failed");

		nextlateText = (TextView) findViewById(R.id.nextPost);

		PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager()
				.findFragmentById(R.id.autocomplete_fragment);

		autocompleteFragment.setOnPlaceSelectedListener(this);
		uploaded.setImageBitmap(croppedImg);

		toplayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (placeDetectedFlag) {

					myExperienceAsync = restaurantExperience.getText()
							.toString();

					Log.d(TAG, "restName: " + restNameAsync + "\nlocation: "
							+ fullLocationAsync + "\nexperience: "
							+ myExperienceAsync + "\n");

					// Text that is only whitespace counts as missing, so no request is sent.
					if (myExperienceAsync == null || myExperienceAsync.trim().isEmpty())
						Toast.makeText(PlaceFragment.this, "Details Missing",
								Toast.LENGTH_SHORT).show();
					else {

						String url = AppController.getInstance().getString(
								R.string.ixvevio_domain)
								+ "/api/v1/restaurantimageupload/microblogcreateofferonly";

						// Stays disabled until the request or the final upload fails, so repeated
						// taps cannot send duplicate posts.
						toplayout.setEnabled(false);
						UploadImageFile(url);

					}
				} else {
					Log.d("LocationFragment", "before placeDetected");
				}
			}
		});

	}

	@Override
	public void onPlaceSelected(Place place) {

		autocompleteFrag.setVisibility(View.GONE);

		arrowImgView.setVisibility(View.VISIBLE);

		Log.d(TAG, "place name: " + place.getName());
		Log.d(TAG, "place address: " + place.getAddress());

		restNameAsync = place.getName().toString();
		fullLocationAsync = place.getAddress().toString();

		restaurantAddress.setText("@" + restNameAsync);

		placeText.setText("Post Experience");
		placeDetectedFlag = true;
		restaurantExperience.setVisibility(View.VISIBLE);
		restaurantAddress.setVisibility(View.VISIBLE);

		// LatLng.toString() has the form "lat/lng: (lat,lng)"
		latlon = place.getLatLng().toString();
		// For "lat/lng: (1.28,103.85)" the text between "(" and "," gives latitude "1.28", and the
		// text between "," and ")" gives longitude "103.85".
		latitude = latlon.substring(latlon.indexOf("(") + 1,
				latlon.indexOf(","));
		longitute = latlon.substring(latlon.indexOf(",") + 1,
				latlon.indexOf(")"));

		Log.d(TAG, "lati/long: " + latlon);
		Log.d(TAG, "lat: " + latitude);
		Log.d(TAG, "long: " + longitute);

	}

	@Override
	public void onError(com.google.android.gms.common.api.Status status) {
		Log.d("LocationFragment", "error status: " + status);

	}

	/**
	 * Sends the post as a POST whose data rides entirely in headers; a success reply leads on to
	 * UploadImage, while any other status or a network error re-enables the tap target and shows a
	 * toast.
	 */
	private void UploadImageFile(final String url) {

		IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST, url,
				new Response.Listener<String>() {

					@SuppressWarnings("static-access")
					@Override
					public void onResponse(String response1) {

						try {

							JSONObject res = new JSONObject(response1);
							Log.d(TAG, "return status: " + res.optString("status"));

							// getString throws if status is absent; the catch below then
							// re-enables the tap target but shows no toast and leaves any dialog
							// open.
							restSuc.setStatus(res.getString("status"));

							// A substring test, so any status text containing success passes.
							if (restSuc.getStatus().contains("success")) {

								// Every field below is read with getString, so a single missing
								// field throws before UploadImage runs.
								status = true;
								restSuc.setAwsbucketname(res
										.getString("awsbucketname"));
								restSuc.setAwscloudfronturl(res
										.getString("awscloudfronturl"));
								restSuc.setAwskey(res.getString("awskey"));
								restSuc.setAwssecret(res.getString("awssecret"));
								restSuc.setEventid(res.getString("eventid"));
								restSuc.setPostedeventid(res
										.getString("postedeventid"));
								restSuc.setSelfieurl(res.getString("selfieurl"));
								restSuc.setMessage(res.getString("message"));

								UploadImage();

							} else {
								Log.d(TAG, "onPostExecute(else)");
								toplayout.setEnabled(true);

								if (progressDialog != null)
									progressDialog.dismiss();
								Toast.makeText(PlaceFragment.this,
										"Oppss!! Something Went Wrong",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							toplayout.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("MainFragment",
								"Error: " + error.getMessage());
						toplayout.setEnabled(true);

						if (progressDialog != null)
							progressDialog.dismiss();
						Toast.makeText(PlaceFragment.this,
								"Oppss!! Something Went Wrong",
								Toast.LENGTH_SHORT).show();

					}
				}) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// a line break can't stand in a header: it goes as "__", as a space does
				headers.put("Mblog",
						myExperienceAsync.replaceAll("\\s", "__"));
				// Unlike Mblog, only plain spaces are replaced here, so "Cafe Rio" becomes
				// "Cafe__Rio", but a tab or line break in a name or address passes unchanged.
				headers.put("Rname",
						restNameAsync.replaceAll(" ", "__"));
				headers.put("Flocation",
						fullLocationAsync.replaceAll(" ", "__"));
				// Both values come from onPlaceSelected, which must have run first.
				headers.put("longitude", longitute);
				headers.put("latitude", latitude);
				headers.put("Connection", "Keep-Alive");
				headers.put("Cache-Control", "no-cache");
				return headers;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Builds an S3 client from the credentials in restSuc and uploads the chosen image under
	 * images/<eventid>.jpg, for example images/42.jpg for event 42. The Retry button calls it
	 * again, which builds a new client and a new transfer utility.
	 */
	void UploadImage() {

		nextlateText.setText("Posting experience...");
		nextlateText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);

		try {

			String existingBucketName = restSuc.getAwsbucketname();
			String keyName = "images/" + restSuc.getEventid() + ".jpg";

			ClientConfiguration clientConf = new ClientConfiguration();
			// Both timeouts are 2 * 60 * 1000 = 120000 ms, two minutes.
			clientConf.setConnectionTimeout(2 * 60 * 1000);
			clientConf.setMaxConnections(500);
			clientConf.setSocketTimeout(2 * 60 * 1000);
			clientConf.setMaxErrorRetry(10);

			BasicAWSCredentials crd = new BasicAWSCredentials(
					restSuc.getAwskey(), restSuc.getAwssecret());

			s3Client = new AmazonS3Client(crd, clientConf);
			transferUtility = new TransferUtility(s3Client,
					getApplicationContext());
			// Cancels transfers already recorded before a new one starts, which matters when Retry
			// runs this method a second time.
			transferUtility.cancelAllWithType(TransferType.ANY);

			AccessControlList acl = new AccessControlList();
			acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);

			s3Client.setEndpoint("s3-ap-southeast-1.amazonaws.com");

			Log.d("checkingImage", "upload path: " + croppedImg);

			try {

				if (mCurrentPhotoPath != null) {
					FileInputStream fis = new FileInputStream(mCurrentPhotoPath);
				} else {
					if (RestNotFound.croppedImg != null) {
						FileInputStream fis = new FileInputStream(
								RestNotFound.croppedImgfile.getPath());
					} else {
						FileInputStream fis = new FileInputStream(
								CheckinAction.croppedImgfile.getPath());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			ObjectMetadata om = new ObjectMetadata();

			// Same source order as in onCreate.
			File imgfile;
			if (mCurrentPhotoPath != null) {

				imgfile = new File(mCurrentPhotoPath);
			} else {
				if (RestNotFound.croppedImg != null)
					imgfile = new File(RestNotFound.croppedImgfile.getPath());
				else
					imgfile = new File(CheckinAction.croppedImgfile.getPath());
			}

			if (imgfile.exists()) {
				totalSize = imgfile.length();
			}
			Log.i(TAG, "size  " + totalSize);

			om.setContentType("image/jpeg");
			om.setContentLength(totalSize);
			// 60 * 60 * 24 * 14 = 1209600 seconds, a cache lifetime of 14 days.
			om.setCacheControl("max-age=" + (60 * 60 * 24 * 14));

			if (mCurrentPhotoPath != null) {
				observer = transferUtility.upload(existingBucketName, keyName,
						new File(mCurrentPhotoPath), om);
			} else {
				if (RestNotFound.croppedImg != null)
					observer = transferUtility.upload(existingBucketName,
							keyName, new File(RestNotFound.croppedImgfile
									.getPath()), om);
				else
					observer = transferUtility.upload(existingBucketName,
							keyName, new File(CheckinAction.croppedImgfile
									.getPath()), om);
			}

			// Attached after the upload has started; state changes drive the on-screen messages,
			// the retry dialog and the final change to the access list.
			transferListener = new TransferListener() {

				@Override
				public void onStateChanged(int id, TransferState state) {

					Log.i(TAG, state.toString());

					awsreturn = state.toString();

					if (state == TransferState.COMPLETED) {

						// setObjectAcl is a blocking network call, so it runs in an AsyncTask;
						// finish() below does not wait for it to end.
						new AccessControlSetTask().execute(new String[] {
								existingBucketName, keyName });
						txtPercentage.setText("100%");
						progressBar.setProgress(100);
						nextlateText.setText("Experience shared Successfully...\n");
						nextlateText.setVisibility(View.VISIBLE);
						nextlateText.setTextSize(15);
						finish();

					} else if (state == TransferState.WAITING_FOR_NETWORK) {

						nextlateText.setText("Waiting for network...");
						nextlateText.setVisibility(View.VISIBLE);

					}

					else if (state == TransferState.FAILED) {

						// Offer a single retry before reporting the failure
						if (imageUploadCounter == 0) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									PlaceFragment.this);
							builder.setTitle("Ooppss...");
							builder.setCancelable(true);
							builder.setMessage("Please check your internet connection and try again");

							builder.setPositiveButton("Retry",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Runs the whole upload again with the same
											// credentials and key from restSuc.
											UploadImage();
										}
									});

							builder.show();
							// Incremented after the dialog is shown and never reset, so the next
							// FAILED state takes the else branch: at most one retry dialog appears
							// per activity.
							imageUploadCounter++;

						} else {
							nextlateText.setText("Upload Failed ...\n");
							toplayout.setEnabled(true);
							nextlateText.setVisibility(View.VISIBLE);
							nextlateText.setTextSize(15);
						}

					}
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent,
						long bytesTotal) {

					// Uses the observer's totals, not the callback arguments; at 50% sent, perc is
					// 50 and is shown as 30 after the cut below.
					int perc = (int) (observer.getBytesTransferred() * 100.0 / observer
							.getBytesTotal());
					// Keep the last 20% for server-side image processing
					if (perc > 0)
						perc = perc - 20;
					Log.i(TAG, "Persentage upload value " + perc);
					Log.i(TAG, "upload state value "
							+ observer.getState().toString());

					txtPercentage.setText(String.valueOf(perc) + "%");
					progressBar.setProgress(perc);

					// Reached only once the whole file is sent, since 100 minus 20 is 80; the
					// COMPLETED state then sets the display to 100%.
					if (perc == 80) {
						Log.i(TAG, "Start Image Processing Spinner");
						nextlateText.setText("(Image Processing ...)\n");
					}
				}

				// Only logs the error; the messages and the retry come from the FAILED branch of
				// onStateChanged.
				@Override
				public void onError(int id, Exception stream) {
					Log.i(TAG, "ERROR OCCURED - TRY AGAIN"
							+ observer.getState().toString());
					stream.printStackTrace();

				}
			};

			observer.setTransferListener(transferListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the bucket as param[0] and the key as param[1], as passed from the COMPLETED branch;
	 * it returns 0 when the access list is set and 1 when setObjectAcl throws.
	 */
	private class AccessControlSetTask extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... param) {

			try {
				// Uses the s3Client field, which holds the client built by the most recent
				// UploadImage call.
				s3Client.setObjectAcl(param[0], param[1],
						CannedAccessControlList.PublicRead);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;

		}

	}
}
