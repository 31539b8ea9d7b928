// Stand-in for the Baidu map SDK's Transformation: the marker ends at the last of the points.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {
    private final LatLng[] points;

    public Transformation(LatLng... points) {
        this.points = points;
    }

    @Override
    void end(Marker marker) {
        // Jumps to the last point at the end, whereas the real SDK moves through each point.
        if (points.length > 0) marker.setPosition(points[points.length - 1]);
    }
}
