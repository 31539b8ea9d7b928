/*
 * Holds a menu entry with an int type, an icon resource id and a title; only the title can be
 * changed after construction.
 */
package com.zenvorio.gwei.entity;

public class SimpleMenuItem {
    private int type;
    private int iconResId;
    private String title;

    public SimpleMenuItem(int type, int iconResId, String title) {
        this.type = type;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
