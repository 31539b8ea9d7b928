/*
 * Lets the user pick a point on an AMap map and returns it, with an address, to the caller. Camera
 * stops while unlocked, marker drags while locked, search picks and the first location fix all go
 * through getAddByLatLng. That method sends an asynchronous Baidu reverse-geocode request. The
 * request's listener, set in initGeoCoder, fills the address text, tvAddress and mapAddressBean.
 * Incoming coordinates from the intent and from search are passed through
 * APPUtil.baiDuMapTransTencentMap, and outgoing ones through tencentMapTransBaiDuMap. The
 * toolbar's 完成 button sends the chosen point and address back with result code 400.
 */
package com.zenvorio.gwei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.VibrateUtils;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.MapAddressBean;
import com.zenvorio.gwei.view.upmap.APPUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Map state lives in fields shared by many callbacks. The lock button's selected flag decides
 * where the result point comes from and whether camera stops update the address. Because of this,
 * the order of reads and writes to stvMapLock, lockLocationMarker and mapCurTargetLatLng matters
 * in each handler.
 */
public class AMapActivity extends MyBaseTitleActivity {
    private final String TAG = "AMapActivity";
    private MapView mapView;
    private AMap aMap;
    private EditText editAddress;
    private TextView tvAddress;
    private ImageView iconCenter;
    private ImageView ivSatellite;

    private String searchItemTitle;

    private SuperTextView stvMapLock;
    /**
     * Cleared once the camera has been placed, either from intent coordinates or from the first
     * location fix, so later fixes never recentre the view.
     */
    private boolean firstMoveCamera = true;
    /**
     * Latest position from the location callback. It stays null until the first fix, and until
     * then the my-location button does nothing.
     */
    private LatLng myLocationLatLng;

    private GeoCoder geoCoder;

    /**
     * Marker shown on the map in lock mode. It is replaced each time a lock is applied and removed
     * on unlock.
     */
    private Marker lockMarker;
    /**
     * Options object built once and reused. It also holds the stored locked position: drag end and
     * search picks update it, and 完成 reads it when locked.
     */
    private MarkerOptions lockLocationMarker;
    /**
     * Last camera target from onCameraChangeFinish, or the first fix if no target exists yet. It
     * is the result point when unlocked and the spot where a new lock marker is placed.
     */
    private LatLng mapCurTargetLatLng;

    /**
     * Keys read in initView. ADDRESS_LAT and ADDRESS_LNG default to -1, which the code treats as
     * no position supplied.
     */
    public static final String ARGS_ADDRESS_LAT = "ADDRESS_LAT";
    public static final String ARGS_ADDRESS_LNG = "ADDRESS_LNG";
    public static final String ARGS_IS_NORMAL = "ARGS_IS_NORMAL";
    public static final String ARGS_ADDRESS_STR = "ADDRESS_STR";
    public static final String ARGS_ADDRESS_MODE_IS_BAIDU = "ARGS_ADDRESS_MODE_IS_BAIDU";
    public static final String ARGS_ADDRESS_IS_LOCK = "ADDRESS_IS_LOCK";

    private AlertDialog mapTypeDialog;

    private SuperTextView stv_map_type_normal_baidu;// 2D百度
    private SuperTextView stv_map_type_satellite_baidu;// 3D百度
    private SuperTextView stv_map_type_normal_gao_de;// 2D高德
    private SuperTextView stv_map_type_satellite_google;// 卫星谷歌

    /**
     * Non-null while the satellite tile layer is shown. showMapTypeDialog uses it to decide which
     * option to highlight.
     */
    private TileOverlay tileOverlay;

    /**
     * Details from the last successful reverse geocode; 完成 attaches it to the result only when it
     * is non-null.
     */
    private MapAddressBean mapAddressBean;


    // 参数 上次搜索的 关键词 记录
    private String argsSearchKey;

    // 参数 上次搜索的 选中的激位 记录
    private boolean argsSearchKeyByJiWei;

    // 参数 上次搜索的 地址范围 记录
    private boolean argsSearchIsChina = true;

    // 参数 地点详细选择界面 请求码
    private final int REQUEST_CODE_SEARCH_FURTHER = 0;

    // 地址 区或县
    private String selDistrict;
    /**
     * Filled from the geocode address component and joined into the displayed address string.
     */
    private String selCity;
    private String selTown;
    private String selStreet;
    private String selProvince;


    @Override
    protected void initView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);// 显示地图；此方法必须重写
        editAddress = findViewById(R.id.edit_address);
        tvAddress = findViewById(R.id.tv_address);
        iconCenter = findViewById(R.id.icon_center);
        ImageView myLocationButton = findViewById(R.id.iv_my_location);
        ivSatellite = findViewById(R.id.iv_satellite);

        stvMapLock = findViewById(R.id.stv_map_lock);

        FloatingActionButton btnSearch = findViewById(R.id.fab_search);
        aMap = mapView.getMap();

        // Each finished camera move records its target. While unlocked it also geocodes that
        // point, so panning updates the address. While locked, camera stops are ignored and the
        // marker drives the address.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i(TAG, "onCameraChange: " + cameraPosition.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.i(TAG, "onCameraChangeFinish: " + cameraPosition.target);
                mapCurTargetLatLng = cameraPosition.target;
                if (!stvMapLock.isSelected()) {
                    getAddByLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
            }
        });
        initGeoCoder();

        iconCenter.setVisibility(View.VISIBLE);

        ivSatellite.setOnClickListener((v) -> showMapTypeDialog());
        // Recentres on the last fix and keeps the current zoom.
        myLocationButton.setOnClickListener((v) -> {
            if (myLocationLatLng != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng,
                        aMap.getCameraPosition().zoom));
            }
        });

        // Branches on the state before the flip below. If locked, it removes the marker and
        // animates back to the locked point, or to the last camera target if no options exist. If
        // unlocked, it creates the options once and adds a draggable marker at the current camera
        // target.
        stvMapLock.setOnClickListener((v) -> {
            if (stvMapLock.isSelected()) {
                if (lockMarker != null && !lockMarker.isRemoved()) {
                    lockMarker.remove();
                    lockMarker = null;
                }
                if (lockLocationMarker != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lockLocationMarker.getPosition(),
                            aMap.getCameraPosition().zoom));
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCurTargetLatLng,
                            aMap.getCameraPosition().zoom));
                }
            } else {
                if (lockLocationMarker == null) {
                    lockLocationMarker = new MarkerOptions();
                    lockLocationMarker.icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.near_current_lock))
                            .draggable(true);
                }
                lockLocationMarker.position(mapCurTargetLatLng);
                lockMarker = aMap.addMarker(lockLocationMarker);
            }
            // The flip comes after the branch so that the branch reads the old state. Locked hides
            // the centre icon and shows the lock drawable.
            stvMapLock.setSelected(!stvMapLock.isSelected());
            iconCenter.setVisibility(stvMapLock.isSelected() ? View.GONE : View.VISIBLE);
            stvMapLock.setDrawable(stvMapLock.isSelected() ? R.drawable.svg_map_lock : R.drawable.svg_map_unlock);
        });

        // 地图mark可拖动状态监听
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
                // Copies the dropped position into the stored options, so 完成 and a later unlock
                // use the dragged point. It then geocodes that point, which is the only way the
                // address changes while locked.
                lockLocationMarker.position(marker.getPosition());
                getAddByLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            }
        });

        // The search screen's pick comes back through onActivityResult under
        // REQUEST_CODE_SEARCH_FURTHER.
        btnSearch.setOnClickListener((v) ->
                startActivityForResult(new Intent(this, LocationSearchFurtherActivity.class),
                        REQUEST_CODE_SEARCH_FURTHER));

        Intent intent = getIntent();
        // Both values must differ from -1 for the passed position to be used; otherwise the user's
        // own location is used.
        double locationLat = intent.getDoubleExtra(ARGS_ADDRESS_LAT, -1);
        double locationLng = intent.getDoubleExtra(ARGS_ADDRESS_LNG, -1);
        // Defaults to true, so coordinates are converted unless the caller passes false.
        boolean isBaidu = intent.getBooleanExtra(ARGS_ADDRESS_MODE_IS_BAIDU, true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        if (locationLat != -1 && locationLng != -1) {
            // 已传入位置：只显示定位蓝点，视角移到传入位置
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            if (isBaidu) {
                // Index 0 is latitude and index 1 is longitude, the same layout every APPUtil call
                // in this class uses.
                double[] chanageLatLng = APPUtil.baiDuMapTransTencentMap(locationLat, locationLng);
                locationLat = chanageLatLng[0];
                locationLng = chanageLatLng[1];
            }
            // Clearing firstMoveCamera stops the first location fix from moving the camera away
            // from the passed point.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationLat, locationLng), 14));
            firstMoveCamera = false;
            // With the lock flag, the passed point is restored as a locked draggable marker. This
            // mirrors the lock branch of the lock button.
            if (intent.getBooleanExtra(ARGS_ADDRESS_IS_LOCK, false)) {
                if (lockLocationMarker == null) {
                    lockLocationMarker = new MarkerOptions();
                    lockLocationMarker.icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.near_current_lock))
                            .draggable(true);
                }
                lockLocationMarker.position(new LatLng(locationLat, locationLng));
                lockMarker = aMap.addMarker(lockLocationMarker);
                stvMapLock.setSelected(true);
                iconCenter.setVisibility(View.GONE);
                stvMapLock.setDrawable(R.drawable.svg_map_lock);
            }
        } else {
            // With no position passed, the first fix in the listener below centres the camera at
            // zoom 14 and starts the address lookup.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        }
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏地图自带的缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);

        aMap.setOnMyLocationChangeListener((paramsLocation) -> {
            // 地图定位回调
            Log.i(TAG, "onMyLocationChange: " + String.valueOf(paramsLocation));
            // Updated on every fix so the my-location button always uses the newest position.
            myLocationLatLng = new LatLng(paramsLocation.getLatitude(), paramsLocation.getLongitude());
            if (mapCurTargetLatLng == null) {
                mapCurTargetLatLng = new LatLng(paramsLocation.getLatitude(), paramsLocation.getLongitude());
            }
            // Only the first fix centres the camera and triggers an address lookup. Later fixes
            // just refresh the stored positions. The camera target is only filled in when no
            // camera position has been recorded yet.
            if (firstMoveCamera) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng, 14));
                firstMoveCamera = false;
                getAddByLatLng(paramsLocation.getLatitude(), paramsLocation.getLongitude());
            }
        });
        // Defaults to true; false opens the map with the satellite tile layer already added.
        boolean isNormal = intent.getBooleanExtra(ARGS_IS_NORMAL, true);
        if (!isNormal) {
            loadSatellite();
        }
    }

    /**
     * 显示地图类型选择对话框
     */
    private void showMapTypeDialog() {
        // The dialog and its four option views are built only once. Later calls only refresh the
        // highlight and show the dialog.
        if (mapTypeDialog == null) {
            View typeView = View.inflate(this, R.layout.dialog_map_type, null);
            mapTypeDialog = new AlertDialog.Builder(this).setView(typeView).create();
            stv_map_type_normal_baidu = typeView.findViewById(R.id.stv_map_type_normal_baidu);
            stv_map_type_satellite_baidu = typeView.findViewById(R.id.stv_map_type_satellite_baidu);
            stv_map_type_normal_gao_de = typeView.findViewById(R.id.stv_map_type_normal_gao_de);
            stv_map_type_satellite_google = typeView.findViewById(R.id.stv_map_type_satellite_google);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click first clears all four highlights and then marks the chosen one,
                    // so at most one option is highlighted after a click.
                    stv_map_type_normal_baidu.setBackgroundResource(0);
                    stv_map_type_satellite_baidu.setBackgroundResource(0);
                    stv_map_type_normal_gao_de.setBackgroundResource(0);
                    stv_map_type_satellite_google.setBackgroundResource(0);
                    switch (v.getId()) {
                        case R.id.stv_map_type_normal_baidu://2D百度
                            stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                            toBaiduMap(true);
                            break;
                        case R.id.stv_map_type_satellite_baidu://3D百度
                            stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                            toBaiduMap(false);
                            break;
                        case R.id.stv_map_type_normal_gao_de://2D高德
                            stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                            // Removing the overlay shows the plain base map again. The null check
                            // makes a repeated choice of this option do nothing.
                            if (tileOverlay != null) {
                                tileOverlay.remove();
                                tileOverlay = null;
                            }
                            break;
                        case R.id.stv_map_type_satellite_google://卫星谷歌
                            stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
                            loadSatellite();
                            break;
                    }
                    mapTypeDialog.dismiss();
                }
            };
            stv_map_type_normal_baidu.setOnClickListener(clickListener);//2D百度
            stv_map_type_satellite_baidu.setOnClickListener(clickListener);//3D百度
            stv_map_type_normal_gao_de.setOnClickListener(clickListener);//2D高德
            stv_map_type_satellite_google.setOnClickListener(clickListener);//卫星谷歌
        }
        // The highlight is chosen from the actual overlay state, not from the last click.
        if (tileOverlay == null) {//2D高德
            stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
        } else {//卫星谷歌
            stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
        }
        // Skipped while finishing, so no dialog is attached to a window that is closing.
        if (!isFinishing()) {
            mapTypeDialog.show();
        }
    }

    /**
     * 百度地图2d&3d，暂不处理
     */
    private void toBaiduMap(boolean isNormal) {
    }

    /**
     * 谷歌卫星图
     */
    private void loadSatellite() {
        // Adds a layer of 256 by 256 tiles on top of the base map. Each tile is requested by a URL
        // built from x, y and zoom z. The handle is kept in tileOverlay so the dialog can remove
        // the layer.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        UrlTileProvider urlTileProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    // Only x, y and z change per tile. If URL construction throws, null is
                    // returned for that tile.
                    return new URL("http://mt2.google.cn/vt/lyrs=y@167000000&hl=zh-CN&gl=cn&x=" + x + "&y=" + y + "&z=" + z + "&s=Galil");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        tileOverlayOptions.tileProvider(urlTileProvider);
        tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.activity_amap;
    }

    @Override
    public void onClick(View v) {  // 点击事件处理
        // Only the header back view is handled here; any other id is ignored.
        switch (v.getId()) {
            case R.id.headback:
                checkBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按键响应，在activity里重写此方法
        // When a search keyword is stored, Back reopens the search screen with that keyword and
        // its two flags, and the event is consumed. Without a keyword, normal Back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 鉴定返回键
            if (!TextUtils.isEmpty(argsSearchKey)) {
                Intent intent = new Intent(this, LocationSearchFurtherActivity.class);
                intent.putExtra("ARGS_SEARCH_KEY", argsSearchKey);
                intent.putExtra("REST_CHOOSE_JIWEI", argsSearchKeyByJiWei);
                intent.putExtra("REST_CHOOSE_IS_COMMON", argsSearchIsChina);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_FURTHER);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Header back button version of the rule in onKeyDown, sending the same extras.
     */
    public void checkBack() {
        if (TextUtils.isEmpty(argsSearchKey)) {
            finish();
        } else {
            Intent intent = new Intent(this, LocationSearchFurtherActivity.class);
            intent.putExtra("ARGS_SEARCH_KEY", argsSearchKey);
            intent.putExtra("REST_CHOOSE_JIWEI", argsSearchKeyByJiWei);
            intent.putExtra("REST_CHOOSE_IS_COMMON", argsSearchIsChina);
            startActivityForResult(intent, REQUEST_CODE_SEARCH_FURTHER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //搜索返回
            case REQUEST_CODE_SEARCH_FURTHER:
                // RESULT_OK with data carries the picked place. The keyword and flags are kept so
                // Back can return to the search screen.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        argsSearchKey = data.getStringExtra("ARGS_SEARCH_KEY");
                        argsSearchIsChina = data.getBooleanExtra("REST_CHOOSE_IS_COMMON", true);
                        argsSearchKeyByJiWei = data.getBooleanExtra("REST_CHOOSE_JIWEI", false);

                        // Held until the next geocode result. That result shows the title instead
                        // of the semantic description, then clears it.
                        searchItemTitle = data.getStringExtra("ARGS_TITLE_X");
                        // Coordinates arrive as strings. A missing or non-numeric value throws and
                        // is caught below. In that case the keyword is kept, but the camera and
                        // lock state stay as they were.
                        double latRestart = Double.valueOf(data.getStringExtra("ARGS_LAT"));
                        double lngRestart = Double.valueOf(data.getStringExtra("ARGS_LNG"));
                        double[] latlngs = APPUtil.baiDuMapTransTencentMap(latRestart, lngRestart);
                        // 等待会儿
                        SystemClock.sleep(300);
                        // The lookup answers asynchronously. The animation below does not start a
                        // second lookup, because lock mode is switched on before the animation
                        // finishes.
                        getAddByLatLng(latlngs[0], latlngs[1]);
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latlngs[0], latlngs[1]),
                                aMap.getCameraPosition().zoom));
                        // A picked place is always shown locked: the centre icon is hidden and a
                        // marker is placed on the point.
                        iconCenter.setVisibility(View.GONE);
                        stvMapLock.setDrawable(R.drawable.svg_map_lock);
                        stvMapLock.setSelected(true);
                        // The previous lock marker is removed before the new one is added, so only
                        // one lock marker is on the map.
                        if (lockMarker != null && !lockMarker.isRemoved()) {
                            lockMarker.remove();
                        }
                        if (lockLocationMarker == null) {
                            lockLocationMarker = new MarkerOptions();
                            lockLocationMarker.icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.near_current_lock))
                                    .draggable(true);
                        }
                        lockLocationMarker.position(new LatLng(latlngs[0], latlngs[1]));
                        lockMarker = aMap.addMarker(lockLocationMarker);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    // 未选择结果，清空上次搜索关键词
                    argsSearchKey = "";
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通过经纬度获取地址
     */
    private void getAddByLatLng(double latitude, double longitude) {
        // Does nothing until initGeoCoder has run. The point is converted with
        // tencentMapTransBaiDuMap and sent as a request. If several lookups are in flight, each
        // answer overwrites the text, so the one that arrives last wins.
        if (geoCoder != null) {
            double[] chanageLatLng = APPUtil.tencentMapTransBaiDuMap(latitude, longitude);
            // 发起反向地理编码请求(经纬度->地址信息)
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(new com.baidu.mapapi.model.LatLng(chanageLatLng[0], chanageLatLng[1])).newVersion(1);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    /**
     * 初始化地理编码-获取地址
     */
    private void initGeoCoder() {
        // 初始化搜索模块，注册事件监听
        geoCoder = GeoCoder.newInstance();
        // Handles every reverse-geocode answer. It is the only place where editAddress, tvAddress
        // and mapAddressBean are written.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Log.i(TAG, "onGetGeoCodeResult: ");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                Log.i(TAG, "onGetReverseGeoCodeResult: ");

                // On an error or a null result, a returned location is shown as the fallback text
                // from getAddressByLatLng; otherwise both views are cleared. mapAddressBean is
                // left unchanged here.
                if (reverseGeoCodeResult == null ||
                        reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null) {
                        double newLatitude = reverseGeoCodeResult.getLocation().latitude;
                        double newLongitude = reverseGeoCodeResult.getLocation().longitude;
                        String city1 = getAddressByLatLng(newLatitude, newLongitude);
                        editAddress.setText(city1);
                        editAddress.setSelection(editAddress.getText().length());
                        tvAddress.setText(city1);
                    } else {
                        editAddress.setText("");
                        tvAddress.setText("");
                    }
                    editAddress.clearFocus();
                } else {
                    // A successful result without a location changes nothing.
                    com.baidu.mapapi.model.LatLng location = reverseGeoCodeResult.getLocation();
                    if (location != null) {
                        ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
                        String address;
                        String addressSub;
                        // Without an address component, a new bean holding only the two strings
                        // replaces the old one. Any province or city from earlier results is
                        // therefore dropped.
                        if (component == null) {
                            address = reverseGeoCodeResult.getAddress();
                            if (TextUtils.isEmpty(address)) {
                                address = getAddressByLatLng(location.latitude, location.longitude);
                            }
                            addressSub = reverseGeoCodeResult.getSematicDescription();
                            if (TextUtils.isEmpty(addressSub)) {
                                addressSub = address;
                            }
                            mapAddressBean = new MapAddressBean();
                            mapAddressBean.setAddressStr(address);
                            mapAddressBean.setSubAddressStr(addressSub);
                        } else {
                            selDistrict = component.district;
                            selCity = component.city;
                            selTown = component.town;
                            selStreet = component.street;
                            selProvince = component.province;

                            // Each non-empty part is followed by a space and empty parts are
                            // skipped. For example, country X, province P, city C, empty district
                            // and town, and street S give "X P C S".
                            if (component.countryCode != 0) {//非中国
                                address = new StringBuilder()
                                        .append(TextUtils.isEmpty(component.countryName) ? "" : component.countryName + " ")//国家名
                                        .append(TextUtils.isEmpty(selProvince) ? "" : selProvince + " ")//省
                                        .append(TextUtils.isEmpty(selCity) ? "" : selCity + " ")//市
                                        .append(TextUtils.isEmpty(selDistrict) ? "" : selDistrict + " ")//区
                                        .append(TextUtils.isEmpty(selTown) ? "" : selTown + " ")//镇
                                        .append(selStreet)//街道
                                        .toString();
                            } else {
                                // The domestic branch joins the parts with no separator. For
                                // example, P, C, D, an empty town and S give "PCDS".
                                address = selProvince + selCity + selDistrict + selTown + selStreet;
                            }
                            // If the built string is empty, the offline label or the formatted
                            // coordinates from getAddressByLatLng are used instead.
                            if (TextUtils.isEmpty(address)) {//为空
                                address = getAddressByLatLng(location.latitude, location.longitude);
                            }
                            // The semantic description feeds tvAddress; when it is empty, it
                            // repeats the address.
                            addressSub = reverseGeoCodeResult.getSematicDescription();
                            if (TextUtils.isEmpty(addressSub)) {
                                addressSub = address;
                            }
                            // Here the existing bean is reused and its fields are overwritten,
                            // unlike the null-component branch, which always creates a new bean.
                            if (mapAddressBean == null) {
                                mapAddressBean = new MapAddressBean();
                            }
                            mapAddressBean.setCountryCode(component.countryCode);
                            mapAddressBean.setCountryName(component.countryName);
                            mapAddressBean.setProvince(component.province);
                            mapAddressBean.setCity(component.city);
                            mapAddressBean.setTown(component.town);
                            mapAddressBean.setStreet(component.street);
                            mapAddressBean.setAddressStr(address);
                            mapAddressBean.setSubAddressStr(addressSub);
                        }
                        editAddress.setText(address);
                        // Puts the cursor at the end so typing continues after the filled text.
                        editAddress.setSelection(editAddress.getText().length());
                        // A pending search title takes priority once and is then cleared, so later
                        // lookups show the semantic description.
                        if (TextUtils.isEmpty(searchItemTitle)) {
                            tvAddress.setText(addressSub);
                        } else {
                            tvAddress.setText(searchItemTitle);
                            searchItemTitle = "";
                        }
                        editAddress.clearFocus();
                    }
                }
            }
        });
    }

    @Override
    protected void setToolbar(RelativeLayout toolbar, ImageView headBack, TextView leftText, TextView headTitle, TextView rightText, ImageView rightImage) {
        // Sets the title and the 完成 action, which validates the text and returns the result.
        headTitle.setText("选择位置");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("完成");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = editAddress.getText().toString().trim();
                // The trimmed text must be at least 5 characters long. "abcd" is rejected with a
                // toast and the screen stays open.
                if (TextUtils.isEmpty(address) || address.length() < 5) {
                    toast("位置描述有误！");
                } else {
                    double locationLat, locationLng;
                    // When locked, the position comes from the stored options, which drags keep
                    // current; when unlocked, it is the last camera target.
                    if (stvMapLock.isSelected()) {//锁定
                        locationLat = lockLocationMarker.getPosition().latitude;
                        locationLng = lockLocationMarker.getPosition().longitude;
                    } else {//未锁定
                        locationLat = mapCurTargetLatLng.latitude;
                        locationLng = mapCurTargetLatLng.longitude;
                    }
                    // Converted with tencentMapTransBaiDuMap and sent as strings by concatenation.
                    // The address extra is the edited text, so a user's own edits are returned.
                    double[] chanageLatLngs = APPUtil.tencentMapTransBaiDuMap(locationLat, locationLng);
                    Intent intent = new Intent();
                    intent.putExtra("latitude", chanageLatLngs[0]+"");
                    intent.putExtra("longitude", chanageLatLngs[1]+"");
                    intent.putExtra("address", address);
                    if (mapAddressBean != null) {
                        intent.putExtra("ARGS_MAP_ADDRESS_BEAN", mapAddressBean);
                    }
                    // The caller receives result code 400 rather than RESULT_OK.
                    setResult(400, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Forwards destruction to the MapView, turns off the location dot and releases the
        // geocoder. Setting mapView to null makes the other lifecycle forwards skip it.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    protected void onResume() {
        // Each activity lifecycle callback is forwarded to the MapView, as onCreate is in
        // initView.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pause is forwarded to the MapView after the superclass call.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the MapView add its own state to the bundle that initView later passes to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 通过经纬度获取地址
     */
    private String getAddressByLatLng(double latitude, double longitude) {
        // Offline label used when geocoding gives no address. Latitude at or below -63.345168
        // returns the Antarctica label, and latitude at or above 76.763126 returns the Arctic
        // Ocean label. These checks run first, so they win over the Pacific box.
        String res = "";
        if (latitude <= -63.345168) {
            return "南极洲";
        }

        if (latitude >= 76.763126) {
            return "北冰洋";
        }

        // The Pacific box covers latitude up to 52.281936 with longitude in either of two open
        // ranges on each side of the antimeridian. For example, (30, 150) returns the Pacific
        // label, while (30, 120) falls outside and reaches the formatted branch.
        if (latitude <= 52.281936 && ((longitude > 125.592918 && longitude < 179.512456) || (longitude > -179.608851 && longitude < -72.258366))) {
            return "太平洋";
        } else {
            // The pattern " % .6f " produces a literal space, a sign or a space, six decimals and
            // a trailing space. So 30 gives "  30.000000 " and -30 gives " -30.000000 ". The
            // default locale sets the decimal separator.
            res = "纬度:" + String.format(" % .6f ", latitude)
                    + "," + "经度:" + String.format(" % .6f ", longitude);
        }
        return res;
    }
}
