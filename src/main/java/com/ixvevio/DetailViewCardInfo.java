/*
 * Holds the data behind one detail card. This includes user, event and product ids, a product
 * image and a nested GridViewProductCardInfo, along with text fields about a restaurant offer and
 * cash-back amounts. Every value is a plain string set and read through paired accessors. The
 * exception is the nested card, which can be supplied as an object or as JSON text that setGvci
 * parses once. No field is checked or derived, so whatever a caller stores is returned unchanged.
 */
package com.ixvevio;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailViewCardInfo {
    private String fbId;
    private String eventId;
    private String prodId;
    private String prodImage;
    /**
     * The nested product card stays null until one of the setGvci overloads is called, and the
     * JSON overload fills it only while it is still null.
     */
    private GridViewProductCardInfo gvci;

    private String restOfferText;
    private String restName;
    private String restAddr;
    private String restCouponCode;
    private String restOfferDescText;
    private String restOfferId;
    private String restOwnerId;
    private String restPostedEvtId;
    /**
     * Cash-back amounts are kept as text exactly as set; nothing here reads them as numbers.
     */
    private String referrerCashBack;
    private String buyerCashBack;

    private String rest;

    public String getProdImage() {
        return prodImage;
    }

    public void setProdImage(String prodImage) {
        this.prodImage = prodImage;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public GridViewProductCardInfo getGvci() {
        return gvci;
    }

    public void setGvci(GridViewProductCardInfo gvci) {
        this.gvci = gvci;
    }

    /**
     * Builds the nested card from JSON text, but only the first time; if gvci is already set, the
     * text is ignored. The JSON key footer goes into the selling price and descText into the
     * description, so {"footer":"499",...} gives getSellingPrice() "499". The empty card is stored
     * before parsing. If a key is missing, the JSONException is only logged and the card stays
     * partly filled, and because it is no longer null, later calls will not parse again.
     */
    public void setGvci(String gvciStr) {
        System.out.println(" In setGvci ... "+ gvciStr);
        if(getGvci()==null) {
            setGvci(new GridViewProductCardInfo());

            try {
                JSONObject gridview_obj = new JSONObject(gvciStr);
                gvci.setProductid(gridview_obj.getString("productid"));
                gvci.setProducturl(gridview_obj.getString("producturl"));
                gvci.setImageurl(gridview_obj.getString("imageurl"));
                gvci.setTitle(gridview_obj.getString("title"));
                gvci.setProdDesc(gridview_obj.getString("descText"));
                gvci.setSellingPrice(gridview_obj.getString("footer"));
                gvci.setVendor(gridview_obj.getString("vendor"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }




    public String getRestOfferText() {
        return restOfferText;
    }

    public void setRestOfferText(String restOfferText) {
        this.restOfferText = restOfferText;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getRestAddr() {
        return restAddr;
    }

    public void setRestAddr(String restAddr) {
        this.restAddr = restAddr;
    }


    public String getRestCouponCode() {
        return restCouponCode;
    }

    public void setRestCouponCode(String restCouponCode) {
        this.restCouponCode = restCouponCode;
    }

    public String getRestOfferDescText() {
        return restOfferDescText;
    }

    public void setRestOfferDescText(String restOfferDescText) {
        this.restOfferDescText = restOfferDescText;
    }

    public String getRestOfferId() {
        return restOfferId;
    }

    public void setRestOfferId(String restOfferId) {
        this.restOfferId = restOfferId;
    }

    public String getRestOwnerId() {
        return restOwnerId;
    }

    public void setRestOwnerId(String restOwnerId) {
        this.restOwnerId = restOwnerId;
    }

    public String getRestPostedEvtId() {
        return restPostedEvtId;
    }

    public void setRestPostedEvtId(String restPostedEvtId) {
        this.restPostedEvtId = restPostedEvtId;
    }

    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }


    public String getReferrerCashBack() {
        return referrerCashBack;
    }

    public void setReferrerCashBack(String referrerCashBack) {
        this.referrerCashBack = referrerCashBack;
    }

    public String getBuyerCashBack() {
        return buyerCashBack;
    }

    public void setBuyerCashBack(String buyerCashBack) {
        this.buyerCashBack = buyerCashBack;
    }
}
