/*
 * Plain holder for one newly added restaurant's name, image URL and id. MainHighlight.fromServer
 * writes its package-private fields directly; the getters and setters only read and write them.
 */
package com.ixvevio.highlight;

public class NewRests {
    String restName;
    String restImageurl;
    String restFbId;

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getRestImageurl() {
        return restImageurl;
    }

    public void setRestImageurl(String restImageurl) {
        this.restImageurl = restImageurl;
    }

    public String getRestFbId() {
        return restFbId;
    }

    public void setRestFbId(String restFbId) {
        this.restFbId = restFbId;
    }
}
