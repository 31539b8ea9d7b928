/*
 * Serializable holder for one fan or follow record: counts, names, profile text and several ids.
 * Every String getter returns an empty string in place of null, and every int field returns its
 * stored value, 0 when never set. Setters store what they are given without checks.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class Fans implements Serializable {

    /**
     * Counts are kept as strings, so the getters return them unparsed, and an unset count reads as
     * an empty string rather than 0.
     */
    private String fans_count;
    private String like_count;
    private String city_name;
    /**
     * Two member ids and a record id are separate fields; nothing in this class links them.
     */
    private int follow_member_id;
    private int id;
    /**
     * inputtime is an int and inputtime_text a separate string; the class never derives one from
     * the other, so the caller must set both.
     */
    private int inputtime;
    private String inputtime_text;
    /**
     * An int with no allowed values enforced here; any int is stored as given.
     */
    private int is_follow;
    private int member_id;
    private String name;
    /**
     * An unset portrait reads as an empty string, so a caller testing for null never sees one.
     */
    private String portrait;
    private String user_autograph;
    private String user_subordinate;
    private String username;

    public String getFans_count() {
        return fans_count == null ? "" : fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getLike_count() {
        return like_count == null ? "" : like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCity_name() {
        return city_name == null ? "" : city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getFollow_member_id() {
        return follow_member_id;
    }

    public void setFollow_member_id(int follow_member_id) {
        this.follow_member_id = follow_member_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInputtime() {
        return inputtime;
    }

    public void setInputtime(int inputtime) {
        this.inputtime = inputtime;
    }

    public String getInputtime_text() {
        return inputtime_text == null ? "" : inputtime_text;
    }

    public void setInputtime_text(String inputtime_text) {
        this.inputtime_text = inputtime_text;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUser_autograph() {
        return user_autograph == null ? "" : user_autograph;
    }

    public void setUser_autograph(String user_autograph) {
        this.user_autograph = user_autograph;
    }

    public String getUser_subordinate() {
        return user_subordinate == null ? "" : user_subordinate;
    }

    public void setUser_subordinate(String user_subordinate) {
        this.user_subordinate = user_subordinate;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
