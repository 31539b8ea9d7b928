/*
 * Holds a latitude and longitude as doubles plus an int addtime. The three constructors set
 * coordinates only, coordinates with addtime, or nothing, and unset fields stay 0.
 */
package com.zenvorio.gwei.entity;

public class MapLinePoint {

    private int addtime;
    private double lat;
    private double lng;

    /**
     * Leaves addtime at 0, so these points look the same as ones stamped with time 0.
     */
    public MapLinePoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public MapLinePoint(int addtime, double lat, double lng) {
        this.addtime = addtime;
        this.lat = lat;
        this.lng = lng;
    }

    public MapLinePoint() {
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }


    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
