/*
 * Holds one product card shown in a grid: image and product addresses, id, title, description,
 * selling price, footer, vendor, and event type and id, all as plain strings. It also holds
 * optional offer extras in a CreateOfferExtraData. The extras can be set as an object or as JSON
 * text, which setCOED parses into a fresh object.
 */
package com.ixvevio;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GridViewProductCardInfo {

    private  String imageurl;
    private  String producturl;
    private  String productid;
    private  String title;
    private  String prodDesc;
    private String evType;
    private String evtId;
    private  String sellingPrice;
    /**
     * footer and sellingPrice are separate fields; DetailViewCardInfo.setGvci fills sellingPrice
     * from a JSON key named footer and leaves footer unset.
     */
    private  String footer, vendor;

    private CreateOfferExtraData coed;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getProducturl() {
        return producturl;
    }

    public void setProducturl(String producturl) {
        this.producturl = producturl;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getEvType() {
        return evType;
    }

    public void setEvType(String evType) {
        this.evType = evType;
    }

    public String getEvtId() {
        return evtId;
    }

    public void setEvtId(String evtId) {
        this.evtId = evtId;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer=footer;
    }

    public CreateOfferExtraData getCOED() {
        return coed;
    }

    public void setCOED(CreateOfferExtraData coed) {
        this.coed = coed;
    }

    /**
     * Parses offer extras from JSON text; null or the text "null" leaves the current extras
     * untouched. The new object replaces the old one before any key is read, so a missing key
     * leaves a partly filled object in place. Malformed text fails in the JSONObject constructor
     * and keeps the previous value. In either case the error is only logged.
     */
    public void setCOED(String coed) {
        try {
            if(coed!=null && !coed.equals("null")) {
                JSONObject tempobj = new JSONObject(coed);
                setCOED(new CreateOfferExtraData());
                this.coed.setCreatorName(tempobj.getString("creatorName") );
                this.coed.setBuyerDiscount(tempobj.getString("buyerDiscount"));
                this.coed.setRefererDiscount(tempobj.getString("refererDiscount"));
                this.coed.setSharelink(tempobj.getString("sharelink"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("GridViewProdCardInfo: ", " coed: "+this.coed);
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out sellingPrice and vendor; coed is printed through its
        // own toString.
        return "GridViewProductCardInfo{" +
                "imageurl='" + imageurl + '\'' +
                ", producturl='" + producturl + '\'' +
                ", productid='" + productid + '\'' +
                ", title='" + title + '\'' +
                ", prodDesc='" + prodDesc + '\'' +
                ", evType='" + evType + '\'' +
                ", evtId='" + evtId + '\'' +
                ", footer='" + footer + '\'' +
                ", coed=" + coed +
                '}';
    }
}
