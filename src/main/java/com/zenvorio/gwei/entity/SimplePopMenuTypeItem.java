/*
 * Holds a popup menu group: a title, its list of content strings, and a selected flag that can be
 * toggled.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class SimplePopMenuTypeItem {
    private String title;
    private List<String> contentList;
    private boolean isSelect;

    /**
     * This form leaves isSelect at false, the field's default.
     */
    public SimplePopMenuTypeItem(String title, List<String> contentList) {
        this.title = title;
        // Keeps the caller's list reference, so later changes to that list show through
        // getContentList.
        this.contentList = contentList;
    }

    public SimplePopMenuTypeItem(String title, List<String> contentList, boolean isSelect) {
        this.title = title;
        this.contentList = contentList;
        this.isSelect = isSelect;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getContentList() {
        return contentList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
