/*
 * Holds one restaurant's offer cards together with like and check-in counts and flags, all kept as
 * received strings, through public fields and plain getters and setters.
 */
package com.ixvevio.restaurant;

import java.util.List;

public class RestaurantCardOfferOuter {
    public String status;
    /**
     * Null until it is assigned; getOffers returns this same list, not a copy.
     */
    public List<RestaurantOfferCardInfo> offers;

    /**
     * Counts are stored as strings, not numbers.
     */
    public String checkedincount;
    public String likecount;
    public String likestatus;
    public String enable;


    public RestaurantCardOfferOuter() {

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RestaurantOfferCardInfo> getOffers() {
        return offers;
    }

    public void setOffers(List<RestaurantOfferCardInfo> offers) {
        this.offers = offers;
    }

    public String getCheckedincount() {
        return checkedincount;
    }

    public void setCheckedincount(String checkedincount) {
        this.checkedincount = checkedincount;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }
    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

}
