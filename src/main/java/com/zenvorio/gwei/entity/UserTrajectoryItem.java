/*
 * Holds one recorded trajectory: creation date, start time, start and end, distance, an int
 * interval, and the ordered list of points along the path. Distance and the times are strings,
 * while each point's coordinates are doubles.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class UserTrajectoryItem {
    private String create_date;
    private String start_time;
    private String start;
    private String end;
    private String distance;
    private int interval;
    private List<ListBean> list;

    public String getCreate_date() {
        return create_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getDistance() {
        return distance;
    }

    public int getInterval() {
        return interval;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Holds one point of the path, stored as doubles, unlike the string coordinates in
     * ShootingPlanBean.
     */
    public static class ListBean {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
