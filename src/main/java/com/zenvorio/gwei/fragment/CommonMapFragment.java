/*
 * Shows a map whose behaviour is picked by a CommonMapConfig mode: nearby spot search with scan
 * and search panels, activity areas, trajectories, footprints, shooting plans, and two pickers
 * that return a point to the caller. onLazyLoad binds and sizes the views, and confirmInit runs
 * only once location permission exists. confirmInit calls initMap and initGeoCoder before the mode
 * branch, because every branch draws on baiduMap. searchJiWei feeds resetJiWeiCard, which keeps
 * mCardList, markerList and options in the same index order, so marker taps and card swipes meet
 * in checkMarker. Reverse-geocode results refresh mapLatitude, mapLongitude, the address fields
 * and mapAddressBean, which the pickers return.
 */
package com.zenvorio.gwei.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.util.ScreenUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.TrackPoint;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.AMapActivity;
import com.zenvorio.gwei.activity.LocationSearchFurtherActivity;
import com.zenvorio.gwei.activity.TagFootprintListActivity;
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity;
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity;
import com.zenvorio.gwei.adapter.SearchResultAdapter;
import com.zenvorio.gwei.common.SimpleTextWatcher;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.dialog.DefTipsDialog;
import com.zenvorio.gwei.entity.ActivityDetail;
import com.zenvorio.gwei.entity.MapAddressBean;
import com.zenvorio.gwei.entity.MapLinePoint;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.entity.UserTrajectoryItem;
import com.zenvorio.gwei.fragment.map.adapter.MapCardAdapter;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.KUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.util.OperateUtils;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvorio.gwei.v2.common.ActivityIntentHelper;
import com.zenvorio.gwei.view.ItemFlagView;
import com.zenvorio.gwei.view.ScanView;
import com.zenvorio.gwei.view.upmap.Location;
import com.zenvorio.gwei.view.upmap.NativeDialog;
import com.example.zhouwei.library.CustomPopWindow;
import com.zenvabex.common.entity.SearchHistory;
import com.zenvabex.common.entity.TrajectoryPoint;
import com.zenvabex.common.entity.TrajectoryRecordBat;
import com.zenvabex.common.util.SPUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.reactivex.Observable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * Handles clicks only for the back, locate and map-type views, which onLazyLoad registers with
 * this; every other view gets its own lambda or listener.
 */
public class CommonMapFragment extends BaseLazyFragment implements View.OnClickListener {
    private static final String TAG = "CommonMapFragment";
    /**
     * Request code for the location search screen. onActivityResult reads its result, and
     * checkBack reuses it so a repeated search lands in the same handler.
     */
    private static final int REQUEST_CODE_SEARCH_FURTHER = 0;
    /**
     * Sent with the order confirmation screen, which opens when the user asks to navigate to a
     * locked spot that is for sale and not owned.
     */
    private static final int REQUEST_CODE_UNLOCK_JIWEI = 1;
    /**
     * Set by getInstance rather than through fragment arguments, so an instance the system builds
     * through the no-argument constructor has null here. onLazyLoad and initMap then put a
     * MODE_HOME_NEARBY config in its place. Setup steps change it in place, for example
     * defLatitude, locationMode and mapAddressBean.
     */
    private CommonMapConfig commonMapConfig;
    private View layout_titlebar;
    private TextView tv_titlebar_title;
    private ConstraintLayout layout_map_container;
    private ImageView icon_center;//中心
    private SuperTextView stv_map_lock;
    private MapView mapView;
    private BaiduMap baiduMap;
    private SuperTextView stv_search;
    private CardView cardSearch;
    private SuperTextView stv_map_trajectory;//轨迹
    private SuperTextView stv_data_statistics;//数据统计
    private ImageView iv_statistics;//数据统计
    private DiscreteScrollView discrete_scroll_view;
    private ScanView scan_view;
    /**
     * Built on each location fix when showMyLocation is set, and rebuilt by onOrientationChanged
     * with a new direction. It stays null until the first fix, so readers such as
     * checkNeedUpdateSearchWGei depend on a fix having arrived.
     */
    private MyLocationData myLocationData;
    private ImageView iv_location;
    private ImageView iv_satellite;
    private View stv_map_ranking;//两个排名
    private SuperTextView stv_map_my_mode;
    private FloatingActionButton fab_add;
    private SuperTextView stv_scan;
    /**
     * Marker icons loaded in initMap. past marks the selected entry, drawn at zIndex 999; future
     * marks entries with isgobeenint 1 that the user does not own; current marks the rest.
     */
    private BitmapDescriptor past;
    private BitmapDescriptor current;
    private BitmapDescriptor future;
    /**
     * Set just before a programmatic scroll of the card strip. The item-changed listener consumes
     * it once and returns, so the scroll does not run checkMarker a second time for the same
     * selection.
     */
    private boolean isClickCheck;
    /**
     * Raised by a map or POI tap in home mode. The next geocoder callback with curMode 1 clears it
     * and, for reverse results, opens the position dialog instead of writing the address fields.
     */
    private boolean inMapClick;
    /**
     * One MarkerOptions reused for the locked pick point and created lazily with a draggable 50dp
     * icon. Its position is updated on lock, drag end, search return and default position, and it
     * is re-added after each clear.
     */
    private MarkerOptions lockLocationMarker;
    /**
     * Cleared by the first location fix. Only that fix may move the camera (when firstMove is set)
     * and run the first home search.
     */
    private boolean isFirstLocation = true;
    /**
     * Marker options for the current result set, in the same order as mCardList. checkMarker and
     * the statistics close button re-add them after baiduMap.clear() to redraw the markers.
     */
    private List<OverlayOptions> options = new ArrayList<>();
    private int insertMarkerIndex;
    private String selAddress;

    /**
     * Creates the fragment and keeps the given config on the field. A null config is allowed and
     * is later replaced by the home-nearby default.
     */
    public static CommonMapFragment getInstance(CommonMapConfig commonMapConfig) {
        CommonMapFragment fragment = new CommonMapFragment();
        fragment.commonMapConfig = commonMapConfig;
        return fragment;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.fragment_common_map;
    }

    /**
     * With lazy loading enabled this returns and leaves view binding to onLazyLoad. Otherwise it
     * binds at once by calling onLazyLoad itself.
     */
    @Override
    protected void initView(View rootView) {
        if (useLazy()) {
            return;
        }
        onLazyLoad();
    }

    /**
     * Set by the host to say whether this page is showing. The location listener uses it to choose
     * between searching now and setting needUpdateSearchWGei.
     */
    private boolean isFragmentShow;

    public void setIsFragmentShow(boolean isFragmentShow) {
        this.isFragmentShow = isFragmentShow;
    }

    private boolean needUpdateSearchWGei;

    /**
     * Runs the search that the location listener put off while the page was hidden, at the last
     * fix. The flag is only set right after myLocationData is built, so myLocationData is non-null
     * whenever the flag is true. The current listPagesIndex and searchKeyword are used as they
     * stand.
     */
    public void checkNeedUpdateSearchWGei() {
        if (needUpdateSearchWGei) {
            searchJiWei(myLocationData.longitude, myLocationData.latitude, false);
            needUpdateSearchWGei = false;
        }
    }

    /**
     * Passes the lifecycle on to MapView so map rendering resumes. The null check covers a view
     * that was never bound or has already been destroyed.
     */
    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
            LogUtils.i(TAG, "onResume");
        }
        super.onResume();
    }

    /**
     * Pauses map rendering together with the fragment.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
            LogUtils.i(TAG, "onPause");
        }
        super.onPause();
    }
    /**
     * Tears down in order: map view, my-location layer, location client, then nulls mapView and
     * baiduMap. Later callbacks check those fields for null: the location listener tests mapView,
     * and moveByLocation and the delayed marker task test baiduMap. A fix or animation that
     * arrives after teardown therefore does nothing. The geocoder is destroyed under its own check
     * because confirmInit creates it separately.
     */
    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            if (baiduMap != null) {
                baiduMap.setMyLocationEnabled(false);
                baiduMap = null;
            }
            if (locationClient != null) {
                locationClient.stop();
            }
            mapView = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Binds every view by id, sizes the map for the mode, and finally gates the rest of setup on
     * location permission. The lookups must come first because confirmInit and every mode branch
     * use these fields directly.
     */
    @Override
    protected void onLazyLoad() {
        layout_titlebar = mRootView.findViewById(R.id.layout_titlebar);
        layout_map_container = mRootView.findViewById(R.id.layout_map_container);
        tv_titlebar_title = mRootView.findViewById(R.id.tv_titlebar_title);
        icon_center = mRootView.findViewById(R.id.icon_center);
        stv_map_lock = mRootView.findViewById(R.id.stv_map_lock);
        mapView = mRootView.findViewById(R.id.map_view);
        stv_search = mRootView.findViewById(R.id.stv_search);
        cardSearch = mRootView.findViewById(R.id.card_search);
        stv_map_trajectory = mRootView.findViewById(R.id.stv_map_trajectory);
        stv_data_statistics = mRootView.findViewById(R.id.stv_data_statistics);
        iv_statistics = mRootView.findViewById(R.id.iv_statistics);
        discrete_scroll_view = mRootView.findViewById(R.id.discrete_scroll_view);
        scan_view = mRootView.findViewById(R.id.scan_view);
        stv_scan = mRootView.findViewById(R.id.stv_scan);
        iv_location = mRootView.findViewById(R.id.iv_location);
        iv_satellite = mRootView.findViewById(R.id.iv_satellite);
        stv_map_ranking = mRootView.findViewById(R.id.stv_map_ranking);
        stv_map_my_mode = mRootView.findViewById(R.id.stv_map_my_mode);
        fab_add = mRootView.findViewById(R.id.fab_add);
        // In the onClick toggle, selected means the normal map, so this initial state matches the
        // default normal map type.
        iv_satellite.setSelected(true);
        mRootView.findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_satellite.setOnClickListener(this);
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // A fragment built without getInstance reaches here with no config. The home-nearby
        // default keeps the mode switch and the flag checks from failing.
        if (commonMapConfig == null) {
            commonMapConfig = new CommonMapConfig(CommonMapConfig.MODE_HOME_NEARBY);
        }


        if (commonMapConfig.curMode != CommonMapConfig.MODE_HOME_NEARBY) {
            // Outside home mode the map height becomes 0 (match constraints) and its bottom is
            // tied to the parent, so the map fills from its top constraint down to the parent
            // bottom.
            ConstraintSet set = new ConstraintSet();
            set.clone(layout_map_container);
            set.constrainHeight(mapView.getId(), 0);
            set.connect(mapView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.applyTo(layout_map_container);
            mapView.setPadding(ConvertUtils.dp2px(12),0,0,0);
        }else {
            // Home mode makes the map 200dp taller than the screen. It adds that 200dp plus 35dp
            // as bottom padding and the status bar height as top padding, so the padded area
            // leaves out the extra strip.
            ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
            int hiddenTopHeight = ConvertUtils.dp2px(200);
            int statusBarHeight = BarUtils.getStatusBarHeight();
            layoutParams.height = getResources().getDisplayMetrics().heightPixels+hiddenTopHeight;
            mapView.setPadding(ConvertUtils.dp2px(12),statusBarHeight,0,hiddenTopHeight+ConvertUtils.dp2px(35));
            mapView.setLayoutParams(layoutParams);
        }
        // confirmInit runs only with location permission. If the user refuses in the explanation
        // dialog or in the system prompt, it never runs, so baiduMap, geoCoder, markerList and
        // discreteAdapter stay null.
        if (CUtils.hasLocationPermission(getActivity())) {
            confirmInit();
        }else {
            DefTipsDialog.getInstance(getActivity())
                    .setTitle("权限申请")
                    .setContent("G位APP需要用到您的位置权限，以便于查找精彩机位与精准导航。")
                    .setLeftBtnText("拒绝申请")
                    .setRightBtnText("同意申请")
                    .setOnBtnClickListener((isLeftBtn, dialog) -> {
                        if (!isLeftBtn) {
                            // The rationale callback opens the app's settings page and tells the
                            // request not to ask again in-app. A grant that arrives through
                            // onGranted runs the same confirmInit as the already-granted path.
                            PermissionUtils.permission("LOCATION")
                                    .rationale((activity1, shouldRequest) -> {
                                        PermissionUtils.launchAppDetailsSettings();
                                        shouldRequest.again(false);
                                    })
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            confirmInit();
                                        }

                                        @Override
                                        public void onDenied() {
                                            toast("权限未打开，无法查看更多信息~");
                                        }
                                    })
                                    .request();
                        }
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Order matters. initMap creates baiduMap, markerList and the location client, and
     * initGeoCoder must exist before any reverseGeoCode. initJiWeiCard creates discreteAdapter,
     * which the activity, plan, show-footprint and trajectory branches and resetJiWeiCard write
     * to. Those modes therefore need hasCard, which their config constructors set.
     */
    final void confirmInit() {
        initMap();
        initGeoCoder();
        if (commonMapConfig.hasTitleBar) {
            layout_titlebar.setVisibility(View.VISIBLE);
            tv_titlebar_title.setText(commonMapConfig.title);
            // Colours the status bar white and pushes the title bar below it only while an
            // activity is attached.
            if (getActivity () != null) {
                BarUtils.setStatusBarColor(getActivity(), Color.WHITE);
                BarUtils.addMarginTopEqualStatusBarHeight(layout_titlebar);
            }
        }
        if (commonMapConfig.hasToSearchTips) {
            initSearchTips();
        }
        if (commonMapConfig.hasCard) {
            initJiWeiCard();
        }
        if (commonMapConfig.hasScan) {
            initScan();
        }
        if (commonMapConfig.showModeController) {
            initMode();
        }
        // Mode-specific setup. The activity modes read commonMapConfig.activityDetail, so callers
        // have to fill it in.
        switch (commonMapConfig.curMode) {
            // Loads the single spot named by jiWeiId and shows it as cards and markers.
            case CommonMapConfig.MODE_SINGLE_FOOTPRINT:
                showPosition();
                break;
            case CommonMapConfig.MODE_HOME_NEARBY:
                // Closing the statistics view restores the search card and the card strip, clears
                // the trajectory drawing, re-adds the cached result markers and recentres on the
                // first card. mCardList.get(0) exists here because resetJiWeiCard fills options
                // and mCardList in the same loop.
                iv_statistics.setOnClickListener(view -> {
                    stv_data_statistics.setVisibility(View.GONE);
                    iv_statistics.setVisibility(View.GONE);
                    cardSearch.setVisibility(View.VISIBLE);
                    discrete_scroll_view.setVisibility(View.VISIBLE);
                    baiduMap.clear();
                    if (options.size() > 0) {
                        baiduMap.addOverlays(options);
                        Reservation firstCard = mCardList.get(0);
                        moveByLocation(firstCard.getLatitude(), firstCard.getLongitude(), false);
                    }
                });
                // Opens the list of points drawn for the chosen date. showDataList does nothing
                // until showTrajectory has stored points.
                stv_data_statistics.setOnClickListener(view -> showDataList());
                initSearch();
                break;
            // Starts the location picker. In this mode the map-type button opens the type dialog
            // instead of toggling satellite view, so its icon changes to match.
            case CommonMapConfig.MODE_USER_FOOTPRINT_LOCATION:
                initFootprintLocationMode();
                iv_satellite.setImageResource(R.mipmap.icon_map_type);
                break;
            case CommonMapConfig.MODE_USER_TRAJECTORY:
                // Hides the cards until showFootprint finds footprints. The add button opens the
                // footprint editor with an empty Square.
                discrete_scroll_view.setVisibility(View.GONE);
                fab_add.show();
                fab_add.setImageResource(R.drawable.svg_main_add);
                fab_add.setOnClickListener(v -> {
                    AnalyticsUtils.getInstance().logEvent("publish_trajectory");
                    Intent intent = new Intent(getActivity(), FootStepAddActivity.class);
                    Square mSquare = new Square();
                    intent.putExtra("bean", mSquare);
                    startActivity(intent);
                });
                // Draws the trajectories first and then requests footprints for the first
                // trajectory's day; both steps read commonMapConfig.trajectoryDataList.
                checkTrajectory();
                break;
            case CommonMapConfig.MODE_ACTIVITY_AREA:
            case CommonMapConfig.MODE_ACTIVITY_DEFAULT:
                // The given activity becomes card 0 and its marker gets position 0.
                // getActivityCardsByType then appends the other activities of the same type,
                // keeping card and marker indexes aligned for marker taps.
                stv_map_ranking.setVisibility(View.VISIBLE);
                stv_map_ranking.setOnClickListener(view -> showActivityTrees());
                moveByLocation(commonMapConfig.activityDetail.getLatitude(),
                        commonMapConfig.activityDetail.getLongitude(),
                        false);
                curCard = new Reservation();
                curCard.setActivityDetail(commonMapConfig.activityDetail);
                mCardList.add(curCard);
                discreteAdapter.setNewData(mCardList);
                addActivityMarker(curCard);
                //请求周围其他活动数据
                getActivityCardsByType();
                break;
            case CommonMapConfig.MODE_LOCATION_POINT:
                initLocationPointMode();
                break;
            case CommonMapConfig.MODE_UNLOCK:
                // Unlock mode fixes the view: no POI labels, no panning, and zoom held between 14
                // and 19. showNearby loads the spots around defLatitude and defLongitude.
                baiduMap.showMapPoi(false);//隐藏标注
                baiduMap.getUiSettings().setScrollGesturesEnabled(false);//不能拖动
                baiduMap.setMaxAndMinZoomLevel(19, 14);
                showNearby();
                break;
            case CommonMapConfig.MODE_PLAN_DETAILS:
                // A plan shows one card built from the config's cover image and title, with a
                // marker at the config's default coordinates. On first setup mCardList is still
                // empty, so this card is index 0.
                curCard = new Reservation();
                curCard.setItem_type(1);
                curCard.setJiwei_images(commonMapConfig.coverImg);
                curCard.setJiwei_des(commonMapConfig.title);
                mCardList.add(curCard);
                discreteAdapter.setNewData(mCardList);
                addShootingPlanMarker(curCard);
                moveByLocation(commonMapConfig.defLatitude,
                        commonMapConfig.defLongitude,false);
                break;
            case CommonMapConfig.MODE_SHOW_FOOTPRINT:
                // The footprint request fills the card later, when its response arrives; the
                // camera moves to the default coordinates right away.
                getFootprintInfo();
                moveByLocation(commonMapConfig.defLatitude,
                        commonMapConfig.defLongitude,false);
                break;
            default:
                break;
        }
    }



    /**
     * Fetches the footprint whose id is configId. On success it wraps the Square in a Reservation
     * with the Square's coordinates, appends it as a card and places the marker. On a failed
     * response it shows the server message. The marker itself uses the config's defLatitude and
     * defLongitude, not the Square's coordinates.
     */
    private void getFootprintInfo() {
        showLoading();
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .getFootprintInfo(UserDataHelper.getInstance().getLoginToken(),
                        commonMapConfig.configId+"")
                , this, response -> {
                    if (response.isSuccess()) {
                        curCard = new Reservation();
                        Square data = response.getData();
                        curCard.setSquare(data);
                        curCard.setLatitude(data.getLatitude());
                        curCard.setLongitude(data.getLongitude());
                        mCardList.add(curCard);
                        discreteAdapter.setNewData(mCardList);
                        addShootingPlanMarker(curCard);
                    }else {
                        toast(response.getMessage());
                    }
                    hideLoading();
                }, e -> doRequestError());

    }

    /**
     * 在默认位置添加标记点，有图片地址时使用该图片
     */
    private void addShootingPlanMarker(Reservation reservation) {
        // Glide's submit().get() blocks until the image is ready and is not allowed on the main
        // thread. When a URL is set, this code therefore depends on RxJavaHelper.autoDispose
        // subscribing off the main thread. Without defMarkerImgUrl the current icon is used; with
        // it, the image is loaded as a logoSize square. The map is cleared first, so this marker
        // is left as the only overlay. The emitter is never signalled, so the empty result
        // consumer does not run.
        RxJavaHelper.autoDispose(Observable.create(emitter -> {
            BitmapDescriptor markerIcon;
            if (TextUtils.isEmpty(commonMapConfig.defMarkerImgUrl)) {
                markerIcon = current;
            }else {
                Bitmap bitmap = Glide.with(this).asBitmap().load(commonMapConfig.defMarkerImgUrl)
                        .override(logoSize, logoSize).submit().get();
                markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            MarkerOptions markerOptions = new MarkerOptions().icon(markerIcon).draggable(false)
                    .position(new LatLng(commonMapConfig.defLatitude, commonMapConfig.defLongitude));
            baiduMap.clear();
            baiduMap.addOverlay(markerOptions);
        }), this, result -> {});
    }

    /**
     * Loads the spots around the config's default point. In unlock mode it sets zoom 16 before
     * autoConfirmResponse hands the list to resetJiWeiCard.
     */
    private void showNearby() {
        showLoading();
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .nearbylist(UserDataHelper.getInstance().getLoginToken(),
                        commonMapConfig.defLongitude + "", commonMapConfig.defLatitude + "", 2)
                , this, response -> {
                    if (commonMapConfig.curMode == CommonMapConfig.MODE_UNLOCK) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                    }
                    autoConfirmResponse(response, list -> resetJiWeiCard(list));
                }, e -> doRequestError());
    }

    /**
     * Loads the spots for jiWeiId. Outside unlock mode, when data is present, the zoom comes from
     * getLevelByScale of the first entry; unlock mode always uses 16. The list then goes to
     * resetJiWeiCard.
     */
    private void showPosition() {
        showLoading();
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .showPosition(UserDataHelper.getInstance().getLoginToken(), commonMapConfig.jiWeiId)
                , this, response -> {
                    if (response.getData() != null && response.getData().size() > 0 && commonMapConfig.curMode != CommonMapConfig.MODE_UNLOCK) {
                        Reservation reservation = response.getData().get(0);
                        //设置合适的级别
                        float zoom = getLevelByScale(reservation.getScale());
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                    } else if (commonMapConfig.curMode == CommonMapConfig.MODE_UNLOCK) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                    }
                    autoConfirmResponse(response, list -> resetJiWeiCard(list));
                }, e -> doRequestError());
    }


    /**
     * Returns zoom level 16 for every scale value, so the zoom that callers set after loading
     * cards is always 16.
     */
    private float getLevelByScale(int scale) {
        return 16;
    }
    private SuperTextView stv_map_type_normal_baidu;
    private SuperTextView stv_map_type_satellite_baidu;
    private SuperTextView stv_map_type_normal_gao_de;
    private SuperTextView stv_map_type_satellite_google;
    private AlertDialog mapTypeDialog;
    /**
     * Map centre at the end of the last camera move, recorded only in the two picker modes. toAMap
     * reads it, so a finished move must have set it before the type dialog switches screens.
     */
    private LatLng mapCenterLatLng;
    /**
     * The dialog and its four options are created once and reused. A single listener clears all
     * four highlights and then marks the tapped one, so at most one option is highlighted. The
     * first two options change the map type here; the last two hand off to toAMap. Each time the
     * dialog is shown, whichever of the two local types is active is highlighted again.
     */
    private void showMapTypeDialog() {
        if (getActivity() != null) {
            if (mapTypeDialog == null) {
                View dialogView = View.inflate(getActivity(), R.layout.dialog_map_type, null);
                mapTypeDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();

                stv_map_type_normal_baidu = dialogView.findViewById(R.id.stv_map_type_normal_baidu);
                stv_map_type_satellite_baidu = dialogView.findViewById(R.id.stv_map_type_satellite_baidu);
                stv_map_type_normal_gao_de = dialogView.findViewById(R.id.stv_map_type_normal_gao_de);
                stv_map_type_satellite_google = dialogView.findViewById(R.id.stv_map_type_satellite_google);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baiduMap == null) {
                            return;
                        }
                        stv_map_type_normal_baidu.setBackgroundResource(0);
                        stv_map_type_satellite_baidu.setBackgroundResource(0);
                        stv_map_type_normal_gao_de.setBackgroundResource(0);
                        stv_map_type_satellite_google.setBackgroundResource(0);
                        switch (v.getId()) {
                            case R.id.stv_map_type_normal_baidu:
                                stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                                break;
                            case R.id.stv_map_type_satellite_baidu:
                                stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                                break;
                            case R.id.stv_map_type_normal_gao_de:
                                stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                                toAMap(true);
                                break;
                            case R.id.stv_map_type_satellite_google:
                                stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
                                toAMap(false);
                                break;
                        }
                        mapTypeDialog.dismiss();
                    }
                };
                stv_map_type_normal_baidu.setOnClickListener(listener);
                stv_map_type_satellite_baidu.setOnClickListener(listener);
                stv_map_type_normal_gao_de.setOnClickListener(listener);
                stv_map_type_satellite_google.setOnClickListener(listener);
            }
            // onClick only opens this dialog in MODE_USER_FOOTPRINT_LOCATION and only after
            // checking baiduMap for null.
            int mapType = baiduMap.getMapType();
            if (mapType == BaiduMap.MAP_TYPE_NORMAL) {
                stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
            }else if (mapType == BaiduMap.MAP_TYPE_SATELLITE) {
                stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
            }
            if (!getActivity().isFinishing()) {
                mapTypeDialog.show();
            }
        }
    }

    /**
     * 跳转到 高德地图
     */
    private void toAMap(boolean isNormal) {
        // Passes the typed address and a point to the other map screen, then finishes the host so
        // that screen takes over. When the lock is on and a lock marker exists, its position is
        // sent; otherwise the last map centre is sent. The lock state is passed too.
        Intent intent = new Intent(getActivity(), AMapActivity.class);
        intent.putExtra("ARGS_IS_NORMAL", isNormal);
        intent.putExtra("ADDRESS_STR", editAddress.getText().toString().trim());
        double lat = mapCenterLatLng.latitude;
        double lng = mapCenterLatLng.longitude;
        if (stv_map_lock.isSelected() && lockLocationMarker != null) {
            lat = lockLocationMarker.getPosition().latitude;
            lng = lockLocationMarker.getPosition().longitude;
        }
        intent.putExtra("ADDRESS_LAT", lat);
        intent.putExtra("ADDRESS_LNG", lng);
        intent.putExtra("ADDRESS_IS_LOCK", stv_map_lock.isSelected());
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Draws the polylines at once, before the footprint request returns. The footprint cards added
     * later with clearMap false are therefore added on top of the lines instead of wiping them.
     */
    private void checkTrajectory() {
        showMultiTrajectory();
        showTrajectoryFootprint();
    }

    /**
     * The day is the part of the first trajectory's create_date before the first space; a
     * "yyyy-MM-dd HH:mm:ss" value yields its "yyyy-MM-dd" part. Nothing is requested when the
     * config has no trajectories.
     */
    private void showTrajectoryFootprint() {
        if (commonMapConfig.trajectoryDataList == null || commonMapConfig.trajectoryDataList.isEmpty()) {
            return;
        }
        showLoading();
        String start_time = commonMapConfig.trajectoryDataList.get(0).getCreate_date();
        String[] split = start_time.split(" ");
        String date = split[0];
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .getTrajectoryFootprintList(UserDataHelper.getInstance().getLoginToken(),
                        SPUtils.getInstance().getMemberId(),
                        date,
                        1)
                , this, response -> {
                    if (response.isSuccess()) {
                        showFootprint(response.getData());
                    }else {
                        toast(response.getMessage());
                    }
                    hideLoading();
                }, e -> doRequestError());

    }

    /**
     * Wraps each Square in a Reservation with its coordinates and shows them as cards and markers.
     * resetJiWeiCard runs with clearMap false so the trajectory polylines already drawn stay on
     * the map. A null or empty list leaves the strip hidden.
     */
    private void showFootprint(List<Square> data) {
        List<Reservation> dataList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Square square : data) {
                Reservation reservation = new Reservation();
                reservation.setLatitude(square.getLatitude());
                reservation.setLongitude(square.getLongitude());
                reservation.setSquare(square);
                dataList.add(reservation);
            }
            if (dataList.size() > 0) {
                discrete_scroll_view.setVisibility(View.VISIBLE);
                resetJiWeiCard(dataList, false);
            }
        }
    }

    /**
     * Parses a "yyyy-MM-dd" string in the default time zone and returns seconds since the epoch as
     * an int. A ParseException leaves the value at 0.
     */
    private int getTimeMillis(String start) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timeInMillis = 0;
        try {
            timeInMillis = simpleDateFormat.parse(start).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (timeInMillis / 1000);
    }

    /**
     * Overlays of all drawn trajectories, kept so checkMarker can restore them after it clears the
     * map to redraw the markers.
     */
    List<OverlayOptions> trajectoryList;
    /**
     * Builds a green polyline with start and end markers at zIndex 9999 for each trajectory item,
     * so each item needs at least one point. While defLatitude is still -1, the first item's
     * bounds set defLatitude and defLongitude and move the camera. Those fields are then set, so
     * later items do not move it again, and the locate button reuses the centre.
     */
    private void showMultiTrajectory() {
        baiduMap.clear();
        if (commonMapConfig.trajectoryDataList == null || commonMapConfig.trajectoryDataList.size() <= 0) return;
        trajectoryList = new ArrayList<> ();
        for (UserTrajectoryItem trajectoryItem : commonMapConfig.trajectoryDataList) {
            List<UserTrajectoryItem.ListBean> list = trajectoryItem.getList();
            List<LatLng> lnglist = new ArrayList<>();
            for (UserTrajectoryItem.ListBean listBean : list) {
                lnglist.add(new LatLng(listBean.getLatitude(),listBean.getLongitude()));
            }
            OverlayOptions polyLineOpt = new PolylineOptions().width(10).
                    color(Color.parseColor("#52D39D")).points(lnglist);
            BitmapDescriptor start = getBitmapDescriptor(R.drawable.svg_map_start);
            BitmapDescriptor end = getBitmapDescriptor(R.drawable.svg_map_end);
            OverlayOptions markerStart = new MarkerOptions().position(lnglist.get(0)).icon(start).zIndex(9999);
            OverlayOptions markerEnd = new MarkerOptions().position(lnglist.get(lnglist.size()-1)).icon(end).zIndex(9999);
            trajectoryList.add(polyLineOpt);
            trajectoryList.add(markerStart);
            trajectoryList.add(markerEnd);
            if (commonMapConfig.defLatitude == -1) {
                double[] zoomLevelByArea = calculateZoomAndCenter(lnglist);
                commonMapConfig.defLatitude = zoomLevelByArea[1];
                commonMapConfig.defLongitude = zoomLevelByArea[2];
                // calculateZoomAndCenter returns the zoom as a double; it reaches the float
                // overload through its string form.
                moveByLocation(zoomLevelByArea[1], zoomLevelByArea[2], Float.valueOf(zoomLevelByArea[0]+""));
            }
        }
        if (trajectoryList.size() > 0) {
            baiduMap.addOverlays(trajectoryList);
        }
    }

    private EditText editAddress;
    private TextView tvAddress;
    private TextView tvTitleMenu;
    /**
     * Pixel size of the marker image loaded from defMarkerImgUrl, 72dp on this device.
     */
    private int logoSize = ConvertUtils.dp2px(72);
    /**
     * Sets up the point-recording screen. A fixed centre pin marks the point, and every finished
     * camera move reverse-geocodes the centre into the address fields. ADJUST_NOTHING keeps the
     * keyboard from resizing or shifting the map.
     */
    private void initLocationPointMode() {
        if (commonMapConfig.mapAddressBean == null) {
            commonMapConfig.mapAddressBean = new MapAddressBean();
        }
        tvTitleMenu = mRootView.findViewById(R.id.tv_titlebar_menu);
        mRootView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
        editAddress = mRootView.findViewById(R.id.edit_address);
        tvAddress = mRootView.findViewById(R.id.tv_address);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        icon_center.setVisibility(View.VISIBLE);
        tvTitleMenu.setText("确认");
        // The address text must not be empty, but only the map centre coordinates are sent. With a
        // network the point goes to the server and the screen closes on success. Without one, it
        // is saved as a local TrajectoryRecordBat stamped with the current time in milliseconds,
        // and the screen closes.
        tvTitleMenu.setOnClickListener((View.OnClickListener) v -> {
            if (getActivity() != null) {
                String address = editAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    toast("地址信息不能为空哦~");
                    return;
                }
                // mapLatitude and mapLongitude hold the centre after the last finished move; they
                // stay -1 if the map has not reported one.
                String latS = mapLatitude+"";
                String lngS = mapLongitude+"";

                if (NetworkUtils.isConnected()) {
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                            .trajectoryrecord(UserDataHelper.getInstance().getLoginToken(),
                                    lngS, latS), getActivity(), response -> {
                        if (response.isSuccess()) {
                            toast("已打点！");
                            getActivity().finish();
                        }else {
                            toast(response.getMessage());
                        }
                    }, e -> doRequestError());
                }else {
                    TrajectoryRecordBat traitem = new TrajectoryRecordBat();
                    traitem.setLatitude(latS);
                    traitem.setLongitude(lngS);
                    traitem.setTimestamp(System.currentTimeMillis()+"");
                    traitem.save();
                    toast("无网络，已缓存在本地！");
                    getActivity().finish();
                }
            }
        });
    }
    /**
     * Created in initMap and stopped in onDestroyView. In modes without showMyLocation it stops
     * itself after the first fix.
     */
    private LocationClient locationClient;
    /**
     * Location picker. Unlocked, the centre pin marks the point and each finished move
     * reverse-geocodes it. Locked, a draggable marker marks it, map moves do not geocode, and drag
     * end does. Done returns the point with result code 400. On start, a usable default point
     * begins locked on it; otherwise the camera goes to the last chosen point, then this session's
     * fix, then the saved location.
     */
    private void initFootprintLocationMode() {
        if (commonMapConfig.mapAddressBean == null) {
            commonMapConfig.mapAddressBean = new MapAddressBean();
        }
        tvTitleMenu = mRootView.findViewById(R.id.tv_titlebar_menu);
        mRootView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
        editAddress = mRootView.findViewById(R.id.edit_address);
        tvAddress = mRootView.findViewById(R.id.tv_address);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        stv_map_lock.setVisibility(View.VISIBLE);
        stv_map_lock.setOnClickListener(view -> {
            // Unlocking with a marker recentres on it and keeps the zoom. Because the lock is
            // already off, the move's finish callback geocodes the centre. Without a marker, the
            // current centre is geocoded directly.
            if (stv_map_lock.isSelected()) {
                //解锁
                stv_map_lock.setSelected(false);
                baiduMap.clear();
                icon_center.setVisibility(View.VISIBLE);
                stv_map_lock.setDrawable(R.drawable.svg_map_unlock);
                if (lockLocationMarker != null) {
                    moveByLocation(lockLocationMarker.getPosition().latitude,
                            lockLocationMarker.getPosition().longitude, true);
                } else {
                    //当前地图中心经纬度
                    LatLng latLng = new LatLng(mapLatitude, mapLongitude);
                    reverseGeoCode(latLng);
                }
            }else {//锁定
                // Locking puts the marker at the current centre. The address shown was already
                // geocoded for that centre, so no geocode runs here.
                icon_center.setVisibility(View.GONE);
                stv_map_lock.setDrawable(R.drawable.svg_map_lock);
                stv_map_lock.setSelected(true);
                //当前地图中心经纬度
                if (lockLocationMarker == null) {
                    BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.mipmap.near_current_lock, 50);
                    lockLocationMarker = new MarkerOptions().icon(bitmapDescriptor).draggable(true);
                }
                lockLocationMarker.position(new LatLng(mapLatitude, mapLongitude));
                baiduMap.clear();
                baiduMap.addOverlay(lockLocationMarker);
            }
            checkHasResultJiWei();
        });

        tvTitleMenu.setText("完成");
        tvTitleMenu.setOnClickListener((View.OnClickListener) v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String address = editAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    toast("地址信息不能为空哦~");
                    return;
                }
                String lat;
                String lng;
                // Locked returns the marker position, which drag end updates; unlocked returns the
                // last map centre. Both go out as strings, together with the address text and the
                // mapAddressBean filled by the last reverse geocode.
                if (stv_map_lock.isSelected()) {
                    lat = lockLocationMarker.getPosition().latitude+"";
                    lng = lockLocationMarker.getPosition().longitude+"";
                }else {
                    lat = mapLatitude+"";
                    lng = mapLongitude+"";
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("address", address);
                intent.putExtra(CommonMapConfig.ARGS_MAP_ADDRESS_BEAN, commonMapConfig.mapAddressBean);
                activity.setResult(400, intent);
                activity.finish();
            }
        });
        fab_add.show();
        // The search screen's pick comes back through onActivityResult under
        // REQUEST_CODE_SEARCH_FURTHER.
        fab_add.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), LocationSearchFurtherActivity.class), REQUEST_CODE_SEARCH_FURTHER));
        initMarkerDragListener();
        // Here both -1 and 0 count as no default. With a default, the screen starts locked at zoom
        // 14 and reverse-geocodes the point, so the address fields fill without a map move.
        if (commonMapConfig.defLatitude != -1 && commonMapConfig.defLongitude != -1 && commonMapConfig.defLatitude != 0 && commonMapConfig.defLongitude != 0) {
            mapLatitude = commonMapConfig.defLatitude;
            mapLongitude = commonMapConfig.defLongitude;
            icon_center.setVisibility(View.GONE);
            stv_map_lock.setSelected(true);
            stv_map_lock.setDrawable(R.drawable.svg_map_lock);
            moveByLocation(commonMapConfig.defLatitude, commonMapConfig.defLongitude, 14);
            LatLng latLng = new LatLng(commonMapConfig.defLatitude, commonMapConfig.defLongitude);
            //反解析地址信息
            reverseGeoCode(latLng);
            if (lockLocationMarker == null) {
                BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.mipmap.near_current_lock, 50);
                lockLocationMarker = new MarkerOptions().icon(bitmapDescriptor).draggable(true);
            }
            lockLocationMarker.position(latLng);
            baiduMap.addOverlay(lockLocationMarker);
        }else {
            icon_center.setVisibility(View.VISIBLE);
            // Fallback order is the last selected point saved in SPUtils, then this session's fix
            // if one has already arrived, then the saved location strings. The early return only
            // skips the saved-location move.
            String[] lastSelectLatLng = SPUtils.getInstance().getLastSelectLatLng();
            if (lastSelectLatLng != null) {
                moveByLocation(Double.valueOf(lastSelectLatLng[0]), Double.valueOf(lastSelectLatLng[1]), 14);
            }else {
                if (bdLocationLat != -1 && bdLocationLng != -1) {
                    moveByLocation(bdLocationLat, bdLocationLng, 14);
                    return;
                }
                String lng = SPUtils.getInstance().getLng();
                moveByLocation(Double.valueOf(SPUtils.getInstance().getLat()), Double.valueOf(lng), 14);
            }
        }
    }

    /**
     * 拖动结束点
     */
    private void initMarkerDragListener() {
        // Drag end copies the marker's final position into lockLocationMarker and geocodes it.
        // Re-adding the marker after a clear and the Done button then use the dragged point. Drag
        // start vibrates for 300 ms when the device has a vibrator.
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                lockLocationMarker.position(marker.getPosition());
                reverseGeoCode(marker.getPosition());
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                if (getActivity() != null) {
                    int vibrated = 300;
                    Object object = getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (!(object instanceof Vibrator)) {
                        return;
                    }
                    Vibrator vibrator = (Vibrator) object;
                    // 如果本设备带有振动设备
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(vibrated);
                    }
                }
            }
        });
    }

    private GeoCoder geoCoder;
    /**
     * curMode 1 is MODE_HOME_NEARBY. In that mode a pending inMapClick sends the result to the tap
     * handling and is cleared by whichever callback arrives first.
     */
    private void initGeoCoder() {
        // 创建地理编码对象
        geoCoder = GeoCoder.newInstance();
        //设置地理编码检索监听者
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A failed forward result still shows a label when it carries a location, using
                // getAddressByLatLng; otherwise both address views are blanked. A good result
                // becomes a reverse lookup so the fields are filled from address components.
                Log.i(TAG, "geoCoder onGetGeoCodeResult: "+result);
                if (inMapClick && commonMapConfig.curMode == 1) {
                    inMapClick = false;
                }else {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (editAddress != null) {
                            if (result != null && result.getLocation() != null) {
                                double latitude = result.getLocation().latitude;
                                double longitude = result.getLocation().longitude;
                                String address = getAddressByLatLng(latitude, longitude);
                                editAddress.setText(address);
                                editAddress.setSelection(editAddress.getText().length());
                                tvAddress.setText(address);
                            }else {
                                editAddress.setText("");
                                tvAddress.setText("");
                            }
                            editAddress.clearFocus();
                        }
                        return;
                    }
                    reverseGeoCode(result.getLocation());
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Three outcomes. A pending home-mode tap opens the position dialog with whatever
                // the result holds; the dialog ignores empty data. An error shows a coordinate or
                // region label from getAddressByLatLng, or blanks. Success stores the result
                // location in mapLatitude and mapLongitude and rebuilds the address text,
                // mapAddressBean and the sel* fields.
                try {
                    LogUtils.i(TAG, "geoCoder onGetReverseGeoCodeResult："+ GsonUtils.toJson(result));
                    if (inMapClick && commonMapConfig.curMode == 1) {
                        inMapClick = false;
                        String dialogAddress = "";
                        String sematicDescription = "";
                        LatLng dialogLatLng = null;
                        if (result != null) {
                            dialogAddress = result.getAddress();
                            sematicDescription = result.getSematicDescription();
                            dialogLatLng = result.getLocation();
                        }
                        showPositionDialog(dialogAddress,sematicDescription, dialogLatLng);
                    }else {
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            if (result != null && result.getLocation() != null) {
                                double latitude = result.getLocation().latitude;
                                double longitude = result.getLocation().longitude;
                                String address = getAddressByLatLng(latitude, longitude);
                                editAddress.setText(address);
                                editAddress.setSelection(editAddress.getText().length());
                                tvAddress.setText(address);
                            }else {
                                editAddress.setText("");
                                tvAddress.setText("");
                            }
                            editAddress.clearFocus();
                            return;
                        }
                        //当前搜索位置坐标
                        LatLng targetLatLng = result.getLocation();
                        if (targetLatLng != null) {
                            mapLatitude = targetLatLng.latitude;
                            mapLongitude = targetLatLng.longitude;
                            //详细信息
                            ReverseGeoCodeResult.AddressComponent detailAddress = result.getAddressDetail();
                            String address = "";
                            String subAddress = "";
                            // Without components, the sel* fields are blanked and a new
                            // mapAddressBean keeps only the address and sub-address. The address
                            // falls back to the coordinate label, and the sub-address falls back
                            // to the address.
                            if (detailAddress == null) {
                                selCity = "";
                                selDistrict = "";
                                selTown = "";
                                selStreet = "";
                                selProvince = "";
                                if (TextUtils.isEmpty(result.getAddress())) {
                                    address = getAddressByLatLng(mapLatitude, mapLongitude);
                                }else {
                                    address = result.getAddress();
                                }
                                if (TextUtils.isEmpty(result.getSematicDescription())) {
                                    subAddress = address;
                                }else {
                                    subAddress = result.getSematicDescription();
                                }
                                commonMapConfig.mapAddressBean = new MapAddressBean();
                                commonMapConfig.mapAddressBean.setAddressStr(address);
                                commonMapConfig.mapAddressBean.setSubAddressStr(subAddress);
                            }else {
                                selDistrict = detailAddress.district;
                                selCity = detailAddress.city;
                                selTown = detailAddress.town;
                                selStreet = detailAddress.street;
                                selProvince = detailAddress.province;
                                // A non-zero countryCode takes the space-joined branch: non-empty
                                // parts follow the country name. For example, country "X",
                                // province "P", empty city and district, town "T" and street "S"
                                // give "X P T S". Otherwise the parts are joined with no
                                // separators, and a non-empty city is saved as the last city.
                                if (detailAddress.countryCode != 0) {
                                    // 国外
                                    address = (TextUtils.isEmpty(detailAddress.countryName) ? "" : detailAddress.countryName+" ")
                                            + (TextUtils.isEmpty(selProvince) ? "" : selProvince+" ")
                                            + (TextUtils.isEmpty(selCity) ? "" : selCity+" ")
                                            + (TextUtils.isEmpty(selDistrict) ? "" : selDistrict+" ")
                                            + (TextUtils.isEmpty(selTown) ? "" : selTown+" ")
                                            + selStreet;
                                }else {
                                    address = selProvince+selCity+selDistrict+selTown+selStreet;
                                    if (!TextUtils.isEmpty(selCity)) {
                                        SPUtils.getInstance().saveLastCity(selCity);
                                    }
                                }

                                if (TextUtils.isEmpty(address)) {
                                    address = getAddressByLatLng(mapLatitude, mapLongitude);
                                }
                                if (TextUtils.isEmpty(result.getSematicDescription())) {
                                    subAddress = address;
                                }else {
                                    subAddress = result.getSematicDescription();
                                }
                                // Unlike the branch without components, the existing bean is
                                // updated in place rather than replaced.
                                if (commonMapConfig.mapAddressBean == null) {
                                    commonMapConfig.mapAddressBean = new MapAddressBean();
                                }
                                commonMapConfig.mapAddressBean.setCountryCode(detailAddress.countryCode);
                                commonMapConfig.mapAddressBean.setCountryName(detailAddress.countryName);
                                commonMapConfig.mapAddressBean.setProvince(detailAddress.province);
                                commonMapConfig.mapAddressBean.setCity(detailAddress.city);
                                commonMapConfig.mapAddressBean.setTown(detailAddress.town);
                                commonMapConfig.mapAddressBean.setStreet(detailAddress.street);
                                commonMapConfig.mapAddressBean.setAddressStr(address);
                                commonMapConfig.mapAddressBean.setSubAddressStr(subAddress);
                        }
                            //当前地址
                            editAddress.setText(address);
                            editAddress.setSelection(editAddress.getText().length());
                            // A title brought back from the search screen is shown once in place
                            // of the semantic description, then cleared so later moves show
                            // descriptions again.
                            if (TextUtils.isEmpty(searchItemTitle)) {
                                tvAddress.setText(subAddress);
                            }else {
                                tvAddress.setText(searchItemTitle);
                                searchItemTitle = "";
                            }
                            editAddress.clearFocus();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a point into a label when no address is available. A latitude at or below -63.345168,
     * or at or above 76.763126, gives a fixed region label. A latitude up to 52.281936 inside
     * either longitude band gives another fixed label. Otherwise the coordinates print with six
     * decimals and the space flag; latitude 30.5 gives "纬度:  30.500000 " (a literal space, the
     * sign space, the number, a literal space).
     */
    private String getAddressByLatLng(double latitude, double longitude) {
        if (latitude <= -63.345168) {
            return "南极洲";
        }
        if (latitude >= 76.763126) {
            return "北冰洋";
        }
        if (latitude <= 52.281936 && ((longitude > 125.592918 && longitude < 179.512456) || (longitude > -179.608851 && longitude < -72.258366))) {
            return "太平洋";
        }
        return "纬度:" + String.format(" % .6f ", latitude) + ",经度:" + String.format(" % .6f ", longitude);
    }
    /**
     * Components of the last successful reverse geocode; blanked when a result has no components.
     */
    private String selCity;
    private String selDistrict;
    private String selTown;
    private String selStreet;
    private String selProvince;
    private AlertDialog calendarDialog;

    /**
     * Only REQUEST_CODE_SEARCH_FURTHER is handled. A pick stores the search key and flags so
     * checkBack can reopen the search with them, then moves to the point at zoom 15 and locks a
     * marker there. The geocode runs before the move, and with the lock on, the move's finish does
     * not geocode again. A cancel clears argsSearchKey so back finishes the host. A missing or
     * malformed coordinate throws in Double.valueOf, which the catch absorbs, and the earlier map
     * state stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH_FURTHER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    argsSearchKey = data.getStringExtra("ARGS_SEARCH_KEY");
                    argsSearchIsChina = data.getBooleanExtra("REST_CHOOSE_IS_COMMON", true);
                    argsSearchKeyByJiWei = data.getBooleanExtra("REST_CHOOSE_JIWEI", false);
                    searchItemTitle = data.getStringExtra("ARGS_TITLE_X");
                    String lat = data.getStringExtra("ARGS_LAT");
                    String lng = data.getStringExtra("ARGS_LNG");
                    mapLatitude = Double.valueOf(lat);
                    mapLongitude = Double.valueOf(lng);
                    // Blocks the calling thread, which is the main thread for this callback, for
                    // 300 ms before the lookup.
                    SystemClock.sleep(300);
                    reverseGeoCode(new LatLng(mapLatitude, mapLongitude));
                    moveByLocation(mapLatitude, mapLongitude, 15);
                    icon_center.setVisibility(View.GONE);
                    stv_map_lock.setDrawable(R.drawable.svg_map_lock);
                    stv_map_lock.setSelected(true);
                    if (lockLocationMarker == null) {
                        BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.mipmap.near_current_lock, 50);
                        lockLocationMarker = new MarkerOptions().icon(bitmapDescriptor).draggable(true);
                    }
                    lockLocationMarker.position(new LatLng(mapLatitude, mapLongitude));
                    baiduMap.clear();
                    baiduMap.addOverlay(lockLocationMarker);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }else {
                argsSearchKey = "";
            }
        }
    }

    /**
     * Each tap steps NORMAL to FOLLOWING to COMPASS and back to NORMAL, updating the button and
     * the config, then applies the mode. The tilt is reset to flat on entering FOLLOWING and
     * NORMAL but not COMPASS. The location listener skips its 5 km re-search while the mode is
     * NORMAL.
     */
    private void initMode() {
        stv_map_my_mode.setVisibility(View.VISIBLE);
        stv_map_my_mode.setOnClickListener(v -> {
            if (baiduMap != null) {
                if (commonMapConfig.locationMode.equals(MyLocationConfiguration.LocationMode.NORMAL)) {
                    stv_map_my_mode.setDrawable(R.drawable.svg_follow);
                    stv_map_my_mode.setText("跟随");
                    commonMapConfig.locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                    resetOverlook();
                }else if (commonMapConfig.locationMode.equals(MyLocationConfiguration.LocationMode.FOLLOWING)) {
                    stv_map_my_mode.setDrawable(R.drawable.svg_compass);
                    stv_map_my_mode.setText("罗盘");
                    commonMapConfig.locationMode = MyLocationConfiguration.LocationMode.COMPASS;
                }else {
                    stv_map_my_mode.setDrawable(R.drawable.svg_normal);
                    stv_map_my_mode.setText("普通");
                    commonMapConfig.locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                    resetOverlook();
                }
                changeMyLocationConfiguration();
            }
        });
    }

    /**
     * Copies the current map status with overlook 0, so only the tilt changes.
     */
    private void resetOverlook() {
        MapStatus mapStatus = baiduMap.getMapStatus();
        MapStatusUpdate status1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mapStatus).overlook(0).build());
        baiduMap.setMapStatus(status1);
    }


    /********
     * 测试
     * ********/
    private List<List<TrajectoryPoint>> userDayTrajectorys;
    private void test() {
        userDayTrajectorys = new ArrayList<> ();
    }

    /**
     * Draws several point lists at once. Each list gets a green polyline, markers on its inner
     * points titled with their time and given an icon by state, and start and end markers at
     * zIndex 9999. Only the first list decides the camera, through calculateZoomAndCenter. Each
     * list needs at least one point, and the coordinates, stored as strings, are parsed here.
     */
    private void drawTrajectoryList(List<List<TrajectoryPoint>> list) {
        if (list == null || list.size() <= 0) return;
        List<LatLng> firstTrajectoryList = null;
        baiduMap.clear();
        for (List<TrajectoryPoint> trajectoryPointList : list) {
            List<LatLng> lnglist = new ArrayList<>();
            for (TrajectoryPoint point : trajectoryPointList) {
                double latitude = Double.valueOf(point.getLatitude());
                double longitude = Double.valueOf(point.getLongitude());
                lnglist.add(new LatLng(latitude,longitude));
            }
            if (null == firstTrajectoryList) {
                firstTrajectoryList = lnglist;
            }
            OverlayOptions polyOpt = new PolylineOptions().width(10).
                    color(Color.parseColor("#52D39D")).points(lnglist);
            baiduMap.addOverlay(polyOpt);

            //显示轨迹中间点
            for (int i = 1; i < lnglist.size()-1; i++) {
                // Inner points only, from index 1 to size-2, so a two-point list gets no state
                // markers and the endpoints keep only their start and end icons. zIndex i puts
                // later points above earlier ones.
                TrajectoryPoint trajectoryPoint = trajectoryPointList.get(i);
                OverlayOptions markerOptions = new MarkerOptions()
                        .position(lnglist.get(i))
                        .title(trajectoryPoint.getTime_format())
                        .icon(getIcon(trajectoryPoint))
                        .zIndex(i);
                baiduMap.addOverlay(markerOptions);
            }

            BitmapDescriptor start = getBitmapDescriptor(R.drawable.svg_map_start);
            BitmapDescriptor end = getBitmapDescriptor(R.drawable.svg_map_end);
            OverlayOptions markerStart = new MarkerOptions().position(lnglist.get(0)).icon(start).zIndex(9999);
            baiduMap.addOverlay(markerStart);
            OverlayOptions markerEnd = new MarkerOptions().position(lnglist.get(lnglist.size()-1)).icon(end).zIndex(9999);
            baiduMap.addOverlay(markerEnd);
        }

        if (null != firstTrajectoryList) {
            double[] zoomLevelByArea = calculateZoomAndCenter(firstTrajectoryList);
            moveByLocation(zoomLevelByArea[1], zoomLevelByArea[2], Float.valueOf(zoomLevelByArea[0]+""));
        }
    }

    /***************
     * 数据列表
     ***************/
    private TextView tv_data_list_title;
    private AlertDialog dataListDialog;
    /**
     * Points last drawn by showTrajectory, which showDataList lists.
     */
    List<TrajectoryPoint> trajectory;
    private String dataDate;
    private BaseQuickAdapter<TrajectoryPoint, BaseViewHolder> dataListAdapter;
    /**
     * Lists the points of the last drawn trajectory. The title is the chosen date, or a default
     * word, followed by the point count; 12 points end with "[12条数据]". The dialog and adapter are
     * created once. States 0 and 1 have their own icons, and any other state uses the third one.
     */
    private void showDataList() {
        if (getActivity() == null) return;
        if (trajectory == null || trajectory.size() <= 0) return;
        if (dataListDialog == null) {
            View dialogView = View.inflate(getActivity(), R.layout.dialog_data_list, null);
            dataListDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
            tv_data_list_title = dialogView.findViewById(R.id.tv_data_list_title);
            RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view_data_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            dataListAdapter = new BaseQuickAdapter<TrajectoryPoint, BaseViewHolder>(R.layout.item_data_list) {
                @Override
                protected void convert(BaseViewHolder helper, TrajectoryPoint item) {
                    SuperTextView tv_stv_data_item = helper.getView(R.id.tv_stv_data_item);
                    tv_stv_data_item.setText(item.getTime_format());
                    tv_stv_data_item.setDrawable(item.getState() == 0 ? R.drawable.svg_location_state0 :
                            (item.getState() == 1 ? R.drawable.svg_location_state1 : R.drawable.svg_location_state2));

                }
            };

            recyclerView.setAdapter(dataListAdapter);
        }
        tv_data_list_title.setText((TextUtils.isEmpty(dataDate) ? "数据列表[" : dataDate+"[") + trajectory.size() + "条数据]");
        dataListAdapter.setNewData(trajectory);
        if (!getActivity().isFinishing()) {
            if (!dataListDialog.isShowing()) {
                dataListDialog.show();
            }
        }
    }


    /***************
     * 日期选择
     ***************/
    private CalendarView calendarView;
    /**
     * Time of the last picked day; set to now on first opening so the calendar has a starting day.
     */
    private long calendarSelectTime;
    /**
     * Opens a reusable calendar capped at today and set to the last picked day. Picking a day
     * stores its time for the next opening, builds a zero-padded yyyy-MM-dd string and loads that
     * day's points.
     */
    private void showTrajectoryPro() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (calendarDialog == null) {
                View dialogView = View.inflate(activity, R.layout.dialog_calendar, null);
                calendarDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
                calendarView = dialogView.findViewById(R.id.calendar_view);
                calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
                    Calendar instance = Calendar.getInstance();
                    instance.set(year,month,dayOfMonth);
                    calendarSelectTime = instance.getTimeInMillis();
                    // CalendarView months start at 0, so the raw value goes to Calendar.set and is
                    // incremented only for the text. For example, month index 8 with day 7 gives
                    // "-09-07".
                    month+=1;
                    dataDate = year + "-" + (month > 9 ? month : "0" + month) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
                    getDataListByData(dataDate);
                    calendarDialog.dismiss();
                });
            }
            calendarView.setMaxDate(System.currentTimeMillis());
            if (calendarSelectTime == 0) {
                calendarSelectTime = System.currentTimeMillis();
            }
            calendarView.setDate(calendarSelectTime);
            if (!calendarDialog.isShowing()) {
                calendarDialog.show();
            }
        }
    }

    /**
     * Loads the stored points whose time_format starts with the day string, on a cached background
     * thread, and shows them in onSuccess. The LIKE pattern is a prefix match, so the day string
     * must equal the stored prefix character for character.
     */
    private void getDataListByData(String currentDate) {
        showLoading();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<TrajectoryPoint>>() {
            @Override
            public List<TrajectoryPoint> doInBackground() throws Throwable {
                return LitePal.where("time_format like ?", currentDate+"%").find(TrajectoryPoint.class);
            }

            @Override
            public void onSuccess(List<TrajectoryPoint> result) {
                // Switches to the statistics view: the search card and cards are hidden, the label
                // and close button are shown, and the map is cleared.
                cardSearch.setVisibility(View.GONE);
                discrete_scroll_view.setVisibility(View.GONE);
                stv_data_statistics.setVisibility(View.VISIBLE);
                iv_statistics.setVisibility(View.VISIBLE);
                baiduMap.clear();
                if (result == null || result.size() == 0) {
                    stv_data_statistics.setText(currentDate+"没有 轨迹记录！");
                }else {
                    // Drops points whose latitude or longitude text contains "E", walking
                    // backwards so each removal leaves the indexes still to visit unchanged. Only
                    // two or more remaining points are drawn; a single point is counted but not
                    // drawn.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (result.get(i).getLatitude().contains("E") || result.get(i).getLongitude().contains("E")) {
                            result.remove(i);
                        }
                    }
                    if (result.size() > 1) {
                        showTrajectory(result);
                    }
                    stv_data_statistics.setText(currentDate+"的轨迹记录("+result.size()+"条)！");
                }
                hideLoading();
            }

            @Override
            public void onFail(Throwable t) {
                hideLoading();
            }
        });
    }

    /**
     * Activity marker options and area polygons, appended in card order; activityMarkers.size()
     * gives each new marker its card index.
     */
    private List<OverlayOptions> activityMarkers = new ArrayList<>();
    private List<OverlayOptions> activityAreaMarkers = new ArrayList<>();
    //活动地区数据展示
    private void addActivityMarker(Reservation reservation) {
        // Draws an activity's area polygon from the addr_set points that have both lat and lng,
        // then a marker at the activity centre. The marker's "position" extra is
        // activityMarkers.size() before adding. That equals its index in mCardList because cards
        // and markers are appended together in the same order, and marker taps rely on it. Any
        // exception, such as a null addr_set or an unparseable coordinate, is printed and the rest
        // of the drawing is skipped.
        try {
            ActivityDetail activityDet = reservation.getActivityDetail();
            List<ActivityDetail.AddrSetBean> addr_set = activityDet.getAddr_set();
            List<LatLng> pointList = new ArrayList<>();
            for (ActivityDetail.AddrSetBean addrSetBean : addr_set) {
                if (!TextUtils.isEmpty(addrSetBean.getLat()) && !TextUtils.isEmpty(addrSetBean.getLng())) {
                    pointList.add(new LatLng(Double.valueOf(addrSetBean.getLat()), Double.valueOf(addrSetBean.getLng())));
                }
            }
            OverlayOptions options = new PolygonOptions().points(pointList).fillColor(Color.parseColor("#501296DB"));
            activityAreaMarkers.add(options);
            baiduMap.addOverlay(options);
            LatLng latLng = new LatLng(Double.valueOf(activityDet.getLatitude()), Double.valueOf(activityDet.getLongitude()));
            MarkerOptions overlayOptions = new MarkerOptions().position(latLng).draggable(false);
            BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.svg_activity_location_tips);
            // Falls back to past when the drawable could not be turned into a descriptor.
            overlayOptions.icon(bitmapDescriptor == null ? past : bitmapDescriptor);
            Bundle bundle = new Bundle();
            bundle.putInt("position", activityMarkers.size());
            overlayOptions.extraInfo(bundle);
            activityMarkers.add(overlayOptions);
            baiduMap.addOverlay(overlayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page 1 of activities of the current activity's type. Each one with a different id
     * becomes a card and a marker, and the adapter is notified once if anything was added.
     */
    private void getActivityCardsByType() {
        showLoading();
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .getActivitys(UserDataHelper.getInstance().getLoginToken(),1, commonMapConfig.activityDetail.getType())
                , this, response -> {
                    autoConfirmResponse(response, list -> {
                        if (list != null && list.size() > 0) {
                            //遍历 把类型一样的都取来<活动地区数据展示>
                            boolean needUpdate = false;
                            for (ActivityDetail activityDetail : list) {
                                if (activityDetail.getId() != commonMapConfig.activityDetail.getId()) {
                                    Reservation reservation = new Reservation();
                                    reservation.setActivityDetail(activityDetail);
                                    mCardList.add(reservation);
                                    addActivityMarker(reservation);
                                    needUpdate = true;
                                }
                            }
                            if (needUpdate) {
                                discreteAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    hideLoading();
                }, e -> doRequestError());
    }

    /**
     * Only shows a toast.
     */
    private void showActivityTrees() {
        toast("获取活动投稿数据  展示树标");
    }

    /**
     * Builds six points offset by 0.02 and 0.04 degrees around the activity centre and draws them
     * as a polygon through showArea.
     */
    private void testArea() {
        double latLng = Double.valueOf(commonMapConfig.activityDetail.getLatitude());
        double latLng2 = Double.valueOf(commonMapConfig.activityDetail.getLongitude());
        List<MapLinePoint> list = new ArrayList<> ();
        list.add(new MapLinePoint(latLng-0.02, latLng2-0.02));
        list.add(new MapLinePoint(latLng-0.02, latLng2+0.02));
        list.add(new MapLinePoint(latLng, latLng2+0.04));
        list.add(new MapLinePoint(latLng+0.02, latLng2+0.02));
        list.add(new MapLinePoint(latLng+0.02, latLng2-0.02));
        list.add(new MapLinePoint(latLng, latLng2-0.04));
        showArea(list);
    }

    /**
     * The caller passes two or more points. Stores the list for showDataList, clears the map,
     * draws the polyline, state markers and start and end markers as drawTrajectoryList does, and
     * fits the camera with calculateZoomAndCenter.
     */
    private void showTrajectory(List<TrajectoryPoint> list) {
        //计算点 计算缩放大小
        List<LatLng> latLngList = new ArrayList<> ();
        trajectory = list;
        for (TrajectoryPoint point : trajectory) {
            double latitude = Double.valueOf(point.getLatitude());
            double longitude = Double.valueOf(point.getLongitude());
            latLngList.add(new LatLng(latitude,longitude));
        }

        OverlayOptions polyOpt = new PolylineOptions().width(10).
                color(Color.parseColor("#52D39D")).points(latLngList);
        baiduMap.clear();
        baiduMap.addOverlay(polyOpt);

        //显示轨迹中间点
        for (int i = 1; i < latLngList.size()-1; i++) {
            TrajectoryPoint trajectoryPoint = trajectory.get(i);
            OverlayOptions markerOptions = new MarkerOptions()
                    .position(latLngList.get(i))
                    .title(trajectoryPoint.getTime_format())
                    .icon(getIcon(trajectoryPoint))
                    .zIndex(i);
            baiduMap.addOverlay(markerOptions);
        }

        BitmapDescriptor start = getBitmapDescriptor(R.drawable.svg_map_start);
        BitmapDescriptor end = getBitmapDescriptor(R.drawable.svg_map_end);

        OverlayOptions markerStart = new MarkerOptions().position(latLngList.get(0)).icon(start).zIndex(9999);
        baiduMap.addOverlay(markerStart);

        OverlayOptions markerEnd = new MarkerOptions().position(latLngList.get(latLngList.size()-1)).icon(end).zIndex(9999);
        baiduMap.addOverlay(markerEnd);
        double[] zoomLevelByArea = calculateZoomAndCenter(latLngList);

        moveByLocation(zoomLevelByArea[1], zoomLevelByArea[2], Float.valueOf(zoomLevelByArea[0]+""));
    }
    /**
     * Same drawing for trace SDK points; the inner markers are titled with the locate mode and all
     * use the state-1 icon.
     */
    private void showTrackPoints(List<TrackPoint> list) {
        List<LatLng> latLngList = new ArrayList<> ();
        for (TrackPoint point : list) {
            com.baidu.trace.model.LatLng location = point.getLocation();
            latLngList.add(new LatLng(location.getLatitude(),location.getLongitude()));
        }

        OverlayOptions polyOpt = new PolylineOptions().width(10).
                color(Color.parseColor("#52D39D")).points(latLngList);
        baiduMap.clear();
        baiduMap.addOverlay(polyOpt);

        //显示轨迹中间点
        for (int i = 1; i < latLngList.size()-1; i++) {
            TrackPoint trackPoint = list.get(i);
            OverlayOptions markerOptions = new MarkerOptions()
                    .position(latLngList.get(i))
                    .title(trackPoint.getLocateMode())
                    .icon(getBitmapDescriptor(R.drawable.svg_location_state1, 15))
                    .zIndex(i);
            baiduMap.addOverlay(markerOptions);
        }

        BitmapDescriptor start = getBitmapDescriptor(R.drawable.svg_map_start);
        BitmapDescriptor end = getBitmapDescriptor(R.drawable.svg_map_end);

        OverlayOptions markerStart = new MarkerOptions().position(latLngList.get(0)).icon(start).zIndex(9999);
        baiduMap.addOverlay(markerStart);

        OverlayOptions markerEnd = new MarkerOptions().position(latLngList.get(latLngList.size()-1)).icon(end).zIndex(9999);
        baiduMap.addOverlay(markerEnd);
        double[] zoomLevelByArea = calculateZoomAndCenter(latLngList);

        moveByLocation(zoomLevelByArea[1], zoomLevelByArea[2], Float.valueOf(zoomLevelByArea[0]+""));
    }

    /**
     * States 1 and 2 have their own icons, and any other value uses the state-0 icon, all at 15dp.
     */
    private BitmapDescriptor getIcon(TrajectoryPoint trajectoryPoint) {
        if (trajectoryPoint.getState() == 1) {
            return getBitmapDescriptor(R.drawable.svg_location_state1,15);
        }else if (trajectoryPoint.getState() == 2) {
            return getBitmapDescriptor(R.drawable.svg_location_state2,15);
        }else {
            return getBitmapDescriptor(R.drawable.svg_location_state0,15);
        }
    }

    /**
     * Distance thresholds in metres. In calculateZoomAndCenter, the first threshold larger than
     * the bounding-box diagonal picks zoom 20.9 minus its index.
     */
    private final int[] zoomLevelDistance = {75,150,300,750,1500,3000,7500,15000,30000,75000,150000,300000,375000,750000,1500000,3000000,7500000,15000000,30000000};
    /**
     * Divides the value by 100 and maps it to a zoom from 4 to 21 through fixed thresholds, first
     * match wins. For example, 150000 gives 1500, which is above 1000, so 14; 500 gives 5, so 21.
     */
    private int getZoomLevelBYArea(double[] zoomLevelByArea) {
        double size = zoomLevelByArea[0]/100.0;
        if (size > 1000000.0D)
            return 4;
        if (size > 500000.0D)
            return 5;
        if (size > 200000.0D)
            return 6;
        if (size > 100000.0D)
            return 7;
        if (size > 50000.0D)
            return 8;
        if (size > 25000.0D)
            return 9;
        if (size > 20000.0D)
            return 10;
        if (size > 10000.0D)
            return 11;
        if (size > 5000.0D)
            return 12;
        if (size > 2000.0D)
            return 13;
        if (size > 1000.0D)
            return 14;
        if (size > 500.0D)
            return 15;
        if (size > 200.0D)
            return 16;
        if (size > 100.0D)
            return 17;
        if (size > 50.0D)
            return 18;
        if (size > 20.0D)
            return 19;
        if (size > 10.0D)
            return 20;
        return 21;
    }

    /**
     * @param latLngList
     * @return 缩放比例和中心点 0:ZoomLevel,1：中心点Latitude，2：中心点Longitude
     */
    private double[] calculateZoomAndCenter(List<LatLng> latLngList) {
        // Finds the points' bounding box, its centre, and a zoom from the north-east to south-west
        // diagonal distance. A 1000 m diagonal first fits under 1500 at index 4, giving 16.9; a
        // diagonal of 30,000,000 m or more leaves 14. -1 marks an unset bound, so an empty list
        // gives centre (-1, -1) and zoom 20.9. The result is {zoom, centreLat, centreLng}.
        double[] result = new double[3];
        double south = -1;
        double north = -1;
        double west = -1;
        double east = -1;
        for (LatLng point : latLngList) {
            if (south == -1 || south > point.latitude) {
                south = point.latitude;
            }
            if (north == -1 || north < point.latitude) {
                north = point.latitude;
            }
            if (west == -1 || west > point.longitude) {
                west = point.longitude;
            }
            if (east == -1 || east < point.longitude) {
                east = point.longitude;
            }
        }
        double centerLatitude = (north + south) / 2;
        double centerLongitude = (east + west) / 2;
        double distance = DistanceUtil.getDistance(new LatLng(north, east), new LatLng(south, west));

        double defaultLevel = 14;
        for (int i = 0; i < zoomLevelDistance.length; i++) {
            int i1 = zoomLevelDistance[i];
            if (i1 - distance > 0) {
                defaultLevel = 20.9-i;
                break;
            }
        }
        result[0] = defaultLevel;
        result[1] = centerLatitude;
        result[2] = centerLongitude;
        return result;
    }

    /**
     * @param points 面的点列表
     * @return 所占面积（平方米）,中心点
     */
    private double[] calculateArea(List<LatLng> points) {
        // For more than three points, sums a shoelace formula over a flat projection: x =
        // longitude × 111319.49 × cos(latitude) and y = latitude × 111319.49, which scales degrees
        // to metres. The index (i+1) % size closes the ring, and the area is half the absolute
        // sum. Three or fewer points give area 0. Both paths compute the bounds, and the centre is
        // their midpoint: (0, 0) when unset, all zeros for a null list.
        double[] result = new double[3];
        double zoom = 0.0f;
        double south = -1;
        double north = -1;
        double west = -1;
        double east = -1;
        if (points != null) {
            if (points.size() > 3) {
                double area = 0.0;
                double x1,x2;
                double y1,y2;
                int size = points.size();
                for (int i=0; i<size;i++){
                    //获取对应经纬度
                    LatLng p1 = points.get(i);
                    LatLng p2 = points.get((i+1)%(size));
                    //经纬度转化成平面坐标（米）
                    x1 = p1.longitude * 111319.49079327358 * Math.cos(p1.latitude * (Math.PI / 180));
                    y1 = p1.latitude * 111319.49079327358;
                    x2 = p2.longitude * 111319.49079327358 * Math.cos(p2.latitude * (Math.PI / 180));
                    y2 = p2.latitude * 111319.49079327358;
                    // 叉乘累加
                    area += x1 * y2 - y1 * x2;
                    if (south == -1 || south > p1.latitude) {
                        south = p1.latitude;
                    }
                    if (north == -1 || north < p1.latitude) {
                        north = p1.latitude;
                    }
                    if (west == -1 || west > p1.longitude) {
                        west = p1.longitude;
                    }
                    if (east == -1 || east < p1.longitude) {
                        east = p1.longitude;
                    }
                }
                zoom = (float) Math.abs(area/2.0);
            }else {
                for (LatLng point : points) {
                    if (south == -1 || south > point.latitude) {
                        south = point.latitude;
                    }
                    if (north == -1 || north < point.latitude) {
                        north = point.latitude;
                    }
                    if (west == -1 || west > point.longitude) {
                        west = point.longitude;
                    }
                    if (east == -1 || east < point.longitude) {
                        east = point.longitude;
                    }
                }
            }
            result[0] = zoom;
            if (south == -1 || west == -1) {
                result[1] = 0;
                result[2] = 0;
            }else {
                double centerLatitude = south + ((north - south) / 2);
                double centerLongitude = west + ((east - west) / 2);
                result[1] = centerLatitude;
                result[2] = centerLongitude;
            }
        }else {
            result[0] = 0d;
            result[1] = 0d;
            result[2] = 0d;
        }
        return result;
    }

    private BitmapDescriptor getBitmapDescriptor(int drawableRsId) {
        // Default marker icon size of 26dp.
        return getBitmapDescriptor(drawableRsId, 26);
    }

    /**
     * Decodes the resource, scales it to a square of the given dp, and builds the descriptor from
     * that bitmap.
     */
    private BitmapDescriptor getBitmapDescriptor(int drawableRsId, int dp) {
        Bitmap bitmap = ImageUtils.getBitmap(drawableRsId);
        if (bitmap != null) {
            bitmap = zoomImg(bitmap, ConvertUtils.dp2px(dp), ConvertUtils.dp2px(dp));
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * 缩放图片
     * @param bm 方法需要传入原始的Bitmap对象
     * @param newWidth 缩放后的宽度
     * @param newHeight 缩放后的高度
     * @return 生成新的bitmap
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio is not kept: a 100×50 bitmap
        // scaled to 52×52 uses factors 0.52 and 1.04. createBitmap with filter true smooths the
        // result.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
    /**
     * Adds a translucent filled polygon without clearing the map, so it stacks on the existing
     * overlays.
     */
    private void showArea(List<MapLinePoint> list) {
        List<LatLng> latLngList = new ArrayList<> ();
        for (MapLinePoint point : list) {
            latLngList.add(new LatLng(point.getLat(),point.getLng()));
        }
        OverlayOptions polygonOpt = new PolygonOptions().points(latLngList).fillColor(Color.parseColor("#201296DB"));
        baiduMap.addOverlay(polygonOpt);
    }

    /**
     * Must run before anything that touches baiduMap, markerList or the marker icons. Sets the map
     * style and options, installs tap handling for home mode, and starts the location client with
     * its listener. It then reads the saved location as a fallback centre and installs the
     * marker-click and camera listeners.
     */
    private void initMap() {
        //圆点
        markerList = new ArrayList<> ();
        past = BitmapDescriptorFactory.fromResource(R.mipmap.near_past);
        current = BitmapDescriptorFactory.fromResource(R.mipmap.near_current);
        future = BitmapDescriptorFactory.fromResource(R.mipmap.near_future);
        mapView.showZoomControls(false);
        // The custom style applies only when KUtils returns a non-empty path for the bundled style
        // file.
        String customStyleFilePath = KUtils.Companion.getCustomStyleFilePath(getActivity(), "e88d4f793e7c58aab58c43d60a052980.sty");
        if (!TextUtils.isEmpty(customStyleFilePath)) {
            mapView.setMapCustomStylePath(customStyleFilePath);//设置自定义样式文件路径
            mapView.setMapCustomStyleEnable(true); //设置自定义样式生效
        }
        baiduMap = mapView.getMap();
        if (commonMapConfig == null) {
            commonMapConfig = new CommonMapConfig(CommonMapConfig.MODE_HOME_NEARBY);
        }
        baiduMap.setMyLocationEnabled(commonMapConfig.showMyLocation);
        baiduMap.setIndoorEnable(true);
        baiduMap.getUiSettings().setCompassEnabled(false);//罗盘
        changeMyLocationConfiguration();
        if (commonMapConfig.curMode == CommonMapConfig.MODE_HOME_NEARBY) {
            // Taps are ignored while a search panel is open. Otherwise inMapClick sends the
            // reverse result to the position dialog.
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if ((layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) || (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE)) {
                        return;
                    }
                    inMapClick = true;
                    reverseGeoCode(latLng);
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {
                    if ((layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) || (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE)) {
                        return;
                    }
                    inMapClick = true;
                    reverseGeoCode(mapPoi.getPosition());
                }
            });
        }
        locationClient = new LocationClient(getActivity());
        // Requests bd09ll coordinates, the map SDK's own system, every 1000 ms, with GPS and
        // altitude on. Auto-notify mode is set only when the my-location layer is shown.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);// 设置扫描间隔，单位是毫秒
        option.setNeedNewVersionRgc(true);
        option.setIsNeedAltitude(true);//手机海拔高度
        if (commonMapConfig.showMyLocation) {
            option.setOpenAutoNotifyMode();
        }
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null && mapView != null) {
                    LogUtils.i(TAG, "onReceiveLocation");
                    // Each fix is saved to SPUtils, where moveByLocation for (0, 0), the
                    // navigation start point and the next setup's mCurrentLat read it.
                    bdLocationLat = bdLocation.getLatitude();
                    bdLocationLng = bdLocation.getLongitude();
                    SPUtils.getInstance().saveLat(bdLocationLat + "");
                    SPUtils.getInstance().saveLng(bdLocationLng + "");
                    if (commonMapConfig.showMyLocation) {
                        myLocationData =
                                new MyLocationData.Builder()
                                        .direction(lastOrientationValue)
                                        .latitude(bdLocationLat)
                                        .longitude(bdLocationLng)
                                        .build();
                        baiduMap.setMyLocationData(myLocationData);
                        boolean needUpdateOption = false;
                        //距上次扫描位置超过5公里时更新
                        double lastScanLatitude = SPUtils.getInstance().getLastScanLatitude();
                        double lastScanLongitude = SPUtils.getInstance().getLastScanLongitude();
                        // Skipped when no search centre has been saved yet (-1) or while the mode
                        // is NORMAL. A fix more than 5000 m from the last search centre searches
                        // at once when the page is showing; otherwise it sets needUpdateSearchWGei
                        // for checkNeedUpdateSearchWGei.
                        if (lastScanLatitude != -1 && lastScanLongitude != -1 && commonMapConfig.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
                            double distance = DistanceUtil.getDistance(new LatLng(lastScanLatitude, lastScanLongitude),
                                    new LatLng(bdLocationLat, bdLocationLng));
                            Log.i(TAG, "onReceiveLocation: distance:"+distance+"     isStart:"+isFragmentShow);
                            if (distance > 5000) {
                                needUpdateOption = true;
                            }
                        }
                        if (needUpdateOption) {
                            //看看当前是否在首页，否则标记刷新数据
                            if (isFragmentShow) {
                                //请求更新数据
                                searchJiWei(bdLocationLng, bdLocationLat, false);
                            }else {
                                needUpdateSearchWGei = true;
                            }
                        }
                    }
                    // Only the first fix moves the camera, when firstMove is set, and in home mode
                    // starts the first search around it.
                    if (isFirstLocation) {
                        isFirstLocation = false;
                        if (commonMapConfig.firstMove) {
                            moveByLocation(bdLocationLat, bdLocationLng, false);
                        }
                        if (commonMapConfig.curMode == CommonMapConfig.MODE_HOME_NEARBY) {
                            searchJiWei(bdLocationLng, bdLocationLat, false);
                        }
                    }
                    // Modes without the my-location layer need only one fix, so the client stops
                    // after it.
                    if (!commonMapConfig.showMyLocation) {
                        locationClient.stop();
                    }
                }
            }
        });
        locationClient.start();

        // Saved location strings, read once at setup; startScan uses them when the map has not
        // reported a centre.
        mCurrentLat = Double.valueOf(SPUtils.getInstance().getLat());
        mCurrentLon = Double.valueOf(SPUtils.getInstance().getLng());
        // Only markers carrying a "position" extra respond: the card strip scrolls there and
        // checkMarker selects the entry. isClickCheck makes the strip's item-changed listener skip
        // the echo of this scroll. Returning true consumes the tap.
        baiduMap.setOnMarkerClickListener(marker -> {
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null) {
                int position = extraInfo.getInt("position", -1);
                if (position != -1) {
                    isClickCheck = true;
                    try {
                        discrete_scroll_view.smoothScrollToPosition(position);
                        checkMarker(mCardList.get(position), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                //移动地图
                LogUtils.i(TAG, "onMapStatusChangeStart");
                if (editAddress != null) {
                    KeyboardUtils.hideSoftInput(editAddress);
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                // Gesture moves hide the scan button; the finish callback shows it again unless a
                // scan is running.
                if (reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
                    if (commonMapConfig.hasScan) {
                        stv_scan.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                //移动地图时调用此方法
                LogUtils.i(TAG, "onMapStatusChange");
                if (editAddress != null) {
                    editAddress.clearFocus();
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //地图操作的中心点
                if (commonMapConfig.hasScan) {
                    if (scan_view.getVisibility() != View.VISIBLE) {
                        stv_scan.setVisibility(View.VISIBLE);
                    }
                }
                // Every finished move updates mapLatitude and mapLongitude, the search centre for
                // doSearch and startScan. The picker modes also record the centre and geocode it,
                // footprint mode only while unlocked.
                LatLng target = mapStatus.target;
                mapLatitude = target.latitude;
                mapLongitude = target.longitude;
                LogUtils.i(TAG, "onMapStatusChangeFinish::longitude:" + mapLongitude + "  latitude:" + mapLatitude);
                if (commonMapConfig.curMode == CommonMapConfig.MODE_USER_FOOTPRINT_LOCATION) {
                    mapCenterLatLng = target;
                    if (!stv_map_lock.isSelected()) {
                        reverseGeoCode(target);
                    }
                }else if (commonMapConfig.curMode == CommonMapConfig.MODE_LOCATION_POINT) {
                    mapCenterLatLng = target;
                    reverseGeoCode(target);
                }
            }
        });
        // Both defaults must be set, not -1, for this first move at zoom 14.
        if (commonMapConfig.defLatitude != -1 && commonMapConfig.defLongitude != -1) {
            moveByLocation(commonMapConfig.defLatitude, commonMapConfig.defLongitude, false);
        }
    }

    private String dkAddressName;
    private LatLng dkLatLng;
    private TextView tvDkAddress;
    private TextView tvDkSematicDescription;
    private AlertDialog dkDialog;
    /**
     * Ignores results without an address or location. The address and point are kept in fields so
     * the dialog's single click listener, created once, opens the footprint editor with the latest
     * tap. When shown, the dialog is anchored to the bottom at full width with a bottom animation.
     */
    private void showPositionDialog(String displayAddress, String sematicDescription, LatLng location) {
        if (TextUtils.isEmpty(displayAddress) || location == null) {
            return;
        }
        dkAddressName = displayAddress;
        dkLatLng = location;
        if (dkDialog == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                View dialogView = View.inflate(activity, R.layout.dialog_map_dk, null);
                tvDkAddress = dialogView.findViewById(R.id.tv_dk_address);
                tvDkSematicDescription = dialogView.findViewById(R.id.tv_dk_sematic_Description);
                View stvDk = dialogView.findViewById(R.id.stv_go_dk);
                stvDk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FootStepAddActivity.class);
                        intent.putExtra("STRING_DK_MODE_ADDRESS", dkAddressName);
                        intent.putExtra("PARCELABLE_DK_MODE_ADDRESS", dkLatLng);
                        startActivity(intent);
                        dkDialog.dismiss();
                    }
                });
                dkDialog = new AlertDialog.Builder(activity, R.style.BottomTransparentDialog).setView(dialogView).create();
            }
        }
        try {
            tvDkAddress.setText(dkAddressName);
            if (TextUtils.isEmpty(sematicDescription)) {
                tvDkSematicDescription.setVisibility(View.GONE);
            }else {
                tvDkSematicDescription.setVisibility(View.VISIBLE);
                tvDkSematicDescription.setText(sematicDescription);
            }
            if (!dkDialog.isShowing()) {
                dkDialog.show();
                Window window = dkDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    attributes.windowAnimations = R.style.BottomDialog_Animation;
                    window.setAttributes(attributes);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the result arrives in the geocoder listener set up in initGeoCoder. Before
     * initGeoCoder has run, the call does nothing.
     */
    private void reverseGeoCode(LatLng latLng) {
        //根据地理坐标点获取地址信息
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng)
                    .newVersion(1));
        }
    }

    /**
     * Applies the config's location mode with direction shown and the SDK's default icon (null).
     */
    private void changeMyLocationConfiguration() {
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                commonMapConfig.locationMode, true, null);
        baiduMap.setMyLocationConfiguration(configuration);
    }

    /**
     * Overload for coordinates held as text; non-numeric text throws while parsing.
     */
    private void moveByLocation(String latitude, String longitude, boolean keepZoom) {
        if (baiduMap != null) {
            moveByLocation(Double.valueOf(latitude),Double.valueOf(longitude),keepZoom);
        }
    }

    /**
     * keepZoom keeps the current zoom; otherwise zoom 14 is used.
     */
    private void moveByLocation(double latitude, double longitude, boolean isKeepMapZoom) {
        if (baiduMap != null) {
            moveByLocation(latitude, longitude, isKeepMapZoom ? baiduMap.getMapStatus().zoom : 14);
        }
    }

    /**
     * The point (0, 0) counts as unset and is replaced by the saved location. The camera animates,
     * and the finish callback then updates mapLatitude and mapLongitude and, in picker modes,
     * geocodes.
     */
    private void moveByLocation(double latitude, double longitude, float zoom) {
        if (baiduMap != null) {
            if (latitude == 0 && longitude == 0) {
                latitude = Double.valueOf(SPUtils.getInstance().getLat());
                longitude = Double.valueOf(SPUtils.getInstance().getLng());
            }
            MapStatus mapStatus = new MapStatus.Builder()
                    //要移动的点
                    .target(new LatLng(latitude, longitude))
                    //缩放级别
                    .zoom(zoom)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    /**
     * The scan button starts a scan search around the map centre.
     */
    private void initScan() {
        stv_scan.setVisibility(View.VISIBLE);
        stv_scan.setOnClickListener(view -> startScan());
    }

    /**
     * Start time of the running scan; stopScan keeps the scan view up for at least 3000 ms after
     * it.
     */
    private long startScanTime;
    /**
     * Refused while a search panel is open. Hides every map control, starts the scan animation and
     * searches page 1 with no keyword around the map centre. While the centre is still -1, the
     * saved location is used instead. refreshAnimation true skips the loading dialog, and
     * resetJiWeiCard or the error path ends the scan through stopScan.
     */
    private void startScan() {
        if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
            return;
        }
        if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
            return;
        }
        startScanTime = System.currentTimeMillis();
        icon_center.setVisibility(View.GONE);
        stv_map_lock.setVisibility(View.GONE);
        cardSearch.setVisibility(View.GONE);
        discrete_scroll_view.setVisibility(View.GONE);
        iv_location.setVisibility(View.GONE);
        iv_satellite.setVisibility(View.GONE);
        stv_map_trajectory.setVisibility(View.GONE);
        stv_map_my_mode.setVisibility(View.GONE);
        stv_scan.setVisibility(View.GONE);
        scan_view.setVisibility(View.VISIBLE);
        scan_view.start();
        //搜索当前中心点  否则为当前位置
        if (mapLongitude == -1) {
            mapLongitude = mCurrentLon;
        }
        if (mapLatitude == -1) {
            mapLatitude = mCurrentLat;
        }
        searchKeyword = "";
        listPagesIndex = 1;
        searchJiWei(mapLongitude, mapLatitude, true);
    }

    /**
     * Allows one nearby request at a time; both the success and the error callbacks clear it.
     */
    private boolean searching = false;
    /**
     * Page 1 replaces dataList, and later pages append to it. Results go to the search result list
     * when it is visible, otherwise to cards and markers through resetJiWeiCard. An empty later
     * page ends load-more. On success the request centre is saved as the last scan centre, which
     * later pages, re-sorting and the 5 km check use. On error a running scan stops and load-more
     * is marked failed.
     */
    private void searchJiWei(double longitude, double latitude, boolean refreshAnimation) {
        if (!refreshAnimation && listPagesIndex == 1) {
            showLoading();
        }
        if (searching) {
            return;
        }
        searching = true;
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .nearbylist(UserDataHelper.getInstance().getLoginToken(),
                        orderType,  listPagesIndex, searchKeyword,  longitude+"", latitude+"")
                , this, response -> {
                    if (response.isSuccess()) {
                        List<Reservation> data = response.getData();
                        if (listPagesIndex == 1) {
                            dataList = data;
                            // Opening the result panel first makes the next check true, so a
                            // search started from the tips panel fills the result list instead of
                            // the cards.
                            if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
                                showSearchResult();
                            }
                            if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                if (searchResultAdapter != null) {
                                    searchResultAdapter.setNewData(dataList);
                                    searchResultAdapter.loadMoreComplete();
                                }
                            }else {
                                resetJiWeiCard(dataList);
                            }
                        }else {
                            if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
                                showSearchResult();
                            }
                            if (data != null && data.size() != 0) {
                                dataList.addAll(data);
                                if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                    if (searchResultAdapter != null) {
                                        //更多
                                        searchResultAdapter.addData(data);
                                        searchResultAdapter.loadMoreComplete();
                                    }
                                }else {
                                    resetJiWeiCard(dataList);
                                }
                            }else {
                                //没数据了
                                if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                    if (searchResultAdapter != null) {
                                        searchResultAdapter.loadMoreEnd(true);
                                    }
                                }
                            }
                        }
                        // Saved only after a successful response, so a failed request keeps the
                        // previous centre for paging.
                        SPUtils.getInstance().saveLastScanLongitude(longitude +"");
                        SPUtils.getInstance().saveLastScanLatitude(latitude +"");
                    }else {
                        toast(response.getMessage());
                    }
                    searching = false;
                    hideLoading();
                }, e -> {
                    doRequestError();
                    // A failed scan must end here because resetJiWeiCard, which normally ends it,
                    // never runs.
                    if (refreshAnimation) {
                        stopScan();
                    }
                    if (searchResultAdapter != null) {
                        searchResultAdapter.loadMoreFail();
                    }
                    searching = false;
                });
    }

    /**
     * Cards in the same index order as markerList and options; each marker's "position" extra is
     * its index here.
     */
    private ArrayList<Reservation> mCardList = new ArrayList<> ();
    private MapCardAdapter discreteAdapter;
    /**
     * 重置地图数据 初始移动第一个点
     * @param list
     */
    private void resetJiWeiCard(List<Reservation> list) {
        // Always clears the map before drawing the new markers.
        resetJiWeiCard(list, true);
    }
    /**
     * Rebuilds cards and markers from a result list; an entry is kept when either coordinate is
     * non-empty. Each entry's "position" extra is mCardList.size() before it is added, so of three
     * entries where the second has no coordinates, the others get 0 and 1. Markers for locked
     * for-sale entries are hidden. The first list entry becomes the selected card with the past
     * icon. discreteAdapter must exist.
     */
    private void resetJiWeiCard(List<Reservation> list, boolean clearMap) {
        mCardList.clear();
        markerList.clear();
        options.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Reservation reservation = list.get(i);
                if (!TextUtils.isEmpty(reservation.getLatitude())
                        || !TextUtils.isEmpty(reservation.getLongitude())) {
                    LatLng latLng = new LatLng(Double.valueOf(reservation.getLatitude()),
                            Double.valueOf(reservation.getLongitude()));
                    MarkerOptions markerOptions;
                    // Only the first added marker skips the grow animation; later ones grow in as
                    // they are added.
                    if (options == null || options.size() == 0) {
                        markerOptions = new MarkerOptions().position(latLng).draggable(false);
                    }else {//第一个不要动画  递进动画
                        markerOptions = new MarkerOptions().position(latLng).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(false);
                    }
                    markerOptions.visible(!(reservation.getFor_sale() == 1 && reservation.getIs_lock() != 0));
                    if (i == 0) {
                        markerOptions.zIndex(999);
                        markerOptions.icon(past);
                        curCard = reservation;
                        curMarker = markerOptions;
                    }else {
                        markerOptions.zIndex(1);
                        markerOptions.icon(reservation.getIsgobeenint() == 1 && reservation.getIs_owner() != 1 ? future: current);
                    }
                    markerList.add(markerOptions);
                    options.add(markerOptions);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", mCardList.size());
                    markerOptions.extraInfo(bundle);
                    mCardList.add(reservation);
                }
            }
        }
        if (baiduMap != null) {
            if (clearMap) {
                baiduMap.clear();
            }
            if (markerList.size() > 0) {
                OverlayOptions options = markerList.get(0);
                Marker o = (Marker) baiduMap.addOverlay(options);
                // Scales through 1.5, 1.1 and 1 while moving from 0.02° north, through 0.01°
                // north, to the marker's position, over 800 ms with deceleration.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.1f, 1f);
                LatLng position = o.getPosition();
                LatLng beginLatLng = new LatLng(position.latitude+0.02, position.longitude);
                LatLng centerLatLng = new LatLng(position.latitude+0.01, position.longitude);
                Transformation translateAnimation = new Transformation(beginLatLng, centerLatLng, position);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                AnimationSet mAnimationSet = new AnimationSet();
                mAnimationSet.addAnimation(scaleAnimation);
                mAnimationSet.addAnimation(translateAnimation);
                mAnimationSet.setDuration(800);
                mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && baiduMap != null) {
                            List<OverlayOptions> list2 = new ArrayList<> ();
                            for (int i = 1; i < markerList.size(); i++) {
                                list2.add(markerList.get(i));
                            }
                            // The remaining markers are added only once the first one has landed.
                            // After 300 ms more, the delayed block ends any scan and sets the
                            // zoom; it checks baiduMap again because the view may have been
                            // destroyed in the meantime.
                            baiduMap.addOverlays(list2);
                            //延迟300ms 加载其他
                            mapView.postDelayed(() -> {
                                if (baiduMap == null) {
                                    return;
                                }
                                if (scan_view.getVisibility() == View.VISIBLE) {
                                    stopScan();
                                }
                                if (commonMapConfig.curMode == CommonMapConfig.MODE_UNLOCK) {
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                                }else if (mCardList != null && mCardList.size() > 0) {
                                    Reservation re = mCardList.get(0);
                                    //设置合适的级别
                                    float zoom = getLevelByScale(re.getScale());
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationRepeat() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }
                });
                o.setAnimation(mAnimationSet);
                o.startAnimation();
            }else {
                // With no markers, any running scan ends here, since no animation callback will
                // come.
                if (scan_view.getVisibility() == View.VISIBLE) {
                    stopScan();
                }
            }
        }
        //添加标记点
        discreteAdapter.setNewData(mCardList);
    }

    /**
     * Keeps the scan view up for at least 3000 ms: if the scan started 1200 ms ago, this
     * reschedules itself 1800 ms later. It then recentres on the first card keeping the zoom and
     * restores the controls startScan hid. It shows the cards and scrolls back to card 0, or shows
     * a toast when nothing was found.
     */
    private void stopScan() {
        //第一个设置为当前
        long curTime = System.currentTimeMillis();
        long duration = curTime - startScanTime;
        if (duration < 3000) {
            //延迟
            scan_view.postDelayed(()->{
                stopScan();
            }, 3000 - duration);
        }else {
            if (mCardList != null && mCardList.size() > 0) {
                Reservation reservation = mCardList.get(0);
                moveByLocation(Double.valueOf(reservation.getLatitude()), Double.valueOf(reservation.getLongitude()), true);
            }
            scan_view.stop();
            stv_data_statistics.setVisibility(View.GONE);
            iv_statistics.setVisibility(View.GONE);
            scan_view.setVisibility(View.GONE);
            stv_scan.setVisibility(View.VISIBLE);
            if (commonMapConfig.hasToSearchTips) {
                cardSearch.setVisibility(View.VISIBLE);
            }
            if (mCardList != null && mCardList.size() > 0) {
                discrete_scroll_view.setVisibility(View.VISIBLE);
                if (discrete_scroll_view.getAdapter() != null) {
                    if (discrete_scroll_view.getAdapter().getItemCount() > 0) {
                        try {
                            discrete_scroll_view.smoothScrollToPosition(0);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                toast("当前位置没有搜索到机位，快去创建一个机位吧！");
            }
            iv_location.setVisibility(View.VISIBLE);
            iv_satellite.setVisibility(View.VISIBLE);
            if (commonMapConfig.curMode == CommonMapConfig.MODE_HOME_NEARBY) {
                stv_map_my_mode.setVisibility(View.VISIBLE);
            }
        }
    }

    private int cardItemWidth;
    /**
     * Creates discreteAdapter and wires the card strip. Child clicks handle navigation, which
     * returns early when CUtils.checkLogin returns true. A locked for-sale spot that is not owned
     * goes to order confirmation, and tag chips open a label list. Item clicks are routed by item
     * type, and swipes select the matching marker through checkMarker.
     */
    private void initJiWeiCard() {
        if (getActivity() == null) {
            LogUtils.i(TAG, "initJiWeiCard Failed activity = null");
            return;
        }
        // Pixel width of a card: screen width minus 80dp.
        cardItemWidth = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(getActivity(), 80);
        discrete_scroll_view.setVisibility(View.VISIBLE);
        discreteAdapter = new MapCardAdapter();
        discreteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Reservation reservation = discreteAdapter.getItem(position);
            if (reservation != null) {
                switch (view.getId()) {
                    case R.id.stv_navigation:
                        if (CUtils.checkLogin(getActivity(), true, true)) {
                            return;
                        }
                        // Item type 3 opens navigation with empty coordinates, so showNavDialog
                        // takes the destination from the mode.
                        if (reservation.getItemType() == 3) {
                            showNavDialog();
                            return;
                        }
                        //可以导航
                        if (reservation.getFor_sale() == 1) {//可出售机位
                            if (reservation.getIs_lock() == 1) {
                                if (reservation.getIs_owner() == 1) {
                                    showNavDialog(reservation.getLatitude(),reservation.getLongitude());
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                                intent.putExtra("ARGS_INT_JI_WEI_ID", reservation.getJiwei_log_id());
                                intent.putExtra("ARGS_MODE_IS_GOODS", false);
                                startActivityForResult(intent,REQUEST_CODE_UNLOCK_JIWEI);
                                return;
                            }
                        }
                        //导航
                        showNavDialog(reservation.getLatitude(),reservation.getLongitude());
                        break;
                    case R.id.stv_ji_wei_tag1:
                    case R.id.stv_ji_wei_tag2:
                    case R.id.stv_ji_wei_tag3:
                        //标签点击
                        if (view instanceof SuperTextView) {
                            Intent intent = new Intent(getActivity(), TagFootprintListActivity.class);
                            intent.putExtra("ARGS_MODE", "MODE_LABEL");
                            String tagStr = ((SuperTextView) view).getText().toString();
                            intent.putExtra("MODE_LABEL", tagStr);
                            intent.putExtra("ARGS_TITLE", "#" + tagStr);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        discreteAdapter.setOnItemClickListener((adapter, view, position) -> {
            Reservation reservation = discreteAdapter.getItem(position);
            if (reservation != null) {
                // Item type 1 is an activity. The activity this map was opened for finishes the
                // host instead of opening again; others open the detail screen for their activity
                // type.
                switch (reservation.getItemType()) {
                    case 1:

                        ActivityDetail activityDetail = reservation.getActivityDetail();
                        if (activityDetail.getId() == commonMapConfig.activityDetail.getId()) {
                            getActivity().finish();
                            return;
                        }
                        switch (activityDetail.getType()) {
                            case 20:
                                Intent intent2 = new Intent(getActivity(), ActivityCityContributionActivity.class);
                                intent2.putExtra("INT_ARGS_ACTIVITY_ID", activityDetail.getId());
                                intent2.putExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", true);
                                startActivity(intent2);
                            case 10:
                            case 40:
                            case 50:
                                Intent intent = new Intent(getActivity(), ActivityType1DetailActivity.class);
                                intent.putExtra("INT_ARGS_ACTIVITY_ID", activityDetail.getId());
                                intent.putExtra("INT_ARGS_ACTIVITY_TYPE", activityDetail.getType());
                                intent.putExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", true);
                                startActivity(intent);
                                break;
                        }
                        break;
                    case 2:
                        // Item type 2 is a footprint; its id string is parsed as an int.
                        ActivityIntentHelper.Companion.toFtDetailAct(Integer.parseInt(reservation.getSquare().getFootprint_id()), null, -1);
                        break;
                    case 3://定位到位置查看地址
                        moveByLocation(commonMapConfig.defLatitude,
                                commonMapConfig.defLongitude,
                                true);
                        break;
                    default:
                        Intent intent = new Intent(getActivity(), GWeiDetailsActivity.class);
                        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", reservation.getJiwei_log_id());
                        startActivity(intent);
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("地图页");
                        break;
                }
            }
        });
        discrete_scroll_view.setAdapter(discreteAdapter);
        discrete_scroll_view.setItemTransitionTimeMillis(200);
        discrete_scroll_view.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.9f)
                .build());
        // Swiping selects the card's marker; the flag check drops the single callback that a
        // code-driven scroll causes.
        discrete_scroll_view.addOnItemChangedListener((viewHolder, adapterPosition) -> {
            if (isClickCheck) {
                isClickCheck = false;
                return;
            }
            Reservation reservation = discreteAdapter.getItem(adapterPosition);
            if (reservation != null) {
                checkMarker(reservation, adapterPosition);
            }

        });
        // Without a title bar or search card the strip sits at the top, so it gets a status-bar
        // margin.
        if (!commonMapConfig.hasTitleBar && !commonMapConfig.hasToSearchTips) {
            BarUtils.addMarginTopEqualStatusBarHeight(discrete_scroll_view);
        }
    }

    /**
     * Used for item type 3, where the destination comes from the mode.
     */
    private void showNavDialog() {
        showNavDialog("","");
    }
    /**
     * The start point is the saved location. The destination is the selected activity in activity
     * modes, the config default in plan mode, and otherwise the given strings; empty or
     * non-numeric strings return without a dialog. curCard supplies the address, so a card must be
     * selected.
     */
    private void showNavDialog(String latitude, String longitude) {
        String sLng = SPUtils.getInstance().getLng();
        String sLat = SPUtils.getInstance().getLat();
        double endLatitude = 0;
        double endLongitude = 0;
        if (commonMapConfig.curMode == CommonMapConfig.MODE_ACTIVITY_AREA || commonMapConfig.curMode == CommonMapConfig.MODE_ACTIVITY_DEFAULT) {
            endLatitude = Double.parseDouble(curCard.getActivityDetail().getLatitude());
            endLongitude = Double.parseDouble(curCard.getActivityDetail().getLongitude());
        }else if (commonMapConfig.curMode == CommonMapConfig.MODE_PLAN_DETAILS) {
            endLatitude = commonMapConfig.defLatitude;
            endLongitude = commonMapConfig.defLongitude;
        }else {
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                return;
            }
            try {
                endLatitude = Double.parseDouble(latitude);
                endLongitude = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        }
        NativeDialog dialog = new NativeDialog(getActivity(),
                new Location(Double.valueOf(sLat), Double.valueOf(sLng)),
                new Location(endLatitude, endLongitude, curCard.getAddress()));
        dialog.show();
    }


    /**
     * Marker options of the current cards, in mCardList order; created in initMap and cleared by
     * resetJiWeiCard.
     */
    private List<MarkerOptions> markerList;

    /**
     * 传感器回调角度
     */
    private float lastOrientationValue = -1;
    /**
     * Called by the host with a sensor heading. Ignored while scanning. Otherwise the heading is
     * kept for the next location fix and, once a fix exists, the same position is re-sent with the
     * new direction.
     */
    public void onOrientationChanged(float orientation) {
        if (scan_view.getVisibility() == View.VISIBLE) {
            return;
        }
        lastOrientationValue = orientation;
        if (myLocationData != null) {
            myLocationData =
                    new MyLocationData.Builder()
                            .direction(lastOrientationValue)
                            .latitude(myLocationData.latitude)
                            .longitude(myLocationData.longitude)
                            .build();
            baiduMap.setMyLocationData(myLocationData);
            LogUtils.i(TAG,"onOrientationChanged:"+orientation);
        }
    }

    /**
     * Activity modes only recentre on the activity, keeping the zoom. Other modes skip plan
     * details and hidden locked for-sale markers. Otherwise the previous selection gets its normal
     * icon and zIndex 0 back, and the new one gets past at zIndex 999. The options are edited in
     * place, so the change shows only after the map is cleared and the trajectories and then the
     * markers are re-added.
     */
    private void checkMarker(Reservation reservation, int position) {
        if (commonMapConfig.curMode == CommonMapConfig.MODE_ACTIVITY_DEFAULT || commonMapConfig.curMode == CommonMapConfig.MODE_ACTIVITY_AREA) {
            curCard = reservation;
            moveByLocation(Double.valueOf(curCard.getActivityDetail().getLatitude())
                    , Double.valueOf(curCard.getActivityDetail().getLongitude())
                    , true);
        } else {
            //拍摄计划或售罄时不处理
            if (commonMapConfig.curMode == CommonMapConfig.MODE_PLAN_DETAILS
                    || (reservation.getFor_sale() == 1 && reservation.getIs_lock() != 0)) {
                return;
            }
            if (markerList == null || markerList.size() == 0) return;
            moveByLocation(Double.valueOf(reservation.getLatitude())
                    , Double.valueOf(reservation.getLongitude())
                    , true);
            if (curMarker != null && curCard != null) {
                //去除上一个标记点
                curMarker.zIndex(0);
                curMarker.icon(curCard.getIsgobeenint() == 1 && curCard.getIs_owner() != 1 ? future : current);
            }
            curMarker = markerList.get(position);
            curCard = mCardList.get(position);
            //去除动画
            for (OverlayOptions option : options) {
                // Switching off the grow animation first stops every marker from replaying it when
                // the options are re-added.
                if (option instanceof MarkerOptions) {
                    ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.none);
                }
            }
            curMarker.zIndex(999);
            curMarker.icon(past);
            if (baiduMap != null) {
                baiduMap.clear();
                if (trajectoryList != null && trajectoryList.size() > 0) {
                    baiduMap.addOverlays(trajectoryList);
                }
                baiduMap.addOverlays(options);
            }
        }
    }

    /**
     * 当前选中的标记点
     */
    private MarkerOptions curMarker;
    /**
     * Selected card. checkMarker, resetJiWeiCard and the single-card modes set it; the navigation
     * dialog and the activity modes read it.
     */
    private Reservation curCard;

    /**
     * Shows the search card; with no title bar it gets a status-bar margin.
     */
    private void initSearchTips() {
        cardSearch.setVisibility(View.VISIBLE);
        if (!commonMapConfig.hasTitleBar) {
            BarUtils.addMarginTopEqualStatusBarHeight(cardSearch);
        }
    }

    /**
     * Last location fix, -1 until the first fix arrives; the picker uses it as a fallback start.
     */
    private double bdLocationLat = -1;
    private double bdLocationLng = -1;

    /**
     * Back goes through checkBack. Locate picks a target from the mode and the current state,
     * first match wins.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                checkBack();
                break;
            case R.id.iv_location:
                // Trajectory mode with no trajectories goes to the saved location at zoom 18. With
                // trajectories it goes to the centre that showMultiTrajectory set, if any.
                if (commonMapConfig.curMode == CommonMapConfig.MODE_USER_TRAJECTORY) {
                    if (commonMapConfig.trajectoryDataList == null || commonMapConfig.trajectoryDataList.size() == 0) {
                        String sLng = SPUtils.getInstance().getLng();
                        String sLat = SPUtils.getInstance().getLat();
                        moveByLocation(Double.valueOf(sLat), Double.valueOf(sLng), 18);
                        return;
                    }
                    if (commonMapConfig.defLatitude != -1) {
                        moveByLocation(commonMapConfig.defLatitude, commonMapConfig.defLongitude, false);
                    }
                    return;
                }
                // Otherwise the first available target is used: activity centre, my location
                // keeping zoom, lock marker keeping zoom, selected marker, last map centre, config
                // default, then the saved location at zoom 18.
                if (commonMapConfig.activityDetail != null) {
                    moveByLocation(commonMapConfig.activityDetail.getLatitude(),
                            commonMapConfig.activityDetail.getLongitude(),
                            false);
                    return;
                }else if (myLocationData != null) {
                    moveByLocation(myLocationData.latitude,myLocationData.longitude, true);
                    return;
                }else if (lockLocationMarker != null) {
                    LatLng position = lockLocationMarker.getPosition();
                    moveByLocation(position.latitude,position.longitude, true);
                    return;
                }else if (curMarker != null) {
                    LatLng position = curMarker.getPosition();
                    moveByLocation(position.latitude,position.longitude, false);
                    return;
                }else if (mapLatitude != -1 && mapLongitude != -1) {//地图中心点
                    moveByLocation(mapLatitude, mapLongitude, false);
                    return;
                }else if (commonMapConfig.defLatitude != -1 && commonMapConfig.defLongitude != -1) {
                    moveByLocation(commonMapConfig.defLatitude, commonMapConfig.defLongitude, false);
                    return;
                }else {
                    String sLng = SPUtils.getInstance().getLng();
                    String sLat = SPUtils.getInstance().getLat();
                    moveByLocation(Double.valueOf(sLat), Double.valueOf(sLng), 18);
                    return;
                }
            case R.id.iv_satellite:
                if (baiduMap == null) {
                    return;
                }
                // The picker opens the type dialog. Other modes toggle: selected shows the normal
                // icon and the normal map, unselected the satellite icon and map.
                if (CommonMapConfig.MODE_USER_FOOTPRINT_LOCATION == commonMapConfig.curMode) {//显示地图类型切换
                    showMapTypeDialog();
                    return;
                }
                iv_satellite.setSelected(!iv_satellite.isSelected());
                iv_satellite.setImageResource(iv_satellite.isSelected() ? R.mipmap.near_satellite : R.mipmap.near_normal);
                baiduMap.setMapType(!iv_satellite.isSelected() ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    /**
     * 筛选结果
     */
    private List<Reservation> dataList;

    /**
     * dataList above holds the last search results, page 1 plus appended pages, and
     * hideSearchResult rebuilds the cards from it. searchItemTitle is the search screen's title
     * for the next address shown.
     */
    private String searchItemTitle;

    private EditText edit_search_bar_input;
    private ViewStub viewStubSearchTips;
    View ivClearHistory;
    BaseQuickAdapter<SearchHistory, BaseViewHolder> searchHistoryAdapter;
    /**
     * Last search screen key and flags, sent back by checkBack; an empty key makes back finish the
     * host instead.
     */
    private String argsSearchKey;
    private boolean argsSearchKeyByJiWei;
    private boolean argsSearchIsChina = true;
    private SearchResultAdapter searchResultAdapter;
    private RecyclerView recyclerViewHistory;
    private RecyclerView recyclerViewRecommend;
    private View layoutSearchResultContent;
    private ViewStub viewStubSearchResult;

    /**
     * Wires the home search bar. Focus opens the tips panel. The keyboard search action or the
     * search label runs doSearch on non-empty text. The label turns green once text exists, and
     * the list button toggles the result panel.
     */
    private void initSearch() {
        View iv_back = mRootView.findViewById(R.id.iv_search_bar_back);
        edit_search_bar_input = mRootView.findViewById(R.id.edit_search_bar_input);
        TextView tv_search_bar_tips = mRootView.findViewById(R.id.tv_search_bar_tips);

        iv_search_bar_tips = mRootView.findViewById(R.id.iv_search_bar_tips);
        viewStubSearchTips = mRootView.findViewById(R.id.view_stub_search_tips);
        viewStubSearchResult = mRootView.findViewById(R.id.view_stub_search_result);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                hideSearchResult();
                hideSearchTips();

                KeyboardUtils.hideSoftInput(edit_search_bar_input);
                edit_search_bar_input.clearFocus();
            }
        });
        edit_search_bar_input.setOnFocusChangeListener(((view, hasFocus) -> {
            if (hasFocus) {
                showSearchTips();
            }
        }));
        edit_search_bar_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = edit_search_bar_input.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchText)) {
                        doSearch(searchText);
                        return true;
                    }
                }
                return false;
            }
        });
        edit_search_bar_input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_search_bar_tips.setTextColor(Color.parseColor(charSequence.length() == 0 ? "#999999" : "#00C457"));
            }
        });
        // Empty text focuses the field and opens the keyboard instead of searching.
        tv_search_bar_tips.setOnClickListener(view -> {
            String searchText = edit_search_bar_input.getText().toString().trim();
            if (TextUtils.isEmpty(searchText)) {
                edit_search_bar_input.requestFocus();
                KeyboardUtils.showSoftInput(edit_search_bar_input);
                return;
            }
            //搜索
            doSearch(searchText);
        });

        iv_search_bar_tips.setOnClickListener(view -> {
            if (iv_search_bar_tips.isSelected()) {
                hideSearchResult();
            } else {
                showSearchResult();
            }
        });
    }

    private List<SearchHistory> searchHistoryList;
    /**
     * Records the keyword in the history table (rows of type 1004) and searches page 1 with it
     * around the map centre. A known keyword gets a new time and count, and the in-memory list is
     * reloaded or updated and sorted. A new keyword goes to the front, and the list is trimmed to
     * 10 by deleting the eleventh entry. searchHistoryAdapter and ivClearHistory must already
     * exist, which showSearchTips creates.
     */
    private void doSearch(String searchKey) {
        List<SearchHistory> recommendCity = LitePal.where("type = 1004").where("content = ?", searchKey).find(SearchHistory.class);
        if (recommendCity != null && recommendCity.size() > 0) {
            SearchHistory searchHistory = recommendCity.get(0);
            searchHistory.setTimeCreate(System.currentTimeMillis());
            searchHistory.setCount(searchHistory.getCount()+1);
            searchHistory.save();
            if (searchHistoryList == null || searchHistoryList.size() == 0) {
                searchHistoryList = LitePal.where("type = 1004").find(SearchHistory.class);
            }else {
                for (SearchHistory searchHistory1 : searchHistoryList) {
                    if (searchHistory1.getContent().equals(searchHistory.getContent())) {
                        searchHistory1.setCount(searchHistory.getCount());
                        searchHistory1.setTimeCreate(searchHistory.getTimeCreate());
                        break;
                    }
                }
                // Sorts by timeCreate, later first.
                Collections.sort(searchHistoryList,(o1, o2) -> (int)(o2.getTimeCreate() - o1.getTimeCreate()));
            }
            searchHistoryAdapter.setNewData(searchHistoryList);
            ivClearHistory.setVisibility(View.VISIBLE);
        }else {
            //更新历史
            SearchHistory searchHistory = new SearchHistory(searchKey, 1004);
            searchHistory.save();
            if (searchHistoryList == null) {
                searchHistoryList = new ArrayList<>();
            }
            searchHistoryList.add(0,searchHistory);
            // The new entry sits at index 0, so index 10 is the eleventh entry, which is deleted
            // from the table and the list.
            if (searchHistoryList.size() > 10) {
                SearchHistory searchHistory1 = searchHistoryList.get(10);
                if (searchHistory1 != null) {
                    searchHistory1.delete();
                    searchHistoryList.remove(searchHistory1);
                }
            }
            searchHistoryAdapter.setNewData(searchHistoryList);
            ivClearHistory.setVisibility(View.VISIBLE);
        }
        listPagesIndex = 1;
        searchKeyword = searchKey;
        searchJiWei(mapLongitude, mapLatitude, false);
    }

    /**
     * Sort order sent with the search: 1 for distance and 3 for popularity, matching the menu
     * labels. Pages start at 1, and the keyword is empty for plain nearby scans.
     */
    private int orderType = 1;
    private int listPagesIndex = 1;
    private String searchKeyword = "";

    /**
     * 搜索提示
     */
    private void showSearchTips() {
        // The stub inflates once, and its reference is then nulled so later calls only show the
        // panel. The first opening builds chip lists for recommendations and history, wires
        // clear-history behind a confirmation, requests the hot keywords and loads the ten newest
        // history rows. Every opening hides the scan button and the result panel.
        if (viewStubSearchTips != null) {
            viewStubSearchTips.inflate();
            layoutSearchTipsContent = mRootView.findViewById(R.id.layout_search_tips_content);
            recyclerViewRecommend = mRootView.findViewById(R.id.recycler_view_recommend);
            recyclerViewHistory = mRootView.findViewById(R.id.recycler_view_history);
            ivClearHistory = mRootView.findViewById(R.id.iv_clear_history);
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(ConvertUtils.dp2px(10), ConvertUtils.dp2px(10));
            recyclerViewRecommend.setLayoutManager(ChipsLayoutManager.newBuilder(getActivity())
                    .build());
            recyclerViewRecommend.addItemDecoration(spacingItemDecoration);
            recyclerViewHistory.setLayoutManager(ChipsLayoutManager.newBuilder(getActivity())
                    .build());
            recyclerViewHistory.addItemDecoration(spacingItemDecoration);

            BaseQuickAdapter<String, BaseViewHolder> recommendAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_default) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.stv_history_item, item);
                }
            };
            searchHistoryAdapter = new BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_tag_default) {
                @Override
                protected void convert(BaseViewHolder helper, SearchHistory item) {
                    helper.setText(R.id.stv_history_item, item.getContent());
                }
            };
            recyclerViewRecommend.setAdapter(recommendAdapter);
            recyclerViewHistory.setAdapter(searchHistoryAdapter);

            ivClearHistory.setOnClickListener(view -> {
                DefTipsDialog.getInstance(getActivity())
                        .setContent("您确定要清空搜索历史吗？")
                        .setLeftBtnText("确定清空")
                        .setRightBtnText("取消")
                        .setOnBtnClickListener(new DefTipsDialog.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(boolean isLeftBtn, DefTipsDialog dialog) {
                                if (isLeftBtn) {
                                    LitePal.deleteAll(SearchHistory.class,"type = 1004");
                                    searchHistoryList.clear();
                                    searchHistoryAdapter.setNewData(searchHistoryList);
                                    ivClearHistory.setVisibility(View.GONE);
                                }
                                dialog.dismiss();
                            }
                        })
                        .show();
            });
            showLoading();
            // Asks for six hot keywords, page 1, around the saved location.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                    .hotSearch(UserDataHelper.getInstance().getLoginToken(),1, 6, "",
                            SPUtils.getInstance().getLng(), SPUtils.getInstance().getLat())
                    , this, response -> {
                        autoConfirmResponse(response, data -> recommendAdapter.setNewData(data));
                        edit_search_bar_input.requestFocus();
                    });
            //10条搜索历史
            searchHistoryList = LitePal.limit(10).order("timeCreate desc").where("type = 1004").find(SearchHistory.class);
            recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String item = recommendAdapter.getItem(position);
                    //去搜索
                    if (item != null) {
                        doSearch(item);
                    }
                }
            });
            searchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchHistory item = searchHistoryAdapter.getItem(position);
                    //去搜索
                    if (item != null) {
                        doSearch(item.getContent());
                    }

                }
            });

            if (searchHistoryList != null && searchHistoryList.size() != 0) {
                ivClearHistory.setVisibility(View.VISIBLE);
                searchHistoryAdapter.setNewData(searchHistoryList);
            }else {
                ivClearHistory.setVisibility(View.GONE);
                // An empty list is created so doSearch and clear-history always have a list to
                // work on.
                searchHistoryList = new ArrayList<>();
            }
            viewStubSearchTips = null;
        }
        layoutSearchTipsContent.setVisibility(View.VISIBLE);
        stv_scan.setVisibility(View.GONE);
        hideSearchResult();
    }

    private View layoutSearchTipsContent;

    /**
     * 隐藏搜索提示
     */
    private void hideSearchTips() {
        // Does nothing before the panel exists; otherwise hides it, drops focus and shows the scan
        // button again.
        if (layoutSearchTipsContent != null) {
            layoutSearchTipsContent.setVisibility(View.GONE);
            edit_search_bar_input.clearFocus();
            stv_scan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示搜索结果
     */
    private void showSearchResult() {
        // Inflates once, like the tips stub. Opening the results seeds the list with the current
        // card data and hides the card strip (INVISIBLE keeps its space). It also closes the
        // keyboard and the tips panel and marks the list button selected.
        if (viewStubSearchResult != null) {
            //搜索结果
            viewStubSearchResult.inflate();
            layoutSearchResultContent = mRootView.findViewById(R.id.layout_search_result_content);
            RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view_search_result);
            SuperTextView stv_distance_order_make = mRootView.findViewById(R.id.stv_distance_order_make);
            ImageView iv_close_result = mRootView.findViewById(R.id.iv_close_result);
            iv_close_result.setOnClickListener(view -> hideSearchResult());
            stv_distance_order_make.setOnClickListener(view -> {
                showMenuPop(stv_distance_order_make);
            });
            searchResultAdapter = new SearchResultAdapter(new ItemFlagView.OnFlagClickListener() {
                @Override
                public void onFlagClick(String flagStr) {
                    Intent intent = new Intent(getActivity(), TagFootprintListActivity.class);
                    intent.putExtra("ARGS_MODE", "MODE_LABEL");
                    intent.putExtra("MODE_LABEL", flagStr);
                    intent.putExtra("ARGS_TITLE", flagStr);
                    startActivity(intent);
                }
            });
            searchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Reservation reservation = searchResultAdapter.getItem(position);
                    if (reservation != null) {
                        try {
                            if (view.getId() == R.id.stv_search_location) {
                                hideSearchResult();
                                checkMarker(reservation, position);
                                // Locating a result selects its marker and scrolls the strip to
                                // it; the flag stops that scroll from selecting again.
                                isClickCheck = true;
                                discrete_scroll_view.scrollToPosition(position);
                            } else if (view.getId() == R.id.iv_search_avatar) {
                                Intent intent = new Intent(getActivity(), PersonalOtherActivity.class);
                                intent.putExtra("param", Integer.valueOf(reservation.getMember_id()));
                                startActivity(intent);
                            } else if (view.getId() == R.id.stv_search_header_count) {
                                showLoading();
                                OperateUtils.operateCollectJiWei(UserDataHelper.getInstance().getLoginToken(),
                                        reservation.getJiwei_log_id(),
                                        null,
                                        reservation.getIscollection(),
                                        CommonMapFragment.this,
                                        new OperateUtils.OnOperateResult() {
                                            @Override
                                            public <T extends SimpleResponse> void onResult(T response, int... params) {
                                                // params[0] is the new collection state, 0 for off
                                                // and 1 for on, and the count moves by one in that
                                                // direction. A null response counts as an error
                                                // unless params[0] says login is required.
                                                if (response != null) {
                                                    //收藏 0取消 1 收藏
                                                    reservation.setIscollection(params[0]);
                                                    reservation.setCount_collect(params[0] == 0 ? (reservation.getCount_collect() - 1) : (reservation.getCount_collect() + 1));
                                                    if (view instanceof SuperTextView) {
                                                        ((SuperTextView) view).setDrawable(params[0] == 0 ? R.drawable.icon_home_item_collect_dis : R.drawable.icon_home_item_collect_pro);
                                                        ((SuperTextView) view).setText(reservation.getCount_collect() + "");
                                                    }
                                                } else {
                                                    if (params[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                        doRequestError();
                                                    }
                                                }
                                                hideLoading();
                                            }
                                        });
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            searchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Reservation reservation = searchResultAdapter.getItem(position);
                    if (reservation != null) {
                        try {
                            Intent intent = new Intent(getActivity(), GWeiDetailsActivity.class);
                            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", reservation.getJiwei_log_id());
                            startActivity(intent);
                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("附近搜索列表");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(searchResultAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                    DividerItemDecoration.VERTICAL);
            // When the scroll state changes and the last visible row is within the data, a
            // load-more footer that is not loading is reset to complete.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            if (lastVisiblePosition <= searchResultAdapter.getData().size() - 1) {
                                if (!searchResultAdapter.isLoading()) {
                                    searchResultAdapter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            searchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more pages are searched around the centre of the last successful
                    // search.
                    if (!searching) {
                        // The page number goes up before the request; searchJiWei then appends the
                        // page to dataList and the adapter.
                        listPagesIndex++;
                        searchResultAdapter.loadMoreComplete();
                        searchJiWei(SPUtils.getInstance().getLastScanLongitude(), SPUtils.getInstance().getLastScanLatitude(), false);
                    }
                }
            }, recyclerView);
            //当填充不满全屏时暂停加载更多
            searchResultAdapter.disableLoadMoreIfNotFullPage();
            recyclerView.addItemDecoration(dividerItemDecoration);
            viewStubSearchResult = null;
        }
        if (discreteAdapter != null) {
            // The list opens with the cards already on the map.
            searchResultAdapter.setNewData(discreteAdapter.getData());
        }
        layoutSearchResultContent.setVisibility(View.VISIBLE);
        iv_search_bar_tips.setSelected(true);
        iv_search_bar_tips.setImageResource(R.mipmap.near_top_search);
        edit_search_bar_input.clearFocus();
        KeyboardUtils.hideSoftInput(edit_search_bar_input);
        if (discrete_scroll_view != null) {
            discrete_scroll_view.setVisibility(View.INVISIBLE);
        }
        stv_scan.setVisibility(View.GONE);
        hideSearchTips();
    }

    private CustomPopWindow orderPopWindow;
    /**
     * The sort menu is built once. Choosing the other order switches orderType, relabels the
     * button and searches again; choosing the current order does nothing. The arrow turns 180°
     * while the menu is open and back on dismiss.
     */
    private void showMenuPop(SuperTextView stv_distance_order_make) {
        if (orderPopWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_search_result_menu, null);
            orderPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                    .setView(view)
                    .setOnDissmissListener(() -> {
                        stv_distance_order_make.setDrawableRotate(0);
                    })
                    .create();
            View stv_distance_order = view.findViewById(R.id.stv_distance_order);
            View stv_order_hot = view.findViewById(R.id.stv_order_hot);
            stv_distance_order.setOnClickListener(v1 -> {
                if (orderType == 3) {
                    orderType = 1;
                    stv_distance_order_make.setText("距离排序");
                    doReSearchByOrder();
                }
            });
            stv_order_hot.setOnClickListener(v1 -> {
                if (orderType == 1) {
                    orderType = 3;
                    stv_distance_order_make.setText("最热排序");
                    doReSearchByOrder();
                }
            });
        }
        orderPopWindow.showAsDropDown(stv_distance_order_make, 0, 0, Gravity.BOTTOM);
        stv_distance_order_make.setDrawableRotate(180);
    }

    /**
     * 重新搜索
     */
    private void doReSearchByOrder() {
        // Closes the menu and searches page 1 again around the last saved search centre with the
        // new order.
        orderPopWindow.dissmiss();
        listPagesIndex = 1;
        searchJiWei(SPUtils.getInstance().getLastScanLongitude(), SPUtils.getInstance().getLastScanLatitude(), false);
    }

    private ImageView iv_search_bar_tips;

    /**
     * 隐藏搜索结果
     */
    private void hideSearchResult() {
        // Restores the card strip and the list button. With results, it rebuilds cards and markers
        // from dataList, which replays the drop animation, and selects card 0; isClickCheck stops
        // the scroll from selecting twice. An empty list throws at mCardList.get(0), which the
        // catch absorbs.
        if (layoutSearchResultContent != null) {
            layoutSearchResultContent.setVisibility(View.GONE);
        }
        if (discrete_scroll_view != null) {
            discrete_scroll_view.setVisibility(View.VISIBLE);
        }
        if (iv_search_bar_tips != null) {
            iv_search_bar_tips.setSelected(false);
            iv_search_bar_tips.setImageResource(R.mipmap.near_top_search_list);
        }
        if (this.dataList != null) {
            isClickCheck = true;//防止重复更新
            resetJiWeiCard(this.dataList);
            try {
                discrete_scroll_view.smoothScrollToPosition(0);
                checkMarker(mCardList.get(0), 0);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        stv_scan.setVisibility(View.VISIBLE);
    }

    /**
     * Without a search key the host finishes. With one, the search screen reopens with the
     * previous key and flags, and its result comes back through onActivityResult.
     */
    public void checkBack() {
        if (TextUtils.isEmpty(argsSearchKey)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }else {
            Intent intent = new Intent(getActivity(), LocationSearchFurtherActivity.class);
            intent.putExtra("ARGS_SEARCH_KEY", argsSearchKey);
            intent.putExtra("REST_CHOOSE_JIWEI", argsSearchKeyByJiWei);
            intent.putExtra("REST_CHOOSE_IS_COMMON", argsSearchIsChina);
            startActivityForResult(intent, REQUEST_CODE_SEARCH_FURTHER);
        }
    }

    /**
     * 返回键处理：先关闭搜索提示或搜索结果
     */
    public boolean checkKeyBack() {
        // Called for the host's back key. Closes the tips panel, or else the result panel, and
        // returns true when one was closed so the host does not exit.
        if (layoutSearchTipsContent != null) {
            //拦截 退出搜索
            if (layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
                hideSearchTips();
                return true;
            }
        }
        if (layoutSearchResultContent != null) {
            if (layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                hideSearchResult();
                return true;
            }
        }
        return false;
    }

    private void checkHasResultJiWei() {
    }

    /**
     * Serializable settings, read throughout the fragment, with defaults chosen per mode. The mode
     * constructor sets only the feature flags and the title; callers fill the coordinates, ids,
     * activityDetail, trajectories and marker image afterwards. The no-argument constructor leaves
     * curMode 0 with every flag false.
     */
    public static class CommonMapConfig implements Serializable {
        public static final int MODE_SINGLE_FOOTPRINT = 0;
        public static final int MODE_HOME_NEARBY = 1;
        public static final int MODE_ACTIVITY_AREA = 2;
        public static final int MODE_ACTIVITY_DEFAULT = 3;
        public static final int MODE_USER_TRAJECTORY = 4;
        public static final int MODE_USER_FOOTPRINT_LOCATION = 5;
        public static final int MODE_LOCATION_POINT = 6;
        public static final int MODE_UNLOCK = 7;
        public static final int MODE_PLAN_DETAILS = 8;
        public static final int MODE_SHOW_FOOTPRINT = 9;
        public static final String ARGS_MAP_ADDRESS_BEAN = "ARGS_MAP_ADDRESS_BEAN";
        /**
         * Source-only lint annotation that limits curMode to the listed constants.
         */
        @IntDef(value = {MODE_SINGLE_FOOTPRINT, MODE_HOME_NEARBY, MODE_ACTIVITY_AREA, MODE_ACTIVITY_DEFAULT, MODE_USER_TRAJECTORY, MODE_USER_FOOTPRINT_LOCATION, MODE_LOCATION_POINT, MODE_UNLOCK, MODE_PLAN_DETAILS, MODE_SHOW_FOOTPRINT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface MapMode {}
        public CommonMapConfig() {
        }
        public CommonMapConfig(int mode) {
            curMode = mode;
            // Only home mode turns on the search card and the mode controller, and unlock mode is
            // the only listed mode without the my-location layer. An unlisted mode keeps every
            // flag false.
            switch (curMode) {
                case CommonMapConfig.MODE_SINGLE_FOOTPRINT:
                    showMyLocation = true;
                    hasTitleBar  = true;
                    hasScan = true;
                    hasCard  = true;
                    title  = "机位";
                    break;
                case CommonMapConfig.MODE_HOME_NEARBY:
                    hasTitleBar  = false;
                    hasToSearchTips  = true;
                    hasCard  = true;
                    hasScan  = true;
                    firstMove  = true;
                    showMyLocation  = true;
                    showModeController  = true;
                    break;
                case CommonMapConfig.MODE_ACTIVITY_AREA:
                case CommonMapConfig.MODE_ACTIVITY_DEFAULT:
                    showMyLocation  = true;
                    hasTitleBar  = true;
                    hasCard = true;
                    title  = "区域赛";
                    break;
                case CommonMapConfig.MODE_USER_TRAJECTORY:
                    showMyLocation  = true;
                    hasTitleBar  = true;
                    hasCard = true;
                    title  = "我的轨迹";
                    break;
                case CommonMapConfig.MODE_USER_FOOTPRINT_LOCATION:
                    showMyLocation  = true;
                    hasTitleBar  = true;
                    title  = "选择位置";
                    break;
                case CommonMapConfig.MODE_LOCATION_POINT:
                    title  = "足迹打点";
                    hasTitleBar  = true;
                    showMyLocation  = true;
                    firstMove  = true;
                    break;
                case CommonMapConfig.MODE_UNLOCK:
                    showMyLocation  = false;
                    hasTitleBar  = true;
                    hasCard  = true;
                    title  = "机位";
                    break;
                case CommonMapConfig.MODE_PLAN_DETAILS:
                    showMyLocation  = true;
                    hasTitleBar  = true;
                    hasCard  = true;
                    title  = "拍摄计划";

                    break;
                case CommonMapConfig.MODE_SHOW_FOOTPRINT:
                    showMyLocation  = true;
                    hasTitleBar  = true;
                    hasCard  = true;
                    title  = "足迹位置";

                    break;
            }
        }
        public @MapMode
        int curMode = MODE_SINGLE_FOOTPRINT;//当前模式
        public boolean hasTitleBar;//标题栏
        public boolean hasToSearchTips;//是否需要搜索tips
        public boolean hasScan;//扫描
        public boolean hasCard;//是否需要卡片  默认false
        /**
         * Home and point-recording modes move the camera to the first fix.
         */
        public boolean firstMove;//默认false
        public boolean showMyLocation;//默认false
        public boolean showModeController;//默认false
        public String title;//标题
        public String coverImg;//封面
        /**
         * Cycled by the mode button and read by the location listener's re-search check.
         */
        public MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        /**
         * -1 means unset for both. showMultiTrajectory fills them while they are -1, and the
         * picker also treats 0 as unset.
         */
        public double defLongitude = -1;
        public double defLatitude = -1;//中心点集位置
        public ActivityDetail activityDetail;
        public List<UserTrajectoryItem> trajectoryDataList;
        public String defMarkerImgUrl;
        /**
         * Footprint id requested by getFootprintInfo.
         */
        public int configId;//足迹ID
        public int jiWeiId;//如果是单个展示，则有这个
        /**
         * Filled by reverse geocoding in the pickers and returned under ARGS_MAP_ADDRESS_BEAN.
         */
        public MapAddressBean mapAddressBean;
    }

    /**
     * Saved location read at setup; startScan's fallback centre.
     */
    private double mCurrentLat;
    private double mCurrentLon;
    /**
     * Centre after the last finished move, or a geocoded or searched point; -1 until one of these
     * sets it.
     */
    private double mapLatitude = -1;
    private double mapLongitude = -1;
}
