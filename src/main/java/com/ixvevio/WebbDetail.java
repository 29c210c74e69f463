/*
 * onCreate reads the url extra and configures the WebView. It then either loads the page with the
 * progress bar showing or shows a no-connection dialog. The inner Browser client shares progress,
 * webView and url with the activity: it hides the bar when any page finishes. On a load error it
 * blanks the view and offers a Reload that loads the url field again. onBackPressed consults the
 * same WebView's history.
 */
package com.ixvevio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * In-app web page for the server's own pages (wallet, privacy policy, about us, announcement
 * links), opened with the "url" extra. The session cookie reaches the WebView through the cookie
 * store that AppController installs, which mirrors it into the WebView's CookieManager.
 */
public class WebbDetail extends AppCompatActivity {
	String TAG = getClass().getSimpleName();
	ProgressBar progress;
	public String url;
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb_detail);
		Log.d(TAG, "onCreate");
		progress = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.mywebView);

		// Without a url there is nothing to show, so the activity closes, and the return keeps the
		// WebView from being set up.
		url = getIntent().getStringExtra("url");
		Log.d(TAG, "load url------ " + url);
		if (url == null) {
			finish();
			return;
		}

		// With a WebViewClient set, tapped links load inside this WebView instead of being handed
		// to another app.
		webView.setWebViewClient(new Browser());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Together these lay the page out at its own viewport width and zoom out so it fits the
		// screen width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		CookieManager.getInstance().setAcceptCookie(true);

		// Without connectivity nothing is loaded, and the WebView stays blank behind the dialog.
		if (CheckNetwork.isInternetAvailable(AppController.getContext())) {
			progress.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			progress.setVisibility(View.GONE);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Ooppss...");
			builder1.setCancelable(true);
			builder1.setMessage("Please check your internet connection and try again");
			builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder1.show();
		}
	}

	private class Browser extends WebViewClient {

		@Override
		public void onReceivedError(WebView view,
				int errorCode, String description, String failingUrl) {
			Log.d(TAG, "error on url " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			progress.setVisibility(View.GONE);
			// Loading about:blank replaces the WebView's error page. Reload then loads the url
			// field, the page the activity opened with, not failingUrl, and every new error opens
			// another dialog.
			webView.loadUrl("about:blank");
			AlertDialog.Builder builder1 = new AlertDialog.Builder(WebbDetail.this);
			builder1.setTitle("Ooppss...");
			builder1.setCancelable(true);
			builder1.setMessage("Something went wrong. Please Reload");
			builder1.setPositiveButton("Reload",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progress.setVisibility(View.VISIBLE);
							webView.loadUrl(url);
						}
					});
			builder1.show();
		}

		@Override
		public void onPageFinished(WebView view, String url1) {
			Log.d(TAG, "onPageFinished " + url1);
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and leaves the activity only once no history is
		// left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
