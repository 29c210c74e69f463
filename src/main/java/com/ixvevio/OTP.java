/*
 * Drives phone-number sign-up: the user enters a 10-digit number, the Generate button checks SMS
 * permission, and GenerateOTP posts the number, disables the button and starts a 150-second
 * countdown. At one randomly chosen tick the countdown posts a verification code. A success
 * response stores installation flags and opens MainFragment in a fresh task; any other response
 * relaunches this activity. onResume skips the screen once the AlreadyInstalled flag is set, and
 * when the countdown ends the form resets for another try.
 */
package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.request.IxveVioRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OTP extends Activity {

    public EditText pnumber;
    public Button button;
    public CountDownTimer countDownTimer;


    public BroadcastReceiver broadcastReceiver;
    public IntentFilter filter;

    public TextView timer,stoptime;
    private IntentFilter myFilter;
    /**
     * Set true in onCreate to mark this screen as shown; nothing here resets it.
     */
    public static Boolean OtpFlag = false;
    public static BroadcastReceiver receiver;

    /**
     * Root view that anchors the permission Snackbar.
     */
    private View mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        mLayout = findViewById(R.id.otp_main);
        Log.d("UserDetail","OTP.java");
        OtpFlag = true; //Signifies that the current  activity is OTP.java

        button = (Button)findViewById(R.id.btn_otp);
        pnumber = (EditText)findViewById(R.id.et_phone);
        timer = (TextView)findViewById(R.id.timer);
        stoptime = (TextView)findViewById(R.id.timer);

        // Starts in the Generate state; GenerateOTP disables the button while a countdown runs and
        // onFinish restores it.
        button.setEnabled(true);
        button.setText("Generate");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               GenerateOTPWrapper();

            }
        });



    }

    /**
     * Gates GenerateOTP on RECEIVE_SMS from Android 6.0 on: without the permission it either shows
     * a rationale Snackbar whose OK action requests it or requests it at once, and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void GenerateOTPWrapper() {
        // Check the build version to only request SMS permission when the current version is
        // Android Marshmallow or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if that permission has been granted.
            // If so, generate the OTP. Otherwise, ask for the permission.
            if (ContextCompat.checkSelfPermission(OTP.this, Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(OTP.this,
                        Manifest.permission.READ_CONTACTS)) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    Snackbar.make(mLayout, R.string.permission_contact_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Request the permission
                                    ActivityCompat.requestPermissions(OTP.this,
                                            new String[]{Manifest.permission.RECEIVE_SMS},
                                            PermissionRequest.PERMISSION_REQUEST_RECEIVE_SMS);

                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(OTP.this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            PermissionRequest.PERMISSION_REQUEST_RECEIVE_SMS);
                }

            } else {
                // Permission is already available, generate the OTP
                GenerateOTP();
            }
        } else {
            // Android version is lesser than 6.0
            GenerateOTP();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the RECEIVE_SMS request code is handled; GenerateOTP runs whether the user granted
        // or denied it.
        switch (requestCode) {
            case PermissionRequest.PERMISSION_REQUEST_RECEIVE_SMS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // PERMISSION ALLOWED BY USER
                    GenerateOTP();
                } else {
                    GenerateOTP();
                }
                return;
            }
        }
    }

    /**
     * Validates the number, sends it for OTP generation and starts the countdown that later sends
     * verification; the countdown starts right after enqueueing, without waiting for the
     * generation response.
     */
    private void GenerateOTP() {


        String url = AppController.getContext().getString(R.string.ixvevio_domain)+"/web/usermobsignup/genotp";
        // Only exactly 10 characters proceed; the branches below only show a toast.
        if(pnumber!=null && pnumber.getText() != null && pnumber.length()==10 ) {
            // Final so the anonymous request's getParams can read it when Volley builds the body.
            final String genOtpUserCellNo = pnumber.getText().toString();


            IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String myResult) {
                            Log.d("OTP",myResult);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("OTP", "Error: " + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userCellNo", genOtpUserCellNo);
                    return params;
                }

            };

            Toast.makeText(AppController.getContext(), "Generating OTP", Toast.LENGTH_LONG).show();

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            // Stays disabled until onFinish, so further taps cannot start a second timer.
            button.setEnabled(false);
            button.setText("Verifying");
            button.setBackgroundResource(R.drawable.btndisable);

            // Counts down 150000 ms in 1000 ms steps, so onTick sees roughly 150 down to 1
            // remaining seconds.
            countDownTimer = new CountDownTimer(150000, 1000) {
                int min = 0;
                int max = 10;
                Random rand = new Random();
                // Drawn once per timer: nextInt(11) plus 0 gives 0 to 10 inclusive.
                int randomNum = rand.nextInt((max - min) + 1) + min;
                @Override
                public void onTick(long l) {
                    timer.setText("Remaining time: " + l / 1000);

                    // Casting before dividing gives the same whole seconds as integer division,
                    // e.g. 141700 ms gives 141.
                    Integer currenttime = (int) l/1000;
                    String currenttimee  = "" + currenttime ;
                    // The target second is 145 minus randomNum, so 135 to 145; e.g. randomNum 4
                    // makes verification fire on the tick showing 141.
                    Integer sendtime = (int) (145 - (randomNum));
                    String sendtimee  = "" +sendtime ;


                    // Both sides are decimal strings of ints, so this is a plain integer match.
                    if(sendtimee.equals(currenttimee)){
                        Log.d("verifyNewOTP","inside");
                        // The same constant is sent on every verification.
                        final String code = "OTP_CODE_PLACEHOLDER";
                        Log.d("OTPnewNotification","code sent");
                        String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/web/usermobsignup/otpverify";
                        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String myResult) {
                                        Log.d("OTP", myResult);
                                       // Any response text containing success counts as verified.
                                       if(myResult.contains("success")){
                                           Boolean testing = true;
                                           // AlreadyInstalled is the flag onResume checks, so from
                                           // here on reopening this screen jumps straight to
                                           // MainFragment.
                                           SharedPreferences settings = AppController.getContext().getSharedPreferences("VerifyInstallation", 0);
                                           SharedPreferences.Editor editor = settings.edit();
                                           editor.putBoolean("AlreadyInstalled", testing);
                                           editor.commit();
                                           SharedPreferences setting = AppController.getContext().getSharedPreferences("firstInstall", 0);
                                           SharedPreferences.Editor editors = setting.edit();
                                           editors.putBoolean("InstalledFirstTime", true);
                                           editors.commit();

                                           Log.d("OTPnewNotification", "SUCCESSSSSSSSSSSss");
                                           Intent intent = new Intent(AppController.getContext(), MainFragment.class);
                                           MainActivity.contactFlag = true;
                                           String url;
                                            url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/web/one";
                                           intent.putExtra("url", url);
                                           intent.putExtra("key",123);
                                           // Starting from the application context needs NEW_TASK,
                                           // and CLEAR_TASK removes this activity from the back
                                           // stack.
                                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                           Log.d("verifyNewOTP", "---------going to WEBB.java------");
                                           AppController.getContext().startActivity(intent);
                                       }
                                        else
                                       {
                                           Log.d("LooperLoop","inside else");
                                           // Any non-success reply relaunches this activity in a
                                           // new task.
                                           Intent intent = new Intent(AppController.getContext(), OTP.class);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                           AppController.getContext().startActivity(intent);
                                       }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network error is only logged; no navigation happens and the
                                // screen waits for onFinish.
                                VolleyLog.d("OTP", "Error: " + error.getMessage());
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userOTP", code);
                                return params;
                            }

                        };
                        Toast.makeText(AppController.getContext(), "Verifying OTP",Toast.LENGTH_SHORT).show();

                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                    }
                }



                @Override
                public void onFinish() {

                    // Runs once the full countdown ends: clears the number, restores the button's
                    // enabled look and text, and shows the failure message in the timer view.
                    Log.d("checkNumber","count me");


                    pnumber.setText("");

                    button.setEnabled(true);
                    button.setText("Generate");
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    button.setBackgroundResource(R.drawable.btncontact);
                    timer.setText("Failed!! Try again");




                }

            }.start();
        }

        else if(pnumber.length()==0)
        {
            // An empty field gets its own message.
            Toast.makeText(this,"Number Not Found",Toast.LENGTH_LONG).show();
        }
        else if(pnumber.length()> 0 && pnumber.length()< 10)
        {
            // One to nine characters; more than 10 gets the same toast below.
            Toast.makeText(this,"Invalid Number",Toast.LENGTH_LONG).show();
        }
        else if(pnumber.length() > 10)
        {
            Toast.makeText(this,"Invalid Number",Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(this,"Invalid Number",Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("OtpOnDestroy","unregisterReceiver() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so returning here after verification
        // forwards to MainFragment.
        Boolean res = getApplicationContext().getSharedPreferences("VerifyInstallation",  Context.MODE_PRIVATE).getBoolean("AlreadyInstalled", false);

        if(res)
        {
            Intent intent = new Intent(OTP.this,MainFragment.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sends the whole task to the background instead of finishing, so this activity is kept as
        // it was.
        moveTaskToBack(true);
    }

}
