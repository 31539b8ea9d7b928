/*
 * Holds one jiwei entry for a find list: name, description, images, address, string coordinates, a
 * star string, shoot count, owner, visited members and current weather. The weather reuses
 * JiWeiDetail.WeatherInfoBean, so changing that nested class changes this shape too. Only
 * has_follow and has_collect have setters, which makes them the only state that can change on an
 * existing instance.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class JiWeiFindData {
    private int jiwei_log_id;
    private String jiwei_name;
    private String jiwei_des;
    private String jiwei_images;
    private String address;
    private String latitude;
    private String longitude;
    private String star;
    private int shoot_count;
    private int member_id;
    private MemberBean member;
    private int has_follow;
    private int has_collect;
    /**
     * Null when not set; the getter returns the list itself, so edits made through it change this
     * object.
     */
    private List<MemberBean> visited_member_list;
    private JiWeiDetail.WeatherInfoBean weather_info;

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStar() {
        return star;
    }

    public int getShoot_count() {
        return shoot_count;
    }

    public int getMember_id() {
        return member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public List<MemberBean> getVisited_member_list() {
        return visited_member_list;
    }

    public JiWeiDetail.WeatherInfoBean getWeather_info() {
        return weather_info;
    }
}
