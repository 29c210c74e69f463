/*
 * Shows a place passed in by extras, with its image and a start time, and returns every value
 * unchanged except startTime. onCreate fills the fields from the intent and wires three buttons.
 * setTime opens a 24-hour picker whose callback rewrites startTime, and the send button copies
 * every field into the result intent. Times are kept as HH:mm text built by formatTime and parsed
 * back by setTime, so the two must agree on that format.
 */
package com.ixvevio.friends;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Preview of a place before it goes into a chat, with the time to meet there. Opened for a result
 * by SearchPlaces (reason PREVIEW_PLACE, a new attachment) and by Chats.editTime (reason
 * EDIT_TIME, a new time for a sent place). Returns RESULT_OK with the place and the chosen
 * startTime, all as Strings.
 */
public class PreviewChat extends AppCompatActivity {

    String TAG = getClass().getSimpleName();

    ImageView previewImg;
    TextView nameTV, descTV, addrTV, startTimeTV;
    Button timeBtn, sendBtn, cancelBtn;

    /**
     * These fields hold the incoming extras. fromActivity and toActivity are only logged; the
     * result sets its own values for them.
     */
    String fromActivity, toActivity, reason, name, pID, desc, addr, isRegd, imgUrl, startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_preview_attachment);

        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        toActivity = intent.getStringExtra("toActivity");
        reason = intent.getStringExtra("reason");
        name = intent.getStringExtra("name");
        pID = intent.getStringExtra("pID");
        desc = intent.getStringExtra("desc");
        addr = intent.getStringExtra("addr");
        imgUrl = intent.getStringExtra("imgUrl");
        startTime = intent.getStringExtra("startTime");
        // SearchPlaces puts isRegd as a Boolean and Chats as a String; it is returned as a String.
        Object regd = intent.getExtras() == null ? null : intent.getExtras().get("isRegd");
        // String.valueOf turns Boolean.TRUE into "true", and a missing extra becomes an empty
        // string rather than "null".
        isRegd = regd == null ? "" : String.valueOf(regd);

        Log.d(TAG, "fromActivity: " + fromActivity + " toActivity: " + toActivity + " reason: " + reason);
        Log.d(TAG, "name: " + name + " pID: " + pID + " isRegd: " + isRegd + " startTime: " + startTime);

        previewImg = (ImageView) findViewById(R.id.previewChatImg);
        nameTV = (TextView) findViewById(R.id.previewChatNameTV);
        descTV = (TextView) findViewById(R.id.previewChatDescTV);
        addrTV = (TextView) findViewById(R.id.previewChatAddrTV);
        startTimeTV = (TextView) findViewById(R.id.previewChatStartTimeTV);
        timeBtn = (Button) findViewById(R.id.previewChatTimeBtn);
        sendBtn = (Button) findViewById(R.id.previewChatSendBtn);
        cancelBtn = (Button) findViewById(R.id.previewChatCancelBtn);

        // shown maps both null and the literal text "null" to an empty string, so neither is
        // displayed.
        nameTV.setText(shown(name));
        descTV.setText(shown(desc));
        addrTV.setText(shown(addr));

        // Glide is skipped for a missing, empty or "null" URL, leaving the layout's own image.
        if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.equals("null")) {
            Glide.with(this)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(previewImg);
        }

        // A new attachment starts at the current time.
        if (startTime == null || startTime.isEmpty() || startTime.equals("null")) {
            Calendar c = Calendar.getInstance();
            // At 9:05 this gives "09:05". HOUR_OF_DAY keeps the text on the 24-hour clock that
            // setTime parses.
            startTime = formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        }
        startTimeTV.setText(startTime);

        // EDIT_TIME only relabels the button; the result carries the same extras either way.
        if ("EDIT_TIME".equals(reason)) {
            sendBtn.setText("Update");
        }

        timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries every field, not just startTime. setResult must run before
                // finish for the caller to receive it.
                Intent i = new Intent();
                i.putExtra("toActivity", "Chats");
                i.putExtra("fromActivity", "PreviewChat");
                i.putExtra("pID", pID);
                i.putExtra("imgUrl", imgUrl);
                i.putExtra("isRegd", isRegd);
                i.putExtra("addr", addr);
                i.putExtra("desc", desc);
                i.putExtra("name", name);
                i.putExtra("startTime", startTime);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel attaches no data, so the caller gets RESULT_CANCELED with a null intent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private String shown(String value) {
        return (value == null || value.equals("null")) ? "" : value;
    }

    private String formatTime(int hourOfDay, int minute) {
        // Locale.US keeps ASCII digits whatever the device locale, so Integer.parseInt in setTime
        // can read the text back.
        return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
    }

    /**
     * Opens a time picker at the shown time (or now, if the shown text is not "HH:mm").
     */
    private void setTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        try {
            // "18:30" gives hour 18 and minute 30. A null startTime, text with no colon or a
            // non-number throws, and the current time set above stays.
            String[] parts = startTime.split(":");
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            Log.d(TAG, "start time is not HH:mm: " + startTime);
        }

        // The final true selects the 24-hour view, matching the HH:mm text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(PreviewChat.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startTime = formatTime(hourOfDay, minute);
                        startTimeTV.setText(startTime);
                    }
                }, hour, minute, true);
        timePickerDialog.show();
    }
}
