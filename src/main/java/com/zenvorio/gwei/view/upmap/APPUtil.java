/*
 * Converts a point between BD-09 and GCJ-02 through polar form. Radius z and angle theta are taken
 * from the point and nudged by small sine and cosine terms, then turned back into coordinates. The
 * fixed offsets are removed before the conversion in one direction and added back after it in the
 * other.
 */
package com.zenvorio.gwei.view.upmap;

/**
 * 百度坐标（BD-09）与腾讯、高德坐标（GCJ-02）互转；参数与返回值都是 {纬度, 经度}
 */
public class APPUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static double[] baiDuMapTransTencentMap(double latitude, double longitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // sin(theta) comes from y, the latitude side, so index 0 stays latitude, as NativeDialog
        // reads it.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static double[] tencentMapTransBaiDuMap(double latitude, double longitude) {
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
