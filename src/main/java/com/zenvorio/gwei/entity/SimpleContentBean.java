/*
 * The constructor sets title and content, while url and qrcode have no setter and stay null on
 * objects built with it.
 */
package com.zenvorio.gwei.entity;

public class SimpleContentBean {
    private String title;
    private String content;
    private String url;
    private String qrcode;

    public SimpleContentBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getQrcode() {
        return qrcode;
    }
}
