/*
 * Represents a tag for a multi-type list adapter, with a label, an int count and an int is_hot.
 * getItemType returns item_type as set through setItem_type. The TYPE_ constants give the values
 * 0, 1 and 2, but nothing checks the stored value against them.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotographyTag implements MultiItemEntity {


    public static final int TYPE_USER_DEFAULT = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_SYSTEM_DEFAULT = 2;

    private int item_type;

    private String label;
    private int count;
    private int is_hot;

    /**
     * Reads the same field as getItem_type, so the adapter and the bean accessors always agree.
     */
    @Override
    public int getItemType() {
        return item_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * No constructor sets item_type, so a new tag reports 0, TYPE_USER_DEFAULT, until setItem_type
     * is called.
     */
    public PhotographyTag(String label) {
        this.label = label;
    }

    public PhotographyTag(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public PhotographyTag(String label, int count, int is_hot) {
        this.label = label;
        this.count = count;
        this.is_hot = is_hot;
    }

    public PhotographyTag() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * is_hot is separate from item_type, so setting is_hot to 1 does not change what getItemType
     * reports.
     */
    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }
}
