/*
 * Summarizes one destination for a list: id, name, text, cover image and a footprint count, all
 * read-only, with no setters or constructor arguments to fill them.
 */
package com.zenvorio.gwei.v2.bean;

public class DestinationItem {
    private int id;
    private String name;
    private String content;
    private String cover_image;
    private int footprint_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCover_image() {
        return cover_image;
    }

    public int getFootprint_count() {
        return footprint_count;
    }
}
