/*
 * Runs the entry login screen. On launch it stores a deep-linked event id and, when an earlier
 * install is recorded and no logout flag is set, hands off to MainFragment; otherwise it shows a
 * Facebook login button over a ViewPager. Facebook login results reach the SDK through
 * onActivityResult and the CallbackManager, and the token and profile trackers copy the user's
 * token, name and id into fields. When a profile arrives, FacebookSignupRequest posts these to the
 * server's socialSignUp endpoint, and the response sends the user to OTP or MainFragment while
 * storing ids and flags in SharedPreferences. Many fields are public static, so any class in the
 * process can read or change them.
 */
package com.ixvevio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import bolts.AppLinks;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ixvevio.Front.Adapter;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Login entry activity; most of its state lives in SharedPreferences files and public static
 * fields rather than in the activity instance.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Stopped in onDestroy only when onDestroyFlag is false.
     */
    public static AccessTokenTracker accessTokenTracker;
    /**
     * ifInstall mirrors VerifyInstallation/AlreadyInstalled. onDestroyFlag is set to true when
     * onCreate hands off to another screen, which stops onDestroy from logging out and stops the
     * profile tracker from showing the progress dialog.
     */
    public static Boolean ifInstall, onDestroyFlag;
    /**
     * Read from VerifyUser/UserExists; onStart reads the inbound app link only while this is
     * false.
     */
    Boolean user_check;
    /**
     * Set to true on every onStop and never cleared here.
     */
    public static boolean init;
    /**
     * Set by the signup response when the user must go through OTP; reset before that response is
     * left.
     */
    public Boolean needsPhoneCheck = false;
    /**
     * Set to true just before MainFragment is started after a successful login.
     */
    public static Boolean contactFlag=false;
    private ProgressDialog pDialog;
    private static String TAG = MainActivity.class.getSimpleName();
    private String urlJsonObj = "http://api.androidhive.info/volley/person_object.json";
    private String jsonResponse;
    /**
     * user_accessToken is filled by the token tracker; the profile tracker does nothing while it
     * is null, and it is sent as the "password" form field.
     */
    public String user_accessToken, username;
    /**
     * Facebook profile id; it is also written to the usersID preferences and sent as the "email"
     * parameter.
     */
    public static String user_id;
    public static String jSessionID;
    /**
     * Raw "restaurantvendor" string from the signup response, also stored in
     * userssID/restaurantVendor.
     */
    public static String isRestaurantVendor;
    public Context context;
    public static ProfileTracker profileTracker;
    public static String rememberme;
    public static Boolean firstTime;

    //Referer Facebook
    public static Boolean fb_referer=false;
    /**
     * Holds the Facebook user id, not an email address; it is written by the login callback and by
     * both trackers.
     */
    public static String fb_email;
    public Intent  intent;
    public static Boolean  whatsapp_referer=false;
    /**
     * refererID comes from whatsappReferer/RefererId, and is "123456" when nothing is stored.
     */
    public String action, refererID;
    WifiManager wifiManager;
    public String number, id;


    //initializing Facebook elements
    public CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("MainActivity", "IntentHere: " + getIntent().getData());
        // A deep link must carry at least two path segments; the second one is stored as the event
        // id, and a shorter path stores nothing.
        if (getIntent().getData()!=null){
            Log.d("MainActivity", "" + getIntent().getData().getPathSegments());
            List<String>pathSegments= getIntent().getData().getPathSegments();
            if (pathSegments.size() > 1) {
            String eventid= pathSegments.get(1);
            Log.d("MainActivity","eventID: "+eventid);
            SharedPreferences pref = AppController.getContext().getSharedPreferences("faceBookEventID", 0); // 0 - for private mode
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("eventID", eventid);
            edit.commit();
            }

            // Switches MainFragment's static pager to page index 2 only when that pager already
            // exists.
            if (MainFragment.viewPager!=null){
                MainFragment.viewPager.setCurrentItem(2);
            }
        }

        // Mode 0 is MODE_PRIVATE for this and every other getSharedPreferences call in the class.
        SharedPreferences mysettings= getApplicationContext().getSharedPreferences("VerifyInstallation",
                0);
        ifInstall= mysettings.getBoolean("AlreadyInstalled", false);

        SharedPreferences settings_logout= getApplicationContext().getSharedPreferences("Logoutflag",
                0);
        Boolean logout_flag= settings_logout.getBoolean("logout", false);
        // Starts false on each create; the hand-off branches below set it to true.
        onDestroyFlag= false;
        // Hand-off path: with no logout recorded and an earlier install, this screen is skipped.
        // If the launch only brought an existing task to front, it just finishes; otherwise it
        // starts MainFragment and finishes. The else branch has no return, so the rest of onCreate
        // still runs after finish().
        if (logout_flag==false){
            if (ifInstall) {
                if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    onDestroyFlag=true;
                    finish();

                    return;
                }else {
                    Intent intent = new Intent(MainActivity.this, MainFragment.class);
                    onDestroyFlag=true;
                    startActivity(intent);
                    finish();
                }
            }
        }
        // Example: random 10000..99999 plus Unix seconds gives "ixvevio" + "48213" + "1700000000";
        // this is sent as the imei.
        Random r = new Random();
        int randomNumber = r.nextInt(90000) + 10000;

        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        // randomImei is captured by the profile tracker below, so one id per onCreate is both
        // stored in shared_facebook and sent with the signup request.
        String randomImei="ixvevio"+String.valueOf(randomNumber)+ts;

        SharedPreferences usersettings= getApplicationContext().getSharedPreferences("VerifyUser",
                0);
        user_check= usersettings.getBoolean("UserExists", false);

        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences("whatsappReferer",
                        0);
        refererID = preferences.getString("RefererId", "123456");
        // The dialog only informs the user; onCreate continues and sets up login whether or not a
        // network is present.
        if (!CheckNetwork.isInternetAvailable(getApplicationContext())) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Ooppss");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setMessage("Please check your internet connection and try again");
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();

        }
        //**************Facebook Token******************
        FacebookSdk.sdkInitialize(this);




        // When the launcher starts this activity into a task that already has other activities, it
        // finishes instead of stacking a second login screen on top.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            Log.w("FBLoginCheck", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
            finish();
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        // Read permissions requested by the login button at setReadPermissions below.
        List<String> permission = new ArrayList<>();
        permission.add("public_profile");
        permission.add("user_friends");
        permission.add("email");
        //registering callback of LoginManager with the callback manager

        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    // Reads the id from the SDK's current token, which the SDK has already updated
                    // by the time this success callback runs.
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Log.d("IxveVio","onSuccess");
                        Log.d("IxveVio",AccessToken.getCurrentAccessToken().isExpired()+" "+loginResult);
                        Log.d("IxveVio","User ID : "+AccessToken.getCurrentAccessToken().getUserId());
                        fb_email=AccessToken.getCurrentAccessToken().getUserId();

                    }

                    @Override
                    public void onCancel() {
                        Log.d("SETT","onSuccess");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("SETTING","onSuccess");
                        }
                });




        // Keeps the latest token string and user id. On logout the new token is null, so the old
        // token's values are kept.
        accessTokenTracker = new AccessTokenTracker() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                Log.d("facebookToken", "" + oldAccessToken);
                Log.d("facebookToken", "" + newAccessToken);


                if (newAccessToken != null) {
                    user_accessToken = newAccessToken.getToken().toString();
                    fb_email = newAccessToken.getUserId();
                } else {
                    user_accessToken = oldAccessToken.getToken().toString();
                    fb_email = oldAccessToken.getUserId();
                }
            }
        };
        // Runs the signup flow when the Facebook profile changes, but only after a token has been
        // seen, so a profile that arrives before the token does nothing. Both branches store the
        // same inputs and call FacebookSignupRequest; they differ in which profile they read.
        profileTracker = new ProfileTracker() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                if (user_accessToken != null) {
                    // A null new profile means the profile was cleared, so the old profile's name
                    // and id are used instead.
                    if (newProfile == null) {
                        username = oldProfile.getName();
                        user_id = oldProfile.getId();
                        fb_email = oldProfile.getId();


                        // Only the base URL and "/socialSignUp?" are placed here; the user data
                        // goes in the POST form parameters.
                        String url = AppController.getContext()
                                .getString(R.string.ixvevio_domain) + "/socialSignUp?";

                        // Stores url, id, name and the generated imei under shared_facebook.
                        SharedPreferences settings = getSharedPreferences("shared_facebook", 0);

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("url", url);
                        editor.putString("id", user_id);
                        editor.putString("name", username);
                        editor.putString("imei", randomImei);
                        editor.commit();


                        Log.d("Chats","246 userID: "+user_id);

                        // The same id is also kept in usersID/user_ID, a different file from the
                        // userssID file written after the server response.
                        SharedPreferences useridsettings= AppController.getContext().getSharedPreferences("usersID",
                                0);
                        SharedPreferences.Editor myEditor = useridsettings.edit();
                        myEditor.putString("user_ID", user_id);
                        myEditor.commit();

                        firstTime=AppController.getContext().getSharedPreferences("firstTime",
                                0).getBoolean("firstTime", true);
                        Log.d(TAG, "[out] firstTime??" + firstTime);

                        if (firstTime) {
                            Log.d(TAG, "[in] firstTime??" + firstTime);
                            SharedPreferences preferences = AppController.getContext()
                                    .getSharedPreferences("firstTime",
                                            0);
                            SharedPreferences.Editor editor1 = preferences.edit();
                            editor1.putBoolean("firstTime", true);
                            editor1.commit();
                        }

                        FacebookSignupRequest(url, user_id, username, user_accessToken, randomImei);
                    } else {
                        // This local username shadows the field, so the field is not updated in
                        // this branch, although the local value is still stored and sent.
                        String username = newProfile.getName();
                        user_id = newProfile.getId();
                        fb_email = newProfile.getId();


                        String url = AppController.getContext()
                                .getString(R.string.ixvevio_domain) + "/socialSignUp?";

                        SharedPreferences settings = getSharedPreferences("shared_facebook", 0);

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("url", url);
                        editor.putString("id", user_id);
                        editor.putString("name", username);
                        editor.putString("imei", randomImei);
                        editor.commit();


                        Log.d("Chats","246 userID: "+user_id);
                        // The progress dialog is skipped while onCreate is handing off to another
                        // screen.
                        if (onDestroyFlag==false){
                            showpDialog();
                        }


                        SharedPreferences useridsettings= AppController.getContext().getSharedPreferences("usersID",
                                0);
                        SharedPreferences.Editor myEditor = useridsettings.edit();
                        myEditor.putString("user_ID", user_id);
                        myEditor.commit();

                        // Here the request is queued before the firstTime handling, the reverse of
                        // the other branch; the request itself does not use firstTime.
                        FacebookSignupRequest(url, user_id, username, user_accessToken, randomImei);

                        firstTime=AppController.getContext().getSharedPreferences("firstTime",
                                0).getBoolean("firstTime", true);
                        Log.d(TAG,"[out] firstTime??"+firstTime);

                        if (firstTime){
                            Log.d(TAG,"[in] firstTime??"+firstTime);
                            SharedPreferences preferences = AppController.getContext()
                                    .getSharedPreferences("firstTime",
                                            0);
                            SharedPreferences.Editor editor1 = preferences.edit();
                            editor1.putBoolean("firstTime",true);
                            editor1.commit();

                        }
                         }
                }
            }
        };

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        // facebook login button
        LoginButton loginButton = (LoginButton) findViewById(R.id.fb_button);
        loginButton.setReadPermissions(permission);
        //initializing viewpagger
        ViewPager ViewPager = (ViewPager) findViewById(R.id.view);
        // Front.Adapter supplies the pager pages, using the support fragment manager.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        ViewPager.setAdapter(adapter);

        // The dialog is built here and shown or hidden only by showpDialog and hidepDialog.
        pDialog = new ProgressDialog(this);


        pDialog.setMessage("Please wait..Login in process");
        pDialog.setCancelable(false);
        onDestroyFlag=false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required: without it the LoginManager callback registered in onCreate
        // never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Posts the Facebook identity to the server and routes the user from the reply. The email
     * argument receives the Facebook profile id. Volley calls the listeners on the main thread. A
     * reply of result "success" stores the server's user id and vendor flag, then opens OTP or
     * MainFragment. Any other result, a missing JSON key, bad JSON or a network error shows a
     * toast, logs out of Facebook and hides the dialog.
     */
    private void FacebookSignupRequest(String url, final String email, final String username, final String user_accessToken, final String imei) {
        // Creating volley request obj
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String server_response) {
                        Log.d(TAG, server_response);
                        try {
                            JSONObject jsonObj = new JSONObject(server_response);

                            if (jsonObj.getString("result").equals("success")) {
                                String access_token = jsonObj.getString("access_token");
                                String user_id = jsonObj.getString("userid");
                                // Removes all whitespace, so a reply value of " 42\n" is stored as
                                // "42".
                                user_id = user_id.replaceAll("\\s", "");
                                isRestaurantVendor=jsonObj.getString("restaurantvendor");
                                Log.d("myRestVendorBoolean","[Main] restVendor? "+ isRestaurantVendor);
                                Log.d("serverRead_MAINACTIVITY", "acess_token length: " + access_token.length());
                                Log.d("serverRead_MAINACTIVITY", "user_id: " + user_id);

                                SharedPreferences useridsettings= AppController.getContext().getSharedPreferences("userssID",
                                        0);
                                SharedPreferences.Editor editor = useridsettings.edit();
                                editor.putString("UserID", user_id);
                                editor.putString("restaurantVendor",isRestaurantVendor);
                                editor.commit();

                                SharedPreferences settings= getApplicationContext().getSharedPreferences("VerifyInstallation",
                                        0);
                                // The install flag decides OTP for returning users whose reply
                                // does not mention signup.
                                Boolean res= settings.getBoolean("AlreadyInstalled", false);


                                // Plain substring test on the whole raw reply: "signup" anywhere
                                // in it sends the user to OTP. Example: a reply without "signup"
                                // while AlreadyInstalled is false still goes to OTP, through the
                                // else-if branch.
                                if (server_response.indexOf("signup") != -1) {
                                    Log.d("CheckingInsideIf", "-----------------hit------------");
                                    needsPhoneCheck = true;
                                } else if (res == false) {
                                    Log.d("CheckingInsideElse", "-----------------hit------------");
                                    needsPhoneCheck = true;
                                }
                                if (needsPhoneCheck) {
                                    // needsPhoneCheck is a field, so it is reset before leaving
                                    // so a later response starts from false.
                                    needsPhoneCheck = false;
                                    Intent intent = new Intent(MainActivity.this, OTP.class);
                                    startActivity(intent);
                                    hidepDialog();
                                    finish();
                                } else {

                                    // Marks the user as logged in and clears the logout flag, so a
                                    // later onCreate can take the hand-off path once an install is
                                    // recorded.
                                    SharedPreferences settings1 = getSharedPreferences( "ixvevio_secrets" , 0 );
                                    SharedPreferences.Editor editor1 = settings1.edit();
                                    editor1.putBoolean( "user_logged_in" , true );
                                    editor1.commit();

                                    SharedPreferences pref = AppController.getContext().getSharedPreferences("Logoutflag", 0); // 0 - for private mode
                                    SharedPreferences.Editor edit = pref.edit();

                                    edit.putBoolean("logout", false);
                                    edit.commit();


                                    Intent myIntent = new Intent(MainActivity.this,
                                            MainFragment.class);
                                    hidepDialog();
                                    // CLEAR_TASK only works together with NEW_TASK; together they
                                    // clear the task, so back cannot return to this login screen.
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    contactFlag=true;
                                    startActivity(myIntent);
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Login Unsuccessful. Please Try again", Toast.LENGTH_SHORT).show();
                                // Logging out of Facebook resets the login button so the user can
                                // try again.
                                LoginManager.getInstance().logOut();
                                hidepDialog();

                            }
                        } catch (Exception e) {

                            // Also catches JSONException from getString when "result",
                            // "access_token", "userid" or "restaurantvendor" is missing.
                            Toast.makeText(getApplicationContext(),
                                    "Login Unsuccessful. Please Try again", Toast.LENGTH_SHORT).show();
                            LoginManager.getInstance().logOut();
                            hidepDialog();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Login Unsuccessful. Please Try again", Toast.LENGTH_SHORT).show();
                LoginManager.getInstance().logOut();
                hidepDialog();

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as form-urlencoded to match the key/value pairs from
                // getParams.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The imei is always filled in; the random fallback only runs when the caller
                // passed null.
                Log.d(TAG,email +" "+username+" "+imei);
                // A null imei is replaced with a new random id of the same "ixvevio"+number+seconds
                // form.
                if (imei==null){
                    Random r = new Random();
                    int randomNumber = r.nextInt(90000) + 10000;

                    Long tsLong = System.currentTimeMillis()/1000;
                    String ts = tsLong.toString();
                    String randomImei="ixvevio"+String.valueOf(randomNumber)+ts;

                    params.put("imei", randomImei);
                }else {
                    params.put("imei", imei);
                }

                // The "url" parameter is always the fixed value "android", not the request URL.
                params.put("url", "android");
                params.put("email", email);
                params.put("username", username);
                // The Facebook access token is sent in the password field, and remember-me is
                // turned on for the session.
                params.put("password", user_accessToken);
                params.put("_spring_security_remember_me", "on");

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }



    /**
     * Guards against showing twice. Any exception from show is printed instead of crashing the
     * callback.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            try {
                pDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Dismisses only if the dialog is showing, so repeated calls from several failure paths are
     * harmless.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d("tesstingOnrestart","start starts MainActivity.java");
        // For users not yet known, it only reads and logs the Facebook app link target and the
        // WhatsappInvite flag; nothing here acts on them.
        if (user_check==false){


            Uri targetUrl =
                    AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
            if (targetUrl != null) {
                Log.i("MainActivity", "Link URL: " + targetUrl.toString());
            }

            Log.d("MainActivity","boolean value= "+WhatsappInvite.whatsappIntent);
        }



        Log.d("tesstingOnrestart","start end MainActivity.java");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Repeats the connectivity check on each resume, so on first launch without a network the
        // dialog can appear from both onCreate and onResume.
        if (!CheckNetwork.isInternetAvailable(getApplicationContext())) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Oopss");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setMessage("Please check your internet connection and try again");
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();

        }

        Log.d("tesstingOnrestart","resume MainActivity.java");

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MyContentObserver","paused MainActivity.java");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on each stop; nothing in this class reads it.
        init=true;
        Log.d("MyContentObserver","init set true MainActivity.java");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MyContentObserver","onREstart MainActivity.java");
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so Back does not destroy
        // this activity or trigger the logout in onDestroy.
        moveTaskToBack(true);
    }


    @Override
    protected void onDestroy() {
        Log.d("MyContentObserver","onDestroy MainActivity.java");
        super.onDestroy();
        // When this screen was not finished by the onCreate hand-off, it stops both trackers and
        // logs out of Facebook. Because onCreate resets the flag to false at its end, this also
        // runs after finish() following a signup reply.
        if (onDestroyFlag==false){
            Log.d("MyContentObserver","onDestroy MainActivity.java [inside onDestroyFlag]");
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        LoginManager.getInstance().logOut();}
    }




}
