/*
 * Holds read-only text details for one destination spot: name, opening time, charge message, area,
 * content, a spot list and coordinates.
 */
package com.zenvorio.gwei.v2.bean;

public class DestinationSSInfo {
    private String name;
    private String open_time;
    private String charge_msg;
    private String area_name;
    private String content;
    /**
     * spot_list is a single String, not a List, so any splitting into separate spots is left to
     * the caller.
     */
    private String spot_list;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getCharge_msg() {
        return charge_msg;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getContent() {
        return content;
    }

    public String getSpot_list() {
        return spot_list;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
