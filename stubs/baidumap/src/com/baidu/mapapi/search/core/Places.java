// Stand-in helper for the Baidu map SDK's searches: the small table of cities, districts and places they answer
// from (places.csv beside this class: approximate real coordinates and boxes), and delivery of results on the
// main thread, after the call returns, as the SDK's server replies come.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static List<Place> table;

    public static final class Place {
        /** city, district or poi */
        public final String kind;
        public final String name;
        public final LatLng location;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        /** The box a city or district covers; null for a poi. */
        public final LatLngBounds bounds;
        /** The adcode of the city of a city or district row; 0 for a poi. */
        public final int cityCode;

        Place(String[] f) {
            kind = f[0];
            name = f[1];
            location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
            province = f[4];
            city = f[5];
            district = f[6];
            street = f[7];
            bounds = f[8].isEmpty() ? null : new LatLngBounds.Builder()
                    .include(new LatLng(Double.parseDouble(f[8]), Double.parseDouble(f[9])))
                    .include(new LatLng(Double.parseDouble(f[10]), Double.parseDouble(f[11]))).build();
            cityCode = f[12].isEmpty() ? 0 : Integer.parseInt(f[12]);
        }

        public String address() {
            return province.equals(city) ? city + district + street : province + city + district + street;
        }
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (table == null) {
            List<Place> places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/com/baidu/mapapi/search/places.csv"), StandardCharsets.UTF_8))) {
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    places.add(new Place(line.split(",", -1)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            table = Collections.unmodifiableList(places);
        }
        return table;
    }

    /** The city or district of that kind whose box holds the point, the nearest centre first. */
    public static Place covering(String kind, LatLng point, String city) {
        Place found = null;
        for (Place place : all()) {
            if (place.kind.equals(kind) && place.bounds.contains(point) && (city == null || place.city.equals(city))
                    && (found == null || DistanceUtil.getDistance(point, place.location) < DistanceUtil.getDistance(point, found.location))) {
                found = place;
            }
        }
        return found;
    }

    /** Names match without their 省/市/区/县 ending, so 深圳 and 深圳市 are one city. */
    public static boolean sameName(String a, String b) {
        return a != null && b != null && !a.isEmpty() && bare(a).equals(bare(b));
    }

    private static String bare(String name) {
        return name.length() > 2 && "省市区县".indexOf(name.charAt(name.length() - 1)) >= 0 ? name.substring(0, name.length() - 1) : name;
    }

    public static void deliver(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
