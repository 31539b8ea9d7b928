/*
 * Holds the reply from a picture upload: the coordinates, address and capture time read for the
 * image, the stored URL and thumbnail, and EXIF text. Every getter maps null to "", so missing
 * data appears as empty strings that callers must check for before parsing.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

/**
 * 图片点上传的返回，脚印的创建需要
 */

public class UpPicture implements Serializable {
    /**
     * longitude :
     * latitude :
     * imageurl : cfs_15554644552364AYA.jpe
     * address :
     * imagetime : 1555464308
     */

    private String longitude;
    private String latitude;
    private String imageurl;
    private String address;
    /**
     * A String that holds a numeric seconds value in the sample, so callers convert it before any
     * date use.
     */
    private String imagetime;
    /**
     * exif, exif_show and imageurl_thumb are not among the sample keys; each getter still falls
     * back to "".
     */
    private String exif;
    private String exif_show;
    private String imageurl_thumb;

    public String getImageurl_thumb() {
        return imageurl_thumb == null ? "" : imageurl_thumb;
    }

    public void setImageurl_thumb(String imageurl_thumb) {
        this.imageurl_thumb = imageurl_thumb;
    }

    public String getExif_show() {
        return exif_show == null ? "" : exif_show;
    }

    public void setExif_show(String exif_show) {
        this.exif_show = exif_show;
    }

    public String getExif() {
        return exif == null ? "" : exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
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

    public String getImageurl() {
        return imageurl == null ? "" : imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImagetime() {
        return imagetime == null ? "" : imagetime;
    }

    public void setImagetime(String imagetime) {
        this.imagetime = imagetime;
    }
}
