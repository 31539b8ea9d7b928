/*
 * Holds a column entry. The constructor sets title and label, while image_url and link_url have no
 * setter and stay null on objects built that way.
 */
package com.zenvorio.gwei.entity;

public class SpecialColumnItem {
    private String title;
    private String label;
    private String image_url;
    private String link_url;

    public SpecialColumnItem(String title, String label) {
        this.title = title;
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
