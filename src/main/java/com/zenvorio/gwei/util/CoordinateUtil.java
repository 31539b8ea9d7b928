/*
 * Shifts points between three map datums with closed-form formulas. WGS-84 and GCJ-02 differ by an
 * offset that delta builds from two polynomial-and-sine series centred on longitude 105 and
 * latitude 35; GCJ-02 and BD-09 differ by a fixed shift plus a small polar perturbation.
 * GPSConvertUtils chains wgs84togcj02 and gcj02tobd09 to place EXIF positions on Baidu maps.
 */
package com.zenvorio.gwei.util;

/**
 * Conversions between WGS-84 (GPS, EXIF), GCJ-02 (China's map datum) and BD-09 (Baidu). Every method takes
 * longitude first and returns {longitude, latitude}; points outside China are not shifted between WGS-84 and
 * GCJ-02.
 */
public class CoordinateUtil {

    /**
     * X_PI scales a coordinate into the angle of the small sine and cosine terms that separate
     * GCJ-02 from BD-09.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * A acts as the ellipsoid radius and EE as its squared eccentricity when delta turns series
     * values into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double[] bd09togcj02(double lng, double lat) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        // Approximate inverse of gcj02tobd09: the perturbation is evaluated at the shifted point,
        // so a round trip can differ in far decimal places.
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    public static double[] gcj02tobd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    public static double[] wgs84togcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] d = delta(lng, lat);
        return new double[]{lng + d[0], lat + d[1]};
    }

    public static double[] gcj02towgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        // The offset is taken at the GCJ-02 point instead of the unknown WGS-84 one, so this is a
        // one-step approximation rather than an exact inverse.
        double[] d = delta(lng, lat);
        return new double[]{lng - d[0], lat - d[1]};
    }

    /**
     * The GCJ-02 offset {dLng, dLat} at a point.
     */
    private static double[] delta(double lng, double lat) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // magic is 1 − EE·sin²(lat); these lines divide by the meridian and parallel arc per
        // degree of the ellipsoid, turning the series values in metres into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        // A plain rectangle: longitude 139.7 lies east of 137.8347 and is returned unshifted,
        // while points of neighbouring countries inside the box are shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
