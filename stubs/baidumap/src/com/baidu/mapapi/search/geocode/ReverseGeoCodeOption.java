// Stand-in for the Baidu map SDK's ReverseGeoCodeOption.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /** The stand-in always answers with the address parts the new version gives. */
    public ReverseGeoCodeOption newVersion(int version) {
        return this;
    }
}
