/*
 * Holds one trending restaurant or place entry as package-visible fields with plain getters and
 * setters. It does no validation and sets no defaults, so every field reads null until it is set.
 */
package com.ixvevio.trendingFragment;

public class RestaurantPlaceTrending {

    String restfbid;
    /**
     * Boxed rather than primitive, so getRegistered returns null until setRegistered is called.
     * Unboxing that null in a condition would throw a NullPointerException, so callers should
     * check for null first.
     */
    Boolean isRegistered;
    String restoffer;
    String address;
    String restownerid;
    String ownerImageUrl;
    String imageurl;
    String restName;

    public Boolean getRegistered() {
        return isRegistered;
    }

    public void setRegistered(Boolean registered) {
        isRegistered = registered;
    }

    public String getRestfbid() {
        return restfbid;
    }

    public void setRestfbid(String restfbid) {
        this.restfbid = restfbid;
    }

    public String getRestoffer() {
        return restoffer;
    }

    public void setRestoffer(String restoffer) {
        this.restoffer = restoffer;
    }

    public String getRestownerid() {
        return restownerid;
    }

    public void setRestownerid(String restownerid) {
        this.restownerid = restownerid;
    }

    public String getOwnerImageUrl() {
        return ownerImageUrl;
    }

    public void setOwnerImageUrl(String ownerImageUrl) {
        this.ownerImageUrl = ownerImageUrl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
