/*
 * A plain data holder. The constructor sets all fifteen fields, and only the like, hug and comment
 * counts have setters. Those counts can therefore change in place while the text, author and flags
 * stay as built.
 */
package com.cylerex.ai_aiDating.profile.shout;

/**
 * A shout (a public post) as cached in the local database.
 */
public class Shout {

    private long id;
    private String text;
    private String imageURL;
    private int approvalStatus;
    /**
     * The post time is kept as a string and is not parsed into a number or date here.
     */
    private String postTime;
    private String userId;
    private int likeCount;
    private int hugCount;
    private int commentCount;
    /**
     * liked and hugged have no setters, so changing a count leaves these flags as built.
     */
    private boolean liked;
    private boolean hugged;
    /**
     * Set only through the constructor and read through isRowUpdateNeeded; this class gives it no
     * other meaning.
     */
    private boolean rowUpdateNeeded;
    private String user_nn;
    private String user_pp_token;
    private int shout_type;

    /**
     * Parameters are stored as given with no checks, so null strings stay null.
     */
    public Shout(long id, String text, String imageURL, int approvalStatus, String postTime, String userId,
                 int likeCount, int hugCount, int commentCount, boolean liked, boolean hugged,
                 boolean rowUpdateNeeded, String user_nn, String user_pp_token, int shout_type) {
        this.id = id;
        this.text = text;
        this.imageURL = imageURL;
        this.approvalStatus = approvalStatus;
        this.postTime = postTime;
        this.userId = userId;
        this.likeCount = likeCount;
        this.hugCount = hugCount;
        this.commentCount = commentCount;
        this.liked = liked;
        this.hugged = hugged;
        this.rowUpdateNeeded = rowUpdateNeeded;
        this.user_nn = user_nn;
        this.user_pp_token = user_pp_token;
        this.shout_type = shout_type;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * The setters accept any int, negatives included, so callers must keep the counts sensible.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getHugCount() {
        return hugCount;
    }

    public void setHugCount(int hugCount) {
        this.hugCount = hugCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isHugged() {
        return hugged;
    }

    public boolean isRowUpdateNeeded() {
        return rowUpdateNeeded;
    }

    public String getUser_nn() {
        return user_nn;
    }

    public String getUser_pp_token() {
        return user_pp_token;
    }

    public int getShout_type() {
        return shout_type;
    }
}
