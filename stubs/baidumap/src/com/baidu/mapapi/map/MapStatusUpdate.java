// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update, for a view of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height, float density) {
        LatLng target = current.target;
        float zoom = current.zoom;
        float overlook = current.overlook;
        if (bounds != null && bounds.northeast.latitude >= bounds.southwest.latitude) {
            target = bounds.getCenter();
            double spanX = Mercator.x(bounds.northeast.longitude) - Mercator.x(bounds.southwest.longitude);
            double spanY = Mercator.y(bounds.southwest.latitude) - Mercator.y(bounds.northeast.latitude);
            double fit = Math.min(width / Math.max(spanX, 1e-9), height / Math.max(spanY, 1e-9));
            zoom = (float) (Math.log(fit / (256 * density)) / Math.log(2));
        }
        if (status != null) {
            if (status.target != null) target = status.target;
            if (!Float.isNaN(status.zoom)) zoom = status.zoom;
            if (!Float.isNaN(status.overlook)) overlook = status.overlook;
        }
        return new MapStatus(target, zoom, overlook);
    }
}
