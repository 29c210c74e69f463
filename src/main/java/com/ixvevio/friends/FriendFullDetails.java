/*
 * Holds a friend's profile for display: name, ids, image URLs, counts, friend and follow flags,
 * and lists of product ids, product images and places. Most members are plain accessors. The
 * String overloads parse server text into the lists, bracketed comma-separated text for products
 * and a JSON array for places, and append to a list that already exists rather than replacing it.
 * compareProds orders profiles by how many product ids they hold.
 */
package com.ixvevio.friends;

import android.util.Log;

import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFullDetails {

	/*Sorts by number of products, descending*/
	public static Comparator<FriendFullDetails> compareProds = new Comparator<FriendFullDetails>() {

		@Override
		public int compare(FriendFullDetails o1, FriendFullDetails o2) {
			// A null list counts as 0; e.g. o1 with 3 ids and o2 with 5 gives 5 - 3 = 2, so o1
			// sorts after o2. The count comes from listOfPids, not noOfProducts.
			return (o2.getListOfPids()==null?0:o2.getListOfPids().size())-(o1.getListOfPids()==null?0:o1.getListOfPids().size());
		}};

	private int no_friends = 0;	
	private String name;
	private String frndUrl;
	private String frndId;
	/**
	 * Kept apart from listOfPids; nothing in this class keeps the two in step.
	 */
	private int noOfProducts = 0;
	private int noOfPlaces = 0;
	private List<String> listOfPids;
	private List<String> listOfProdImgs;
	/**
	 * Null until one of the setListOfPlaces overloads creates or assigns it.
	 */
	private List<RestaurantOfferCardInfo> listOfPlaces;
	private String frndImageUrl;
	private int noOfFrnds;
	private int noOfFollowers;
	private int noOfFollowg;
	private boolean isFriend;
	private boolean isFollowing;
	private String friendCheck;
	private String frndEmail;

	private String frndStoreId;


	public String getFrndId() {
		return frndId;
	}
	public void setFrndId(String frndId) {
		this.frndId = frndId;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	public boolean isFollowing() {
		return isFollowing;
	}
	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}
	public String getFriendCheck() {
		return friendCheck;
	}
	public void setFriendCheck(String friendCheck1) {
		this.friendCheck = friendCheck1;
	}
	public String getFrndEmail() {
		return frndEmail;
	}
	public void setFrndEmail(String frndEmail1) {
		this.frndEmail = frndEmail1;
	}
	public String getFrndStoreId() {
		return frndStoreId;
	}
	public void setFrndStoreId(String frndStoreId1) {
		this.frndStoreId = frndStoreId1;
	}
	public List<String> getListOfPids() {
		return listOfPids;
	}
	public void setListOfPids(List<String> listOfPids) {
		this.listOfPids = listOfPids;
	}
	/**
	 * Strips every bracket and splits on commas without trimming, so "[12, 34]" adds "12" and "
	 * 34". Null, empty or "[]" input changes nothing, and a second call appends to the first
	 * call's entries.
	 */
	public void setListOfPids(String listOfPids) {
		if(listOfPids!=null && !(listOfPids.equals("")) && !(listOfPids.equals("[]"))) {
			String listOfPidsStrArr[] = listOfPids.replace("[", "").replace("]", "").split(",");
			if(this.listOfPids==null)
				setListOfPids(new ArrayList<String>());
			for(String i: listOfPidsStrArr)
				this.listOfPids.add(i);
		}
	}
	public String getFrndImageUrl() {
		return frndImageUrl;
	}
	public void setFrndImageUrl(String frndImageUrl) {
		this.frndImageUrl = frndImageUrl;
	}
	public int getNo_friends() {
		return no_friends;
	}
	public void setNo_friends(int no_friends) {
		this.no_friends = no_friends;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFrndUrl() {
		return frndUrl;
	}
	public void setFrndUrl(String frndUrl) {
		this.frndUrl = frndUrl;
	}	

	public List<String> getListOfProdImgs() {
		return listOfProdImgs;
	}
	public void setListOfProdImgs(List<String> prodImgs) {
		this.listOfProdImgs = prodImgs;
	}	
	public void setListOfProdImgs(String prodImgsStr) {
		if(prodImgsStr!=null && !(prodImgsStr.equals("")) && !(prodImgsStr.equals("[]"))){
			String frndDetailsStrArr[]= prodImgsStr.replace("[", "").replace("]", "").split(",");
			// Also creates an empty listOfPids when it is null, so a later setListOfPids(String)
			// appends to that list.
			if(this.listOfPids==null)
				setListOfPids(new ArrayList<String>());
			if(getListOfProdImgs()==null)
				this.listOfProdImgs= new ArrayList<String>();
			for(String i: frndDetailsStrArr){
				this.listOfProdImgs.add(i);
			}
		}
	}
	public List<RestaurantOfferCardInfo> getListOfPlaces() {
		return listOfPlaces;
	}
	public void setListOfPlaces(List<RestaurantOfferCardInfo> listOfPlaces) {
		this.listOfPlaces = listOfPlaces;
	}	
	/**
	 * Requires listOfPlaces to exist already; if nothing has created it, add throws
	 * NullPointerException.
	 */
	public void setListOfPlaces(RestaurantOfferCardInfo place) {
		this.listOfPlaces.add(place);
	}

	public void setListOfPlaces(String placesLstStr) {
		try {

			// Null and the literal text "null" are skipped; an empty string reaches JSONArray and
			// fails with JSONException.
			if(placesLstStr!=null && !(placesLstStr.equals("null"))){
				Log.d("FriendFullDetails ","[placesLst]  "+placesLstStr);
				JSONArray jsonArray = new JSONArray(placesLstStr);

				// Created only after the text passes the null check, and only if missing, so
				// repeated calls add to one list.
				if(listOfPlaces==null)
					listOfPlaces= new ArrayList<RestaurantOfferCardInfo>();

				for(int i = 0; i<jsonArray.length(); i++){
					RestaurantOfferCardInfo roci = new RestaurantOfferCardInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// getString throws when a key is absent, so every element needs all sixteen
					// keys read below.
					roci.setUserFbId(jsonObj.getString("userFbId"));
					roci.setOfferId(jsonObj.getString("offerId"));
					roci.setOwnerId(jsonObj.getString("ownerId"));
					roci.setCouponCode(jsonObj.getString("couponCode"));
					roci.setSelfieImgUrl(jsonObj.getString("selfieImgUrl"));
					roci.setUsrEventId(jsonObj.getString("usrEventId"));
					roci.setPostedEventId(jsonObj.getString("postedEventId"));
					roci.setRestaurantofferstatus(jsonObj.getString("restaurantofferstatus"));
					roci.setUsername(jsonObj.getString("username"));
					// JSON keys and setter names differ here: strDate feeds setDate and, below,
					// likescount and likestatus feed setLikeCount and setLikeStatus.
					roci.setDate(jsonObj.getString("strDate"));
					roci.setDescription(jsonObj.getString("description"));
					roci.setLikeCount(jsonObj.getString("likescount"));
					roci.setLikeStatus(jsonObj.getString("likestatus"));
					roci.setCommentCount(jsonObj.getString("commentCount"));
					roci.setRestaurantName(jsonObj.getString("restaurantName"));
					roci.setAddress(jsonObj.getString("address"));
					listOfPlaces.add(roci);
				}
			}
		} catch (JSONException e) {
			// The error is only printed; places parsed before the failing element stay in the list
			// and the rest are dropped.
			e.printStackTrace();
		}
	}
	public int getNoOfProducts() {
		return noOfProducts;
	}
	public void setNoOfProducts(int noOfProducts) {
		this.noOfProducts = noOfProducts;
	}
	public int getNoOfPlaces() {
		return noOfPlaces;
	}
	public void setNoOfPlaces(int noOfPlaces) {
		this.noOfPlaces = noOfPlaces;
	}
	public int getNoOfFrnds() {
		return noOfFrnds;
	}
	public void setNoOfFrnds(int noOfFrnds) {
		this.noOfFrnds = noOfFrnds;
	}
	public int getNoOfFollowers() {
		return noOfFollowers;
	}
	public void setNoOfFollowers(int noOfFollowers) {
		this.noOfFollowers = noOfFollowers;
	}
	public int getNoOfFollowg() {
		return noOfFollowg;
	}
	public void setNoOfFollowg(int noOfFollowg) {
		this.noOfFollowg = noOfFollowg;
	}
}
