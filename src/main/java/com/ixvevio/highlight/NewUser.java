/*
 * Two-field holder written directly by package code and read back only through its getters. Unset
 * fields stay null.
 */
package com.ixvevio.highlight;

/**
 * Holds one entry of the "newUsrInfoList" array. MainHighlight sets the package-private
 * fields directly; PagerAdapter reads them through the getters.
 */
public class NewUser {
    String friendEmail;
    String friendName;

    public String getFriendEmail() {
        return friendEmail;
    }

    public String getFriendName() {
        return friendName;
    }
}
