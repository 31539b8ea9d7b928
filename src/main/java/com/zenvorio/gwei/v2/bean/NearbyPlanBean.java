/*
 * Holds one nearby plan: its author, images, text, coordinates, address, creation time, a distance
 * and a logo URL. Every field has both a getter and a setter, and the explicit no-argument
 * constructor lets an instance be built empty and filled field by field. It implements
 * Serializable, which requires the held MemberBean to be serializable too when written that way.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;
import java.io.Serializable;

public class NearbyPlanBean implements Serializable {
    private int id;
    private int member_id;
    private MemberBean member;
    private String images;
    private String content;
    private String latitude;
    private String longitude;
    private String address;
    private String create_time;
    /**
     * distance is an int while latitude and longitude are strings; the class never computes
     * distance from the coordinates, so it holds only what setDistance stored, or 0.
     */
    private int distance;
    private String logo_url;

    public NearbyPlanBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }
}
