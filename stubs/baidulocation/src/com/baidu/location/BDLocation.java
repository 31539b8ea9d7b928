// Stand-in for the Baidu location SDK's BDLocation: one location result of the LocationClient stand-in.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    float radius;
    String coorType;
    int locType;
    String locTypeDescription;
    String country;
    String countryCode;
    String city;
    String cityCode;
    String addrStr;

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

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The city table holds no districts or streets. */
    public String getDistrict() {
        // Always null here, whereas the real SDK fills the district and street when the option
        // asks for an address.
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** No altitude is ever measured. */
    public boolean hasAltitude() {
        // Always false, unlike the real SDK, which reports altitude on fixes when the option asks
        // for it.
        return false;
    }

    public double getAltitude() {
        return Double.MIN_VALUE;
    }
}
