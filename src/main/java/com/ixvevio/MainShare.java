/*
 * Shows share options for one event. It reads eventID and restaurantName from the launching intent
 * and builds a single share link from the server domain, the current Unix seconds and the event
 * id, which the Facebook, WhatsApp and Twitter buttons all share. The Facebook share dialog
 * reports back through onActivityResult into the CallbackManager, whose callback only logs the
 * outcome. WhatsApp and Twitter get plain-text ACTION_SEND intents aimed at their app packages.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

public class MainShare extends Activity {
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Built once in onCreate and reused by every share button.
     */
    String share_url;
    String eventId, restaurantName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_main);
        Intent intent=getIntent();
        // getStringExtra returns null when the extra is absent, and that null is then concatenated
        // as the text "null" into the link and message.
        eventId=intent.getStringExtra("eventID");
        restaurantName=intent.getStringExtra("restaurantName");
        Log.d("MainShareACtivity","eventID: "+eventId);

        //Enabling Facebook Optio's
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Must exist before the share callback is registered and before onActivityResult forwards
        // to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("callbackfacebook","success");

            }

            @Override
            public void onCancel() {
                Log.d("callbackfacebook","cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("callbackfacebook","onError");
            }
        });


        // Example: with eventId "42" at Unix time 1700000000, the link is domain +
        // "/public/restaurantReferby?url=1700000000-42".
        share_url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/public/restaurantReferby?"
                +"url="+System.currentTimeMillis()/1000
                +"-"+eventId;


        Log.d("MainShareACtivity","share_URL: "+share_url);

        Button close = (Button) findViewById(R.id.dismiss);
        Button fbshareButton = (Button) findViewById(R.id.fb_share);
        Button twitter_Share = (Button) findViewById(R.id.twitter_share);
        Button whatsapp_share = (Button) findViewById(R.id.whatsapp_share);
        TextView referer_msg = (TextView) findViewById(R.id.referer_tv);
        referer_msg.setText("Share Experience with your Friends.");
        referer_msg.setGravity(Gravity.CENTER_HORIZONTAL);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fbshareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("fbshare", "clicked");
                    // When the dialog cannot show link content, the click does nothing and shows
                    // no toast.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        Log.d("sharedContentFb", "inside try");

                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(share_url))
                                .build();
                        Log.d("fbshare", share_url);
                        shareDialog.show(linkContent);
                    }
                } catch (Exception e) {

                    Toast.makeText(MainShare.this, "Please check your Facebook", Toast.LENGTH_SHORT).show();


                }

            }
        });

        whatsapp_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.putExtra(Intent.EXTRA_TEXT, "Shared Experience " + share_url);
                    waIntent.setType("text/plain");
                    // setPackage limits the send to WhatsApp; if it is not installed,
                    // startActivity throws, and the catch shows a toast.
                    waIntent.setPackage("com.whatsapp");

                    startActivity(waIntent);

                } catch (Exception e) {

                    Toast.makeText(MainShare.this, "Please check your Whatsapp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        twitter_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent twIntent = new Intent(Intent.ACTION_SEND);
                twIntent.putExtra(Intent.EXTRA_TEXT, "@example_handle - Experience #IxveVio @ "+restaurantName+" "+share_url);


                twIntent.setType("text/plain");

                PackageManager packManager = getPackageManager();
                // Lists every activity that can take a plain-text send and picks the first whose
                // package starts with "com.twitter.android". setClassName then targets it
                // directly, so no chooser appears.
                List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(twIntent,  PackageManager.MATCH_DEFAULT_ONLY);

                boolean resolved = false;
                for(ResolveInfo resolveInfo: resolvedInfoList){
                    if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                        twIntent.setClassName(
                                resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.name );
                        resolved = true;
                        break;
                    }
                }
                if(resolved){
                    startActivity(twIntent);
                }else{
                    // Shown when no matching Twitter activity was found, so startActivity is never
                    // called without a target.
                    Toast.makeText(MainShare.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                }


            }
        });
        Log.d("productDetail","End");



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers the share dialog result to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
