/*
 * Holds one user event as a Serializable bean of ids, flags, discounts, store and profile text,
 * set and read through accessor pairs. getDocumentName returns the fixed name "userevents"
 * whatever the field values, and toString prints a subset of the fields.
 */
package com.ixvevio.collections;

import java.io.Serializable;

public class UserEvent implements Serializable
{


	private String eventId;
	private String evType;
	private Boolean isProductBought;
	/**
	 * isProductShared starts as false, but isProductBought starts as null, so its getters can
	 * return null until a setter runs.
	 */
	private Boolean isProductShared = false;
	
	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEvType() {
		return evType;
	}

	public void setEvType(String evType) {
		this.evType = evType;
	}

	public Boolean getProductBought() {
		return isProductBought;
	}
	
	public void setProductBought(Boolean productBought) {
		this.isProductBought = productBought;
	}

	public Boolean getProductShared() {
		return isProductShared;
	}


	public void setProductShared(Boolean isProductShared) {
		this.isProductShared = isProductShared;
	}


	/**
	 * The isPrivate field is package-private, so classes in this package can reach it without the
	 * accessors.
	 */
	boolean isPrivate;

	public boolean isPrivate() {
		return isPrivate;
	}


	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}


	private String sharedsessionid;
	
	public String getSharedsessionid() {
		return sharedsessionid;
	}


	public void setSharedsessionid(String sharedsessionid) {
		this.sharedsessionid = sharedsessionid;
	}

	private int buyerDiscount;
	private int refererDiscount;

	/**
	 * The discounts are primitive ints, so they default to 0 and the Integer returned here is
	 * never null.
	 */
	public Integer getBuyerDiscount() {
		return buyerDiscount;
	}


	public void setBuyerDiscount(int buyerDiscount) {
		this.buyerDiscount = buyerDiscount;
	}


	public Integer getRefererDiscount() {
		return refererDiscount;
	}


	public void setRefererDiscount(int refererDiscount) {
		this.refererDiscount = refererDiscount;
	}
	
	private String userEmail;

	public String getUserEmail() {
		return userEmail;
	}


	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}


	private String friendId;
	private String idUser;
	
	public String getFriendId() {
		return friendId;
	}


	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}


	public String getIdUser() {
		return idUser;
	}


	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	
	/**
	 * This pair and getProductBought/setProductBought read and write the same isProductBought
	 * field.
	 */
	public Boolean getIsProductBought() {
		return isProductBought;
	}


	public void setIsProductBought(Boolean isProductBought) {
		this.isProductBought = isProductBought;
	}
	
	
	private String StoreUrl;
	private String storeUrl;
	/**
	 * These accessors use the capitalised StoreUrl field; the lowercase storeUrl field is not
	 * touched by them.
	 */
	public String getStoreUrl() {
		return StoreUrl;
	}


	public void setStoreUrl(String storeUrl) {
		StoreUrl = storeUrl;
	}


	public Boolean getIsProductShared() {
		return isProductShared;
	}


	public void setIsProductShared(Boolean isProductShared) {
		this.isProductShared = isProductShared;
	}


	public String getDocumentName()
	{
		return "userevents";
	}
	
	private String productId;
	
	private String userName;
    public String getUserName() {
    	return userName;
    }


    public void setUserName(String userName) {
    	this.userName = userName;
    }
    
    private String microBlog;

    public String getMicroBlog() {
    	return microBlog;
    }


    public void setMicroBlog(String microBlog) {
    	this.microBlog = microBlog;
    }


	@Override
	public String toString() {
		// eventId, the discounts, the shared and private flags, sharedsessionid and microBlog are
		// left out of this text.
		return "UserEvent [ idUser=" + idUser 
				+ ", evType=" + evType 
				+ ", isProductBought=" + isProductBought 
				+ ", friendId=" + friendId
				+ ", userEmail=" + userEmail
				+ ", userName=" + userName
				+ ", StoreUrl=" + StoreUrl
				+ ", productId=" + productId
				+ "]";
	}
    
    
}
