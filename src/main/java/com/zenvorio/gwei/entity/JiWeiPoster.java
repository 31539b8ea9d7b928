/*
 * Holds a response's code, status, message and string data. isSuccess accepts status "success" or
 * code 0 or 200, and an unset code stays -1, which matches neither.
 */
package com.zenvorio.gwei.entity;

public class JiWeiPoster {
    private int code = -1;
    private String status;
    private String message;
    private String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return "success".equals(status) || code == 0 || code == 200;
    }
}
