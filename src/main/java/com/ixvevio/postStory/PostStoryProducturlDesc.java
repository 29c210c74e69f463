/*
 * Holds the seven text fields that describe a product attached to a posted story, and turns them
 * into a JSON object whose keys match the field names. Values go in through the setters and come
 * back out one by one, as a JSON object, or as a readable string for logging.
 */
package com.ixvevio.postStory;

import org.json.JSONException;
import org.json.JSONObject;

public class PostStoryProducturlDesc {
    /**
     * Every field is a plain string, the discount values included, and stays null until its setter
     * is called.
     */
    String storyProductUrl;
    String pid;
    String description;
    String buyerDiscount;
    String refererDiscount;
    String productTitle;
    String offerCreateEventID;

    public String getStoryProductUrl() {
        return storyProductUrl;
    }

    public void setStoryProductUrl(String storyProductUrl) {
        this.storyProductUrl = storyProductUrl;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getOfferCreateEventID() {
        return offerCreateEventID;
    }

    public void setOfferCreateEventID(String offerCreateEventID) {
        this.offerCreateEventID = offerCreateEventID;
    }

    /**
     * Builds a new JSON object on each call. With org.json, putting a null value removes the key,
     * so any field that was never set is left out instead of being written as JSON null. On a
     * JSONException the stack trace is printed and null is returned, so callers must check the
     * result.
     */
    JSONObject getJSONObject() {
        JSONObject product = null;

        try {
            product = new JSONObject();
            product.put("storyProductUrl", storyProductUrl);
            product.put("pid", pid);
            product.put("description", description);
            product.put("buyerDiscount", buyerDiscount);
            product.put("refererDiscount", refererDiscount);
            product.put("productTitle", productTitle);
            product.put("offerCreateEventID", offerCreateEventID);


        } catch (JSONException e) {
            e.printStackTrace();
            product = null;
        }
        return product;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes; for example, an unset pid gives
        // pid='null'.
        return "PostStoryProducturlDesc{" +
                "storyProductUrl='" + storyProductUrl + '\'' +
                ", pid='" + pid + '\'' +
                ", description='" + description + '\'' +
                ", buyerDiscount='" + buyerDiscount + '\'' +
                ", refererDiscount='" + refererDiscount + '\'' +
                ", productTitle='" + productTitle + '\'' +
                ", offerCreateEventID='" + offerCreateEventID + '\'' +
                '}';
    }
}
