/*
 * Pairs an integer code with a city name. Both have setters, so instances can be built in code as
 * well as filled from data.
 */
package com.zenvorio.gwei.entity;

public class ChinaCityFilter {
    private int code;
    private String city;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
