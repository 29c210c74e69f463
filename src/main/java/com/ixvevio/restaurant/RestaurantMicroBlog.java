/*
 * A plain holder for one microblog post: title, text, image URL, owner and offer ids, id, an
 * external link and a flag for whether an image was uploaded. Each field has a getter and setter,
 * and toString prints every field for logging.
 */
package com.ixvevio.restaurant;

public class RestaurantMicroBlog
{


    /**
     * These fields are package-private, so code in this package can read or write them without the
     * accessors.
     */
    String titletxt,microBlogText,microblogImageUrl,restOwnerId,offerId,id,bloggerLink;
   /**
    * A boxed Boolean, so it is null until set. Unboxing the getter's result as a primitive before
    * that throws a NullPointerException.
    */
   Boolean isImageUploaded;

    /**
     * Every field starts null; callers fill them through the setters.
     */
    public RestaurantMicroBlog() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsImageUploaded() {
        return isImageUploaded;
    }

    public void setIsImageUploaded(Boolean isImageUploaded) {
        this.isImageUploaded = isImageUploaded;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getRestOwnerId() {
        return restOwnerId;
    }

    public void setRestOwnerId(String restOwnerId) {
        this.restOwnerId = restOwnerId;
    }

    public String getTitletxt() {
        return titletxt;
    }

    public void setTitletxt(String titletxt) {
        this.titletxt = titletxt;
    }

    public String getMicroblogImageUrl() {
        return microblogImageUrl;
    }

    public void setMicroblogImageUrl(String microblogImageUrl) {
        this.microblogImageUrl = microblogImageUrl;
    }

    public String getMicroBlogText() {
        return microBlogText;
    }

    public void setMicroBlogText(String microBlogText) {
        this.microBlogText = microBlogText;
    }

    public String getBloggerLink() {
        return bloggerLink;
    }

    public void setBloggerLink(String bloggerLink) {
        this.bloggerLink = bloggerLink;
    }
    @Override
    public String toString() {
        return "RestaurantMicroBlog{" +
                "id='" + id + '\'' +
                ", titletxt='" + titletxt + '\'' +
                ", microblogImageUrl='" + microblogImageUrl + '\'' +
                ", microBlogText='" + microBlogText + '\'' +
                ", restOwnerId='" + restOwnerId + '\'' +
                ", isImageUploaded=" + isImageUploaded +
                ", offerId='" + offerId + '\'' +
                ", bloggerLink='" + bloggerLink + '\'' +
                '}';
    }
}
