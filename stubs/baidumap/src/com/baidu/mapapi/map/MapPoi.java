// Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map; the stand-in map draws none to tap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
