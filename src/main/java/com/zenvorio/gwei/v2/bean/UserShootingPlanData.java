/*
 * Summary counts, a member and a list of type strings, with field names matching the keys in the
 * sample JSON comment. Every int defaults to 0 and the member and list default to null. The counts
 * are stored as given and are not worked out from type_list or from each other.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;

import java.util.List;

public class UserShootingPlanData {

    /**
     * plan_count : 0
     * shooting_count : 0
     * collect_shooting_count : 0
     * is_open_plan : 0
     * member : {"name":"用户名称","photo":"用户照片地址","id":0}
     * point_count : 0
     * type_count : 0
     * type_list : ["type1","type2"]
     */

    private int plan_count;
    private int shooting_count;
    /**
     * Not in the sample above; it defaults to 0 when nothing sets it.
     */
    private int footprint_count;
    private int collect_shooting_count;
    /**
     * Kept as an int, matching the 0 in the sample, so any int value is accepted rather than only
     * true or false.
     */
    private int is_open_plan;
    /**
     * Same MemberBean shape as in the sample: name, photo and id.
     */
    private MemberBean member;
    private int point_count;
    /**
     * Stored apart from type_list, and nothing keeps it equal to the list's size.
     */
    private int type_count;
    /**
     * Stays null until set; the sample shows plain strings such as "type1".
     */
    private List<String> type_list;

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    public List<String> getType_list() {
        return type_list;
    }

    public void setType_list(List<String> type_list) {
        this.type_list = type_list;
    }

    public int getPlan_count() {
        return plan_count;
    }

    public void setPlan_count(int plan_count) {
        this.plan_count = plan_count;
    }

    public int getShooting_count() {
        return shooting_count;
    }

    public void setShooting_count(int shooting_count) {
        this.shooting_count = shooting_count;
    }

    public int getCollect_shooting_count() {
        return collect_shooting_count;
    }

    public void setCollect_shooting_count(int collect_shooting_count) {
        this.collect_shooting_count = collect_shooting_count;
    }

    public int getIs_open_plan() {
        return is_open_plan;
    }

    public void setIs_open_plan(int is_open_plan) {
        this.is_open_plan = is_open_plan;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getPoint_count() {
        return point_count;
    }

    public void setPoint_count(int point_count) {
        this.point_count = point_count;
    }

    public int getType_count() {
        return type_count;
    }

    public void setType_count(int type_count) {
        this.type_count = type_count;
    }


}
