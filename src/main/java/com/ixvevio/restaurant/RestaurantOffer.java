package com.ixvevio.restaurant;

/**
 * Plain data holder for a restaurant offer, with coupon numbering fields, a day count for expiry
 * and a day count before it can be availed again.
 */
public class RestaurantOffer {
	public String id;
	public RestaurantOwner restaurantOwnerId;
	public String offerText;
	public String offerCreatedDate;
	public String offerExpiredDate;
	/**
	 * Kept alongside restaurantOwnerId; the full constructor fills it from the owner's getId(),
	 * but the setters do not keep the two in step.
	 */
	public String restaurantOwnerIdStr;
	public Integer againAvailDays;
	public Integer expiryDays;
	public String couponPrefix;
	public Integer couponMidNumber;
	public Integer couponPostfixNumber;
	/**
	 * Holds a count as a String; no getter or setter, and none of the constructors set it.
	 */
	public String checkedinusercount;

	/**
	 * No-argument constructor leaves every field null, including id and restaurantOwnerIdStr.
	 */
	public RestaurantOffer() {
	}

	/**
	 * @return the couponMidMaxNumber
	 */
	public Integer getCouponMidMaxNumber() {
		return couponMidMaxNumber;
	}

	/**
	 * @param couponMidMaxNumber the couponMidMaxNumber to set
	 */
	public void setCouponMidMaxNumber(Integer couponMidMaxNumber) {
		this.couponMidMaxNumber = couponMidMaxNumber;
	}

	/**
	 * @return the couponPostfixMaxNumber
	 */
	public Integer getCouponPostfixMaxNumber() {
		return couponPostfixMaxNumber;
	}

	/**
	 * @param couponPostfixMaxNumber the couponPostfixMaxNumber to set
	 */
	public void setCouponPostfixMaxNumber(Integer couponPostfixMaxNumber) {
		this.couponPostfixMaxNumber = couponPostfixMaxNumber;
	}

	/**
	 * @return the couponFbNumber
	 */
	public Integer getCouponFbNumber() {
		return couponFbNumber;
	}

	/**
	 * @param couponFbNumber the couponFbNumber to set
	 */
	public void setCouponFbNumber(Integer couponFbNumber) {
		this.couponFbNumber = couponFbNumber;
	}

	/**
	 * Declared after their accessors; field order does not affect access from the methods above.
	 */
	public Integer couponMidMaxNumber;
	public Integer couponPostfixMaxNumber;
	public Integer couponFbNumber;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the offerText
	 */
	public String getOfferText() {
		return offerText;
	}

	/**
	 * @param offerText the offerText to set
	 */
	public void setOfferText(String offerText) {
		this.offerText = offerText;
	}

	/**
	 * @return the offerCreatedDate
	 */
	public String getOfferCreatedDate() {
		return offerCreatedDate;
	}

	/**
	 * @param offerCreatedDate the offerCreatedDate to set
	 */
	public void setOfferCreatedDate(String offerCreatedDate) {
		this.offerCreatedDate = offerCreatedDate;
	}

	/**
	 * @return the offerExpiredDate
	 */
	public String getOfferExpiredDate() {
		return offerExpiredDate;
	}

	/**
	 * @param offerExpiredDate the offerExpiredDate to set
	 */
	public void setOfferExpiredDate(String offerExpiredDate) {
		this.offerExpiredDate = offerExpiredDate;
	}

	/**
	 * @param restaurantOwnerId
	 * @param offerText
	 * @param offerCreatedDate
	 * @param offerExpiredDate
	 */
	public RestaurantOffer(RestaurantOwner restaurantOwnerId, String offerText, String offerCreatedDate, String offerExpiredDate, Integer AgainAvailDays,Integer expiryDays,String couponPrefix,Integer couponMidNumber,Integer couponMidMaxNumber,Integer couponPostfixNumber,Integer couponPostfixMaxNumber,Integer couponFbNumber) {
		super();
		this.restaurantOwnerId = restaurantOwnerId;
		this.offerText = offerText;
		this.offerCreatedDate = offerCreatedDate;
		this.offerExpiredDate = offerExpiredDate;
		this.againAvailDays = AgainAvailDays;
		this.restaurantOwnerIdStr = restaurantOwnerId.getId();
		this.expiryDays = expiryDays;
		this.couponPrefix = couponPrefix;
		this.couponMidNumber = couponMidNumber;
		this.couponPostfixNumber = couponPostfixNumber;
		this.couponMidMaxNumber = couponMidMaxNumber;
		this.couponPostfixMaxNumber = couponPostfixMaxNumber;
		this.couponFbNumber = couponFbNumber;
		
	}

	/**
	 * @return the restaurantOwnerId
	 */
	public RestaurantOwner getRestaurantOwnerId() {
		return restaurantOwnerId;
	}

	/**
	 * @param restaurantOwnerId the restaurantOwnerId to set
	 */
	public void setRestaurantOwnerId(RestaurantOwner restaurantOwnerId) {
		this.restaurantOwnerId = restaurantOwnerId;
	}

	/**
	 * @return the restaurantOwnerIdStr
	 */
	public String getRestaurantOwnerIdStr() {
		return restaurantOwnerIdStr;
	}

	/**
	 * @param restaurantOwnerIdStr the restaurantOwnerIdStr to set
	 */
	public void setRestaurantOwnerIdStr(String restaurantOwnerIdStr) {
		this.restaurantOwnerIdStr = restaurantOwnerIdStr;
	}
	/**
	 * @return the againAvailDays
	 */
	public Integer getAgainAvailDays() {
		return againAvailDays;
	}

	/**
	 * @param againAvailDays the againAvailDays to set
	 */
	public void setAgainAvailDays(Integer againAvailDays) {
		this.againAvailDays = againAvailDays;
	}

	/**
	 * @return the expiryDays
	 */
	public Integer getExpiryDays() {
		return expiryDays;
	}

	/**
	 * @param expiryDays the expiryDays to set
	 */
	public void setExpiryDays(Integer expiryDays) {
		this.expiryDays = expiryDays;
	}

	/**
	 * @return the couponPrefix
	 */
	public String getCouponPrefix() {
		return couponPrefix;
	}

	/**
	 * @param couponPrefix the couponPrefix to set
	 */
	public void setCouponPrefix(String couponPrefix) {
		this.couponPrefix = couponPrefix;
	}

	/**
	 * @return the couponMidNumber
	 */
	public Integer getCouponMidNumber() {
		return couponMidNumber;
	}

	/**
	 * @param couponMidNumber the couponMidNumber to set
	 */
	public void setCouponMidNumber(Integer couponMidNumber) {
		this.couponMidNumber = couponMidNumber;
	}

	/**
	 * @return the couponPostfixNumber
	 */
	public Integer getCouponPostfixNumber() {
		return couponPostfixNumber;
	}

	/**
	 * @param couponPostfixNumber the couponPostfixNumber to set
	 */
	public void setCouponPostfixNumber(Integer couponPostfixNumber) {
		this.couponPostfixNumber = couponPostfixNumber;
	}

	@Override
	public String toString() {
		return "RestaurantOffer [id=" + id + ", restaurantOwnerId="
				+ restaurantOwnerId + ", offerText=" + offerText
				+ ", offerCreatedDate=" + offerCreatedDate
				+ ", offerExpiredDate=" + offerExpiredDate
				+ ", againAvailDays=" + againAvailDays + "]";
	}
	
	}
