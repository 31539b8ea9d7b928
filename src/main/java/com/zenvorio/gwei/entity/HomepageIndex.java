/*
 * Holds a member id together with a Homepage list and a Reservation list. Both list getters return
 * a fresh empty ArrayList when the field is null, so callers can iterate without null checks.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomepageIndex implements Serializable {
    private int member_id;
    private List<Homepage> zhujulist;//	招募列表
    private List<Reservation> bannerlist;//	banner数据

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public List<Homepage> getZhujulist() {
        // While the field is null, each call returns a new list, so items added to that result are
        // not kept; use the setter to store a list.
        return zhujulist == null ? new ArrayList<>() : zhujulist;
    }

    public void setZhujulist(List<Homepage> zhujulist) {
        this.zhujulist = zhujulist;
    }

    public List<Reservation> getBannerlist() {
        return bannerlist == null ? new ArrayList<>() : bannerlist;
    }

    public void setBannerlist(List<Reservation> bannerlist) {
        this.bannerlist = bannerlist;
    }
}
