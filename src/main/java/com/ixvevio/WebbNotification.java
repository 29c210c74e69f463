/*
 * Displays a product page in a WebView and lets the user post that product to the app's backend
 * through a chain of Volley requests. A confirmed post runs executePostUrl, then checkoffer, then
 * postOfferurl, then buyRedirect; each step starts the next only from its success response, and
 * the last one opens the returned URL in an external viewer. The "detailview" entry skips the
 * first request and starts at checkoffer with the product id taken from the intent. The fields
 * url, from, productId, intentProductId and buyerDiscount carry state between these asynchronous
 * steps and across recreation.
 */
package com.ixvevio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.login.LoginManager;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity behind the postmyproduct layout. Its request callbacks read and write the instance
 * fields below, so they assume this same instance is still alive when each response arrives.
 */
public class WebbNotification extends AppCompatActivity {
	Context context;  
	ProgressBar progress;
	/**
	 * Evaluated once per instance, so every log line uses this class's simple name.
	 */
	String TAG = getClass().getSimpleName();
	public String productId;
	/**
	 * Holds the product id that came from the intent or the saved state. When it is null,
	 * executePostUrl replaces productId with the id the server returns; otherwise that returned id
	 * is ignored.
	 */
	String intentProductId;
	public String from;
	public String url;
	Button back;
	ImageView logo;
	Button postproductactionbar;
	TextView ppTV;
	public static boolean myFlag = false;
	Button postProduct;
	public SwipeRefreshLayout swipeContainer;
	public WebView webView;
	/**
	 * Filled from the checkoffer response and shown in postOfferurl's dialog. postOfferurl is only
	 * called from checkoffer after this has been set.
	 */
	String buyerDiscount;
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postmyproduct);
		postProduct = (Button) findViewById(R.id.postproduct_btn);
		Log.d(TAG, "onCreate");
		postProduct.setVisibility(View.VISIBLE);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		ActionBar mActionBar = getSupportActionBar();
		// back, logo, postproductactionbar and ppTV are assigned only in this block, from the
		// custom action bar layout. The code after it dereferences all four.
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);

			mActionBar.setDisplayShowTitleEnabled(false);

			// Inflating the Custom View using LayoutInflater
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_postproductactionbar, null);
			mActionBar.setCustomView(mCustomView);
			// Using Toolbar as we cannot directly change the margin of Custom ActionBar
			// But we can easily change the Toolbar margins
			Toolbar parent = (Toolbar) mCustomView.getParent();
			parent.setContentInsetsAbsolute(0, 0);

			back = (Button) mCustomView.findViewById(R.id.back);
			logo = (ImageView) mCustomView.findViewById(R.id.logo);
			postproductactionbar = (Button) mCustomView.findViewById(R.id.post);
			ppTV = (TextView) mCustomView.findViewById(R.id.ppTV);
			// This is the view with id R.id.post, the id that Post(View) checks for. It starts
			// hidden.
			postproductactionbar.setVisibility(View.GONE);
		}
		// The back button and the logo do the same thing: they close the activity without touching
		// the WebView history.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The intent extras are read only on first creation. After recreation url, from and
		// productId are restored from savedInstanceState.
		if (savedInstanceState == null) {			
			Bundle extras = getIntent().getExtras();
			// The "postProduct" extra is the page URL to load. intentProductId keeps a copy so
			// that a later server-assigned id does not overwrite the one the caller supplied.
			if (extras != null) {
				url = extras.getString("postProduct");
				Log.d(TAG, url);
				from = extras.getString("from");
				productId = extras.getString("productId");
				intentProductId = productId;
			}
			Log.d(TAG, "after if");
		} else {
			url = savedInstanceState.getString("postProduct");
			from = savedInstanceState.getString("from");
			productId = savedInstanceState.getString("productId");
			intentProductId = savedInstanceState.getString("intentProductId");
		}
		// For the detailview entry, the bottom button stays visible and the action bar post button
		// and its label are hidden.
		if (from != null && from.equals("detailview")) {
			postProduct.setVisibility(View.VISIBLE);
			postproductactionbar.setVisibility(View.GONE);
			ppTV.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.mywebView);
		// Browser replaces failed loads with a blank page and a reload/logout dialog.
		webView.setWebViewClient(new Browser());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// setMixedContentMode exists only from API 21, so the call is gated on the SDK level.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(0);
		}
		webView.setWebChromeClient(new WebChromeClient());
		// Below API 19 the database path is set by hand, under the app's own data directory.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			webView.getSettings().setDatabasePath(
					"/data/data/" + webView.getContext().getPackageName()
							+ "/databases/");
		}
		 webView.getSettings().setLoadsImagesAutomatically(true);
		 webView.getSettings().setAppCacheEnabled(true);
		 webView.getSettings().setAllowFileAccess(false);
		 webView.getSettings().setLoadWithOverviewMode(true);
		 webView.getSettings().setUseWideViewPort(true);
		 webView.getSettings().setSupportZoom(true);
		 webView.getSettings().setBuiltInZoomControls(true);
		 webView.getSettings().setDisplayZoomControls(false);
		 webView.getSettings().setLoadsImagesAutomatically(true);
		 webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		 webView.setScrollbarFadingEnabled(false);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Log.d(TAG, webView.getSettings().getUserAgentString() );
		 CookieManager webkitManager=CookieManager.getInstance();
		 webkitManager.setAcceptCookie(true);
		Log.d(TAG, "load url------ " + url );
		// The page is loaded only when a connection is detected. Otherwise only the dialog appears
		// and the WebView stays empty, so webView.getUrl() later returns null.
		if(CheckNetwork.isInternetAvailable(AppController.getContext())){
		webView.loadUrl(url);
		}else{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Ooppss...");
			builder1.setCancelable(true);
			builder1.setMessage("Please check your internet connection");
			// This call replaces the message set on the line above, so only this text is shown.
			builder1.setMessage("Please check your internet connection and try again");
			builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder1.show();
		}
		// The bottom button has two flows. Detailview confirms and goes straight to checkoffer
		// with the known productId. Every other entry posts the URL currently shown in the WebView
		// first.
		postProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (from!= null &&  from.equals("detailview")) {		
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WebbNotification.this);					
					alertDialogBuilder.setMessage(Html.fromHtml("Post product on IxveVio timeline to get cashback.<br>(Cashback will be reflected in IxveVio wallet in 2-3 days.)"));					
					alertDialogBuilder.setCancelable(true).setPositiveButton("Continue",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {								
									Log.d(TAG, "Product Id"+productId);
									// Nothing is posted here; productId comes from the intent or
									// the saved state. Example: productId "42" gives domain +
									// "/api/v1/createOffer?ProductId=42".
									String CurrentURL = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/createOffer?ProductId="+productId;
									Log.d(TAG, "Current URL "+CurrentURL);
									checkoffer(CurrentURL);
									dialog.dismiss();
								}
							}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									if (progress != null) {
										progress.setVisibility(View.GONE);
									}
									// Cancel in the detailview flow opens the original page URL in
									// whatever app handles ACTION_VIEW.
									Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse(url));
									startActivity(viewIntent);
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else{
					// The spinner is shown before the dialog appears. It is hidden by Cancel, by
					// the null-URL check, by checkoffer's response or by executePostUrl's error
					// listener.
					if (progress != null) {
						progress.setVisibility(View.VISIBLE);
					}
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WebbNotification.this);					
					alertDialogBuilder.setMessage(Html.fromHtml("Post product on IxveVio timeline to get cashback.<br>(Cashback will be reflected in IxveVio wallet in 2-3 days.)"));					
					alertDialogBuilder.setCancelable(true).setPositiveButton("Continue",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {								
									Log.d(TAG, "Product Id"+productId);
									// This local url shadows the field. The field keeps the page
									// URL that Reload and the detailview Cancel use.
									String url = AppController.getContext().getString(R.string.ixvevio_domain)+"/api/v1/postproduct";
									String CurrentURL = webView.getUrl();
									// getUrl() is null when no page has loaded, for example after
									// the offline branch in onCreate. The flow stops here with a
									// toast.
									if (CurrentURL == null) {
										if (progress != null) {
											progress.setVisibility(View.GONE);
										}
										Toast.makeText(WebbNotification.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										return;
									}
									Log.d(TAG, "Current URL "+CurrentURL);
									try {
										// URLEncoder escapes the page URL so it fits in one query
										// value. Example: "a/b?c=1" becomes "a%2Fb%3Fc%3D1",
										// giving "?product_url=a%2Fb%3Fc%3D1".
										url=url+"?product_url="+URLEncoder.encode(CurrentURL,"UTF-8");
										Log.d(TAG, "url: "+url);
										executePostUrl(url);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}									
									dialog.dismiss();
								}
							}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
									if (progress != null) {
										progress.setVisibility(View.GONE);
									}
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				
			}
		});
		
	}
	/**
	 * Click handler for the action bar post button (id R.id.post). It starts the same request
	 * chain as the non-detailview Continue, but without a confirmation dialog. Clicks from any
	 * other view are ignored.
	 */
	public void Post(View v) {
		if (v.getId() == R.id.post) {
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			String url = AppController.getContext().getString(R.string.ixvevio_domain)+"/api/v1/postproduct";
			String CurrentURL = webView.getUrl();
			Log.d(TAG, "Current URL "+CurrentURL);
			try {
				url=url+"?product_url="+URLEncoder.encode(CurrentURL,"UTF-8");
				Log.d(TAG, "url: "+url);
				executePostUrl(url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
		}

	}
	/**
	 * Handles load errors. The failed page is swapped for about:blank, and the user can reload the
	 * original URL or log out.
	 */
	private class Browser extends WebViewClient {

		@Override
		public void onReceivedError(WebView view,
				int errorCode, String description, String failingUrl) {
			Log.d(TAG, "error on url "+failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			webView.loadUrl("about:blank");
			AlertDialog.Builder builder1 = new AlertDialog.Builder(WebbNotification.this);
			builder1.setTitle("Ooppss...");
			builder1.setCancelable(true);
			builder1.setMessage("Something went wrong. Please Reload");
			builder1.setPositiveButton("Reload",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Reload uses the field url, the page this activity was opened with,
							// not failingUrl.
							webView.loadUrl(url);
						}
					});
			builder1.setNegativeButton("Logout",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The "logout" flag in the "Logoutflag" preferences is written with
							// commit, which writes synchronously. The code then signs out of the
							// Facebook SDK, starts MainActivity and finishes this activity.
							SharedPreferences pref = AppController.getContext().getSharedPreferences("Logoutflag", 0); 
							SharedPreferences.Editor edit = pref.edit();
							edit.putBoolean("logout", true);
							edit.commit();
					          LoginManager.getInstance().logOut();
					          Intent intent = new Intent(WebbNotification.this,MainActivity.class);
					          startActivity(intent);
					          finish();
						}
					});
			builder1.show();

		}

		@Override
		public void onPageFinished(WebView view, String url1) {
			Log.d(TAG, "webbNotification");
		}

	}

	/**
	 * Sends a POST whose only payload is the product_url query parameter. The response must be a
	 * JSON array whose first element has an "id". Example: [{"id":"42"}] with no intentProductId
	 * sets productId to "42" and calls createOffer?ProductId=42. An empty array produces a toast.
	 * Any parse or getString failure lands in the catch and shows a generic toast.
	 */
	private void executePostUrl(String PostProductUrl) {		
		IxveVioRequest jsonObjReq = new IxveVioRequest(Method.POST,
				PostProductUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String server_response) {
						try {
							Log.d(TAG, "ProductPost :ProductID: "+server_response);							
							JSONArray jsonArray = new JSONArray(server_response);
							String pid = "";
							if(jsonArray.length() >0){
								pid = jsonArray.getJSONObject(0).getString("id");
								Log.d(TAG, "[PostProduct]"+jsonArray.getJSONObject(0).getString("id"));
								Log.d(TAG, " pid: "+pid);
								// When the product id came from the intent, it wins over the id
								// the server just returned.
								if(intentProductId == null){
									productId = pid;
								}
								String CurrentURL = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/createOffer?ProductId="+productId;
								Log.d(TAG, "Current URL "+CurrentURL);
								checkoffer(CurrentURL);
								}else{
									Toast.makeText(WebbNotification.this, "Post Failed!! Try another product", Toast.LENGTH_SHORT).show();
								}
						} catch (Exception e) {
							Toast.makeText(WebbNotification.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						Log.d(TAG, server_response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure here logs and hides the spinner; no toast is shown.
						VolleyLog.d(TAG, "[restOwners] Error: " + error.getMessage());
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				}) {

			// Every request in this file overrides the body content type to JSON in the same way.
			@Override
			public String getBodyContentType() {				
				return "application/json; charset=utf-8";
			}
			
		};
		// Adding request to request queue
			
		AppController.getInstance().addToRequestQueue(jsonObjReq);			
			
		}
	/**
	 * Runs the postOffer step. The response must be an object with "status" and "eventid". The
	 * eventid is read before status is checked, so a reply without it goes to the catch even when
	 * status is "success". On success the spinner is hidden and a dialog shows buyerDiscount.
	 * Example: "5" is shown as "getting 5% Cashback".
	 */
	private void postOfferurl(String PostProductUrl) {		
		IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET,
				PostProductUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String server_response) {
						try {
							Log.d(TAG, "ProductPost :ProductID: "+server_response);
							JSONObject o = new JSONObject(server_response);
							String status = o.getString("status");
							final String eventId = o.getString("eventid");
							if(status.equals("success")){
								if (progress != null) {
									progress.setVisibility(View.GONE);
								}
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WebbNotification.this);					
								alertDialogBuilder.setMessage(Html.fromHtml("Based on your Friendship Quotient you are getting "+buyerDiscount+"% Cashback"));					
								alertDialogBuilder.setCancelable(true).setPositiveButton("Continue",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									String buyRedirectUrl="";
										// org.json's getString turns a JSON null into the text
										// "null", so that text counts as missing too. For an empty
										// or missing id, buyRedirect receives an empty string
										// instead of a redirect URL.
										if(!(eventId == null || eventId.equals("") || eventId.equals("null"))){
											buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/BuyClickRedirectUrl?ProductId="+productId+"&eventId="+eventId;
											}
										buyRedirect(buyRedirectUrl);
									dialog.dismiss();
								}
							});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();							
							
								}else{
									Toast.makeText(WebbNotification.this, "Post Failed!! Try another product", Toast.LENGTH_SHORT).show();
								}
						} catch (Exception e) {
							Log.d(TAG, " json exception: ");
							Toast.makeText(WebbNotification.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						Log.d(TAG, server_response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WebbNotification.this, "Oops !! Something went wrong ErrorResp !!", Toast.LENGTH_SHORT).show();
						VolleyLog.d(TAG, "[restOwners] Error: " + error.getMessage());
					}
				}) {

			@Override
			public String getBodyContentType() {				
				return "application/json; charset=utf-8";
			}
			
		};
		// Adding request to request queue
			
		AppController.getInstance().addToRequestQueue(jsonObjReq);			
			
		}
	/**
	 * Runs the createOffer step. The spinner is hidden as soon as any response arrives. "jsondata"
	 * is parsed as a second JSON document, so it may be an embedded string or a nested object,
	 * because getString returns a nested object's JSON text. buyerDiscount is stored before status
	 * is checked. Example: {"status":"success","jsondata":"{\"buyerDiscount\":\"5\"}"} sets
	 * buyerDiscount to "5" and calls postOffer.
	 */
	private void checkoffer(String url) {		
		IxveVioRequest jsonObjReqoffer = new IxveVioRequest(Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String server_response) {
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
						try {
							Log.d(TAG, "ProductPost :ProductID: "+server_response);							
							JSONObject o = new JSONObject(server_response);
							String pDiscount = o.getString("jsondata");
							JSONObject pdObj = new JSONObject(pDiscount);
							buyerDiscount = pdObj.getString("buyerDiscount");
							String status = o.getString("status");
							if(status.equals("success")){
								// IsPromoter is fixed to false here, and microBlog is sent with a
								// single space as its value.
								String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/postOffer?ProductId="+productId+"&IsPromoter=false&microBlog= ";
							Log.d(TAG, "Current URL "+url);
							postOfferurl(url);
								}else{
									Toast.makeText(WebbNotification.this, "Post Failed!! Try another product", Toast.LENGTH_SHORT).show();
								}
						} catch (Exception e) {
							Log.d(TAG, " json exception: ");
							Toast.makeText(WebbNotification.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						Log.d(TAG, server_response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WebbNotification.this, "Oops !! Something went wrong ErrorResp !!", Toast.LENGTH_SHORT).show();
						VolleyLog.d(TAG, "[restOwners] Error: " + error.getMessage());
					}
				}) {

			@Override
			public String getBodyContentType() {				
				return "application/json; charset=utf-8";
			}
			
		};
		// Adding request to request queue
			
		AppController.getInstance().addToRequestQueue(jsonObjReqoffer);			
			
		}
	/**
	 * Asks the server where the buy click should go. On "success" it reads "newurl" and opens it
	 * with ACTION_VIEW. Any other status produces the post-failed toast, and a malformed reply
	 * produces the generic one.
	 */
	private void buyRedirect(String buyRedirectUrl) {		
		IxveVioRequest jsonObjRequest = new IxveVioRequest(Method.GET,
				buyRedirectUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String server_response) {
						try {
							Log.d(TAG, "ProductPost :ProductID: "+server_response);							
							JSONObject o = new JSONObject(server_response);
							String status = o.getString("status");							
							if(status.equals("success")){
								String redirectTo = o.getString("newurl");
								Log.d(TAG, "redirectTo "+redirectTo);
								Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse(redirectTo));
								startActivity(viewIntent);							
								}else{
									Toast.makeText(WebbNotification.this, "Post Failed!! Try another product", Toast.LENGTH_SHORT).show();
								}
						} catch (Exception e) {
							Log.d(TAG, " json exception: ");
							Toast.makeText(WebbNotification.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						Log.d(TAG, server_response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WebbNotification.this, "Oops !! Something went wrong ErrorResp !!", Toast.LENGTH_SHORT).show();
						VolleyLog.d(TAG, "[restOwners] Error: " + error.getMessage());
					}
				}) {

			@Override
			public String getBodyContentType() {				
				return "application/json; charset=utf-8";
			}
			
		};
		// Adding request to request queue
			
		AppController.getInstance().addToRequestQueue(jsonObjRequest);			
			
		}
	/**
	 * Back steps through the WebView's history first. It leaves the activity only when there is no
	 * earlier page.
	 */
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
        super.onBackPressed();
		}
	}
	/**
	 * Saves the four values that onCreate reads back under the same keys. buyerDiscount is not
	 * saved and is filled again by the next checkoffer response.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("postProduct", url);
		outState.putString("from", from);
		outState.putString("productId", productId);
		outState.putString("intentProductId", intentProductId);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Only logs the lifecycle step.
		Log.d(TAG, "onStart");
	}
	
}
