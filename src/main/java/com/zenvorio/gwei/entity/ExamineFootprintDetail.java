/*
 * Holds one footprint record for review: title, text, image and video fields, a location split
 * into address, country, province, city and district, string coordinates, a label list and a
 * display string of photo metadata. Only the address and location fields have setters, so those
 * are the only parts other code can rewrite on an existing instance. Everything else keeps the
 * values it was first given.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class ExamineFootprintDetail {
    private int footprint_id;
    /**
     * An int flag rather than a boolean; nothing here ties it to video_url or video_duration, so
     * callers must check each field themselves.
     */
    private int is_video;
    private String title;
    private String content;
    private String images;
    private String video_url;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * Coordinates are strings, so callers must parse them before any numeric use, and a bad value
     * fails only at that point.
     */
    private String latitude;
    private String longitude;
    /**
     * May be null when absent; the getter returns the stored list itself, so edits made through it
     * change this object.
     */
    private List<String> label_arr;
    private int video_duration;
    private String exif_show;

    public int getFootprint_id() {
        return footprint_id;
    }

    public int getIs_video() {
        return is_video;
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

    public String getVideo_url() {
        return video_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public List<String> getLabel_arr() {
        return label_arr;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public String getExif_show() {
        return exif_show;
    }
}
