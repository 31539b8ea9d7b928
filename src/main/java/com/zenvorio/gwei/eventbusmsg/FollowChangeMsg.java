/*
 * Message object pairing a member id with an integer follow state. It is filled in one call
 * through the two-argument constructor or field by field through the setters, and any field left
 * unset stays 0.
 */
package com.zenvorio.gwei.eventbusmsg;

/**
 *
 * Desc ${关注和取消关注}
 */
public class FollowChangeMsg {
    private int member_id;
    private int has_follow;

    public FollowChangeMsg() {
    }

    public FollowChangeMsg(int member_id, int has_follow) {
        this.member_id = member_id;
        this.has_follow = has_follow;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }
}
