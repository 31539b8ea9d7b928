/*
 * Turns the fragment's district outlines into polygon overlay options and one combined bounds
 * inside doInBackground, then in onSuccess adds them to the map, fits and zooms the camera, and
 * hides the loading view. doInBackground reads fragment.districtResultPolyLines, so the list must
 * be set before the task starts, as the district search listener does. Results pass between the
 * two steps through the overlays and bounds fields.
 */
package com.zenvorio.gwei.fragment.map;

import android.graphics.Color;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class DistrictPolygonTask extends ThreadUtils.SimpleTask<Boolean> {
    final BaiduMapFragment fragment;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private LatLngBounds bounds;

    DistrictPolygonTask(final BaiduMapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Boolean doInBackground() {
        // A single builder takes in every outline, so the camera fit frames all district parts
        // together.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (List<LatLng> polygonPoints : fragment.districtResultPolyLines) {
            OverlayOptions overlay = new PolygonOptions()
                    .points(polygonPoints) //设置多边形的顶点数据
                    .stroke(new Stroke(5, 0xFF00FF00))    //设置多边形边框信息
                    .fillColor(Color.parseColor("#80AAD0A7"));
            overlays.add(overlay);
            builder.include(polygonPoints);
        }
        bounds = builder.build();
        return true;
    }

    @Override
    public void onSuccess(Boolean result) {
        for (OverlayOptions overlay : overlays) {
            fragment.baiduMap.addOverlay(overlay);
        }
        fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        // The half-level zoom-out runs after the fit, so it starts from the fitted
        // zoom.
        fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(fragment.baiduMap.getMapStatus().zoom - 0.5f));
        fragment.hideLoading();
    }
}
