/*
 * Plain holder: every field stays null until its setter runs, and nothing is checked or converted.
 * reviewDate reaches readers as the exact text that was set, so any parsing of it to a number is
 * up to them.
 */
package com.ixvevio;

/**
 * One comment row of a restaurant selfie, filled by CommentActivity from the server's
 * comment array and shown by CustomAdapterComment. reviewDate holds epoch milliseconds as text.
 */
public class PreviousComment {
    private String reviewerName;
    private String userEmail;
    private String userComment;
    private String reviewDate;

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }
}
