// Stand-in for the Baidu map SDK's MapView. It draws no map: it holds the BaiduMap, shows its info window as a
// child view at the projected point, and turns taps into marker or map clicks and drags into marker drags or pans.
// Points and pixels are converted with Web Mercator around the status target at the view's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private boolean loaded;
    private float downX, downY;
    private boolean moved;
    private boolean panning;
    private Marker dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initializes the SDK itself when needed, whereas the real MapView fails when
        // SDKInitializer.initialize has not been called first.
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub; the real MapView shows or hides its built-in zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    /**
     * Ignored in this stub; the real SDK loads the map style from this file.
     */
    public void setMapCustomStylePath(String path) {
    }

    /**
     * Ignored in this stub; the real SDK switches the custom map style on or off.
     */
    public void setMapCustomStyleEnable(boolean enable) {
    }

    public void setMapCustomStyle(MapCustomStyleOptions options, Object callback) {
    }

    /**
     * Empty in this stub; the real MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Saves nothing in this stub; the real MapView stores its map state in the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Only clears the overlays in this stub; the real MapView also releases its map.
     */
    public void onDestroy() {
        map.clear();
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    int widthForFit() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int heightForFit() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** The pixel of a point in this view, as {x, y}. */
    private double[] toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        double size = Mercator.worldSize(status.zoom, density());
        return new double[]{getWidth() / 2.0 + (Mercator.x(point.longitude) - Mercator.x(status.target.longitude)) * size,
                getHeight() / 2.0 + (Mercator.y(point.latitude) - Mercator.y(status.target.latitude)) * size};
    }

    private LatLng fromScreen(float x, float y) {
        MapStatus status = map.getMapStatus();
        double size = Mercator.worldSize(status.zoom, density());
        return Mercator.latLng(Mercator.x(status.target.longitude) + (x - getWidth() / 2.0) / size,
                Mercator.y(status.target.latitude) + (y - getHeight() / 2.0) / size);
    }

    void addInfoWindow(InfoWindow window) {
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view.getParent() == this) {
            double[] p = toScreen(window.position);
            int x = (int) p[0] - window.view.getMeasuredWidth() / 2;
            int y = (int) p[1] + window.yOffset - window.view.getMeasuredHeight();
            window.view.layout(x, y, x + window.view.getMeasuredWidth(), y + window.view.getMeasuredHeight());
        }
        if (!loaded && getWidth() > 0) {
            loaded = true;
            map.changeStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().build()),
                    BaiduMap.OnMapStatusChangeListener.REASON_API_ANIMATION);
        }
    }

    /** The visible marker on top whose icon (anchored at its bottom centre) covers the pixel. */
    private Marker markerAt(float x, float y) {
        Marker found = null;
        float minSide = 24 * density();
        for (Overlay overlay : map.overlays) {
            if (!(overlay instanceof Marker) || !overlay.visible || ((Marker) overlay).position == null) continue;
            Marker marker = (Marker) overlay;
            double[] p = toScreen(marker.position);
            float w = Math.max(minSide, marker.icon == null ? 0 : marker.icon.bitmap.getWidth());
            float h = Math.max(minSide, marker.icon == null ? 0 : marker.icon.bitmap.getHeight());
            if (Math.abs(x - p[0]) <= w / 2 && y <= p[1] && y >= p[1] - h && (found == null || marker.zIndex >= found.zIndex)) {
                found = marker;
            }
        }
        return found;
    }

    /**
     * Only single-pointer taps and drags are handled here, so there is none of the real MapView's
     * pinch zoom or rotation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                panning = false;
                dragged = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                    moved = true;
                    Marker marker = markerAt(downX, downY);
                    if (marker != null && marker.draggable) {
                        dragged = marker;
                        if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(marker);
                    }
                }
                if (dragged != null) {
                    dragged.position = fromScreen(x, y);
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(dragged);
                } else if (map.getUiSettings().isScrollGesturesEnabled()) {
                    MapStatus status = map.getMapStatus();
                    LatLng target = fromScreen(getWidth() / 2f - (x - downX), getHeight() / 2f - (y - downY));
                    map.moveBy(new MapStatus(target, status.zoom, status.overlook), !panning);
                    panning = true;
                    downX = x;
                    downY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged != null) {
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDragEnd(dragged);
                } else if (panning) {
                    map.finishGesture();
                } else if (!moved) {
                    Marker marker = markerAt(x, y);
                    if (marker != null) {
                        if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
                    } else if (map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(fromScreen(x, y));
                    }
                }
                break;
        }
        return true;
    }
}
