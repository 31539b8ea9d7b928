package com.zenvorio.gwei.entity;

public class ChinaCityFilter {
    private int code;
    private String city;

    public int getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }
}
