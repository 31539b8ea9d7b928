// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, status and settings the code sets, and calls the
// code's listeners on the main thread when the status changes or the map view is tapped or dragged. It draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12, 0);
    private float minZoom = 4;
    private float maxZoom = 21;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private boolean indoorEnable;
    InfoWindow infoWindow;
    private OnMapStatusChangeListener statusChangeListener;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            removeOverlay(overlay);
        }
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** The status is applied at once; the listener hears of it as of any change the code makes. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Applies the update now and tells the listener on the main thread: start, change, finish. */
    void changeStatus(MapStatusUpdate update, int reason) {
        MapStatus next = update.applyTo(status, view.widthForFit(), view.heightForFit(), view.density());
        status = new MapStatus(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.overlook);
        final MapStatus changed = status;
        handler.post(() -> {
            view.requestLayout();
            OnMapStatusChangeListener listener = statusChangeListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(changed);
                listener.onMapStatusChangeStart(changed, reason);
                listener.onMapStatusChange(changed);
                listener.onMapStatusChangeFinish(changed);
            }
        });
    }

    /** A pan of the user's finger: the status moves without a finish until the finger lifts. */
    void moveBy(MapStatus next, boolean first) {
        status = next;
        view.requestLayout();
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            if (first) {
                listener.onMapStatusChangeStart(next);
                listener.onMapStatusChangeStart(next, OnMapStatusChangeListener.REASON_GESTURE);
            }
            listener.onMapStatusChange(next);
        }
    }

    void finishGesture() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** In the following and compass modes the map centres on each location it is given. */
    public void setMyLocationData(MyLocationData data) {
        // No location marker is drawn, unlike the real map, which shows it in every mode, the
        // normal one included.
        if (myLocationEnabled && data != null && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)),
                    OnMapStatusChangeListener.REASON_API_ANIMATION);
        }
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public boolean isIndoorEnable() {
        return indoorEnable;
    }

    public void setIndoorEnable(boolean enable) {
        indoorEnable = enable;
    }

    /** The stand-in draws no base map, so there are no labels to hide. */
    public void showMapPoi(boolean show) {
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Replaces the info window the map view shows. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        onMain(() -> view.addInfoWindow(window));
    }

    public void hideInfoWindow() {
        InfoWindow window = infoWindow;
        infoWindow = null;
        if (window != null) {
            onMain(() -> view.removeView(window.view));
        }
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }
}
