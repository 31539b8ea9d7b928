/*
 * Provides a Baidu map where the user picks a location. The picked point, mapCurTargetLatLng,
 * normally follows the map center, and a lock marker can pin it in place. Depending on
 * MapCommonAct's mapPurposeType and the requested task or destination, the fragment draws a
 * contest circle or polygon, a 100 m task circle, task polygons or district outlines, or
 * destination areas. Each new pick asks the activity for an address and runs doCheckInRange
 * against whichever area is loaded. initMapListener builds the first state; doTaskAction and
 * doDestinationAction load area data, and if baiduMap is not ready yet they are saved and replayed
 * from initMapListener. addMarkerByCurPosition and revoke redraw a route from the activity's
 * setupRangeList.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.MapCommonAct;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvorio.gwei.v2.bean.DestinationSSInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the picked point back through getFinishLatLng and exposes locInRange so the activity can
 * see the result of the latest range check.
 */
public class BaiduMapFragment extends BaseBaiduMapImp implements ContestMapInterface {
    private static final String TAG = "GaoDeMapFragment";
    /**
     * Set only by doCheckInRange, and only when a single task point, task polygons or destination
     * areas are loaded; with none of these it keeps its last value, starting at true.
     */
    public boolean locInRange = true;

    private MapCommonAct mapCommonAct;

    /**
     * While true, the first location fix or the first map status event moves the camera; it is
     * cleared once initial coordinates, a task or a destination is supplied, or after that first
     * move.
     */
    private boolean needMove = true;
    /**
     * lockLat and lockLng keep the most recent setLockMarker coordinates so the asynchronous Glide
     * callback places the marker at the newest point, not at the one from when the load began.
     */
    private double lockLat;
    private double lockLng;
    /**
     * Options reused for every lock marker redraw. The icon picked first (logo, default lock icon
     * or contest radius label) stays until unlocking sets this to null, and a finished drag writes
     * its new position here.
     */
    private MarkerOptions lockLocationMarker;
    /**
     * Overlay currently on the map for lockLocationMarker; it is removed before each redraw so
     * that a single lock marker shows at a time.
     */
    private Overlay lockMarker;

    /**
     * centerOverlay is the pin placed by addMarkerByCurPosition(0), and polylineOverlay is the red
     * route line from drawLine; each is removed before it is replaced.
     */
    private Overlay centerOverlay;
    private Overlay polylineOverlay;
    /**
     * Current picked point. Each map status change after the first one sets it to the map center,
     * the first location fix sets it when it is still null, and task and destination loading set
     * it directly.
     */
    private LatLng mapCurTargetLatLng;

    /**
     * logoUrl decides the lock marker icon: when it is empty the bundled lock icon is used,
     * otherwise the image is loaded from that URL.
     */
    public BaiduMapFragment(MapCommonAct mapCommonAct, double initLat, double initLng, int zoomLevel, float minZoomLevel, String logoUrl) {
        super(initLat, initLng, zoomLevel, minZoomLevel);
        this.mapCommonAct = mapCommonAct;
        this.logoUrl = logoUrl;
    }

    @Override
    public void setLastOrientationValue(float orientation) {

    }

    /**
     * Returns {lat, lng} with {-1, -1} meaning nothing picked. Purpose 3 returns the initial
     * coordinates and purpose 2 returns the current target. Any other purpose prefers the lock
     * marker position, which also reflects drags, and falls back to the current target.
     */
    @Override
    public double[] getFinishLatLng() {
        double[] doubles = new double[]{-1.0, -1.0};
        switch (mapCommonAct.mapPurposeType) {
            case 3:
                doubles[0] = initialLat;
                doubles[1] = initialLng;
                break;
            case 2:
                doubles[0] = mapCurTargetLatLng.latitude;
                doubles[1] = mapCurTargetLatLng.longitude;
                break;
            default:
                if (lockLocationMarker != null) {
                    doubles[0] = lockLocationMarker.getPosition().latitude;
                    doubles[1] = lockLocationMarker.getPosition().longitude;
                } else if (mapCurTargetLatLng != null) {
                    doubles[0] = mapCurTargetLatLng.latitude;
                    doubles[1] = mapCurTargetLatLng.longitude;
                }
                break;
        }
        return doubles;
    }

    /**
     * Returns {0, 0} until a location is known, because a new double array starts at zeros.
     */
    @Override
    public double[] getMyLatLng() {
        double[] doubles = new double[2];
        if (myLocationLatLng != null) {
            doubles[0] = myLocationLatLng.latitude;
            doubles[1] = myLocationLatLng.longitude;
        }
        return doubles;
    }

    /**
     * Locking pins the current target when one exists. Unlocking first moves the camera to the
     * pinned position, so the map center ends up where the pin was, then removes the marker and
     * clears its options. When no live marker exists, unlocking does nothing.
     */
    @Override
    public void setLockMarker(boolean lockMarker) {
        if (lockMarker) {
            if (mapCurTargetLatLng != null) {
                setLockMarker(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
            }
        } else {
            if (this.lockMarker != null && !this.lockMarker.isRemoved()) {
                if (lockLocationMarker != null) {
                    moveByLatLng(lockLocationMarker.getPosition().latitude, lockLocationMarker.getPosition().longitude, true);
                    this.lockMarker.remove();
                    this.lockMarker = null;
                    this.lockLocationMarker = null;
                }
            }
        }
    }

    /**
     * Removes any drawn lock marker first. An empty logoUrl draws the default icon at once.
     * Otherwise Glide loads the logo scaled to 150x150 while the loading view shows; the load
     * hides it on success and on failure, and a failure falls back to the default icon.
     */
    @Override
    public void setLockMarker(double lat, double lng) {
        this.lockLat = lat;
        this.lockLng = lng;
        if (null != lockMarker && !lockMarker.isRemoved()) {
            lockMarker.remove();
            lockMarker = null;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            setDefaultLockMarker(lat, lng);
        } else {
            showLoading();
            Glide.with(this).asBitmap().load(logoUrl).override(150, 150).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Options are built only when none exist, so a marker already created with the
                    // default icon or the contest label keeps that icon even after the logo loads.
                    if (lockLocationMarker == null) {
                        lockLocationMarker = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                .draggable(mapCommonAct.canDraggable)
                                .zIndex(10);
                    }
                    // Reads the fields rather than the method arguments, so a call made during the
                    // load moves the marker to the latest requested point.
                    LatLng latLng = new LatLng(lockLat, lockLng);
                    lockLocationMarker.position(latLng);
                    lockMarker = baiduMap.addOverlay(lockLocationMarker);
                    hideLoading();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    setDefaultLockMarker(lockLat, lockLng);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Draws the lock marker at the given point. The bundled lock icon is used only when no options
     * exist yet; otherwise the existing icon is kept and only the position changes.
     */
    private void setDefaultLockMarker(double lat, double lng) {
        if (lockLocationMarker == null) {
            lockLocationMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                    .draggable(mapCommonAct.canDraggable)
                    .zIndex(10);
        }
        LatLng latLng = new LatLng(lat, lng);
        lockLocationMarker.position(latLng);
        lockMarker = baiduMap.addOverlay(lockLocationMarker);
    }


    /**
     * 地图监听
     */
    @Override
    protected void initMapListener() {
        baiduMap.setIndoorEnable(true);
        // The first finish event, while needMove is still true, waits 500 ms and then centers on
        // the initial coordinates or on the device location. Every later event takes the new map
        // center as the picked point.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Belongs to this listener instance, so the initial recentering happens once per call
            // of initMapListener.
            boolean isFirst = true;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.i(TAG, "onCameraChangeFinish: " + mapStatus.target);
                if (isFirst && needMove) {
                    isFirst = false;
                    mapView.postDelayed(() -> {
                        // Coordinates of -1 or 0 count as unset, so the camera moves to the device
                        // location instead.
                        if (initialLat != -1 && initialLng != -1 && initialLat != 0 && initialLng != 0) {
                            moveByLatLng(initialLat, initialLng, true);
                        } else {
                            move2MyLocation();
                        }

                        // The address lookup and range check run only when the activity reports it
                        // is not locked, so panning a locked map leaves the chosen address alone.
                        if (!mapCommonAct.isLock() && mapCurTargetLatLng != null) {
                            mapCommonAct.getAddByLatLng(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                            doCheckInRange(mapCurTargetLatLng);
                        }
                    }, 500);
                } else {
                    // The center is stored even while locked, which keeps the getFinishLatLng
                    // fallback current, but the address lookup and range check are skipped.
                    mapCurTargetLatLng = mapStatus.target;
                    if (!mapCommonAct.isLock()) {
                        mapCommonAct.getAddByLatLng(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                        doCheckInRange(mapCurTargetLatLng);
                    }
                }
            }
        });

        // Dragging the lock marker vibrates for 300 ms at the start. At the end the new position
        // is copied into lockLocationMarker so that getFinishLatLng and later redraws use it, and
        // the address lookup and range check run for that point.
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                VibrateUtils.vibrate(300);
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (lockLocationMarker != null) {
                    lockLocationMarker.position(marker.getPosition());
                }
                mapCommonAct.getAddByLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                doCheckInRange(marker.getPosition());
            }
        });

        // Given initial coordinates turn off needMove, so neither the first fix nor the first
        // status event recenters. Purpose 3 draws the contest area, purpose 2 only picks a zoom,
        // and any other purpose pins a lock marker if the activity is locked. All of these cases
        // then move the camera to the initial point at the chosen zoom.
        if (initialLat != -1 && initialLng != -1) {
            needMove = false;
            LatLng latLng = new LatLng(initialLat, initialLng);
            if (mapCommonAct.mapPurposeType == 2 || mapCommonAct.mapPurposeType == 3) {
                if (mapCommonAct.mapPurposeType == 3) {
                    // Circle contest: when mapAreaType is 0, a filled circle of radius defArea
                    // meters is drawn. A non-draggable marker built from a layout then shows the
                    // radius text and becomes the lock marker.
                    if (mapCommonAct.contestBean.getScope_type() == 10) {//圆型
                        if (mapCommonAct.mapAreaType == 0) {
                            CircleOptions circleOptions = new CircleOptions()
                                    .center(latLng)
                                    .radius(mapCommonAct.defArea)
                                    .fillColor(Color.parseColor("#1E008AD8"));
                            baiduMap.addOverlay(circleOptions);
                        }
                        // Zoom follows the radius: defArea 60 gives 20, 120 gives 19, and any
                        // other value gives 18. For example, a 120 m contest opens at zoom 19.
                        zoom = mapCommonAct.defArea == 60 ? 20 : (mapCommonAct.defArea == 120 ? 19 : 18);

                        View markerView = View.inflate(mapCommonAct, R.layout.view_contest_area_set_up, null);
                        ((TextView) markerView.findViewById(R.id.tv_btn_set_up)).setText("比赛半径" + mapCommonAct.defArea + "M");


                        // Because this is stored as lockLocationMarker, a later setLockMarker call
                        // reuses the radius label as its icon.
                        lockLocationMarker = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(markerView))
                                .position(latLng)
                                .draggable(false);
                        lockMarker = baiduMap.addOverlay(lockLocationMarker);
                        zoom = mapCommonAct.defArea == 60 ? 20 : (mapCommonAct.defArea == 120 ? 19 : 18);
                    } else {//多边形
                        // Polygon contest: the stored string holds "lat,lng" pairs separated by
                        // "|", and at least two pairs are needed to draw. A latitude without a
                        // decimal point gets "22." prepended and a longitude without one gets
                        // "113.". For example, "5431,2671" becomes 22.5431, 113.2671.
                        String rangeLatLngListStr = mapCommonAct.contestBean.getRangeLatLngListStr();
                        if (!TextUtils.isEmpty(rangeLatLngListStr)) {
                            String[] rangeLatLngArray = rangeLatLngListStr.split("\\|");
                            if (rangeLatLngArray.length > 1) {
                                List<LatLng> points = new ArrayList<>();
                                for (String latLngStr : rangeLatLngArray) {
                                    String[] latLngArray = latLngStr.split(",");
                                    String latStr = latLngArray[0];
                                    if (!latStr.contains(".")) {
                                        latStr = "22." + latStr;
                                    }
                                    String lngStr = latLngArray[1];
                                    if (!lngStr.contains(".")) {
                                        lngStr = "113." + lngStr;
                                    }
                                    points.add(new LatLng(Double.valueOf(latStr), Double.valueOf(lngStr)));
                                }
                                PolygonOptions polygonOptions = new PolygonOptions();
                                polygonOptions.points(points).fillColor(Color.parseColor("#550E549B"));
                                // Kept in rangePolygonOverlay so that addMarkerByCurPosition with
                                // index 2 or 3 can remove it.
                                rangePolygonOverlay = baiduMap.addOverlay(polygonOptions);
                            }
                        }

                        // This center marker is not stored in any field, so no later call removes
                        // it.
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                                .position(latLng).zIndex(999).draggable(false);
                        baiduMap.addOverlay(markerOptions);
                        zoom = 16;
                    }
                } else {
                    // Purpose 2 zooms two levels closer than the circle contest: 60 gives 22, 120
                    // gives 21, and any other defArea gives 20.
                    zoom = mapCommonAct.defArea == 60 ? 22 : (mapCommonAct.defArea == 120 ? 21 : 20);
                }

                // For purposes 2 and 3 the my-location layer is turned off and only the supplied
                // point is marked.
                baiduMap.setMyLocationEnabled(false);
            } else if (mapCommonAct.isLock()) {
                setLockMarker(latLng.latitude, latLng.longitude);
            }
            moveByLatLng(initialLat, initialLng, zoom, true);
        }

        // Replays an action that was requested before baiduMap existed. At most one runs, and a
        // pending task action takes precedence over a destination action.
        if (needDoTaskAction) {
            doTaskAction(taskInfoId, isTask);
            needDoTaskAction = false;
        } else if (needDoDestinationAction) {
            doDestinationAction(destinationId, isScenicSpot);
            needDoDestinationAction = false;
        }
    }

    /**
     * The first applicable rule decides and the method returns. A single task point is in range
     * within 100 m of the initial point, measured by DistanceUtil in meters; next come task or
     * district polygons, then destination areas. Out of range shows a warning toast, and in range
     * cancels any toast. For example, a point 150 m from a single task point sets locInRange to
     * false.
     */
    private void doCheckInRange(LatLng curLatLng) {
        if (isSingleTaskLoc) {
            if (DistanceUtil.getDistance(new LatLng(initialLat, initialLng), curLatLng) <= 100) {
                locInRange = true;
            } else {
                locInRange = false;
            }
            if (!locInRange) {
                toast("请注意，选择的位置不在任务范围内！！");
            } else {
                ToastUtils.cancel();
            }
            return;
        }
        // A point counts as in range when at least one polygon contains it, because district
        // results can have several separate outlines.
        if (districtResultPolyLines != null && districtResultPolyLines.size() > 0) {
            boolean isInRange = false;
            for (List<LatLng> polygonPoints : districtResultPolyLines) {
                if (SpatialRelationUtil.isPolygonContainsPoint(polygonPoints, curLatLng)) {
                    isInRange = true;
                    break;
                }
            }
            if (!isInRange) {
                toast("请注意，选择的位置不在任务范围内！！");
            } else {
                ToastUtils.cancel();
            }
            locInRange = isInRange;
            return;
        }
        if (destinationAreaList != null && destinationAreaList.size() > 0) {
            boolean isInRange = false;
            for (List<LatLng> polygonPoints : destinationAreaList) {
                if (SpatialRelationUtil.isPolygonContainsPoint(polygonPoints, curLatLng)) {
                    isInRange = true;
                    break;
                }
            }
            if (!isInRange) {
                toast("请注意，选择的位置不在目的地范围内！！");
            } else {
                ToastUtils.cancel();
            }
            locInRange = isInRange;
        }
    }

    /**
     * The first fix seeds the target only if none is set. Each fix updates the my-location dot,
     * the camera moves only while needMove is true, and the client is stopped after the fix is
     * handled.
     */
    @Override
    protected void doOnReceiveLocation(BDLocation bdLocation) {
        if (mapCurTargetLatLng == null) {
            mapCurTargetLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);
        if (needMove) {
            moveByLatLng(bdLocation.getLatitude(), bdLocation.getLongitude(), zoom, true);
            needMove = false;
        }
        locationClient.stop();
    }

    /**
     * The index selects the action. 0 pins the current target and replaces the earlier pin. 1
     * redraws the route. 2 swaps the route's end flag and any old polygon for a filled polygon of
     * setupRangeList, which needs at least two points. 3 clears the line, polygon and flag. Any
     * other index does nothing.
     */
    @Override
    public void addMarkerByCurPosition(int index) {
        if (index == 0) {
            if (centerOverlay != null && !centerOverlay.isRemoved()) {
                centerOverlay.remove();
                centerOverlay = null;
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                    .position(mapCurTargetLatLng).zIndex(999).draggable(false);
            centerOverlay = baiduMap.addOverlay(markerOptions);
        } else if (index == 1) {
            //画线
            drawLine();
        } else if (index == 2) {
            // Index 2 removes the polygon and end flag but leaves the polyline drawn by index 1.
            if (rangePolygonOverlay != null && !rangePolygonOverlay.isRemoved()) {
                rangePolygonOverlay.remove();
                rangePolygonOverlay = null;
            }
            if (lastMarkerOverlay != null && !lastMarkerOverlay.isRemoved()) {
                lastMarkerOverlay.remove();
                lastMarkerOverlay = null;
            }
            // Each entry is "lat,lng", parsed with Double.valueOf, which throws
            // NumberFormatException for text that is not a number.
            List<String> setupRangeList = mapCommonAct.setupRangeList;
            if (setupRangeList != null && setupRangeList.size() > 1) {
                List<LatLng> points = new ArrayList<>();
                for (String latLngStr : setupRangeList) {
                    String[] latLngArray = latLngStr.split(",");
                    points.add(new LatLng(Double.valueOf(latLngArray[0]), Double.valueOf(latLngArray[1])));
                }
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.points(points).fillColor(Color.parseColor("#550E549B"));
                rangePolygonOverlay = baiduMap.addOverlay(polygonOptions);
            }
        } else if (index == 3) {
            if (polylineOverlay != null && !polylineOverlay.isRemoved()) {
                polylineOverlay.remove();
                polylineOverlay = null;
            }
            if (rangePolygonOverlay != null && !rangePolygonOverlay.isRemoved()) {
                rangePolygonOverlay.remove();
                rangePolygonOverlay = null;
            }
            if (lastMarkerOverlay != null && !lastMarkerOverlay.isRemoved()) {
                lastMarkerOverlay.remove();
                lastMarkerOverlay = null;
            }
        }
    }

    /**
     * lastMarkerOverlay is the flag on the last route point. rangePolygonOverlay is the contest
     * polygon from initMapListener or the one drawn by index 2.
     */
    private Overlay lastMarkerOverlay;
    private Overlay rangePolygonOverlay;

    /**
     * 画线
     */
    private void drawLine() {
        if (polylineOverlay != null && !polylineOverlay.isRemoved()) {
            polylineOverlay.remove();
            polylineOverlay = null;
        }
        List<String> setupRangeList = mapCommonAct.setupRangeList;
        List<LatLng> polylines = null;
        if (setupRangeList != null && setupRangeList.size() > 0) {
            polylines = new ArrayList<>();
            for (String latLngStr : setupRangeList) {
                String[] latLngArray = latLngStr.split(",");
                polylines.add(new LatLng(Double.valueOf(latLngArray[0]), Double.valueOf(latLngArray[1])));
            }
        }
        if (polylines != null && polylines.size() > 0) {
            if (polylines.size() > 1) {
                OverlayOptions polylineOptions = new PolylineOptions()
                        .points(polylines)
                        .width(10)
                        .color(Color.RED);
                polylineOverlay = baiduMap.addOverlay(polylineOptions);
            }

            if (lastMarkerOverlay != null && !lastMarkerOverlay.isRemoved()) {
                lastMarkerOverlay.remove();
                lastMarkerOverlay = null;
            }
            // The flag sits at the newest point with zIndex 900, below the center pin's 999.
            LatLng lastLatLng = polylines.get(polylines.size() - 1);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_flag))
                    .position(lastLatLng).zIndex(900).draggable(false);
            lastMarkerOverlay = baiduMap.addOverlay(markerOptions);
        }
    }

    /**
     * Meant to run after the activity drops the last route point. It redraws and centers the
     * camera on the new last point, or removes the flag when the list is empty, since drawLine
     * leaves it in that case.
     */
    @Override
    public void revoke() {
        drawLine();
        List<String> setupRangeList = mapCommonAct.setupRangeList;
        if (setupRangeList != null && setupRangeList.size() > 0) {
            String lastLatLngStr = setupRangeList.get(setupRangeList.size() - 1);
            String[] latLngStrs = lastLatLngStr.split(",");
            moveByLatLng(Double.valueOf(latLngStrs[0]), Double.valueOf(latLngStrs[1]), true);
        } else {
            if (lastMarkerOverlay != null && !lastMarkerOverlay.isRemoved()) {
                lastMarkerOverlay.remove();
                lastMarkerOverlay = null;
            }
        }
    }

    /**
     * Destination polygons from doDestinationAction or drawDistrict; doCheckInRange tests them
     * only when no single task point or task polygons are loaded.
     */
    private List<List<LatLng>> destinationAreaList;

    /**
     * Set for single-point tasks; doCheckInRange then uses the 100 m circle around the initial
     * point and ignores every polygon list.
     */
    private boolean isSingleTaskLoc = false;

    /**
     * The next six fields hold the arguments of a task or destination action requested before
     * baiduMap existed, together with flags telling initMapListener to replay it.
     */
    private boolean needDoTaskAction = false;
    private int taskInfoId;
    private boolean isTask;

    private boolean needDoDestinationAction = false;
    private int destinationId;
    private boolean isScenicSpot;

    /**
     * Without a map the arguments are stored and the call returns. A real task is fetched from the
     * server. Type 1 gets a 100 m circle, zoom 19 and a lock at its point. Other types draw the
     * polygon from scope_coordinates, or start a district search by city and district name, then
     * lock at the task's latitude and longitude. A non-task uses the initial coordinates as a
     * single point.
     */
    @Override
    public void doTaskAction(int taskInfoId, boolean isTask) {
        needMove = false;
        if (baiduMap == null) { // 地图尚未初始化
            this.taskInfoId = taskInfoId;
            this.isTask = isTask;
            needDoTaskAction = true;
            return;
        }
        if (isTask) {
            showLoading();
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().taskInfo(UserDataHelper.getInstance().getLoginToken(), taskInfoId),
                    this,
                    response -> autoConfirmResponse(response, info -> {
                        if (info != null) {
                            if (info.getType() == 1) {//定点、单点
                                isSingleTaskLoc = true;
                                String latitude = info.getLatitude();
                                String longitude = info.getLongitude();
                                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                                initialLat = latLng.latitude;
                                initialLng = latLng.longitude;
                                OverlayOptions overlay = new CircleOptions()
                                        .center(latLng)//圆心经纬度
                                        .radius(100)//半径
                                        .fillColor(Color.parseColor("#80AAD0A7"))//填充色
                                        .zIndex(0)
                                        .stroke(new Stroke(5, 0xFF00FF00));
                                baiduMap.addOverlay(overlay);
                                moveByLatLng(latLng.latitude, latLng.longitude, 19, true);
                                mapCommonAct.getAddByLatLng(latLng.latitude, latLng.longitude);
                                mapCurTargetLatLng = latLng;
                                hideLoading();
                                setLockMarker(true);
                                mapCommonAct.setLockView(true);
                            } else {//区域、自定义多边形
                                if (info.getScope_coordinates() != null) {
                                    // Replaces districtResultPolyLines with this one polygon, so
                                    // the range check tests only it.
                                    String[] latLngArray = info.getScope_coordinates().split("\\|");
                                    districtResultPolyLines = new ArrayList<>();
                                    List<LatLng> polygonPoints = new ArrayList<>();
                                    for (String latLngStr : latLngArray) {
                                        String[] latLngs = latLngStr.split(",");
                                        polygonPoints.add(new LatLng(Double.valueOf(latLngs[0]), Double.valueOf(latLngs[1])));
                                    }
                                    districtResultPolyLines.add(polygonPoints);
                                    OverlayOptions overlay = new PolygonOptions()
                                            .points(polygonPoints) //设置多边形的顶点数据
                                            .stroke(new Stroke(5, 0xFF00FF00))
                                            .fillColor(Color.parseColor("#80AAD0A7"));
                                    baiduMap.addOverlay(overlay);

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(polygonPoints);
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                                    // Applied after the bounds fit, so it starts from the fitted
                                    // zoom: a fit at 15.0 ends at 14.5 and shows a little more
                                    // area around the outline.
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 0.5f));
                                    hideLoading();
                                } else if (!TextUtils.isEmpty(info.getCity_name()) && !TextUtils.isEmpty(info.getDistrict_name())) {
                                    // The outlines arrive later in the listener registered by
                                    // initDistrictSearch, and DistrictPolygonTask draws them and
                                    // hides the loading view.
                                    initDistrictSearch();
                                    districtSearch.searchDistrict(new DistrictSearchOption().cityName(info.getCity_name())
                                            .districtName(info.getDistrict_name()));
                                }
                                String latitude = info.getLatitude();
                                String longitude = info.getLongitude();
                                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                                mapCommonAct.getAddByLatLng(latLng.latitude, latLng.longitude);
                                mapCurTargetLatLng = latLng;
                                // setLockMarker(true) pins mapCurTargetLatLng, which was set just
                                // above, so the lock lands on the task's point and not on the map
                                // center.
                                setLockMarker(true);
                                mapCommonAct.setLockView(true);
                            }
                        } else {
                            hideLoading();
                        }
                    }), e -> doRequestError());

        } else {
            // A non-task entry treats the initial coordinates as a single point with the same 100
            // m circle, zoom 19 and lock used for type 1 tasks.
            isSingleTaskLoc = true;
            LatLng latLng = new LatLng(initialLat, initialLng);
            initialLat = latLng.latitude;
            initialLng = latLng.longitude;
            OverlayOptions overlay = new CircleOptions()
                    .center(latLng)//圆心经纬度
                    .radius(100)//半径
                    .fillColor(Color.parseColor("#80AAD0A7"))//填充色
                    .zIndex(0)
                    .stroke(new Stroke(5, 0xFF00FF00));
            baiduMap.addOverlay(overlay);
            moveByLatLng(latLng.latitude, latLng.longitude, 19, true);
            mapCommonAct.getAddByLatLng(latLng.latitude, latLng.longitude);
            mapCurTargetLatLng = latLng;
            setLockMarker(true);
            mapCommonAct.setLockView(true);
        }
    }

    /**
     * The arguments are stored before the map check so they can be replayed. A scenic spot fetches
     * spot_list, a "lat,lng|..." polygon, then draws it, fits it and locks at the resulting
     * center. Any other destination draws the district outlines from assets with drawDistrict.
     */
    @Override
    public void doDestinationAction(int destinationId, boolean isScenicSpot) {
        this.destinationId = destinationId;
        this.isScenicSpot = isScenicSpot;
        needMove = false;
        if (baiduMap == null) {
            needDoDestinationAction = true;
            return;
        }
        if (isScenicSpot) {
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().destinationPlaceInfo(UserDataHelper.getInstance().getLoginToken(), destinationId),
                    this,
                    response -> {
                        if (response.isSuccess()) {
                            DestinationSSInfo data = response.getData();
                            String spotList = data.getSpot_list();
                            if (!TextUtils.isEmpty(spotList)) {
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                destinationAreaList = new ArrayList<>();
                                ArrayList<LatLng> points = new ArrayList<>();
                                String[] spotArray = spotList.split("\\|");
                                for (String spot : spotArray) {
                                    String[] pointArray = spot.split(",");
                                    points.add(new LatLng(Double.valueOf(pointArray[0]), Double.valueOf(pointArray[1])));
                                }
                                OverlayOptions overlay = new PolygonOptions()
                                        .points(points) //设置多边形的顶点数据
                                        .stroke(new Stroke(5, Color.parseColor("#9ED5DC")))
                                        .fillColor(Color.parseColor("#80AAD0A7"));
                                destinationAreaList.add(points);
                                baiduMap.addOverlay(overlay);
                                builder.include(points);
                                LatLngBounds latLngBounds = builder.build();
                                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                                // The bounds are applied again after 500 ms and only then is the
                                // center read, so the picked point, address and lock marker all
                                // use the fitted camera.
                                mapView.postDelayed(() -> {
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                                    mapCurTargetLatLng = baiduMap.getMapStatus().target;
                                    mapCommonAct.getAddByLatLng(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                                    setLockMarker(true);
                                    mapCommonAct.setLockView(true);
                                    hideLoading();
                                }, 500);
                            }
                        } else {
                            toast(response.getMsg());
                        }
                    }, e -> doRequestError());
        } else {
            drawDistrict();
        }
    }

    /**
     * For each listed city, reads the asset destination/gd/<name>.txt, a JSON array of
     * "lat,lng|lat,lng..." polygon strings. Every polygon is drawn, added to destinationAreaList
     * and included in one bounds builder. When all cities are done the camera fits the bounds
     * twice, 500 ms apart, and the center goes to the activity for an address. Unlike the scenic
     * case, no lock marker is set.
     */
    private void drawDistrict() {
        showLoading();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        destinationAreaList = new ArrayList<>();
        RxJavaHelper.autoDispose(
                Observable.create(emitter -> {
                    String[] areas = new String[]{"潮州市", "东莞市", "佛山市", "广州市", "河源市", "惠州市", "江门市",
                            "揭阳市", "茂名市", "梅州市", "清远市", "汕头市", "汕尾市", "韶关市", "深圳市", "云浮市",
                            "阳江市", "湛江市", "肇庆市", "中山市", "珠海市"};//广东省
                    String rootDir = "destination/gd/";
                    for (String cityName : areas) {
                        // A failure reading or parsing one city is printed and skipped, so the
                        // remaining cities still load.
                        try {
                            String result = ResourceUtils.readAssets2String(rootDir + cityName + ".txt");
                            List<String> list = GsonUtils.fromJson(result, new StringListTypeToken(this).getType());
                            if (list != null && list.size() > 0) {
                                for (String areaLatLngStr : list) {
                                    String[] areaLatLngArray = areaLatLngStr.split("\\|");
                                    ArrayList<LatLng> points = new ArrayList<>();
                                    for (String areaLatLngStrs : areaLatLngArray) {
                                        String[] areaLatLngs = areaLatLngStrs.split(",");
                                        points.add(new LatLng(Double.valueOf(areaLatLngs[0]), Double.valueOf(areaLatLngs[1])));
                                    }
                                    OverlayOptions overlay = new PolygonOptions()
                                            .points(points) //设置多边形的顶点数据
                                            .stroke(new Stroke(5, Color.parseColor("#9ED5DC")))
                                            .fillColor(Color.parseColor("#80AAD0A7"));
                                    destinationAreaList.add(points);
                                    baiduMap.addOverlay(overlay);
                                    builder.include(points);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Emits a single true after every city has been tried; the subscriber runs the
                    // camera fit on that item.
                    emitter.onNext(true);
                }),
                this, result -> {
                    LatLngBounds latLngBounds = builder.build();
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                    mapView.postDelayed(() -> {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                        mapCurTargetLatLng = baiduMap.getMapStatus().target;
                        mapCommonAct.getAddByLatLng(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                        hideLoading();
                    }, 500);
                });
    }

    /**
     * districtSearch is replaced each time initDistrictSearch runs. districtResultPolyLines has
     * package access so DistrictPolygonTask can read the outlines, and doCheckInRange tests it
     * before the destination areas.
     */
    private DistrictSearch districtSearch;
    List<List<LatLng>> districtResultPolyLines;

    /**
     * Creates a new district search and registers its listener. Only an error-free result with at
     * least one outline replaces districtResultPolyLines and starts DistrictPolygonTask on the IO
     * pool; other results leave the state as it was.
     */
    private void initDistrictSearch() {
        districtSearch = DistrictSearch.newInstance();
        districtSearch.setOnDistrictSearchListener(districtResult -> {
            LogUtils.i("GaoDeMapFragment", "onGetDistrictResult：${districtResult?.cityCode}:${districtResult?.cityName}:${districtResult?.error}");
            if (districtResult != null) {
                if (districtResult.error == SearchResult.ERRORNO.NO_ERROR && districtResult.polylines != null && districtResult.polylines.size() > 0) {
                    districtResultPolyLines = districtResult.polylines;
                    showLoading();
                    ThreadUtils.executeByIo(new DistrictPolygonTask(this));
                }
            }
        });
    }

    @Override
    public void startTrajectory() {

    }

    @Override
    public void changeCurMarkerIndex(Reservation reservation, int position) {

    }

    @Override
    public void endTrajectory() {

    }

    @Override
    public void clearTrajectory() {

    }

    @Override
    public void changeMyMode(int type) {

    }

    @Override
    public void setShowTrajectory(boolean showTrajectory) {

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void setShowJiWeiMarker(boolean showJiWeiMarker) {

    }

    @Override
    public int changeMyMode() {
        return 0;
    }

    @Override
    public void resetJiWeiCard(List<Reservation> items, boolean isLocationTask) {

    }
}
