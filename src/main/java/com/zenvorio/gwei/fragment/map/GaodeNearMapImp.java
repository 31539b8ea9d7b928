/*
 * Shows nearby reservation cards on an AMap map. initMapListener loads the marker icons and sets
 * the click, marker, camera and location listeners. It then builds one marker per card in
 * homeNearFrag.cardDatas and zooms to the selected card's scale. Markers are kept as MarkerOptions
 * in markerList, each titled with its index so a tapped marker maps back to the card list; the
 * selected one uses the past icon at zIndex 999. Because aMap.clear() removes every overlay, each
 * redraw path re-adds the trajectory, the satellite layer and the markers according to
 * showMapTrajectory and showJiWeiMarker.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.fragment.HomeNearFrag;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.view.upmap.APPUtil;
import com.zenvabex.common.entity.TrajectoryLocal;

import java.util.ArrayList;
import java.util.List;

public class GaodeNearMapImp extends BaseGaoDeMapImp {
    private HomeNearFrag homeNearFrag;
    private MyLocationStyle myLocationStyle;
    /**
     * Last fix from the my-location listener; -1 means no fix has arrived yet, and getMyLatLng and
     * move2MyLocation use the values as they are.
     */
    private double bdLocationLat = -1;
    private double bdLocationLng = -1;
    private double mapLatitude = -1; // 地图停止滑动后的经纬度，主要用于地图寻物–我的信息点
    private double mapLongitude = -1;
    /**
     * Only the first non-null location fix centres the camera and starts the fragment's search;
     * later fixes just update bdLocationLat and bdLocationLng.
     */
    private boolean firstMoveCamera = true;

    //覆盖物相关图标
    private ArrayList<MarkerOptions> markerList = new ArrayList<>();
    /**
     * Marker icons: past marks the selected card, future a card with getIsgobeenint() == 1 that
     * the user does not own (getIs_owner() != 1), and current every other card.
     */
    private BitmapDescriptor past;
    private BitmapDescriptor current;
    private BitmapDescriptor future;
    /**
     * Options of the selected marker, which is also an entry of markerList, so changing its icon
     * and zIndex takes effect the next time markerList is added.
     */
    private MarkerOptions curMarker;
    /**
     * Holds 0, 1 or 2, stepped by changeMyMode(), and mapped to my-location types 5, 4 and 3
     * respectively.
     */
    private int myLocationMode = 0;
    /**
     * Both flags are checked on each redraw after aMap.clear(), and are set through
     * setShowTrajectory and setShowJiWeiMarker.
     */
    private boolean showMapTrajectory = true;
    private boolean showJiWeiMarker = true;

    public GaodeNearMapImp(HomeNearFrag frag, double initialLat, double initialLng, int initMaptype, float zoom) {
        super(initialLat, initialLng, initMaptype, zoom);
        this.homeNearFrag = frag;
    }

    /**
     * Dereferences aMap directly, so it must run once the map instance exists; the icons loaded
     * here are used by every later marker build.
     */
    @Override
    protected void initMapListener() {

        past = BitmapDescriptorFactory.fromResource(R.mipmap.near_past);
        current = BitmapDescriptorFactory.fromResource(R.mipmap.near_current);
        future = BitmapDescriptorFactory.fromResource(R.mipmap.near_future);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                // Taps are ignored while the fragment reports a search; otherwise inMapClick is
                // set before the converted point is reverse-geocoded.
                if (!homeNearFrag.isSearing()) {
                    homeNearFrag.inMapClick = true;
                    double[] data = APPUtil.tencentMapTransBaiDuMap(arg0.latitude, arg0.longitude);
                    homeNearFrag.reverseGeoCode(data[0], data[1]);
                }
            }

        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title is the marker's index in markerList; an empty or non-numeric title is
                // ignored and -1 is skipped. Returning true consumes the click, so the SDK's
                // default marker handling does not run.
                String title = marker.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    try {
                        int index = Integer.valueOf(title);
                        if (index != -1) {
                            homeNearFrag.onMarkerClick(index);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                homeNearFrag.showStvScan(false);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                homeNearFrag.showStvScan(true);
                // Stores the final camera target for getFinishLatLng, which prefers it over the
                // device location.
                mapLatitude = cameraPosition.target.latitude;
                mapLongitude = cameraPosition.target.longitude;
            }
        });
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                if (location != null) {
                    bdLocationLat = location.getLatitude();
                    bdLocationLng = location.getLongitude();
                    if (firstMoveCamera) {
                        firstMoveCamera = false;
                        move2MyLocation();
                        double[] data = APPUtil.tencentMapTransBaiDuMap(bdLocationLat, bdLocationLng);
                        homeNearFrag.setSearchLatLng(data[0], data[1]);
                        homeNearFrag.searchJiWei(false);
                    }
                }

            }
        });
        // With permission and location services on, the style starts in mode 0 (type 5), or in
        // mode 2 (type 3) while a track is being recorded, so myLocationMode stays in step with
        // the changeMyMode cycle.
        if (CUtils.hasLocationPermission(getActivity()) && CUtils.isLocServiceEnable(getActivity())) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
            myLocationMode = 0;
            myLocationStyle.myLocationType(5);
            if(MainActivity.Companion.isRecordTrack()){
                myLocationMode = 2;
                myLocationStyle.myLocationType(3);
            }
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
        } else {
            aMap.setMyLocationEnabled(false);
            // Without location, the camera falls back to the constructor's start point and the
            // search starts from there. This is skipped when either value is still -1 or prints in
            // exponent form, such as 1.0E-5.
            if(initialLat!=-1&&initialLng!=-1&&!(""+initialLat).contains("E")&&!(""+initialLng).contains("E")) {
                moveByLatLng(initialLat,initialLng,true);
                double[] data = APPUtil.tencentMapTransBaiDuMap(initialLat, initialLng);
                homeNearFrag.setSearchLatLng(data[0], data[1]);
                homeNearFrag.searchJiWei(false);
            }
        }


        // Rebuilds markers for cards the fragment already holds; the card at curMarkerIndex is
        // drawn as selected and stored back as curCard.
        if (homeNearFrag.cardDatas != null && homeNearFrag.cardDatas.size() > 0) {
            int curMarkerIndex = 0;
            if (null != homeNearFrag.curCard) {
                // indexOf returns -1 when curCard is not in cardDatas. In that case the first card
                // is selected instead.
                curMarkerIndex = Math.max(0, homeNearFrag.cardDatas.indexOf(homeNearFrag.curCard));
            }

            for (int index = 0; index < homeNearFrag.cardDatas.size(); index++) {

                int i = index % homeNearFrag.cardDatas.size();
                Reservation reservation = homeNearFrag.cardDatas.get(i);
                String latitude = reservation.getLatitude();
                String longitude = reservation.getLongitude();

                double[] data = APPUtil.baiDuMapTransTencentMap(Double.valueOf(latitude), Double.valueOf(longitude));
                LatLng aMapLatLng = new LatLng(data[0], data[1]);

                // The title is the loop index, which matches the card's position in cardDatas and
                // is what the marker click listener parses back.
                MarkerOptions markerOption = new MarkerOptions().title(index + "");
                markerOption.position(aMapLatLng)
                        .draggable(false);
                if (index == curMarkerIndex) {
                    markerOption.zIndex(999);
                    markerOption.icon(past);
                    homeNearFrag.curCard = reservation;
                    curMarker = markerOption;
                } else {
                    markerOption.zIndex(1);
                    markerOption.icon((reservation.getIsgobeenint() == 1 && reservation.getIs_owner() != 1) ? future : current);


                }
                markerList.add(markerOption);
            }
            aMap.addMarkers(markerList, false);
            // Zoom follows the selected card's scale through getLevelByScale; for example, scale
            // 100 gives level 15.
            float scale = getLevelByScale(homeNearFrag.cardDatas.get(curMarkerIndex).getScale());
            aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
        }
    }


    /**
     * Returns the last camera target after a pan, converted with tencentMapTransBaiDuMap. Before
     * any camera move has finished, it falls back to the device location, which is still -1,-1 if
     * no fix has arrived.
     */
    public double[] getFinishLatLng() {
        if (mapLatitude != -1 && mapLongitude != -1) {
            return APPUtil.tencentMapTransBaiDuMap(mapLatitude, mapLongitude);
        } else {
            return APPUtil.tencentMapTransBaiDuMap(bdLocationLat, bdLocationLng);

        }

    }

    /**
     * No-op here, like the two methods below, so these calls leave the map unchanged.
     */
    public void setLockMarker(double latitude, double longitude) {

    }

    public void setLockMarker(boolean isLock) {

    }

    public void setLastOrientationValue(float mLastOrientation) {

    }

    @Override
    public double[] getMyLatLng() {
        return APPUtil.tencentMapTransBaiDuMap(bdLocationLat, bdLocationLng);
    }

    /**
     * Keeps the current zoom and animates to the stored fix; the location listener calls this on
     * the first fix.
     */
    public void move2MyLocation() {

        float scale = aMap.getCameraPosition().zoom;
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(bdLocationLat, bdLocationLng), scale);
        aMap.animateCamera(mUpdate);
    }

    /**
     * Selects the marker at index. It clears the map, redraws the trajectory and satellite layer,
     * resets the old selected marker, promotes the new one and re-adds all markers.
     */
    public void changeCurMarkerIndex(Reservation curCard,int index) {

        aMap.clear();
        //在经过鸡味数据处理时，需要去掉地图的一些覆盖物，但是我的移动轨迹的制造点是需要保留的
        if(showMapTrajectory) {
            // The end marker is shown only when no track is being recorded.
            checkDrawTrajectory(!MainActivity.Companion.isRecordTrack());
        }
        if(mapType==4){
            loadSatellite();
        }
        if (curMarker != null) {
            curMarker.zIndex(1);
            // homeNearFrag.curCard still holds the previously selected card here, so the old
            // marker gets that card's icon before curCard is replaced below.
            if(null!=homeNearFrag.curCard&&homeNearFrag.curCard.getIsgobeenint()==1&&homeNearFrag.curCard.getIs_owner()!=1){
                curMarker.icon(future);
            }else {
                curMarker.icon(current);
            }

        }

        if(markerList.size()>0) {
            // The modulo wraps the index into markerList; for example, index 5 with 4 markers
            // selects marker 1.
            curMarker = markerList.get(index % markerList.size());
            curMarker.zIndex(999);
            curMarker.icon(past);
            homeNearFrag.curCard=homeNearFrag.cardDatas.get(index);
            if(showJiWeiMarker) {
                aMap.addMarkers(markerList, false);
            }
        }

    }
    // 检测显示我的轨迹
    private void checkDrawTrajectory(boolean showMarker) {
        // The trajectory is drawn only while MainActivity's current page index is 2 and it has
        // more than two points.
        if(MainActivity.Companion.getCurPageIndex()==2){
            ArrayList<TrajectoryLocal> mainTrajectorys= MainActivity.Companion.getMainTrajectory();
            if(mainTrajectorys.size()>2){
                ArrayList<LatLng> points=new ArrayList<>();
                for(TrajectoryLocal trajectory:mainTrajectorys){
                    double[] latlngs=APPUtil.baiDuMapTransTencentMap(trajectory.getLatitude(),trajectory.getLongitude());
                    points.add(new LatLng(latlngs[0],latlngs[1]));
                }
                aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.RED));
                BitmapDescriptor startBds = getBitmapDescriptor(R.drawable.svg_map_start);
                // Start and end markers use zIndex 9998 and 9999, so they sit above the selected
                // card marker at 999.
                MarkerOptions startMarkerOption = new MarkerOptions().position(points.get(0)).zIndex(9998).icon(startBds);
                aMap.addMarker(startMarkerOption);
                if(showMarker) {
                    BitmapDescriptor endBds = getBitmapDescriptor(R.drawable.svg_map_end);
                    MarkerOptions endMarkerOption = new MarkerOptions().position(points.get(points.size() - 1)).zIndex(9999).icon(endBds);
                    aMap.addMarker(endMarkerOption);
                }
            }
        }
    }

    @Override
    public void resetJiWeiCard(List<Reservation> reservations, boolean bdmapOnly) {
        // Both lists are emptied together, so each marker title keeps matching its card's
        // position.
        homeNearFrag.cardDatas.clear();
        markerList.clear();
        if (reservations != null && reservations.size() > 0) {
            for (int index = 0; index < reservations.size(); index++) {
                Reservation reservation = reservations.get(index);
                String latitude = reservation.getLatitude();
                String longitude = reservation.getLongitude();
                // Skips coordinates that are empty, "0", or in scientific notation. Titles use the
                // position in cardDatas, so they stay aligned when entries are dropped.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !latitude.contains("E") && !longitude.contains("E") && !"0".equals(latitude) && !"0".equals(longitude)) {
                    double[] data = APPUtil.baiDuMapTransTencentMap(Double.valueOf(latitude), Double.valueOf(longitude));
                    LatLng aMapLatLng = new LatLng(data[0], data[1]);
                    MarkerOptions markerOption = new MarkerOptions().title(markerList.size() + "");
                    markerOption.position(aMapLatLng)
                            .draggable(false);
                    // The first reservation that passes the filter is auto-selected.
                    if (markerList.isEmpty()) {
                        markerOption.zIndex(999);
                        markerOption.icon(past);
                        homeNearFrag.curCard = reservation;
                        curMarker = markerOption;
                    } else {
                        markerOption.zIndex(1);
                        markerOption.icon((reservation.getIsgobeenint() == 1 && reservation.getIs_owner() != 1) ? future : current);
                    }
                    markerList.add(markerOption);
                    homeNearFrag.cardDatas.add(reservation);
                }
            }
        }
        if (aMap != null) {
            // With bdmapOnly, every overlay is removed first and the trajectory is redrawn without
            // its end marker; otherwise the new markers are added on top of what is already on the
            // map.
            if (bdmapOnly) {
                aMap.clear();
                //在经过鸡味数据处理时，需要去掉地图的一些覆盖物，但是我的移动轨迹的制造点是需要保留的
                if(showMapTrajectory) {
                    checkDrawTrajectory(false);
                }
                if(mapType==4){
                    loadSatellite();
                }
            }
            if (showJiWeiMarker && markerList.size() > 0) {
                aMap.addMarkers(markerList, false);
            }
            // stopScan and updateAdapterData run even when no reservation passes the filter,
            // leaving an empty card list.
            homeNearFrag.stopScan();
            if (homeNearFrag.cardDatas != null && homeNearFrag.cardDatas.size() > 0) {
                // Zoom follows the first card, which is the one just auto-selected.
                float scale =  getLevelByScale(homeNearFrag.cardDatas.get(0).getScale());
                aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
            }
        }
        homeNearFrag.updateAdapterData();

    }

    /**
     * Maps a card scale to a zoom level: 50 gives 17, 100 gives 15, 200 gives 14, and any other
     * value, including 0, keeps the default 16.
     */
    private float getLevelByScale(int scale) {
        float re=16.0f;

        switch (scale) {
            case 50:
                re = 17;
                break;
            case 100:
                re =15;
                break;
            case 200:
                re = 14;
                break;
        }

        return re;
    }

    /**
     * Steps mode 0 to 1 to 2 and back to 0, applying types 4, 3 and 5 in turn, and returns the new
     * mode. Without a location style, it changes nothing and returns 0.
     */
    public int changeMyMode() {
        int mode = 0;
        if (myLocationStyle != null) {
            LogUtils.i(TAG, "changeMyMode");
            if (myLocationMode == 0) {
                myLocationMode = 1;
                myLocationStyle.myLocationType(4);
            } else if (myLocationMode == 1) {
                myLocationMode = 2;
                myLocationStyle.myLocationType(3);
            } else {
                myLocationMode = 0;
                myLocationStyle.myLocationType(5);
            }

            aMap.setMyLocationStyle(myLocationStyle);
            // Tilt is reset to 0 in every mode except 2.
            if(myLocationMode!=2){
                aMap.animateCamera(CameraUpdateFactory.changeTilt(0));
            }
            mode = myLocationMode;
        }
        return mode;
    }

    /**
     * Any value other than 1 or 2 applies type 5, but the raw value is stored; a later
     * changeMyMode() then takes its else branch and moves to 0.
     */
    @Override
    public void changeMyMode(int toIndex) {
        if (myLocationStyle != null) {
            LogUtils.i(TAG, "changeMyMode mode:"+toIndex);
            myLocationMode=toIndex;

            if (myLocationMode==1) {
                myLocationStyle.myLocationType(4);
            } else if (myLocationMode==2) {
                myLocationStyle.myLocationType(3);
            } else {
                myLocationStyle.myLocationType(5);
            }
            aMap.setMyLocationStyle(myLocationStyle);
            if(myLocationMode!=2){
                aMap.animateCamera(CameraUpdateFactory.changeTilt(0));
            }
        }
    }

    /**
     * Shared redraw for the toggles and for trajectory start and end. It clears all overlays, then
     * re-adds the trajectory (with or without its end marker) and the stored markers, each only if
     * its flag is on.
     */
    private void updateMapByConfig(boolean showMarker){
        aMap.clear();
        if(showMapTrajectory) {
            //在经过鸡味数据处理时，需要去掉地图的一些覆盖物，但是我的移动轨迹的制造点是需要保留的
            checkDrawTrajectory(showMarker);
        }
        if(showJiWeiMarker) {
            if (null != markerList && markerList.size() > 0) {
                aMap.addMarkers(markerList, false);
            }
        }
    }

    @Override
    public void setShowTrajectory(boolean showTrajectory) {
        this.showMapTrajectory=showTrajectory;
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    @Override
    public void setShowJiWeiMarker(boolean showMarker) {
        this.showJiWeiMarker=showMarker;
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    @Override
    public void startTrajectory() {
        // The trajectory is drawn without an end marker here; endTrajectory passes true to add it.
        updateMapByConfig(false);
    }

    @Override
    public void endTrajectory() {
        updateMapByConfig(true);
    }

    @Override
    public void clearTrajectory() {
        // Removes every overlay, the trajectory included, and re-adds only the stored card
        // markers.
        aMap.clear();
        if(null!=markerList&&markerList.size()>0){
            aMap.addMarkers(markerList,false );
        }
    }

}
