/*
 * Public fields set directly by the filling code; the getters only return them, so each is null
 * until assigned.
 */
package com.ixvevio.fragments;

/**
 * A friend who liked a post: filled by FriendsLike from the liked-names array, shown by
 * LikeCustomAdapter. fbId is the Facebook id used for the profile picture.
 */
public class LikeFriendsClass {
    public String name;
    public String imageUrl;
    public String fbId;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFbId() {
        return fbId;
    }
}
