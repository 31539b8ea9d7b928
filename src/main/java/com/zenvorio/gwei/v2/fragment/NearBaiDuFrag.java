/*
 * Shows nearby map content on a Baidu map inside NearFragment: grouped image markers for feed
 * items, task and plan markers, a marker for a tapped point, and a recorded track with start and
 * end markers. The first location fix centres the map and starts a search through NearFragment.
 * Each finished zoom change at a new whole level regroups the feed items through resetJiWeiMarker.
 * That method groups and renders the markers on an io thread and adds them to the map on the main
 * thread. markerList keeps every built MarkerOptions, and overlayList holds the overlays now
 * drawn. Redraws after baiduMap.clear() rebuild the map from markerList and the display flags, and
 * taps are matched against the Bundle stored in each marker's extra info.
 */
package com.zenvorio.gwei.v2.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity;
import com.zenvorio.gwei.fragment.map.BaseBaiduMapImp;
import com.zenvorio.gwei.fragment.photoselector.helper.DistanceHelper;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.KUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.v2.activity.ShootingPlanDetailsAct;
import com.zenvorio.gwei.v2.activity.TaskInfoAct;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zenvorio.gwei.v2.bean.MapMarkerEntity;
import com.zenvorio.gwei.v2.bean.NearbyPlanBean;
import com.zenvorio.gwei.v2.bean.TaskFeedItem;
import com.zenvorio.gwei.view.upmap.Location;
import com.zenvorio.gwei.view.upmap.NativeDialog;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.entity.TrajectoryLocal;
import com.zenvabex.common.util.EventBusUtil;
import com.zenvabex.common.util.SPUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Map fragment built on BaseBaiduMapImp; it keeps a back-reference to NearFragment to read its
 * data lists and to start searches, reverse geocoding and UI changes there.
 */
public class NearBaiDuFrag extends BaseBaiduMapImp {

    /**
     * Request code for the unlock purchase screen that showInfoWindow opens; onActivityResult
     * matches it to mark unlockItem unlocked.
     */
    private static final int REQUEST_CODE_UNLOCK = 10001;

    /**
     * Owner fragment; the code uses it without a null check, so the constructor must get a
     * non-null instance.
     */
    NearFragment nearFragment;
    /**
     * True until the first location callback, which centres the map at zoom 14 and runs the first
     * search.
     */
    private boolean isFirstLocation = true;

    /**
     * Whole-number zoom of the last regrouping; it starts at 0, so the first finished map move at
     * any other level triggers a regroup, and inRange reads it as the grouping scale.
     */
    private int lastMapZoom;
    /**
     * Handles of running marker builds; a map-driven rebuild disposes them all so an older build
     * cannot add markers after the map is cleared.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Every marker option that was built, whether or not it is drawn; taps are hit-tested against
     * it, and redraws re-add it after baiduMap.clear().
     */
    private List<OverlayOptions> markerList = new ArrayList<>();
    /**
     * Overlays now on the map for the markers in markerList; z-index highlighting and removal by
     * id work on these.
     */
    private List<Overlay> overlayList = new ArrayList<>();
    /**
     * Overlay raised to z-index 999 for the selected item; checkShowInfoWindow sets it back to 1
     * before choosing a new one.
     */
    private Overlay lastOverlay;

    /**
     * Item whose unlock screen was opened last; onActivityResult clears its lock flag and sends it
     * in the event.
     */
    private CommonFeedBean unlockItem;
    /**
     * Pixel size requested for marker thumbnails through CUtils.checkImgUrl before Glide loads
     * them.
     */
    private int markerImgSize = ConvertUtils.dp2px(100);
    /**
     * Square pixel size that scaleMarker gives every rendered marker bitmap, also used to lift
     * info windows above a marker.
     */
    private int markerIconMinSize = ConvertUtils.dp2px(50);
    /**
     * Pixel size a task logo image is loaded at for its marker icon.
     */
    private int logoSize = ConvertUtils.dp2px(72);
    /**
     * Final square pixel size of a member-avatar task marker after its layout is rendered to a
     * bitmap.
     */
    private int logoAvatarSize = ConvertUtils.dp2px(62);
    /**
     * Bundle key that holds a marker's payload: a MapMarkerEntity for grouped feed items, or the
     * task or plan object.
     */
    private String ARGS_BUNDLE_KEY = "ARGS_BUNDLE_KEY";

    /**
     * Bundle key for the marker kind; a bundle without it reads as BUNDLE_TYPE_DEFAULT, the
     * grouped feed marker.
     */
    public final String ARGS_BUNDLE_TYPE = "ARGS_BUNDLE_TYPE";
    public final int BUNDLE_TYPE_POI = 1;
    public final int BUNDLE_TYPE_DEFAULT = 0;
    public final int BUNDLE_TYPE_TASK = 2;

    private String poiKey; //点击地图时得到的poi信息,名称
    private String poiAddress; // 点击地图 得到poi 信息,地址
    /**
     * 是否显示 画线的,轨迹
     */
    private boolean showMapTrajectory = true;

    /**
     * 是否显示 后台计算 计划的 marker 点,以及 相关数据
     */
    private boolean showJiWeiMarker = true;

    /**
     * Passes the starting centre, scale and heading to the base class, which uses them before any
     * location fix arrives.
     */
    public NearBaiDuFrag(NearFragment nearFragment, double initialLat, double initialLng, int mapScale, float orientationValue) {
        super(initialLat, initialLng, mapScale, orientationValue);
        this.nearFragment = nearFragment;
    }

    /**
     * Runs on each location update: it stores the fix, draws the location dot, may refresh the
     * search when the user has moved far, and centres the map on the first fix only.
     */
    @Override
    protected void doOnReceiveLocation(BDLocation bdLocation) {
        bdLocationLat = bdLocation.getLatitude();
        bdLocationLng = bdLocation.getLongitude();

        // A custom map style is applied only when a style file path comes back non-empty;
        // otherwise the default style stays.
        String customStyleFilePath = KUtils.Companion.getCustomStyleFilePath(getActivity(), "e88d4f793e7c58aab58c43d60a052980.sty");
        if (!TextUtils.isEmpty(customStyleFilePath)) {
            mapView.setMapCustomStylePath(customStyleFilePath);
            mapView.setMapCustomStyleEnable(true);
        }

        // The dot's direction comes from the last stored orientation value, so in COMPASS mode it
        // points the way the device faces.
        myLocationData = new MyLocationData.Builder()
                .direction(lastOrientationValue)
                .latitude(bdLocationLat)
                .longitude(bdLocationLng)
                .build();

        baiduMap.setMyLocationData(myLocationData);

        // Position saved at the last scan; -1 in either value means none is saved, and the check
        // below is skipped.
        double lastScanLatitude = SPUtils.getInstance().getLastScanLatitude();
        double lastScanLongitude = SPUtils.getInstance().getLastScanLongitude();

        // A refresh is needed only when a scan position exists, the location mode is not NORMAL
        // (COMPASS is set while a track is recorded), and the fix is more than 5000 from that
        // position by DistanceUtil. Example: a fix 6000 away during recording gives true; the same
        // move in NORMAL mode gives false.
        Boolean needTiShi = (lastScanLatitude != -1 && lastScanLongitude != -1 && baiduMap.getLocationConfiguration().locationMode != MyLocationConfiguration.LocationMode.NORMAL
                && (DistanceUtil.getDistance(new LatLng(lastScanLatitude, lastScanLongitude), new LatLng(bdLocationLat, bdLocationLng)) > 5000));

        if (needTiShi) {

            // When NearFragment is hidden, the search is not run now; the flag lets NearFragment
            // run it later.
            if (nearFragment.isFragmentShow()) {
                nearFragment.setSearchLatLng(bdLocationLat, bdLocationLng);
                nearFragment.searchJiWei(false);
            } else {
                nearFragment.setNeedUpdateSearchWGei(true);
            }
        }

        // Only the first fix moves the camera, so later updates never pull the map away from where
        // the user panned it.
        if (isFirstLocation) {
            isFirstLocation = false;
            moveByLatLng(bdLocationLat, bdLocationLng, 14, true);
            nearFragment.setSearchLatLng(bdLocationLat, bdLocationLng);
            nearFragment.searchJiWei(false);
        }
    }

    /**
     * Sets up map UI, location mode, padding and the click, marker and camera listeners; it also
     * applies the start position when location cannot be used.
     */
    @Override
    protected void initMapListener() {
        mapView.showZoomControls(false);
        baiduMap.setIndoorEnable(true);
        baiduMap.getUiSettings().setCompassEnabled(true);
        mapView.setLogoPosition(LogoPosition.logoPostionRightTop);

        // Mode 0 with NORMAL is the default; mode 2 with COMPASS is used while MainActivity
        // records a track, which also turns on the far-move check in doOnReceiveLocation.
        myLocationMode = 0;
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        if (MainActivity.Companion.isRecordTrack()) {
            myLocationMode = 2;
            locationMode = MyLocationConfiguration.LocationMode.COMPASS;
        }

        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(locationMode, true, null);

        baiduMap.setMyLocationConfiguration(myLocationConfiguration);
        // Left padding 50dp, top padding the status bar height, right 16dp, so map controls and
        // centring avoid the status bar and side UI.
        baiduMap.setViewPadding(ConvertUtils.dp2px(50), BarUtils.getStatusBarHeight(), ConvertUtils.dp2px(16), 0);

        // The location layer is turned on only when both the permission is granted and the
        // location service is on; otherwise the map falls back to the initial coordinates.
        if (CUtils.hasLocationPermission(getActivity())
                && CUtils.isLocServiceEnable(getActivity())) {
            baiduMap.setMyLocationEnabled(true);
        }else {
            baiduMap.setMyLocationEnabled(false);
            // String tests skip -1 and any value Java prints in scientific notation. Example:
            // 0.0001 prints as "1.0E-4", so the move is skipped, while 0.0 prints as "0.0" and is
            // used.
            if (initialLat != -1 && !(initialLat + "").contains("E")) {
                if (initialLng != -1 && !(initialLng + "").contains("E")) {
                    moveByLatLng(initialLat, initialLng, true);
                }
            }
        }

        //地图点击事件
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap closes an open window first; a tap that is not on a marker then starts
                // reverse geocoding, but only while no search is running.
                baiduMap.hideInfoWindow();
                if (!nearFragment.getSearching() && !checkClickInMarker(latLng)) {
                    nearFragment.setInMapClick(true);
                    nearFragment.reverseGeoCode(latLng.latitude, latLng.longitude);
                }
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // A tap on a built-in map POI is handled like a plain tap at the POI position:
                // closes the window and reverse geocodes when it is not on a marker.
                baiduMap.hideInfoWindow();
                if (!nearFragment.getSearching() && !checkClickInMarker(mapPoi.getPosition())) {
                    nearFragment.setInMapClick(true);
                    nearFragment.reverseGeoCode(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                }
            }

            // Treats a tap closer than 15, by DistanceUtil.getDistance, to a stored marker
            // position as a tap on that marker, since taps on the map surface do not reach the
            // marker listener. The first match opens its window and stops the scan.
            private boolean checkClickInMarker(LatLng latLng) {
                boolean inMarker = false;
                if (!markerList.isEmpty()) {
                    for (OverlayOptions opp : markerList) {
                        if (opp instanceof MarkerOptions) {
                            MarkerOptions option = ((MarkerOptions) opp);
                            //判断点击位置是否在marker范围内
                            double distance = DistanceUtil.getDistance(latLng, option.getPosition());
                            if (distance < 15) {
                                inMarker = true;
                                baiduMap.hideInfoWindow();
                                infoWindow = null;
                                onMarkerClick(option.getExtraInfo());
                                break;
                            }
                        }
                    }
                }
                return inMarker;
            }

        });

        // Returning true consumes the event, so the SDK does not apply its own marker-click
        // behaviour.
        baiduMap.setOnMarkerClickListener(baiduMarker -> {
            baiduMap.hideInfoWindow();
            infoWindow = null;
            onMarkerClick(baiduMarker.getExtraInfo());
            return true;
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态改变开始时的回调。
             *
             * @param mapStatus 地图当前状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param mapStatus 地图当前状态
             * @param i 原因</br>
             *          <ul>
             *          1: 用户手势触发导致地图状态改变
             *          2: SDK导致地图状态改变
             *          3: 地图状态开发者调用,如：设置地图新状态
             *          4： 保留值
             *          </ul>
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                //用户手势触发导致地图状态改变
                if (i == 1) {
                    // Reason code 1 is a user gesture; only then is the scan control hidden, and
                    // it is shown again when the move ends.
                    nearFragment.showStvScan(false);
                }
            }

            /**
             * 地图状态变化中
             *
             * @param mapStatus 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束
             *
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The finished camera target becomes the current map centre, and the zoom is cut
                // to a whole level, e.g. 14.8 becomes 14, before the regroup check.
                nearFragment.showStvScan(true);
                mapLatitude = mapStatus.target.latitude;
                mapLongitude = mapStatus.target.longitude;
                checkChangeMarkerByMap((int) mapStatus.zoom);
            }
        });

        // Seeds the stored position from the saved string coordinates until the first fix replaces
        // it; Double.valueOf throws if the saved text is not a number.
        bdLocationLat = Double.valueOf(SPUtils.getInstance().getLat());
        bdLocationLng = Double.valueOf(SPUtils.getInstance().getLng());

    }

    /**
     * Routes a marker's bundle by kind: a feed group opens the window of its first item, a point
     * opens the point window, and a task opens the plan window after moving the camera. A null
     * bundle or an unexpected payload class does nothing.
     */
    private void onMarkerClick(Bundle bundle) {
        if (bundle != null) {
            int type = bundle.getInt(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_DEFAULT);
            if (type == BUNDLE_TYPE_DEFAULT) {
                Serializable serializable = bundle.getSerializable(ARGS_BUNDLE_KEY);
                if (serializable instanceof MapMarkerEntity) {
                    List<CommonFeedBean> dataCollection = ((MapMarkerEntity) serializable).getDataCollection();
                    // The first item in a group is the one whose image the marker shows, so its
                    // window opens; the group is never empty because each MapMarkerEntity is built
                    // from an item.
                    CommonFeedBean dataBean = dataCollection.get(0);

                    checkShowInfoWindow(dataBean);
                }
            } else if (type == BUNDLE_TYPE_POI) {
                showPoiInfoWindow();
            }else if (type == BUNDLE_TYPE_TASK) {
                Serializable serializable = bundle.getSerializable(ARGS_BUNDLE_KEY);
                if (serializable instanceof TaskFeedItem) {
                    TaskFeedItem planBean = (TaskFeedItem) serializable;
                    // Task coordinates are strings; Double.valueOf throws NumberFormatException on
                    // text that is not a number.
                    double planLat = Double.valueOf(planBean.getLatitude());
                    double planLng = Double.valueOf(planBean.getLongitude());

                    moveByLatLng(planLat, planLng, true);
                    showPlanInfoWindow(planBean);
                }
            }

        }
    }

    /**
     * 显示 计划的 展示窗
     *
     * @param planBean
     */
    private void showPlanInfoWindow(TaskFeedItem planBean) {
        // Builds the window for a task or plan: a cover image, a title made from the member name
        // and the record kind, the content text, a navigation button, and a tap that opens the
        // detail screen for that kind.
        View infoWindowView = View.inflate(getActivity(), R.layout.layout_infowindow_ji_wei, null);
        ImageView ivJiWeiImg = infoWindowView.findViewById(R.id.iv_logo);
        TextView tvJiWeiName = infoWindowView.findViewById(R.id.tv_ji_wei_name);
        TextView tvDesc = infoWindowView.findViewById(R.id.tv_distance);

        if (TextUtils.isEmpty(planBean.getCover_image())) {
            ivJiWeiImg.setImageResource(R.drawable.ic_no_img);
        } else {
            // A cover value with commas holds several image URLs; only the first one is shown.
            if (planBean.getCover_image().contains(",")) {
                GlideUtils.simpleLoadImage(ivJiWeiImg, planBean.getCover_image().split(",")[0]);
            }else {
                GlideUtils.simpleLoadImage(ivJiWeiImg, planBean.getCover_image());
            }
        }

        // With no member the title starts with an empty name; record_type 1 selects the task label
        // and any other value the plan label.
        String name = (planBean.getMember() != null ? planBean.getMember().getName() : "") + " 发布的" + (planBean.getRecord_type() == 1 ? "任务" : "机位计划");
        tvJiWeiName.setText(name);
        tvDesc.setText(planBean.getContent());

        infoWindowView.findViewById(R.id.iv_nav).setOnClickListener(view -> {
            //导航
            String lat = SPUtils.getInstance().getLat();
            String lng = SPUtils.getInstance().getLng();
            // Navigation starts at the saved device position, not at the live fix, and ends at the
            // plan with its title as the label.
            NativeDialog nativeDialog = new NativeDialog(getActivity(), new Location(Double.valueOf(lat), Double.valueOf(lng)), new Location(Double.valueOf(planBean.getLatitude()), Double.valueOf(planBean.getLongitude()), name));
            nativeDialog.show();
        });

        infoWindowView.setOnClickListener(view -> {
            // record_type 1 opens TaskInfoAct with the id and type; any other value opens
            // ShootingPlanDetailsAct with only the id.
            if (planBean.getRecord_type() == 1) {
                Intent gwei = new Intent(getActivity(), TaskInfoAct.class); //恩威计划
                gwei.putExtra("ARGS_TASK_INFO_ID", planBean.getRecord_id());
                gwei.putExtra("ARGS_RECORD_TYPE", planBean.getRecord_type());

                startActivity(gwei);
            } else {
                //机位计划
                Intent intent = new Intent(getActivity(), ShootingPlanDetailsAct.class);
                intent.putExtra("ARGS_INT_ID", planBean.getRecord_id());
                startActivity(intent);
            }

            baiduMap.hideInfoWindow();
        });

        double lat = Double.valueOf(planBean.getLatitude());
        double lng = Double.valueOf(planBean.getLongitude());

        // The window sits this many pixels above the point: the 50dp marker size plus 10 plus 50
        // pixels. Example: at 3x density 150 + 60 = 210, so the offset is -210.
        int offsetHalfEx = markerIconMinSize + 10;
        offsetHalfEx += 50;
        LatLng ll = new LatLng(lat, lng);

        int planOffset = -offsetHalfEx;
        String logoUrl = planBean.getLogo_url();
        // Task markers with a logo use a logo icon and not the scaled marker, so a fixed 90dp lift
        // is used for them.
        if (!TextUtils.isEmpty(logoUrl)) {
            planOffset = -ConvertUtils.dp2px(90);
        }
        InfoWindow mInfoWindow = new InfoWindow(infoWindowView, ll, planOffset);
        // The 300 ms delay gives the camera move started just before time to run before the window
        // is shown.
        mapView.postDelayed(() -> {
            //显示InfoWindow
            baiduMap.showInfoWindow(mInfoWindow);
        }, 300);
    }

    /**
     * 显示 poi 信息
     */
    private void showPoiInfoWindow() {
        // Shows the name and address of the last tapped point above its marker; addMarkerByPoi
        // must have run first, because poiMarker supplies the position.
        View infoWindowView = View.inflate(getActivity(), R.layout.layout_infowindow_poi, null);
        TextView tvJiWeiName = infoWindowView.findViewById(R.id.tv_ji_wei_name);
        TextView tvDesc = infoWindowView.findViewById(R.id.tv_distance);

        tvJiWeiName.setText(poiKey);
        tvDesc.setText("地点：" + poiAddress);

        infoWindowView.setOnClickListener(view -> {
            baiduMap.hideInfoWindow();
        });

        // Fixed 64-pixel lift, not tied to density, that keeps the window above the point icon.
        int offsetHalfEx = 64;

        InfoWindow mInfoWindow = new InfoWindow(infoWindowView, poiMarker.getPosition(), -offsetHalfEx);
        mapView.postDelayed(() -> {
            //显示InfoWindow
            baiduMap.showInfoWindow(mInfoWindow);
        }, 300);
    }

    /**
     * 检查地图地图的变化,从而可能重新合并 Marker 点
     *
     * @param mapZoomLevel
     */
    private void checkChangeMarkerByMap(int mapZoomLevel) {
        //判断是否该重置 Marker
        if (lastMapZoom == mapZoomLevel) {
            //地图级别一致, 不需要重置
            return;
        }

        lastMapZoom = mapZoomLevel;

        // Regroups from NearFragment's current list, with changeByMap true so the map is cleared
        // and tasks are redrawn too.
        List<CommonFeedBean> dataList = nearFragment.getDataList();
        resetJiWeiMarker(dataList, true);
    }

    /**
     * Centres on the item and shows its window: thumbnail, title and distance in km. A tap opens
     * the details screen; the navigation button opens the unlock purchase for a locked item and
     * the navigation dialog otherwise.
     */
    private void showInfoWindow(CommonFeedBean dataBean) {
        double lat = dataBean.getLat();
        double lng = dataBean.getLng();
        moveByLatLng(lat, lng, true);

        View infoWindowView = View.inflate(getActivity(), R.layout.layout_infowindow_ji_wei, null);
        ImageView ivJiWeiImg = infoWindowView.findViewById(R.id.iv_logo);
        TextView tvJiWeiName = infoWindowView.findViewById(R.id.tv_ji_wei_name);
        TextView tvDesc = infoWindowView.findViewById(R.id.tv_distance);

        GlideUtils.simpleLoadImage(ivJiWeiImg, dataBean.getImageUrl());

        tvJiWeiName.setText(dataBean.getTitle());
        tvDesc.setText("距你 " + dataBean.getDistance() + " km");

        infoWindowView.setOnClickListener(view -> {
            AnalyticsUtils.getInstance().logEvent2FootprintDetails("地图InfoWindow");
            Intent gwei = new Intent(getActivity(), GWeiDetailsActivity.class);
            gwei.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", dataBean.getJiWeiId());
            startActivity(gwei);
        });

        infoWindowView.findViewById(R.id.iv_nav).setOnClickListener(view -> {
            //导航
            if (dataBean.getIsLock() == 1) {
                Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                intent.putExtra("ARGS_INT_JI_WEI_ID", dataBean.getJiWeiId());
                intent.putExtra("ARGS_MODE_IS_GOODS", false);

                unlockItem = dataBean;
                startActivityForResult(intent, REQUEST_CODE_UNLOCK);
                return;
            }

            String lat1 = SPUtils.getInstance().getLat();
            String lng1 = SPUtils.getInstance().getLng();

            NativeDialog nativeDialog = new NativeDialog(getActivity(), new Location(Double.valueOf(lat1), Double.valueOf(lng1)), new Location(dataBean.getLat(), dataBean.getLng(), dataBean.getAddress()));
            nativeDialog.show();

        });

        LatLng ll = new LatLng(lat, lng);
        int offsetHalfEx = markerIconMinSize + 20;
        // Kept in the field so that resetJiWeiMarker can show the window again after it clears the
        // map; the offset lifts it by the marker size plus 20 pixels.
        infoWindow = new InfoWindow(infoWindowView, ll, -offsetHalfEx);

        mapView.postDelayed(() -> {
            //显示InfoWindow
            baiduMap.showInfoWindow(infoWindow);
        }, 300);

        // Tells NearFragment which item was selected, after the window is scheduled.
        nearFragment.onMarkerClick(dataBean.getJiWeiId());
        Log.i("BaseBaiduMapImp", "showInfoWindow: ");
    }

    /**
     * Moves to the item at two zoom levels closer than its scale maps to, then highlights and
     * opens it; position is not used here.
     */
    public void changeCurMarker(CommonFeedBean dataBean, int position) {

        moveByLatLng(dataBean.getLat(), dataBean.getLng(), getLevelByScale(dataBean.getScale()) + 2, true);
        checkShowInfoWindow(dataBean);

    }

    /**
     * Sets the last highlighted marker back to z-index 1, raises the overlay whose group contains
     * the item's id to 999 so it draws on top, and then opens the window. The window opens even
     * when no drawn overlay holds the item, for example while markers are hidden.
     */
    private void checkShowInfoWindow(CommonFeedBean dataBean) {
        if (baiduMap != null) {

            baiduMap.hideInfoWindow();
            infoWindow = null;

            if (lastOverlay != null) {
                lastOverlay.setZIndex(1);
                lastOverlay = null;
            }

            if (overlayList != null && overlayList.size() > 0) {
                boolean inMarker = false;
                for (Overlay overlay : overlayList) {
                    Bundle extraInfo = overlay.getExtraInfo();
                    if (extraInfo != null) {
                        Serializable serializable = extraInfo.getSerializable(ARGS_BUNDLE_KEY);
                        if (serializable instanceof MapMarkerEntity) {
                            List<CommonFeedBean> dataCollection = ((MapMarkerEntity) serializable).getDataCollection();
                            for (CommonFeedBean commonData : dataCollection) {
                                if (commonData.getJiWeiId() == dataBean.getJiWeiId()) {
                                    overlay.setZIndex(999);
                                    lastOverlay = overlay;
                                    inMarker = true;
                                    break;
                                }
                            }

                            // The inner break only leaves the item loop; this one stops the
                            // overlay scan at the first group that holds the item.
                            if (inMarker) {
                                break;
                            }
                        }
                    }
                }
            }


            showInfoWindow(dataBean);
        }
    }

    /**
     * 合并 Marker 点
     *
     * @param dataList
     */
    public void resetJiWeiMarker(List<CommonFeedBean> dataList, boolean changeByMap) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        // Only the map-driven path starts from an empty map; a call with false adds new markers
        // next to the existing ones.
        if (changeByMap) {
            if (disposableList.size() > 0) {
                // Cancels builds still running so that their markers do not land on the map after
                // it is cleared.
                for (Disposable disposable : disposableList) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposableList.clear();
            }
            // clear() also removes the tapped-point marker and the track. The point marker is
            // added back in onComplete; the track is redrawn here when it is shown.
            baiduMap.clear();
            if (showMapTrajectory) {
                checkDrawTrajectory(!MainActivity.Companion.isRecordTrack());
            }
            // The option, overlay and highlight state must be emptied along with the map, or taps
            // and redraws would act on markers that are gone.
            markerList.clear();
            overlayList.clear();
            lastOverlay = null;
            // Group flags are reset so every item can be grouped again at the new level.
            for (CommonFeedBean item : dataList) {
                item.setHasMarkerParent(false);
            }

            // The window that was open is shown again 200 ms later, because clear() removed it.
            if (infoWindow != null) {
                //重新刷新后再把想起的窗口显示出来
                mapView.postDelayed(() -> {
                    //显示InfoWindow
                    baiduMap.showInfoWindow(infoWindow);
                }, 200);
            }

        }

        Observable.create((ObservableOnSubscribe<OverlayOptions>) e -> {

            List<MapMarkerEntity> collection = new ArrayList<>();

            // Greedy grouping in list order: an item joins the first existing group whose position
            // is in range at lastMapZoom, and otherwise starts a new group. Example at zoom 15,
            // where the range is 1000: items 300 and 1500 away from the first group give one group
            // of two and one new group.
            for (CommonFeedBean origin : dataList) {

                if (collection.size() == 0) {
                    collection.add(new MapMarkerEntity(origin));
                } else {

                    double originLat = origin.getLat();
                    double originLng = origin.getLng();
                    boolean noParent = true;
                    for (MapMarkerEntity markerEntity : collection) {
                        // Once an item is flagged, every later group is skipped; an item that was
                        // flagged before the loop, as can happen when changeByMap is false,
                        // therefore always starts its own group.
                        if (origin.isHasMarkerParent()) {
                            continue;
                        }

                        double distance = DistanceHelper.distance(originLat, originLng, markerEntity.getLat(),
                                markerEntity.getLng());

                        if (inRange(lastMapZoom, distance)) {
                            origin.setHasMarkerParent(true);
                            markerEntity.add(origin);
                            noParent = false;
                        }
                    }

                    if (noParent) {
                        collection.add(new MapMarkerEntity(origin));
                    }
                }
            }

            if (collection.size() > 0) {
                for (MapMarkerEntity item : collection) {
                    if (e.isDisposed()) {
                        break;
                    }

                    // The group's marker shows its first item's image, resized through the URL
                    // helpers before loading.
                    String url = item.getDataCollection().get(0).getImageUrl();

                    String newUrl = CUtils.checkImgUrl(url, markerImgSize, markerImgSize);
                    newUrl = CUtils.checkUseWebp(newUrl);
                    LogUtils.i("BaseBaiduMapImp", "newImgUrl:" + newUrl);
                    Drawable mailDrawable = null;
                    try {
                        // Blocking Glide load is allowed here because this code runs on the io
                        // scheduler; if the load fails, the drawable stays null and that group
                        // gets no marker.
                        mailDrawable = Glide.with(NearBaiDuFrag.this)
                                .load(newUrl)
                                .submit()
                                .get();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    if (mailDrawable != null) {
                        View markerView = View.inflate(getActivity(), R.layout.marker_footprint_default, null);
                        ImageView ivMarkerImg = markerView.findViewById(R.id.iv_marker_img);
                        TextView tvSize = markerView.findViewById(R.id.tv_size);
                        ivMarkerImg.setImageDrawable(mailDrawable);
                        int itemSize = item.getDataCollection().size();
                        // Count badge: hidden for one item, the number at text size 12 for 2 to
                        // 99, and "99+" at size 10 from 100 up. Example: 150 items show "99+" at
                        // size 10.
                        if (itemSize == 1) {
                            tvSize.setVisibility(View.GONE);
                        } else {
                            tvSize.setVisibility(View.VISIBLE);
                            String text;
                            if (itemSize > 99) {
                                text = "99+";
                            } else {
                                text = itemSize + "";
                            }
                            if (itemSize < 100) {
                                tvSize.setTextSize(12);
                            } else {
                                tvSize.setTextSize(10);
                            }
                            tvSize.setText(text);
                        }

                        MarkerOptions newMarkerOptions = scaleMarker(item.getLat(), item.getLng(), markerView);
                        newMarkerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);

                        // No kind is stored in this bundle, so onMarkerClick and checkRemoveMarker
                        // read it as BUNDLE_TYPE_DEFAULT.
                        Bundle args = new Bundle();
                        args.putSerializable(ARGS_BUNDLE_KEY, item);

                        newMarkerOptions.extraInfo(args);
                        e.onNext(newMarkerOptions);
                    }
                }
            }

            //添加: 活动 bean
            if (changeByMap) {
                // Task markers are added only on map-driven rebuilds, since only that path cleared
                // them before.
                List<TaskFeedItem> activityLatLngList = nearFragment.getTaskNearbyArray();

                if (activityLatLngList != null && activityLatLngList.size() > 0) {
                    for (TaskFeedItem activityDataObject : activityLatLngList) {
                        BitmapDescriptor bitmapDescriptor = null;
                        // Icon choice: the logo URL at logoSize if it is set; otherwise the member
                        // avatar, circle-cropped, drawn into the point layout and scaled to
                        // logoAvatarSize; otherwise the default near_current icon.
                        if (!TextUtils.isEmpty(activityDataObject.getLogo_url())) {
                            try {
                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Glide.with(NearBaiDuFrag.this)
                                        .asBitmap()
                                        .load(activityDataObject.getLogo_url())
                                        .override(logoSize, logoSize)
                                        .submit()
                                        .get());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                bitmapDescriptor = null;
                            }

                        } else {
                            if (activityDataObject.getMember() != null && !TextUtils.isEmpty(activityDataObject.getMember().getPortrait())) {
                                String avatar = activityDataObject.getMember().getPortrait();
                                View markerView1 = View.inflate(getActivity(), R.layout.layout_user_point, null);
                                ImageView ivAvatar = markerView1.findViewById(R.id.iv_logo_avatar);

                                // If this avatar load fails, the default icon is used below and
                                // the remaining markers are still emitted.
                                try {
                                    Bitmap avatarBitmap = Glide.with(NearBaiDuFrag.this)
                                            .asBitmap()
                                            .load(avatar)
                                            .override(80, 80)
                                            .apply(RequestOptions.circleCropTransform())
                                            .submit()
                                            .get();

                                    ivAvatar.setImageBitmap(avatarBitmap);
                                    //View -> bitmap
                                    Bitmap bitmap = ImageUtils.view2Bitmap(markerView1);

                                    bitmap = ImageUtils.scale(bitmap, logoAvatarSize, logoAvatarSize);
                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    bitmapDescriptor = null;
                                }
                            }
                        }


                        if (bitmapDescriptor == null) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.near_current);
                        }
                        //构建MarkerOption，用于在地图上添加Marker
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(bitmapDescriptor)
                                .draggable(false)
                                .position(new LatLng(Double.valueOf(activityDataObject.getLatitude()),
                                        Double.valueOf(activityDataObject.getLongitude())))
                                .animateType(MarkerOptions.MarkerAnimateType.grow);

                        Bundle args = new Bundle();
                        args.putSerializable(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_TASK);
                        args.putSerializable(ARGS_BUNDLE_KEY, activityDataObject);
                        markerOptions.extraInfo(args);

                        e.onNext(markerOptions);
                    }
                }
            }

            // Completing is what adds the tapped-point marker back in onComplete.
            e.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<OverlayOptions>() {
                    // Records the build so that a later map-driven rebuild can dispose it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(OverlayOptions options) {
                        // Markers are only added while the activity is alive. Otherwise the
                        // options are dropped. While markers are hidden, options are kept but
                        // not drawn.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (baiduMap != null) {
                                // The option is kept even when markers are hidden so that later
                                // redraws and hit tests include it; an overlay is made only when
                                // markers are shown.
                                markerList.add(options);
                                if (showJiWeiMarker) {
                                    Overlay overlay = (Overlay) baiduMap.addOverlay(options);
                                    overlayList.add(overlay);
                                }
                            }
                        }

                    }

                    // Errors end the build. Markers already added stay on the map, and the
                    // point marker is added back.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (poiMarker != null && baiduMap != null) {
                            poiOverlay = (Overlay) baiduMap.addOverlay(poiMarker);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (poiMarker != null) {
                            poiOverlay = (Overlay) baiduMap.addOverlay(poiMarker);
                        }
                    }
                });
    }

    /**
     * Draws the inflated layout to a bitmap and scales it to markerIconMinSize on both sides, so
     * every marker built here has the same size on the map whatever the layout measures.
     */
    private MarkerOptions scaleMarker(double lat, double lng, View view) {
        Bitmap bitmap = ImageUtils.view2Bitmap(view);

        bitmap = ImageUtils.scale(bitmap, markerIconMinSize, markerIconMinSize);
        BitmapDescriptor bitmapIcon = BitmapDescriptorFactory
                .fromBitmap(bitmap);
        return new MarkerOptions().icon(bitmapIcon).position(new LatLng(lat, lng))
                .draggable(false);
    }

    /**
     * Grouping distance for a whole zoom level i: the closer the zoom, the smaller the distance d
     * must be. Example: i 15 with d 800 gives true (below 1000); i 15 with d 1200 gives false; i 9
     * accepts d below 20000; i 20 or more needs d below 10.
     */
    private boolean inRange(int i, double d) {
        Log.i("BaseBaiduMapImp", "inRange: " + i);
        return (i >= 20 && d < 10) || (i < 20 && i >= 18 && d < 50)
                || (i < 18 && i >= 16 && d < 200)
                || (i < 16 && i >= 14 && d < 1000) || (i < 14 && i >= 12 && d < 5000)
                || (i < 12 && i >= 10 && d < 10000) || (i < 10 && i >= 8 && d < 20000)
                || (i == 7 && d < 40000)
                || (i == 6 && d < 60000)
                || (i == 5 && d < 800000)
                || (i <= 4 && d < 1000000);
    }

    @Override
    public void startTrajectory() {

        // While a track is being recorded the end marker is not drawn, so the redraw passes false.
        updateMapByConfig(false);
    }

    @Override
    public void endTrajectory() {
        updateMapByConfig(true);
    }

    /**
     * Removes everything from the map and puts back every stored marker, whatever showJiWeiMarker
     * says; the track and the tapped-point marker are not drawn again here.
     */
    @Override
    public void clearTrajectory() {
        baiduMap.clear();

        if (markerList != null && markerList.size() > 0) {
            // overlayList is replaced with the new overlays, because clear() made the old ones
            // stale.
            overlayList = baiduMap.addOverlays(markerList);
        }
    }

    @Override
    public void setShowTrajectory(boolean showTrajectory) {
        this.showMapTrajectory = showTrajectory;
        // The end marker is drawn only when no track is being recorded.
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    @Override
    public void setShowJiWeiMarker(boolean showJiWeiMarker) {
        this.showJiWeiMarker = showJiWeiMarker;
        updateMapByConfig(!MainActivity.Companion.isRecordTrack());
    }

    /**
     * 根据类型更有地图缓存
     */
    private void updateMapByConfig(boolean endTrack) {

        baiduMap.clear();

        if (showMapTrajectory) {
            checkDrawTrajectory(endTrack);
        }

        if (showJiWeiMarker) {
            if (markerList != null && markerList.size() > 0) {
                overlayList = baiduMap.addOverlays(markerList);
            }
        }
    }

    private void checkDrawTrajectory(boolean isEnd) {
        if (MainActivity.Companion.getCurPageIndex() != 2) {
            return;
        }

        ArrayList<TrajectoryLocal> mainTrajectory = MainActivity.Companion.getMainTrajectory();
        if (mainTrajectory.size() > 2) {

            ArrayList<LatLng> trajectoryList = new ArrayList<>();
            for (TrajectoryLocal trajectoryLocal : mainTrajectory) {
                LatLng latLng = new LatLng(trajectoryLocal.getLatitude(), trajectoryLocal.getLongitude());
                trajectoryList.add(latLng);
            }

            //添加路径线
            //构建折线点坐标
            //设置折线的属性
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(10)
                    .color(0xFFFF0000)
                    .points(trajectoryList);
            //在地图上绘制折线
            baiduMap.addOverlay(mOverlayOptions);

            BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.svg_map_start);

            OverlayOptions markerOption = new MarkerOptions()
                    .position(trajectoryList.get(0))
                    .zIndex(9998)
                    .icon(bitmapDescriptor)
                    .draggable(false);

            baiduMap.addOverlay(markerOption);

            if (isEnd) {
                //如果结束,则终点数据
                BitmapDescriptor bitmapDescriptorEnd = getBitmapDescriptor(R.drawable.svg_map_end);
                OverlayOptions markerOptionEnd = new MarkerOptions()
                        .position(trajectoryList.get(trajectoryList.size() - 1))
                        .zIndex(9999)
                        .icon(bitmapDescriptorEnd)
                        .draggable(false);
                baiduMap.addOverlay(markerOptionEnd);
            }
        }
    }

    /**
     * For the unlock request the item is marked unlocked and a sticky event with code 10002 is
     * posted whatever resultCode is; when unlockItem is null the event carries null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNLOCK) {
            if (unlockItem != null) {
                unlockItem.setIsLock(0);
            }
            EventBusUtil.postStickyEvent(new MessageEvent(10002, unlockItem));
        }
    }

    /**
     * poi 的 Marker 对象
     */
    MarkerOptions poiMarker;
    /**
     * Overlay of the tapped-point marker; it is replaced on each new tap and added back after each
     * regroup.
     */
    Overlay poiOverlay;

    /**
     * 点击地图 poi 获取到的信息 ,添加 marker
     *
     * @param mapLatitude
     * @param mapLongitude
     */
    public void addMarkerByPoi(double mapLatitude, double mapLongitude, String address, String poiKey) {
        baiduMap.hideInfoWindow();
        this.mapLatitude = mapLatitude;
        this.mapLongitude = mapLongitude;
        // The previous point overlay is removed first, so at most one point marker stays on the
        // map.
        if (poiOverlay != null && !poiOverlay.isRemoved()) {
            poiOverlay.remove();
        }

        this.poiKey = poiKey;
        this.poiAddress = address;
        poiMarker = new MarkerOptions()
                .position(new LatLng(mapLatitude, mapLongitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_search_poi_result_blue))
                .draggable(false);

        Bundle args = new Bundle();
        args.putSerializable(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_POI);
        poiMarker.extraInfo(args);

        poiOverlay = baiduMap.addOverlay(poiMarker);
        moveByLatLng(mapLatitude, mapLongitude, 19, true);
    }

    /**
     * 移除地图中的 机位点
     *
     * @param jiweiIds
     */
    public void checkRemoveMarker(String jiweiIds) {
        if (markerList != null && markerList.size() > 0) {
            // With a single id only the first match is removed, and the loop must stop right after
            // the removal because changing the list during a for-each would throw
            // ConcurrentModificationException.
            if (!jiweiIds.contains(",")) {
                int targetId = Integer.valueOf(jiweiIds);
                for (OverlayOptions opp : markerList) {
                    if (opp instanceof MarkerOptions) {
                        MarkerOptions option = ((MarkerOptions) opp);

                        Bundle extraInfo = option.getExtraInfo();
                        int type = extraInfo.getInt(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_DEFAULT);
                        if (type == BUNDLE_TYPE_TASK) {
                            Serializable serializable = extraInfo.getSerializable(ARGS_BUNDLE_KEY);
                            if (serializable instanceof TaskFeedItem) {
                                if (((TaskFeedItem) serializable).getId() == targetId) {
                                    markerList.remove(option);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // With several ids the matches are collected first and removed afterwards, which
                // keeps the for-each loop over the list valid.
                List<Integer> targetIdList = new ArrayList<>();
                String[] idArray = jiweiIds.split(",");
                for (String id : idArray) {
                    targetIdList.add(Integer.valueOf(id));
                }

                List<OverlayOptions> removeList = new ArrayList<>();

                for (OverlayOptions opp : markerList) {
                    if (opp instanceof MarkerOptions) {
                        MarkerOptions option = ((MarkerOptions) opp);

                        Bundle extraInfo = option.getExtraInfo();
                        int type = extraInfo.getInt(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_DEFAULT);
                        if (type == BUNDLE_TYPE_TASK) {
                            Serializable serializable = extraInfo.getSerializable(ARGS_BUNDLE_KEY);
                            if (serializable instanceof TaskFeedItem) {
                                int curId = ((TaskFeedItem) serializable).getId();

                                for (Integer id : targetIdList) {
                                    if (curId == id) {
                                        removeList.add(option);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (removeList.size() > 0) {
                    markerList.removeAll(removeList);
                }


            }
        }

        // The same matching is run over the drawn overlays, which also need removing from the map
        // itself.
        if (overlayList != null && overlayList.size() > 0) {
            if (!jiweiIds.contains(",")) {
                int targetId = Integer.valueOf(jiweiIds);
                for (Overlay overlay : overlayList) {

                    Bundle extraInfo = overlay.getExtraInfo();
                    int type = extraInfo.getInt(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_DEFAULT);
                    if (type == BUNDLE_TYPE_TASK) {
                        Serializable serializable = extraInfo.getSerializable(ARGS_BUNDLE_KEY);
                        if (serializable instanceof TaskFeedItem) {
                            if (((TaskFeedItem) serializable).getId() == targetId) {
                                overlayList.remove(overlay);

                                if (!overlay.isRemoved()) {
                                    overlay.remove();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                List<Integer> targetIdList = new ArrayList<>();
                String[] idArray = jiweiIds.split(",");
                for (String id : idArray) {
                    targetIdList.add(Integer.valueOf(id));
                }

                List<Overlay> removeList = new ArrayList<>();

                for (Overlay overlay : overlayList) {

                    Bundle extraInfo = overlay.getExtraInfo();
                    int type = extraInfo.getInt(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_DEFAULT);
                    if (type == BUNDLE_TYPE_TASK) {
                        Serializable serializable = extraInfo.getSerializable(ARGS_BUNDLE_KEY);
                        if (serializable instanceof TaskFeedItem) {
                            int id = ((TaskFeedItem) serializable).getId();
                            for (Integer targetId : targetIdList) {
                                if (id == targetId) {
                                    removeList.add(overlay);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Each match is taken off the map if it is still there, and then dropped from
                // overlayList.
                if (removeList.size() > 0) {
                    for (Overlay removeOverlay : removeList) {
                        if (!removeOverlay.isRemoved()) {
                            removeOverlay.remove();
                        }
                    }
                    overlayList.removeAll(removeList);
                }
            }
        }
    }

    /**
     * 添加机位计划到地图上
     * @param bean
     */
    public void addPlanMarker(NearbyPlanBean bean) {
        if (bean != null) {
            View planView = View.inflate(getActivity(),R.layout.marker_shooting_map,null);
            ImageView ivMarkImg = planView.findViewById(R.id.iv_marker_img);
            View selectedView = planView.findViewById(R.id.iv_selected);
            selectedView.setVisibility(View.GONE);
            ivMarkImg.setImageResource(R.drawable.ic_item_camera);
            // Plan coordinates are strings; Double.valueOf throws NumberFormatException if they
            // are not numbers.
            MarkerOptions markerOption = scaleMarker(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()), planView);
            markerOption.animateType(MarkerOptions.MarkerAnimateType.grow);
            Bundle extraData = new Bundle();

            extraData.putSerializable(ARGS_BUNDLE_TYPE, BUNDLE_TYPE_TASK);
            extraData.putSerializable(ARGS_BUNDLE_KEY, bean);
            markerOption.extraInfo(extraData);
            markerList.add(markerOption);

            Overlay overlay = baiduMap.addOverlay(markerOption);
            overlayList.add(overlay);
        }
    }

    @Override
    public void setLockMarker(double lat, double lng) {

    }

    @Override
    public void setLockMarker(boolean islock) {

    }
}
