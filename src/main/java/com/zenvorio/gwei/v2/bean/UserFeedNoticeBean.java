/*
 * Holds a notice id and notice type as read-only ints, each 0 unless filled from outside these
 * methods.
 */
package com.zenvorio.gwei.v2.bean;

public class UserFeedNoticeBean {
    private int notice_id;
    private int notice_type;

    public int getNotice_id() {
        return notice_id;
    }

    public int getNotice_type() {
        return notice_type;
    }
}
