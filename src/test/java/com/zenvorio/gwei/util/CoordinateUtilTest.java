/*
 * Checks the coordinate conversions among WGS-84, GCJ-02 and BD-09. Near a point inside China it
 * checks the direction and rough size of each shift. Each conversion and its inverse must
 * round-trip within a tolerance, and points outside China must pass through unchanged.
 */
package com.zenvorio.gwei.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A shared footprint's BD-09 position is written into the picture's EXIF as WGS-84 (ShareMenuDialog), and a
 * picture's EXIF position becomes BD-09 for the map (GPSConvertUtils).
 */
public class CoordinateUtilTest {

    /**
     * A point inside China, so the conversions apply their offsets here.
     */
    private static final double LNG = 116.404;
    private static final double LAT = 39.915;

    @Test
    public void chinaOffsetsGoTheKnownWay() {
        double[] gcj = CoordinateUtil.wgs84togcj02(LNG, LAT);
        assertEquals(0.0061, gcj[0] - LNG, 0.0005);
        assertEquals(0.0014, gcj[1] - LAT, 0.0005);
        double[] bd = CoordinateUtil.gcj02tobd09(gcj[0], gcj[1]);
        assertEquals(0.0065, bd[0] - gcj[0], 0.0005);
        assertEquals(0.006, bd[1] - gcj[1], 0.0005);
    }

    @Test
    public void conversionsUndoEachOther() {
        double[] gcj = CoordinateUtil.bd09togcj02(LNG, LAT);
        assertArrayEquals(new double[]{LNG, LAT}, CoordinateUtil.gcj02tobd09(gcj[0], gcj[1]), 1e-6);
        double[] wgs = CoordinateUtil.gcj02towgs84(gcj[0], gcj[1]);
        double[] back = CoordinateUtil.wgs84togcj02(wgs[0], wgs[1]);
        // GCJ-02 to WGS-84 is only approximate, so this round trip is allowed 2e-5 degrees rather
        // than the 1e-6 used for BD-09.
        assertArrayEquals(gcj, back, 2e-5);
        // The forward offsets are positive on both axes here, so the WGS-84 point must lie
        // south-west of its GCJ-02 point.
        assertTrue(wgs[0] < gcj[0] && wgs[1] < gcj[1]);
    }

    @Test
    public void placesOutsideChinaKeepTheirGpsPosition() {
        // A tolerance of zero: outside China the coordinates must come back exactly, with no
        // offset applied.
        assertArrayEquals(new double[]{2.35, 48.85}, CoordinateUtil.wgs84togcj02(2.35, 48.85), 0);
        assertArrayEquals(new double[]{2.35, 48.85}, CoordinateUtil.gcj02towgs84(2.35, 48.85), 0);
    }
}
