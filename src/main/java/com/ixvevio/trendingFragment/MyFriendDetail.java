/*
 * Holds one person's data for the trending people list: identity strings, relationship flags,
 * counts of friends, followers, followings, products and places, and lists of product ids and
 * place cards. Three static comparators sort instances from the largest total to the smallest: one
 * uses list sizes, one uses the stored product and place counts, and one uses the place count
 * alone. Nothing keeps the counts in step with the list sizes, because each is set separately, for
 * example by the People fragment's parser, which fills only the counts.
 */
package com.ixvevio.trendingFragment;

import com.ixvevio.restaurant.RestaurantOfferCardInfo;

import java.util.Comparator;
import java.util.List;

public class MyFriendDetail {

	private String frndId;
	private String frndEmail;
	private String friendcheck;
	private String frndStoreId;
	private String frndImageUrl;
	private String frndName;
	private String frndUrl;
	private List<String> listoffrienddetails;
	private List<String> listofpids;
	private List<RestaurantOfferCardInfo> listOfPlaces;
	private int noOfProducts;
	private int noOfPlaces;
	private boolean isFriend;
	private boolean isFollowing;
	private int noOfFrnds;
	private int noOfFollowg;
	private int noOfFollower;
	/**
	 * Starts at 0 and is a separate field from noOfFrnds; the People parser sets only noOfFrnds.
	 */
	private int no_friends = 0;

	/**
	 * Returns m2's total minus m1's, which puts larger totals first. For example, m1 with 2
	 * product ids and 1 place (3) and m2 with 5 ids and 0 places (5) gives 5 - 3 = 2, so m2 sorts
	 * ahead. Both lists must be set, because size() is called on them directly.
	 */
	public static Comparator<MyFriendDetail> comparator = new Comparator<MyFriendDetail>() {

		public int compare(MyFriendDetail m1, MyFriendDetail m2) {
			int ret = 0;
			ret = (m2.getListofpids().size() + m2.getListOfPlaces().size()) - (m1.getListofpids().size() + m1.getListOfPlaces().size());
			return ret;
		}
	};

	/**
	 * Gives the same descending order but from the stored counts instead of the lists. For
	 * example, 4 products and 1 place (5) against 3 and 3 (6) returns 6 - 5 = 1 for the second as
	 * m2, so that one sorts first.
	 */
	public static Comparator<MyFriendDetail> compareProdNPlacNos = new Comparator<MyFriendDetail>() {
		public int compare(MyFriendDetail m1, MyFriendDetail m2) {
			int ret = 0;
			ret = (m2.getNoOfProducts() + m2.getNoOfPlaces()) - (m1.getNoOfProducts() + m1.getNoOfPlaces());
			return ret;
		}
	};

	/**
	 * Sorts by place count alone, largest first. Equal counts return 0, so a stable sort such as
	 * Collections.sort keeps their input order.
	 */
	public static Comparator<MyFriendDetail> comparePlacesNos = new Comparator<MyFriendDetail>() {
		@Override
		public int compare(MyFriendDetail m1, MyFriendDetail m2) {
			int ret = 0;
			ret = m2.getNoOfPlaces() - m1.getNoOfPlaces();
			return ret;
		}
	};

	public MyFriendDetail() {
	}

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

	public String getFriendcheck() {
		return friendcheck;
	}

	public void setFriendcheck(String friendcheck) {
		this.friendcheck = friendcheck;
	}

	public String getFrndEmail() {
		return frndEmail;
	}

	public void setFrndEmail(String frndEmail) {
		this.frndEmail = frndEmail;
	}

	public String getFrndStoreId() {
		return frndStoreId;
	}

	public void setFrndStoreId(String frndStoreId) {
		this.frndStoreId = frndStoreId;
	}

	public List<String> getListofpids() {
		return listofpids;
	}

	public void setListofpids(List<String> listofpids) {
		this.listofpids = listofpids;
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

	public String getFrndName() {
		return frndName;
	}

	public void setFrndName(String frndName) {
		this.frndName = frndName;
	}

	public String getFrndUrl() {
		return frndUrl;
	}

	public void setFrndUrl(String frndUrl) {
		this.frndUrl = frndUrl;
	}

	public List<String> getListoffrienddetails() {
		return listoffrienddetails;
	}

	public void setListoffrienddetails(List<String> frndDetails) {
		this.listoffrienddetails = frndDetails;
	}

	public List<RestaurantOfferCardInfo> getListOfPlaces() {
		return listOfPlaces;
	}

	public void setListOfPlaces(List<RestaurantOfferCardInfo> listOfPlaces) {
		this.listOfPlaces = listOfPlaces;
	}

	/**
	 * This overload appends one place instead of replacing the list. listOfPlaces is null until
	 * setListOfPlaces(List) has run, so that call must come first.
	 */
	public void setListOfPlaces(RestaurantOfferCardInfo place) {
		this.listOfPlaces.add(place);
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

	/**
	 * Writes the same field as setFriend; the People parser uses this variant.
	 */
	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public int getNoOfFrnds() {
		return noOfFrnds;
	}

	public void setNoOfFrnds(int noOfFrnds) {
		this.noOfFrnds = noOfFrnds;
	}

	public int getNoOfFollower() {
		return noOfFollower;
	}

	public void setNoOfFollower(int noOfFollower) {
		this.noOfFollower = noOfFollower;
	}

	public int getNoOfFollowg() {
		return noOfFollowg;
	}

	public void setNoOfFollowg(int noOfFollowg) {
		this.noOfFollowg = noOfFollowg;
	}

}
