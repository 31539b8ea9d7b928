/*
 * Holds special column page data: a title plus two read-only lists of SpecialColumnEntity, one for
 * tabs and one for categories.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class SpecialColumnData {
    private String title;
    private List<SpecialColumnEntity> tabs;
    private List<SpecialColumnEntity> categories;

    public String getTitle() {
        return title;
    }

    public List<SpecialColumnEntity> getTabs() {
        return tabs;
    }

    public List<SpecialColumnEntity> getCategories() {
        return categories;
    }
}
