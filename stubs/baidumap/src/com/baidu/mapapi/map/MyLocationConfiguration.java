// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map follows the device location; the direction
// arrow and the marker are only drawn by the real SDK.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
    }
}
