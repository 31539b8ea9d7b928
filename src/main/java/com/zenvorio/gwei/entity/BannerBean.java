/*
 * Describes one banner, shown either from a local image resource or from a remote image with a
 * title and an optional link. The type, extra, realType and realId fields are filled only through
 * their setters.
 */
package com.zenvorio.gwei.entity;

import java.util.Map;

public class BannerBean {
    private int type;
    private String title;
    private String image_url;
    private String link_url;
    private String extra;
    private Map<String, String> params;
    private int imageRes;
    private int realType;
    private int realId;

    /**
     * Only imageRes is set here. Every string and params stay null, and the int fields stay 0.
     */
    public BannerBean(int imageRes) {
        this.imageRes = imageRes;
    }

    public BannerBean(String image_url, String title) {
        this.image_url = image_url;
        this.title = title;
    }

    /**
     * The link comes first here, while the two-argument constructor starts with the image.
     * Swapping the strings still compiles, so check the order at call sites.
     */
    public BannerBean(String link_url, String image_url, String title) {
        this.link_url = link_url;
        this.image_url = image_url;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * No constructor or setter assigns params, so it stays null unless something outside this
     * class fills the field.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getRealType() {
        return realType;
    }

    public void setRealType(int realType) {
        this.realType = realType;
    }

    public int getRealId() {
        return realId;
    }

    public void setRealId(int realId) {
        this.realId = realId;
    }
}
