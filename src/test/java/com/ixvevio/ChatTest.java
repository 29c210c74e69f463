/*
 * End-to-end chat tests built on AppTest. Each test signs a user in through home, has the server
 * send messages or pushes from a friend added to its store, and checks what the screens show. Each
 * screen is built from the intent the app started, and results are handed back with receiveResult,
 * so every flow is chained by hand in the order the app would run it. The private helpers wait
 * through waitUntil, so rows that arrive over the network are found once they are drawn.
 */
package com.ixvevio;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.friends.ChatAttachments;
import com.ixvevio.friends.ChatList;
import com.ixvevio.friends.Chats;
import com.ixvevio.friends.PreviewChat;
import com.ixvevio.restaurant.SearchPlaces;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    @Test
    public void aUserChatsWithAFriendWhoFindsTheConversationInTheirList() throws Exception {
        // Added to the server's store, and set verified, before Asha signs in, so both users exist
        // when messages are sent.
        Store.User bina = server.store.addUser("30002", "Bina Shah");
        bina.verified = true;
        MainFragment home = home("30001", "Asha Rao");
        // Sent on the server before the conversation opens, so it has to arrive as part of the
        // conversation's history.
        server.chat.send(bina, server.store.user("30001"), text("Lunch tomorrow?"));
        ActivityController<Chats> conversation = openConversation(home, "Bina Shah");
        Chats chats = conversation.get();
        ListView messages = chats.findViewById(R.id.chatMessagesLV);
        row(messages, "Lunch tomorrow?");

        ((EditText) chats.findViewById(R.id.chatMessageET)).setText("Yes, at one");
        chats.findViewById(R.id.chatSendBtn).performClick();
        row(messages, "Yes, at one");

        // a product, searched for and picked in ChatAttachments (the keyboard's word replaces the letters typed)
        Intent search = attach(chats, 0, ChatAttachments.class);
        ChatAttachments attachments = Robolectric.buildActivity(ChatAttachments.class, search).setup().get();
        EditText query = attachments.findViewById(R.id.searchQueryET);
        query.setText("ro");
        query.setText("rockerz");
        GridView grid = attachments.findViewById(R.id.gridView_attachment);
        // Waits until the search returns exactly one product before tapping it.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).performClick();
        // The test hands the pick back to Chats itself, using the intent Chats started
        // ChatAttachments with.
        shadowOf(chats).receiveResult(search, Activity.RESULT_OK, shadowOf(attachments).getResultIntent());
        row(messages, "Rs 1499/-");

        // a place found nearby (SearchPlaces opens its preview and hands back what it returns)
        Intent nearby = attach(chats, 1, SearchPlaces.class);
        assertEquals("Chats", nearby.getStringExtra("fromActivity"));
        // PreviewChat is built directly with the extras SearchPlaces would pass for a picked
        // place, so the place search itself does not run.
        PreviewChat preview = Robolectric.buildActivity(PreviewChat.class, new Intent(chats, PreviewChat.class)
                .putExtra("fromActivity", "SearchPlaces").putExtra("toActivity", "PreviewChat").putExtra("reason", "PREVIEW_PLACE")
                .putExtra("name", "Cafe Mocha").putExtra("pID", "R501").putExtra("desc", "10% off on lunch")
                .putExtra("addr", "MG Road").putExtra("isRegd", Boolean.TRUE).putExtra("imgUrl", "")).setup().get();
        preview.findViewById(R.id.previewChatSendBtn).performClick();
        shadowOf(chats).receiveResult(nearby, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        row(messages, "10% off on lunch");

        View product = row(messages, "boAt Rockerz 450 Bluetooth Headphones");
        // A long click on the message shows its delete control, which the next line taps.
        product.findViewById(R.id.msgLayTwo).performLongClick();
        product.findViewById(R.id.deletetwo).performClick();
        waitUntil(() -> "Message deleted".equals(lastToast()));
        // Once the deletion toast has shown, the row's text is gone from the visible texts.
        assertFalse(texts(chats).contains("boAt Rockerz 450 Bluetooth Headphones"));

        // Asha leaves; the friend signs in, finds the conversation in their list and deletes it
        conversation.pause().stop();
        // The app's logout flag is set before MainActivity starts again, so Bina's Facebook login
        // goes through sign-in anew.
        AppController.getContext().getSharedPreferences("Logoutflag", 0).edit().putBoolean("logout", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        facebookLogin("30002", "Bina Shah");
        ChatList list = open(next(MainFragment.class), R.id.chatBtn, ChatList.class);
        View row = row(list.findViewById(R.id.chatListView), "Asha Rao");
        // The list row previews the last message left, which is the shared place now that the
        // product was deleted.
        assertTrue(contains(row, "Shared a place: Cafe Mocha"));
        row.performLongClick();
        row.findViewById(R.id.delete).performClick();
        // Deleting the only conversation leaves the list's empty text.
        waitUntil(() -> texts(list).contains("No conversations yet"));
    }

    @Test
    public void aChatPushShowsANoticeOrReachesTheOpenConversationUnlessMuted() throws Exception {
        Store.User bina = server.store.addUser("30004", "Bina Shah");
        home("30003", "Asha Rao");
        Store.User asha = server.store.user("30003");

        // No conversation is open, so the push becomes a notice whose title and text are checked
        // by notice().
        push(bina, asha, "Are you coming?");
        assertEquals("Bina Shah: Are you coming?", notice());
        ActivityController<Chats> conversation = Robolectric.buildActivity(Chats.class,
                shadowOf(notification().contentIntent).getSavedIntent()).setup();
        ListView messages = conversation.get().findViewById(R.id.chatMessagesLV);
        row(messages, "Are you coming?");
        assertTrue(texts(conversation.get()).contains("Bina Shah"));

        // While the conversation is open, the push shows up as a row and the notice keeps the
        // first message's text.
        push(bina, asha, "I'm outside");
        row(messages, "I'm outside");
        assertEquals("Bina Shah: Are you coming?", notice());

        Button mute = conversation.get().findViewById(R.id.chatMuteBtn);
        mute.performClick();
        assertEquals("Unmute", mute.getText().toString());
        // Once paused, the muted conversation no longer takes the push, so the unchanged notice
        // text shows that no new notice replaced it.
        conversation.pause();
        push(bina, asha, "Hello?");
        assertEquals("Bina Shah: Are you coming?", notice());
    }

    @Test
    public void theTimeOfASharedPlaceIsChangedInItsPreview() throws Exception {
        Store.User bina = server.store.addUser("30006", "Bina Shah");
        MainFragment home = home("30005", "Asha Rao");
        // A place message with its attachment fields and a start time of 13:00; isRegd is the
        // string "true" here, where the other test passes a Boolean.
        server.chat.send(bina, server.store.user("30005"), new JSONObject().put("text", "Shared a place: Cafe Mocha")
                .put("msgType", "place").put("attach", new JSONObject().put("title", "Cafe Mocha").put("desc", "")
                        .put("contentImg", "").put("pID", "R501").put("addr", "MG Road").put("isRegd", "true").put("startTime", "13:00")));
        ActivityController<Chats> conversation = openConversation(home, "Bina Shah");
        Chats chats = conversation.get();
        row(chats.findViewById(R.id.chatMessagesLV), "Cafe Mocha").findViewById(R.id.editTime_ac_one).performClick();

        // Read directly rather than through next, so the test builds PreviewChat itself and can
        // later pass its result back with this same intent.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PreviewChat preview = Robolectric.buildActivity(PreviewChat.class, edit).setup().get();
        // Opened for editing, the preview shows the place, its time and an Update button.
        assertTrue(texts(preview).containsAll(Arrays.asList("Cafe Mocha", "MG Road", "13:00", "Update")));
        preview.findViewById(R.id.previewChatTimeBtn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 13:30 and confirms, so the preview's time is 13:30 before it is sent back.
        picker.updateTime(13, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        preview.findViewById(R.id.previewChatSendBtn).performClick();
        shadowOf(chats).receiveResult(edit, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        waitUntil(() -> "Time updated".equals(lastToast()));
        assertTrue(contains(row(chats.findViewById(R.id.chatMessagesLV), "Cafe Mocha"), "13:30"));
        conversation.pause(); // the open conversation would take the next test's pushes
    }

    /**
     * A plain text message body of type normalText, in the form send takes.
     */
    private static JSONObject text(String text) throws Exception {
        return new JSONObject().put("text", text).put("msgType", "normalText");
    }

    /** The friend sends a text; the push the server sends is handed to the app as Google's service would. */
    private void push(Store.User from, Store.User to, String text) throws Exception {
        server.chat.send(from, to, text(text));
        deliver(to.fbId);
    }

    private static String notice() {
        assertEquals("You have new Message", shadowOf(notification()).getContentTitle());
        return shadowOf(notification()).getContentText().toString();
    }

    /** Opens the chat list from home and the conversation with name in it. */
    private static ActivityController<Chats> openConversation(Activity home, String name) throws Exception {
        ChatList chatList = open(home, R.id.chatBtn, ChatList.class);
        row(chatList.findViewById(R.id.chatListView), name).performClick();
        // Returns the controller rather than the activity, so a test can pause or stop the
        // conversation later.
        return Robolectric.buildActivity(Chats.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** Attaches a product (0) or a place (1): the screen it opens from Chats for a result, whose intent it returns. */
    private static Intent attach(Chats chats, int which, Class<? extends Activity> type) {
        chats.findViewById(R.id.chatAttachBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The row of list that shows text, once it does. */
    private static View row(ListView list, String text) throws Exception {
        View[] row = new View[1];
        waitUntil(() -> {
            // Only the list's current child views are scanned, meaning the rows drawn now; the
            // loop stops at the first match, and a row that never gets drawn makes waitUntil time
            // out.
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                row[0] = contains(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static boolean contains(View view, String text) {
        // Matches a shown TextView whose whole text equals text; |= keeps scanning every child, so
        // a match anywhere in the subtree counts.
        boolean found = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= contains(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks button on from and returns the screen it opens. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) throws Exception {
        from.findViewById(button).performClick();
        return next(type);
    }
}
