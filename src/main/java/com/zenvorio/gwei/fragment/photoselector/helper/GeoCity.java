/*
 * Finds the city in the local city table nearest to a point and returns its code and name, or null
 * when none lies within 200 km. The table is read once through LitePal into a static list that
 * later calls reuse; an empty result is read again on the next call.
 */
package com.zenvorio.gwei.fragment.photoselector.helper;

import com.zenvabex.common.entity.ChinaCityGeo;
import com.zenvorio.gwei.entity.ChinaCityFilter;

import org.litepal.LitePal;

import java.util.List;

/**
 * Places a photo's position in a city of the city table that the application imports at start
 * (ChinaCityGeo): the nearest city within MAX_DISTANCE_METRES, or none.
 */
public class GeoCity {

    private static final double MAX_DISTANCE_METRES = 200_000;
    private static List<ChinaCityGeo> cities;

    public static ChinaCityFilter locate(double lat, double lng) {
        if (cities == null || cities.isEmpty()) {
            cities = LitePal.where("code > 0").find(ChinaCityGeo.class);
        }
        ChinaCityGeo nearest = null;
        // Starting the best distance at the limit means a city must be strictly closer than 200 km
        // to be kept; on a tie the earlier city in the list wins.
        double nearestDistance = MAX_DISTANCE_METRES;
        for (ChinaCityGeo city : cities) {
            double distance = DistanceHelper.distance(lat, lng, city.getLatitude(), city.getLongitude());
            if (distance < nearestDistance) {
                nearest = city;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return null;
        }
        ChinaCityFilter filter = new ChinaCityFilter();
        filter.setCode(nearest.getCode());
        filter.setCity(nearest.getCity());
        return filter;
    }
}
