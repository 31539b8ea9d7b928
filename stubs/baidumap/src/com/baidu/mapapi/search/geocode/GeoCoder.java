// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding from the table of places (core.Places): the city and
// district whose box holds the point, and the nearest place within a kilometre for the street and description.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which sends the request to Baidu's server, the answer here is worked
     * out from the local table before the call returns. The listener is read only when the posted
     * reply runs, so calling destroy first means nothing is delivered.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = reverse(option.location);
        Places.deliver(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        Places.Place city = point == null ? null : Places.covering("city", point, null);
        if (city == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Places.Place district = Places.covering("district", point, city.city);
        Places.Place near = null;
        for (Places.Place place : Places.all()) {
            if (place.kind.equals("poi") && DistanceUtil.getDistance(point, place.location) <= 1000
                    && (near == null || DistanceUtil.getDistance(point, place.location) < DistanceUtil.getDistance(point, near.location))) {
                near = place;
            }
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = city.province;
        detail.city = city.city;
        detail.district = near != null ? near.district : district != null ? district.district : "";
        detail.street = near != null ? near.street : "";
        result.addressDetail = detail;
        result.address = (city.province.equals(city.city) ? "" : city.province) + city.city + detail.district + detail.street;
        result.sematicDescription = near == null ? "" : near.name + "附近" + Math.round(DistanceUtil.getDistance(point, near.location)) + "米";
        return result;
    }

    public void destroy() {
        listener = null;
    }
}
