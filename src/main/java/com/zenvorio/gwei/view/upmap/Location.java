/*
 * Holds one immutable point with an optional label. The two-argument constructor leaves name null,
 * and for the end point NativeDialog then uses a default label instead.
 */
package com.zenvorio.gwei.view.upmap;

/**
 * 导航的起点或终点，百度坐标
 */
public class Location {
    public final double latitude;
    public final double longitude;
    public final String name;

    public Location(double latitude, double longitude) {
        this(latitude, longitude, null);
    }

    public Location(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }
}
