package com.ixvevio.restaurant;

import com.ixvevio.WebbDetail;

/**
 * The vendor's "Restaurant Analytics" page (<domain>/web/Restaurant), opened from MainFragment's
 * menu and from the push notice of a customer who wants to avail an offer. It is the server's web
 * page in the in-app web view, so it is WebbDetail's screen under the name its callers use.
 */
public class RestaurantOfferActivity extends WebbDetail {
}
