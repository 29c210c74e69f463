/*
 * Plain data row whose public fields are written directly by the code that parses server
 * responses; for example, newUsersAdded fills only emailID, userName, fbfriends and addedDate. The
 * getters just read those fields. Nothing converts the strings, so counts and flags stay text, and
 * any field the parser skips stays null.
 */
package com.ixvevio.friends;

/**
 * One person row of the friend, people-search and invite lists. emailID holds the e-mail or,
 * for Facebook rows, the Facebook id; counts and the isX flags are the server's text.
 */
public class InviteClass {
    public String userID;
    public String emailID;
    public String userName;
    public String virtualId;
    /**
     * friendID has no getter, so it can only be read through the field.
     */
    public String friendID;
    public String followerCount;
    public String followingCount;
    public String friendsCount;
    public String fbfriends;
    public String addedDate;
    public String isFollowing;
    public String isFriend;
    public String isSelf;

    public String getUserID() {
        return userID;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getUserName() {
        return userName;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public String getFriendsCount() {
        return friendsCount;
    }

    public String getFbfriends() {
        return fbfriends;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getIsSelf() {
        return isSelf;
    }
}
