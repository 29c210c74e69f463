/*
 * Server stand-in, chat: the messages between two users (by their server ids), each
 * user's list of conversations, deleting a message or a conversation from the user's own view,
 * and the new time of a shared place. A sent message is pushed to its recipient (Store.push).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoutes {

    /** A stored message (the JSON the app reads) and the users (Facebook ids) who deleted it. */
    private static class Message {
        final JSONObject json;
        final Set<String> deletedBy = new HashSet<>();

        Message(JSONObject json) {
            this.json = json;
        }

        boolean between(Store.User a, Store.User b) {
            return json.optString("fromId").equals(a.id) && json.optString("toId").equals(b.id)
                    || json.optString("fromId").equals(b.id) && json.optString("toId").equals(a.id);
        }

        boolean shownTo(Store.User user) {
            return (json.optString("fromId").equals(user.id) || json.optString("toId").equals(user.id))
                    && !deletedBy.contains(user.fbId);
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private final Store store;

    ChatRoutes(AppServer server) {
        store = server.store;

        server.on("/api/v1/chat/list", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            // the newest message of each conversation, newest first
            Map<String, JSONObject> last = new LinkedHashMap<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);
                if (message.shownTo(user)) {
                    String other = message.json.getString("fromId").equals(user.id)
                            ? message.json.getString("toId") : message.json.getString("fromId");
                    last.putIfAbsent(other, message.json);
                }
            }
            return AppServer.array(new ArrayList<>(last.values()));
        });

        server.on("/api/v1/chat/messages", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User friend = store.userById(call.param("friendId"));
            JSONArray list = new JSONArray();
            for (Message message : messages) {
                if (friend != null && message.between(user, friend) && message.shownTo(user)) {
                    list.put(message.json);
                }
            }
            return list;
        });

        server.on("/api/v1/chat/send", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User friend = store.userById(call.param("friendId"));
            if (friend == null) {
                return new AppServer.Reply(404, "text/plain", "no such user");
            }
            return send(user, friend, new JSONObject(call.bodyText()));
        });

        server.on("/api/v1/chat/delete", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Message message = find(call.param("id"));
            if (message == null || !message.shownTo(user)) {
                return AppServer.status("failure");
            }
            message.deletedBy.add(user.fbId);
            return AppServer.status("success");
        });

        server.on("/api/v1/chat/deleteList", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User friend = store.userById(call.param("friendId"));
            if (friend == null) {
                return AppServer.status("failure");
            }
            for (Message message : messages) {
                if (message.between(user, friend)) {
                    message.deletedBy.add(user.fbId);
                }
            }
            return AppServer.status("success");
        });

        // a shared place's meeting time, changed by either of the two
        server.on("/api/v1/chat/editTime", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Message message = find(call.param("id"));
            if (message == null || !message.shownTo(user)
                    || !"place".equals(message.json.getJSONObject("message").optString("msgType"))) {
                return new AppServer.Reply(404, "text/plain", "no such place message");
            }
            message.json.getJSONObject("message").getJSONObject("attach").put("startTime", call.param("startTime"));
            return message.json;
        });
    }

    /**
     * Stores content ({text, msgType, attach}) as a message from one user to another and pushes it
     * to the recipient; returns the stored message.
     */
    public JSONObject send(Store.User from, Store.User to, JSONObject content) {
        JSONObject json = AppServer.json("id", store.newId(), "fromId", from.id, "toId", to.id,
                "fromFbId", from.fbId, "toFbId", to.fbId, "fromUserName", from.name, "toUserName", to.name,
                "messageDate", System.currentTimeMillis(), "message", content);
        messages.add(new Message(json));
        // a chat push: count -1, the sender's id, a line for the notice, the message itself
        store.push(to.fbId, AppServer.json("notify", "true",
                "notifictaion_count", "-1", "evUserEventType", "chat", "user_id", from.id,
                "event_description", from.name + ": " + content.optString("text"), "pci", json.toString(),
                "cardReqd", "false"));
        return json;
    }

    private Message find(String id) {
        for (Message message : messages) {
            if (message.json.optString("id").equals(id)) {
                return message;
            }
        }
        return null;
    }
}
