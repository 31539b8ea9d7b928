/*
 * Drives a Baidu map for the nearby screen: it sets up the map UI and location layer, draws one
 * marker per reservation in the fragment's cardDatas, and passes map, POI and marker taps back to
 * the fragment. markerList and cardDatas are built together in the same order, and each marker's
 * bundle stores that shared index so a tap maps back to a card; curMarker and the fragment's
 * curCard track the highlighted entry. Location fixes update the device position, start the first
 * search, and can start another once the device is far from the last scan. Redraws clear the map
 * and re-add the trajectory and the markers according to two visibility flags.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.fragment.HomeNearFrag;
import com.zenvorio.gwei.util.CUtils;
import com.zenvabex.common.entity.TrajectoryLocal;
import com.zenvabex.common.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduNearMapImp extends BaseBaiduMapImp {
    /**
     * Bundle key for a marker's index into markerList and cardDatas; the marker click listener
     * reads it back, with -1 as the missing default.
     */
    private final String BUNDLE_KEY_POSITION = "BUNDLE_KEY_POSITION";
    /**
     * True until the first location fix; doOnReceiveLocation uses it to centre the map and run the
     * initial search exactly once.
     */
    private boolean isFirstLocation = true;
    private HomeNearFrag homeNearFrag;
    /**
     * Marker options in the same order as homeNearFrag.cardDatas; rebuilt by resetJiWeiCard and
     * re-added after each map clear.
     */
    private List<OverlayOptions> markerList = new ArrayList<>();
    /**
     * Visibility switch for the track, read by every redraw and changed through setShowTrajectory.
     */
    private boolean showMapTrajectory = true;
    /**
     * Visibility switch for the reservation markers, read by redraws and changed through
     * setShowJiWeiMarker.
     */
    private boolean showJiWeiMarker = true;
    /**
     * Last zoom-threshold state seen by onMapStatusChangeFinish. It starts false, so showArea runs
     * only when zoom crosses from above 12 to 12 or below.
     */
    private boolean lastShowType;

    public BaiduNearMapImp(HomeNearFrag homeNearFrag,
                    double initialLat, double initialLng, int locateType, float zoomLevel) {
        super(initialLat, initialLng, locateType, zoomLevel);
        this.homeNearFrag = homeNearFrag;
    }

    /**
     * past marks the highlighted card; future marks a card with isgobeenint 1 whose is_owner is
     * not 1; current marks every other card.
     */
    private BitmapDescriptor past, current, future;
    /**
     * Options of the highlighted marker; changeCurMarkerIndex restyles it before promoting another
     * one.
     */
    private OverlayOptions curMarker;

    @Override
    protected void initMapListener() {
        // Icons load first because the marker loop at the end of this method needs them.
        past = BitmapDescriptorFactory.fromResource(R.mipmap.near_past);
        current = BitmapDescriptorFactory.fromResource(R.mipmap.near_current);
        future = BitmapDescriptorFactory.fromResource(R.mipmap.near_future);

        mapView.showZoomControls(false);
        baiduMap.setIndoorEnable(true);
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);

        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        mapView.setPadding(ConvertUtils.dp2px(12), 0, 0, ConvertUtils.dp2px(245));

        //设置地图定位模式
        myLocationMode = 0;
        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        if(MainActivity.Companion.isRecordTrack()){
            myLocationMode = 2;
            mode = MyLocationConfiguration.LocationMode.COMPASS;
        }
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(
                mode, true, null);
        baiduMap.setMyLocationConfiguration(configuration);

        //开启定位图层
        if(CUtils.hasLocationPermission(getActivity())
                && CUtils.isLocServiceEnable(getActivity())) {
            baiduMap.setMyLocationEnabled(true);
        } else {
            baiduMap.setMyLocationEnabled(false);
            // Without location access, the map centres on the initial coordinates instead. This is
            // skipped if either value is -1 or prints in scientific notation, e.g. 0.00001 prints
            // as "1.0E-5".
            if(initialLat != -1 && !("" + initialLat).contains("E")
                    && initialLng != -1 && !("" + initialLng).contains("E")) {
                moveByLatLng(initialLat, initialLng, true);
            }
        }

        //添加地图单击事件
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap first closes any open info window. The fragment's reverse geocoding is
                // skipped while it is searching, and inMapClick is set to true before the request.
                if(infoWindow != null) {
                    baiduMap.hideInfoWindow();
                }
                if(!homeNearFrag.isSearing()) {
                    homeNearFrag.inMapClick = true;
                    homeNearFrag.reverseGeoCode(latLng.latitude, latLng.longitude);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                if(infoWindow != null) {
                    baiduMap.hideInfoWindow();
                }
                if(!homeNearFrag.isSearing()) {
                    homeNearFrag.inMapClick = true;
                    homeNearFrag.reverseGeoCode(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                }
            }
        });

        //标记点击事件
        baiduMap.setOnMarkerClickListener(marker -> {
            // Markers with no bundle or position, such as the trajectory start and end markers,
            // are ignored; returning true consumes every marker click.
            Bundle extraInfo = marker.getExtraInfo();
            if(extraInfo != null) {
                int position = extraInfo.getInt(BUNDLE_KEY_POSITION, -1);
                if(position != -1) {
                    homeNearFrag.onMarkerClick(position);
                }
            }
            return true;
        });

         baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
             @Override
             public void onMapStatusChangeStart(MapStatus mapStatus) {}

             @Override
             public void onMapStatusChange(MapStatus mapStatus) {}

             @Override
             public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                 // Only reason code 1 hides the scan control; other reasons leave it as it is.
                 if(i==1){
                     homeNearFrag.showStvScan(false);
                 }
             }

             @Override
             public void onMapStatusChangeFinish(MapStatus mapStatus) {
                 homeNearFrag.showStvScan(true);
                 // The settled camera centre is cached here; getFinishLatLng prefers it over
                 // asking the map.
                 mapLatitude = mapStatus.target.latitude;
                 mapLongitude = mapStatus.target.longitude;
                 Log.i("BaseBaiduMapImp", "onMapStatusChangeFinish: "+mapStatus.zoom);
     
                 // For example, zoom 13 gives true and zoom 12 gives false.
                 boolean showArea = mapStatus.zoom>12;
                 if(lastShowType!=showArea){
                     lastShowType = showArea;
                     if(!lastShowType){
                         showArea();
                     }
                 }
             }
         });

        // Seeds device coordinates from stored preferences so getMyLatLng has values before the
        // first fix; Double.valueOf throws if the stored string is not numeric.
        bdLocationLat = Double.valueOf(SPUtils.getInstance().getLat());
        bdLocationLng = Double.valueOf(SPUtils.getInstance().getLng());

        //在地图显示所有基维
        if(homeNearFrag.cardDatas != null && homeNearFrag.cardDatas.size() > 0) {
            // When curCard is not in the list, the first card is highlighted instead.
            int curMarkerIndex =0;
            if(homeNearFrag.curCard != null){
                curMarkerIndex = Math.max(0, homeNearFrag.cardDatas.indexOf(homeNearFrag.curCard));
            }
            for(int i = 0; i < homeNearFrag.cardDatas.size(); i++) {
                Reservation reservation = homeNearFrag.cardDatas.get(i);
                String latitude = reservation.getLatitude();
                String longitude = reservation.getLongitude();
                // No empty, zero or "E" filtering happens here, so each card needs parseable
                // coordinates.
                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .draggable(false);
                if(i==curMarkerIndex){
                    markerOptions.zIndex(999);
                    markerOptions.icon(past);
                    // curCard is reassigned so it matches the card actually highlighted, including
                    // the fallback to index 0.
                    homeNearFrag.curCard = reservation;
                    curMarker = markerOptions;
                }else{
                    markerOptions.zIndex(1);
                    markerOptions.icon(reservation.getIsgobeenint()==1&&reservation.getIs_owner()!=1?future:current);
                }
                Bundle bundle = new Bundle();
                // Here the bundle index equals i, since every card gets a marker.
                bundle.putInt(BUNDLE_KEY_POSITION, i);
                markerOptions.extraInfo(bundle);
                markerList.add(markerOptions);
            }
            baiduMap.addOverlays(markerList);

            // Starting zoom comes from the highlighted card's scale.
            float level = getLevelByScale(homeNearFrag.cardDatas.get(curMarkerIndex).getScale());
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
        }
    }

    @Override
    protected void doOnReceiveLocation(BDLocation bdLocation) {
        // The fix also replaces the preference-seeded coordinates used by getMyLatLng.
        bdLocationLat = bdLocation.getLatitude();
        bdLocationLng = bdLocation.getLongitude();

        myLocationData = new MyLocationData.Builder()
                .direction(lastOrientationValue)
                .latitude(bdLocationLat)
                .longitude(bdLocationLng)
                .build();

        baiduMap.setMyLocationData(myLocationData);

        double lastScanLatitude = SPUtils.getInstance().getLastScanLatitude();
        double lastScanLongitude = SPUtils.getInstance().getLastScanLongitude();
        // 非普通定位模式下，距上次扫描位置超过5公里时重新搜索
        boolean needBack = lastScanLatitude != -1 && lastScanLongitude != -1 &&
                baiduMap.getLocationConfiguration().locationMode != MyLocationConfiguration.LocationMode.NORMAL
                && (DistanceUtil.getDistance(new LatLng(lastScanLatitude, lastScanLongitude), new LatLng(bdLocationLat, bdLocationLng)) > 5*1000);
        if(needBack) {
            if(homeNearFrag.isFragmentShow()) {
                homeNearFrag.setSearchLatLng(bdLocationLat, bdLocationLng);
                homeNearFrag.searchJiWei(false);
            } else {
                // When the fragment is hidden, the search is deferred through this flag.
                homeNearFrag.needUpdateSearchWGei = true;
            }
        }

        // The first fix always centres the map and searches around it, independently of needBack,
        // so one fix can search twice.
        if (isFirstLocation) {
            isFirstLocation = false;
            moveByLatLng(bdLocationLat, bdLocationLng, false);
            homeNearFrag.setSearchLatLng(bdLocationLat, bdLocationLng);
            homeNearFrag.searchJiWei(false);
        }
    }

    @Override
    public void resetJiWeiCard(List<Reservation> dataList, boolean clearAllMarkers) {
        homeNearFrag.cardDatas.clear();
        markerList.clear();
        if(dataList != null && dataList.size() > 0) {

            for(int i = 0; i < dataList.size(); i++) {
                Reservation data = dataList.get(i);
                String lat = data.getLatitude();
                String lng = data.getLongitude();
                // Example: rows A with an empty latitude, then B and C, give cardDatas [B, C]; B
                // is highlighted at position 0 and C gets position 1.
                if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)
                        || lat.contains("E") || lng.contains("E")
                        || "0".equals(lat) || "0".equals(lng)) {
                    continue;
                }
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .animateType(MarkerOptions.MarkerAnimateType.grow)
                        .draggable(false);
                // The first kept row becomes current, and bundle positions use the cardDatas
                // index, so skipped rows leave no gap.
                if(markerList.isEmpty()){
                    markerOptions.zIndex(999);
                    markerOptions.icon(past);
                    homeNearFrag.curCard = data;
                    curMarker = markerOptions;
                }else{
                    markerOptions.zIndex(1);
                    markerOptions.icon(data.getIsgobeenint()==1&&data.getIs_owner()!=1?future:current);
                }
                Bundle bundle = new Bundle();
                bundle.putInt(BUNDLE_KEY_POSITION, markerList.size());
                markerOptions.extraInfo(bundle);
                markerList.add(markerOptions);

                homeNearFrag.cardDatas.add(data);
            }
        }

        // With no map yet, both lists are still rebuilt and the adapter refreshed, but nothing is
        // drawn and stopScan is not called.
        if(baiduMap != null) {
            // With clearAllMarkers false the old overlays stay, and the new markers are added on
            // top of them.
            if(clearAllMarkers) {
                baiduMap.clear();
                if(showMapTrajectory) {
                    // Passing false draws only the start marker, whatever the recording state.
                    checkDrawTrajectory(false);
                }
            }

            //先添加首个标记并播放动画，结束后再添加其余标记
            if(showJiWeiMarker && markerList.size()>0){
                OverlayOptions overlayOptions = markerList.get(0);
                Marker marker = (Marker)baiduMap.addOverlay(overlayOptions);
                // The first marker grows from scale 1.5 through 1.1 to 1.0. It also drops from
                // 0.02 degrees of latitude above its point, through 0.01, onto it, all within 800
                // ms.
                ScaleAnimation animScale = new ScaleAnimation(1.5f,1.1f,1.0f);

                LatLng start = marker.getPosition();
                LatLng up = new LatLng(start.latitude+0.02,start.longitude);
                LatLng middle = new LatLng(start.latitude+0.01,start.longitude);
                Transformation transformation = new Transformation(up,middle,start);
                transformation.setInterpolator(new DecelerateInterpolator());

                AnimationSet set = new AnimationSet();
                set.addAnimation(animScale);
                set.addAnimation(transformation);
                set.setDuration(800);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        // The callback may run after the activity has finished or the map is gone,
                        // so it returns early.
                        if(getActivity() == null || getActivity().isFinishing() || baiduMap == null) {
                            return;
                        }
                        List<OverlayOptions> newArr = new ArrayList<>();
                        // Index 0 is already on the map, so copying from 1 avoids adding it twice.
                        for(int i=1;i<markerList.size();i++){
                            newArr.add(markerList.get(i));
                        }
                        baiduMap.addOverlays(newArr);

                        // After a 300 ms delay, scanning stops and the map zooms to the scale of
                        // card 0, the highlighted card.
                        mapView.postDelayed(()->{
                            homeNearFrag.stopScan();
                            if(homeNearFrag.cardDatas!=null&&homeNearFrag.cardDatas.size()>0){
                                Reservation data = homeNearFrag.cardDatas.get(0);
                                float level = getLevelByScale(data.getScale());
                                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
                            }

                        },300);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                marker.setAnimation(set);
                marker.startAnimation();
            }else{
                // With markers hidden or none kept, scanning stops at once.
                homeNearFrag.stopScan();
            }
        }

        // The adapter refresh runs on every path, even when the map is null.
        homeNearFrag.updateAdapterData();
    }

    @Override
    public double[] getFinishLatLng() {
        double[] latLng = new double[2];
        if(mapLatitude != -1 && mapLongitude != -1) {
            latLng[0] = mapLatitude;
            latLng[1] = mapLongitude;
        } else {
            if(baiduMap != null) {
                LatLng center = baiduMap.getMapStatus().target;
                latLng[0] = center.latitude;
                latLng[1] = center.longitude;
            }
        }
        return latLng;
    }

    @Override
    public double[] getMyLatLng() {
        double[] latLng = new double[2];
        latLng[0] = bdLocationLat;
        latLng[1] = bdLocationLng;
        return latLng;
    }

    @Override
    public void setLockMarker(double lat, double lng) {
    }

    @Override
    public void setLockMarker(boolean showShadow) {
    }

    @Override
    public void changeCurMarkerIndex(Reservation curCard, int newIndex) {
        baiduMap.clear();
        if(showMapTrajectory) {
            checkDrawTrajectory(!MainActivity.Companion.isRecordTrack());
        }
        if (curMarker!=null){
            ((MarkerOptions)curMarker).zIndex(1);
            // The restyled icon follows homeNearFrag.curCard, which still holds the old card at
            // this point.
            if(homeNearFrag.curCard!=null&&homeNearFrag.curCard.getIsgobeenint()==1&&homeNearFrag.curCard.getIs_owner()!=1) {
                ((MarkerOptions)curMarker).icon(future);

            }else {
                ((MarkerOptions)curMarker).icon(current);
            }
        }
        // Turning off grow stops re-added markers from replaying the drop animation.
        for (OverlayOptions option : markerList) {
            if(option instanceof MarkerOptions) {
                ((MarkerOptions)option).animateType(MarkerOptions.MarkerAnimateType.none);
            }
        }

        curMarker = markerList.get(newIndex);
        homeNearFrag.curCard = homeNearFrag.cardDatas.get(newIndex);
        ((MarkerOptions)curMarker).zIndex(999);
        ((MarkerOptions)curMarker).icon(past);
        if(showJiWeiMarker) {
            baiduMap.addOverlays(markerList);
        }
    }

    /**
     * Draws only on page index 2 and with more than two points. The red 10-pixel line gets a start
     * marker at z 9998 and, when isStop, an end marker at z 9999, both above the highlighted
     * marker's 999.
     */
    private void checkDrawTrajectory(boolean isStop){
        if(MainActivity.Companion.getCurPageIndex() == 2){
            ArrayList<TrajectoryLocal> trajectories = MainActivity.Companion.getMainTrajectory();
            if(trajectories.size()>2){
                List<LatLng> latLngs = new ArrayList<>();
                for (TrajectoryLocal trajectory:trajectories){
                    latLngs.add(new LatLng(trajectory.getLatitude(),trajectory.getLongitude()));
                }
                baiduMap.addOverlay(new PolylineOptions().width(10)
                        .color(Color.RED).points(latLngs));
                BitmapDescriptor start = getBitmapDescriptor(R.drawable.svg_map_start);
                baiduMap.addOverlay(new MarkerOptions().position(latLngs.get(0))
                        .zIndex(9998).icon(start).draggable(false));

                if(isStop){
                    BitmapDescriptor end = getBitmapDescriptor(R.drawable.svg_map_end);
                    baiduMap.addOverlay(new MarkerOptions().position(latLngs.get(latLngs.size()-1))
                            .zIndex(9999).icon(end).draggable(false));
                }
            }
        }
    }

    /**
     * Shared redraw: clear everything, then re-add each layer whose flag is on; isStop adds the
     * track's end marker.
     */
    private void updateMapByConfig(boolean isStop) {
        baiduMap.clear();

        if(showMapTrajectory) {
            checkDrawTrajectory(isStop);
        }

        if(showJiWeiMarker) {
            if(markerList != null && markerList.size() > 0) {
                baiduMap.addOverlays(markerList);
            }
        }
    }

    @Override
    public void setShowTrajectory(boolean showTrajectory) {
        this.showMapTrajectory = showTrajectory;
        // When not recording, the track counts as stopped and gets its end marker.
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    @Override
    public void setShowJiWeiMarker(boolean showJiWeiMarker) {
        this.showJiWeiMarker = showJiWeiMarker;
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    @Override
    public void startTrajectory() {
        // During recording the track is drawn without an end marker.
        updateMapByConfig(false);
    }

    @Override
    public void endTrajectory() {
        // A finished track is drawn with its end marker.
        updateMapByConfig(true);
    }

    @Override
    public void clearTrajectory() {
        // Leaves the track off and re-adds only the reservation markers, whenever any exist.
        baiduMap.clear();
        if(markerList != null && markerList.size() > 0) {
            baiduMap.addOverlays(markerList);
        }
    }

    private void showArea(){
    }
}
