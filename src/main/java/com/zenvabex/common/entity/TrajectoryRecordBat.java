/*
 * A LitePal row copying one location fix field by field: the fifteen-argument constructor fills
 * every column. Latitude, longitude and timestamp are the only fields with setters. Its getters
 * make up its readable shape, so adding or renaming a getter changes the JSON built from the row.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A location fix kept on the device until it is uploaded in a batch (as JSON, through its getters).
 */
public class TrajectoryRecordBat extends LitePalSupport {

    /**
     * Coordinates are kept as text, not as numbers.
     */
    private String latitude;
    private String longitude;
    private String timestamp;
    private float radius;
    private String coorType;
    private int errorCode;
    private String countryCode;
    private String country;
    private String cityCode;
    private String city;
    private String district;
    private String street;
    private String addr;
    /**
     * Tells whether altitude holds a real value; when false, altitude is simply whatever was
     * passed in.
     */
    private boolean hasAltitude;
    private double altitude;

    /**
     * Lets LitePal build rows it reads back, since it uses the constructor with the fewest
     * parameters.
     */
    public TrajectoryRecordBat() {
    }

    public TrajectoryRecordBat(String latitude, String longitude, String timestamp, float radius, String coorType,
                               int errorCode, String countryCode, String country, String cityCode, String city,
                               String district, String street, String addr, boolean hasAltitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.radius = radius;
        this.coorType = coorType;
        this.errorCode = errorCode;
        this.countryCode = countryCode;
        this.country = country;
        this.cityCode = cityCode;
        this.city = city;
        this.district = district;
        this.street = street;
        this.addr = addr;
        this.hasAltitude = hasAltitude;
        this.altitude = altitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddr() {
        return addr;
    }

    public boolean isHasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
