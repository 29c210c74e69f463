package com.ixvevio;

/**
 * Class to use create offer optional information in this app
 */
public class CreateOfferExtraData {

    private String creatorName;
    private String buyerDiscount;
    private String refererDiscount;
    private String sharelink;

    /**
     * Getter of Creator's name
     * @return String
     */
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Setter of Creator's name
     * @param creatorName String
     */
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Getter of Buyer Discount
     * @return String
     */
    public String getBuyerDiscount() {
        return buyerDiscount;
    }

    /**
     * Setter of Buyer discount
     * @param buyerDiscount String
     */
    public void setBuyerDiscount(String buyerDiscount) {
        this.buyerDiscount = buyerDiscount;
    }

    /**
     * Getter of Referer Discount
     * @return String
     */
    public String getRefererDiscount() {
        return refererDiscount;
    }

    /**
     * Setter of Referer Discount
     * @param refererDiscount String
     */
    public void setRefererDiscount(String refererDiscount) {
        this.refererDiscount = refererDiscount;
    }

    /**
     * Getter of the shareable link of the offer
     * @return String
     */
    public String getSharelink() {
        return sharelink;
    }

    /**
     * Setter of the shareable link of the offer.
     */
    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    /**
     * Prints every field, showing "null" for any field not set.
     */
    @Override
    public String toString() {
        return "CreateOfferExtraData {" +
                "creatorName=" + creatorName +
                ", buyerDiscount=" + buyerDiscount +
                ", refererDiscount=" + refererDiscount +
                ", sharelink=" + sharelink +
                "}";
    }
}
