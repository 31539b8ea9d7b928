/*
 * Holds a title, subtitle, demo text and icon for one template, plus a selection flag that is the
 * only field callers can change.
 */
package com.zenvorio.gwei.v2.bean;

public class ContentTemplateBean {
    private String title;
    private String subtitle;
    private String demo;
    private String icon;
    /**
     * Starts as false rather than null, so getSelected() returns a non-null value unless
     * setSelected is passed null.
     */
    private Boolean selected = false;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDemo() {
        return demo;
    }

    public String getIcon() {
        return icon;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
