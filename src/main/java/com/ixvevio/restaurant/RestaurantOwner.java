/*
 * Holds one restaurant owner's profile as public fields with bean-style getters and setters,
 * covering offers, wifi identities, offer cards, a location, image URLs and counters. Both
 * constructors create a fresh Location with provider "marker", so restaurantLocation is non-null
 * unless setRestaurantLocation replaces it. Offers can be set either as a built list or through
 * setRestaurantOffersFromStr, which parses a JSON array string into RestaurantOffer objects.
 * toString prints only a subset of the fields.
 */
package com.ixvevio.restaurant;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantOwner {

	public String id;
	public String restaurantOwnerFbId;
    public String address;
    public String name;
    public String weburl;
	public String restaurantOwnerImageUrl;
	public String imageurl;
	/**
	 * Boxed Boolean, so it can be null as well as true or false, unlike the primitive
	 * isValidRestaurantOwner, which defaults to false.
	 */
	public Boolean isRegisteredRestaurant;
	public List<RestaurantWifiIdentity> restaurantWifiIdentityList ;
	public boolean isValidRestaurantOwner;
	public List<RestaurantOffer> restaurantOffers;
	/**
	 * Like checkedinusercount, the count is kept as text, so callers must parse it before doing
	 * arithmetic.
	 */
	public String likescount;
	public String checkedinusercount;
	public List<RestaurantOfferCardInfo> restaurantOfferCardInfos;
	public Location restaurantLocation;
	public String lastImagePostedUrl;
	public Date registrationDate;
	/**
	 * Kept as the raw JSON array with no conversion into typed objects.
	 */
	public JSONArray restaurantExperience;
	public String pokemonImgUrl;
	/**
	 * Boxed, so it stays null until setLuckyUser is called.
	 */
	public Boolean luckyUser;





	public Boolean getLuckyUser() {
		return luckyUser;
	}

	public void setLuckyUser(Boolean luckyUser) {
		this.luckyUser = luckyUser;
	}

	public String getLikescount() {
		return likescount;
	}

	public void setLikescount(String likescount) {
		this.likescount = likescount;
	}

	public String getCheckedinusercount() {
		return checkedinusercount;
	}

	public void setCheckedinusercount(String checkedinusercount) {
		this.checkedinusercount = checkedinusercount;
	}

	/**
	 * Every field except the location stays null or false until set.
	 */
	public RestaurantOwner(){
		restaurantLocation = new Location("marker");
	}


	/**
	 * The passed lists are stored by reference, so later changes the caller makes to them are
	 * visible here; id and the image fields stay null.
	 */
	public RestaurantOwner(
            String restaurantOwnerFbId,
            String address,
            String name,
            String weburl,
            List<RestaurantWifiIdentity> restaurantWifiIdentityList,
            List<RestaurantOffer> restaurantOffers,
            String checkedinusercount
            ) {
		super();
		this.restaurantOwnerFbId = restaurantOwnerFbId;
        this.address = address;
        this.name = name;
        this.weburl = weburl;
		this.restaurantWifiIdentityList = (restaurantWifiIdentityList);
		this.restaurantOffers = restaurantOffers;
		this.checkedinusercount = checkedinusercount;
		this.likescount = likescount;
		this.restaurantOfferCardInfos = restaurantOfferCardInfos;
		restaurantLocation = new Location("marker");
	}

	/**
	 * Leaves out the image URLs, location, registration date, experience and lucky flag; the lists
	 * print through their own toString.
	 */
	@Override
	public String toString() {
		return "{" +
				"id=" + id +
				", restaurantOwnerFbId=" + restaurantOwnerFbId +
				", address=" + address +
				", name=" + name +
				", weburl=" + weburl +
				", restaurantWifiIdentityList=" + restaurantWifiIdentityList +
				", isValidRestaurantOwner=" + isValidRestaurantOwner +
				", restaurantOffers=" + restaurantOffers +
				", checkedinusercount=" + checkedinusercount +
				", likescount=" + likescount +
				'}';
	}


	public String getRestaurantOwnerFbId() {
		return restaurantOwnerFbId;
	}

	public void setRestaurantOwnerFbId(String restaurantOwnerFbId) {
		this.restaurantOwnerFbId = restaurantOwnerFbId;
	}

	public boolean isValidRestaurantOwner() {
		return isValidRestaurantOwner;
	}

	/**
	 * Writes the same flag as setIsValidRestaurantOwner.
	 */
	public void setValidRestaurantOwner(boolean isValidRestaurantOwner) {
		this.isValidRestaurantOwner = isValidRestaurantOwner;
	}

	public Boolean getIsRegisteredRestaurant() {
		return isRegisteredRestaurant;
	}

	public void setIsRegisteredRestaurant(Boolean isRegisteredRestaurant) {
		this.isRegisteredRestaurant = isRegisteredRestaurant;
	}

	public List<RestaurantOffer> getRestaurantOffers() {
		return restaurantOffers;
	}

	public void setRestaurantOffers(List<RestaurantOffer> restaurantOffers) {
		this.restaurantOffers = restaurantOffers;
	}

	public String getPokemonImgUrl() {
		return pokemonImgUrl;
	}

	public void setPokemonImgUrl(String pokemonImgUrl) {
		this.pokemonImgUrl = pokemonImgUrl;
	}

	/**
	 * Replaces restaurantOffers with offers parsed from a JSON array whose elements each carry
	 * offerCreatedDate, offerText and id.
	 */
	public void setRestaurantOffersFromStr(String restaurantOffers) {
		Log.d("RestaurantOwner ", " offr: " + restaurantOffers);
		// Null, empty, "[]" and "null" all leave the current offers untouched instead of clearing
		// them.
		if(restaurantOffers != null && !restaurantOffers.equals("") && !restaurantOffers.equals("[]") && !restaurantOffers.equals("null")) {
			List<RestaurantOffer> rOffrs = new ArrayList<>();
			try {
				// Throws JSONException when the text is not a JSON array, which is caught below
				// and leaves the field unchanged.
				JSONArray rOffersStr = new JSONArray(restaurantOffers);
				Log.d("RestaurantOwner ", "--1--");
				for (int i = 0; i < rOffersStr.length(); i++) {
					RestaurantOffer rOffr = new RestaurantOffer();
					Log.d("RestaurantOwner ", "--2--");
					JSONObject jsonObject = rOffersStr.getJSONObject(i);
					// getString throws when a key is missing, which ends the loop at that element.
					rOffr.setOfferCreatedDate(jsonObject.getString("offerCreatedDate"));
					rOffr.setOfferText(jsonObject.getString("offerText"));
					rOffr.setId(jsonObject.getString("id"));
					rOffrs.add(rOffr);
					// Assigned inside the loop, so the field points at the growing list from the
					// first element on; if element 2 of 3 fails, the field keeps only the first
					// offer, and an array that parses as empty, such as "[ ]", leaves the field
					// unchanged.
					this.restaurantOffers = rOffrs;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("RestaurantOwner ", "--3--");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public List<RestaurantWifiIdentity> getRestaurantWifiIdentityList() {
		return restaurantWifiIdentityList;
	}

	public void setRestaurantWifiIdentityList(List<RestaurantWifiIdentity> restaurantWifiIdentityList) {
		this.restaurantWifiIdentityList = restaurantWifiIdentityList;
	}

	public List<RestaurantOfferCardInfo> getRestaurantOfferCardInfos() {
		return restaurantOfferCardInfos;
	}

	public void setRestaurantOfferCardInfos(List<RestaurantOfferCardInfo> restaurantOfferCardInfos) {
		this.restaurantOfferCardInfos = restaurantOfferCardInfos;
	}

	public Location getRestaurantLocation() {
		return restaurantLocation;
	}

	public void setRestaurantLocation(Location restaurantLocation) {
		this.restaurantLocation = restaurantLocation;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	public String getLastImagePostedUrl() {
		return lastImagePostedUrl;
	}

	public void setLastImagePostedUrl(String lastImagePostedUrl) {
		this.lastImagePostedUrl = lastImagePostedUrl;
	}

	public void setIsValidRestaurantOwner(boolean isValidRestaurantOwner) {
		this.isValidRestaurantOwner = isValidRestaurantOwner;
	}



    public String getRestaurantOwnerImageUrl() {
        return restaurantOwnerImageUrl;
    }

    public void setRestaurantOwnerImageUrl(String restaurantOwnerImageUrl) {
        this.restaurantOwnerImageUrl = restaurantOwnerImageUrl;
    }

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public JSONArray getRestaurantExperience() {
		return restaurantExperience;
	}

	public void setRestaurantExperience(JSONArray restaurantExperience) {
		this.restaurantExperience = restaurantExperience;
	}
}
