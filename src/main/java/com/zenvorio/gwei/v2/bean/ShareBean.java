/*
 * Serializable share payload whose four string getters turn null into an empty string, so callers
 * always receive non-null text. The showToast flag defaults to true and changes only through its
 * setter.
 */
package com.zenvorio.gwei.v2.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String title;
    private String thumb;
    /**
     * Starts as true with both constructors; only setShowToast can turn it off.
     */
    private boolean showToast = true;
    private String url;
    private String content;

    public ShareBean() {

    }


    /**
     * Leaves showToast at its default of true; any of the four arguments may be null, which the
     * getters later report as "".
     */
    public ShareBean(String title, String thumb, String url, String content) {
        this.title = title;
        this.thumb = thumb;
        this.url = url;
        this.content = content;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public String getThumb() {
        // Example: after new ShareBean(), getThumb returns "" while the field itself stays null.
        if (thumb == null) {
            return "";
        }
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        if (content == null) {
            return "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
