/*
 * Holds a resolved map address: country, province, city, district, town and street parts, two
 * formatted address strings and double coordinates. Every field has a setter, so the object can be
 * filled piece by piece after either constructor. It is Serializable. With no serialVersionUID
 * declared, one is computed from the class shape, so adding or removing fields makes earlier
 * serialized copies fail to read.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class MapAddressBean implements Serializable {
    /**
     * An int that defaults to 0; no constructor sets it.
     */
    private int countryCode;
    private String countryName;
    private String province;
    private String city;
    private String district;
    private String town;
    private String street;
    private String addressStr;
    private String subAddressStr;
    private double latitude;
    private double longitude;

    public MapAddressBean() {
    }

    /**
     * Sets only the six name parts. countryCode stays 0, both address strings stay null and the
     * coordinates stay 0.0 until their setters run.
     */
    public MapAddressBean(String countryName, String province, String city, String district, String town, String street) {
        this.countryName = countryName;
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
        this.street = street;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    public String getSubAddressStr() {
        return subAddressStr;
    }

    public void setSubAddressStr(String subAddressStr) {
        this.subAddressStr = subAddressStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
