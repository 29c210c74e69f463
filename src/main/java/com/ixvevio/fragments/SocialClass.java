/*
 * Holds one record of many loosely related string, list and JSON fields as public fields, each
 * with a getter and setter that only read or write that field. Comments and names split the fields
 * into loose groups, such as story post fields, six numbered friend image slots and restaurant
 * offer fields. No constructor sets anything, so every reference field is null until a setter or a
 * direct field write fills it. Nothing ties fields to each other, so a record may carry only the
 * group its producer fills. Lists and the JSONArray are stored by reference, not copied.
 */
package com.ixvevio.fragments;

import java.util.ArrayList;

import org.json.JSONArray;

public class SocialClass {
    /**
     * Returns the stored list itself; adding to or removing from it changes this object, and since
     * the list is raw, callers must cast each element they read.
     */
    public ArrayList getSuggImgs() {
        return suggImgs;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes show up here;
     * null is accepted and simply stored.
     */
    public void setSuggImgs(ArrayList suggImgs) {
        this.suggImgs = suggImgs;
    }

    public ArrayList getSuggPids() {
        return suggPids;
    }

    public void setSuggPids(ArrayList suggPids) {
        this.suggPids = suggPids;
    }

    /**
     * Both lists are declared together and stay null until set, so a reader has to check before
     * iterating.
     */
    public ArrayList suggImgs,suggPids;

    /**
     * Counts such as this one are kept as String, so numeric use needs parsing by the caller, and
     * an unset value is null rather than zero.
     */
    public String getTagfriendcount() {
        return tagfriendcount;
    }

    public void setTagfriendcount(String tagfriendcount) {
        this.tagfriendcount = tagfriendcount;
    }

    public String tagfriendcount;

    public String getEvProductNotificationType() {
        return evProductNotificationType;
    }

    public void setEvProductNotificationType(String evProductNotificationType) {
        this.evProductNotificationType = evProductNotificationType;
    }

    public String getEvUserEventType() {
        return evUserEventType;
    }

    public void setEvUserEventType(String evUserEventType) {
        this.evUserEventType = evUserEventType;
    }

    /**
     * Two fields in one declaration, each reached through its own accessor pair above.
     */
    public String evProductNotificationType,evUserEventType;

    public String getUsrimageurl() {
        return usrimageurl;
    }

    public void setUsrimageurl(String usrimageurl) {
        this.usrimageurl = usrimageurl;
    }

    public String usrimageurl;

    /**
     * Held as a plain String; no splitting or parsing happens in this class.
     */
    public String getSpciArr() {
        return spciArr;
    }

    public void setSpciArr(String spciArr) {
        this.spciArr = spciArr;
    }

    public String spciArr;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String imageurl;

    public String getProducturl() {
        return producturl;
    }

    public void setProducturl(String producturl) {
        this.producturl = producturl;
    }

    public String producturl;

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public String comp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;

    /**
     * The matching setter sits further down, after the likedpeople members, and writes the same
     * productid field.
     */
    public String getProductid() {
        return productid;
    }

    /**
     * Returns the JSONArray held here; org.json arrays are mutable, so a caller's put changes what
     * every later reader sees.
     */
    public JSONArray getLikedpeople() {
        return likedpeople;
    }

    /**
     * Stored by reference, like the lists.
     */
    public void setLikedpeople(JSONArray likedpeople) {
        this.likedpeople = likedpeople;
    }

    public JSONArray likedpeople;

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String productid;

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String vendorId;

    /**
     * Price and discount values, like sellingPrice, buyerDiscount and mrp, are strings, so this
     * class does no arithmetic or formatting on them.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String discount;

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String sellingPrice;

    public String getTrendCounter() {
        return trendCounter;
    }

    public void setTrendCounter(String trendCounter) {
        this.trendCounter = trendCounter;
    }

    public String trendCounter;

    /**
     * The setter for eventid follows the usrname accessors.
     */
    public String getEventid() {
        return eventid;
    }

    public String getUsrname(){
        return usrname;
    }

    public void setUsrname(String usrname){
        this.usrname=usrname;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    /**
     * eventid and usrname are declared next to each other, after their accessors.
     */
    public String eventid;
    public String usrname;

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String likes;


    public String getFriendNames() {
        return friendNames;
    }

    public void setFriendNames(String friendNames) {
        this.friendNames = friendNames;
    }

    public String friendNames;

    public String getEventFriendEmail() {
        return eventFriendEmail;
    }

    public void setEventFriendEmail(String eventFriendEmail) {
        this.eventFriendEmail = eventFriendEmail;
    }

    public String eventFriendEmail;

    public String getEventFriendName() {
        return eventFriendName;
    }

    public void setEventFriendName(String eventFriendName) {
        this.eventFriendName = eventFriendName;
    }

    public String eventFriendName;

    public String getEventFriendId() {
        return eventFriendId;
    }

    public void setEventFriendId(String eventFriendId) {
        this.eventFriendId = eventFriendId;
    }

    public String eventFriendId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * id, productid, vendorId and eventFriendId are separate strings; nothing here keeps them
     * consistent with each other.
     */
    public String id;

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /**
     * liked is a String, not a boolean, and likes is a separate String, so the two are not kept in
     * step.
     */
    public String liked;

    public String getAcceptName() {
        return acceptName;
    }

    public void setAcceptName(String acceptName) {
        this.acceptName = acceptName;
    }

    public String acceptName;

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String commentcount;

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String categoryname;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String categoryId;

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String categoryDescription;

    /**
     * The date is kept as text and never parsed here, so its format is whatever the code that sets
     * it uses.
     */
    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String strDate;

    public String getVirtualid() {
        return virtualid;
    }

    public void setVirtualid(String virtualid) {
        this.virtualid = virtualid;
    }

    public String virtualid;

    public String getTagcatid() {
        return tagcatid;
    }

    public void setTagcatid(String tagcatid) {
        this.tagcatid = tagcatid;
    }

    public String tagcatid;

    public String getBuyerDiscount() {
        return buyerDiscount;
    }

    public void setBuyerDiscount(String buyerDiscount) {
        this.buyerDiscount = buyerDiscount;
    }

    public String buyerDiscount;



    public String getOwnEvent(){
        return ownEvent;
    }

    public void setOwnEvent(String ownEvent){
        this.ownEvent = ownEvent;
    }

    /**
     * ownEvent is a String, not a boolean, so any yes or no meaning rests on values the callers
     * agree on.
     */
    public String ownEvent;


    public  String getFriendcount(){
        return friendcount;
    }
    public void setFriendcount(String friendcount){
        this.friendcount=friendcount;
    }

    /**
     * friendcount, tagfriendcount and lessFriends are three separate strings; setting one does not
     * change the others.
     */
    public String friendcount;

    /*
    Story Post
     */
    public String getStory_Id() {
        return story_Id;
    }

    public void setStory_Id(String story_Id) {
        this.story_Id = story_Id;
    }

    /**
     * The story fields are all strings except story_Images and story_Prodcut, which are raw lists
     * like full_List below.
     */
    public String story_Id;

    public String getStory_userId() {
        return story_userId;
    }

    public void setStory_userId(String story_userId) {
        this.story_userId = story_userId;
    }

    public String story_userId;

    public String getStory_title() {
        return story_title;
    }

    public void setStory_title(String story_title) {
        this.story_title = story_title;
    }

    public String story_title;

    public String getStory_subtitle() {
        return story_subtitle;
    }

    public void setStory_subtitle(String story_subtitle) {
        this.story_subtitle = story_subtitle;
    }

    public String story_subtitle;

    public String getStory_mainDescription() {
        return story_mainDescription;
    }

    public void setStory_mainDescription(String story_mainDescription) {
        this.story_mainDescription = story_mainDescription;
    }

    public String story_mainDescription;

    public String getStory_eventId() {
        return story_eventId;
    }

    public void setStory_eventId(String story_eventId) {
        this.story_eventId = story_eventId;
    }

    public String story_eventId;

    /**
     * story_index is a String, so sorting by it compares text unless the caller parses it: "10"
     * sorts before "9".
     */
    public String getStory_index() {
        return story_index;
    }

    public void setStory_index(String story_index) {
        this.story_index = story_index;
    }

    public String story_index;

    public String getStory_description() {
        return story_description;
    }

    public void setStory_description(String story_description) {
        this.story_description = story_description;
    }

    public String story_description;

    public String getStory_imgUrl() {
        return story_imgUrl;
    }

    public void setStory_imgUrl(String story_imgUrl) {
        this.story_imgUrl = story_imgUrl;
    }

    public String story_imgUrl;

    public String getStory_productUrl() {
        return story_productUrl;
    }

    public void setStory_productUrl(String story_productUrl) {
        this.story_productUrl = story_productUrl;
    }

    public String story_productUrl;

    public String getStory_pid() {
        return story_pid;
    }

    public void setStory_pid(String story_pid) {
        this.story_pid = story_pid;
    }

    public String story_pid;

    public String getStory_postDescription() {
        return story_postDescription;
    }

    public void setStory_postDescription(String story_postDescription) {
        this.story_postDescription = story_postDescription;
    }

    public String story_postDescription;

    /**
     * Raw list returned by reference, as with the other list getters.
     */
    public ArrayList getStory_Images() {
        return story_Images;
    }

    public void setStory_Images(ArrayList story_Images) {
        this.story_Images = story_Images;
    }

    public ArrayList story_Images;

    /**
     * Accessor names follow the field's spelling, story_Prodcut.
     */
    public ArrayList getStory_Prodcut() {
        return story_Prodcut;
    }

    public void setStory_Prodcut(ArrayList story_Prodcut) {
        this.story_Prodcut = story_Prodcut;
    }

    public ArrayList story_Prodcut;

    /**
     * full_List follows the same raw-list, by-reference rules.
     */
    public ArrayList getFull_List() {
        return full_List;
    }

    public void setFull_List(ArrayList full_List) {
        this.full_List = full_List;
    }

    public ArrayList full_List;

    // friend tagged photos
    public String getFriendsImageID1() {
        return friendsImageID1;
    }

    /**
     * Each numbered setter takes a parameter named friendsImageID but writes only its own slot,
     * here slot 1; the slots are separate fields, not an array, so code cannot loop over them by
     * index.
     */
    public void setFriendsImageID1(String friendsImageID) {
        this.friendsImageID1 = friendsImageID;
    }

    public String getFriendsImageID2() {
        return friendsImageID2;
    }

    public void setFriendsImageID2(String friendsImageID) {
        this.friendsImageID2 = friendsImageID;
    }

    public String getFriendsImageID3() {
        return friendsImageID3;
    }

    public void setFriendsImageID3(String friendsImageID) {
        this.friendsImageID3 = friendsImageID;
    }

    public String getFriendsImageID4() {
        return friendsImageID4;
    }

    public void setFriendsImageID4(String friendsImageID) {
        this.friendsImageID4 = friendsImageID;
    }

    public String getFriendsImageID5() {
        return friendsImageID5;
    }

    public void setFriendsImageID5(String friendsImageID) {
        this.friendsImageID5 = friendsImageID;
    }

    public String getFriendsImageID6() {
        return friendsImageID6;
    }

    public void setFriendsImageID6(String friendsImageID) {
        this.friendsImageID6 = friendsImageID;
    }

    /**
     * All six slots share one declaration and start null; a seventh slot would need a new field
     * and its own accessor pair.
     */
    public String friendsImageID1,friendsImageID2,friendsImageID3,friendsImageID4,friendsImageID5,friendsImageID6;
    /**
     * microBlog's setter comes before its getter; the field is declared with createOfferBuy and
     * mrp further down.
     */
    public void setMicroBlog(String microBlog){
        this.microBlog = microBlog;
    }

    public String getMicroBlog(){
        return microBlog;
    }
    public String getCreateOfferBuy(){
        return createOfferBuy;
    }

    public void setCreateOfferBuy(String createOfferBuy){
        this.createOfferBuy = createOfferBuy;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    /**
     * Three strings declared together, each reached through its own accessor pair above.
     */
    public String microBlog,createOfferBuy,mrp;
    /*
    Restaurant offers
     */
    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * storeUrl and restImageUrl have their own declarations; most other restaurant fields share
     * the combined declaration at the end of the class.
     */
    public String storeUrl;

    public String getRestImageUrl(){
        return restImageUrl;
    }

    public void setRestImageUrl(String restImageUrl){
        this.restImageUrl = restImageUrl;
    }

    public String restImageUrl;
    public String getRestaurantOfferId(){
        return restaurantOfferId;
    }

    public void setRestaurantOfferId(String restaurantOfferId){
        this.restaurantOfferId = restaurantOfferId;
    }

    public String getRestaurantOwnerId(){
        return restaurantOwnerId;
    }

    public void setRestaurantOwnerId(String restaurantOwnerId){
        this.restaurantOwnerId = restaurantOwnerId;
    }

    public String getRestaurantOwnerFbId(){
        return restaurantOwnerFbId;
    }

    public void setRestaurantOwnerFbId(String restaurantOwnerFbId){
        this.restaurantOwnerFbId = restaurantOwnerFbId;
    }

    public String getRestaurantUserSelfieUrl(){
        return restaurantUserSelfieUrl;
    }


    public void setRestaurantUserSelfieUrl(String restaurantUserSelfieUrl){
        this.restaurantUserSelfieUrl = restaurantUserSelfieUrl;
    }

    public String getRestaurantName(){
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName){
        this.restaurantName = restaurantName;
    }

    public String getRestaurantOfferText(){
        return restaurantOfferText;
    }

    public void setRestaurantOfferText(String restaurantOfferText){
        this.restaurantOfferText = restaurantOfferText;
    }

    public String getRestaurantWebUrl(){
        return restaurantWebUrl;
    }

    public void setRestaurantWebUrl(String restaurantWebUrl){
        this.restaurantWebUrl = restaurantWebUrl;
    }

    public String getRestaurantCouponCode(){
        return restaurantCouponCode;
    }

    public void setRestaurantCouponCode(String restaurantCouponCode){
        this.restaurantCouponCode = restaurantCouponCode;
    }

    /**
     * postedEventId sits among the restaurant accessors and is declared in the same combined line
     * as those fields.
     */
    public String getPostedEventId(){
        return postedEventId;
    }

    public  void setPostedEventId(String postedEventId){
        this.postedEventId = postedEventId;
    }

    public String getRestaurantAddress(){
        return restaurantAddress;
    }
    public void setRestaurantAddress(String restaurantAddress){
        this.restaurantAddress = restaurantAddress;
    }

    /**
     * Returns the Boolean wrapper, which is null until set; assigning it straight to a boolean
     * unboxes it and throws NullPointerException in that case.
     */
    public Boolean getCutomeravailoffer(){
        return cutomeravailoffer;
    }

    /**
     * Accepts null as well as true and false, so callers can tell an unset value apart from false.
     */
    public void setCutomeravailoffer(Boolean cutomeravailoffer){
        this.cutomeravailoffer = cutomeravailoffer;
    }

    /**
     * Status kept as a free string; no allowed values are checked here.
     */
    public String getRestaurantofferstatus(){
        return restaurantofferstatus;
    }

    public void setRestaurantofferstatus(String restaurantofferstatus){
        this.restaurantofferstatus = restaurantofferstatus;
    }

    public String getLessFriends() {
        return lessFriends;
    }

    public void setLessFriends(String lessFriends) {
        this.lessFriends = lessFriends;
    }

    /**
     * One declaration for most restaurant fields plus postedEventId; all of them start null.
     */
    public String restaurantOfferId,restaurantOwnerId,restaurantOwnerFbId,restaurantUserSelfieUrl,restaurantName,restaurantOfferText,restaurantWebUrl,restaurantCouponCode,restaurantAddress,postedEventId,restaurantofferstatus;
    /**
     * Wrapper type, so the field has three states: null, true and false.
     */
    public Boolean cutomeravailoffer;
    /**
     * Declared last; like the other strings it starts null.
     */
    public String lessFriends;
}
