/*
 * Screen where a restaurant owner types a six-digit PIN to fetch registration details from the
 * server. On creation it first asks the isRegisteredRestaurant endpoint whether the owner is
 * already registered, and a reply containing success replaces the PIN field and button with a
 * success message. Otherwise the button sends a PIN of exactly six characters to the
 * newrestaurantDetail endpoint. fromServer turns the reply into fields, forwards them as extras to
 * RestaurantOwnerActivity, and finishes this screen. Network errors and empty or unreadable
 * replies only show a toast and keep the user here to try again.
 */
package com.ixvevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOwnerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterSixDigitsPin extends AppCompatActivity {
    ActionBar mActionBar;
    TextView actionbarTV;
    TextView successTv;
    String TAG = getClass().getSimpleName();
    public String imgurl, url, json, status, mCurrentPhotoPath, selectedImagePath, croppedPath;
    public String restNamee,restAdd, restaurantAddress, restFbUrl ,restUrl , fbUserID,  restownerid, awssecret, awsbucketname, awskey, awscloudfronturl;
    public String couponprefix, longitute, latitude;
    public String compressPath,number;
    /**
     * Set true only after fromServer has read every field of a reply; it gates the hand-off to the
     * next screen.
     */
    Boolean nextintent=false;
    public EditText pinnumber;
    public RelativeLayout button;
    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it true and nothing
     * in this class sets it back to false.
     */
    public static Boolean RegisterProcedure = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixdigitpinlayout);
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
            mActionBar.setCustomView(mCustomView);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

        }catch (Exception e ){
            e.printStackTrace();
        }
        Log.d(TAG, "Sixdigit.java");
        String fetchdetUrl = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/isRegisteredRestaurant";
        // The registration check is queued before the views are looked up below. restDet uses
        // pinnumber, successTv and button, so those lookups must have run by the time the reply is
        // handled.
        fetchRestOwner(fetchdetUrl);
        RegisterProcedure = true;
        button = (RelativeLayout) findViewById(R.id.nextstep);
        pinnumber = (EditText) findViewById(R.id.sixdigpin);
        successTv = (TextView) findViewById(R.id.successTV);
        pinnumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the focused PIN field can be typed into straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 number = pinnumber.getText().toString();
                Log.d(TAG, "sixdigitpin " + number);
                // Only the length is checked here. A PIN of exactly six characters is sent, while
                // "" or "12345" just shows a toast.
                if (number.length()==6) {
                    String newRegurl = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/pin/newrestaurantDetail?pinnumber=" + number;
                    getValidRest(newRegurl);
                }else if(number.length()==0){
                    Toast.makeText(EnterSixDigitsPin.this,"Enter Valid PIN",Toast.LENGTH_LONG).show();
                }else if(number.length()>0 && number.length()<6){
                    Toast.makeText(EnterSixDigitsPin.this,"Invalid PIN Number",Toast.LENGTH_LONG).show();
                }else if (number.length()>6){
                    Toast.makeText(EnterSixDigitsPin.this,"Invalid PIN Number",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(EnterSixDigitsPin.this,"Invalid PIN Number",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Queues a GET for the PIN lookup and passes the reply text to fromServer. A network or HTTP
     * error, or any exception that fromServer lets through, shows the same invalid-PIN toast and
     * toggles the keyboard so the user can retype.
     */
    public void getValidRest(String url) {
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {

                        try {

                            fromServer(server_response);
                            Log.d(TAG, "response received");

                        } catch (Exception e) {
                            Toast.makeText(EnterSixDigitsPin.this, "Enter Valid PIN!!", Toast.LENGTH_SHORT).show();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            e.printStackTrace();
                        }
                    Log.d("VolleyCheck", "response received");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(EnterSixDigitsPin.this, "Enter Valid PIN!! ", Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    //From Server After service is called-> gets Restaurant details.
    public void fromServer(String server_response){
            JSONObject owner_obj;
        try {
            // An empty reply means no restaurant matches the PIN. A null reply, blank text, the
            // text "null" or an empty array "[]" each ends here with a toast and no navigation.
            if (server_response == null || server_response.trim().equals("null") || server_response.trim().equals("") || server_response.trim().equals("[]")) {
                Log.d(TAG,"server response : " + server_response+"|<");
                Toast.makeText(EnterSixDigitsPin.this,"PIN is Invalid",Toast.LENGTH_SHORT).show();
            } else {
                // The reply is expected to be one JSON object. Wrapping it in brackets lets it be
                // read as element 0 of a one-item array, so {"fbId":"42",...} becomes
                // [{"fbId":"42",...}]. A reply that is already an array ends up nested, so
                // getJSONObject(0) throws and the catch below shows the generic error toast.
                server_response = "["+server_response + "]";
                Log.d(TAG,"server_response received");
                JSONArray json_response = new JSONArray(server_response);
                owner_obj = json_response.getJSONObject(0);
                String fbId = owner_obj.getString("fbId");
                // A JSON null fbId comes back from getString as the text "null"; in that case the
                // method returns quietly with no toast and no navigation.
                if(fbId == null || fbId.equals("null") || fbId.equals("null")) {
                    return;
                }
                // Every key read below is required. A missing one makes getString throw and the
                // catch shows the generic toast; fields assigned before it keep their new values,
                // but the next screen is not opened.
                restUrl = owner_obj.getString("webUrl");
                restNamee= owner_obj.getString("restName");
                restAdd = owner_obj.getString("address");
                restFbUrl="https://www.facebook.com/"+owner_obj.getString("fbId");
                longitute = owner_obj.getString("longitude");
                latitude = owner_obj.getString("latitude");
                Log.d(TAG, "longitute " + longitute);
                Log.d(TAG, "latitude " + latitude);
                couponprefix =owner_obj.getString("coupon");
                awskey = owner_obj.getString("awskey");
                awssecret = owner_obj.getString("awssecret");
                awsbucketname = owner_obj.getString("awsbucketname");
                restownerid = owner_obj.getString("restownerid");
                imgurl =owner_obj.getString("restImageurl");
                nextintent=true;
                if (nextintent) {
                    // The extras carry the parsed fields plus the typed PIN. Some extra keys
                    // differ from the JSON names; for example, restImageurl is sent as
                    // restImageUrl and coupon as couponprefix.
                    Intent intent = new Intent(EnterSixDigitsPin.this, RestaurantOwnerActivity.class);
                    intent.putExtra("from", "pinRegister");
                    intent.putExtra("pinnumber",number);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitute", longitute);
                    intent.putExtra("restNamee", restNamee);
                    intent.putExtra("restAdd", restAdd);
                    intent.putExtra("restUrl", restUrl);
                    intent.putExtra("restFbUrl", restFbUrl);
                    intent.putExtra("restaurantAddress", restaurantAddress);
                    intent.putExtra("awskey", awskey);
                    intent.putExtra("awssecret", awssecret);
                    intent.putExtra("awsbucketname", awsbucketname);
                    intent.putExtra("restownerid",restownerid);
                    intent.putExtra("couponprefix", couponprefix);
                    intent.putExtra("restImageUrl",imgurl);
                    startActivity(intent);
                    // Finishing right after startActivity removes this screen from the back stack,
                    // so Back from the next screen does not return to PIN entry.
                    kill_activity();
                }

            }
        } catch (JSONException e) {
            Toast.makeText(EnterSixDigitsPin.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }





    //For checking whether the person is the registered restaurant or not.
    public void fetchRestOwner(String url)
    {

        // Queues the registration check and passes the reply text to restDet. A failure, or an
        // exception from restDet, shows the invalid-PIN toast and leaves the screen in its input
        // state.
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {

                        try {


                            restDet(server_response);
                            Log.d(TAG, "response: "+server_response);

                        } catch (Exception e) {
                            Toast.makeText(EnterSixDigitsPin.this, "Enter Valid PIN!!", Toast.LENGTH_SHORT).show();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            e.printStackTrace();
                        }

                        Log.d("VolleyCheck", server_response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EnterSixDigitsPin.this, "Enter Valid PIN!! ", Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    public void restDet(String server_response)
    {

        // Any reply whose text contains success anywhere counts as registered, for example
        // {"status":"success"}. The keyboard is toggled, and the PIN field and button are hidden
        // in favour of the success message; any other reply leaves the screen unchanged.
        if(server_response.contains("success")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            pinnumber.setVisibility(View.GONE);
            successTv.setVisibility(View.VISIBLE);
             button.setVisibility(View.GONE);
        }
    }


    public void kill_activity(){
        finish();
    }

}
