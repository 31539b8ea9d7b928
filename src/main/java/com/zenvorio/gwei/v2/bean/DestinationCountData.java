/*
 * Carries totals and progress for a destination: counts as ints, completion rates as Strings and a
 * list of MemberBean members, each behind a plain getter and setter with no validation or derived
 * values.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;

import java.util.List;

public class DestinationCountData {

    private int jiwei_count;
    private int contribute_jiwei_count;
    private int contribute_footprint_count;
    /**
     * Rates are text such as "66.6" in the sample below, not numbers, so any arithmetic or
     * comparison on them needs parsing first; unset, they are null.
     */
    private String contribute_finish_rate;
    /**
     * finish_rate : 66.6
     * footprint_count : 8
     * member_count : 130
     * need_num : 31
     */

    private String finish_rate;
    /**
     * Counts stay 0 when not set, so a 0 here cannot be told apart from a missing value.
     */
    private int footprint_count;
    private int member_count;
    private int need_num;
    private List<MemberBean> member_list;

    public int getContribute_jiwei_count() {
        return contribute_jiwei_count;
    }

    public void setContribute_jiwei_count(int contribute_jiwei_count) {
        this.contribute_jiwei_count = contribute_jiwei_count;
    }

    public int getContribute_footprint_count() {
        return contribute_footprint_count;
    }

    public void setContribute_footprint_count(int contribute_footprint_count) {
        this.contribute_footprint_count = contribute_footprint_count;
    }

    public int getJiwei_count() {
        return jiwei_count;
    }

    public void setJiwei_count(int jiwei_count) {
        this.jiwei_count = jiwei_count;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getNeed_num() {
        return need_num;
    }

    public void setNeed_num(int need_num) {
        this.need_num = need_num;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers check for null before
     * iterating, and edits to the list change this object.
     */
    public List<MemberBean> getMember_list() {
        return member_list;
    }

    public void setMember_list(List<MemberBean> member_list) {
        this.member_list = member_list;
    }

    public String getContribute_finish_rate() {
        return contribute_finish_rate;
    }

    public void setContribute_finish_rate(String contribute_finish_rate) {
        this.contribute_finish_rate = contribute_finish_rate;
    }

    public String getFinish_rate() {
        return finish_rate;
    }

    public void setFinish_rate(String finish_rate) {
        this.finish_rate = finish_rate;
    }
}
