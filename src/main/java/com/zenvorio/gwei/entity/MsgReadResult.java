/*
 * Holds three int values named ghelper, message and notification, each with a plain getter and
 * setter and no validation. Any value left unset reads as 0.
 */
package com.zenvorio.gwei.entity;

public class MsgReadResult {

    private int ghelper;
    private int message;
    private int notification;

    public int getGhelper() {
        return ghelper;
    }

    public void setGhelper(int ghelper) {
        this.ghelper = ghelper;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }
}
