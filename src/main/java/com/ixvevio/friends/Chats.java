/*
 * Shows one conversation with a friend and keeps it in step with the server. onCreate checks the
 * friend id, binds the message list to the adapter, shows any message carried by a notice and then
 * loads the whole conversation. Text, a picked product or a picked place goes through sendMessage,
 * which posts JSON and appends the message the server stores; deletes and start-time edits also go
 * to the server and then patch the list by message id. The static friendID, activeChats and mute
 * are set on resume and pause for the push service. The receiver for live messages is registered
 * only between onResume and onPause, and every request is tagged with TAG and cancelled in
 * onDestroy.
 */
package com.ixvevio.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.Enums.MessageType;
import com.ixvevio.R;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.SearchPlaces;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation with a friend (extras friendId, friendName; from a chat notice friendId,
 * ChatMessage and fromNotification, without a name). Sends text, a product picked in
 * ChatAttachments or a place picked in SearchPlaces/PreviewChat; CustomAdapterMessage draws the
 * messages and calls DeleteMsg and editTime.
 */
public class Chats extends AppCompatActivity {

    /**
     * Read by MyGcmListenerService: while a conversation is in the foreground (activeChats), a
     * chat push from friendID is broadcast as "chatMesssageReceived" instead of notified.
     */
    public static String friendID = "";
    /**
     * Becomes true in onResume and false in onPause, so it is set only while this screen is in the
     * foreground.
     */
    public static boolean activeChats = false;
    /**
     * Whether the friend of the shown conversation is muted. The muted users are kept in the
     * SharedPreferences "chats_preference"/"users", which MainFragment loads into userSetPref;
     * the push service shows no chat notice for a user in that set.
     */
    public static boolean mute = false;

    /**
     * Used as the Volley tag of every request this screen sends, which lets onDestroy cancel them
     * all together.
     */
    String TAG = getClass().getSimpleName();

    /**
     * The three request codes only need to differ; onActivityResult uses them to tell which screen
     * returned a result.
     */
    final int REQ_CODE_PRODUCT = 201;
    final int REQ_CODE_PLACE = 202;
    final int REQ_CODE_EDIT_TIME = 203;

    ListView messagesLV;
    EditText messageET;
    Button sendBtn, attachBtn, muteBtn;
    TextView friendNameTV, noInternetTV;
    ProgressBar progress;

    /**
     * Kept in server order, oldest first; new messages are appended, and indexOf by id keeps a
     * pushed copy and the send reply from showing the same message twice.
     */
    List<FriendMessage> messages;
    CustomAdapterMessage<FriendMessage> adapterMessage;
    /**
     * Created in onCreate but registered only in onResume, so live messages arrive only while the
     * screen is visible.
     */
    BroadcastReceiver chatReceiver;

    /**
     * This screen's friend. The static friendID is set from it on every resume, because another
     * conversation opened on top (for example from a notice) overwrites the static.
     */
    String chatFriendId, friendName, myUserFbID;

    // The message whose place time is being edited in PreviewChat.
    String editId;

    /**
     * Every exit after the id check leaves chatFriendId non-null, which addMessage,
     * nameFromMessage and the URLs rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_conversation);

        Intent intent = getIntent();
        chatFriendId = intent.getStringExtra("friendId");
        friendName = intent.getStringExtra("friendName");
        boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        // A notice may carry the message as "pcicard" or as "pci"; "pcicard" wins when both are
        // present.
        String pci = intent.getStringExtra("pcicard");
        if (pci == null) {
            pci = intent.getStringExtra("pci");
        }
        Log.d(TAG, "friendId: " + chatFriendId + " friendName: " + friendName + " fromNotification: " + fromNotification);
        Log.d(TAG, "ChatMessage: " + intent.getStringExtra("ChatMessage"));

        // The return matters: finish() alone would let the rest of onCreate run with a null friend
        // id.
        if (chatFriendId == null || chatFriendId.isEmpty()) {
            Toast.makeText(this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Set here as well as in onResume, so a push that arrives before the first resume already
        // matches this friend.
        friendID = chatFriendId;

        // Reads this user's id from the "usersID" preferences, falling back to a fixed default
        // when it is not stored.
        myUserFbID = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE)
                .getString("user_ID", "123456789");

        messagesLV = (ListView) findViewById(R.id.chatMessagesLV);
        messageET = (EditText) findViewById(R.id.chatMessageET);
        sendBtn = (Button) findViewById(R.id.chatSendBtn);
        attachBtn = (Button) findViewById(R.id.chatAttachBtn);
        muteBtn = (Button) findViewById(R.id.chatMuteBtn);
        friendNameTV = (TextView) findViewById(R.id.chatFriendNameTV);
        noInternetTV = (TextView) findViewById(R.id.chatNoInternetTV);
        progress = (ProgressBar) findViewById(R.id.chatProgress);

        messages = new ArrayList<>();
        // The adapter decides each row's side by comparing the message's toFbId with this id.
        adapterMessage = new CustomAdapterMessage<FriendMessage>(Chats.this, R.layout.chat_submain_two, messages, myUserFbID);
        // A new conversation starts with the delete buttons hidden.
        CustomAdapterMessage.block = true;
        // The adapter holds the same list object, so every later change to messages must be
        // followed by notifyDataSetChanged.
        messagesLV.setAdapter(adapterMessage);

        // The pushed message (if the notice carried it) shows at once; the fetch below replaces
        // the list with the whole conversation.
        if (pci != null) {
            // Runs before messagesFetch; if the fetch succeeds it clears the list, and the pushed
            // message comes back as part of the conversation.
            addMessage(pci);
        }
        showFriendName();

        // Read from the preferences before showMute, so the button label matches the stored state
        // on first display.
        mute = isMuted(chatFriendId);
        showMute();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        attachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAttachment();
            }
        });

        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        // Every broadcast goes through addMessage, which drops messages from other conversations
        // and ones already shown.
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "action: " + intent.getAction());
                addMessage(intent.getStringExtra("pcicard"));
            }
        };

        // Runs only when the screen is created, not on resume; messages that arrive while paused
        // are not fetched until the screen is recreated.
        messagesFetch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading mute again on resume picks up a change made in another conversation screen.
        friendID = chatFriendId;
        mute = isMuted(chatFriendId);
        showMute();
        activeChats = true;
        IntentFilter intentFilter = new IntentFilter("chatMesssageReceived");
        // From Android 13 a receiver registered at runtime must say whether other apps may reach
        // it; the push service is in this app.
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED keeps other apps from reaching this receiver.
            registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the app's own signature permission limits who can send to this
            // receiver.
            registerReceiver(chatReceiver, intentFilter, AppController.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activeChats = false;
        try {
            // The catch keeps pause from failing when the receiver is not currently registered.
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver responses for cancelled requests, so no listener here runs
        // against a destroyed screen.
        AppController.getInstance().cancelPendingRequests(TAG);
    }

    private void showFriendName() {
        // Both null and the literal text "null" count as no name and show an empty title.
        if (friendName != null && !friendName.equals("null")) {
            friendNameTV.setText(friendName);
        } else {
            friendNameTV.setText("");
        }
    }

    /**
     * A notice opens this screen without the friend's name, so it is taken from a message of the
     * conversation.
     */
    private void nameFromMessage(FriendMessage message) {
        // Fills the name only when it is still missing. For example, with chatFriendId "42" and a
        // message whose fromId is "42", the friend is the sender, so fromUserName is used;
        // otherwise the friend is the receiver and toUserName is used.
        if (friendName == null || friendName.isEmpty() || friendName.equals("null")) {
            if (chatFriendId.equals(message.getFromId())) {
                friendName = message.getFromUserName();
            } else {
                friendName = message.getToUserName();
            }
            showFriendName();
        }
    }

    private void scrollToBottom() {
        // setSelection on an empty list would have no valid position, so it is skipped.
        if (!messages.isEmpty()) {
            messagesLV.setSelection(messages.size() - 1);
        }
    }

    /**
     * This is a linear scan over the list. A null id returns -1, so messages without an id never
     * match and are always added.
     */
    private int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (id.equals(messages.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds one message given as the JSON text of a FriendMessage (a push or a notice), unless it
     * belongs to another conversation or is already shown.
     */
    private void addMessage(String card) {
        Log.d(TAG, "card: " + card);
        // A broadcast or intent without the extra gives null here, and nothing is added.
        if (card == null) {
            return;
        }
        try {
            // Bad JSON throws, and the catch below drops the message without showing anything.
            FriendMessage message = new FriendMessage(new JSONObject(card));
            // Only messages sent from or to this friend belong here; other chats are ignored.
            if (!chatFriendId.equals(message.getFromId()) && !chatFriendId.equals(message.getToId())) {
                return;
            }
            if (indexOf(message.getId()) == -1) {
                messages.add(message);
                adapterMessage.notifyDataSetChanged();
                scrollToBottom();
            }
            // Runs even for a message that is already shown, since it may be the first to supply
            // the friend's name.
            nameFromMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the whole conversation, oldest message first.
     */
    private void messagesFetch() {
        // Without a network the fetch is skipped, and any message from a notice stays as the only
        // content.
        if (!CheckNetwork.isInternetAvailable(Chats.this)) {
            noInternetTV.setText("Check your internet connection and try again");
            noInternetTV.setVisibility(View.VISIBLE);
            return;
        }
        noInternetTV.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // The friend id is appended to the URL as it is, without encoding.
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/messages?friendId=" + chatFriendId;
        Log.d(TAG, "url: " + url);

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "messages response: " + server_response);
                try {
                    // If the reply is not a JSON array this line throws before clear, so the
                    // messages already shown remain.
                    JSONArray jsonArray = new JSONArray(server_response);
                    messages.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        messages.add(new FriendMessage(jsonArray.getJSONObject(i)));
                    }
                    if (!messages.isEmpty()) {
                        // The first message is enough to name the friend, because every message in
                        // this conversation has the friend on one side.
                        nameFromMessage(messages.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress.setVisibility(View.GONE);
                }
                // Runs after the finally block whether parsing succeeded or not, so the list is
                // redrawn in both cases.
                adapterMessage.notifyDataSetChanged();
                scrollToBottom();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
                Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    private void sendText() {
        String text = messageET.getText().toString().trim();
        // A message of only spaces trims to empty and is not sent.
        if (text.isEmpty()) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("text", text);
            // msgType is the enum constant's name, and the other branches use the same naming for
            // product and place.
            message.put("msgType", MessageType.normalText.name());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Passing true clears the box only after the server accepts the message, so failed text is
        // kept for another try.
        sendMessage(message, true);
    }

    private void chooseAttachment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Chats.this);
        builder.setTitle("Attach");
        // Index 0 is "Product" and any other index is "Place".
        builder.setItems(new String[]{"Product", "Place"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked before a picker opens, so the user does not pick
                // something that cannot be sent.
                if (!CheckNetwork.isInternetAvailable(Chats.this)) {
                    Toast.makeText(Chats.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (which == 0) {
                    // ChatAttachments returns the product picked in its grid.
                    startActivityForResult(new Intent(Chats.this, ChatAttachments.class), REQ_CODE_PRODUCT);
                } else {
                    // SearchPlaces shows an attach icon on each place and returns what PreviewChat
                    // returned.
                    Intent intent = new Intent(Chats.this, SearchPlaces.class);
                    intent.putExtra("fromActivity", "Chats");
                    startActivityForResult(intent, REQ_CODE_PLACE);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // A cancelled picker or a result without data sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Log.d(TAG, "toActivity: " + data.getStringExtra("toActivity") + " fromActivity: " + data.getStringExtra("fromActivity"));

        try {
            if (requestCode == REQ_CODE_PRODUCT) {
                String name = data.getStringExtra("name");
                JSONObject attach = new JSONObject();
                // Missing extras become empty strings through orEmpty, so every attach key is
                // always present in the JSON.
                attach.put("title", orEmpty(name));
                attach.put("desc", orEmpty(data.getStringExtra("desc")));
                attach.put("contentImg", orEmpty(data.getStringExtra("imgUrl")));
                attach.put("pID", orEmpty(data.getStringExtra("pID")));
                attach.put("price", orEmpty(data.getStringExtra("price")));

                JSONObject message = new JSONObject();
                // With no name the text reads "Shared a product: " followed by nothing.
                message.put("text", "Shared a product: " + orEmpty(name));
                message.put("msgType", MessageType.product.name());
                message.put("attach", attach);
                sendMessage(message, false);

            } else if (requestCode == REQ_CODE_PLACE) {
                String name = data.getStringExtra("name");
                JSONObject attach = new JSONObject();
                attach.put("title", orEmpty(name));
                attach.put("desc", orEmpty(data.getStringExtra("desc")));
                attach.put("contentImg", orEmpty(data.getStringExtra("imgUrl")));
                attach.put("pID", orEmpty(data.getStringExtra("pID")));
                // Place attachments also carry the address, the registered flag and the start time
                // that the adapter's edit button later passes to editTime.
                attach.put("addr", orEmpty(data.getStringExtra("addr")));
                attach.put("isRegd", orEmpty(data.getStringExtra("isRegd")));
                attach.put("startTime", orEmpty(data.getStringExtra("startTime")));

                JSONObject message = new JSONObject();
                message.put("text", "Shared a place: " + orEmpty(name));
                message.put("msgType", MessageType.place.name());
                message.put("attach", attach);
                sendMessage(message, false);

            } else if (requestCode == REQ_CODE_EDIT_TIME) {
                // editId was stored by editTime before PreviewChat opened; updateTime ignores a
                // null id or time.
                updateTime(editId, data.getStringExtra("startTime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Posts one message (JSON {text, msgType, attach}) to the friend; the server answers with the
     * stored message, which is added to the conversation.
     */
    private void sendMessage(JSONObject message, final boolean clearText) {
        if (!CheckNetwork.isInternetAvailable(Chats.this)) {
            Toast.makeText(Chats.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured as a final string because getBody in the anonymous request below reads it when
        // Volley sends the request.
        final String body = message.toString();
        Log.d(TAG, "send body: " + body);
        // Disabled until the success or error listener re-enables it, which stops repeated taps
        // from posting the same message several times.
        sendBtn.setEnabled(false);
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/send?friendId=" + chatFriendId;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "send response: " + server_response);
                sendBtn.setEnabled(true);
                try {
                    // A reply that is not a message object shows "Message not sent", and the typed
                    // text stays in the box.
                    FriendMessage sent = new FriendMessage(new JSONObject(server_response));
                    // The same message may already have arrived through the broadcast receiver, so
                    // it is added only if its id is not in the list.
                    if (indexOf(sent.getId()) == -1) {
                        messages.add(sent);
                    }
                    adapterMessage.notifyDataSetChanged();
                    scrollToBottom();
                    if (clearText) {
                        messageET.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Chats.this, "Message not sent. Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                sendBtn.setEnabled(true);
                Toast.makeText(Chats.this, "Message not sent. Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON goes out as UTF-8, matching the charset declared in
                    // getBodyContentType.
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return body.getBytes();
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Deletes one message (CustomAdapterMessage's delete button) and drops it from the list.
     */
    public void DeleteMsg(final String id) {
        Log.d(TAG, "DeleteMsg id: " + id);
        if (!CheckNetwork.isInternetAvailable(Chats.this)) {
            Toast.makeText(Chats.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message id is placed in the query string without encoding.
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/delete?id=" + id;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "delete response: " + server_response);
                try {
                    JSONObject obj = new JSONObject(server_response);
                    // Only the status "success" removes the message; a reply without a status
                    // throws and ends in the error toast.
                    if ("success".equals(obj.getString("status"))) {
                        int index = indexOf(id);
                        if (index != -1) {
                            // If the message is no longer in the list, nothing is removed, but the
                            // delete mode still ends.
                            messages.remove(index);
                        }
                        // Leaves the delete mode, so the rebound rows hide their delete buttons.
                        CustomAdapterMessage.block = true;
                        adapterMessage.notifyDataSetChanged();
                        Toast.makeText(Chats.this, "Message deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Called by CustomAdapterMessage's edit button on a place message: position and id of the
     * message, then the place's id, name, description, address, registered flag, image and
     * current start time. PreviewChat shows the place and lets the user pick a new start time.
     */
    public void editTime(int position, String id, String pID, String name, String desc, String addr,
                         String isRegd, String img, String startTime) {
        Log.d(TAG, "editTime position: " + position + " id: " + id + " startTime: " + startTime);
        // Kept in a field because the new time comes back later in onActivityResult, which only
        // has the result intent.
        editId = id;

        Intent intent = new Intent(Chats.this, PreviewChat.class);
        intent.putExtra("fromActivity", "Chats");
        intent.putExtra("toActivity", "PreviewChat");
        // "EDIT_TIME" tells PreviewChat to offer a new start time rather than a fresh attachment.
        intent.putExtra("reason", "EDIT_TIME");
        intent.putExtra("name", name);
        intent.putExtra("pID", pID);
        intent.putExtra("desc", desc);
        intent.putExtra("addr", addr);
        intent.putExtra("isRegd", isRegd);
        intent.putExtra("imgUrl", img);
        intent.putExtra("startTime", startTime);
        startActivityForResult(intent, REQ_CODE_EDIT_TIME);
    }

    /**
     * Sends the new start time of a place message; the server answers with the updated message,
     * which replaces the old one.
     */
    private void updateTime(final String id, String startTime) {
        if (id == null || startTime == null) {
            return;
        }
        if (!CheckNetwork.isInternetAvailable(Chats.this)) {
            Toast.makeText(Chats.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        String time;
        try {
            // The time can contain spaces or colons, so it is encoded. For example, "10:30 AM"
            // becomes "10%3A30+AM".
            time = URLEncoder.encode(startTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            time = startTime;
        }
        String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/chat/editTime?id=" + id + "&startTime=" + time;

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                Log.d(TAG, "editTime response: " + server_response);
                try {
                    FriendMessage updated = new FriendMessage(new JSONObject(server_response));
                    int index = indexOf(id);
                    if (index != -1) {
                        // The message is replaced in place, so it keeps its position in the
                        // conversation.
                        messages.set(index, updated);
                        adapterMessage.notifyDataSetChanged();
                    }
                    Toast.makeText(Chats.this, "Time updated", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(Chats.this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    private Set<String> mutedUsers() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("chats_preference", Context.MODE_PRIVATE);
        // The returned set must not be changed in place, so a copy is made.
        return new HashSet<String>(sharedPref.getStringSet("users", new HashSet<String>()));
    }

    private boolean isMuted(String userId) {
        // Reads the preferences on every call, so it reflects changes made by another screen.
        return mutedUsers().contains(userId);
    }

    private void toggleMute() {
        Set<String> users = mutedUsers();
        // The current mute flag decides whether the friend is added to the set or removed from it.
        if (mute) {
            users.remove(chatFriendId);
        } else {
            users.add(chatFriendId);
        }
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("chats_preference", Context.MODE_PRIVATE);
        // apply writes in the background; the copy put in MainFragment.userSetPref below takes
        // effect at once.
        sharedPref.edit().putStringSet("users", users).apply();
        // The push service reads MainFragment's copy, which is loaded only when home starts.
        MainFragment.userSetPref = new HashSet<String>(users);
        // The flag is flipped only after the set is saved, so the flag and the stored set agree.
        mute = !mute;
        Log.d(TAG, "mute: " + mute);
        showMute();
        Toast.makeText(Chats.this, mute ? "Notifications muted" : "Notifications on", Toast.LENGTH_SHORT).show();
    }

    private void showMute() {
        muteBtn.setText(mute ? "Unmute" : "Mute");
    }
}
