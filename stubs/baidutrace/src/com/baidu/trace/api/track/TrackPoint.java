// Stand-in for the Baidu trace (Yingyan) SDK's TrackPoint: a point of a track queried from the Yingyan server,
// which the stand-in client never queries.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class TrackPoint {
    private LatLng location;
    private String locateMode;

    public LatLng getLocation() {
        return location;
    }

    public String getLocateMode() {
        return locateMode;
    }
}
