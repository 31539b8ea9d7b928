/*
 * A LitePal row for one photo group; the constructor sets every field, and the fields are only
 * read afterwards. Its uuid is the key that ImgInfoLocalEntity rows share.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A group of album photos taken in one city area on one day; its photos carry the same uuid.
 */
public class AddressFilterLocalEntity extends LitePalSupport {

    private String uuid;
    private int year;
    private int month;
    private int day;
    private String city;
    private int areaCode;

    /**
     * There are no setters, so a changed group needs a new row.
     */
    public AddressFilterLocalEntity(String uuid, int year, int month, int day, String city, int areaCode) {
        this.uuid = uuid;
        this.year = year;
        this.month = month;
        this.day = day;
        this.city = city;
        this.areaCode = areaCode;
    }

    public String getUuid() {
        return uuid;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getCity() {
        return city;
    }

    public int getAreaCode() {
        return areaCode;
    }
}
