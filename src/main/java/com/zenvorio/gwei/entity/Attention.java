/*
 * Holds one member entry as a Serializable bean of plain fields, each with its own getter and
 * setter; no method reads another field, so the setters can run in any order. Only getName and
 * getMyuserfans turn a null field into an empty string, while every other String getter can return
 * null and the int fields read 0 when never set.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class Attention implements Serializable {

    private int member_id;
    private String username;
    private String name;
    private String portrait;
    private String user_autograph;
    private String user_subordinate;
    /**
     * is_owner and isfollow are int flags, so a value never supplied reads as 0 rather than null,
     * and any non-zero number is accepted by the setters.
     */
    private int is_owner;
    private int isfollow;
    private String area_name;
    private String showday;
    private String myuserfans;
    private String member_count_like;

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public String getName() {
        // Returns "" instead of null, so callers can use the result without a null check;
        // setName(null) is still stored and shows up here as "".
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMyuserfans() {
        // myuserfans is held as a String, not a count, and an unset value comes back as "", so a
        // caller parsing it as a number must handle the empty string.
        return myuserfans == null ? "" : myuserfans;
    }

    public void setMyuserfans(String myuserfans) {
        this.myuserfans = myuserfans;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getShowday() {
        return showday;
    }

    public void setShowday(String showday) {
        this.showday = showday;
    }

    public String getMember_count_like() {
        return member_count_like;
    }

    public void setMember_count_like(String member_count_like) {
        this.member_count_like = member_count_like;
    }

    public String getUser_autograph() {
        return user_autograph;
    }

    public void setUser_autograph(String user_autograph) {
        this.user_autograph = user_autograph;
    }

    public String getUser_subordinate() {
        return user_subordinate;
    }

    public void setUser_subordinate(String user_subordinate) {
        this.user_subordinate = user_subordinate;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

}
