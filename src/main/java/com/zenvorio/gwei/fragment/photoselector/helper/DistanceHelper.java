/*
 * Computes the distance along the earth's surface with the haversine formula on a sphere of fixed
 * radius; GeoCity uses it to rank cities by closeness.
 */
package com.zenvorio.gwei.fragment.photoselector.helper;

/**
 * Great-circle distance between two points given in degrees.
 */
public class DistanceHelper {

    private static final double EARTH_RADIUS_METRES = 6378137;

    /**
     * Distance in metres (haversine), e.g. about 111 km for one degree of latitude.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, …) keeps asin in range when rounding pushes sqrt(a) above 1 near antipodal
        // points, where the result tops out at about 20,037 km.
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
