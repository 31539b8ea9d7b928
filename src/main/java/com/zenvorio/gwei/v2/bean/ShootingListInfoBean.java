/*
 * Holds a shooting list's title, text, owner, footprint and plan counts, and collect and open
 * flags. Only has_collect has a setter, so just the collect state can be updated in place.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;

public class ShootingListInfoBean {
    private String title;
    private String content;
    private MemberBean member;
    private int has_collect;
    /**
     * is_open has no setter; it keeps whatever value the object was filled with, or 0.
     */
    private int is_open;
    private int footprint_count;
    private int plan_count;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getIs_open() {
        return is_open;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public int getPlan_count() {
        return plan_count;
    }
}
