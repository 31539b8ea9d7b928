/*
 * Provides the Baidu map fragment base that concrete map screens extend. initView sets up the map
 * and the starting map type, then starts a LocationClient that reports every second. Its callback
 * checks each fix, remembers and saves good ones, passes every fix to doOnReceiveLocation, and may
 * register an orientation sensor. Sensor readings go through onSensorChanged into
 * setLastOrientationValue, which redraws the my-location heading once myLocationData is set.
 * Subclasses supply doOnReceiveLocation and initMapListener, and the lifecycle overrides forward
 * to MapView and tear down the sensor, map and location client.
 */
package com.zenvorio.gwei.fragment.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.fragment.MyBaseFragment;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvabex.common.util.SPUtils;

import java.util.List;

public abstract class BaseBaiduMapImp extends MyBaseFragment implements MapCommonInterface, SensorEventListener {

    protected static final String TAG = "BaseBaiduMapImp";
    public MapView mapView;
    public BaiduMap baiduMap;
    public InfoWindow infoWindow;
    protected String logoUrl;
    protected LatLng myLocationLatLng;//我的当前位置
    protected LocationClient locationClient;
    /**
     * Follow mode index: 0 normal, 1 following, 2 compass; both changeMyMode methods set it.
     */
    protected int myLocationMode = 0;
    /**
     * Must be true, with myLocationData set, before a location callback registers the orientation
     * sensor.
     */
    protected boolean needRegisterSensor;
    public MyLocationData myLocationData;//更新方向等位置信息使用
    protected int mapType;
    protected float zoom;
    /**
     * Last applied heading in degrees, -1 before any reading; a first reading of exactly 0 differs
     * by 1, which does not pass the filter in onSensorChanged, while 0.5 (difference 1.5) does.
     */
    protected float lastOrientationValue = -1;
    private SensorManager sensorServiceManager;

    /**
     * Defaults to -1; getMyLatLng returns this pair as it stands.
     */
    protected double bdLocationLat = -1;
    protected double bdLocationLng = -1;
    /**
     * When both differ from -1, getFinishLatLng returns this pair instead of the map centre.
     */
    protected double mapLatitude = -1;
    protected double mapLongitude = -1;
    protected double initialLat;
    protected double initialLng;

    /**
     * Only stores the start values; the map does not exist yet, and mapType is applied later in
     * initView.
     */
    public BaseBaiduMapImp(double lat, double lng, int mapType, float zoom) {
        initialLat = lat;
        initialLng = lng;
        this.mapType = mapType;
        this.zoom = zoom;
    }

    public void setLogoUrl(String url) {
        this.logoUrl = url;
    }


    @Override
    public void moveByLatLng(double lat, double lng, boolean animate) {
        // Reuses the map's current zoom, so the move only changes the centre.
        moveByLatLng(lat, lng, baiduMap.getMapStatus().zoom, animate);
    }

    @Override
    public void moveByLatLng(double lat, double lng, float zoom, boolean animate) {
        // Only the animated path applies zoom; the instant path sets just the centre and keeps the
        // current zoom.
        if (animate) {
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(new LatLng(lat, lng))
                    .zoom(zoom)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        } else {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    /**
     * 定位到我的位置
     */
    @Override
    public void move2MyLocation() {
        Log.i(TAG, "move2MyLocation: ");
        // Does nothing until a valid fix has arrived, because invalid fixes never set
        // myLocationLatLng.
        if (myLocationLatLng != null) {
            moveByLatLng(myLocationLatLng.latitude, myLocationLatLng.longitude, true);
        }
    }

    /**
     * 切换地图类型
     *
     * @param mapType 1卫星 2空白 其他标准
     */
    @Override
    public void changeMapType(int mapType) {
        this.mapType = mapType;
        if (mapType == 1) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else if (mapType == 2) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public float getZoom() {
        // Falls back to 14 when the map is not built yet or has been destroyed.
        return baiduMap == null ? 14 : baiduMap.getMapStatus().zoom;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }


    /**
     * Maps a scale value to a zoom level: 50 gives 17, 100 gives 15, 200 gives 14, and any other
     * value gives 16.
     */
    protected float getLevelByScale(int scale) {
        switch (scale) {
            case 50:
                return 17;
            case 100:
                return 15;
            case 200:
                return 14;
            default:
                return 16;
        }
    }


    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.fragment_baidu_map;
    }


    @Override
    protected void initView(View view) {
        mapView = view.findViewById(R.id.baiduMap);

        baiduMap = mapView.getMap();
        // The my-location layer must be on for setMyLocationData and the follow-mode
        // configurations to appear.
        baiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfiguration(config);

        mapView.showZoomControls(false);
        // Only types 0 and 1 are applied here; any other constructor value leaves the map's
        // default type.
        if (mapType == 0) {
            changeMapType(0);
        } else if (mapType == 1) {
            changeMapType(1);
        }

        // Fixes come every 1000 ms in bd09ll, Baidu's own coordinate system, so they can go on
        // this map without conversion.
        locationClient = new LocationClient(getActivity());
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        //打开GPS
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(1000);
        option.setNeedNewVersionRgc(true);//需要被解译，获地址、城市等（海外无效）
        option.setIsNeedAltitude(true);//允许上传海拔信息
        option.setOpenAutoNotifyMode();//开启自动回调模式
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // mapView is set to null in onDestroy, so callbacks that arrive after teardown are
                // dropped.
                if (bdLocation != null && mapView != null) {
                    //定位无效时使用默认坐标
                    if (bdLocation.getLatitude() == -1 || (bdLocation.getLatitude() + "").contains("E")
                            || bdLocation.getLongitude() == -1 || (bdLocation.getLongitude() + "").contains("E")) {
                        // A latitude or longitude of exactly -1, or one whose Double.toString uses
                        // exponent notation (magnitude below 0.001 or at least 10^7, e.g. 1.0E-4),
                        // counts as invalid; the fix is overwritten with fixed coordinates, and
                        // myLocationLatLng and the saved values stay as they were.
                        bdLocation.setLatitude(22.560268);
                        bdLocation.setLongitude(113.957072);
                    } else {
                        // Only valid fixes update myLocationLatLng and save latitude and longitude
                        // as strings through SPUtils.
                        myLocationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        SPUtils.getInstance().saveLat(myLocationLatLng.latitude + "");
                        SPUtils.getInstance().saveLng(myLocationLatLng.longitude + "");
                    }
                    // Runs for both valid and substituted fixes, so the subclass hook always gets
                    // a coordinate pair.
                    doOnReceiveLocation(bdLocation);

                    // Checked on every fix, so the sensor is registered once myLocationData and
                    // needRegisterSensor are both set, even if that happens after the first fix.
                    checkRegisterSensor();
                }

            }
        });
        locationClient.start(); // 开启定位服务


        // The subclass hook runs last, after the map and the location client exist.
        initMapListener();

    }

    private void checkRegisterSensor() {
        // Needs an attached activity to get the system service; TYPE_ORIENTATION readings are
        // delivered at UI rate to onSensorChanged.
        if (myLocationData != null && needRegisterSensor && getActivity() != null) {
            sensorServiceManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);  //获取的服务管理类
            if (sensorServiceManager != null) {
                Sensor sensor = sensorServiceManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (sensor != null) {
                    sensorServiceManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    //我的位置监听的逻辑
    protected abstract void doOnReceiveLocation(BDLocation bdLocation);

    protected abstract void initMapListener();

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent != null) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
            float orientationValue = sensorEvent.values[0];
            // Ignores changes of 1 degree or less, e.g. 44.5 after 45.0, so small jitter does not
            // rebuild the location data.
            if (Math.abs(orientationValue - lastOrientationValue) > 1) {
                setLastOrientationValue(orientationValue);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public int changeMyMode() {

        MyLocationConfiguration config;
        // Cycles 0 to 1 to 2 and back to 0, and any other stored value also goes to 0; for
        // example, from 0 it applies FOLLOWING and returns 1. Following and normal reset the tilt,
        // while compass keeps it. Unlike the int overload, this method needs baiduMap to be set.
        if (myLocationMode == 0) {
            myLocationMode = 1;
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
            resetOverlook();
        } else if (myLocationMode == 1) {
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, null);
            myLocationMode = 2;
        } else {
            myLocationMode = 0;
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            resetOverlook();
        }
        baiduMap.setMyLocationConfiguration(config);

        return myLocationMode;
    }

    @Override
    public void changeMyMode(int myMode) {
        // Returns before storing the mode when there is no map, so the stored mode only changes
        // while a map exists.
        if (baiduMap == null) {
            return;
        }
        myLocationMode = myMode;
        MyLocationConfiguration config;
        // Values other than 1 and 2 are stored as given but shown as NORMAL.
        if (myLocationMode == 1) {
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
            resetOverlook();
        } else if (myLocationMode == 2) {
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, null);
        } else {
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            resetOverlook();
        }
        baiduMap.setMyLocationConfiguration(config);
    }

    @Override
    public double[] getFinishLatLng() {
        // Stays {0, 0} when neither the stored pair nor the map is available.
        double[] latLng = new double[2];
        // The stored map coordinates are used only when both are set; otherwise the current map
        // centre is used.
        if (mapLatitude != -1 && mapLongitude != -1) {
            latLng[0] = mapLatitude;
            latLng[1] = mapLongitude;
        } else {
            if (baiduMap != null) {
                LatLng ll = baiduMap.getMapStatus().target;
                latLng[0] = ll.latitude;
                latLng[1] = ll.longitude;
            }
        }
        return latLng;
    }

    @Override
    public void onDestroyView() {
        // Stops heading updates as soon as the view goes away, before the map itself is destroyed
        // in onDestroy.
        if (sensorServiceManager != null) {
            sensorServiceManager.unregisterListener(this);
        }
        super.onDestroyView();
    }



    @Override
    public void setLastOrientationValue(float lastOrientationValue) {
        this.lastOrientationValue = lastOrientationValue;
        if (myLocationData != null) {
            // Rebuilt with the new direction and the previous latitude and longitude, so only the
            // heading changes.
            myLocationData = new MyLocationData.Builder()
                    .direction(this.lastOrientationValue)
                    .latitude(myLocationData.latitude)
                    .longitude(myLocationData.longitude)
                    .build();
            // baiduMap is null after onDestroy, so late sensor events skip the map update.
            if (baiduMap != null) {
                baiduMap.setMyLocationData(myLocationData);
            }
            LogUtils.i(TAG, "onOrientationChanged:" + this.lastOrientationValue);
        }
    }

    @Override
    public double[] getMyLatLng() {
        // Returns {-1, -1} while the fields hold their defaults.
        return new double[]{bdLocationLat, bdLocationLng};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sensor is removed before the map is destroyed, and mapView and baiduMap are set to
        // null so later callbacks see null and skip their work.
        if (sensorServiceManager != null) {
            sensorServiceManager.unregisterListener(this);
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }
        if (locationClient != null) {
            // Stopping the client ends the one-second location updates.
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        LogUtils.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        LogUtils.i(TAG, "onPause");
    }

    @Override
    public void changeInfoWindow(boolean showInfo) {
        if (baiduMap != null) {
            if (showInfo) {
                // Shows only a window already stored in infoWindow; hiding discards it, so a later
                // show does nothing until infoWindow is set again.
                if (infoWindow != null) {
                    baiduMap.showInfoWindow(infoWindow);
                }
            } else {
                baiduMap.hideInfoWindow();
                infoWindow = null;
            }
        }
    }

    protected BitmapDescriptor getBitmapDescriptor(int resId) {
        // The default icon side is 26 dp.
        return getBitmapDescriptor(resId, 26);
    }

    protected BitmapDescriptor getBitmapDescriptor(int resId, int side) {
        Bitmap bm = ImageUtils.getBitmap(resId);
        // Scales to a square whose side is the dp value converted to pixels; a null bitmap is
        // passed on unscaled.
        if (bm != null) {
            bm = zoomImg(bm, ConvertUtils.dp2px(side), ConvertUtils.dp2px(side));
        }
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage   ：源图片资源
     * @param newWidth  ：缩放后宽度
     * @param newHeight ：缩放后高度
     */
    protected Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scalex = ((float) newWidth) / width;
        // Each axis scales on its own, so the aspect ratio is not kept: 100 by 50 px to 52 by 52
        // gives factors 0.52 and 1.04; createBitmap with filter true smooths the result.
        float scaley = ((float) newHeight) / height;
        // 设置缩放比例
        matrix.postScale(scalex, scaley);
        // 创建新的图片
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }

    protected void resetOverlook() {
        if (baiduMap != null) {
            // Copies the current status and sets overlook to 0, which removes tilt and keeps the
            // centre, zoom and rotation.
            MapStatusUpdate builder = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus()).overlook(0).build());
            baiduMap.setMapStatus(builder);
        }
    }

    /***
     * 以下是接口的方法！！！
     */
    @Override
    public void setShowTrajectory(boolean b){}
    /**
     * The trajectory, lock-marker and reservation methods here do nothing; a subclass must
     * override them to get any behaviour.
     */
    @Override
    public void startTrajectory() {}
    @Override
    public void endTrajectory() {}
    @Override
    public void clearTrajectory(){}
    @Override
    public void setLockMarker(boolean b) {}
    @Override
    public void setLockMarker(double lat, double lng) {}
    @Override
    public void mapClear() {
        // Removes the overlays that were added to the map.
        if (baiduMap != null) {
            baiduMap.clear();
        }
    }
    /***
     * 预约的逻辑
     */
    @Override
    public void setShowJiWeiMarker(boolean b){}
    /**
     * 目的地信息
     */
    @Override
    public void doDestinationAction(int index, boolean regenerate){}
    /**
     * 任务信息
     */
    @Override
    public void doTaskAction(int index, boolean regenerate){}
    @Override
    public void resetJiWeiCard(List<Reservation> destinationList, boolean isOnGoing){}
    @Override
    public void changeCurMarkerIndex(Reservation curReservation, int markerIndex){}
}
