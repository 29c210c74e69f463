/*
 * Shows the signed-in user's conversations. onCreate binds one empty list to CustomAdapterList,
 * and every onResume calls listFetch, which GETs /api/v1/chat/list and refills that same list
 * object in place. DeleteList posts the removal of one conversation. On a success status,
 * removeConversation drops every row in which that friend is sender or receiver. Every request is
 * queued under the class name, so onDestroy can cancel whatever is still pending.
 */
package com.ixvevio.friends;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list of the user's conversations: one row per friend with the last message of that
 * conversation. The rows are drawn by CustomAdapterList, which opens Chats on a tap and, after a
 * long press, calls DeleteList to remove a whole conversation.
 */
public class ChatList extends AppCompatActivity {

    /**
     * Serves both as the log tag and as the request-queue tag that onDestroy cancels by.
     */
    String TAG = getClass().getSimpleName();

    ListView chatListView;
    ProgressBar progress;
    TextView emptyTV;
    /**
     * The adapter holds this same list object, so the list is always cleared and refilled, never
     * reassigned.
     */
    List<FriendMessage> chatList;
    CustomAdapterList<FriendMessage> adapterList;
    String myUserFbID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list_main);

        chatListView = (ListView) findViewById(R.id.chatListView);
        progress = (ProgressBar) findViewById(R.id.chatListProgress);
        emptyTV = (TextView) findViewById(R.id.chatListEmptyTV);

        // The adapter compares this Facebook id with each message's ids to find the other
        // participant of the conversation.
        myUserFbID = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE)
                .getString("user_ID", "123456789");

        chatList = new ArrayList<>();
        adapterList = new CustomAdapterList<FriendMessage>(ChatList.this, R.layout.chatlist_card, chatList, myUserFbID);
        chatListView.setAdapter(adapterList);
    }

    /**
     * The list is fetched on every resume, so coming back from a conversation shows its latest
     * message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listFetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listFetch and DeleteList both queue under this TAG, so every request of this screen is
        // covered.
        AppController.getInstance().cancelPendingRequests(TAG);
    }

    private void listFetch() {
        // When offline, no request is made: the old rows stay, only the message shows, and the
        // progress bar is left as it was.
        if (!CheckNetwork.isInternetAvailable(ChatList.this)) {
            emptyTV.setText("Check your internet connection and try again");
            emptyTV.setVisibility(View.VISIBLE);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/list";
        Log.d(TAG, "url: " + url);

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "list response: " + server_response);
                try {
                    JSONArray jsonArray = new JSONArray(server_response);
                    // The list is cleared only after the body parses as an array, so a malformed
                    // reply keeps the previous rows. If an element fails midway, the rows read so
                    // far are kept.
                    chatList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        chatList.add(new FriendMessage(obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and parse failure, so the spinner never stays up after
                    // a response.
                    progress.setVisibility(View.GONE);
                }
                // Sits outside the try, so the adapter refreshes even when parsing failed part
                // way.
                adapterList.notifyDataSetChanged();

                // An empty array, or a failure on the first element, leaves the list empty and
                // shows this text.
                if (chatList.isEmpty()) {
                    emptyTV.setText("No conversations yet");
                    emptyTV.setVisibility(View.VISIBLE);
                } else {
                    emptyTV.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The list keeps its previous rows; only the spinner is hidden.
                progress.setVisibility(View.GONE);
                Toast.makeText(ChatList.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Deletes the whole conversation with the user toId (the other participant of the row at
     * pos) on the server, then drops its row.
     */
    public void DeleteList(final int pos, final String toId) {
        Log.d(TAG, "DeleteList pos: " + pos + " toId: " + toId);
        if (!CheckNetwork.isInternetAvailable(ChatList.this)) {
            Toast.makeText(ChatList.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/deleteList?friendId=" + toId;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "delete response: " + server_response);
                try {
                    JSONObject obj = new JSONObject(server_response);
                    // Only a status of exactly "success" removes rows. A reply without a status
                    // key makes getString throw, which ends in the catch with the same toast.
                    if ("success".equals(obj.getString("status"))) {
                        removeConversation(toId);
                        Toast.makeText(ChatList.this, "Conversation deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChatList.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChatList.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(ChatList.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /** The list may have been refetched while the request ran, so the row is found by its participant. */
    private void removeConversation(String toId) {
        // Walks the list with the iterator so rows can be removed during the walk. Every matching
        // row goes, not just the first: with rows from A to me and from me to A, both are removed.
        Iterator<FriendMessage> it = chatList.iterator();
        while (it.hasNext()) {
            if (isWith(it.next(), toId)) {
                it.remove();
            }
        }
        adapterList.notifyDataSetChanged();
        // Only the empty case is handled. When rows remain, the empty text keeps its current
        // visibility, which is hidden after a fetch that returned rows.
        if (chatList.isEmpty()) {
            emptyTV.setText("No conversations yet");
            emptyTV.setVisibility(View.VISIBLE);
        }
    }

    private boolean isWith(FriendMessage message, String userId) {
        // The last message can go either way, so a row matches when the friend is its sender or
        // its receiver. A null id matches nothing.
        return userId != null && (userId.equals(message.getFromId()) || userId.equals(message.getToId()));
    }
}
