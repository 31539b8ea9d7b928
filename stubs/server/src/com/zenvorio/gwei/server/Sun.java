// Stand-in for the app's server (stubs/server): sunrise and sunset times of a place, computed (NOAA sunrise equation).
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class Sun {
    private Sun() {
    }

    /** {results:[{sun:[{date, sunrise, sunset}]}]} for today and the next two days, in the place's time zone. */
    static JsonObject forecast(double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return null;
        List<JsonObject> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 3; i++) {
            int n = c.get(Calendar.DAY_OF_YEAR);
            days.add(J.o("date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "sunrise", time(n, lat, lng, true),
                    "sunset", time(n, lat, lng, false)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<JsonObject> results = new ArrayList<>();
        results.add(J.o("sun", days));
        return J.o("results", results);
    }

    private static String time(int day, double lat, double lng, boolean rise) {
        double lngHour = lng / 15, t = day + ((rise ? 6 : 18) - lngHour) / 24;
        double m = 0.9856 * t - 3.289;
        double l = norm(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634);
        double ra = norm(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))));
        ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
        double sinDec = 0.39782 * sin(l), cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(90.833)) - sinDec * sin(lat)) / (cosDec * Math.cos(Math.toRadians(lat)));
        if (cosH > 1 || cosH < -1) return "";
        double h = (rise ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH))) / 15;
        double local = ((h + ra - 0.06571 * t - 6.622 - lngHour + Math.round(lngHour)) % 24 + 24) % 24;
        int minutes = (int) Math.round(local * 60) % 1440;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double norm(double deg) {
        return (deg % 360 + 360) % 360;
    }
}
