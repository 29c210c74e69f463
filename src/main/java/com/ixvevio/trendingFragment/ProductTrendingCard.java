/*
 * A plain holder of one card's text. Every field is private, starts null and is set and read only
 * through accessors that store and return values unchanged, with no parsing or checks. Callers
 * fill it from a server reply and the adapter reads it back to draw the card, so a field the reply
 * leaves out stays null and the reader has to handle that.
 */
package com.ixvevio.trendingFragment;

/**
 * One trending product card, filled by Trending and trendingFragment.Product and shown by
 * CustomAdapterProductTrending. Discounts are kept as the server's text.
 */
public class ProductTrendingCard {
    /**
     * productId and eventId are independent values: setting one never changes the other.
     */
    private String productId;
    private String productImg;
    private String productDesc;
    private String productTitle;
    private String productUrl;
    private String eventId;
    private String userId;
    private String userImg;
    private String userName;
    private String sharelink;
    /**
     * Both discounts are kept as given, for example "10" stays the string "10"; nothing here
     * parses them, so arithmetic on them needs its own parsing and error handling.
     */
    private String buyerDiscount;
    private String refererDiscount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public String getBuyerDiscount() {
        return buyerDiscount;
    }

    public void setBuyerDiscount(String buyerDiscount) {
        this.buyerDiscount = buyerDiscount;
    }

    public String getRefererDiscount() {
        return refererDiscount;
    }

    public void setRefererDiscount(String refererDiscount) {
        this.refererDiscount = refererDiscount;
    }
}
