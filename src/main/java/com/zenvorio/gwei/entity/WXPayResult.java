/*
 * Holds a payment outcome: a success flag and a message, both fixed at construction.
 */
package com.zenvorio.gwei.entity;

public class WXPayResult {
    private boolean isSuccess;
    private String msg;

    public WXPayResult(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }
}
