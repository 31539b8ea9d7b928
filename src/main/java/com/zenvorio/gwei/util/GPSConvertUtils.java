/*
 * Converts a picture's EXIF position for use on Baidu maps.
 */
package com.zenvorio.gwei.util;

import android.media.ExifInterface;

public class GPSConvertUtils {

    /**
     * A picture's GPS position (WGS-84) as Baidu's BD-09 {latitude, longitude}, or null when it has none.
     */
    public static double[] getBDLatLngByExif(ExifInterface exif) {
        float[] latLng = new float[2];
        if (!exif.getLatLong(latLng)) {
            return null;
        }
        // getLatLong fills {latitude, longitude} but CoordinateUtil takes longitude first, so the
        // order is swapped here and swapped back in the returned array.
        double[] gcj = CoordinateUtil.wgs84togcj02(latLng[1], latLng[0]);
        double[] bd = CoordinateUtil.gcj02tobd09(gcj[0], gcj[1]);
        return new double[]{bd[1], bd[0]};
    }
}
