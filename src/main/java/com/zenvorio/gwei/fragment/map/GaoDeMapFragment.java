/*
 * Shows an AMap map for MapCommonAct and handles point picking, a lockable marker, contest area
 * display and drawing a range outline. Behaviour branches on mapCommonAct.mapPurposeType. Types 2
 * and 3 only centre on the initial point, and type 3 also draws the contest circle or polygon.
 * Other types enable my-location and let the camera centre or a draggable lock marker choose the
 * point. Camera, drag and location listeners keep mapCurTargetLatLng and myLocationLatLng current
 * and report points through APPUtil.tencentMapTransBaiDuMap, while incoming points go through
 * baiDuMapTransTencentMap before being drawn, and each drawn overlay is held in a field so a
 * redraw removes the previous one first.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.blankj.utilcode.util.VibrateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.MapCommonAct;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.view.upmap.APPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The trajectory, orientation and reservation methods of ContestMapInterface have empty bodies
 * here, so calling them has no effect on this map.
 */
public class GaoDeMapFragment extends BaseGaoDeMapImp implements ContestMapInterface {
    private MapCommonAct mapCommonAct;
    /**
     * mapCurTargetLatLng is the camera centre in map coordinates, set when the camera stops moving
     * or seeded from the first location fix while still null; myLocationLatLng is the latest
     * location fix.
     */
    private LatLng mapCurTargetLatLng, myLocationLatLng;
    private Marker lockMarker;
    private Marker centerMarker;
    /**
     * These options are reused for every lock marker add. Once created, their icon is kept and
     * only the position changes, and a drag end writes the new position back so getFinishLatLng
     * reads it.
     */
    private MarkerOptions lockLocationMarker;
    /**
     * While true, the next location fix moves the camera and requests the address once, then the
     * flag is cleared.
     */
    private boolean firstMoveCamera;
    private Polyline polyline;
    private Polygon rangePolygon;
    private Marker lastPointMarker;
    private Marker setupMarker;
    /**
     * Holds the last requested lock point in the caller's coordinates, so the asynchronous image
     * callback places the marker at the newest request rather than an older one.
     */
    private double lockLat;   // 锁定的经纬度
    private double lockLng;


    public GaoDeMapFragment(MapCommonAct commonAct, double initialLat, double initialLng, int mapCommonType,
                            float fixedZoom, String logoUrl) {
        super(initialLat, initialLng, mapCommonType, fixedZoom);
        this.mapCommonAct = commonAct;
        // logoUrl is inherited; when non-empty, it supplies the lock marker icon instead of the
        // bundled one.
        this.logoUrl = logoUrl;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * @return 获取完成 选点经纬度
     */
    @Override
    public double[] getFinishLatLng() {
        // Both slots stay -1 when no point is known, the same value initMapListener treats as "no
        // initial point".
        double[] arr = new double[]{-1.0d, -1.0d};
        switch (mapCommonAct.mapPurposeType) {
            case 2:
                // Purpose 2 takes the current camera centre.
                arr = APPUtil.tencentMapTransBaiDuMap(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                break;
            case 3:
                // Purpose 3 returns the initial point as it was given, without conversion.
                arr[0] = initialLat;
                arr[1] = initialLng;
                break;
            default:
                // A lock marker's position wins over the camera centre. For example, after a drag
                // the dragged point is returned even if the camera has since moved elsewhere.
                if (null != lockLocationMarker) {
                    arr = APPUtil.tencentMapTransBaiDuMap(lockLocationMarker.getPosition().latitude,
                            lockLocationMarker.getPosition().longitude);
                } else if (null != mapCurTargetLatLng) {
                    arr = APPUtil.tencentMapTransBaiDuMap(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                }
                break;
        }
        return arr;
    }

    /**
     * @return 我的位置经纬度
     */
    @Override
    public double[] getMyLatLng() {
        // The result stays {0, 0} until the first location fix arrives.
        double[] arr = new double[2];
        if (null != myLocationLatLng) {
            arr = APPUtil.tencentMapTransBaiDuMap(myLocationLatLng.latitude, myLocationLatLng.longitude);
        }
        return arr;
    }

    @Override
    public void setLockMarker(boolean isCheck) {
        if (isCheck) {
            if (null != mapCurTargetLatLng) {
                // The camera centre is converted out here, and setLockMarker(lat, lng) converts it
                // back before placing the marker.
                double[] arr = APPUtil.tencentMapTransBaiDuMap(mapCurTargetLatLng.latitude, mapCurTargetLatLng.longitude);
                setLockMarker(arr[0], arr[1]);
            }
        } else {
            // 因为取消锁定的时候 添加了动画事件和去除锁定点 导致有可能会移动到锁定点所在的位置
            if (null != lockMarker && !lockMarker.isRemoved()) {
                LatLng oldLatLng = lockMarker.getPosition();
                // The camera animates to the marker's point before the marker is removed.
                // lockLocationMarker is also cleared, so the next lock builds fresh options and
                // getFinishLatLng falls back to the camera centre.
                aMap.animateCamera(CameraUpdateFactory.newLatLng(oldLatLng));
                lockMarker.remove();
                lockMarker = null;
                lockLocationMarker = null;
            }
        }
    }

    @Override
    public void setLockMarker(double lat, double lng) {
        this.lockLat = lat;
        this.lockLng = lng;

        // Only one lock marker is kept on the map, so an earlier one is removed before the new one
        // is added.
        if (null != lockMarker && !lockMarker.isRemoved()) {
            lockMarker.remove();
            lockMarker = null;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            setDefaultLockMarker(lat, lng);
        } else {
            // Loading stays visible until Glide either delivers the bitmap or fails; both
            // callbacks hide it.
            showLoading();
            Glide.with(this)
                    .asBitmap()
                    .load(logoUrl)
                    .override(150, 150)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Options are created only on the first success, so a later call with
                            // a different logo keeps the first icon and only moves it.
                            if (null == lockLocationMarker) {
                                lockLocationMarker = new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                        .draggable(mapCommonAct.canDraggable);
                            }
                            // This reads the fields rather than the method parameters. If
                            // setLockMarker is called again before loading finishes, the marker
                            // goes to the latest point.
                            double[] arr = APPUtil.baiDuMapTransTencentMap(lockLat, lockLng);
                            lockLocationMarker.position(new LatLng(arr[0], arr[1]));
                            lockMarker = aMap.addMarker(lockLocationMarker);
                            hideLoading();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load falls back to the bundled lock icon at the same point.
                            setDefaultLockMarker(lockLat, lockLng);
                            hideLoading();
                        }
                    });
        }
    }


    private void setDefaultLockMarker(double lat, double lng) {
        // As in the logo path, existing options keep their icon and only the position is replaced.
        if (null == lockLocationMarker) {
            lockLocationMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                    .draggable(mapCommonAct.canDraggable);
        }
        double[] arr = APPUtil.baiDuMapTransTencentMap(lat, lng);
        lockLocationMarker.position(new LatLng(arr[0], arr[1]));
        lockMarker = aMap.addMarker(lockLocationMarker);
    }

    @Override
    public void changeCurMarkerIndex(Reservation curMarker, int nextMarkerIndex) {
    }

    @Override
    public void setLastOrientationValue(float value) {
    }

    @Override
    public void setShowJiWeiMarker(boolean isShowJiWeiMarker) {
    }

    @Override
    public void setShowTrajectory(boolean isShow) {
    }

    /**
     * 移动到我的位置
     */
    @Override
    public void move2MyLocation() {
        // Does nothing before the first fix, and keeps the current zoom level.
        if (null != myLocationLatLng) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng, aMap.getCameraPosition().zoom));
        }
    }

    @Override
    protected void initMapListener() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i(TAG, "onCameraChange: " + cameraPosition.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.i(TAG, "onCameraChangeFinish: " + cameraPosition.target);
                // While locked, the address is not refreshed on camera moves, because the chosen
                // point is then the lock marker rather than the centre.
                mapCurTargetLatLng = cameraPosition.target;
                if (!mapCommonAct.isLock()) {
                    double[] arr = APPUtil.tencentMapTransBaiDuMap(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    mapCommonAct.getAddByLatLng(arr[0], arr[1]);
                }
            }
        });

        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Vibrates for 300 ms when a drag starts.
                VibrateUtils.vibrate(300);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Keeps the stored options in step with the dragged marker, so getFinishLatLng and
                // any re-add use the new point.
                if (null != lockLocationMarker)
                    lockLocationMarker.position(marker.getPosition());

                double[] arr = APPUtil.tencentMapTransBaiDuMap(marker.getPosition().latitude, marker.getPosition().longitude);
                mapCommonAct.getAddByLatLng(arr[0], arr[1]);
            }
        });

        aMap.setOnMyLocationChangeListener(location -> {
            Log.i(TAG, "onMyLocationChange: " + location);
            myLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Seeding the camera centre from the first fix gives getFinishLatLng a value before
            // the user moves the map.
            if (null == mapCurTargetLatLng)
                mapCurTargetLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            if (firstMoveCamera) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng, zoom));
                firstMoveCamera = false;
                double[] arr = APPUtil.tencentMapTransBaiDuMap(location.getLatitude(), location.getLongitude());
                mapCommonAct.getAddByLatLng(arr[0], arr[1]);
            }
        });

        // Purposes 2 and 3 show fixed points and never enable the my-location layer.
        if (mapCommonAct.mapPurposeType != 2
                && mapCommonAct.mapPurposeType != 3) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // With a known initial point, the location dot is only shown and the camera goes to
            // the initial point. Without one, LOCATION_TYPE_LOCATE lets the map locate the user.
            if (initialLat != -1.0d && initialLng != -1.0d) {
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
                if (mapCommonAct.isLock()) {
                    // In lock mode, the lock marker starts at the initial point.
                    setLockMarker(initialLat, initialLng);
                }
                moveByLatLng(initialLat, initialLng, zoom, true);
            } else {
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            }

            // Hides the accuracy circle around the location dot.
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(true);
        } else {
            // The initial point is converted once here and used for every overlay and the final
            // camera move.
            double[] arr = APPUtil.baiDuMapTransTencentMap(initialLat, initialLng);

            LatLng latLng = new LatLng(arr[0], arr[1]);
            if (mapCommonAct.mapPurposeType == 3) {
                // Scope type 10 draws a circle of radius defArea around the point. Other scope
                // types draw a polygon from the contest's stored range string.
                if (mapCommonAct.contestBean.getScope_type() == 10) {
                    // 比赛圆形区域
                    if (mapCommonAct.mapAreaType == 0) {
                        // 比赛围绕中间展示范围
                        CircleOptions circleOptions = new CircleOptions()
                                .center(latLng)
                                .radius(mapCommonAct.defArea)
                                .fillColor(Color.parseColor("#1E008AD8"))
                                .zIndex(100)
                                .strokeWidth(0);
                        aMap.addCircle(circleOptions);
                    }

                    // Zoom is chosen from the radius: 60 gives 19, 120 gives 18, and anything else
                    // gives 17. This value feeds the final animateCamera.
                    if (mapCommonAct.defArea == 60) {
                        zoom = 19;
                    } else if (mapCommonAct.defArea == 120) {
                        zoom = 18;
                    } else {
                        zoom = 17;
                    }

                    // 圆形区域设置点的图标
                    View centerPointView = View.inflate(mapCommonAct, R.layout.view_contest_area_set_up, null);
                    TextView tvSetUpText = centerPointView.findViewById(R.id.tv_btn_set_up);
                    tvSetUpText.setText("比赛半径" + mapCommonAct.defArea + "M");
                    MarkerOptions optionsMarkerCover = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(centerPointView))
                            .position(latLng)
                            .draggable(false);
                    setupMarker = aMap.addMarker(optionsMarkerCover);

                    if (mapCommonAct.defArea == 60) {
                        zoom = 19;
                    } else if (mapCommonAct.defArea == 120) {
                        zoom = 18;
                    } else {
                        zoom = 17;
                    }
                } else {
                    // 比赛自定义区域
                    String latLngStr = mapCommonAct.contestBean.getRangeLatLngListStr();
                    if (!TextUtils.isEmpty(latLngStr)) {
                        // The range string holds points joined by "|", each written as "lat,lng".
                        // At least two points are needed before a polygon is drawn.
                        String[] arrStr = latLngStr.split("\\|");
                        if (arrStr.length > 1) {
                            List<LatLng> latLngList = new ArrayList<>();
                            for (String str : arrStr) {
                                String[] strArr = str.split(",");
                                String s1 = strArr[0];
                                // A part without a decimal point gets a fixed integer prefix. For
                                // example, "5" becomes "22.5" as a latitude, or "113.5" as a
                                // longitude.
                                if (!s1.contains(".")) {
                                    s1 = "22." + s1;
                                }
                                String s2 = strArr[1];
                                if (!s2.contains(".")) {
                                    s2 = "113." + s2;
                                }
                                double[] tencentLatLng = APPUtil.baiDuMapTransTencentMap(Double.valueOf(s1), Double.valueOf(s2));
                                latLngList.add(new LatLng(tencentLatLng[0], tencentLatLng[1]));
                            }

                            PolygonOptions polygonOptions = new PolygonOptions();
                            polygonOptions.addAll(latLngList).strokeWidth(0)
                                    .fillColor(Color.parseColor("#550E549B"));
                            aMap.addPolygon(polygonOptions);
                        }

                    }

                    MarkerOptions optionsMarkerResume = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                            .zIndex(999)
                            .draggable(false);
                    optionsMarkerResume.position(latLng);
                    aMap.addMarker(optionsMarkerResume);
                    // Custom-area contests always use zoom 18.
                    zoom = 18;
                }
            } else {
                // For purpose 2, a radius of 60 gives zoom 22, 120 gives 21, and anything else
                // gives 20.
                if (mapCommonAct.defArea == 60) {
                    zoom = 22;
                } else if (mapCommonAct.defArea == 120) {
                    zoom = 21;
                } else {
                    zoom = 20;
                }
            }
            // Both purposes end by animating to the converted point at the chosen zoom.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }

    }

    @Override
    public void clearTrajectory() {

    }

    @Override
    public void startTrajectory() {

    }

    @Override
    public void endTrajectory() {

    }

    @Override
    public int changeMyMode() {
        // Always returns 0 and changes nothing.
        return 0;
    }

    @Override
    public void changeMyMode(int changeMyModeType) {

    }

    @Override
    public void resetJiWeiCard(List<Reservation> reservationList, boolean isDisLockMarker) {

    }

    @Override
    public void addMarkerByCurPosition(int type) {
        // This stays empty when setupRangeList is empty, and type 2 then passes an empty list to addAll.
        List<LatLng> latLngList = new ArrayList<>();
        // Type 0 pins a single centre marker at the current camera centre, replacing any earlier
        // one.
        if (type == 0) {
            if (null != centerMarker && !centerMarker.isRemoved()) {
                centerMarker.remove();
                centerMarker = null;
            }
            MarkerOptions optionsMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                    .zIndex(999)
                    .draggable(false);
            optionsMarker.position(mapCurTargetLatLng);
            centerMarker = aMap.addMarker(optionsMarker);
        } else if (type == 1) {
            // Type 1 redraws the range line from setupRangeList.
            drawLine();
        } else if (type == 2) {
            // Type 2 replaces the outline polygon and drops the last-point marker, but leaves the
            // polyline in place.
            if (rangePolygon != null) {
                rangePolygon.remove();
                rangePolygon = null;
            }

            if (null != lastPointMarker && !lastPointMarker.isRemoved()) {
                lastPointMarker.remove();
                lastPointMarker = null;
            }

            List<String> setupRangeList = mapCommonAct.setupRangeList;

            if (null != setupRangeList && setupRangeList.size() > 0) {
                latLngList = new ArrayList<>();
                for (String s : setupRangeList) {
                    // Each entry is "lat,lng" in the caller's coordinates and is converted for
                    // display.
                    String[] arr = s.split(",");
                    double[] tencentLatLng = APPUtil.baiDuMapTransTencentMap(Double.valueOf(arr[0]), Double.valueOf(arr[1]));
                    latLngList.add(new LatLng(tencentLatLng[0], tencentLatLng[1]));
                }
            }

            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(latLngList).strokeWidth(0)
                    .fillColor(Color.parseColor("#550E549B"));
            rangePolygon = aMap.addPolygon(polygonOptions);
        } else if (type == 3) {
            // Type 3 clears the polygon, the line and the last-point marker together.
            if (rangePolygon != null) {
                rangePolygon.remove();
                rangePolygon = null;
            }

            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }

            if (null != lastPointMarker && !lastPointMarker.isRemoved()) {
                lastPointMarker.remove();
                lastPointMarker = null;
            }
        }

    }

    @Override
    public void revoke() {
        // Redraws the line from whatever setupRangeList now holds.
        drawLine();
    }


    private void drawLine() {
        // The previous line is removed even when the list is empty, so emptying the list clears
        // the line. lastPointMarker is only replaced when something is drawn.
        if (null != polyline) {
            polyline.remove();
            polyline = null;
        }

        List<String> setupRangeList = mapCommonAct.setupRangeList;

        List<LatLng> latLngList = null;

        if (null != setupRangeList && setupRangeList.size() > 0) {
            latLngList = new ArrayList<>();
            for (String s : setupRangeList) {
                String[] arr = s.split(",");
                double[] tencentLatLng = APPUtil.baiDuMapTransTencentMap(Double.valueOf(arr[0]), Double.valueOf(arr[1]));
                latLngList.add(new LatLng(tencentLatLng[0], tencentLatLng[1]));
            }
        }

        if (null != latLngList && latLngList.size() > 0) {
            PolylineOptions options = new PolylineOptions();
            polyline = aMap.addPolyline(options.addAll(latLngList).width(10).color(Color.RED));

            if (null != lastPointMarker && !lastPointMarker.isRemoved()) {
                lastPointMarker.remove();
                lastPointMarker = null;
            }
            // The last entry gets the end marker; with three points, for example, it sits on the
            // third.
            LatLng latLng = latLngList.get(latLngList.size() - 1);

            MarkerOptions optionsMarkerResume = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.svg_contest_point))
                    .zIndex(900)
                    .draggable(false);
            optionsMarkerResume.position(latLng);

            lastPointMarker = aMap.addMarker(optionsMarkerResume);
        }
    }

}
