/*
 * Holds a photo's camera model, exposure time and capture time as plain strings; field names keep
 * the capitalized keys of the sample, and values such as "0.029412" are never parsed here.
 */
package com.zenvorio.gwei.v2.bean;

public class ExifInfoBean {

    /**
     * "Model": "iPhone 7 Plus",
     * "ExposureTime": "0.029412",
     * "Time": "2:55 PM on 27 Oct 2019"
     */

    private String Model;
    private String ExposureTime;
    private String Time;

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getExposureTime() {
        return ExposureTime;
    }

    public void setExposureTime(String exposureTime) {
        ExposureTime = exposureTime;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
