package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A search or label history row; type tells the list it belongs to (1001 search, 1002 input, 1003 label, ...).
 */
public class SearchHistory extends LitePalSupport {

    private String content;
    private int type;
    private int count = 1;
    private long timeCreate = System.currentTimeMillis();
    private long belongUserId;
    private boolean isSelect;
    private boolean isAddressLabel;

    public SearchHistory() {
    }

    public SearchHistory(String content, int type) {
        this.content = content;
        this.type = type;
    }

    /** A tag made from the place (country, province, city...): shown selected, and not toggled or saved as a label. */
    public SearchHistory(String content, boolean addressLabel) {
        this.content = content;
        this.isSelect = addressLabel;
        this.isAddressLabel = addressLabel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(long belongUserId) {
        this.belongUserId = belongUserId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isAddressLabel() {
        return isAddressLabel;
    }
}
