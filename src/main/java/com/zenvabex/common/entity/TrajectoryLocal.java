/*
 * A LitePal row for one recorded point: the constructor fixes its position, order and owner, and
 * saveData later adds the record's id and times.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One point of a trajectory being recorded; saved with its record's id and time range when the recording stops.
 */
public class TrajectoryLocal extends LitePalSupport {

    private double latitude;
    private double longitude;
    private int sort;
    private String timestamp;
    private String memberId;
    private String startTime;
    private String endTime;
    private String createTime;
    private String recordId;

    public TrajectoryLocal(double latitude, double longitude, int sort, String timestamp, String memberId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.sort = sort;
        this.timestamp = timestamp;
        this.memberId = memberId;
    }

    /**
     * Only fills the fields; the row is written by a LitePal save after this call.
     */
    public void saveData(String startTime, String endTime, String createTime, String recordId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.createTime = createTime;
        this.recordId = recordId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
