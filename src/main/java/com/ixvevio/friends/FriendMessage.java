/*
 * Turns one server chat-message JSON object into a fixed set of fields that have getters but no
 * setters. The constructor reads each top-level key through text, which keeps a missing key
 * distinct from one that is present. object then unwraps "message", whether it came as a nested
 * object or as JSON text. Message does the same for "attach", passing it to Attachment, and maps
 * msgType through type. Any JSONException from bad nested text leaves the constructor, so no
 * half-built message is returned.
 */
package com.ixvevio.friends;

import com.ixvevio.Enums.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message between two users, as the server sends it:
 * {id, fromId, toId, fromFbId, toFbId, fromUserName, toUserName, messageDate,
 * message: {text, msgType, attach: {title, desc, contentImg, pID, addr, isRegd, startTime, price}}}.
 * messageDate is epoch milliseconds as text. Values are kept as the server's text (a JSON null
 * reads as "null", as with JSONObject.getString); a key the server left out reads back as null.
 */
public class FriendMessage {
    private String id;
    private String fromId;
    private String toId;
    private String fromFbId;
    private String toFbId;
    private String fromUserName;
    private String toUserName;
    private String messageDate;
    private Message message;

    /**
     * Fills the message from one server JSON object. "message" and "attach" may be nested objects
     * or JSON text of one; a missing "message" gives an empty plain-text message.
     *
     * @throws JSONException if "message" or "attach" is text that is not a JSON object
     */
    public FriendMessage(JSONObject json) throws JSONException {
        // text is used instead of optString alone, so a missing key gives null rather than "".
        id = text(json, "id");
        fromId = text(json, "fromId");
        toId = text(json, "toId");
        fromFbId = text(json, "fromFbId");
        toFbId = text(json, "toFbId");
        fromUserName = text(json, "fromUserName");
        toUserName = text(json, "toUserName");
        messageDate = text(json, "messageDate");
        JSONObject messageJson = object(json, "message");
        // An empty object gives a Message with null text, type normalText and no attachment.
        message = new Message(messageJson != null ? messageJson : new JSONObject());
    }

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getFromFbId() {
        return fromFbId;
    }

    public String getToFbId() {
        return toFbId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * The content of a chat message: its text, its type and, for product and place messages, the
     * attachment (null when there is none).
     */
    public static class Message {
        private String text;
        private MessageType msgType;
        private Attachment attach;

        /**
         * msgType is matched by name (normalText, product, place) or by ordinal; a missing or
         * unknown type is read as normalText.
         */
        Message(JSONObject json) throws JSONException {
            text = text(json, "text");
            // opt returns the raw value, so type can tell a number from a name.
            msgType = type(json.opt("msgType"));
            JSONObject attachJson = object(json, "attach");
            attach = attachJson != null ? new Attachment(attachJson) : null;
        }

        public String getText() {
            return text;
        }

        public MessageType getMsgType() {
            return msgType;
        }

        public Attachment getAttach() {
            return attach;
        }

        private static MessageType type(Object value) {
            if (value instanceof Number) {
                // intValue truncates, so 1.9 selects values()[1]. An out-of-range value such as
                // -1, or one equal to the number of values, falls back to normalText.
                int ordinal = ((Number) value).intValue();
                if (ordinal >= 0 && ordinal < MessageType.values().length) {
                    return MessageType.values()[ordinal];
                }
                return MessageType.normalText;
            }
            if (value instanceof String) {
                for (MessageType type : MessageType.values()) {
                    // The name must match exactly, including case. Any other string falls through
                    // to normalText.
                    if (type.name().equals(value)) {
                        return type;
                    }
                }
            }
            return MessageType.normalText;
        }
    }

    /**
     * The value of key as text, as JSONObject.getString gives it, or null when the key is missing.
     */
    static String text(JSONObject json, String key) {
        // has is true for a key that holds JSON null, so such a key gives "null" and not null.
        return json.has(key) ? json.optString(key) : null;
    }

    /**
     * The object under key, also when the server sent it as JSON text; null when the key is
     * missing, JSON null or the text "null" or "".
     */
    private static JSONObject object(JSONObject json, String key) throws JSONException {
        // opt returns null for a missing key. JSONObject.NULL is neither a JSONObject nor a
        // String, so it also ends in null.
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            // Trimming makes whitespace-only text count as absent. Any other text that is not a
            // JSON object, such as "[1]", makes the JSONObject constructor throw.
            String str = ((String) value).trim();
            if (str.isEmpty() || str.equals("null")) {
                return null;
            }
            return new JSONObject(str);
        }
        return null;
    }
}
