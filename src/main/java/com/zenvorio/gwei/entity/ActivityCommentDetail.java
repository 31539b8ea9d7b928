/*
 * Holds one comment with its author, text, time, and like and reply counts. Only like_count and
 * has_like have setters, so a screen can show a like toggle at once without reloading. Every other
 * field is set only by reflection, and missing numbers read as 0.
 */
package com.zenvorio.gwei.entity;

public class ActivityCommentDetail {
    private int id;
    private int user_id;
    private String title;
    private int reply_count;
    private MemberBean user;
    private String content;
    private String create_time;
    private int like_count;
    private int has_like;
    private int reply_user_count;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public int getReply_count() {
        return reply_count;
    }

    public MemberBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public int getReply_user_count() {
        return reply_user_count;
    }
}
