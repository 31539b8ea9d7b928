/*
 * Holds a stored tag history row: an id, the tag name, a use count, the owning member id, and an
 * update time kept as a string. Every field has a getter and a setter, so a record can be built
 * empty and then filled in.
 */
package com.zenvorio.gwei.entity.database;

public class TagInputHistory {
    private long id;
    private String tagName;
    /**
     * Nothing here increments this; a caller reads it, adds one and sets it back.
     */
    private int useCount;
    private String belongMemberId;
    private String updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public String getBelongMemberId() {
        return belongMemberId;
    }

    public void setBelongMemberId(String belongMemberId) {
        this.belongMemberId = belongMemberId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
