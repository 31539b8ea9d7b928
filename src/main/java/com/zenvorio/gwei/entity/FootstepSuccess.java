/*
 * Serializable holder of strings, ints and one boolean describing a footprint and its jiwei
 * result. Fields are declared after the getters that use them, which Java allows, so the field
 * list is spread through the class. String getters differ in null handling. Those for
 * jiwei_log_des, demo, jiwei_log_no, footprint_id, is_new_jiwei, jiwei_log_id and jiwei_log_title
 * turn null into an empty string, while the others return null as stored.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class FootstepSuccess implements Serializable {

    private String imgUrl;
    private String footprintContent;
    private String footprintTitle;
    /**
     * Plain ints; an unset member_id or nameless reads as 0.
     */
    private int member_id;
    private int nameless;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    /**
     * Unlike the later jiwei log getters, this returns null when unset, so callers must check for
     * null. The same holds for footprintContent, footprintTitle, jiwei_des, gps_local_status and
     * jiwei_status_des.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFootprintContent() {
        return footprintContent;
    }

    public void setFootprintContent(String footprintContent) {
        this.footprintContent = footprintContent;
    }

    public String getFootprintTitle() {
        return footprintTitle;
    }

    public void setFootprintTitle(String footprintTitle) {
        this.footprintTitle = footprintTitle;
    }

    /**
     * These six getter and setter pairs mirror the six int fields declared below; no total or
     * range check is done, so any int is stored.
     */
    public int getGrade1() {
        return grade1;
    }

    public void setGrade1(int grade1) {
        this.grade1 = grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public void setGrade2(int grade2) {
        this.grade2 = grade2;
    }

    public int getGrade3() {
        return grade3;
    }

    public void setGrade3(int grade3) {
        this.grade3 = grade3;
    }

    public int getGrade4() {
        return grade4;
    }

    public void setGrade4(int grade4) {
        this.grade4 = grade4;
    }

    public int getGrade5() {
        return grade5;
    }

    public void setGrade5(int grade5) {
        this.grade5 = grade5;
    }

    public int getGrade6() {
        return grade6;
    }

    public void setGrade6(int grade6) {
        this.grade6 = grade6;
    }

    /**
     * 分数区域
     */
    private int grade1;
    /**
     * Like grade1, each starts at 0 and changes only through its own setter.
     */
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;

    /**
     * 寄尉信
     */
    private String jiwei_des;

    /**
     * Status kept as a string; its getter returns null when unset.
     */
    private String gps_local_status;
    /**
     * 寄尉成功之后的一些信息
     */
    private boolean is_create;

    public String getJiwei_des() {
        return jiwei_des;
    }

    public void setJiwei_des(String jiwei_des) {
        this.jiwei_des = jiwei_des;
    }

    public String getGps_local_status() {
        return gps_local_status;
    }

    public void setGps_local_status(String gps_local_status) {
        this.gps_local_status = gps_local_status;
    }

    /**
     * The getter is named isIs_create because the boolean field itself starts with is_.
     */
    public boolean isIs_create() {
        return is_create;
    }

    public void setIs_create(boolean is_create) {
        this.is_create = is_create;
    }

    /**
     * jiwei_status is an int and jiwei_status_des a separate string; the class never maps one to
     * the other.
     */
    private int jiwei_status;
    private String jiwei_status_des;

    public int getJiwei_status() {
        return jiwei_status;
    }

    public void setJiwei_status(int jiwei_status) {
        this.jiwei_status = jiwei_status;
    }

    public String getJiwei_status_des() {
        return jiwei_status_des;
    }

    public void setJiwei_status_des(String jiwei_status_des) {
        this.jiwei_status_des = jiwei_status_des;
    }

    public String getJiwei_log_des() {
        return jiwei_log_des == null ? "" : jiwei_log_des;
    }

    public void setJiwei_log_des(String jiwei_log_des) {
        this.jiwei_log_des = jiwei_log_des;
    }

    public String getDemo() {
        return demo == null ? "" : demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getJiwei_log_no() {
        return jiwei_log_no == null ? "" : jiwei_log_no;
    }

    public void setJiwei_log_no(String jiwei_log_no) {
        this.jiwei_log_no = jiwei_log_no;
    }

    /**
     * footprint_id is a String here, and an unset id reads as an empty string, not 0.
     */
    public String getFootprint_id() {
        return footprint_id == null ? "" : footprint_id;
    }

    public void setFootprint_id(String footprint_id) {
        this.footprint_id = footprint_id;
    }

    public String getIs_new_jiwei() {
        return is_new_jiwei == null ? "" : is_new_jiwei;
    }

    public void setIs_new_jiwei(String is_new_jiwei) {
        this.is_new_jiwei = is_new_jiwei;
    }

    private String jiwei_log_des;
    private String demo;
    private String jiwei_log_no;
    private String footprint_id;
    private String is_new_jiwei;
    private String jiwei_log_id;
    private String jiwei_log_title;

    public String getJiwei_log_id() {
        return jiwei_log_id == null ? "" : jiwei_log_id;
    }

    public void setJiwei_log_id(String jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public String getJiwei_log_title() {
        return jiwei_log_title == null ? "" : jiwei_log_title;
    }

    public void setJiwei_log_title(String jiwei_log_title) {
        this.jiwei_log_title = jiwei_log_title;
    }
}
