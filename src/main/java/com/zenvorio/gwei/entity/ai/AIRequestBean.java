/*
 * Plain mutable holder for one request: a user id, an image URL, an operation code and a
 * boundary_pix value, each read and written through its own getter and setter.
 */
package com.zenvorio.gwei.entity.ai;

public class AIRequestBean {
    private int boundary_pix;
    private String userID;
    private String imageURL;
    private int optCode;


    public AIRequestBean() {
    }

    /**
     * boundary_pix is not taken here, so it stays 0 until setBoundary_pix is called.
     */
    public AIRequestBean(String userID, String imageURL, int optCode) {
        this.userID = userID;
        this.imageURL = imageURL;
        this.optCode = optCode;
    }

    public int getBoundary_pix() {
        return boundary_pix;
    }

    public void setBoundary_pix(int boundary_pix) {
        this.boundary_pix = boundary_pix;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getOptCode() {
        return optCode;
    }

    public void setOptCode(int optCode) {
        this.optCode = optCode;
    }
}
