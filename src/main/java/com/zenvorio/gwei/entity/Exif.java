/*
 * Serializable holder of five string fields. Each getter returns an empty string in place of null,
 * so callers can use the values without null checks, while the setters store whatever they are
 * given, null included.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

/**
 * 用于存储拍摄参数
 */
public class Exif implements Serializable {
    /**
     * The field names start with capitals and differ from the setter parameters, so most setters
     * assign without this.
     */
    private String Model;
    private String ExposureTime;
    private String FNumber;
    private String FocalLength;
    private String ISOSpeedRatings;

    public String getModel() {
        return Model == null ? "" : Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getExposureTime() {
        return ExposureTime == null ? "" : ExposureTime;
    }

    public void setExposureTime(String exposureTime) {
        ExposureTime = exposureTime;
    }

    public String getFNumber() {
        return FNumber == null ? "" : FNumber;
    }

    public void setFNumber(String FNumber) {
        this.FNumber = FNumber;
    }

    public String getFocalLength() {
        return FocalLength == null ? "" : FocalLength;
    }

    public void setFocalLength(String focalLength) {
        FocalLength = focalLength;
    }

    public String getISOSpeedRatings() {
        return ISOSpeedRatings == null ? "" : ISOSpeedRatings;
    }

    public void setISOSpeedRatings(String ISOSpeedRatings) {
        this.ISOSpeedRatings = ISOSpeedRatings;
    }
}
