/*
 * Pairs an error code with its message; both are set once in the constructor and have no setters.
 */
package com.zenvorio.gwei.v2.bean;

public class RequestErrorMsg {
    private int code;
    private String msg;

    public RequestErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
