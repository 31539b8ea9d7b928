/*
 * One row of a multi-type list built on BaseRecyclerViewAdapterHelper. getItemType, required by
 * MultiItemEntity, is what the adapter uses to choose the row layout, and subType is a second code
 * stored beside it. The row carries header text, a link, an image, a hasMore flag and an optional
 * list of CommunityChildItem children.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;

public class CommunityItem implements MultiItemEntity {
    private int itemType;
    private int subType;
    private String title;
    private String subtitle;
    private String label;
    private String linkUrl;
    private String imageUrl;
    private boolean hasMore;
    private int childSize = -1;
    private ArrayList<CommunityChildItem> childData;

    /**
     * Only the item type is set. Text fields stay null, subType is 0 and hasMore is false.
     */
    public CommunityItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * The two int arguments come last, itemType before subType, so swapping them still compiles.
     */
    public CommunityItem(String title, String subtitle, boolean hasMore, int itemType, int subType) {
        this.title = title;
        this.subtitle = subtitle;
        this.hasMore = hasMore;
        this.itemType = itemType;
        this.subType = subType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getChildSize() {
        return childSize;
    }

    public ArrayList<CommunityChildItem> getChildData() {
        return childData;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getChildData.
     */
    public void setChildData(ArrayList<CommunityChildItem> childData) {
        this.childData = childData;
    }
}
