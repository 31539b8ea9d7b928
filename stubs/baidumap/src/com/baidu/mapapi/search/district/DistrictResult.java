// Stand-in for the Baidu map SDK's DistrictResult.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {
    public List<List<LatLng>> polylines;
    public String cityName;
    public int cityCode;
    public LatLng centerPt;
}
