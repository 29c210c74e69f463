/*
 * Receives GCM downstream messages and routes each one by its sender string. Announcement-topic
 * messages become a system notification. Restaurant-topic messages are checked as JSON and
 * rebroadcast only while RestFoundFinal.activeRestFound is true. All other messages are parsed as
 * user events, optionally shown as a notification, then rebroadcast as a local
 * pushNotificationReceived intent. onMessageReceived stores the bundle in instance fields and
 * public static flags before handing off to sendNotification or sendAnnouncemnet; these read the
 * flags, pick a target activity, wrap it in a PendingIntent and post it under notification id 0,
 * so each new notification replaces the one before.
 */
package com.ixvevio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.friends.Chats;
import com.ixvevio.restaurant.RestFoundFinal;
import com.ixvevio.restaurant.RestaurantOfferActivity;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Set true whenever a user-event notification is posted; nothing in this class ever resets it
     * to false.
     */
    public static Boolean toFragment = false;
    /**
     * Set true only when sendNotification targets MainFragment with a pci extra, that is any count
     * other than -1 or -2 for a non-owner message; never cleared here.
     */
    public static Boolean listViewFlag = false;
    /**
     * Recomputed for every user-event message from its description and read first by
     * sendNotification; being static, it keeps the last message's value between calls.
     */
    public static Boolean notificationToOwner = false;

    /**
     * When true, sendAnnouncemnet opens WebbDetail instead of MainFragment; this class only clears
     * it, right after using it, so one true value applies to a single announcement.
     */
    public static Boolean intentAnnouncemnetFlag = false;
    /**
     * Set when an announcement has both a non-empty description and a non-empty url; only ever set
     * to true here.
     */
    public static Boolean fieldsNotEmpty = false;
    /**
     * Set after a community-header announcement has been posted, never before.
     */
    public static Boolean moreFriends = false;
    /**
     * Set when an announcement has a description but an empty url; only ever set to true here.
     */
    public static Boolean onlyDescriptionNotEmpty = false;
    /**
     * Per-message values parsed from the bundle; as instance fields they are overwritten by each
     * new message.
     */
    String eventType, message, user_id, count, description, header, subheader, url, cardrequired, notify,pci;
    JSONObject jsonObject;
    /**
     * Shared by sendNotification and sendAnnouncemnet to hold the tap target; each call reassigns
     * it before use.
     */
    Intent intent;
    /**
     * Fetched again before every post; being static, the last fetched manager is visible
     * process-wide.
     */
    public static NotificationManager myNotificationManager;
    String fromId;
    String restaurantOwerFbId;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("TestingGCM", "From: " + from);
        Log.d("TestingGCM", "message: " + data.toString());
        // Keeps everything after the first hyphen of the sender, e.g. /topics/restaurant-42 yields
        // 42; with no hyphen indexOf returns -1, so the whole sender string is kept.
        restaurantOwerFbId = from.substring(from.indexOf("-")+1,from.length());
        Log.d("TestingGCM", "restaurantOwerFbId: "+restaurantOwerFbId);
        // Read for every message but consulted only in the user-event branch, where a null value
        // throws inside the try and drops that message.
        notify = data.getString("notify");
        Log.d("TestingGCM", "notify: " + notify);
        // The sender prefix decides the branch: announcement topic first, then restaurant topic,
        // otherwise a direct user event.
        if (from.startsWith("/topics/IxveVio-Announcements")) {
            Log.d("TestingGCM", "message for topics: " + data.toString());
            Log.d("TestingGCM", "header: " + data.getString("header"));
            Log.d("TestingGCM", "subheader: " + data.getString("subheader"));
            Log.d("TestingGCM", "message: " + data.getString("message"));
            Log.d("TestingGCM", "url: " + data.getString("url"));
            description = data.getString("message");
            header = data.getString("header");
            subheader = data.getString("subheader");
            url = data.getString("url");
            // Proceeds only for the community header, or for any other non-null header that comes
            // with both description and url; anything else is dropped without a notification.
            if (header != null && (header.equals("IxveVio Community") || description != null && url != null)) {

                    // The community header is replaced by fixed highlight text, and only this path
                    // forwards the message's pci to the notification.
                    if (header.equals("IxveVio Community")) {// more friends notification
                        header = "IxveVio Highlights";
                        subheader = "Just incase if you missed";
                        pci = data.getString("pci");
                        sendAnnouncemnet(description, header, subheader, url, pci);
                        moreFriends = true;
                    } else {
                        // Both checks can be false, e.g. for an empty description, and the
                        // announcement is still sent with neither flag set.
                        if (!description.isEmpty() && !url.isEmpty()) {
                            fieldsNotEmpty = true;
                            Log.d("TestingGCM", "inside both not empty");
                        }
                        if (url.isEmpty() && !description.isEmpty()) {
                            onlyDescriptionNotEmpty = true;
                            Log.d("TestingGCM", "inside desc empty");
                        }
                        // Non-community announcements always carry an empty pci.
                        sendAnnouncemnet(description, header, subheader, url, "");
                    }
                }
        }
        else if(from.startsWith("/topics/restaurant")){
            Log.d("TestingGCM", "[/topics/restaurant] data: "+data.getString("pci"));
            // Restaurant messages are forwarded only while that screen reports itself active;
            // otherwise they are just logged.
            if(RestFoundFinal.activeRestFound){
                try {
                    Log.d("TestingGCM", "[/topics/restaurant] active Restaurant");
                    pci = data.getString("pci");
                    // only broadcast pci that parses as JSON
                    new JSONObject(pci);
                    Intent intent = new Intent();
                    intent.setAction("viaRestaurant");
                    intent.putExtra("pci", pci);
                    intent.putExtra("restaurantOwnerFbId",restaurantOwerFbId);
                    // Receivers of the viaRestaurant action get the raw pci text and the owner id
                    // cut from the sender string.
                    sendBroadcast(intent);
                } catch (JSONException e) {
                    // Malformed pci ends here, so no viaRestaurant broadcast goes out for it.
                    e.printStackTrace();
                }
            }
            else{
                Log.d("TestingGCM", "[/topics/restaurant] Inactive Restaurant");
            }
        }
        else {
            try {
                // Used only for logging; defaults to 2 when the COOKIE preferences have no active
                // entry.
                int activeNumber = AppController.getContext().getSharedPreferences("COOKIE", 0).getInt("active", 2);
                Log.d("TestingGCM", "[GCM] ActiveNumberrrrrrrr=" + activeNumber);
                Log.d("TestingGCM", "inside first Try");
                eventType = data.getString("evUserEventType");
                message = data.getString("event_description");
                user_id = data.getString("user_id");
                count = data.getString("notifictaion_count");
                pci = data.getString("pci");
                cardrequired = data.getString("cardReqd");

                // Must be assigned before sendNotification runs, because that method checks it
                // first; a null description throws here and the catch drops the whole message.
                notificationToOwner = message.contains("wants to avail offer");

                Log.d("TestingGCM", "cardreq is : " + cardrequired);
                Log.d("TestingGCM", "data for pci: " + pci);
                Log.d("TestingGCM", "message for notificaiton: " + message);
                Log.d("TestingGCM", "user_id: " + user_id);
                Log.d("TestingGCM", "count notificaiton: " + count);
                // Only a notify value of exactly true posts a system notification; the local
                // broadcast below is sent either way.
                if (notify.equals("true")) {
                    toFragment = true;
                    sendNotification(message, count, user_id,pci);
                }
                // In-app receivers get the raw string fields; count travels as noOfNewUsers and is
                // not parsed on this path.
                Intent intent = new Intent();
                intent.setAction("pushNotificationReceived");
                intent.putExtra("pcicard", pci);
                intent.putExtra("cardreq", cardrequired);
                intent.putExtra("event_description", message);
                intent.putExtra("eventType", eventType);
                intent.putExtra("noOfNewUsers", count);
                sendBroadcast(intent);

            } catch (Exception e) {
                // Any failure above, including a non-numeric count reaching parseInt in
                // sendNotification, skips the rest, so no broadcast is sent for that message.
                e.printStackTrace();
            }
        }
    }

    // Creates notification based on title and body received
    private void sendNotification(String message, String count,String user_id,String pci) {
        // Target choice is ordered: an owner-offer message wins over any count, then count -1
        // means chat, -2 opens MainFragment bare, and any other count opens MainFragment with the
        // pci.
        final PendingIntent pendingIntent;

        if(notificationToOwner){
            // Owner notifications open RestaurantOfferActivity on the restaurant web path of the
            // configured domain.
            String url = AppController.getInstance().getString(R.string.ixvevio_domain)+ "/web/Restaurant";
            intent = new Intent(this,RestaurantOfferActivity.class);
            intent.putExtra("url",url);
        }
        else if (count.equals("-1")) {
            Log.d("TestingGCM", "158, user_id: " + user_id);
            Log.d("TestingGCM", "160, fromId: " + fromId);
            Log.d("TestingGCM", "161, Chats.friendID: " + Chats.friendID);
            Log.d("TestingGCM", "161, Chats.activeChats: " + Chats.activeChats);
            intent = new Intent(this, Chats.class);
            // If the chat with this same sender is open, the message is delivered by a
            // chatMesssageReceived broadcast instead; the replacement intent names no activity,
            // and the branch below posts nothing because friendID matches.
            if (Chats.activeChats) {
                if (Chats.friendID.equals(user_id)) {
                    intent = new Intent();
                    intent.setAction("chatMesssageReceived");
                    intent.putExtra("pcicard", pci);
                    sendBroadcast(intent);
                } else {
                    // A chat with someone else is open, so the notification carries the message
                    // and sender id for Chats to open.
                    intent.putExtra("ChatMessage", message);
                    intent.putExtra("friendId", user_id);
                    intent.putExtra("fromNotification", true);
                }
            } else {
                intent.putExtra("ChatMessage", message);
                intent.putExtra("friendId", user_id);
                intent.putExtra("fromNotification", true);
            }
        } else if (count.equals("-2")) {
            intent = new Intent(this, MainFragment.class);
        }
        else {
            intent = new Intent(this, MainFragment.class);
            intent.putExtra("pci", pci);
            // Set only on this path and never cleared here.
            listViewFlag = true;
        }
        // CLEAR_TOP reuses a running instance of the target in the task, closing activities above
        // it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0, so with UPDATE_CURRENT a newer PendingIntent for
        // the same target overwrites the older one's extras, and ONE_SHOT lets it fire once.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Parsed only after the PendingIntent is built; a non-numeric count throws back into
        // onMessageReceived's catch.
        int countNum = Integer.parseInt(count);
        myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        Log.d("Chats", "mute value on MyGCMListener: " + Chats.mute);
        // Chat messages are suppressed for senders listed in MainFragment.userSetPref, and also
        // for the friend whose chat is open.
        if (countNum == -1 && Chats.activeChats) {
            if (!Chats.friendID.equals(user_id) && !MainFragment.userSetPref.contains(user_id)) {
                // Removes the shown notification before reposting under the same id 0.
                myNotificationManager.cancel(0);
                notificationBuilder = new NotificationCompat.Builder(this);

                Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                        .setAutoCancel(true)
                        .setContentTitle("You have new Message")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .build();


                myNotificationManager.notify(0, noti);
            }
        } else if (countNum == -1 && !Chats.activeChats) {
            if (!MainFragment.userSetPref.contains(user_id)) {
                notificationBuilder = new NotificationCompat.Builder(this);
                Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                        .setAutoCancel(true)
                        .setContentTitle("You have new Message")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .build();

                myNotificationManager.notify(0, noti);
            }
        } else if (countNum == -2) {
            // Count -2 posts without any mute or open-chat check.
            notificationBuilder = new NotificationCompat.Builder(this);
            Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                    .setAutoCancel(true)
                    .setContentTitle("Upload Successful")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build();
            myNotificationManager.notify(0, noti);
        } else if (countNum == 1) {
            // Only exactly 1 gets the singular title; 0, 2 and other values fall through to the
            // plural, e.g. count 3 gives You have 3 Notifications.
            notificationBuilder = new NotificationCompat.Builder(this);
            Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                    .setAutoCancel(true)
                    .setContentTitle("You have " + count + " Notification")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build();

            myNotificationManager.notify(0, noti);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
            Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                    .setAutoCancel(true)
                    .setContentTitle("You have " + count + " Notifications")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build();

            myNotificationManager.notify(0, noti);
        }
    }


    /**
     * Posts an announcement titled with header and showing subheader as its body;
     * intentAnnouncemnetFlag decides whether the tap opens the web detail screen or MainFragment.
     */
    private void sendAnnouncemnet(String description, String header, String subheader, String url,String pci) {
        final PendingIntent pendingIntent;

        if(intentAnnouncemnetFlag){// if it is of type url
          // The relative url is appended to the configured domain, and the flag is cleared so the
          // next announcement falls back to MainFragment unless it is set again.
          String urlOffer = AppController.getInstance().getString(R.string.ixvevio_domain)+url;
            intent = new Intent(this,WebbDetail.class);
            intent.putExtra("url",urlOffer);
            intentAnnouncemnetFlag = false;
        }

        else { //For only Description
            Log.d("TestingGCM ","else for no url");
            // The subheader extra carries the description, not the subheader argument, which only
            // appears as the notification body.
            intent = new Intent(this, MainFragment.class);
            intent.putExtra("header", header);
            intent.putExtra("subheader", description);
            intent.putExtra("url",url);
            intent.putExtra("pci",pci);
        }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses the same request code 0 as sendNotification, so this can update a pending
            // user-event intent that also targets MainFragment.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

            Notification noti = notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_white)
                    .setAutoCancel(true)
                    .setContentTitle(header)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subheader))
                    .setContentText(subheader)
                    .build();

            // Id 0 is shared with sendNotification, so an announcement replaces whatever
            // notification was showing.
            myNotificationManager.notify(0, noti);
        }
    }
