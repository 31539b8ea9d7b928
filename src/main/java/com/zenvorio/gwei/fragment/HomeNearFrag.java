/*
 * Shows nearby spots as markers on a swappable map child fragment, alongside a swipeable card
 * strip, a search panel with suggestions, history and paged results, and a scan action. onLazyLoad
 * finds the views and picks the map: BaiduNearMapImp for types 0 and 1, GaodeNearMapImp otherwise,
 * added into fl_map_container. It then sets up the reverse geocoder, the card adapter and the
 * listeners. Every query goes through searchJiWei, which sends orderType, listPagesIndex,
 * searchKeyword and the search coordinates to nearbylist. Page 1 replaces dataList and later pages
 * append to it, and the rows go to the result list when it is visible, otherwise to the map
 * through resetJiWeiCard. Calls coming back from the map share the public fields cardDatas,
 * curCard, inMapClick and isClickCheck, and isClickCheck makes the card strip skip re-centring
 * once after a programmatic scroll.
 */
package com.zenvorio.gwei.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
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
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.fragment.map.BaiduNearMapImp;
import com.zenvorio.gwei.fragment.map.GaodeNearMapImp;
import com.zenvorio.gwei.fragment.map.MapCommonInterface;
import com.zenvorio.gwei.fragment.map.adapter.MapCardAdapter;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.util.OperateUtils;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvorio.gwei.view.ItemFlagView;
import com.zenvorio.gwei.view.ScanView;
import com.zenvorio.gwei.view.upmap.Location;
import com.zenvorio.gwei.view.upmap.NativeDialog;
import com.example.zhouwei.library.CustomPopWindow;
import com.zenvabex.common.base.BaseFragment;
import com.zenvabex.common.entity.SearchHistory;
import com.zenvabex.common.entity.TrajectoryLocal;
import com.zenvabex.common.util.SPUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * Fragment with two public constructors taking a mode; the no-argument one uses MODE_DEFAULT.
 * Views are resolved in onLazyLoad rather than the constructor, so every view field stays null
 * until that runs.
 */
public class HomeNearFrag  extends BaseLazyFragment {

    private String TAG = "HomeNearFrag";
    /**
     * Request code passed to startActivityForResult when a locked, for-sale card that the user
     * does not own is opened in OrderConfirmActivity.
     */
    private static final int REQUEST_CODE_UNLOCK_JIWEI = 1;
    private ScanView scan_view;

    /***
     * 我的 机位按钮
     * */
    private SuperTextView stv_scan;
    /**
     * Label and icon follow the value returned by mapCommonImp.changeMyMode(): 1 shows follow, 2
     * shows compass, anything else shows normal.
     */
    private SuperTextView stv_map_my_mode;

    /***
     * 滑动卡片
     * */
    private DiscreteScrollView discrete_scroll_view;
    /***
     * 卡片数据
     * */
    public List<Reservation> cardDatas = new ArrayList<>();
    /***
     * 地图
     * */
    private MapCommonInterface mapCommonImp;
    /**
     * Active map type: 0 and 1 are drawn by BaiduNearMapImp, 2, 3 and 4 by GaodeNearMapImp. It is
     * only written inside getMapImp and the map type dialog, and the dialog also saves it under
     * KEY_LAST_NEAR_MAP_TYPE.
     */
    private int mapType;

    private EditText edit_search_bar_input;
    private TextView tv_search_bar_tips;
    private ImageView iv_search_bar_tips, iv_search_bar_back,iv_location,iv_map_type;
    /**
     * Both stubs are set to null once inflated, so a non-null stub means its panel has not been
     * built yet.
     */
    private ViewStub viewStubSearchTips;
    private ViewStub viewStubSearchResult;
    /***
     * 搜索界面布局
     */
    private View card_search;

    /**
     * Opens the trajectory settings dialog. setMapModeCompass makes it visible while a track is
     * being recorded.
     */
    private View stvMapTrajectory;
    private View layoutSearchTipsContent;
    private View layoutSearchResultContent;
    private RecyclerView recyclerViewRecommend, recyclerViewHistory;
    /**
     * Created only in showSearchTips. doSearch calls setNewData on it and on ivClearHistory
     * without a null check, so doSearch needs the tips panel to have been inflated first.
     */
    BaseQuickAdapter<SearchHistory, BaseViewHolder> searchHistoryAdapter;
    /**
     * In-memory copy of the type-1004 search history rows, kept newest first. doSearch caps it at
     * 10 entries.
     */
    private List<SearchHistory> searchHistoryList;

    private SearchResultAdapter searchResultAdapter;
    /**
     * Rows of the current search across all loaded pages. Page 1 replaces the reference with the
     * response list and later pages addAll into it. hideSearchResult re-sends it to the map when
     * it is not null.
     */
    private List<Reservation> dataList;
    private MapCardAdapter discreteAdapter;
    /**
     * In MODE_ACTIVITY_AREA and MODE_ACTIVITY_DEFAULT, checkMarker and the navigation button take
     * coordinates from the activity detail of curCard instead of the card's own latitude and
     * longitude.
     */
    private int mode = MODE_DEFAULT;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ACTIVITY_AREA = 1;//活动范围内
    public static final int MODE_ACTIVITY_DEFAULT = 2;
    /**
     * When an activity card with this id is tapped, the host activity is finished instead of a
     * detail screen being opened.
     */
    private int activityId;

    /**
     * Both flags are driven by the switches in the trajectory dialog and re-applied to those
     * switches each time it opens. showStvScan also checks showMapJiWei before changing the scan
     * button.
     */
    private boolean showMapJiWei = true;
    private boolean showMapTrajectory = true;

    private boolean isFragmentShow;

    /**
     * True while a nearbylist request is in flight. Both the success and the error callbacks reset
     * it, and any searchJiWei call made meanwhile returns early.
     */
    private boolean searching = false;
    /**
     * Sort order sent to nearbylist. The result menu switches it between 1 (distance sort) and 3
     * (hottest sort).
     */
    private int orderType = 1;
    /**
     * One-based page number. New searches, scans and sort changes reset it to 1, and load-more
     * increments it.
     */
    private int listPagesIndex = 1;
    /**
     * Empty for scans, so those request nearby spots without a keyword filter.
     */
    private String searchKeyword = "";

    /**
     * One-shot flag set before programmatic scrolls of the card strip. The item-changed listener
     * clears it and skips checkMarker once, so the map is not moved a second time.
     */
    public boolean isClickCheck;
    public boolean needUpdateSearchWGei = false;

    /**
     * -1 marks the coordinates as unset. searchJiWei replaces that value with a fixed fallback
     * pair before sending the request.
     */
    private double searchLatitude = -1;
    private double searchLongitude = -1;
    /**
     * Set when a scan starts. stopScan uses it to keep the scan animation on screen for at least
     * 3000 ms.
     */
    private long startScanTime;
    public boolean hasScan = true;
    /**
     * Reverse-geocode results open the position dialog only while this is true. The geocoder
     * listener clears it on every result, so one map click yields at most one dialog.
     */
    public boolean inMapClick;
    /**
     * Assigned in checkMarker only in the activity modes. The navigation button reads its address,
     * and in those modes its activity coordinates, and checkMarker passes it to
     * changeCurMarkerIndex.
     */
    public Reservation curCard;
    private GeoCoder geoCoder;
    private CustomPopWindow orderPopWindow;
    /**
     * Both dialogs are built on first use and kept for reuse.
     */
    private AlertDialog mapTypeDialog, dkDialog;
    /**
     * Last reverse-geocoded point and address. The dialog's go button reads these fields when it
     * is clicked, so a reused dialog always sends the latest values.
     */
    private LatLng dkLatLng;
    private String dkAddressName;
    private TextView tvDkAddress;
    private TextView tvDkSematicDescription;


    /**
     * Stores the display mode. The no-argument constructor below delegates here with MODE_DEFAULT.
     */
    public HomeNearFrag(int mode) {
        super();
        this.mode = mode;
    }
    public HomeNearFrag() {
        this(MODE_DEFAULT);
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }


    /**
     * When useLazy() is true this returns without any setup; otherwise onLazyLoad runs right away,
     * so all view setup lives in one method for both paths.
     */
    @Override
    protected void initView(View view) {
        if (useLazy()) {
            return;
        }
        onLazyLoad();
    }
    @Override
    protected void onLazyLoad() {
        discrete_scroll_view = mRootView.findViewById(R.id.discrete_scroll_view);
        edit_search_bar_input = mRootView.findViewById(R.id.edit_search_bar_input);
        tv_search_bar_tips = mRootView.findViewById(R.id.tv_search_bar_tips);
        iv_search_bar_tips = mRootView.findViewById(R.id.iv_search_bar_tips);
        stv_scan = mRootView.findViewById(R.id.stv_scan);
        scan_view = mRootView.findViewById(R.id.scan_view);
        iv_map_type = mRootView.findViewById(R.id.iv_map_type);
        stv_map_my_mode = mRootView.findViewById(R.id.stv_map_my_mode);
        iv_search_bar_back = mRootView.findViewById(R.id.iv_search_bar_back);
        iv_location = mRootView.findViewById(R.id.iv_location);
        card_search = mRootView.findViewById(R.id.card_search);
        stvMapTrajectory = mRootView.findViewById(R.id.stv_map_trajectory);

        //地图设置高度超过屏幕高度200dp, 沉浸式显示
        FrameLayout fl_map_container = mRootView.findViewById(R.id.fl_map_container);
        // Makes the map taller than the screen by 200 dp. For example, a 2340 px screen at density
        // 3 gets 2340 + 600 = 2940 px.
        ViewGroup.LayoutParams layoutParams = fl_map_container.getLayoutParams();
        int i = ConvertUtils.dp2px(200);
        int screenHeight = ScreenUtils.getScreenHeight();
        layoutParams.height = screenHeight + i;
        fl_map_container.setLayoutParams(layoutParams);

        // Pushes the search card down by the status bar height so it sits below the status bar
        // over the map.
        BarUtils.addMarginTopEqualStatusBarHeight(card_search);
        // While MainActivity reports a track being recorded, the map always starts as type 0 in
        // compass mode. Otherwise the type saved by the map type dialog is restored, defaulting to
        // 0.
        if (MainActivity.Companion.isRecordTrack()) {
            getMapImp(0);
            setMapModeCompass();
        } else {
            // This local shadows the mapType field; the field is set inside getMapImp.
            int mapType = SPUtils.getInstance().getInt("KEY_LAST_NEAR_MAP_TYPE", 0);
            getMapImp(mapType);
        }

        initGeoCoder();

        initAdapter();
        initListener();

    }
    /**
     * Creates the geocoder whose reverse lookups, started by reverseGeoCode, feed
     * showPositionDialog.
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        //创建GeoCoder
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Forward-geocode results only clear the click flag and show nothing.
                if (inMapClick) {
                    inMapClick = false;
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A reverse result is used only if a map click is pending. The flag is cleared
                // first, so a later null or empty result still ends that click.
                if (inMapClick) {
                    inMapClick = false;
                    if (reverseGeoCodeResult != null) {
                        String address = reverseGeoCodeResult.getAddress();
                        String sematicDescription = reverseGeoCodeResult.getSematicDescription();
                        LatLng location = reverseGeoCodeResult.getLocation();
                        showPositionDialog(address, sematicDescription, location);
                    }
                }
            }
        });
    }

    /**
     * Drops results with an empty address or no location. The values are stored in fields before
     * the dialog is built, because the go button listener reads the fields and not these
     * parameters.
     */
    private void showPositionDialog(String dkAddressName, String sematicDescription, LatLng dkLatLng) {
        if (TextUtils.isEmpty(dkAddressName) || dkLatLng == null) {
            return;
        }
        this.dkAddressName = dkAddressName;
        this.dkLatLng = dkLatLng;
        // Built only once, and only when an activity is attached. Later calls reuse the same view
        // and just refill its two text views.
        if (dkDialog == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                View inflate = View.inflate(activity, R.layout.dialog_map_dk, null);
                tvDkAddress = inflate.findViewById(R.id.tv_dk_address);
                tvDkSematicDescription = inflate.findViewById(R.id.tv_dk_sematic_Description);
                View stvGoDk = inflate.findViewById(R.id.stv_go_dk);
                // Opens FootStepAddActivity with the stored address and LatLng as extras, then
                // closes the dialog.
                stvGoDk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentAdd = new Intent(getActivity(), FootStepAddActivity.class);
                        intentAdd.putExtra("STRING_DK_MODE_ADDRESS", HomeNearFrag.this.dkAddressName);
                        intentAdd.putExtra("PARCELABLE_DK_MODE_ADDRESS", HomeNearFrag.this.dkLatLng);
                        startActivity(intentAdd);
                        dkDialog.dismiss();
                    }
                });
                dkDialog = new AlertDialog.Builder(activity, R.style.BottomTransparentDialog).setView(inflate).create();
            }
        }
        // Any Throwable from filling or showing the dialog, including one raised while dkDialog or
        // its views are null, is printed and swallowed.
        try {
            tvDkAddress.setText(this.dkAddressName);
            // The semantic description row is hidden when the geocoder gave no description.
            if (TextUtils.isEmpty(sematicDescription)) {
                tvDkSematicDescription.setVisibility(View.GONE);
            } else {
                tvDkSematicDescription.setVisibility(View.VISIBLE);
                tvDkSematicDescription.setText(sematicDescription);
            }
            // Calling again while the dialog is open only refreshes its text. Window attributes
            // are set after show(): bottom gravity, full width and the bottom slide animation
            // style.
            if (!dkDialog.isShowing()) {
                dkDialog.show();
                Window window = dkDialog.getWindow();
                if (window != null) {
                    //设置弹出动画
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.windowAnimations = R.style.BottomDialog_Animation;
                    window.setAttributes(params);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous reverse lookup. It does nothing before initGeoCoder has run, and the
     * result appears only if inMapClick is still true when onGetReverseGeoCodeResult fires.
     */
    public void reverseGeoCode(double lat, double lng) {
        if (geoCoder != null) {
            LatLng location = new LatLng(lat, lng);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(location).newVersion(1);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    /**
     * Wires every control of the fragment. It must run after onLazyLoad has found the views, since
     * most of them are used here without null checks.
     */
    private void initListener() {

        iv_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapTypeDialog();
            }
        });
        // Search views are looked up again here. The two ViewStubs are found only here, so
        // showSearchTips and showSearchResult need this method to have run.
        edit_search_bar_input = mRootView.findViewById(R.id.edit_search_bar_input);
        iv_search_bar_tips = mRootView.findViewById(R.id.iv_search_bar_tips);
        tv_search_bar_tips = mRootView.findViewById(R.id.tv_search_bar_tips);
        iv_search_bar_back = mRootView.findViewById(R.id.iv_search_bar_back);
        viewStubSearchTips = mRootView.findViewById(R.id.view_stub_search_tips);
        viewStubSearchResult = mRootView.findViewById(R.id.view_stub_search_result);

        iv_search_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when either search panel is visible. It closes both panels and drops
                // the keyboard and focus, which returns the screen to the map view.
                if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() != View.GONE
                        || layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() != View.GONE) {
                    hideSearchResult();
                    hideSearchTips();
                    KeyboardUtils.hideSoftInput(edit_search_bar_input);
                    edit_search_bar_input.clearFocus();
                }
            }
        });
        // The first focus inflates the tips panel through showSearchTips; later focuses just show
        // it again.
        edit_search_bar_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showSearchTips();
            }
        });
        stv_map_my_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapCommonImp != null) {
                    // changeMyMode() cycles the map's own-location mode and returns the new value,
                    // which picks the label and icon below.
                    int curMyMode = mapCommonImp.changeMyMode();
                    if (curMyMode == 1) {
                        stv_map_my_mode.setDrawable(R.drawable.svg_follow);
                        stv_map_my_mode.setText("跟随");
                    } else if (curMyMode == 2) {
                        stv_map_my_mode.setDrawable(R.drawable.svg_compass);
                        stv_map_my_mode.setText("罗盘");
                    } else {
                        stv_map_my_mode.setDrawable(R.drawable.svg_normal);
                        stv_map_my_mode.setText("普通");
                    }
                }
            }
        });
        // The anonymous listener keeps its own dialog and view references. They are built on the
        // first click and reused, so the switch listeners are attached only once.
        stvMapTrajectory.setOnClickListener(new View.OnClickListener() {
            TextView tv_trajectory_content;
            Switch switch_show_ji_wei;
            Switch switch_show_trajectory;
            SuperTextView stv_btn_clear_trajectory;
            AlertDialog trajectoryConfigDialog;

            @Override
            public void onClick(View v) {
                if (trajectoryConfigDialog == null) {
                    View inflate = View.inflate(getActivity(), R.layout.map_trajectory_config, null);
                    switch_show_ji_wei = inflate.findViewById(R.id.switch_show_ji_wei);
                    switch_show_trajectory = inflate.findViewById(R.id.switch_show_trajectory);
                    tv_trajectory_content = inflate.findViewById(R.id.tv_trajectory_content);
                    stv_btn_clear_trajectory = inflate.findViewById(R.id.stv_btn_clear_trajectory);
                    // Turning markers on restores the map controls only when no search panel is
                    // open (isSearing). Turning them off hides them. The marker visibility itself
                    // is passed to the map in both cases.
                    switch_show_ji_wei.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        showMapJiWei = isChecked;
                        if (showMapJiWei) {
                            if (!isSearing()) {
                                card_search.setVisibility(View.VISIBLE);
                                discrete_scroll_view.setVisibility(View.VISIBLE);
                                iv_location.setVisibility(View.VISIBLE);
                                iv_map_type.setVisibility(View.VISIBLE);
                                stv_map_my_mode.setVisibility(View.VISIBLE);
                                stv_scan.setVisibility(View.VISIBLE);
                            }
                        } else {
                            card_search.setVisibility(View.GONE);
                            discrete_scroll_view.setVisibility(View.GONE);
                            iv_location.setVisibility(View.INVISIBLE);
                            iv_map_type.setVisibility(View.INVISIBLE);
                            stv_map_my_mode.setVisibility(View.INVISIBLE);
                            stv_scan.setVisibility(View.GONE);
                        }
                        if (mapCommonImp != null) {
                            mapCommonImp.setShowJiWeiMarker(showMapJiWei);
                        }
                    });
                    switch_show_trajectory.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        showMapTrajectory = isChecked;
                        if (mapCommonImp != null) {
                            mapCommonImp.setShowTrajectory(showMapTrajectory);
                        }
                    });
                    // Clears the shared trajectory list in MainActivity only when it has points.
                    // The status text is then reset according to whether recording is still on,
                    // and the map is told to clear its drawn track.
                    stv_btn_clear_trajectory.setOnClickListener(view -> {
                        ArrayList<TrajectoryLocal> mainTrajectory = MainActivity.Companion.getMainTrajectory();
                        int size = mainTrajectory.size();
                        if (size > 0) {
                            mainTrajectory.clear();
                            if (MainActivity.Companion.isRecordTrack()) {
                                tv_trajectory_content.setText("轨迹状态：记录中");
                            } else {
                                tv_trajectory_content.setText("轨迹状态：未开启");
                            }
                            if (mapCommonImp != null) {
                                mapCommonImp.clearTrajectory();
                            }
                        }
                    });

                    trajectoryConfigDialog = new AlertDialog.Builder(getActivity()).setView(inflate).create();
                }
                // The switches are re-synced to the fields each time the dialog opens. setChecked
                // calls the change listeners only when the state actually changes.
                switch_show_ji_wei.setChecked(showMapJiWei);
                switch_show_trajectory.setChecked(showMapTrajectory);
                ArrayList<TrajectoryLocal> mainTrajectory = MainActivity.Companion.getMainTrajectory();
                boolean recordTrack = MainActivity.Companion.isRecordTrack();
                // Defaults to 1 so a short track never shows 0 minutes. For example, first and
                // last points 45 s apart give a span of 0 in minutes, which is not positive, so
                // the text shows 1 minute.
                long timeEnd = 1;
                if (recordTrack) {
                    // The detailed summary needs more than 2 points. Timestamps are parsed as
                    // epoch milliseconds, and the start uses the first point while the duration
                    // spans first to last point.
                    if (mainTrajectory.size() > 2) {
                        TrajectoryLocal trajectoryLocal = mainTrajectory.get(0);
                        Date date = new Date(Long.parseLong(trajectoryLocal.getTimestamp()));
                        String timeStart = TimeUtils.getFriendlyTimeSpanByNow(date);
                        TrajectoryLocal trajectoryLocal1 = mainTrajectory.get(mainTrajectory.size() - 1);
                        Date date1 = new Date(Long.parseLong(trajectoryLocal1.getTimestamp()));
                        long timeEnd1 = TimeUtils.getTimeSpan(date, date1, TimeConstants.MIN);
                        // Only a positive minute span replaces the default of 1.
                        if (timeEnd1 > 0) {
                            timeEnd = timeEnd1;
                        }
                        tv_trajectory_content.setText("轨迹状态：记录中，记录开始于：" + timeStart + "，共计：" + mainTrajectory.size() + "个点，用时：" + timeEnd + "分钟");
                    } else {
                        tv_trajectory_content.setText("轨迹状态：记录中");
                    }
                } else {
                    // Not recording: with more than 2 points the text reports the track as ended
                    // and adds the friendly time of the last point. Otherwise it reports that
                    // tracking is not on.
                    if (mainTrajectory.size() > 2) {
                        TrajectoryLocal trajectoryLocal = mainTrajectory.get(0);
                        Date date = new Date(Long.parseLong(trajectoryLocal.getTimestamp()));
                        String timeStart = TimeUtils.getFriendlyTimeSpanByNow(date);
                        TrajectoryLocal trajectoryLocal1 = mainTrajectory.get(mainTrajectory.size() - 1);
                        Date date1 = new Date(Long.parseLong(trajectoryLocal1.getTimestamp()));
                        String timeEndTag = TimeUtils.getFriendlyTimeSpanByNow(date1);
                        long timeEnd1 = TimeUtils.getTimeSpan(date, date1, TimeConstants.MIN);
                        if (timeEnd1 > 0) {
                            timeEnd = timeEnd1;
                        }
                        tv_trajectory_content.setText("轨迹状态：已结束，记录开始于：" + timeStart + "，结束于：" + timeEndTag + "，共计：" + mainTrajectory.size() + "个点，用时" + timeEnd + "分钟");
                    } else {
                        tv_trajectory_content.setText("轨迹状态：未开启");
                    }
                }
                if (!trajectoryConfigDialog.isShowing()) {
                    trajectoryConfigDialog.show();
                }
            }
        });
        // The keyboard search action runs doSearch only for a non-empty trimmed keyword and
        // consumes the event. An empty keyword, or any other action, returns false and is left to
        // the default handling.
        edit_search_bar_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    String keyword = edit_search_bar_input.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        doSearch(keyword);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        edit_search_bar_input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The search text turns grey when the input is empty and green once something is
                // typed, hinting that tapping it will search.
                tv_search_bar_tips.setTextColor(Color.parseColor(s.length() == 0 ? "#999999" : "#00C457"));
            }
        });
        // The tip text doubles as a search button. With an empty input it focuses the field and
        // opens the keyboard instead, and that focus opens the tips panel through the focus
        // listener.
        tv_search_bar_tips.setOnClickListener(view -> {
            String keyword = edit_search_bar_input.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                edit_search_bar_input.requestFocus();
                KeyboardUtils.showSoftInput(edit_search_bar_input);
            } else {
                doSearch(keyword);
            }
        });
        iv_search_bar_tips.setOnClickListener(view -> {
            // The selected state is set by showSearchResult and cleared by hideSearchResult, so
            // this icon toggles the result panel.
            if (iv_search_bar_tips.isSelected()) {
                hideSearchResult();
            } else {
                showSearchResult();
            }
        });
        stv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is ignored while either search panel is visible.
                if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE
                        || layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Hides all map controls and starts the scan animation. The start time is recorded
                // so stopScan can enforce the 3000 ms minimum.
                startScanTime = System.currentTimeMillis();
                card_search.setVisibility(View.GONE);
                discrete_scroll_view.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
                iv_map_type.setVisibility(View.GONE);
                stv_map_my_mode.setVisibility(View.GONE);
                stv_scan.setVisibility(View.GONE);

                scan_view.setVisibility(View.VISIBLE);
                scan_view.start();
                // Coordinates come from the map's getFinishLatLng when a map exists. Otherwise the
                // lat/lng strings in SPUtils are parsed, and a parse failure leaves the previous
                // values, possibly the -1 sentinels that searchJiWei replaces.
                if (mapCommonImp != null) {
                    double[] finishLatLng = mapCommonImp.getFinishLatLng();
                    searchLatitude = finishLatLng[0];
                    searchLongitude = finishLatLng[1];
                } else {
                    try {
                        searchLatitude = Double.valueOf(SPUtils.getInstance().getLat());
                        searchLongitude = Double.valueOf(SPUtils.getInstance().getLng());
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                // A scan is a nearby search without a keyword from page 1. Passing true keeps
                // searchJiWei from showing the loading dialog and makes its error path call
                // stopScan.
                edit_search_bar_input.setText("");
                edit_search_bar_input.clearFocus();
                searchKeyword = "";
                listPagesIndex = 1;
                searchJiWei(true);
            }
        });
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapCommonImp != null) {
                    mapCommonImp.move2MyLocation();
                }
            }
        });
    }

    /**
     * Clear-history icon, found when the tips panel is inflated. doSearch shows it after recording
     * a search.
     */
    View ivClearHistory;

    /**
     * Upserts the keyword into LitePal history rows of type 1004, mirrors the change in
     * searchHistoryList and the history adapter, then runs a keyword search from page 1.
     */
    private void doSearch(String searchContent) {
        List<SearchHistory> sameDataList = LitePal.where("type = ?", "1004")
                .where("content = ?", searchContent)
                .find(SearchHistory.class);
        int CAPACITY_SEARCH_HISTORY = 10;
        // An existing row gets the current time and its count plus one. The matching in-memory
        // entry is updated and the list is re-sorted newest first, so the repeated keyword moves
        // to the front.
        if (sameDataList != null && sameDataList.size() > 0) {
            SearchHistory entity = sameDataList.get(0);
            entity.setTimeCreate(System.currentTimeMillis());
            entity.setCount(entity.getCount() + 1);
            entity.save();
            if (searchHistoryList != null && searchHistoryList.size() != 0) {
                for (SearchHistory searchContentEntity : searchHistoryList) {
                    if (searchContentEntity.getContent().equals(entity.getContent())) {
                        searchContentEntity.setCount(entity.getCount());
                        searchContentEntity.setTimeCreate(entity.getTimeCreate());
                        break;
                    }
                }
                Collections.sort(searchHistoryList, (o1, o2) -> (int) (o2.getTimeCreate() - o1.getTimeCreate()));
            } else {
                // When the in-memory list is empty, every type-1004 row is reloaded from the
                // database, without the limit or ordering used in showSearchTips.
                searchHistoryList = LitePal.where("type = ?", "1004").find(SearchHistory.class);
            }
            searchHistoryAdapter.setNewData(searchHistoryList);
            ivClearHistory.setVisibility(View.VISIBLE);
        } else {
            SearchHistory searchHistory = new SearchHistory(searchContent, 1004);
            searchHistory.save();
            if (searchHistoryList == null) {
                searchHistoryList = new ArrayList<>();
            }
            // New keywords go to the front. With more than 10 entries, the one at index 10 is
            // deleted from the database and the list. For example, 10 entries plus a new one make
            // 11, and the oldest is removed to leave 10.
            searchHistoryList.add(0, searchHistory);
            //历史记录最多10个
            int capacity = CAPACITY_SEARCH_HISTORY;
            if (searchHistoryList.size() > capacity) {
                SearchHistory searchContentEntity = searchHistoryList.get(capacity);
                if (searchContentEntity != null) {
                    searchContentEntity.delete();
                    searchHistoryList.remove(searchContentEntity);
                }
            }
            searchHistoryAdapter.setNewData(searchHistoryList);
            ivClearHistory.setVisibility(View.VISIBLE);
        }
        listPagesIndex = 1;
        searchKeyword = searchContent;
        // The search centre moves to the user's position only when both coordinates are non-zero;
        // a zero in either keeps the previous search coordinates.
        if (mapCommonImp != null) {
            double[] myLatLng = mapCommonImp.getMyLatLng();
            if (myLatLng[0] != 0 && myLatLng[1] != 0) {
                searchLatitude = myLatLng[0];
                searchLongitude = myLatLng[1];
            }
        }
        searchJiWei(false);
    }

    /**
     * The first call inflates the tips stub and builds the suggestion and history chip lists;
     * later calls only show the panel. Showing tips hides the scan button and the result panel.
     */
    private void showSearchTips() {
        if (viewStubSearchTips != null) {
            viewStubSearchTips.inflate();
            layoutSearchTipsContent = mRootView.findViewById(R.id.layout_search_tips_content);
            recyclerViewRecommend = mRootView.findViewById(R.id.recycler_view_recommend);
            recyclerViewHistory = mRootView.findViewById(R.id.recycler_view_history);
            ivClearHistory = mRootView.findViewById(R.id.iv_clear_history);
            // One 10 dp SpacingItemDecoration instance is shared by both chip lists.
            int spacing = ConvertUtils.dp2px(10);
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacing, spacing);
            recyclerViewRecommend.setLayoutManager(ChipsLayoutManager.newBuilder(getActivity()).build());
            recyclerViewRecommend.addItemDecoration(itemDecoration);
            recyclerViewHistory.setLayoutManager(ChipsLayoutManager.newBuilder(getActivity()).build());
            recyclerViewHistory.addItemDecoration(itemDecoration);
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
            // A confirmation dialog guards the clear. Its left button hides the icon, empties the
            // adapter and deletes all type-1004 rows.
            ivClearHistory.setOnClickListener(view -> {
                DefTipsDialog.getInstance(getActivity())
                        .setContent("您确定要清空搜索历史吗？")
                        .setLeftBtnText("确定清空").setRightBtnText("取消")
                        .setOnBtnClickListener(new DefTipsDialog.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(boolean isLeft, DefTipsDialog dialog) {
                                if (isLeft) {
                                    ivClearHistory.setVisibility(View.GONE);
                                    searchHistoryAdapter.setNewData(null);
                                    LitePal.deleteAll(SearchHistory.class, "type = 1004");
                                }
                                dialog.dismiss();
                            }
                        }).show();
            });
            // Suggestions come from hotSearch using the stored lng/lat strings. When the response
            // arrives they fill the recommend adapter and the input takes focus.
            showLoading();
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().hotSearch(UserDataHelper.getInstance().getLoginToken(),
                    1, 6, "", SPUtils.getInstance().getLng(), SPUtils.getInstance().getLat()), this, response -> {
                autoConfirmResponse(response, data -> recommendAdapter.setNewData(data));
                edit_search_bar_input.requestFocus();
            });
            // Loads at most 10 history rows, newest first, matching the cap doSearch keeps.
            searchHistoryList = LitePal.limit(10).order("timeCreate desc").
                    where("type = ?", "1004").find(SearchHistory.class);

            // Tapping a suggestion or a history chip searches it exactly as if typed, which also
            // updates its history entry.
            recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
                Object item = adapter.getItem(position);
                if (item != null) {
                    String searchContent = (String) item;
                    doSearch(searchContent);
                }
            });
            searchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
                SearchHistory item = searchHistoryAdapter.getItem(position);
                if (item != null) {
                    String searchContent = item.getContent();
                    doSearch(searchContent);
                }
            });
            // With no stored history the clear icon is hidden and the list becomes an empty
            // ArrayList, so doSearch can insert into it.
            if (searchHistoryList == null || searchHistoryList.size() == 0) {
                ivClearHistory.setVisibility(View.GONE);
                searchHistoryList = new ArrayList<>();
            } else {
                ivClearHistory.setVisibility(View.VISIBLE);
                searchHistoryAdapter.setNewData(searchHistoryList);
            }
            // Nulling the stub marks the panel as built; ViewStub.inflate may be called only once.
            viewStubSearchTips = null;
        }
        layoutSearchTipsContent.setVisibility(View.VISIBLE);
        stv_scan.setVisibility(View.GONE);
        hideSearchResult();
    }

    /**
     * Does nothing until the tips panel has been inflated. Closing it brings the scan button back.
     */
    private void hideSearchTips() {
        if (layoutSearchTipsContent != null) {
            layoutSearchTipsContent.setVisibility(View.GONE);
            edit_search_bar_input.clearFocus();
            stv_scan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call inflates the result stub and wires its list, menu and listeners. Each call
     * then fills the list from the card adapter's current data, marks the list icon selected,
     * hides the keyboard and the card strip, and closes the tips panel.
     */
    private void showSearchResult() {
        if (viewStubSearchResult != null) {
            viewStubSearchResult.inflate();
            layoutSearchResultContent = mRootView.findViewById(R.id.layout_search_result_content);
            RecyclerView recyclerViewResult = mRootView.findViewById(R.id.recycler_view_search_result);
            SuperTextView stvSearchResultMenu = mRootView.findViewById(R.id.stv_search_result_menu);
            ImageView ivCloseResult = mRootView.findViewById(R.id.iv_close_result);
            ivCloseResult.setOnClickListener(view -> {
                hideSearchResult();
            });
            stvSearchResultMenu.setOnClickListener(v -> showMenuPop(stvSearchResultMenu));
            // Tapping a label flag opens TagFootprintListActivity in label mode with that label as
            // filter and title.
            searchResultAdapter = new SearchResultAdapter(new ItemFlagView.OnFlagClickListener() {
                @Override
                public void onFlagClick(String label) {
                    Intent intent = new Intent(getActivity(), TagFootprintListActivity.class);
                    intent.putExtra("ARGS_MODE", "MODE_LABEL");
                    intent.putExtra("MODE_LABEL", label);
                    intent.putExtra("ARGS_TITLE", label);
                    startActivity(intent);
                }
            });
            searchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Reservation card = searchResultAdapter.getItem(position);
                    if (card != null) {
                        try {
                            // hideSearchResult first re-centres on card 0. The checkMarker call
                            // and the scroll that follow then move to the chosen row. isClickCheck
                            // stops that scroll from triggering checkMarker a second time.
                            if (view.getId() == R.id.stv_search_location) {
                                hideSearchResult();
                                checkMarker(card, position);
                                isClickCheck = true;
                                discrete_scroll_view.scrollToPosition(position);
                            } else if (view.getId() == R.id.iv_search_avatar) {
                                Intent intent = new Intent(getActivity(), PersonalOtherActivity.class);
                                // The member id is parsed to an Integer, and a
                                // NumberFormatException from a non-numeric id is caught below.
                                intent.putExtra("param", Integer.valueOf(card.getMember_id()));
                                startActivity(intent);
                            } else if (view.getId() == R.id.stv_search_header_count) {
                                showLoading();
                                // Toggles the collection state. result[0] holds the new state: 0
                                // lowers the count, anything else raises it. For example, a count
                                // of 5 with result 1 becomes 6 and shows the collected icon.
                                OperateUtils.operateCollectJiWei(UserDataHelper.getInstance().getLoginToken(),
                                        card.getJiwei_log_id(), null, card.getIscollection(), HomeNearFrag.this, new OperateUtils.OnOperateResult() {
                                            @Override
                                            public <T extends SimpleResponse> void onResult(T response, int... result) {
                                                if (response == null) {
                                                    // A null response with the login result code reports
                                                    // no error, so only other failures call
                                                    // doRequestError.
                                                    if (result[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                        doRequestError();
                                                    }
                                                } else {
                                                    card.setIscollection(result[0]);
                                                    card.setCount_collect(result[0] == 0 ? card.getCount_collect() - 1 : card.getCount_collect() + 1);
                                                    if (view instanceof SuperTextView) {
                                                        ((SuperTextView) view).setDrawable(result[0] == 0 ? R.drawable.icon_home_item_collect_dis : R.drawable.icon_home_item_collect_pro);
                                                        ((SuperTextView) view).setText(card.getCount_collect() + "");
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
                    Reservation card = searchResultAdapter.getItem(position);
                    if (card != null) {
                        try {
                            // Opens the detail screen by jiwei_log_id and logs the visit with the
                            // nearby-search-list source label.
                            Intent intent = new Intent(getActivity(), GWeiDetailsActivity.class);
                            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", card.getJiwei_log_id());
                            startActivity(intent);
                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("附近搜索列表");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            recyclerViewResult.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerViewResult.setAdapter(searchResultAdapter);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            // On each scroll state change, if the adapter is not loading and the last visible
            // position is inside the data, loadMoreComplete resets the load-more footer.
            recyclerViewResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            if (lastVisibleItemPosition <= searchResultAdapter.getData().size() - 1 && !searchResultAdapter.isLoading()) {
                                searchResultAdapter.loadMoreComplete();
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
                    // Load-more is ignored while a request is in flight. Otherwise the page
                    // advances and searchJiWei appends it; pages above 1 show no loading dialog.
                    if (!searching) {
                        listPagesIndex++;
                        searchResultAdapter.loadMoreComplete();
                        searchJiWei(false);
                    }
                }
            }, recyclerViewResult);
            // Load-more stays off when the first page does not fill the list.
            searchResultAdapter.disableLoadMoreIfNotFullPage();
            recyclerViewResult.addItemDecoration(itemDecoration);

            viewStubSearchResult = null;
        }
        // The result list mirrors whatever the card strip currently holds, so the two views show
        // the same rows.
        if (discreteAdapter != null) {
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

    public void setSearchLatLng(double lat, double lng) {
        searchLatitude = lat;
        searchLongitude = lng;
    }

    /**
     * isFirst is true only for scans: it suppresses the loading dialog and makes the error path
     * stop the scan. For other calls, page 1 shows the loading dialog.
     */
    public void searchJiWei(boolean isFirst) {
        if (!isFirst) {
            if (listPagesIndex == 1) {
                showLoading();
            }
        }
        if (searching) {
            return;
        }
        searching = true;
        // Unset (-1) coordinates, or ones whose string form is in scientific notation, are
        // replaced by a fixed fallback pair. Double.toString writes values below 0.001 that way,
        // for example 0.0001 becomes "1.0E-4", while 0.0 passes as "0.0". A toast then says
        // whether location permission or the location service is off.
        if (searchLongitude == -1 || (searchLongitude + "").contains("E")
                || searchLatitude == -1 || (searchLatitude + "").contains("E")) {
            searchLatitude = 22.560268;
            searchLongitude = 113.957072;
            if (!CUtils.hasLocationPermission(getActivity())) {
                toast("未授于位置权限");
            } else if (!CUtils.isLocServiceEnable(getActivity())) {
                toast("未打开手机定位");
            }
        }
        LogUtils.i(TAG, "searchLongitude:" + searchLongitude + ", searchLatitude:" + searchLatitude);
        // Coordinates are sent to the server as plain decimal strings.
        String longitude = "" + searchLongitude;
        String latitude = "" + searchLatitude;

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().nearbylist(UserDataHelper.getInstance().getLoginToken(),
                orderType, listPagesIndex, searchKeyword, longitude, latitude), this,
                response -> {
                    if (response.isSuccess()) {
                        List<Reservation> reservationList = response.getData();
                        // Page 1 replaces dataList. If the tips panel is open the screen switches
                        // to results, and the rows go to the result list when it is visible,
                        // otherwise to the map's cards.
                        if (listPagesIndex == 1) {
                            dataList = reservationList;
                            if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
                                showSearchResult();
                            }
                            if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                if (searchResultAdapter != null) {
                                    searchResultAdapter.setNewData(dataList);
                                    searchResultAdapter.loadMoreComplete();
                                }
                            } else {
                                if (mapCommonImp != null) {
                                    mapCommonImp.resetJiWeiCard(dataList, true);
                                }
                            }
                        } else {
                            if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
                                showSearchResult();
                            }
                            // For later pages, an empty response ends load-more in the result
                            // list. Otherwise the rows are appended to dataList and then either
                            // added to the list or re-sent in full to the map.
                            if (reservationList == null || reservationList.size() == 0) {
                                if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                    if (searchResultAdapter != null) {
                                        searchResultAdapter.loadMoreEnd(true);
                                    }
                                }
                            } else {
                                //nextPage
                                dataList.addAll(reservationList);
                                if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
                                    if (searchResultAdapter != null) {
                                        searchResultAdapter.addData(reservationList);
                                        searchResultAdapter.loadMoreComplete();
                                    }
                                } else {
                                    if (mapCommonImp != null) {
                                        mapCommonImp.resetJiWeiCard(dataList, true);
                                    }
                                }
                            }
                        }
                        // The search coordinates are saved as the last scan position only after a
                        // successful response.
                        SPUtils.getInstance().saveLastScanLongitude("" + searchLongitude);
                        SPUtils.getInstance().saveLastScanLatitude("" + searchLatitude);
                    } else {
                        toast(response.getMessage());
                    }
                    // The in-flight flag is cleared even when the server reports failure, so the
                    // next search is not blocked.
                    searching = false;
                    hideLoading();
                },
                throwable -> {
                    // A network failure reports the error, ends a running scan, marks load-more as
                    // failed and releases the in-flight flag.
                    doRequestError();
                    if (isFirst) {
                        stopScan();
                    }
                    if (searchResultAdapter != null) {
                        searchResultAdapter.loadMoreFail();
                    }
                    //加载数据抛异常
                    searching = false;
                });
    }

    /**
     * Builds the five-button map type dialog once. A choice within the same map family (0/1 or
     * 2/3/4) restyles the current map through changeMapType. A choice across families rebuilds it
     * at the current centre with getMapImp; for example, at type 1, tapping normal gao_de calls
     * getMapImp(2, lat, lng).
     */
    private void showMapTypeDialog() {
        if (mapTypeDialog == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_map_type, null);
            mapTypeDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
            stv_map_type_normal_baidu = view.findViewById(R.id.stv_map_type_normal_baidu);
            stv_map_type_satellite_baidu = view.findViewById(R.id.stv_map_type_satellite_baidu);
            stv_map_type_normal_gao_de = view.findViewById(R.id.stv_map_type_normal_gao_de);
            stv_map_type_satellite_gao_de = view.findViewById(R.id.stv_map_type_satellite_gao_de);
            stv_map_type_satellite_google = view.findViewById(R.id.stv_map_type_satellite_google);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All highlights are cleared first so only the chosen button keeps the border.
                    stv_map_type_normal_baidu.setBackgroundResource(0);
                    stv_map_type_satellite_baidu.setBackgroundResource(0);
                    stv_map_type_normal_gao_de.setBackgroundResource(0);
                    stv_map_type_satellite_gao_de.setBackgroundResource(0);
                    stv_map_type_satellite_google.setBackgroundResource(0);
                    double[] finishLatLng = mapCommonImp.getFinishLatLng();
                    switch (v.getId()) {
                        case R.id.stv_map_type_normal_baidu:
                            stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                            if (mapType == 0 || mapType == 1) {
                                mapType = 0;
                                mapCommonImp.changeMapType(mapType);
                            } else {
                                getMapImp(0, finishLatLng[0], finishLatLng[1]);
                            }
                            break;
                        case R.id.stv_map_type_satellite_baidu:
                            stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                            if (mapType == 0 || mapType == 1) {
                                mapType = 1;
                                mapCommonImp.changeMapType(mapType);
                            } else {
                                getMapImp(1, finishLatLng[0], finishLatLng[1]);
                            }
                            break;
                        case R.id.stv_map_type_normal_gao_de:
                            stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                            if (mapType == 2 || mapType == 3
                                    || mapType == 4) {
                                mapType = 2;
                                mapCommonImp.changeMapType(mapType);
                            } else {
                                getMapImp(2, finishLatLng[0], finishLatLng[1]);
                            }
                            break;
                        case R.id.stv_map_type_satellite_gao_de:
                            stv_map_type_satellite_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                            if (mapType == 2 || mapType == 3
                                    || mapType == 4) {
                                mapType = 3;
                                mapCommonImp.changeMapType(mapType);
                            } else {
                                getMapImp(3, finishLatLng[0], finishLatLng[1]);
                            }
                            break;
                        case R.id.stv_map_type_satellite_google:
                            stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
                            if (mapType == 2 || mapType == 3
                                    || mapType == 4) {
                                mapType = 4;
                                mapCommonImp.changeMapType(mapType);
                            } else {
                                getMapImp(4, finishLatLng[0], finishLatLng[1]);
                            }
                            break;
                    }
                    // The resulting type is saved so onLazyLoad can restore it next time, unless a
                    // track is being recorded.
                    SPUtils.getInstance().put("KEY_LAST_NEAR_MAP_TYPE", mapType);
                    mapTypeDialog.dismiss();
                }
            };
            stv_map_type_normal_baidu.setOnClickListener(listener);
            stv_map_type_satellite_baidu.setOnClickListener(listener);
            stv_map_type_normal_gao_de.setOnClickListener(listener);
            stv_map_type_satellite_gao_de.setOnClickListener(listener);
            stv_map_type_satellite_google.setOnClickListener(listener);
        }
        // The current type is highlighted when the dialog opens; the else branch covers type 4 and
        // any other value.
        if (mapType == 0) {
            stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
        } else if (mapType == 1) {
            stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
        } else if (mapType == 2) {
            stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
        } else if (mapType == 3) {
            stv_map_type_satellite_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
        } else {
            stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
        }
        // The dialog is shown only while the activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing())
            mapTypeDialog.show();
    }

    /**
     * Buttons of the map type dialog, assigned the first time showMapTypeDialog builds it.
     */
    private SuperTextView stv_map_type_normal_baidu;
    private SuperTextView stv_map_type_satellite_baidu;
    private SuperTextView stv_map_type_normal_gao_de;
    private SuperTextView stv_map_type_satellite_gao_de;
    private SuperTextView stv_map_type_satellite_google;

    /**
     * Builds the sort popup once, bound to the anchor of the first call. Each option acts only
     * when it differs from the current orderType, so tapping the active sort leaves the popup open
     * and sends no request.
     */
    private void showMenuPop(SuperTextView anchor) {
        if (orderPopWindow == null) {
            View menuView = View.inflate(getActivity(), R.layout.popwindow_search_result_menu, null);
            orderPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                    .setView(menuView)
                    .setOnDissmissListener(() -> anchor.setDrawableRotate(0))
                    .create();
            View distanceSortTv = menuView.findViewById(R.id.stv_distance_order);
            View hotSortTv = menuView.findViewById(R.id.stv_order_hot);
            distanceSortTv.setOnClickListener(v -> {
                if (orderType == 3) {
                    orderType = 1;
                    anchor.setText("距离排序");
                    doReSearchByOrder();
                }
            });
            hotSortTv.setOnClickListener(v -> {
                if (orderType == 1) {
                    orderType = 3;
                    anchor.setText("最热排序");
                    doReSearchByOrder();
                }
            });
        }
        orderPopWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        anchor.setDrawableRotate(180);
    }

    /**
     * Closes the popup and reloads from page 1 with the new orderType.
     */
    private void doReSearchByOrder() {
        orderPopWindow.dissmiss();
        listPagesIndex = 1;
        searchJiWei(false);
    }

    /**
     * Restores the card strip and the list icon. When results exist they are re-sent to the map,
     * and the strip and map go back to the first card.
     */
    private void hideSearchResult() {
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
        if (dataList != null) {
            // Set before the scroll so the item-changed listener does not re-centre a second time.
            isClickCheck = true;
            if (mapCommonImp != null) {
                mapCommonImp.resetJiWeiCard(dataList, true);
            }
            // With an empty cardDatas, get(0) throws, and the exception is printed and ignored.
            try {
                discrete_scroll_view.smoothScrollToPosition(0);
                checkMarker(cardDatas.get(0), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stv_scan.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the tips panel first, or else the result panel, and returns true. False means no
     * search panel was open, so the back press was not used here.
     */
    public boolean checkKeyBack() {
        if (layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE) {
            hideSearchTips();
            return true;
        } else if (layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE) {
            hideSearchResult();
            return true;
        }
        return false;
    }

    /**
     * Creates the card strip adapter and its click handling, and sets up the strip's animation and
     * item-changed listener.
     */
    private void initAdapter() {
        discreteAdapter = new MapCardAdapter();
        discreteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Reservation card = discreteAdapter.getItem(position);
            if (card != null) {
                switch (view.getId()) {
                    // Tag chips open the label footprint list, with the tag text as filter and "#"
                    // plus the text as title.
                    case R.id.stv_ji_wei_tag1:
                    case R.id.stv_ji_wei_tag2:
                    case R.id.stv_ji_wei_tag3:
                        if (view instanceof SuperTextView) {
                            Intent intent = new Intent(getActivity(), TagFootprintListActivity.class);
                            intent.putExtra("ARGS_MODE", "MODE_LABEL");
                            String label = ((SuperTextView) view).getText().toString();
                            intent.putExtra("MODE_LABEL", label);
                            intent.putExtra("ARGS_TITLE", "#" + label);

                            startActivity(intent);
                        }
                        break;
                    case R.id.stv_navigation:
                        // When CUtils.checkLogin returns true, nothing else happens for this tap.
                        if (CUtils.checkLogin(getActivity(), true, true)) {
                            return;
                        }
                        // A locked, for-sale card the user does not own opens order confirmation
                        // for a result. Any other card opens the navigation dialog.
                        if (card.getFor_sale() == 1 && card.getIs_lock() == 1 && card.getIs_owner() != 1) {
                            Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                            intent.putExtra("ARGS_INT_JI_WEI_ID", card.getJiwei_log_id());
                            intent.putExtra("ARGS_MODE_IS_GOODS", false);
                            startActivityForResult(intent, REQUEST_CODE_UNLOCK_JIWEI);
                        } else {
                            // Navigation starts at the stored lat/lng strings. The destination is
                            // the activity location of curCard in the activity modes, otherwise
                            // the card's own coordinates, and the destination address always comes
                            // from curCard.
                            String lng = SPUtils.getInstance().getLng();
                            String lat = SPUtils.getInstance().getLat();
                            double longitude = 0,
                                    latitude = 0;
                            if (mode == MODE_ACTIVITY_AREA || mode == MODE_ACTIVITY_DEFAULT) {
                                latitude = Double.parseDouble(curCard.getActivityDetail().getLatitude());
                                longitude = Double.parseDouble(curCard.getActivityDetail().getLongitude());
                            } else {
                                latitude = Double.parseDouble(card.getLatitude());
                                longitude = Double.parseDouble(card.getLongitude());
                            }
                            NativeDialog nativeDialog = new NativeDialog(getActivity(), new Location(Double.valueOf(lat), Double.valueOf(lng)), new Location(latitude, longitude, curCard.getAddress()));
                            nativeDialog.show();
                        }
                        break;
                }
            }
        });
        discreteAdapter.setOnItemClickListener((adapter, view, position) -> {
            Reservation card = discreteAdapter.getItem(position);
            if (card != null) {
                // Item type 1 marks an activity card; every other type opens the spot details
                // screen.
                if (card.getItemType() != 1) {
                    Intent intent = new Intent(getActivity(), GWeiDetailsActivity.class);
                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", card.getJiwei_log_id());
                    startActivity(intent);
                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("地图页");
                } else {
                    ActivityDetail activityDetail = card.getActivityDetail();
                    //不能跳转 当前活动
                    if (activityDetail.getId() == activityId) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Types 10, 40 and 50 open ActivityType1DetailActivity with the type
                        // passed along, type 20 opens the city contribution screen, and any other
                        // type does nothing.
                        switch (activityDetail.getType()) {
                            case 10:
                                Intent intentType1 = new Intent(getActivity(), ActivityType1DetailActivity.class);
                                intentType1.putExtra("INT_ARGS_ACTIVITY_ID", activityDetail.getId());
                                intentType1.putExtra("INT_ARGS_ACTIVITY_TYPE", activityDetail.getType());
                                intentType1.putExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", true);
                                startActivity(intentType1);
                                break;
                            case 20:
                                Intent intentType4 = new Intent(getActivity(), ActivityCityContributionActivity.class);
                                intentType4.putExtra("INT_ARGS_ACTIVITY_ID", activityDetail.getId());
                                intentType4.putExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", true);
                                startActivity(intentType4);
                                break;
                            case 40:
                            case 50:
                                Intent intentType2 = new Intent(getActivity(), ActivityType1DetailActivity.class);
                                intentType2.putExtra("INT_ARGS_ACTIVITY_ID", activityDetail.getId());
                                intentType2.putExtra("INT_ARGS_ACTIVITY_TYPE", activityDetail.getType());
                                intentType2.putExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", true);
                                startActivity(intentType2);
                                break;
                        }
                    }
                }
            }
        });
        discrete_scroll_view.setAdapter(discreteAdapter);
        // Cards change over 200 ms, and cards away from the centre are scaled down to 0.9.
        discrete_scroll_view.setItemTransitionTimeMillis(200);
        discrete_scroll_view.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.9f)
                .build());
        // Centres the map on each card the user swipes to, except once after isClickCheck was set
        // by a programmatic scroll.
        discrete_scroll_view.addOnItemChangedListener((viewHolder, adapterPosition) -> {
            if (isClickCheck) {
                isClickCheck = false;
                return;
            }
            Reservation card = discreteAdapter.getItem(adapterPosition);
            if (card != null) {
                checkMarker(card, adapterPosition);
            }
        });
    }

    /**
     * In the activity modes it records the card as curCard and moves to its activity location. In
     * the default mode, a card with for_sale 1 and a non-zero is_lock returns early and the map
     * stays put; other cards move the map and update the highlighted marker.
     */
    private void checkMarker(Reservation card, int position) {
        if (mode == MODE_ACTIVITY_AREA || mode == MODE_ACTIVITY_DEFAULT) {
            curCard = card;
            if (mapCommonImp != null) {
                double latitude = Double.valueOf(curCard.getActivityDetail().getLatitude());
                double longitude = Double.valueOf(curCard.getActivityDetail().getLongitude());
                mapCommonImp.moveByLatLng(latitude, longitude, true);
            }
        } else {
            if (card.getFor_sale() == 1 && card.getIs_lock() != 0) {
                return;
            }
            if (mapCommonImp != null) {
                double latitude = Double.valueOf(card.getLatitude());
                double longitude = Double.valueOf(card.getLongitude());
                mapCommonImp.moveByLatLng(latitude, longitude, true);
                mapCommonImp.changeCurMarkerIndex(curCard, position);
            }
        }

    }

    /**
     * Uses -1 coordinates, which the overload below turns into the fallback pair.
     */
    private MapCommonInterface getMapImp(int mapType) {
        return getMapImp(mapType, -1, -1);
    }

    /**
     * Replaces the map child fragment. The old map's zoom is kept (14 when there is none), and the
     * old implementation is destroyed and removed before the new one is added to fl_map_container.
     * For example, getMapImp(3, lat, lng) from a type-0 map removes BaiduNearMapImp and adds
     * GaodeNearMapImp at lat, lng with the old zoom.
     */
    private MapCommonInterface getMapImp(int mapType, double oldLatitude, double oldLongitude) {
        Log.i(TAG, "getMapImp: type:" + mapType + " lat:" + oldLatitude + " lng:" + oldLongitude);
        double latitude = oldLatitude;
        double longitude = oldLongitude;
        // Either coordinate equal to -1 switches both to the fallback pair.
        if (latitude == -1 || longitude == -1) {
            latitude = 22.560268;
            longitude = 113.957072;
        }
        this.mapType = mapType;
        float zoom = 14f;
        if (mapCommonImp != null) {
            zoom = mapCommonImp.getZoom();
            mapCommonImp.onDestroy();
            FragmentUtils.remove((BaseFragment) mapCommonImp);
            mapCommonImp = null;
        }
        if (mapType == 0
                || mapType == 1) {
            mapCommonImp = new BaiduNearMapImp(this, latitude, longitude, mapType, zoom);
            FragmentUtils.add(getChildFragmentManager(), (BaiduNearMapImp) mapCommonImp, R.id.fl_map_container);
        } else {
            mapCommonImp = new GaodeNearMapImp(this, latitude, longitude, mapType, zoom);
            FragmentUtils.add(getChildFragmentManager(), (GaodeNearMapImp) mapCommonImp, R.id.fl_map_container);
        }
        return mapCommonImp;
    }

    /**
     * Keeps the scan animation for at least 3000 ms by re-posting itself. For example, a call 1200
     * ms after the start runs again 1800 ms later. It then zooms to the first card, restores the
     * controls, and either scrolls the strip to card 0 or says that no spots were found.
     */
    public void stopScan() {
        long duration = System.currentTimeMillis() - startScanTime;
        if (duration < 3000L) {
            scan_view.postDelayed(() -> stopScan(), 3000L - duration);
        } else {
            if (cardDatas != null && cardDatas.size() > 0) {
                Reservation card = cardDatas.get(0);
                // Zoom level for the first card; see getLevelByScale.
                float level = getLevelByScale(card.getScale());
                if (mapCommonImp != null) {
                    double latitude = Double.valueOf(card.getLatitude());
                    double longitude = Double.valueOf(card.getLongitude());
                    mapCommonImp.moveByLatLng(latitude, longitude, level, true);
                }
            }
            scan_view.stop();
            scan_view.setVisibility(View.GONE);
            card_search.setVisibility(View.VISIBLE);
            discrete_scroll_view.setVisibility(View.VISIBLE);
            iv_location.setVisibility(View.VISIBLE);
            iv_map_type.setVisibility(View.VISIBLE);
            stv_scan.setVisibility(View.VISIBLE);
            stv_map_my_mode.setVisibility(View.VISIBLE);
            if (cardDatas != null && cardDatas.size() > 0) {
                discrete_scroll_view.setVisibility(View.VISIBLE);
                if (discrete_scroll_view.getAdapter() != null && discrete_scroll_view.getAdapter().getItemCount() > 0) {
                    try {
                        discrete_scroll_view.smoothScrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                toast("当前位置没有搜索到机位，快去创建一个机位吧！");
            }
        }
    }

    /**
     * Returns 16 for any scale, so stopScan always zooms to level 16.
     */
    private float getLevelByScale(int scale) {
        return 16f;
    }

    /**
     * Copies the public cardDatas list into the card strip. Assign cardDatas before calling this.
     */
    public void updateAdapterData() {
        discreteAdapter.setNewData(cardDatas);
    }

    /**
     * True while either search panel is visible. Marker and trajectory toggles use it to avoid
     * bringing back the controls over an open panel.
     */
    public boolean isSearing() {
        return layoutSearchTipsContent != null && layoutSearchTipsContent.getVisibility() == View.VISIBLE
                || layoutSearchResultContent != null && layoutSearchResultContent.getVisibility() == View.VISIBLE;
    }

    public boolean isFragmentShow() {
        return isFragmentShow;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.fragment_home_near;
    }

    /**
     * Marks the scroll as programmatic, scrolls the strip to the marker's card and centres the map
     * on it. An out-of-range position is printed and ignored.
     */
    public void onMarkerClick(int adapterPosition) {
        isClickCheck = true;
        try {
            discrete_scroll_view.smoothScrollToPosition(adapterPosition);
            checkMarker(cardDatas.get(adapterPosition), adapterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the scan button only when hasScan and showMapJiWei are both true; otherwise the call
     * is ignored.
     */
    public void showStvScan(boolean visible) {
        if (hasScan && showMapJiWei)
            stv_scan.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIsFragmentShow(boolean b) {
        isFragmentShow = b;
    }

    /**
     * The request sent here uses the current search coordinates; the map's own location is copied
     * into them only afterwards, so it applies to the next search. The flag is cleared so this
     * runs once per request for an update.
     */
    public void checkNeedUpdateSearchWGei() {
        if (needUpdateSearchWGei) {
            searchJiWei(false);
            if (mapCommonImp != null) {
                double[] myLatLng = mapCommonImp.getMyLatLng();
                setSearchLatLng(myLatLng[0], myLatLng[1]);
            }
            needUpdateSearchWGei = false;
        }
    }

    /**
     * Heading updates are ignored while the scan animation is visible.
     */
    public void onOrientationChanged(float orientation) {
        if (scan_view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mapCommonImp != null) {
            mapCommonImp.setLastOrientationValue(orientation);
        }
    }

    /**
     * Compass mode needs a type 0 or 1 map, so a type 2 to 4 map is rebuilt as type 0 at its
     * current centre. onLazyLoad calls this right after getMapImp(0), so no rebuild happens there.
     */
    public void setMapModeCompass() {
        if (mapType != 0 && mapType != 1) {
            double[] finishLatLng = mapCommonImp.getFinishLatLng();
            mapCommonImp = getMapImp(0, finishLatLng[0], finishLatLng[1]);
        }
        if (stvMapTrajectory != null) {
            stvMapTrajectory.setVisibility(View.VISIBLE);
        }
        if (stv_map_my_mode != null) {
            stv_map_my_mode.setDrawable(R.drawable.svg_compass);
            stv_map_my_mode.setText("罗盘");
        }
        if (mapCommonImp != null) {
            mapCommonImp.changeMyMode(2);
        }
    }

    /**
     * Passes the start straight to the current map; it does nothing when no map exists.
     */
    public void startTrajectory() {
        if (mapCommonImp != null) {
            mapCommonImp.startTrajectory();
        }
    }

    /**
     * After ending the track, marker visibility is set back on. The map controls return unless a
     * search panel is open, and only once the views have been found.
     */
    public void endTrajectory() {
        if (mapCommonImp != null) {
            mapCommonImp.endTrajectory();
        }
        showMapJiWei = true;
        if (!isSearing()) {
            if (card_search != null) {
                card_search.setVisibility(View.VISIBLE);
                discrete_scroll_view.setVisibility(View.VISIBLE);
                iv_location.setVisibility(View.VISIBLE);
                iv_map_type.setVisibility(View.VISIBLE);
                stv_map_my_mode.setVisibility(View.VISIBLE);
                stv_scan.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears only the track drawn on the map. The trajectory dialog's clear button also empties
     * MainActivity's list.
     */
    public void clearTrajectory() {
        if (mapCommonImp != null) {
            mapCommonImp.clearTrajectory();
        }
    }

}
