/*
 * A LitePal row holding one point, with its coordinates and times as strings and an upload state,
 * all fixed at construction.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A location point kept on the device; state 1 uploaded, 2 upload failed, 0 stored offline.
 */
public class TrajectoryPoint extends LitePalSupport {

    /**
     * Kept as text, exactly as passed in; nothing is parsed here.
     */
    private String latitude;
    private String longitude;
    private String time;
    private String time_format;
    private int state;

    public TrajectoryPoint(String latitude, String longitude, String time, String time_format, int state) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.time_format = time_format;
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime_format() {
        return time_format;
    }

    public int getState() {
        return state;
    }
}
