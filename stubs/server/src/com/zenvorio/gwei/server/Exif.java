// Stand-in for the app's server (stubs/server): reads the shooting time, camera and GPS position from a stored JPEG's EXIF.
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Exif {
    private final byte[] b;
    private final int tiff;
    private final boolean little;

    private Exif(byte[] b, int tiff) {
        this.b = b;
        this.tiff = tiff;
        little = b[tiff] == 'I';
    }

    /** UpPicture's fields from the picture: imagetime, exif (JSON text), exif_show, latitude, longitude; empty when none. */
    static JsonObject read(byte[] jpeg) {
        JsonObject out = J.o("imagetime", "", "exif", "", "exif_show", "", "latitude", "", "longitude", "", "address", "");
        int tiff = tiffStart(jpeg);
        if (tiff < 0) return out;
        try {
            Exif e = new Exif(jpeg, tiff);
            int ifd0 = e.u32(tiff + 4) + tiff;
            String make = e.ascii(ifd0, 0x010F), model = e.ascii(ifd0, 0x0110);
            int sub = e.tag(ifd0, 0x8769), gps = e.tag(ifd0, 0x8825);
            String time = sub < 0 ? "" : e.ascii(e.u32(sub + 8) + tiff, 0x9003);
            if (time.length() >= 19) time = time.substring(0, 10).replace(':', '-') + time.substring(10, 19);
            String lat = "", lng = "";
            if (gps >= 0) {
                int g = e.u32(gps + 8) + tiff;
                double la = e.degrees(g, 2), lo = e.degrees(g, 4);
                if (!Double.isNaN(la) && !Double.isNaN(lo)) {
                    lat = String.valueOf("S".equals(e.ascii(g, 1)) ? -la : la);
                    lng = String.valueOf("W".equals(e.ascii(g, 3)) ? -lo : lo);
                }
            }
            String camera = (make + " " + model).trim();
            J.put(out, "imagetime", time, "latitude", lat, "longitude", lng,
                    "exif", J.o("time", time.isEmpty() ? "" : "时间:" + time, "model", camera).toString(),
                    "exif_show", (camera + (time.isEmpty() ? "" : " " + time)).trim());
        } catch (RuntimeException ignored) {
            // a damaged EXIF block reads as none
        }
        return out;
    }

    private static int tiffStart(byte[] b) {
        if (b == null || b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) return -1;
        int p = 2;
        while (p + 4 < b.length && (b[p] & 0xFF) == 0xFF) {
            int marker = b[p + 1] & 0xFF, len = ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
            if (marker == 0xE1 && new String(b, p + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) return p + 10;
            if (marker == 0xDA) break;
            p += 2 + len;
        }
        return -1;
    }

    private int u16(int p) {
        return little ? (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 : (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF);
    }

    private int u32(int p) {
        return little ? u16(p) | u16(p + 2) << 16 : u16(p) << 16 | u16(p + 2);
    }

    /** The position of the entry with this tag in the IFD at ifd (a position in the file), or -1. */
    private int tag(int ifd, int tag) {
        int n = u16(ifd);
        for (int i = 0; i < n; i++) if (u16(ifd + 2 + i * 12) == tag) return ifd + 2 + i * 12;
        return -1;
    }

    private String ascii(int ifd, int t) {
        int e = tag(ifd, t);
        if (e < 0) return "";
        int count = u32(e + 4), at = count <= 4 ? e + 8 : u32(e + 8) + tiff;
        return new String(b, at, Math.max(0, count - 1), StandardCharsets.ISO_8859_1).trim();
    }

    /** Three rationals (degrees, minutes, seconds) as decimal degrees. */
    private double degrees(int ifd, int t) {
        int e = tag(ifd, t);
        if (e < 0) return Double.NaN;
        int at = u32(e + 8) + tiff;
        double v = 0;
        for (int i = 0; i < 3; i++) {
            double den = u32(at + i * 8 + 4) & 0xFFFFFFFFL;
            v += den == 0 ? 0 : (u32(at + i * 8) & 0xFFFFFFFFL) / den / Math.pow(60, i);
        }
        return v;
    }
}
