/*
 * Holds a template entry with title, subtitle, demo and icon strings. No constructor or setter in
 * this class assigns them.
 */
package com.zenvorio.gwei.entity;

public class Template {
    private String title;
    private String subtitle;
    private String demo;
    private String icon;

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
}
