// Stand-in for the Baidu location SDK's LocationClient. The device location is a setting: the JVM system property
// gwei.location ("lat,lng", in the coordinate type the option asks for). Each start() reports one fix to the
// listeners on the main thread, with province and city from the nearest city (within 100 km) of the app's city
// table (asset city/china_city_geo.csv: adcode,province,city,lng,lat). With no setting it reports what the SDK
// reports when it has no fix: type 62 (TypeCriteriaException) and 4.9E-324 for both coordinates.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastKnown;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports one fix per call, whereas the real client keeps reporting at the scan span set in
     * the option.
     */
    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) return;
            lastKnown = locate();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(lastKnown);
            }
        });
    }

    public void stop() {
        started = false;
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.coorType = option.coorType;
        String setting = System.getProperty("gwei.location");
        if (setting == null || !setting.contains(",")) {
            location.locType = BDLocation.TypeCriteriaException;
            location.locTypeDescription = "no location: the property gwei.location is not set";
            return location;
        }
        String[] latLng = setting.split(",");
        double latitude = Double.parseDouble(latLng[0].trim());
        double longitude = Double.parseDouble(latLng[1].trim());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.locType = BDLocation.TypeGpsLocation;
        location.locTypeDescription = "location from the property gwei.location";
        // A fixed accuracy of 10 m, where the real SDK reports the radius it measured.
        location.radius = 10;
        location.country = "中国";
        location.countryCode = "0";
        String[] city = nearestCity(latitude, longitude);
        if (city != null) {
            location.cityCode = city[0];
            location.city = city[2];
            location.addrStr = location.country + (city[1].equals(city[2]) ? "" : city[1]) + city[2];
        }
        return location;
    }

    /** The row of the app's city table nearest the point, if within 100 km. */
    private String[] nearestCity(double latitude, double longitude) {
        String[] nearest = null;
        double best = 100_000;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("city/china_city_geo.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] row = line.split(",");
                if (row.length < 5) continue;
                double dLat = Math.toRadians(Double.parseDouble(row[4]) - latitude);
                double dLng = Math.toRadians(Double.parseDouble(row[3]) - longitude) * Math.cos(Math.toRadians(latitude));
                double metres = 6371000 * Math.hypot(dLat, dLng);
                if (metres < best) {
                    best = metres;
                    nearest = row;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return nearest;
    }
}
