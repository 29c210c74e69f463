/*
 * Turns the attach object of one chat message into eight strings, read once in the package-private
 * constructor, so only code in this package builds one. Afterwards only desc can change, through
 * setDesc; every other field keeps the text the server sent.
 */
package com.ixvevio.friends;

import org.json.JSONObject;

/**
 * The product or place attached to a chat message (the "attach" object of a message). pID is the
 * product id or place Facebook id, isRegd whether the place is a registered restaurant, startTime
 * the meeting time set for a place, price the product price; all are the server's text, and a key
 * the server left out reads back as null.
 */
public class Attachment {
    private String title;
    private String desc;
    private String contentImg;
    private String pID;
    private String addr;
    private String isRegd;
    private String startTime;
    private String price;

    /**
     * Reads the keys title, desc, contentImg, pID, addr, isRegd, startTime and price.
     */
    Attachment(JSONObject attach) {
        // Each key is read on its own. A product attach built by Chats has no addr, isRegd or
        // startTime, and a place attach has no price, so those fields stay unset for that kind.
        title = FriendMessage.text(attach, "title");
        desc = FriendMessage.text(attach, "desc");
        contentImg = FriendMessage.text(attach, "contentImg");
        pID = FriendMessage.text(attach, "pID");
        addr = FriendMessage.text(attach, "addr");
        isRegd = FriendMessage.text(attach, "isRegd");
        startTime = FriendMessage.text(attach, "startTime");
        price = FriendMessage.text(attach, "price");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getPID() {
        return pID;
    }

    public String getAddr() {
        return addr;
    }

    public String getIsRegd() {
        return isRegd;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPrice() {
        return price;
    }
}
