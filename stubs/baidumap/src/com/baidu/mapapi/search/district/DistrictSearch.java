// Stand-in for the Baidu map SDK's DistrictSearch: the outline of a city or district of the table (core.Places),
// given as its box.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        boolean wholeCity = option.districtName == null || option.districtName.isEmpty();
        Places.Place found = null;
        for (Places.Place place : Places.all()) {
            if (place.kind.equals(wholeCity ? "city" : "district") && Places.sameName(option.cityName, place.city)
                    && (wholeCity || Places.sameName(option.districtName, place.district))) {
                found = place;
            }
        }
        DistrictResult result = new DistrictResult();
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LatLngBounds box = found.bounds;
            List<LatLng> outline = Arrays.asList(box.southwest, new LatLng(box.northeast.latitude, box.southwest.longitude),
                    box.northeast, new LatLng(box.southwest.latitude, box.northeast.longitude));
            result.polylines = new ArrayList<>();
            result.polylines.add(new ArrayList<>(outline));
            result.cityName = found.name;
            result.cityCode = found.cityCode;
            result.centerPt = found.location;
        }
        Places.deliver(() -> {
            if (listener != null) listener.onGetDistrictResult(result);
        });
        return true;
    }

    /**
     * Only drops the listener in this stub; the real DistrictSearch also releases its search
     * resources.
     */
    public void destroy() {
        listener = null;
    }
}
