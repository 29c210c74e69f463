/*
 * Value object set once through the constructor in its argument order, with no setters and no
 * checks, so a row cannot change after it is built.
 */
package com.ixvevio;

/**
 * One user activity row on a product (DetailView's people list), not an Activity despite its
 * name. Only the user email is read back, by CustomAdapterUserActivity.
 */
public class UsersActivity {
    private String useremail;
    private String productId;
    private String activitytype;
    private String activitydate;

    public UsersActivity(String useremail, String productId, String activitytype, String activitydate) {
        this.useremail = useremail;
        this.productId = productId;
        this.activitytype = activitytype;
        this.activitydate = activitydate;
    }

    public String getUseremail() {
        return useremail;
    }
}
