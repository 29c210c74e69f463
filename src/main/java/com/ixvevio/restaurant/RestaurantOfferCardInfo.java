/*
 * A plain holder with no logic: each setter stores its argument unchanged and each getter returns
 * the field, so a value written through a public field and one written through its setter are the
 * same state. Nothing checks or converts the text, so likeCount and commentCount stay strings such
 * as "12", and a reader that needs a number parses them itself and handles null or non-numeric
 * text. The JSONArray field holds a reference to the array it was given, so changes made to that
 * array elsewhere show here too.
 */
package com.ixvevio.restaurant;

import org.json.JSONArray;

/**
 * One selfie/check-in card at a restaurant: who posted it, the offer and coupon it earned,
 * its like and comment counts and the restaurant it belongs to. Most screens write the public
 * fields directly, others use the setters; every value is the server's text, and likedpeople
 * is the raw "listoflikednames" array (null when the server sent none).
 */
public class RestaurantOfferCardInfo {
    public String userFbId;
    public String ownerId;
    public String username;
    /**
     * Every field starts null and stays null until a screen sets it, so a card built from a reply
     * that left a key out carries null for it.
     */
    public String offerId;
    public String offerText;
    public String couponCode;
    /**
     * The offer's status as the server sent it; no value is checked or mapped here.
     */
    public String restaurantofferstatus;
    public String selfieImgUrl;
    public String usrEventId;
    public String postedEventId;
    public String date;
    public String description;
    /**
     * These counts are text, and setting one does not touch likeStatus, commentCount or
     * likedpeople, so a screen that toggles a like updates each of them itself.
     */
    public String likeCount;
    public String likeStatus;
    public String commentCount;
    public String restaurantName;
    public String address;
    public String restFbid;
    /**
     * Also server text, not a boolean, so it has to be compared as a string.
     */
    public String isregistered;
    /**
     * No setter or getter reaches this field; it is read and written only directly.
     */
    public JSONArray likedpeople;

    public String getUserFbId() {
        return userFbId;
    }

    public void setUserFbId(String userFbId) {
        this.userFbId = userFbId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getRestaurantofferstatus() {
        return restaurantofferstatus;
    }

    public void setRestaurantofferstatus(String restaurantofferstatus) {
        this.restaurantofferstatus = restaurantofferstatus;
    }

    public String getSelfieImgUrl() {
        return selfieImgUrl;
    }

    public void setSelfieImgUrl(String selfieImgUrl) {
        this.selfieImgUrl = selfieImgUrl;
    }

    public String getUsrEventId() {
        return usrEventId;
    }

    public void setUsrEventId(String usrEventId) {
        this.usrEventId = usrEventId;
    }

    public String getPostedEventId() {
        return postedEventId;
    }

    public void setPostedEventId(String postedEventId) {
        this.postedEventId = postedEventId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRestFbid() {
        return restFbid;
    }

    public void setRestFbid(String restFbid) {
        this.restFbid = restFbid;
    }

    public String getIsregistered() {
        return isregistered;
    }

    public void setIsregistered(String isregistered) {
        this.isregistered = isregistered;
    }
}
