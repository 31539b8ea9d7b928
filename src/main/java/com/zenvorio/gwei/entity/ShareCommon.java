/*
 * Holds the url, thumbnail, title and text for a share. Each getter returns an empty string
 * instead of null, so callers can pass the values on without null checks, while setters store
 * values as given, nulls included.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class ShareCommon implements Serializable {
    private String url;
    private String thumb;
    private String title;
    private String content;

    public String getUrl() {
        if(url==null){
            return "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        if(thumb==null){
            return "";
        }
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        if(title==null){
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        if(content==null){
            return "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
