/*
 * Holds one highlighted image entry: a restaurant's id, name and image URL, each read and written
 * through plain accessors, with null as the default until set.
 */
package com.ixvevio.highlight;

public class RestImages {
    String restFbId;
    String restName;
    String restImageUrl;

    public String getRestFbId() {
        return restFbId;
    }

    public void setRestFbId(String restFbId) {
        this.restFbId = restFbId;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getRestImageUrl() {
        return restImageUrl;
    }

    public void setRestImageUrl(String restImageUrl) {
        this.restImageUrl = restImageUrl;
    }
}
