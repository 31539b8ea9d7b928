/*
 * Holds a popup menu entry with only a title, fixed at construction.
 */
package com.zenvorio.gwei.entity;

public class SimplePopMenuItem {
    private String title;

    public SimplePopMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
