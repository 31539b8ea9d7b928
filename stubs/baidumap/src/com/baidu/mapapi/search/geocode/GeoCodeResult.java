// Stand-in for the Baidu map SDK's GeoCodeResult: the answer to a forward geocode, which the code never asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
