/*
 * Every field is private and starts null. The accessors store and return values unchanged, with no
 * parsing or checks, so a field the reply left out simply stays null for the caller to handle.
 */
package com.ixvevio.restaurant;

/**
 * Reply of the selfie/microblog upload calls: a status, the AWS bucket and keys to upload
 * the image with, and the event ids and coupon code the server created.
 */
public class RestaurantSuccess {
    private String status;
    private String awsbucketname;
    private String awscloudfronturl;
    /**
     * Upload credentials kept exactly as the reply gave them; nothing here checks that they are
     * present or well formed.
     */
    private String awskey;
    private String awssecret;
    private String eventid;
    private String postedeventid;
    private String selfieurl;
    private String couponcode;
    private String message;

    /**
     * The raw status text; deciding whether the call succeeded from it is left to the caller.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAwsbucketname() {
        return awsbucketname;
    }

    public void setAwsbucketname(String awsbucketname) {
        this.awsbucketname = awsbucketname;
    }

    public void setAwscloudfronturl(String awscloudfronturl) {
        this.awscloudfronturl = awscloudfronturl;
    }

    public String getAwskey() {
        return awskey;
    }

    public void setAwskey(String awskey) {
        this.awskey = awskey;
    }

    public String getAwssecret() {
        return awssecret;
    }

    public void setAwssecret(String awssecret) {
        this.awssecret = awssecret;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getPostedeventid() {
        return postedeventid;
    }

    public void setPostedeventid(String postedeventid) {
        this.postedeventid = postedeventid;
    }

    public void setSelfieurl(String selfieurl) {
        this.selfieurl = selfieurl;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
