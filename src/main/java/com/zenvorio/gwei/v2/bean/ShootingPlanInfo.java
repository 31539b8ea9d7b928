/*
 * Holds one shooting plan: its text and images, location from country down to district with string
 * coordinates, a logo URL, the author, a follow flag, and lists of shooting times, types and
 * methods. All fields are read-only through getters. It implements Serializable, so the MemberBean
 * and the string lists must also be serializable when written that way.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;
import java.io.Serializable;
import java.util.List;

public class ShootingPlanInfo implements Serializable {
    private int id;
    private String title;
    private String content;
    private String images;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String latitude;
    private String longitude;
    private String logo_url;
    private MemberBean member;
    private int has_follow;
    /**
     * The three list getters return the stored lists themselves, which may be null, so callers
     * should check before iterating and know that changes they make affect this object.
     */
    private List<String> shooting_time;
    private List<String> shooting_type;
    private List<String> shooting_method;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public List<String> getShooting_time() {
        return shooting_time;
    }

    public List<String> getShooting_type() {
        return shooting_type;
    }

    public List<String> getShooting_method() {
        return shooting_method;
    }
}
