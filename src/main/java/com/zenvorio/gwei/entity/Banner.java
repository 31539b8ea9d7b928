/*
 * Serializable bean for one banner record, with three int ids and six String fields behind plain
 * getters and setters. Every String getter maps null to an empty string, so an unset field reads
 * as "", while the int ids read as 0.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class Banner implements Serializable {

    private int id;
    private int admin_id;
    private int scroll_column_id;
    private String title;
    private String url;
    private String thumb;
    private String inputtime;
    /**
     * list_order is kept as a String, not an int, so ordering by it compares text unless the
     * caller parses it: "10" sorts before "9" as text. An unset value reads as "".
     */
    private String list_order;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(int admin_id) {
        this.admin_id = admin_id;
    }

    public int getScroll_column_id() {
        return scroll_column_id;
    }

    public void setScroll_column_id(int scroll_column_id) {
        this.scroll_column_id = scroll_column_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb == null ? "" : thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getInputtime() {
        return inputtime == null ? "" : inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getList_order() {
        return list_order == null ? "" : list_order;
    }

    public void setList_order(String list_order) {
        this.list_order = list_order;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
