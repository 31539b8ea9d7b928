/*
 * Wraps a response that carries a generic payload in data, a status string, an int code and a
 * message, plus several optional counters. isSuccess accepts either form of success: a status of
 * "success", or a code of 0 or 200. msg and message mirror each other: when a getter's own field
 * is empty, it copies in the other field and keeps it. Both argument constructors put their text
 * into msg, and getMessage picks it up through that fallback.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;

public class SimpleResponse<T> {

    private int comment_count;

    private int place_count;

    private int near_video_count;

    /**
     * 认领计划总数
     */
    private int plan_count;

    /**
     * 为审核足迹总数
     */
    private int count_unaudit;

    /**
     * Compared case-sensitively with "success" in isSuccess; any other text, or null, leaves the
     * decision to code.
     */
    private String status;

    public int getNear_video_count() {
        return near_video_count;
    }

    public void setNear_video_count(int near_video_count) {
        this.near_video_count = near_video_count;
    }

    public int getPlace_count() {
        return place_count;
    }

    public void setPlace_count(int place_count) {
        this.place_count = place_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    /**
     * 任务数量
     */
    private int task_num;
    private String msg;

    /**
     * The fallback writes message into msg, so after one call both fields agree; if both are
     * empty, the result is message's value, which may be null even when msg was an empty string.
     */
    public String getMsg() {
        if(TextUtils.isEmpty(msg))
            msg = message;
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPlan_count() {
        return plan_count;
    }

    public void setPlan_count(int plan_count) {
        this.plan_count = plan_count;
    }

    public int getCount_unaudit() {
        return count_unaudit;
    }

    public void setCount_unaudit(int count_unaudit) {
        this.count_unaudit = count_unaudit;
    }

    private int count_create;

    private int count_collected;

    private int count_own;

    /**
     * 损失的足迹数量
     */
    private int count_lose;

    public T getData() {
        return data;
    }

    /**
     * Example: status "fail" with code 200 still returns true, because code is checked whenever
     * status is not "success"; a default-built response keeps code -1 and, with no status, returns
     * false.
     */
    public boolean isSuccess(){
        if("success".equals(status)){
            return  true;
        }else if(code==0||code==200){
            return  true;
        }
        return  false;
    }

    /**
     * 附近几位数量
     */
    private int near_jiwei_count;

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public void setNear_jiwei_count(int near_jiwei_count) {
        this.near_jiwei_count = near_jiwei_count;
    }

    /**
     * Defaults to -1 so that an absent code is not read as success by isSuccess, which treats 0 as
     * success.
     */
    private int code = -1;
    private T data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Mirrors getMsg: when message is empty it takes msg and keeps it, so text given only to a
     * constructor is returned here too.
     */
    public String getMessage() {
        if(TextUtils.isEmpty(message))
            message = msg;
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount_create() {
        return count_create;
    }

    public void setCount_create(int count_create) {
        this.count_create = count_create;
    }

    public int getCount_collected() {
        return count_collected;
    }

    public void setCount_collected(int count_collected) {
        this.count_collected = count_collected;
    }

    public int getCount_own() {
        return count_own;
    }

    public void setCount_own(int count_own) {
        this.count_own = count_own;
    }

    public int getCount_lose() {
        return count_lose;
    }

    public void setCount_lose(int count_lose) {
        this.count_lose = count_lose;
    }

    public SimpleResponse() {
    }

    /**
     * The text goes into msg, not message; getMessage copies it over on first read.
     */
    public SimpleResponse(int code, String message) {
        this.code = code;
        this.msg = message;
    }

    /**
     * Passing the status "success" makes isSuccess true whatever the code.
     */
    public SimpleResponse(int code, String message, String status) {
        this.code = code;
        this.msg = message;
        this.status = status;
    }
}
