/*
 * Activity that hosts one swappable map fragment for four purposes: picking an address, viewing a
 * task point, setting up a contest area (a circle or an irregular polygon) and browsing a contest
 * area. initView chooses the first map centre from the intent, the contest bean, the last selected
 * point in preferences or the stored device location, then builds the map through getMapImp.
 * getMapImp is the only place that replaces mapAddrFragImp; every camera, marker and lock action
 * goes through that field, and the activity forwards its lifecycle calls to it. Reverse geocoding
 * runs asynchronously and its listener fills the address views, the sel* fields and
 * mapAddressBean. The toolbar's finish button either serialises the polygon or calls
 * doCheckFinish, sometimes only after a geocode that sets autoAddress, and doCheckFinish returns
 * the chosen point to the caller.
 */
package com.zenvorio.gwei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.ContestBean;
import com.zenvorio.gwei.entity.MapAddressBean;
import com.zenvorio.gwei.fragment.map.BaiduMapFragment;
import com.zenvorio.gwei.fragment.map.ContestMapInterface;
import com.zenvorio.gwei.fragment.map.GaoDeMapFragment;
import com.zenvorio.gwei.fragment.map.MapCommonInterface;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.view.SimpleTagImageView;
import com.zenvorio.gwei.view.upmap.Location;
import com.zenvorio.gwei.view.upmap.NativeDialog;
import com.zenvabex.common.base.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapCommonAct extends MyBaseTitleActivity {
    public static final String ARGS_SHOW_SHOOTING = "ARGS_SHOW_SHOOTING";
    //region ARGS_INT_MAP_TYPE : 地图选择位置目的
    public static final String ARGS_INT_MAP_TYPE = "ARGS_INT_MAP_TYPE";
    /**
     * Values for ARGS_INT_MAP_TYPE, kept in mapPurposeType. The switch in initView tests the raw
     * numbers 1, 2 and 3, so these constants and those cases must keep the same values.
     */
    public static final int MAP_TYPE_DEFAULT_ADDRESS_SELECT = 0x00;//默认的地址选择器
    public static final int MAP_TYPE_EXAMINE = 0x01;//任务心跳点审核
    public static final int MAP_TYPE_CONTEST_SET_UP = 0x02;//比赛区域设置
    public static final int MAP_TYPE_CONTEST_BROWSE = 0x03;//查看比赛区域
    public static final String ARGS_CONTEST_BEAN = "ARGS_CONTEST_BEAN";
    //endregion
    //region 返回数据
    //普通地址选择的返回
    public static final String RESULT_STR_ADDRESS = "address";
    /**
     * Filled only by doCheckFinish in address-selection mode, together with RESULT_STR_ADDRESS.
     * Latitude and longitude are sent as decimal strings, not doubles.
     */
    public static final String RESULT_STR_LAT = "latitude";
    public static final String RESULT_STR_LNG = "longitude";
    //endregion
    //region 比赛区域传值
    public static final String ARGS_INT_AREA_TYPE = "ARGS_INT_AREA_TYPE";
    /**
     * Values for ARGS_INT_AREA_TYPE, kept in mapAreaType. initView treats any value other than the
     * circle as the irregular path, while the finish button checks only for the irregular value.
     */
    public static final int CONTEST_AREA_SETUP_TYPE_CIRCLE = 0x00;//圆形比赛区域
    public static final int CONTEST_AREA_SETUP_TYPE_IRREGULAR = 0x01;//异形比赛区域
    /**
     * The range points are joined as "lat,lng|lat,lng". The centre is
     * "address,city,district,lat,lng", and initView splits it on commas by position, so the
     * address, city and district must contain no comma.
     */
    public static final String LAT_LNG_ARRAY = "LAT_LNG_ARRAY";//异形比赛区域数据
    public static final String LAT_LNG_CENTER = "LAT_LNG_CENTER";//异形比赛中心点数据
    /**
     * Circle radius in metres. An absent extra reads as -1, which means no radius has been set
     * yet.
     */
    public static final String ARGS_INT_RADIUS = "ARGS_INT_RADIUS";//圆形区域值
    //endregion
    public static final String ARGS_STR_IN_LAT = "ARGS_STR_IN_LAT";
    public static final String ARGS_STR_IN_LNG = "ARGS_STR_IN_LNG";
    public static final String ARGS_STR_IN_ADDR = "ARGS_STR_IN_ADDR";
    public static final String ARGS_STR_CITY = "ARGS_STR_CITY";
    public static final String ARGS_STR_DISTRICT = "ARGS_STR_DISTRICT";
    /**
     * Logo URL. When present it replaces the centre pin image and is passed to every map fragment
     * that getMapImp builds.
     */
    public static final String ARGS_FLAG_LOGO = "ARGS_FLAG_LOGO";//带入logo
    /**
     * One request code for the search button, the back key and checkBack, so onActivityResult
     * handles a result the same way whichever of them started the search screen.
     */
    private final int REQUEST_CODE_SEARCH_FURTHER = 0x000;
    private String TAG = "MapCommonAct";

    //region 控件声明
    private TextView editAddress, tvAddress;
    private ImageView ivIconCenter, ivLocation, ivMapType;
    private SuperTextView stvMapLock;

    private FloatingActionButton fabSearch;
    private View layoutAddress;
    //endregion

    //region 百度地址选择之类
    private GeoCoder geoCoder;
    /**
     * Filled by the reverse-geocode listener and read by doCheckFinish. When a result has no
     * address detail, the listener replaces the bean, and only the address strings are set on the
     * new one.
     */
    public MapAddressBean mapAddressBean;
    /**
     * The single live map fragment, either the Baidu or the GaoDe implementation. It is null only
     * before the first getMapImp call and during a rebuild.
     */
    private MapCommonInterface mapAddrFragImp;

    /**
     * 0: 地址选择
     * 1: 任务审核
     * 2：比赛区域设置
     * 3: 比赛区域展示
     */
    public int mapPurposeType = 0x00;
    /**
     * 0：圆形设置区域
     * 1：异型设置区域
     */
    public int mapAreaType = 0x00;
    /**
     * Set false in contest set-up and browse modes. This class only writes the two flags.
     */
    public boolean canDraggable = true;
    public boolean showMyLocation = true;
    //endregion

    //region 比赛区域
    private View layoutFightAreaFloat;
    private SuperTextView stvAreaSetUp, stvSetPoint, stvSetPointClose, stvSetRevoke;
    private ImageView ivCenterPointFlag;
    /**
     * Contest radius in metres. It comes from ARGS_INT_RADIUS (-1 when unset), the area dialog
     * sets it to 60, 120 or 240, and browse mode parses it from the contest bean with 120 as the
     * fallback.
     */
    public int defArea = 0x00;
    /**
     * The centre string in the LAT_LNG_CENTER format. It is read at start-up and rebuilt by the
     * finish button.
     */
    private String latLngCenterStr;

    public double longitude;
    /**
     * The range string in the LAT_LNG_ARRAY format. It is read at start-up and rebuilt by the
     * finish button.
     */
    private String latLngArrayStr;
    /**
     * Placement mode for the irregular area: 0 means none chosen yet, 1 sets the centre and 2 adds
     * range points. The set-point and close buttons act only in modes 1 and 2.
     */
    private int latLngArrayChooseMode = 0x00;
    public double latitude;

    /**
     * Both dialogs are built on first use and reused afterwards, so any state set while building
     * them is kept between openings.
     */
    private AlertDialog areaDialog;
    private AlertDialog latLngArrayDialog;
    //endregion

    //region 共用数据
    private String argsSearchKey;

    /**
     * Flag sent back and forth with the search screen under REST_CHOOSE_JIWEI. It is sent again
     * whenever the back key reopens the search.
     */
    private boolean argsSearchKeyByJiWei;

    /**
     * Flag sent back and forth with the search screen under REST_CHOOSE_IS_COMMON. It defaults to
     * true until a search result says otherwise.
     */
    private boolean argsSearchIsChina = true;
    /**
     * Address parts set by the reverse-geocode listener. selCity limits the search screen to a
     * city, and selCity and selDistrict are copied when the contest centre is set.
     */
    private String selCity, selProvince, selDistrict, selTown, selStreet;
    /**
     * When true, the next successful reverse geocode calls doCheckFinish straight away. The finish
     * button sets it when the address text is too short to use.
     */
    private boolean autoAddress = false;
    /**
     * Title of the chosen search item. The geocode listener shows it once in tvAddress in place of
     * the semantic description, then clears it.
     */
    private String searchItemTitle;
    //region 数据
    int mapType;
    /**
     * -1 means no task. Any id other than -1 switches on task mode, which limits map types and
     * checks locInRange on finish.
     */
    private int taskInfoId = -1;
    /**
     * Passed to doTaskAction as the boolean taskRecordType == 1.
     */
    private int taskRecordType = 1;
    private int destinationArgsId = -1;
    /**
     * Field default is -1, but initView reads the extra with a default of 1. It is passed to
     * doDestinationAction as destinationType == 2.
     */
    private int destinationType = -1;
    //endregion
    private SuperTextView stv_map_type_normal_baidu, stv_map_type_satellite_baidu, stv_map_type_normal_gao_de, stv_map_type_satellite_gao_de, stv_map_type_satellite_google;
    /**
     * Map type picker. It is built once and keeps its five option views in the fields above.
     */
    private AlertDialog mapTypeDialog;
    /**
     * Address, city and district of the irregular area's centre. They are set from the saved
     * centre string or by the set-centre button, and the finish button serialises them.
     */
    public String centerAddress,  centerCity, centerDistrict;
    /**
     * Centre of the irregular area as {lat, lng}. The finish button requires it to be non-null and
     * non-empty.
     */
    public double[] setupCenterLatLng;
    /**
     * Range points of the irregular area, each stored as "lat,lng". The revoke button removes the
     * last one.
     */
    public List<String> setupRangeList;
    private TextView tv_title;
    private TextView tv_right_menu;
    private String logoUrl;
    public ContestBean contestBean;

    /**
     * Shown only in browse mode, as a one-card carousel for the contest.
     */
    private DiscreteScrollView discreteScrollView;

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.activity_map_address_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        editAddress = findViewById(R.id.edit_address);
        tvAddress = findViewById(R.id.tv_address);
        ivIconCenter = findViewById(R.id.iv_icon_center);
        ivLocation = findViewById(R.id.iv_location);
        ivMapType = findViewById(R.id.ivMapType);
        stvMapLock = findViewById(R.id.stv_map_lock);
        fabSearch = findViewById(R.id.fab_search);
        layoutAddress = findViewById(R.id.layout_address);
        discreteScrollView = findViewById(R.id.discreteScrollView);
        // The geocoder must exist before the getAddByLatLng calls below, because that method does
        // nothing while geoCoder is null.
        initGeoCoder();
        Intent intent = getIntent();
        taskInfoId = intent.getIntExtra("ARGS_TASK_INFO_ID", -1);
        taskRecordType = intent.getIntExtra("ARGS_TASK_RECORD_TYPE", 1);
        destinationArgsId = intent.getIntExtra("ARGS_INT_DESTINATION_ID", -1);
        destinationType = intent.getIntExtra("ARGS_INT_DESTINATION_TYPE", 1);
        String argsStrInLat = intent.getStringExtra(ARGS_STR_IN_LAT);
        String argsStrInLng = intent.getStringExtra(ARGS_STR_IN_LNG);
        // The last map type chosen in the picker; 0 when none has been saved.
        mapType = SPUtils.getInstance().getInt("KEY_LAST_ADDRESS_MAP_TYPE", 0);
        mapPurposeType = intent.getIntExtra(ARGS_INT_MAP_TYPE, MAP_TYPE_DEFAULT_ADDRESS_SELECT);
        contestBean = getIntent().getParcelableExtra(ARGS_CONTEST_BEAN);
        logoUrl = getIntent().getStringExtra(ARGS_FLAG_LOGO);
        if (!TextUtils.isEmpty(logoUrl)) {
            GlideUtils.simpleLoadImage(ivIconCenter, logoUrl);
        }
        // In browse mode the contest bean's coordinates replace any lat and lng extras. A null
        // bean leaves the extras as they are.
        if (mapPurposeType == MAP_TYPE_CONTEST_BROWSE) {
            if (contestBean != null) {
                argsStrInLat = contestBean.getLat();
                argsStrInLng = contestBean.getLng();
            }
        }
        // A known start point is reverse geocoded, the map is locked, the centre pin is hidden,
        // and the map is built there. Double.valueOf throws NumberFormatException on malformed
        // text.
        if (!TextUtils.isEmpty(argsStrInLat) && !TextUtils.isEmpty(argsStrInLng)) {
            double lat = Double.valueOf(argsStrInLat);
            double lng = Double.valueOf(argsStrInLng);
            getAddByLatLng(lat, lng);
            stvMapLock.setSelected(true);
            ivIconCenter.setVisibility(View.GONE);
            stvMapLock.setDrawable(R.drawable.svg_map_lock);
            mapAddrFragImp = getMapImp(mapType, lat, lng);
        } else {
            // With no start point the map stays unlocked and the centre pin marks the point being
            // chosen.
            ivIconCenter.setVisibility(View.VISIBLE);
            // Task and destination modes ignore the last selected point. They start at the stored
            // device location, or at -1, -1 when that location is empty.
            if (taskInfoId != -1 || destinationArgsId != -1) {
                String curLat = com.zenvabex.common.util.SPUtils.getInstance().getLat();
                String curLng = com.zenvabex.common.util.SPUtils.getInstance().getLng();
                if (!(TextUtils.isEmpty(curLat) || TextUtils.isEmpty(curLng))) {
                    mapAddrFragImp = getMapImp(mapType, Double.valueOf(curLat), Double.valueOf(curLng));
                } else {
                    mapAddrFragImp = getMapImp(mapType, -1, -1);
                }
            } else {
                // Otherwise the last selected point in preferences is treated like an incoming
                // start point: geocoded, locked and used as the map centre.
                String[] latlng = com.zenvabex.common.util.SPUtils.getInstance().getLastSelectLatLng();
                if (latlng != null) {
                    double lat = Double.parseDouble(latlng[0]);
                    double lng = Double.parseDouble(latlng[1]);
                    getAddByLatLng(lat, lng);
                    stvMapLock.setSelected(true);
                    ivIconCenter.setVisibility(View.GONE);
                    stvMapLock.setDrawable(R.drawable.svg_map_lock);
                    mapAddrFragImp = getMapImp(mapType, lat, lng);
                } else {
                    String curLat = com.zenvabex.common.util.SPUtils.getInstance().getLat();
                    String curLng = com.zenvabex.common.util.SPUtils.getInstance().getLng();
                    if (!(TextUtils.isEmpty(curLat) || TextUtils.isEmpty(curLng))) {
                        mapAddrFragImp = getMapImp(mapType, Double.valueOf(curLat), Double.valueOf(curLng));
                    } else {
                        mapAddrFragImp = getMapImp(mapType, -1, -1);
                    }
                }
            }
        }
        // Outside task and destination modes this opens the full picker. Inside them it only
        // toggles between types 0 and 1 on the current fragment, shown by the button's selected
        // state.
        ivMapType.setOnClickListener(v -> {
            if (taskInfoId == -1 && destinationArgsId == -1) {
                showMapTypeDialog();
            } else {
                ivMapType.setSelected(!ivMapType.isSelected());
                ivMapType.setImageResource(ivMapType.isSelected() ? R.mipmap.near_satellite : R.mipmap.near_normal);
                mapAddrFragImp.changeMapType(ivMapType.isSelected() ? 1 : 0);
            }
        });
        // When locked the camera returns to the fragment's chosen point; when unlocked it goes to
        // the device location.
        ivLocation.setOnClickListener(v -> {
            if (mapAddrFragImp != null) {
                if (isLock()) {
                    double[] latlngs = mapAddrFragImp.getFinishLatLng();
                    mapAddrFragImp.moveByLatLng(latlngs[0], latlngs[1], true);
                } else {
                    mapAddrFragImp.move2MyLocation();
                }
            }
        });
        // The fragment gets the new lock state first. Then the button's selected flag is flipped,
        // and that flag is the lock state isLock reads; the pin and icon follow it.
        stvMapLock.setOnClickListener(v -> {
            if (mapAddrFragImp != null) {
                if (stvMapLock.isSelected()) {
                    mapAddrFragImp.setLockMarker(false);
                } else {
                    mapAddrFragImp.setLockMarker(true);
                }
                stvMapLock.setSelected(!stvMapLock.isSelected());
                ivIconCenter.setVisibility(stvMapLock.isSelected() ? View.GONE : View.VISIBLE);
                stvMapLock.setDrawable(stvMapLock.isSelected() ? R.drawable.svg_map_lock : R.drawable.svg_map_unlock);
            }
        });
        // Opens the search screen, limited to selCity once a geocode has set it. The result
        // arrives in onActivityResult.
        fabSearch.setOnClickListener(view -> {
            Intent searchFurther = new Intent(MapCommonAct.this, LocationSearchFurtherActivity.class);
            if (!TextUtils.isEmpty(selCity)) {
                searchFurther.putExtra("ARGS_CITY", selCity);
            }
            startActivityForResult(searchFurther, REQUEST_CODE_SEARCH_FURTHER);
        });
        switch (mapPurposeType) {
            // Task review mode: the address can't be edited and the location button is hidden.
            case 1:
                editAddress.setEnabled(false);
                ivLocation.setVisibility(View.INVISIBLE);
                tv_title.setText("查看位置");
                break;
            // Contest set-up: the lock button is hidden and the floating area controls are looked
            // up and shown.
            case 2:
                editAddress.setEnabled(false);
                canDraggable = false;
                showMyLocation = false;
                stvMapLock.setVisibility(View.GONE);
                ivLocation.setVisibility(View.VISIBLE);
                stvMapLock.setSelected(false);

                layoutFightAreaFloat = findViewById(R.id.layout_fight_area_float);
                stvAreaSetUp = findViewById(R.id.stv_area_set_up);
                ivCenterPointFlag = findViewById(R.id.ivCenterPointFlag);
                stvSetPoint = findViewById(R.id.stv_set_point);
                stvSetPointClose = findViewById(R.id.stv_set_point_close);
                stvSetRevoke = findViewById(R.id.stv_set_revoke);
                View ivCenterMarkerFlag = findViewById(R.id.iv_center_flag);

                layoutFightAreaFloat.setVisibility(View.VISIBLE);
                mapAreaType = getIntent().getIntExtra(ARGS_INT_AREA_TYPE, CONTEST_AREA_SETUP_TYPE_CIRCLE);
                // Circle area: the button shows "set area" while the radius is -1, otherwise the
                // radius in metres, e.g. 120 gives a label with 120 and M.
                if (mapAreaType == CONTEST_AREA_SETUP_TYPE_CIRCLE) {
                    layoutFightAreaFloat.setBackgroundResource(R.drawable.shape_oval_blue_area);
                    defArea = getIntent().getIntExtra(ARGS_INT_RADIUS, -1);
                    if (defArea == -1) {
                        stvAreaSetUp.setText("设置比赛区域");
                    } else {
                        stvAreaSetUp.setText("比赛半径" + defArea + "M");
                    }
                    ivCenterMarkerFlag.setVisibility(View.VISIBLE);
                } else {
                    // Irregular area: saved centre and range strings are turned back into fields
                    // so the user can keep editing them.
                    layoutFightAreaFloat.setBackgroundResource(0);
                    latLngArrayStr = getIntent().getStringExtra(LAT_LNG_ARRAY);
                    latLngCenterStr = getIntent().getStringExtra(LAT_LNG_CENTER);
                    if (!TextUtils.isEmpty(latLngCenterStr)) {
                        // Expects at least five comma-separated fields in order. For example
                        // "A,B,C,31.2,121.4" gives centerAddress A, centerCity B, centerDistrict C
                        // and setupCenterLatLng {31.2, 121.4}.
                        String[] item = latLngCenterStr.split(",");
                        centerAddress = item[0];
                        centerCity = item[1];
                        centerDistrict = item[2];

                        setupCenterLatLng = new double[]{Double.valueOf(item[3]), Double.valueOf(item[4])};
                    }
                    if (!TextUtils.isEmpty(latLngArrayStr)) {
                        // split takes a regex, so the pipe must be escaped.
                        // "31.2,121.4|31.3,121.5" gives two entries, each kept as "lat,lng" text.
                        String[] array = latLngArrayStr.split("\\|");
                        setupRangeList = new ArrayList<>();
                        setupRangeList.addAll(Arrays.asList(array));
                    }
                    stvAreaSetUp.setText("设置比赛区域");
                    ivCenterMarkerFlag.setVisibility(View.GONE);
                    // Acts according to the mode chosen in showLatLngArrayDialog. In mode 0 it
                    // does nothing.
                    stvSetPoint.setOnClickListener(v -> {
                        if (latLngArrayChooseMode == 1) {//设置中心点位置
                            // The centre takes the current address text and the last geocoded city
                            // and district, so it reflects whatever the latest geocode filled in.
                            centerAddress = editAddress.getText().toString();
                            centerDistrict = selDistrict;
                            centerCity = selCity;
                            setupCenterLatLng = mapAddrFragImp.getFinishLatLng();
                            ((ContestMapInterface) mapAddrFragImp).addMarkerByCurPosition(0);
                            stvAreaSetUp.setVisibility(View.VISIBLE);
                            ivCenterPointFlag.setVisibility(View.GONE);
                            stvSetPoint.setVisibility(View.GONE);
                            stvSetPointClose.setVisibility(View.GONE);
                        } else if (latLngArrayChooseMode == 2) {//范围点放置
                            // Each press appends the fragment's current point as "lat,lng" and
                            // asks the fragment to add a marker.
                            if (setupRangeList == null)
                                setupRangeList = new ArrayList<>();
                            double[] latlngs = mapAddrFragImp.getFinishLatLng();
                            setupRangeList.add(latlngs[0] + "," + latlngs[1]);
                            ((ContestMapInterface) mapAddrFragImp).addMarkerByCurPosition(1);
                        }
                    });
                    // Both modes restore the area button and hide the placement controls. Only
                    // mode 2 also hides revoke and sends code 2 to the fragment.
                    stvSetPointClose.setOnClickListener(v -> {
                        if (latLngArrayChooseMode == 1) {//设置中心点位置
                            stvAreaSetUp.setVisibility(View.VISIBLE);
                            ivCenterPointFlag.setVisibility(View.GONE);
                            stvSetPoint.setVisibility(View.GONE);
                            stvSetPointClose.setVisibility(View.GONE);
                        } else if (latLngArrayChooseMode == 2) {//范围点放置
                            stvAreaSetUp.setVisibility(View.VISIBLE);
                            ivCenterPointFlag.setVisibility(View.GONE);
                            stvSetPoint.setVisibility(View.GONE);
                            stvSetPointClose.setVisibility(View.GONE);
                            stvSetRevoke.setVisibility(View.GONE);
                            ((ContestMapInterface) mapAddrFragImp).addMarkerByCurPosition(2);
                        }
                    });
                    stvSetRevoke.setOnClickListener(v -> {
                        // Removes the last stored point and calls the fragment's revoke. An empty
                        // or null list returns at once, so the fragment is not asked to revoke
                        // anything.
                        if (setupRangeList == null || setupRangeList.size() <= 0) return;
                        setupRangeList.remove(setupRangeList.size() - 1);
                        ((ContestMapInterface) mapAddrFragImp).revoke();
                    });
                }
                // The same button opens the radius dialog for a circle and the placement-mode
                // dialog for any other area type.
                stvAreaSetUp.setOnClickListener(v -> {
                    if (mapAreaType == CONTEST_AREA_SETUP_TYPE_CIRCLE) {
                        showAreaSetupDialog();
                    } else {
                        showLatLngArrayDialog();
                    }
                });
                tv_title.setText("设置比赛区域范围");
                break;
            case 3:
                // Browse mode: the address bar, search, lock and dragging are all turned off, and
                // the contest card is shown.
                editAddress.setEnabled(false);
                layoutAddress.setVisibility(View.GONE);
                canDraggable = false;
                showMyLocation = false;
                fabSearch.hide();
                stvMapLock.setVisibility(View.GONE);
                ivLocation.setVisibility(View.VISIBLE);
                tv_title.setText("查看比赛区域范围");
                initDiscreteScrollView();
                break;
        }
    }

    /**
     * Sets only the lock button and the centre pin visibility. Unlike the lock click handler, it
     * does not tell the fragment to lock the marker.
     */
    public void setLockView(boolean lock) {
        stvMapLock.setSelected(lock);
        ivIconCenter.setVisibility(stvMapLock.isSelected() ? View.GONE : View.VISIBLE);
        stvMapLock.setDrawable(stvMapLock.isSelected() ? R.drawable.svg_map_lock : R.drawable.svg_map_unlock);
    }

    private SuperTextView stvBtnCenter, stvBtnRange;

    /**
     * The choice made here sets latLngArrayChooseMode, which decides how the set-point and close
     * buttons act.
     */
    private void showLatLngArrayDialog() {
        if (latLngArrayDialog == null) {
            View view = View.inflate(this, R.layout.layout_contest_area_lat_lng_array_v2, null);
            latLngArrayDialog = new AlertDialog.Builder(this, R.style.translucent_dialog).setView(view).create();
            stvBtnCenter = view.findViewById(R.id.stv_btn_center);
            stvBtnRange = view.findViewById(R.id.stv_btn_range);
            // The dialog's own finish button is hidden; the polygon is committed by the toolbar
            // finish button.
            view.findViewById(R.id.stv_area_set_up_finish).setVisibility(View.GONE);
            stvBtnCenter.setOnClickListener(v -> {
                // Centre mode hides revoke, because only range points can be undone.
                latLngArrayChooseMode = 1;
                stvAreaSetUp.setVisibility(View.GONE);
                stvSetRevoke.setVisibility(View.GONE);
                ivCenterPointFlag.setVisibility(View.VISIBLE);
                stvSetPoint.setVisibility(View.VISIBLE);
                stvSetPointClose.setVisibility(View.VISIBLE);
                stvSetPoint.setText("设置中心点");
                stvSetPointClose.setText("取消");
                latLngArrayDialog.dismiss();
            });
            stvBtnRange.setOnClickListener(v -> {
                ((ContestMapInterface) mapAddrFragImp).addMarkerByCurPosition(3);
                latLngArrayChooseMode = 2;
                stvAreaSetUp.setVisibility(View.GONE);
                stvSetRevoke.setVisibility(View.VISIBLE);
                ivCenterPointFlag.setVisibility(View.VISIBLE);
                stvSetPoint.setVisibility(View.VISIBLE);
                stvSetPointClose.setVisibility(View.VISIBLE);
                stvSetPoint.setText("范围打点");
                stvSetPointClose.setText("完成");
                latLngArrayDialog.dismiss();
            });
            view.findViewById(R.id.stv_area_set_up_cancel).setOnClickListener(v -> {
                latLngArrayDialog.dismiss();
            });
        }
        // Shown only while the activity is alive and the dialog is not already open. The width is
        // set after show, when the window exists, at 85% of the screen.
        if (!isFinishing() && !latLngArrayDialog.isShowing()) {
            latLngArrayDialog.show();
            final Window window = latLngArrayDialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
                window.setAttributes(lp);
            }
        }
    }

    private void showAreaSetupDialog() {
        if (areaDialog == null) {
            View view = View.inflate(this, R.layout.layout_contest_area_set_up, null);
            RadioGroup radioGroup = view.findViewById(R.id.radio_group);
            RadioButton btn60 = view.findViewById(R.id.radio_btn_60);
            RadioButton btn120 = view.findViewById(R.id.radio_btn_120);
            RadioButton btn240 = view.findViewById(R.id.radio_btn_240);
            // The radio button is preselected from defArea only when the dialog is first built.
            // Later openings reuse the RadioGroup's own checked state.
            if (defArea == 60) {
                btn60.setChecked(true);
            } else if (defArea == 120) {
                btn120.setChecked(true);
            } else if (defArea == 240) {
                btn240.setChecked(true);
            }
            view.findViewById(R.id.stv_area_set_up_finish).setOnClickListener(v -> {
                // Each radius has its own zoom: 60 m gives 21, 120 m gives 20 and 240 m gives 19.
                // With no button checked the zoom is 14 and defArea stays as it was.
                float defZoom = 14.0f;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_btn_60:
                        defZoom = 21.0f;
                        defArea = 60;
                        break;
                    case R.id.radio_btn_120:
                        defZoom = 20.0f;
                        defArea = 120;
                        break;
                    case R.id.radio_btn_240:
                        defZoom = 19.0f;
                        defArea = 240;
                        break;
                }
                stvAreaSetUp.setText("比赛半径" + defArea + "M");
                // Re-centres on the fragment's current point with the new zoom so the chosen
                // radius fits on screen.
                double[] latLng = mapAddrFragImp.getFinishLatLng();
                mapAddrFragImp.moveByLatLng(latLng[0], latLng[1], defZoom, true);
                areaDialog.dismiss();
            });
            areaDialog = new AlertDialog.Builder(this, R.style.translucent_dialog).setView(view).create();
        }
        if (!isFinishing() && !areaDialog.isShowing()) {
            areaDialog.show();
            final Window window = areaDialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
                window.setAttributes(lp);
            }
        }
    }

    private void initDiscreteScrollView() {
        // Card width is the screen width less 50 dp. For example, a 1080 px screen at density 3
        // gives 1080 - 150 = 930 px.
        int itemWidthMore = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50);
        if (contestBean != null) {
            discreteScrollView.setVisibility(View.VISIBLE);
            try {
                // A radius that is not a number is logged and replaced by 120 m.
                defArea = Integer.valueOf(contestBean.getRadius());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                defArea = 120;
            }
            List<ContestBean> beans = new ArrayList<>();
            beans.add(contestBean);
            // Read once when the adapter is built, so the countdown text reflects the time of
            // opening and does not tick.
            final String nowTimer = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date());
            BaseQuickAdapter<ContestBean, BaseViewHolder> adapter = new BaseQuickAdapter<ContestBean, BaseViewHolder>(R.layout.item_contest_map, beans) {
                @Override
                protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                    // Every card is forced to the computed width so the scroll view shows it
                    // across almost the full screen.
                    BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
                    View layoutCard = baseViewHolder.getView(R.id.layout_card);
                    ViewGroup.LayoutParams layoutParams = layoutCard.getLayoutParams();
                    layoutParams.width = itemWidthMore;
                    layoutCard.setLayoutParams(layoutParams);
                    return baseViewHolder;
                }

                @Override
                protected void convert(BaseViewHolder baseViewHolder, ContestBean item) {
                    String startDate = item.getContestStartTime();
                    String endDate = item.getContestEndTime();
                    String timerText;
                    // Start minus now, in seconds. A value of 0 or more means the contest has not
                    // started; otherwise the end time is checked the same way to tell running from
                    // finished.
                    long timerStart = TimeUtils.getTimeSpan(startDate, nowTimer, 1000);
                    if (timerStart >= 0) {//未开始
                        timerText = "距比赛开始：" + getFormatTime(timerStart);
                    } else {//进行中或已结束
                        long timerEnd = TimeUtils.getTimeSpan(endDate, nowTimer, 1000);
                        if (timerEnd >= 0) {//进行中
                            timerText = "距比赛结束：" + getFormatTime(timerEnd);
                        } else {
                            timerText = "比赛已结束";
                        }
                    }
                    SimpleTagImageView stivImage = baseViewHolder.getView(R.id.stiv_item_img);
                    stivImage.setTagText(item.getContestFlag());
                    GlideUtils.simpleLoadImage(stivImage, item.getImgUrl());
                    baseViewHolder.setText(R.id.stv_item_name, item.getTitle())
                            .setText(R.id.stv_item_rewards, item.getReward())
                            .setText(R.id.stv_item_describe, item.getDescribe())
                            .setText(R.id.stv_activity_timer, timerText)
                            .addOnClickListener(R.id.stv_navigation);
                }
            };
            // Only the navigation child view is handled. The device location comes from stored
            // preferences.
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                ContestBean data = adapter.getItem(position);
                if (data != null) {
                    if (view.getId() == R.id.stv_navigation) {
                        String curLat = com.zenvabex.common.util.SPUtils.getInstance().getLat();
                        String curLng = com.zenvabex.common.util.SPUtils.getInstance().getLng();
                        // Navigation parses the stored device location. If it is empty, a
                        // message is shown instead.
                        if (TextUtils.isEmpty(curLat) || TextUtils.isEmpty(curLng)) {
                            toast("暂未获取到当前位置");
                        } else {
                            // Opens the navigation dialog from the device location to the contest
                            // coordinates and address. Double.parseDouble throws if the contest's
                            // lat or lng is not a number.
                            new NativeDialog(this,
                                    new Location(Double.parseDouble(curLat), Double.parseDouble(curLng)),
                                    new Location(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()), data.getAddress())).show();
                        }
                    }
                }

            });
            discreteScrollView.setAdapter(adapter);
        }
    }

    /**
     * Shows only the largest units. 90061 s gives hour 25, so the result is 1 day 1 hour. 3700 s
     * gives 1 hour, 125 s gives 2 minutes and 45 s gives 45 seconds.
     */
    private String getFormatTime(long timerStart) {
        int hour = (int) (timerStart / 3600);
        int minStart = (int) ((timerStart / 60) % 60);
        int secStart = (int) (timerStart % 60);
        if (hour >= 24) {
            int leaveHour = hour % 24;
            return (hour / 24) + "天" + leaveHour + "小时";
        } else {
            int leaveHour = hour % 24;
            if (leaveHour > 0) {
                return (leaveHour) + "小时";
            } else {
                if (minStart > 0) {
                    return minStart + "分钟";
                }
                return secStart + "秒";
            }
        }
    }

    private void showMapTypeDialog() {
        if (mapTypeDialog == null) {
            View view = View.inflate(this, R.layout.dialog_map_type, null);
            mapTypeDialog = new AlertDialog.Builder(this).setView(view).create();
            stv_map_type_normal_baidu = view.findViewById(R.id.stv_map_type_normal_baidu);
            stv_map_type_satellite_baidu = view.findViewById(R.id.stv_map_type_satellite_baidu);
            stv_map_type_normal_gao_de = view.findViewById(R.id.stv_map_type_normal_gao_de);
            stv_map_type_satellite_gao_de = view.findViewById(R.id.stv_map_type_satellite_gao_de);
            stv_map_type_satellite_google = view.findViewById(R.id.stv_map_type_satellite_google);
            // One listener for all five options. It clears every border, highlights the tapped
            // option, switches the map, saves the type and closes the dialog.
            View.OnClickListener listener = v -> {
                stv_map_type_normal_baidu.setBackgroundResource(0);
                stv_map_type_satellite_baidu.setBackgroundResource(0);
                stv_map_type_normal_gao_de.setBackgroundResource(0);
                stv_map_type_satellite_gao_de.setBackgroundResource(0);
                stv_map_type_satellite_google.setBackgroundResource(0);
                // The current point is read before any switch so that a rebuilt fragment opens at
                // the same place.
                double[] curLatLng = mapAddrFragImp.getFinishLatLng();
                switch (v.getId()) {
                    case R.id.stv_map_type_normal_baidu:
                        stv_map_type_normal_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                        // Within the same fragment family the type changes in place. Crossing
                        // families rebuilds the fragment through getMapImp, which also stores the
                        // new mapType.
                        if (mapType == 0 || mapType == 1) {
                            mapType = 0;
                            mapAddrFragImp.changeMapType(mapType);
                            break;
                        } else {
                            getMapImp(0, curLatLng[0], curLatLng[1]);
                        }
                        break;
                    case R.id.stv_map_type_normal_gao_de:
                        stv_map_type_normal_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                        if (mapType == 2 || mapType == 3 || mapType == 4) {
                            mapType = 2;
                            mapAddrFragImp.changeMapType(mapType);
                            break;
                        } else {
                            getMapImp(2, curLatLng[0], curLatLng[1]);
                        }
                        break;
                    case R.id.stv_map_type_satellite_baidu:
                        stv_map_type_satellite_baidu.setBackgroundResource(R.drawable.shape_ai_select_border);
                        if (mapType == 0 || mapType == 1) {
                            mapType = 1;
                            mapAddrFragImp.changeMapType(mapType);
                            break;
                        } else {
                            getMapImp(1, curLatLng[0], curLatLng[1]);
                        }
                        break;
                    case R.id.stv_map_type_satellite_gao_de:
                        stv_map_type_satellite_gao_de.setBackgroundResource(R.drawable.shape_ai_select_border);
                        if (mapType == 2 || mapType == 3 || mapType == 4) {
                            mapType = 3;
                            mapAddrFragImp.changeMapType(mapType);
                            break;
                        } else {
                            getMapImp(3, curLatLng[0], curLatLng[1]);
                        }
                        break;
                    case R.id.stv_map_type_satellite_google:
                        stv_map_type_satellite_google.setBackgroundResource(R.drawable.shape_ai_select_border);
                        // Inside types 2 to 4 this switches in place to type 4; from types 0 or 1
                        // it rebuilds the fragment with type 3.
                        if (mapType == 2 || mapType == 3 || mapType == 4) {
                            mapType = 4;
                            mapAddrFragImp.changeMapType(mapType);
                            break;
                        } else {
                            getMapImp(3, curLatLng[0], curLatLng[1]);
                        }
                        break;
                    default:
                        break;
                }
                // Saved so the next opening of this screen, read in initView, starts with the same
                // map type.
                SPUtils.getInstance().put("KEY_LAST_ADDRESS_MAP_TYPE", mapType);
                mapTypeDialog.dismiss();
            };
            stv_map_type_normal_baidu.setOnClickListener(listener);
            stv_map_type_satellite_baidu.setOnClickListener(listener);
            stv_map_type_normal_gao_de.setOnClickListener(listener);
            stv_map_type_satellite_gao_de.setOnClickListener(listener);
            stv_map_type_satellite_google.setOnClickListener(listener);
        }
        // Highlights the current type each time the picker opens. The else branch covers 4 and any
        // other value.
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
        // Task and destination modes hide the GaoDe options, in line with getMapImp, which forces
        // those modes to types 0 or 1.
        if (taskInfoId != -1 || destinationArgsId != -1) {
            stv_map_type_normal_gao_de.setVisibility(View.GONE);
            stv_map_type_satellite_gao_de.setVisibility(View.GONE);
        }
        if (!isFinishing()) {
            mapTypeDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar back button follows the same rule as the back key.
        if (view.getId() == R.id.layout_back) {
            checkBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a search has picked a point, back reopens the search screen with the same
            // query and flags instead of closing this screen.
            if (!TextUtils.isEmpty(argsSearchKey)) {
                Intent searchFurther = new Intent(MapCommonAct.this, LocationSearchFurtherActivity.class);
                searchFurther.putExtra("ARGS_SEARCH_KEY", argsSearchKey);
                searchFurther.putExtra("REST_CHOOSE_JIWEI", argsSearchKeyByJiWei);
                searchFurther.putExtra("REST_CHOOSE_IS_COMMON", argsSearchIsChina);
                startActivityForResult(searchFurther, REQUEST_CODE_SEARCH_FURTHER);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkBack() {
        // With no search query, back simply finishes, without setting a result.
        if (TextUtils.isEmpty(argsSearchKey)) {
            finish();
        } else {
            Intent searchFurther = new Intent(MapCommonAct.this, LocationSearchFurtherActivity.class);
            searchFurther.putExtra("ARGS_SEARCH_KEY", argsSearchKey);
            searchFurther.putExtra("REST_CHOOSE_JIWEI", argsSearchKeyByJiWei);
            searchFurther.putExtra("REST_CHOOSE_IS_COMMON", argsSearchIsChina);
            startActivityForResult(searchFurther, REQUEST_CODE_SEARCH_FURTHER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH_FURTHER) {
            // Only RESULT_OK with data applies the pick. Any other outcome clears the query, so
            // the next back press finishes.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    argsSearchKey = data.getStringExtra("ARGS_SEARCH_KEY");
                    argsSearchIsChina = data.getBooleanExtra("REST_CHOOSE_IS_COMMON", true);
                    argsSearchKeyByJiWei = data.getBooleanExtra("REST_CHOOSE_JIWEI", false);
                    searchItemTitle = data.getStringExtra("ARGS_TITLE_X");
                    // Double.valueOf(null) or malformed text throws, and the catch below logs it.
                    // The search key and flags assigned just above stay set.
                    double lat = Double.valueOf(data.getStringExtra("ARGS_LAT"));
                    double lng = Double.valueOf(data.getStringExtra("ARGS_LNG"));
                    SystemClock.sleep(300);
                    getAddByLatLng(lat, lng);
                    ivIconCenter.setVisibility(View.GONE);
                    stvMapLock.setDrawable(R.drawable.svg_map_lock);
                    stvMapLock.setSelected(true);
                    if (mapAddrFragImp != null) {
                        // The camera moves to the picked point and the marker is locked there,
                        // matching the lock button state set just above.
                        mapAddrFragImp.moveByLatLng(lat, lng, true);
                        mapAddrFragImp.setLockMarker(lat, lng);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else {
                argsSearchKey = "";
            }
        }
    }

    /**
     * Asynchronous: the result arrives in the listener set in initGeoCoder. If no geocoder exists
     * the call does nothing.
     */
    public void getAddByLatLng(double latitude, double longitude) {
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(latitude, longitude))
                    .newVersion(1));
        }
    }

    public void setEditAddress(String text) {
        editAddress.setText(text);
    }

    /**
     * Tears down the current fragment and adds a new one in the map container, carrying the zoom
     * over (14 for the first build). It returns the new fragment, which is already stored in
     * mapAddrFragImp.
     */
    private MapCommonInterface getMapImp(int type, double lat, double lng) {
        Log.i(TAG, "getMapImp: type:" + type + " lat:" + lat + " lng:" + lng);
        // mapType keeps the requested type even when task or destination mode forces the built
        // fragment to type 0 below.
        mapType = type;
        float zoom = 14f;
        if (mapAddrFragImp != null) {
            zoom = mapAddrFragImp.getZoom();
            mapAddrFragImp.onDestroy();
            FragmentUtils.remove((BaseFragment) mapAddrFragImp);
            mapAddrFragImp = null;
        }
        // Task and destination modes allow only Baidu types. For example, a request for 3 builds a
        // type 0 Baidu fragment.
        if ((taskInfoId != -1 || destinationArgsId != -1) && type > 1) {
            type = 0;
        }
        if (type == 0 || type == 1) {
            mapAddrFragImp = new BaiduMapFragment(this, lat, lng, type, zoom, logoUrl);
            FragmentUtils.add(getSupportFragmentManager(), (BaiduMapFragment) mapAddrFragImp, R.id.fl_map_container);
        } else {
            mapAddrFragImp = new GaoDeMapFragment(this, lat, lng, type, zoom, logoUrl);
            FragmentUtils.add(getSupportFragmentManager(), (GaoDeMapFragment) mapAddrFragImp, R.id.fl_map_container);
        }
        // Task and destination actions run again on every rebuild, so a new fragment shows the
        // same task or destination data.
        if (taskInfoId != -1) {
            mapAddrFragImp.doTaskAction(taskInfoId, taskRecordType == 1);
        }
        if (destinationArgsId != -1) {
            mapAddrFragImp.doDestinationAction(destinationArgsId, destinationType == 2);
        }
        return mapAddrFragImp;
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Log.i(TAG, "onGetGeoCodeResult: ");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                Log.i(TAG, "onGetReverseGeoCodeResult: ");
                // On success the address is built from the components when they exist, otherwise
                // from the full address string, with getAddressByLatLng as the last fallback.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    LatLng latLng = result.getLocation();
                    if (latLng == null) {
                        return;
                    }
                    ReverseGeoCodeResult.AddressComponent addrDetail = result.getAddressDetail();
                    String bdAddress;
                    String subAddress;
                    // No detail: a new bean replaces the old one and holds only the address
                    // strings. The sub-address falls back to the main address.
                    if (addrDetail == null) {
                        if (TextUtils.isEmpty(result.getAddress())) {
                            bdAddress = getAddressByLatLng(latLng.latitude, latLng.longitude);
                        } else {
                            bdAddress = result.getAddress();
                        }

                        if (TextUtils.isEmpty(result.getSematicDescription())) {
                            subAddress = bdAddress;
                        } else {
                            subAddress = result.getSematicDescription();
                        }
                        mapAddressBean = new MapAddressBean();
                        mapAddressBean.setAddressStr(bdAddress);
                        mapAddressBean.setSubAddressStr(subAddress);
                    } else {
                        // These fields feed the search city filter and the irregular centre's city
                        // and district.
                        selDistrict = addrDetail.district;
                        selCity = addrDetail.city;
                        selTown = addrDetail.town;
                        selStreet = addrDetail.street;
                        selProvince = addrDetail.province;
                        // A non-zero country code joins the non-empty parts with spaces. For
                        // example, country X, province P, city C and street S, with the rest
                        // empty, give "X P C S".
                        if (addrDetail.countryCode != 0) {
                            bdAddress = (TextUtils.isEmpty(addrDetail.countryName) ? "" : addrDetail.countryName + " ") +
                                    (TextUtils.isEmpty(selProvince) ? "" : selProvince + " ") +
                                    (TextUtils.isEmpty(selCity) ? "" : selCity + " ") +
                                    (TextUtils.isEmpty(selDistrict) ? "" : selDistrict + " ") +
                                    (TextUtils.isEmpty(selTown) ? "" : selTown + " ") +
                                    selStreet;
                        } else {
                            // Country code 0 joins the parts with no separators.
                            bdAddress = selProvince + selCity + selDistrict + selTown + selStreet;
                        }
                        if (TextUtils.isEmpty(bdAddress)) {
                            bdAddress = getAddressByLatLng(latLng.latitude, latLng.longitude);
                        }
                        if (TextUtils.isEmpty(result.getSematicDescription())) {
                            subAddress = bdAddress;
                        } else {
                            subAddress = result.getSematicDescription();
                        }
                        // The existing bean is reused, so fields set earlier stay unless
                        // overwritten here.
                        if (mapAddressBean == null) {
                            mapAddressBean = new MapAddressBean();
                        }
                        mapAddressBean.setCountryCode(addrDetail.countryCode);
                        mapAddressBean.setCountryName(addrDetail.countryName);
                        mapAddressBean.setProvince(addrDetail.province);
                        mapAddressBean.setCity(addrDetail.city);
                        mapAddressBean.setDistrict(addrDetail.district);
                        mapAddressBean.setTown(addrDetail.town);
                        mapAddressBean.setStreet(addrDetail.street);
                        mapAddressBean.setAddressStr(bdAddress);
                        mapAddressBean.setSubAddressStr(subAddress);
                    }
                    setEditAddress(bdAddress);
                    // A search title takes priority once, then is cleared, so later geocodes show
                    // the semantic description again.
                    if (TextUtils.isEmpty(searchItemTitle)) {
                        tvAddress.setText(subAddress);
                    } else {
                        tvAddress.setText(searchItemTitle);
                        searchItemTitle = "";
                    }
                    editAddress.clearFocus();
                    // Set by the finish button when the address text was too short; the fresh
                    // address is used to finish straight away.
                    if (autoAddress) {
                        doCheckFinish(bdAddress);
                    }
                } else if (result != null && result.getLocation() != null) {
                    double lat = result.getLocation().latitude;
                    double lng = result.getLocation().longitude;
                    String content = getAddressByLatLng(lat, lng);
                    setEditAddress(content);
                    tvAddress.setText(content);
                } else {
                    editAddress.setText("");
                    tvAddress.setText("");
                }
                editAddress.clearFocus();
            }
        });
    }

    @Override
    protected void setToolbar(RelativeLayout layoutBack, ImageView ivBack, TextView tvLeft, TextView tvMiddle, TextView tvRight, ImageView ivRight) {
        // The title view is kept so initView can retitle the screen for each purpose.
        tv_title = tvMiddle;
        tv_title.setText("选择位置");
        tv_right_menu = tvRight;
        tv_right_menu.setVisibility(View.VISIBLE);
        tvRight.setTextColor(Color.parseColor("#333333"));
        tvRight.setText("完成");
        tvRight.setOnClickListener(view -> {
            // Irregular area: a centre and at least one range point are required before the
            // strings are built and returned with RESULT_OK.
            if (mapAreaType == CONTEST_AREA_SETUP_TYPE_IRREGULAR) {//异型设置
                if (setupCenterLatLng == null || setupCenterLatLng.length == 0
                        || setupRangeList == null || setupRangeList.size() == 0) {
                    toast("请设置中心点以及比赛区域的GPS坐标数组");
                    return;
                }
                // Rebuilds both strings in the formats initView reads. Centre address A, city B,
                // district C and point {31.2, 121.4} give "A,B,C,31.2,121.4".
                latLngCenterStr = centerAddress + "," + centerCity + "," + centerDistrict + "," + setupCenterLatLng[0] + "," + setupCenterLatLng[1];
                latLngArrayStr = "";
                for (String cur : setupRangeList) {
                    if (!TextUtils.isEmpty(latLngArrayStr)) {
                        latLngArrayStr += "|";
                    }
                    latLngArrayStr += cur;
                }
                Intent it = new Intent();
                it.putExtra(LAT_LNG_ARRAY, latLngArrayStr);
                it.putExtra(LAT_LNG_CENTER, latLngCenterStr);
                setResult(RESULT_OK, it);
                finish();
            } else {
                // In task or destination mode with a Baidu fragment, the fragment's locInRange
                // must be true. Otherwise a toast names the destination or task area and finishing
                // stops.
                if ((taskInfoId != -1 || destinationArgsId != -1) && mapAddrFragImp instanceof BaiduMapFragment) {
                    if (!((BaiduMapFragment) mapAddrFragImp).locInRange) {
                        if (destinationArgsId != -1) {
                            toast("所选位置不在目的地范围，请重新选择！");
                        } else {
                            toast("所选位置不在任务范围，请重新选择！");
                        }
                        return;
                    }
                }
                String address = editAddress.getText().toString().trim();
                // Address text of 5 or more characters is used as it is. For example "abcd", with
                // 4 characters, takes the geocode path below.
                if (!TextUtils.isEmpty(address) && address.length() >= 5) {
                    doCheckFinish(address);
                } else {
                    if (mapAddrFragImp != null) {
                        double[] latLngs = mapAddrFragImp.getFinishLatLng();
                        // A latitude of exactly 0 is treated as no point chosen. Otherwise
                        // autoAddress makes the geocode listener call doCheckFinish with the
                        // fetched address.
                        if (latLngs != null && latLngs.length > 1 && latLngs[0] != 0) {
                            autoAddress = true;
                            getAddByLatLng(latLngs[0], latLngs[1]);
                        } else {
                            toast("请移动地图选择位置！");
                        }
                    } else {
                        toast("请移动地图选择位置！");
                    }
                }
            }
        });
    }

    /**
     * Contest screens return RESULT_OK with the radius and string coordinates. Address selection
     * returns result code 400 with the bean. If no geocode has set mapAddressBean, an empty one is
     * used.
     */
    private void doCheckFinish(String address) {
        if (mapAddressBean == null) {
            mapAddressBean = new MapAddressBean();
        }
        // Browse and set-up both return the radius, point, address and geocoded city and district.
        if (mapPurposeType == MAP_TYPE_CONTEST_BROWSE || mapPurposeType == MAP_TYPE_CONTEST_SET_UP) {
            Intent intent = new Intent();
            intent.putExtra(ARGS_INT_RADIUS, defArea);
            double[] latLngs = mapAddrFragImp.getFinishLatLng();
            // Coordinates are sent as strings built by double concatenation, e.g. 31.2 becomes
            // "31.2".
            intent.putExtra(ARGS_STR_IN_LAT, latLngs[0] + "");
            intent.putExtra(ARGS_STR_IN_LNG, latLngs[1] + "");
            intent.putExtra(ARGS_STR_IN_ADDR, address);
            intent.putExtra(ARGS_STR_CITY, mapAddressBean.getCity());
            intent.putExtra(ARGS_STR_DISTRICT, mapAddressBean.getDistrict());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With no fragment nothing is returned and the activity stays open.
            if (mapAddrFragImp != null) {
                double[] latLngs = mapAddrFragImp.getFinishLatLng();
                Intent intent = new Intent();
                intent.putExtra(RESULT_STR_LAT, latLngs[0] + "");
                intent.putExtra(RESULT_STR_LNG, latLngs[1] + "");
                intent.putExtra(RESULT_STR_ADDRESS, address);
                mapAddressBean.setLatitude(latLngs[0]);
                mapAddressBean.setLongitude(latLngs[1]);
                intent.putExtra("ARGS_MAP_ADDRESS_BEAN", mapAddressBean);
                setResult(400, intent);
                finish();
            }
        }
    }

    /**
     * Gives a fixed label for points that have no address. At or below latitude -63.345168 it
     * gives the Antarctica label, at or above 76.763126 the Arctic Ocean label, and inside the
     * longitude bands with latitude up to 52.281936 the Pacific label. Any other point gets
     * latitude and longitude formatted to six decimals.
     */
    private String getAddressByLatLng(double latitude, double longitude) {
        String content;
        if (latitude <= -63.345168) {
            content = "南极洲";
        } else if (latitude >= 76.763126) {
            content = "北冰洋";
        } else if (latitude <= 52.281936 && ((longitude > 125.592918 && longitude < 179.512456) || (longitude > -179.608851 && longitude < -72.258366))) {
            content = "太平洋";
        } else {
            content = "纬度:" + String.format(" % .6f ", latitude) + ",经度:" + String.format(" % .6f ", longitude);
        }
        return content;
    }

    public boolean isLock() {
        // Locked means the lock button is selected. If the button was never found, the map counts
        // as unlocked.
        return stvMapLock != null && stvMapLock.isSelected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment and the geocoder are destroyed with the activity. The geocoder listener can
        // no longer deliver results after this.
        if (mapAddrFragImp != null) {
            mapAddrFragImp.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map fragment gets resume, pause and save-state calls directly from the activity, as
        // well as through the fragment manager.
        if (mapAddrFragImp != null) {
            mapAddrFragImp.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapAddrFragImp != null) {
            mapAddrFragImp.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapAddrFragImp != null) {
            mapAddrFragImp.onSaveInstanceState(outState);
        }
    }
}
