/*
 * Holds a tag string with a selected flag, which starts false unless the two-argument constructor
 * sets it, and which setSelect can toggle.
 */
package com.zenvorio.gwei.entity;

public class SimpleTags {
    private String tag;
    private boolean isSelect;

    public SimpleTags(String tag) {
        this.tag = tag;
    }

    public SimpleTags(String tag, boolean isSelect) {
        this.tag = tag;
        this.isSelect = isSelect;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
