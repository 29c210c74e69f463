/*
 * Lets the user add a product to one of their wishlist categories or to a newly named one. On
 * create it reads the product id, a prefilled comment and tagged friends from the intent. It then
 * fetches the user's categories and fills the spinner with their names plus a final "Add new"
 * entry. Picking an item records the category name and whether it is new in shared fields, and
 * typing in the name box overwrites that name. The add button builds an addproduct GET URL from
 * these fields and productAdded sends it, closing the activity when the reply contains "success".
 */
package com.ixvevio.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddActivity extends AppCompatActivity{
    String TAG = getClass().getSimpleName();
    Spinner spinner;
    CheckBox checkbox;
    String comment;
    String isprivate;
    Button add;
    EditText categorynameEt,commentEt;
    /**
     * categoryname starts as "" and is written both by the spinner listener and by the name box
     * watcher; whichever ran last decides what is sent.
     */
    String catid,categoryname="",productid;
    /**
     * wishlist, category, tagcatid and istaged are parallel arrays indexed by spinner position.
     * Each has one more slot than the server returned, and only wishlist fills that last slot.
     */
    String [] wishlist;
    String[]category,tagcatid,istaged;
    /**
     * A single instance is reused for every row, so the list ends up holding the same object many
     * times, carrying the values of the last row parsed.
     */
    AddToWishlistClass addToWishlistClass;
    List<AddToWishlistClass> addToWishlistClasses_list;
    /**
     * catNw is "true" when the "Add new" entry is chosen and "false" for an existing category. It
     * stays null until the spinner reports a selection.
     */
    String catNw;
    /**
     * pos holds the number of categories returned, which is also the spinner index of "Add new". i
     * is the loop counter of the response parser.
     */
    int i,pos;
    String categoryId,microblog,taggedFrnds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_wishlist);
        spinner = (Spinner) findViewById(R.id.spinnerWishlist);
        checkbox = (CheckBox) findViewById(R.id.privateCheckBox);
        add = (Button) findViewById(R.id.addtoWishlistBtn);
        commentEt = (EditText) findViewById(R.id.commentETwishlist);
        categorynameEt = (EditText) findViewById(R.id.categoryListWishlist);
        android.support.v7.app.ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_detailactionbar, null);

        if (mActionBar != null) {
            mActionBar.setCustomView(mCustomView);
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
        }
         productid = getIntent().getStringExtra("productid");
         microblog = getIntent().getStringExtra("microBlog");
        commentEt.setText(microblog);
        taggedFrnds = getIntent().getStringExtra("taggedFrnds");
        addToWishlistClasses_list = new ArrayList<>();
        addToWishlistClass = new AddToWishlistClass();




        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a selection exists, for example while the category request
                // has not answered and the spinner has no adapter.
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                Toast.makeText(AddActivity.this, "Please Wait!!", Toast.LENGTH_SHORT).show();
                comment = commentEt.getText().toString();
                Log.d(TAG, "catname: "+spinner.getSelectedItem().toString());
                // isprivate is kept as the text "true" or "false" because it goes straight into
                // the query string.
                if (checkbox.isChecked()) {
                    Log.d(TAG, "is checked()");
                    isprivate = "true";
                } else {
                    Log.d(TAG, "is not checked()");
                    isprivate = "false";
                }
                Log.d(TAG, "productID: "+productid+"\ncomment: "+comment+"\nisprivate: "+isprivate+"\ncatnw: "+catNw+"\ncategoryid: "+categoryId+"\ncatname: "+categoryname+"\ntaggedFrnds: "+taggedFrnds);
                String url = null;
                try {
                    // Blank extras and the literal text "null" are all turned into null. String
                    // concatenation then writes the value into the query as null.
                    if(taggedFrnds==null||taggedFrnds.equals("null")||taggedFrnds.equals(""))
                    {
                        taggedFrnds=null;
                    }
                    // If encoding fails, url stays null and productAdded is still called with it.
                    // Before any category is picked or typed, categoryname is empty.
                    url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/addproduct?nCatName="+ URLEncoder.encode(categoryname,"UTF-8")+"&isBought=false&productid="+productid+"&microblog="+ URLEncoder.encode(comment,"UTF-8")+"&catNw="+catNw+"&isprivate="+isprivate+"&taggedFrnds="+taggedFrnds;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, " [addProduct Url] : "+url);
                productAdded(url);
            }
        });
        spinner = (Spinner) findViewById(R.id.spinnerWishlist);
        // The spinner has no adapter until this request answers. Its selection listener,
        // registered below, fires once the adapter is set.
        String url = AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/gridview/usercategorys?productid="+productid;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                try {
                    String jsonobject= server_response.toString();
                    Log.d("APIClass","add response: "+server_response);
                    JSONArray obj=new JSONArray(jsonobject);
                    Log.d(TAG, " length: "+obj.length());
                    // For example, 3 categories fill indices 0 to 2, "Add new" sits at index 3,
                    // and pos is 3.
                    pos=obj.length();
                    // Arrays are sized length+1 so the "Add new" index fits. category, tagcatid
                    // and istaged keep null in that slot, and the selection listener never reads
                    // them there.
                    wishlist = new String[obj.length()+1];
                    category = new String[obj.length()+1];
                    tagcatid = new String[obj.length()+1];
                    istaged = new String[obj.length()+1];
                    for (i = 0; i < obj.length(); i++) {
                        JSONObject obj_bucket = obj.getJSONObject(i);
                        addToWishlistClass.categoryDescription = obj_bucket.getString("categoryDescription");
                        addToWishlistClass.categoryId = obj_bucket.getString("categoryId");
                        addToWishlistClass.categoryName = obj_bucket.getString("categoryName");
                        addToWishlistClass.istaged = obj_bucket.getString("istaged");
                        addToWishlistClass.tagedcatid = obj_bucket.getString("tagedcatid");

                        addToWishlistClasses_list.add(addToWishlistClass);
                        wishlist[i]=obj_bucket.getString("categoryName");
                        category[i]=obj_bucket.getString("categoryId");
                        tagcatid[i] = obj_bucket.getString("tagedcatid");
                        istaged[i] = obj_bucket.getString("istaged");
                        Log.d(TAG, i + "\n wishlistvalue: " + wishlist[i] + "\ncateid: " + category[i]+"\nistag?: "+istaged[i]+"\ntagid: "+tagcatid[i]);
                    }
                    // the extra last entry lets the user create a new category
                    wishlist[obj.length()]="Add new";
                    final String [] list = wishlist;
                    // Setting the adapter makes the spinner select position 0 and run the listener
                    // below. With an empty server list, position 0 is "Add new" and the name box
                    // appears at once.
                    ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddActivity.this, R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);



        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                add.setEnabled(true);
                Log.d(TAG, "position: " + position);
                Log.d(TAG, "catID: "+position);
                // This branch is taken when position equals pos, the "Add new" index. categoryId
                // becomes a single space, and categoryname is not reset, so it keeps the last
                // selected or typed name until the box is edited.
                if(pos == position)
                {
                    categoryId = " ";
                    categorynameEt.setVisibility(View.VISIBLE);
                    catNw  = "true";
                }
                else {
                    // Choosing an existing category hides the name box and marks the category as
                    // not new.
                    catNw = "false";
                    categorynameEt.setVisibility(View.GONE);
                    // Both branches store the same categoryId and take the spinner text as
                    // categoryname.
                    if(istaged[position].equals("true")) {
                        Log.d(TAG, "istaged=true, id: "+tagcatid[position]);
                        categoryId = category[position];
                        categoryname=spinner.getSelectedItem().toString();
                    }
                else {
                        Log.d(TAG, "istaged=false, id: "+category[position]);
                        categoryId = category[position];
                        categoryname=spinner.getSelectedItem().toString();
                    }
                }
                Log.d(TAG, "inside spinner==catid: " + catid + "\tcatname: " + categoryname+"\ncatnw: "+catNw);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Disabling the button together with the null check in the click handler keeps a
                // request from being built without a selection.
                add.setEnabled(false);


            }
        });



        categorynameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.d(TAG, "ch: " + s);
                // Each edit replaces categoryname entirely, so the name sent is the full current
                // text of the box.
                categoryname=s.toString();
            }
        });


    }

    /**
     * Sends the prepared addproduct URL as a GET and reads the reply as plain text rather than
     * JSON. The activity finishes only on success; other outcomes leave it open so the user can
     * change the input and press add again.
     */
    public void productAdded(String url){
        Log.d("APIClass","finalFunction");


        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String server_response) {

                Log.d("APIClass","response: "+server_response);

                try {
                    // The reply is checked for the substring "success" before "exists", so a reply
                    // containing both counts as success.
                    if(server_response.contains("success")) {
                        Toast.makeText(AddActivity.this,"Product added to "+categoryname,Toast.LENGTH_SHORT).show();
                        // The toast uses categoryname as it stands when the reply arrives, then
                        // the activity closes.
                        AddActivity.this.finish();
                        Log.d("productAdd", "successful");
                    }
                    else if(server_response.contains("exists")){
                        Toast.makeText(AddActivity.this,"Product Exists in your Wishlist ",Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(AddActivity.this,"Unsuccessful .. Please try again!! ",Toast.LENGTH_SHORT).show();
                        Log.d("productAdd", "unsuccessful");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("productAdd", "Error: " + error.getMessage());
                // A network error shows the same message as an unsuccessful reply, so the user
                // sees no difference between the two.
                Toast.makeText(AddActivity.this,"Unsuccessful .. Please try again!! ",Toast.LENGTH_SHORT).show();

            }
        }
        ){
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
