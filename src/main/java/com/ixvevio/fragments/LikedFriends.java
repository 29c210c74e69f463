/*
 * Plain holder for a liked friend's user name and image URL, kept in public fields that also have
 * getters and setters.
 */
package com.ixvevio.fragments;

public class LikedFriends {
    public String usrname;
    public String usrimageurl;

    public String getUsrname() {
        return usrname;
    }

    public void setUsrname(String usrname) {
        this.usrname = usrname;
    }

    public String getUsrimageurl() {
        return usrimageurl;
    }

    public void setUsrimageurl(String usrimageurl) {
        this.usrimageurl = usrimageurl;
    }
}
