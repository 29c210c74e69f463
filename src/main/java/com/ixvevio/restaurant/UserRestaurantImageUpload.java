/*
 * Holds one posted restaurant image together with its blog text, restaurant and user details,
 * event ids, and like and interest state. It is a plain object whose fields are public and also
 * reachable through getters and setters. No method does more than read or write one field, except
 * toString, which builds a text form from some of them.
 */
package com.ixvevio.restaurant;

public class UserRestaurantImageUpload {
    /**
     * Every field is public and starts as null. Counts such as interestedCount and likecount are
     * kept as strings, not numbers.
     */
    public String restuarantImageUrl;
    public String microBlog;
    public String restaurantName;
    public String userName;
    public String email;
    public String restaurantAddress;
    public String userId;
    public String eventId;
    public String postedEventId;
    public String restFbid;
    public String interestedCount;


    /**
     * A boxed Boolean has three states: true, false, or null when never set. Code that unboxes it
     * must handle null, or it throws NullPointerException.
     */
    public Boolean interestedindeal;



    public String getRestFbid() {
        return restFbid;
    }//end - getRestFbId

    public void setRestFbid(String restFbid) {
        this.restFbid = restFbid;
    }//end - setRestFbId

    public String getInterestedCount() {
        return interestedCount;
    }//end - getInterestedCount

    public void setInterestedCount(String interestedCount) {
        this.interestedCount = interestedCount;
    }//end - setInterestedCount



    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    /**
     * Declared after its accessors; field order in Java does not affect them.
     */
    public String strDate;

    public Boolean getInterestedindeal() {
        return interestedindeal;
    }//end - getInterestedindeal

    public void setInterestedindeal(Boolean interestedindeal) {
        this.interestedindeal = interestedindeal;
    }//end - setInterestedindeal

    public Boolean getLikestatus() {
        return likestatus;
    }


    public void setLikestatus(Boolean likestatus) {
        this.likestatus = likestatus;
    }


    public String getLikecount() {
        return likecount;
    }


    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }

    /**
     * Follows the same null rule as interestedindeal: likestatus stays null until it is set.
     */
    public Boolean likestatus;
    public String likecount;


    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    public String getPostedEventId() {
        return postedEventId;
    }
    public void setPostedEventId(String postedEventId) {
        this.postedEventId = postedEventId;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRestuarantImageUrl() {
        return restuarantImageUrl;
    }
    public void setRestuarantImageUrl(String restuarantImageUrl) {
        this.restuarantImageUrl = restuarantImageUrl;
    }
    public String getMicroBlog() {
        return microBlog;
    }
    public void setMicroBlog(String microBlog) {
        this.microBlog = microBlog;
    }
    public String getRestaurantName() {
        return restaurantName;
    }
    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getRestaurantAddress() {
        return restaurantAddress;
    }
    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }


    /**
     * Lists nine of the fields and leaves out restFbid, interestedCount, interestedindeal,
     * strDate, likestatus and likecount. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "{" +
                "restuarantImageUrl=" + restuarantImageUrl +
                ", microBlog=" + microBlog +
                ", restaurantName="
                + restaurantName +
                ", userName=" + userName +
                ", email=" + email +
                ", restaurantAddress="
                + restaurantAddress +
                ", userId=" + userId +
                ", eventId=" + eventId +
                ", postedEventId="
                + postedEventId +
                "}";
    }
}//END class
