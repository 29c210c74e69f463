/*
 * Shows the comments for one event and lets the user add one, either by picking a preset review
 * from a spinner or by typing text, depending on the "viaAdapter" extra. onCreate wires up the
 * views and sets both listeners, then posts to the past-comments endpoint. Both input paths post
 * to the review endpoint through the same Comment method. Every reply that parses as a JSON array
 * is prepended into the static commentInfo list behind the CustomAdapterComment, so the list grows
 * with each reply. The hidebutton flag is shared between the post button's click handler and both
 * response callbacks.
 */
package com.ixvevio.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.PreviousComment;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {
    Spinner spinner;
    CustomAdapterComment<PreviousComment> m_adapter_comment;
    ListView comment_listView;
    EditText commentedit;
    Button comment_editbtn;
    /**
     * Set when a typed comment is posted; the next reply or error clears it and shows the post
     * button again.
     */
    Boolean hidebutton=false;
    /**
     * Holds the most recently parsed reply array and is replaced on each reply that does not
     * contain imgurl.
     */
    public static JSONArray arrayComment;
    ProgressBar progress;
    String viaAdapter;
    String userEventId;
    /**
     * Last URL built by the button handler or by onCreate; the spinner handler builds its own
     * local url instead of touching this field.
     */
    public static String url;
    String TAG=CommentActivity.class.getSimpleName();
    /**
     * Backing list for m_adapter_comment; it is recreated in onCreate before the adapter is built,
     * so the adapter always wraps the current list.
     */
    public static List<PreviousComment> commentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        //get the intent and event id
        Intent fromCustomAdapter=getIntent();
        // The event id is concatenated without encoding into every request URL built below.
        userEventId=fromCustomAdapter.getStringExtra("userEventId");
        viaAdapter=fromCustomAdapter.getStringExtra("viaAdapter");
        Log.d(TAG, "via Adapter?? : "+viaAdapter);
        //initialize the required fields
        spinner=(Spinner)findViewById(R.id.comment_spinner);
        progress=(ProgressBar)findViewById(R.id.commentspin);
        comment_listView=(ListView)findViewById(R.id.comments_listview);
        commentedit=(EditText)findViewById(R.id.comment_edit);
        comment_editbtn=(Button)findViewById(R.id.commentPost);
        comment_editbtn.setVisibility(View.GONE);
        //array list to populate the previous comments
        //showing the progress loading at first
        commentInfo =new ArrayList<>();
        progress.setVisibility(View.VISIBLE);
        //custom adapter to show the comments
        m_adapter_comment=new CustomAdapterComment<PreviousComment>(AppController.getContext(),R.layout.comment_card, commentInfo);
        comment_listView.setAdapter(m_adapter_comment);
        //enabling the spinner or edit text
        Log.d(TAG, "viaAdapter: " + viaAdapter);
        // Any extra containing "true" selects spinner mode, which shows only the spinner and hides
        // the text box and post button; any other value selects the reverse.
        if(viaAdapter.contains("true")){
            spinner.setVisibility(View.VISIBLE);
            commentedit.setVisibility(View.INVISIBLE);
            comment_editbtn.setVisibility(View.GONE);
        }else{
            spinner.setVisibility(View.INVISIBLE);
            commentedit.setVisibility(View.VISIBLE);
            comment_editbtn.setVisibility(View.VISIBLE);
        }
        //listener for the comment spinner
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this, R.array.comment_adapter, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        int initialposition=spinner.getSelectedItemPosition();
        // Reapplies the current position without animation before the listener is attached.
        spinner.setSelection(initialposition, false);
        //listerner for spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spaces become double underscores, but this text is not Uri-encoded as the typed
                // path is; for example "Great food" is sent as review=Great__food.
                String selectedItem=spinner.getSelectedItem().toString();
                selectedItem=selectedItem.replaceAll(" ","__");
                Toast.makeText(CommentActivity.this, "Commented", Toast.LENGTH_SHORT).show();
                String url= AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/events/review?eventid="+userEventId+"&review="+selectedItem;
                Comment(url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //listener for the comment button
        comment_editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment=commentedit.getText().toString();
                // The button stays hidden until the response handler sees hidebutton and shows it
                // again, which keeps a second tap from sending the same comment twice while one is
                // in flight; on a network error the error handler shows it again.
                hidebutton=true;
                comment_editbtn.setVisibility(View.INVISIBLE);
                commentedit.setText("");
                // Spaces are swapped before encoding so they survive as underscores, which
                // Uri.encode leaves alone; for example "a&b c" becomes a%26b__c.
                comment=Uri.encode(comment.replaceAll(" ", "__"));
                Log.d(TAG, "comment: "+comment);
                url=AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/events/review?eventid="+userEventId+"&review="+comment;
                Comment(url);
            }
        });
        //load previous comments
        url=AppController.getInstance().getString(R.string.ixvevio_domain)+"/api/v1/events/listview/pastcomments?eventid="+userEventId;
        Comment(url);

    }
    /**
     * Posts to the given url and handles every reply the same way, so the initial load, spinner
     * reviews and typed comments all feed the same list.
     */
    private void Comment(final String url){
        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG,"result: "+result);
                        try {
                            if(hidebutton) {
                                hidebutton=false;
                                comment_editbtn.setVisibility(View.VISIBLE);
                            }
                            // A reply containing "imgurl" is only logged and leaves the list
                            // unchanged.
                            if (result.contains("imgurl")) {
                                Log.d(TAG, "result contains imgurl");
                            } else {
                                // A reply that is not a JSON array throws here and is caught by
                                // the outer handler, leaving the list as it was.
                                arrayComment = new JSONArray(result);
                                for (int i = 0; i < arrayComment.length(); i++) {
                                    PreviousComment tempcom = new PreviousComment();
                                    try {
                                        JSONObject tempobj= arrayComment.getJSONObject(i);
                                        tempcom.setReviewerName(tempobj.getString("reviewerName"));
                                        tempcom.setUserEmail(tempobj.getString("userEmail"));
                                        tempcom.setUserComment(tempobj.getString("userComment"));
                                        tempcom.setReviewDate(tempobj.getString("reviewDate"));
                                        // Inserting each element at index 0 reverses the array and
                                        // puts it above earlier rows; for example [A,B,C] added to
                                        // an existing [X] gives [C,B,A,X].
                                        commentInfo.add(0,tempcom);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                m_adapter_comment.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            // The loading indicator is hidden whether parsing succeeded or failed.
                            progress.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Comment", "Error: " + error.getMessage());
                // Restores the post button when a typed comment fails, so the user can try again.
                if(hidebutton) {
                    hidebutton=false;
                    comment_editbtn.setVisibility(View.VISIBLE);
                }
                progress.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders()throws AuthFailureError {
                // The request carries this single header with a fixed User-Agent value.
                Map<String,String> m=new HashMap<String,String>();
                m.put("User-Agent", "IxveVio");
                return m;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
