/*
 * Represents one point on a strategy's map, linked to a log entry by strategy_log_id and
 * optionally to a footprint. Every String getter turns null into "", so absent coordinates or
 * images come back as empty text rather than null.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

/**
 * 案例创建地图上的点
 */

public class StrategyMap implements Serializable {

    /**
     * strategy_log_id:44
     * title : 文字书写的title
     * latitude :
     * longitude :
     * images :
     * footprint_id:4081
     */
    private int strategy_log_id;
    /**
     * Coordinates are Strings, so callers must parse them and handle "" when a point has no
     * location, as in the sample.
     */
    private String longitude;
    private String latitude;
    private String images;
    private String title;
    /**
     * A String, unlike the int footprint ids used in some other entities, so comparisons need a
     * conversion.
     */
    private String footprint_id;

    public int getStrategy_log_id() {
        return strategy_log_id;
    }

    public void setStrategy_log_id(int strategy_log_id) {
        this.strategy_log_id = strategy_log_id;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getImages() {
        return images == null ? "" : images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFootprint_id() {
        return footprint_id == null ? "" : footprint_id;
    }

    public void setFootprint_id(String footprint_id) {
        this.footprint_id = footprint_id;
    }
}
