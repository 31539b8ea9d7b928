/*
 * Holds one jiwei log record for review: name, description, images, photo metadata text, address,
 * string coordinates, a linked hot footprint id and a for_sale int flag. Every field is read-only
 * once the object exists.
 */
package com.zenvorio.gwei.entity;

public class ExamineJiWeiDetail {
    private int jiwei_log_id;
    private int hot_footprint_id;
    private String jiwei_name;
    private String jiwei_des;
    private String jiwei_images;
    private String exif_show;
    private String address;
    /**
     * Latitude and longitude are strings and must be parsed before numeric use.
     */
    private String latitude;
    private String longitude;
    private int for_sale;

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public String getExif_show() {
        return exif_show;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getFor_sale() {
        return for_sale;
    }
}
