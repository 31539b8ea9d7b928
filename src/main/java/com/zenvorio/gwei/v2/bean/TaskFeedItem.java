/*
 * Holds one task as shown in a feed: the record it points to, its author and enterprise name,
 * text, images, coordinates, reward amount, needed count, end time and completion, end and get
 * flags. Most fields are read-only, while record_id, record_type, has_get and the isTaskEnd flag
 * have setters so the item can be updated in place. It implements Serializable, so the held
 * MemberBean must be serializable too.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;
import java.io.Serializable;

public class TaskFeedItem implements Serializable {
    private int id;
    private int record_id;
    private int record_type;
    private int member_id;
    private MemberBean member;
    private int user_type;
    private String enterprise_name;
    private String title;
    private String content;
    private String cover_image;
    private String logo_url;
    private String latitude;
    private String longitude;
    /**
     * reward_amount and end_time are strings; parsing or comparing them is left to the caller.
     */
    private String reward_amount;
    private int need_num;
    private String end_time;
    private int is_complete;
    private int is_end;
    private int has_get;
    /**
     * distanceStr has a getter but no setter, so it is non-null only if something other than these
     * methods fills it.
     */
    private String distanceStr;
    /**
     * isTaskEnd is separate from is_end: setTaskEnd changes only this boolean and leaves is_end
     * unchanged, so the two can disagree.
     */
    private boolean isTaskEnd;

    public int getId() {
        return id;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getMember_id() {
        return member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public int getNeed_num() {
        return need_num;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_complete() {
        return is_complete;
    }

    public int getIs_end() {
        return is_end;
    }

    public int getHas_get() {
        return has_get;
    }

    public void setHas_get(int has_get) {
        this.has_get = has_get;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public boolean isTaskEnd() {
        return isTaskEnd;
    }

    public void setTaskEnd(boolean isTaskEnd) {
        this.isTaskEnd = isTaskEnd;
    }
}
