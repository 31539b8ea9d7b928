/*
 * Parameter map for adding a shooting: title, content and is_open, with shorter constructors
 * defaulting content to an empty string and is_open to "0".
 */
package com.zenvorio.gwei.v2.bean.requestBean;

/**
 * 添加拍摄请求参数
 */
public class ShootingAdd extends BaseRequestBean {

    public ShootingAdd(String title) {
        this(title, "");
    }

    public ShootingAdd(String title, String content) {
        this(title, content, "0");
    }

    public ShootingAdd(String title, String content, String isOpen) {
        put("title", title);
        put("content", content);
        put("is_open", isOpen);
    }
}
