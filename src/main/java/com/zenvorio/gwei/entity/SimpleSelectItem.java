/*
 * Holds a named option with a selected flag; the one-argument constructor leaves it unselected,
 * and setSelect changes it later.
 */
package com.zenvorio.gwei.entity;

public class SimpleSelectItem {
    private String name;
    private boolean isSelect;

    public SimpleSelectItem(String name) {
        this.name = name;
    }

    public SimpleSelectItem(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
