/*
 * Provides the AMap map fragment base that concrete screens extend. initView creates the MapView,
 * applies the starting map type and then calls the subclass hook initMapListener. Camera moves
 * take Baidu coordinates and convert them with APPUtil.baiDuMapTransTencentMap before moving. Map
 * type codes 2 and 3 pick the built-in normal and satellite layers. Code 4 goes through
 * loadSatellite, which uses the built-in satellite layer or, when USE_DEF_SATELLITE is false, a
 * tile overlay that caches tiles as files and downloads missing ones.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.ParamBean;
import com.zenvorio.gwei.fragment.MyBaseFragment;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.view.upmap.APPUtil;

import java.io.File;
import java.net.URL;


public abstract class BaseGaoDeMapImp extends MyBaseFragment implements MapCommonInterface {
    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected String logoUrl;
    protected MapView mapView;
    protected AMap aMap;
    /**
     * True makes loadSatellite use AMap's built-in satellite layer; false makes it use the cached
     * tile overlay.
     */
    protected boolean USE_DEF_SATELLITE = true;
    protected double initialLat;
    protected double initialLng;
    protected int mapType;
    protected float zoom;

    public BaseGaoDeMapImp(double lat, double lng, int mapType, float zoom) {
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
        // Does nothing before the map exists; otherwise it keeps the current camera zoom.
        if (aMap != null) {
            moveByLatLng(lat, lng, aMap.getCameraPosition().zoom, animate);
        }
    }

    @Override
    public void moveByLatLng(double bdLat, double bdLng, float zoom, boolean animate) {
        // Input is in Baidu coordinates; the camera uses the converted pair, with [0] as latitude
        // and [1] as longitude. Unlike the three-argument form, this method needs aMap to be set.
        double[] mapChineseLatLng = APPUtil.baiDuMapTransTencentMap(bdLat, bdLng);
        if (animate) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapChineseLatLng[0], mapChineseLatLng[1]), zoom));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapChineseLatLng[0], mapChineseLatLng[1]), zoom));
        }
    }

    @Override
    public void changeMapType(int targetMapType) {
        // Only 2, 3 and 4 are handled; any other value leaves mapType and the map unchanged.
        // Switching to 2 or 3 removes any tile overlay first, so the chosen built-in layer is not
        // covered by custom tiles.
        if (targetMapType == 2) {
            mapType = targetMapType;
            if (tileOverlay != null) {
                tileOverlay.remove();
                tileOverlay = null;
            }
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (targetMapType == 3) {
            this.mapType = targetMapType;
            if (tileOverlay != null) {
                tileOverlay.remove();
                tileOverlay = null;
            }
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else if (targetMapType == 4) {
            this.mapType = targetMapType;
            //卫星图层
            if (tileOverlay == null) {
                loadSatellite();
            }
        }
    }


    @Override
    public float getZoom() {
        // Falls back to 14 when aMap is null.
        return aMap == null ? 14 : aMap.getCameraPosition().zoom;
    }

    protected void loadSatellite() {
        if (USE_DEF_SATELLITE) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            // Sets the base layer to normal so that only the custom tiles supply imagery, and
            // removes any earlier overlay before a new one is added.
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            if (tileOverlay != null) {
                tileOverlay.remove();
                tileOverlay = null;
            }
            TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                    .tileProvider(new UrlTileProvider(256, 256) {
                        @Override
                        public URL getTileUrl(final int x, final int y, final int z) {
                            try {
                                //瓦片先取本地缓存，没有则下载
                                String tileName = EncodeUtils.base64Encode2String(GsonUtils.toJson(new ParamBean(x, y, z)).getBytes());
                                // The cache key is the Base64 of the JSON of ParamBean(x, y, z),
                                // the same name sent to the server, stored as a .jpg in the
                                // internal cache directory; an existing file is served by file URL
                                // without a download.
                                File file = new File(PathUtils.getInternalAppCachePath(), tileName + ".jpg");
                                if (file.exists()) {
                                    LogUtils.i(TAG, "getTileUrl --> FileExists");
                                    return new URL("file://" + file.getAbsolutePath());
                                }
                                LogUtils.i(TAG, "getTileUrl --> FileDownload");
                                // Runs the request synchronously inside getTileUrl; a failed
                                // write, or any exception such as a missing response body, falls
                                // through to return null for that tile.
                                boolean success = FileIOUtils.writeFileFromIS(file, RetrofitUtils.getDefServer().getTile(tileName).execute().body().byteStream());
                                if (success) {
                                    LogUtils.i(TAG, "getTileUrl --> FileDownloadSuccess" + file.getAbsolutePath());
                                    return new URL("file://" + file.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i(TAG, "getTileUrl --> Exception：" + e.getMessage());
                            }
                            return null;
                        }
                    })
                    .diskCacheSize(1024 * 1000 * 10).memoryCacheEnabled(true)
                    .memCacheSize(1024000).zIndex(-999f);
            // Disk and memory cache sizes are 1024*1000*10 = 10,240,000 and 1,024,000; z-index
            // -999 places the tiles under overlays with a higher z-index.
            tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.fragment_gao_de;
    }

    @Override
    protected void initView(View view) {
        // The layout uses the id baiduMap for this AMap view; onCreate is forwarded, with no saved
        // state, before getMap is called.
        mapView = view.findViewById(R.id.baiduMap);
        mapView.onCreate(null);
        ivPlaceholder = view.findViewById(R.id.iv_placeholder);
        aMap = mapView.getMap();
        // Types 3 and 4 are applied here; 2 and any other value keep AMap's default normal layer.
        if (mapType == 3) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else if (mapType == 4) {
            loadSatellite();
        }
        // The subclass hook runs after the map and its type are set.
        initMapListener();
    }

    protected abstract void initMapListener();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is set to null, so the other lifecycle forwards do nothing after destruction;
        // aMap keeps its reference.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (null != aMap) {
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    protected BitmapDescriptor getBitmapDescriptor(int resId) {
        // The default icon side is 26 dp.
        return getBitmapDescriptor(resId, 26);
    }

    protected BitmapDescriptor getBitmapDescriptor(int resId, int side) {
        Bitmap bm = ImageUtils.getBitmap(resId);
        if (bm != null) {
            // Scales to a square whose side is the dp value converted to pixels; a null bitmap is
            // passed on unscaled.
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
        // Each axis scales on its own, so the aspect ratio is not kept: 40 by 80 px to 52 by 52
        // gives factors 1.3 and 0.65.
        float scaley = ((float) newHeight) / height;
        // 设置缩放比例
        matrix.postScale(scalex, scaley);
        // 创建新的图片
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }

    @Override
    public void mapClear() {
        if (aMap != null) {
            // Removes the overlays that were added to the map.
            aMap.clear();
        }
    }

    /**
     * Holds the current custom tile overlay, or null while a built-in layer is in use.
     */
    protected TileOverlay tileOverlay;
    private ImageView ivPlaceholder;


    /***
     * 以下是接口的方法！！！
     */
    @Override
    public void changeInfoWindow(boolean b) {}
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
}
