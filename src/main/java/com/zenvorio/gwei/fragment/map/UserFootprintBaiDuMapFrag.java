/*
 * Shows a user's posted footprints, two kinds of JiWei records and the device's local geotagged
 * images on a Baidu map as clustered thumbnail markers. The host activity supplies the data
 * through getUserMapData, getCurShowType and getAllLocalImgData. A whole-level zoom change or a
 * call to changeShowData runs checkRange, which clears the map and then, on an io thread, groups
 * nearby points using a zoom-dependent distance from inRange. It renders a layout per cluster into
 * a bitmap and emits MarkerOptions that are added on the main thread. Each marker carries its
 * cluster entity, so a tap either opens a detail screen for a single item or lists the cluster in
 * a bottom dialog.
 */
package com.zenvorio.gwei.fragment.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapCustomStyleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.UserFootprintMapAct;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.adapter.UserMapSelectAdapter;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.entity.UserFootprintMapEntity;
import com.zenvorio.gwei.fragment.photoselector.helper.DistanceHelper;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.v2.bean.UserMapData;
import com.zenvabex.common.entity.ImgInfoLocalEntity;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserFootprintBaiDuMapFrag extends BaseBaiduMapImp {
    private String TAG = getClass().getSimpleName();

    /**
     * Bundle key under which every marker stores its UserFootprintMapEntity; the marker click
     * listener reads the same key back.
     */
    private String ARGS_BUNDLE_KEY = "ARGS_BUNDLE_KEY";
    private static final String ARGS_MARKER_INDEX = "ARGS_MARKER_INDEX";

    /**
     * Whole zoom level used for the last clustering pass. It stays 0 until the first zoom change,
     * so a changeShowData call before then clusters with the zoom <= 4 threshold of 1,000,000 m.
     */
    private int lastZoom;
    /**
     * Host activity. It is the data source and the context used to inflate marker layouts. While
     * it is null, checkRange builds no clusters and the map stays empty.
     */
    public UserFootprintMapAct userFootprintMapAct;

    /**
     * Subscription of the marker-building run in progress. It is disposed when a new run starts,
     * so the old run's loop sees isDisposed() and stops emitting markers.
     */
    private Disposable imgLoadDisposable;
    /**
     * Created on the first showSelectDialog call and then reused with its title view and adapter;
     * only the adapter data and the title change between taps.
     */
    private AlertDialog selectDialog; //地图气泡选择器
    private TextView tvDialogTitle;
    private UserMapSelectAdapter selectAdapter;

    private List<UserFootprintMapEntity> userFootprintMapEntityList;
    /**
     * Pixel edge that every rendered marker bitmap is scaled to in scaleMarker, whatever the
     * inflated layout measured.
     */
    private int markerIconMinSize = 150;
    /**
     * Thumbnail size, 70dp converted to pixels, passed as both width and height to
     * CUtils.checkImgUrl when building image URLs for markers.
     */
    private int markerImgSize = ConvertUtils.dp2px(70);

    /** Used when the system recreates the fragment; the host activity then sets userFootprintMapAct again. */
    public UserFootprintBaiDuMapFrag() {
        this(null);
    }

    public UserFootprintBaiDuMapFrag(UserFootprintMapAct userFootprintMapAct) {
        super(0, 0, 0, 16);
        this.userFootprintMapAct = userFootprintMapAct;

    }

    /**
     * Registers the zoom and marker-tap listeners, turns on the my-location layer and applies a
     * custom map style by id.
     */
    @Override
    protected void initMapListener() {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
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
                // Zoom is cut to an int, so only crossing a whole level reclusters. For example,
                // 15.2 to 15.8 stays at 15 and returns early, while 15.8 to 16.1 runs
                // checkRange(16).
                int curZoom = (int) mapStatus.zoom;
                if (lastZoom == curZoom) {
                    return; // 无意义
                }
                checkRange(curZoom);
            }
        });

        // Always returns true, so the map's default marker handling never runs, even when the
        // extra bundle is missing or reading it throws.
        baiduMap.setOnMarkerClickListener(marker -> {
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                try {
                    Serializable serializable = bundle.getSerializable(ARGS_BUNDLE_KEY);
                    if (serializable != null) {
                        UserFootprintMapEntity userFootprintMapEntity = (UserFootprintMapEntity) serializable;
                        // A cluster of type 0 with exactly one server item, or of type 1 or 2 with
                        // exactly one item, opens that item's detail screen. Every other case
                        // falls through to the selection dialog: multi-item clusters, other types,
                        // and type-0 entities with no server items.
                        if (userFootprintMapEntity.getType() == 0) {
                            if (userFootprintMapEntity.getUserMapDataList().size() == 1) {
                                int id = userFootprintMapEntity.getUserMapDataList().get(0).getId();
                                toFootprintAct(id);
                                return true;
                            }
                        } else if (userFootprintMapEntity.getType() == 1 || userFootprintMapEntity.getType() == 2) {
                            if (userFootprintMapEntity.getUserMapDataList().size() == 1) {
                                int id = userFootprintMapEntity.getUserMapDataList().get(0).getId();
                                toJiWeiAct(id);
                                return true;
                            }
                        }
                        showSelectDialog(userFootprintMapEntity);
                    }
                } catch (Exception e) {
                    // Failures here, such as a failed cast of the stored value, are only printed
                    // and the tap is still consumed.
                    e.printStackTrace();
                }
            }
            return true;
        });
        baiduMap.setMyLocationEnabled(true);
        MapCustomStyleOptions mapCustomStyleOptions = new MapCustomStyleOptions();
        mapCustomStyleOptions.customStyleId("3f79917bdf64fa06c3cc6b2e52e4dfa9");
        mapView.setMapCustomStyle(mapCustomStyleOptions, null);
    }

    /**
     * Reclusters at the current lastZoom, for example after the host switches show type. The -1
     * sentinel tells checkRange to keep lastZoom unchanged.
     */
    public void changeShowData() {
        checkRange(-1);
    }

    private void checkRange(int curZoom) {
        if (curZoom != -1) {
            lastZoom = curZoom;
        }

        // Stops the previous run before clearing, so its pending markers are not added on top of
        // the new set.
        if (imgLoadDisposable != null && !imgLoadDisposable.isDisposed()) {
            imgLoadDisposable.dispose();
            imgLoadDisposable = null;
        }
        // Removes every overlay. New markers appear one by one as the io-thread loop emits them.
        baiduMap.clear();

        // Filled and read only inside the emitter lambda, so it is touched by a single io thread
        // per run.
        List<UserFootprintMapEntity> userFootprintMapEntities = new ArrayList<>();
        Observable.<MarkerOptions>create(emitter -> {
            if (userFootprintMapAct != null) {
                long uts = System.currentTimeMillis();
                List<UserMapData.ItemBean> srcList = null;

                UserMapData userMapData = userFootprintMapAct.getUserMapData();
                if (userMapData != null) {
                    // Show type 0, 1 and 2 pick the footprint, lose and rob lists. Any other value
                    // leaves srcList null, so only local images (never, since those need type 0)
                    // or nothing get clustered.
                    if (userFootprintMapAct.getCurShowType() == 0) {
                        srcList = userMapData.getFootprint_list();
                    } else if (userFootprintMapAct.getCurShowType() == 1) {
                        srcList = userMapData.getLose_jiwei_list();
                    } else if (userFootprintMapAct.getCurShowType() == 2) {
                        srcList = userMapData.getRob_jiwei_list();
                    }
                    if (srcList != null && srcList.size() > 0) {
                        // The map centre is read once per run and used as the reference point for
                        // the nearest-first ordering below.
                        LatLng screenCenter = baiduMap.getMapStatus().target;
                        try {
                            // 计算与屏幕中心的距离
                            for (UserMapData.ItemBean itemBean : srcList) {
                                // Items are the same objects across runs, so the parent flag from
                                // an earlier pass must be reset before clustering again.
                                itemBean.setHasParent(false);

                                LatLng itemLatLng = new LatLng(itemBean.getLatitude(), itemBean.getLongitude());
                                double distance = DistanceUtil.getDistance(screenCenter, itemLatLng);
                                itemBean.setDistanceByMapCenter(distance);
                            }
                            // Orders items nearest-first from the current map centre, so the
                            // greedy clustering below seeds clusters from the centre outwards.
                            Collections.sort(srcList, (o1, o2) -> Double.compare(o1.getDistanceByMapCenter(), o2.getDistanceByMapCenter()));

                            // Greedy clustering: each item joins the first existing cluster whose
                            // position is within inRange of it, then stops searching because the
                            // break fires once hasParent is set. At zoom 15 the limit is 1000 m,
                            // so an item 600 m from a cluster joins it. An item over 1000 m from
                            // every cluster seeds a new one.
                            for (UserMapData.ItemBean itemBean : srcList) {
                                // The show type is stamped on each item so the selection dialog
                                // can route a tapped item by its own type.
                                itemBean.setType(userFootprintMapAct.getCurShowType());

                                if (userFootprintMapEntities.size() == 0) {
                                    userFootprintMapEntities.add(new UserFootprintMapEntity(userFootprintMapAct.getCurShowType(), itemBean));
                                } else {
                                    double lat = itemBean.getLatitude();
                                    double lng = itemBean.getLongitude();
                                    boolean isAdd = true;
                                    for (UserFootprintMapEntity entity : userFootprintMapEntities) {
                                        if (itemBean.isHasParent()) break;
                                        double distance = DistanceHelper.distance(lat, lng, entity.getLat(), entity.getLng());
                                        if (inRange(lastZoom, distance)) {
                                            itemBean.setHasParent(true);
                                            entity.getUserMapDataList().add(itemBean);
                                            isAdd = false;
                                        }
                                    }
                                    if (isAdd) {
                                        userFootprintMapEntities.add(new UserFootprintMapEntity(userFootprintMapAct.getCurShowType(), itemBean));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Local images are merged only in footprint mode and after the server items, so
                // server items seed the clusters first.
                if (userFootprintMapAct.getCurShowType() == 0) {
                    List<ImgInfoLocalEntity> allLocalImgData = userFootprintMapAct.getAllLocalImgData();
                    if (allLocalImgData != null && allLocalImgData.size() > 0) {
                        for (ImgInfoLocalEntity imgInfoLocalEntity : allLocalImgData) {
                            if (userFootprintMapEntities.size() == 0) {
                                userFootprintMapEntities.add(new UserFootprintMapEntity(imgInfoLocalEntity));
                            } else {
                                double lat = imgInfoLocalEntity.getLat();
                                double lng = imgInfoLocalEntity.getLng();
                                boolean isAdd = true;
                                // This loop has no break, so a local image within range of several
                                // clusters is added to each of them. When it joins a cluster that
                                // has server items, that marker still shows the server thumbnail
                                // and count.
                                for (UserFootprintMapEntity entity : userFootprintMapEntities) {
                                    double distance = DistanceHelper.distance(lat, lng, entity.getLat(), entity.getLng());
                                    if (inRange(lastZoom, distance)) {
                                        entity.getLocalMediaList().add(imgInfoLocalEntity);
                                        isAdd = false;
                                    }
                                }
                                if (isAdd) {
                                    userFootprintMapEntities.add(new UserFootprintMapEntity(imgInfoLocalEntity));
                                }
                            }
                        }
                    }
                }
                LogUtils.i(TAG, "用户数据 统计耗时：" + (System.currentTimeMillis() - uts));
            }

            // Marker building runs on the same io thread after clustering, one cluster at a time,
            // in the order the clusters were created.
            long markerTS = System.currentTimeMillis();
            for (UserFootprintMapEntity entity : userFootprintMapEntities) {
                // Set when a newer checkRange or the fragment's ON_DESTROY disposes the
                // subscription. Remaining clusters are then skipped and onComplete is still called
                // on the emitter.
                if (emitter.isDisposed()) {
                    break;
                }
                MarkerOptions markerOptions = null;
                // Type 0 and 3 clusters with server items show the first item's image. Clusters
                // with only local images get a fixed add icon and no count badge.
                if (entity.getType() == 0 || entity.getType() == 3) {
                    List<UserMapData.ItemBean> userMapDataList = entity.getUserMapDataList();
                    List<ImgInfoLocalEntity> localMediaList = entity.getLocalMediaList();
                    if (userMapDataList.size() > 0) {
                        UserMapData.ItemBean itemBean = userMapDataList.get(0);
                        String imgUrl = itemBean.getImages();
                        String newImgUrl = CUtils.checkImgUrl(imgUrl, markerImgSize, markerImgSize);
                        newImgUrl = CUtils.checkUseWebp(newImgUrl);
                        LogUtils.i(TAG, "newImgUrl:" + newImgUrl);
                        Drawable drawable = null;
                        try {
                            // Blocking Glide load, which is why this runs off the main thread. If
                            // loading fails, drawable stays null and this cluster gets no marker
                            // at all.
                            drawable = Glide.with(this)
                                    .load(newImgUrl)
                                    .submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (drawable != null) {
                            int size = userMapDataList.size();

                            // userFootprintMapAct is non-null here, because clusters are only
                            // built when it is set.
                            View parent = View.inflate(userFootprintMapAct, R.layout.marker_footprint_default, null);
                            ImageView ivMarkerImg = parent.findViewById(R.id.iv_marker_img);
                            TextView tvSize = parent.findViewById(R.id.tv_size);
                            ivMarkerImg.setImageDrawable(drawable);

                            // Badge rule: hidden for one item, the exact count at 12sp for 2 to
                            // 99, and "99+" at 10sp from 100 up. For example, 150 items show
                            // "99+".
                            if (size == 1) {
                                tvSize.setVisibility(View.GONE);
                            } else {
                                tvSize.setVisibility(View.VISIBLE);
                                String text = size + "";
                                if (size < 100) {
                                    tvSize.setTextSize(12);
                                } else {
                                    tvSize.setTextSize(10);
                                    text = "99+";
                                }
                                tvSize.setText(text);
                            }
                            markerOptions = scaleMarker(entity.getLat(), entity.getLng(), parent);
                        }
                    } else if (localMediaList.size() > 0) {
                        // Local-only clusters keep their own grow animation and no scaling, since
                        // they do not go through scaleMarker.
                        markerOptions = new MarkerOptions()
                                .position(new LatLng(entity.getLat(), entity.getLng()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_can_add))
                                .animateType(MarkerOptions.MarkerAnimateType.grow)
                                .draggable(false);
                    }
                } else if (entity.getType() == 1 || entity.getType() == 2) {
                    List<UserMapData.ItemBean> userMapDataList = entity.getUserMapDataList();
                    // Entities of type 1 and 2 come only from server items, so get(0) has an
                    // element here.
                    UserMapData.ItemBean itemBean = userMapDataList.get(0);
                    String imgUrl = itemBean.getImages();
                    String newImgUrl = CUtils.checkImgUrl(imgUrl, markerImgSize, markerImgSize);
                    newImgUrl = CUtils.checkUseWebp(newImgUrl);
                    LogUtils.i(TAG, "newImgUrl:" + newImgUrl);
                    Drawable drawable = null;
                    try {
                        drawable = Glide.with(this)
                                .load(newImgUrl)
                                .submit().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (drawable != null) {
                        int size = userMapDataList.size();
                        View parent = View.inflate(userFootprintMapAct, R.layout.marker_type_ji_wei, null);
                        ImageView ivMarkerImg = parent.findViewById(R.id.iv_marker_img);
                        ImageView ivFace = parent.findViewById(R.id.iv_face);
                        TextView tvSize = parent.findViewById(R.id.tv_size);
                        ivMarkerImg.setImageDrawable(drawable);
                        // Multi-item clusters show the count instead of the face icon. A single
                        // item shows the face drawable chosen by type, 1 versus 2.
                        if (size > 1) {
                            ivFace.setVisibility(View.GONE);
                            tvSize.setVisibility(View.VISIBLE);

                            String text = size + "";
                            if (size < 100) {
                                tvSize.setTextSize(12);
                            } else {
                                tvSize.setTextSize(10);
                                text = "99+";
                            }
                            tvSize.setText(text);
                        } else {
                            ivFace.setVisibility(View.VISIBLE);
                            tvSize.setVisibility(View.GONE);
                            ivFace.setImageResource(entity.getType() == 1 ? R.drawable.ic_ji_wei_lose : R.drawable.ic_ji_wei_get);
                        }
                        markerOptions = scaleMarker(entity.getLat(), entity.getLng(), parent);
                    }
                }
                // Clusters whose image failed to load, or that have neither list filled, produce
                // no options and are skipped.
                if (markerOptions != null) {
                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);

                    Bundle bundle = new Bundle();
                    // The whole cluster entity is stored so the click listener can rebuild the
                    // dialog or open a detail screen without recomputing.
                    bundle.putSerializable(ARGS_BUNDLE_KEY, entity);
                    markerOptions.extraInfo(bundle);

                    emitter.onNext(markerOptions);
                }
            }
            Log.i(TAG, "checkRange: userFootprintMapEntities 构建Marker 耗时：" + (System.currentTimeMillis() - markerTS));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<MarkerOptions>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next checkRange can cancel this run.
                        imgLoadDisposable = d;
                    }

                    @Override
                    public void onNext(MarkerOptions markerOptions) {
                        // Markers arriving after the activity is finishing or the map is gone are
                        // dropped.
                        if (getActivity() != null && !getActivity().isFinishing() && baiduMap != null) {
                            baiduMap.addOverlay(markerOptions);
                        }
                    }

                    // Errors from the stream, including a throw escaping the emitter lambda, are
                    // ignored; markers already added stay on the map.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handles a single fix: the client is stopped and released, the my-location dot is placed, and
     * the camera moves there at zoom 14.
     */
    @Override
    protected void doOnReceiveLocation(BDLocation bdLocation) {
        locationClient.stop();
        // Nulled after stopping, so the base class's location client is not reused by this
        // fragment after the first fix.
        locationClient = null;

        MyLocationData locData = new MyLocationData.Builder()
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();

        baiduMap.setMyLocationData(locData);

        moveByLatLng(bdLocation.getLatitude(), bdLocation.getLongitude(), 14f, true);
    }

    /**
     * Draws the inflated, unattached layout to a bitmap with ImageUtils.view2Bitmap, then scales
     * it to markerIconMinSize square for the marker icon.
     */
    private MarkerOptions scaleMarker(double lat, double lng, View parent) {
        Bitmap bitmap = ImageUtils.view2Bitmap(parent);
        bitmap = ImageUtils.scale(bitmap, markerIconMinSize, markerIconMinSize);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions options = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(new LatLng(lat, lng))
                .draggable(false);
        return options;
    }

    /**
     *  按缩放级别判断两点距离是否在聚合范围内
     *
     *  单位米
     */
    private boolean inRange(int zoom, double distance){
        // Example thresholds: zoom 17 clusters points under 200 m apart, zoom 13 under 5000 m,
        // zoom 9 under 20000 m, zoom 7 under 40000 m and zoom 5 under 800000 m. All comparisons
        // are strict, so exactly 200 m at zoom 17 does not cluster.
        Log.i(TAG, "inRange: " + zoom);
        return (zoom >= 20 && distance < 10) ||
                (zoom < 20 && zoom >= 18 && distance < 50) ||
                (zoom < 18 && zoom >= 16 && distance < 200) ||
                (zoom < 16 && zoom >= 14 && distance < 1000) ||
                (zoom < 14 && zoom >= 12 && distance < 5000) ||
                (zoom < 12 && zoom >= 10 && distance < 10000) ||
                (zoom < 10 && zoom >= 8 && distance < 20000) ||
                (zoom == 7 && distance <40000) ||
                (zoom == 6 && distance < 60000) ||
                (zoom == 5 && distance < 800000) ||
                (zoom <= 4 && distance < 1000000);
    }

    /**
     * The dialog lists the server items when the cluster has any, otherwise its local images, in a
     * 4-column grid. Tapping an entry routes by its item type and then closes the dialog.
     */
    private void showSelectDialog(UserFootprintMapEntity userFootprintMapEntity) {
        if (selectDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bottom_dialog_map_selector, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view_dialog);
            tvDialogTitle = view.findViewById(R.id.tv_dialog_title);

            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ConvertUtils.dp2px(2), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            selectAdapter = new UserMapSelectAdapter();
            selectAdapter.setOnItemClickListener((adapter, view1, position) -> {
                ImgInfoLocalEntity localEntity = selectAdapter.getItem(position);
                if (localEntity != null) {
                    // Types 0, 1 and 2 match the per-item type stamped during clustering. Type 3
                    // opens the add-footprint screen with an empty Square and the local media id
                    // so the picture can be posted. The dialog is dismissed for any non-null item,
                    // including unknown types.
                    switch (localEntity.getItemType()) {
                        case 0:
                            toFootprintAct(localEntity.getItemId());
                            break;
                        case 1:
                        case 2:
                            toJiWeiAct(localEntity.getItemId());
                            break;
                        case 3:
                            Intent intent = new Intent(getActivity(), FootStepAddActivity.class);
                            intent.putExtra("bean", new Square());
                            intent.putExtra("ARGS_IS_FROM_USER_FOOTPRINT_MAP", true);
                            intent.putExtra("ARGS_LONG_FOOTPRINT_MAP_LOCAL_MEDIA_ID", localEntity.getLocalMediaId());
                            startActivity(intent);
                            break;
                    }
                    selectDialog.dismiss();
                }
            });
            recyclerView.setAdapter(selectAdapter);

            selectDialog = new AlertDialog.Builder(getActivity(), R.style.BottomTransparentDialog)
                    .setView(view)
                    .create();
        }

        // Server items are copied into ImgInfoLocalEntity objects so one adapter type serves both
        // kinds. Only the image path, id and item type are carried over.
        List<UserMapData.ItemBean> userMapDataList = userFootprintMapEntity.getUserMapDataList();
        List<ImgInfoLocalEntity> localMediaList = userFootprintMapEntity.getLocalMediaList();
        List<ImgInfoLocalEntity> localEntityList = new ArrayList<>();

        if (userMapDataList.size() > 0) {
            for (UserMapData.ItemBean itemBean : userMapDataList) {
                ImgInfoLocalEntity localEntity = new ImgInfoLocalEntity();
                localEntity.setImgPath(itemBean.getImages());
                localEntity.setItemId(itemBean.getId());
                localEntity.setItemType(itemBean.getType());
                localEntityList.add(localEntity);
            }
            // A server-item cluster of any type other than 0, 1 or 2 keeps the previous title.
            if (userFootprintMapEntity.getType() == 0) {
                tvDialogTitle.setText("发布的足迹");
            } else if (userFootprintMapEntity.getType() == 2) {
                tvDialogTitle.setText("抢到的机位");
            } else if (userFootprintMapEntity.getType() == 1) {
                tvDialogTitle.setText("被抢的机位");
            }
        } else if (localMediaList.size() > 0) {
            localEntityList.addAll(localMediaList);
            tvDialogTitle.setText("上传图片足迹");
        }

        // Replaces the adapter data fully, so entries from the previous tap do not remain.
        selectAdapter.setNewData(localEntityList);

        FragmentActivity activity = getActivity();
        // The dialog is shown only for a live activity and not when already visible. Window
        // attributes are then set to make it a full-app-width bottom sheet with wrap-content
        // height and a slide animation style.
        if (activity != null && !activity.isFinishing() && !selectDialog.isShowing()) {
            selectDialog.show();
            Window window = selectDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = ScreenUtils.getAppScreenWidth();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.windowAnimations = R.style.BottomDialog_Animation;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * The footprint id is sent as a String extra "param". The same two analytics events are logged
     * as for JiWei details.
     */
    private void toFootprintAct(int id) {
        Intent intent = new Intent(getActivity(), FootStepDetailSecondActivity.class);
        intent.putExtra("param", id + "");
        startActivity(intent);
        AnalyticsUtils.getInstance().logEvent("gspot_map_local_hit");
        AnalyticsUtils.getInstance().logEvent2FootprintDetails("用户足迹地图页");
    }

    /**
     * Unlike the footprint screen, the JiWei id is passed as an int extra.
     */
    private void toJiWeiAct(int id) {
        Intent intent = new Intent(getActivity(), GWeiDetailsActivity.class);
        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", id);
        startActivity(intent);
        AnalyticsUtils.getInstance().logEvent("gspot_map_local_hit");
        AnalyticsUtils.getInstance().logEvent2FootprintDetails("用户足迹地图页");
    }

    /**
     * Trajectory, orientation, mode, lock and reservation hooks from the base class are all empty
     * or return empty values here; this fragment only shows clustered markers.
     */
    @Override
    public void clearTrajectory() {

    }

    @Override
    public void setShowTrajectory(boolean showTrajectory) {

    }

    @Override
    public void setLastOrientationValue(float degreeX) {

    }

    @Override
    public void endTrajectory() {

    }

    @Override
    public void startTrajectory() {

    }

    /**
     * Returns an empty array, not null, so callers get length 0 rather than a null reference.
     */
    @Override
    public double[] getFinishLatLng() {
        return new double[0];
    }

    /**
     * Reports mode 0 without changing any state.
     */
    @Override
    public int changeMyMode() {
        return 0;
    }

    @Override
    public void changeMyMode(int type) {

    }

    @Override
    public double[] getMyLatLng() {
        return new double[0];
    }

    @Override
    public void setShowJiWeiMarker(boolean isShow) {

    }

    @Override
    public void resetJiWeiCard(List<Reservation> myJiWeiList, boolean hasStartAnim) {

    }

    @Override
    public void setLockMarker(boolean isLockMarker) {

    }

    @Override
    public void changeCurMarkerIndex(Reservation reservation, int index) {

    }

    @Override
    public void setLockMarker(double latitude, double longitude) {

    }

    /**
     * 判断某点是否在某区域内部
     * @param cLat 纬度
     * @param cLng 经度
     * @param rLatMin 最小纬度值
     * @param rLatMax 最大纬度值
     * @param rLngMin 最小经度值
     * @param rLngMax 最大经度值
     * @return boolean类型 判断是否在区间内部
     */
    public static boolean isInArea(double cLat, double cLng, double rLatMin, double rLatMax, double rLngMin, double rLngMax) {
        // Latitude is checked first. Longitude bounds with the same sign, or opposite signs whose
        // magnitudes sum below 180, form one ordinary range. Otherwise the area is treated as
        // crossing the ±180 meridian and split in two. For example, bounds 170 and -170 give [170,
        // 180] and [-180, -170], so 175 is inside and 0 is not. A zero bound makes the product 0
        // and is handled by the magnitude-sum branch.
        if (isInRange(cLat, rLatMin, rLatMax)) {
            if (rLngMin * rLngMax > 0) {
                //两个值符号相同（负负/正正）
                return isInRange(cLng, rLngMin, rLngMax);
            }else if (Math.abs(rLngMin) + Math.abs(rLngMax) < 180){
                //两个值分别为正负且绝对值相加小于180度
                return isInRange(cLng, rLngMin, rLngMax);
            }else {
                //两个值分別为正负且绝对值相加不小于180度（需要将两个值比较大小，再分別维持符号状态去分割区间成两段）
                double maxValue = Math.max(rLngMin, rLngMax);
                double minValue = Math.min(rLngMin, rLngMax);
                return isInRange(cLng, maxValue, +180) || isInRange(cLng, minValue, -180);
            }
        }else {
            return false;
        }
    }

    /**
     * Inclusive on both ends, and the bounds may come in either order: isInRange(5, 10, 0) and
     * isInRange(10, 0, 10) are both true.
     */
    public static boolean isInRange(double value, double range1, double range2) {
        if (value >= Math.min(range1, range2) && value <= Math.max(range1, range2)){
            return true;
        }else {
            return false;
        }
    }
}
