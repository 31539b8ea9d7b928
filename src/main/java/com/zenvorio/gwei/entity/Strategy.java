/*
 * Holds one strategy record as a serializable bean whose fields mirror the sample keys listed in
 * the class comment, plus like, follow, collect and member details. Most String getters turn a
 * null field into "" so that callers can show or compare values without null checks. getImages
 * chooses the picture to show: it prefers cover_img whenever that field is non-empty. The int
 * counters and flags are plain stored values, and draftModifyMode is a local boolean that defaults
 * to false.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一个自由攻略对象
 */

public class Strategy implements Serializable {

    /**
     * strategy_id : 7
     * member_id : 2
     * strategy_sn : 1439814896_OmV8pHD1v1.jpg
     * status : 1
     * inputtime : 1574416349
     * images :
     * strategy_title : 古都之旅
     * content:我的内容
     * browse:我的浏览数
     * "url":"我的网址",
     */

    private int strategy_id;
    private int member_id;
    private String strategy_sn;
    private int status;
    /**
     * Kept as a String even though the sample shows a numeric seconds value, so a caller that
     * needs a time must parse it; the getter gives "" when the field is absent.
     */
    private String inputtime;
    private String images;
    private String strategy_title;
    private String content;
    private int browse;
    private String url;
    private String cover_img;
    private String month;
    private String week;

    private int like_count;
    private int has_like;
    /**
     * May be null; unlike the String getters, getMember does no null-to-default mapping.
     */
    private MemberBean member;
    private int has_follow;
    private int has_collect;
    private int collect_count;
    /**
     * Not among the sample keys above; it is only changed through setDraftModifyMode and starts as
     * false.
     */
    private boolean draftModifyMode;

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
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

    /**
     * Returns the raw field, so it can be null, unlike most String getters here; getImages handles
     * that case with TextUtils.isEmpty.
     */
    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public boolean isDraftModifyMode() {
        return draftModifyMode;
    }

    public void setDraftModifyMode(boolean draftModifyMode) {
        this.draftModifyMode = draftModifyMode;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }

    public String getStrategy_title() {
        return strategy_title == null ? "" : strategy_title;
    }

    public void setStrategy_title(String strategy_title) {
        this.strategy_title = strategy_title;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getStrategy_sn() {
        return strategy_sn == null ? "" : strategy_sn;
    }

    public void setStrategy_sn(String strategy_sn) {
        this.strategy_sn = strategy_sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInputtime() {
        return inputtime == null ? "" : inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, cover_img "a.jpg" with
     * images "b.jpg" gives "a.jpg"; cover_img "" with images "b.jpg" gives "b.jpg"; and both null
     * gives "".
     */
    public String getImages() {
        if (!TextUtils.isEmpty(cover_img)) {
            return cover_img;
        }
        return images == null ? "" : images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getMonth() {
        return month == null ? "" : month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeek() {
        return week == null ? "" : week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
