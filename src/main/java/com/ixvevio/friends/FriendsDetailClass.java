/*
 * Plain mutable holder of four String fields, each read and written only through its getter and
 * setter. Nothing checks or converts the values, so any field stays null until its setter is
 * called.
 */
package com.ixvevio.friends;

/**
 * A friend row (id, Facebook id, name, picture) for the friend pickers CustomAdapterFriendList
 * and CustomAdapterFrndList.
 */
public class FriendsDetailClass {
    /**
     * userId and userFbID are set independently; neither is derived from the other.
     */
    private String userId;
    private String userFbID;
    private String userName;
    private String userImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFbID() {
        return userFbID;
    }

    public void setUserFbID(String userFbID) {
        this.userFbID = userFbID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
