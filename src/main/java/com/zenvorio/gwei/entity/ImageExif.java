/*
 * Collects metadata for one picked image: capture time and device strings, latitude and longitude
 * as doubles, and a city code. A file name and the picture library's LocalMedia are attached
 * afterwards through setters.
 */
package com.zenvorio.gwei.entity;

import com.luck.picture.lib.entity.LocalMedia;

public class ImageExif {
    private String datetime;
    private String deviceName;
    private String devModel;
    private double lat;
    private double lng;
    private int cityCode;
    private String fileName;
    private LocalMedia localMedia;

    public ImageExif() {
    }

    /**
     * Fixes the five metadata values, which have no setters. cityCode stays 0, and fileName and
     * localMedia stay null until set. An instance from the no-argument constructor keeps lat and
     * lng at 0.0.
     */
    public ImageExif(String datetime, String deviceName, String devModel, double lat, double lng) {
        this.datetime = datetime;
        this.deviceName = deviceName;
        this.devModel = devModel;
        this.lat = lat;
        this.lng = lng;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevModel() {
        return devModel;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }
}
