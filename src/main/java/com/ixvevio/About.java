/*
 * Shows an about screen. onCreate installs a custom action bar view and displays the version
 * string passed in the launching intent. aboutClick routes each tapped view by its id to a
 * destination. Site pages open in WebbDetail, with a URL built from the ixvevio_domain string
 * resource passed in the "url" extra. Social buttons try the matching app first and fall back to a
 * browser intent when it is absent, and the restaurantreg entry starts EnterSixDigitsPin and
 * closes this screen.
 */
package com.ixvevio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class About extends AppCompatActivity {
    Button about,facebook,twitter,instagram;
    /**
     * Reassigned on each privacy, Facebook or about click, so it only carries the last URL built.
     */
    String url;
    android.support.v7.app.ActionBar mActionBar;
    TextView versionNumber,tNc;
    RelativeLayout registerLayout;
    LinearLayout aboutLL;
    String TAG=About.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // All of the action bar setup sits in one try, so a null action bar or a custom view whose
        // parent is not a Toolbar only prints a stack trace and the views below are still bound.
        try{
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            // After setCustomView the inflated layout's parent is the support Toolbar. Zeroing its
            // absolute content insets lets the custom view start at the edge with no default gap.
            Toolbar parent =(Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        versionNumber = (TextView) findViewById(R.id.versionNumber);
        tNc = (TextView) findViewById(R.id.tNc);
        aboutLL=(LinearLayout)findViewById(R.id.about);

        facebook=(Button)findViewById(R.id.facebook);
        twitter=(Button)findViewById(R.id.twitter);
        instagram=(Button)findViewById(R.id.instagram);

        // The "version" extra is logged and shown as-is in versionNumber.
        Intent i = getIntent();
        String version = i.getStringExtra("version");

        Log.d(TAG, version);
        versionNumber.setText(version);
    }

    /**
     * Single click handler for the screen's clickable items, branching on the view id; ids not
     * listed in the switch do nothing.
     */
    public void aboutClick(View v){
        switch (v.getId()) {
            case R.id.tNc:

                url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/privacy-policy.html";
                Intent i = new Intent(About.this,WebbDetail.class);
                i.putExtra("url", url);
                startActivity(i);
                break;
            case R.id.facebook:
                Log.d(TAG, "facebook");
                url = "https://www.facebook.com/examplebrand";
                try {
                    // getPackageInfo throws NameNotFoundException when the Facebook app is not
                    // installed, which sends control to the catch and the plain web URL.
                    int versionCode = (int)this.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) {
                        Log.d(TAG, "if, version: " + versionCode);
                        Uri urifacebook = Uri.parse("fb://facewebmodal/f?href=" + url);
                        startActivity(new Intent(Intent.ACTION_VIEW, urifacebook));
                    } else {
                        Log.d(TAG, "else, version: " + versionCode);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "catch");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                break;
            case R.id.twitter:
                Log.d(TAG, "twitter");
                try{
                    Intent twitterAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+"examplebrand"));
                    startActivity(twitterAppIntent);
                }catch (Exception e){
                    // Twitter app could not be opened, fall back to the browser
                    Intent twitterAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/"+"examplebrand"));
                    startActivity(twitterAppIntent);
                }
                break;
            case R.id.instagram:
                Log.d(TAG, "instagram");
                String userName="examplebrand";
                Uri uri = Uri.parse("http://instagram.com/_u/" + userName);

                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Pinning the package makes the intent resolve only to the Instagram app. Without
                // that app, startActivity throws ActivityNotFoundException and the catch opens the
                // profile URL in any http handler.
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + userName)));
                }
                break;
            case R.id.howitworks:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=EXAMPLEVID0")));

                break;
            // This case and the aboutus case build the same about-us URL and open it the same way.
            case R.id.about:
                    Log.d(TAG,"aboutLL");
                url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/aboutus.html";
                Intent aboutUSIntent = new Intent(About.this,WebbDetail.class);
                aboutUSIntent.putExtra("url", url);
                startActivity(aboutUSIntent);
                break;
            case R.id.aboutus:
                Log.d(TAG,"aboutbtn");
                url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/aboutus.html";
                Intent aboutUSIntent1 = new Intent(About.this,WebbDetail.class);
                aboutUSIntent1.putExtra("url", url);
                startActivity(aboutUSIntent1);
                break;
            case R.id.advantage:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=EXAMPLEVID0")));
                break;
            case R.id.restaurantreg:
                Intent intent = new Intent(About.this, EnterSixDigitsPin.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so going back from the PIN
                // screen does not return here.
                finish();
                break;
        }
    }
}
