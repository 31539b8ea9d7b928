/*
 * Collects the map apps that the package manager finds, keeping the fixed order of PACKAGES, and
 * lists them in a dialog. A tap starts the chosen app with a route from start to end. NAMES must
 * stay index-aligned with PACKAGES, because show copies both by the same index and the tapped
 * position indexes back into the filtered package list. navigationIntent builds one URI per app
 * and converts the stored BD-09 points to GCJ-02 for the two apps that take those coordinates.
 */
package com.zenvorio.gwei.view.upmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机已装的地图应用（百度、高德、腾讯）导航：从 start 到 end；一个都没装时提示
 */
public class NativeDialog {
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";
    private static final String[] PACKAGES = {PACKAGE_BAIDU, PACKAGE_GAODE, PACKAGE_TENCENT};
    private static final String[] NAMES = {"百度地图", "高德地图", "腾讯地图"};
    private static final String START_NAME = "我的位置";

    private final Context context;
    private final Location start;
    private final Location end;

    public NativeDialog(Context context, Location start, Location end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    public void show() {
        List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            if (isInstalled(PACKAGES[i])) {
                packages.add(PACKAGES[i]);
                names.add(NAMES[i]);
            }
        }
        // With nothing installed, the user gets a toast instead of an empty dialog, and no intent
        // is started.
        if (packages.isEmpty()) {
            Toast.makeText(context, "未安装地图应用，请先安装百度、高德或腾讯地图", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tap index which counts only the installed apps, so it is looked up in the filtered
        // packages list, not in PACKAGES. For example, with only PACKAGE_GAODE and PACKAGE_TENCENT
        // installed, which = 1 starts PACKAGE_TENCENT.
        new AlertDialog.Builder(context)
                .setTitle("选择地图导航")
                .setItems(names.toArray(new String[0]), (dialog, which) -> context.startActivity(navigationIntent(packages.get(which))))
                .setNegativeButton("取消", null)
                .show();
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only presence matters; a missing
            // package surfaces as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 百度地图用百度坐标，高德、腾讯地图用 GCJ-02 坐标 */
    private Intent navigationIntent(String packageName) {
        // Both names are URI-encoded because they sit in a query string and may hold non-ASCII
        // text. A null or empty end name falls back to a fixed label.
        String startName = Uri.encode(START_NAME);
        String endName = Uri.encode(TextUtils.isEmpty(end.name) ? "目的地" : end.name);
        String uri;
        if (PACKAGE_BAIDU.equals(packageName)) {
            uri = "baidumap://map/direction?origin=name:" + startName + "|latlng:" + start.latitude + "," + start.longitude
                    + "&destination=name:" + endName + "|latlng:" + end.latitude + "," + end.longitude
                    + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        } else {
            // Converted once here for both the PACKAGE_GAODE and PACKAGE_TENCENT branches; index 0
            // is latitude and index 1 is longitude.
            double[] from = APPUtil.baiDuMapTransTencentMap(start.latitude, start.longitude);
            double[] to = APPUtil.baiDuMapTransTencentMap(end.latitude, end.longitude);
            if (PACKAGE_GAODE.equals(packageName)) {
                uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                        + "&slat=" + from[0] + "&slon=" + from[1] + "&sname=" + startName
                        + "&dlat=" + to[0] + "&dlon=" + to[1] + "&dname=" + endName + "&dev=0&t=0";
            } else {
                uri = "qqmap://map/routeplan?type=drive&from=" + startName + "&fromcoord=" + from[0] + "," + from[1]
                        + "&to=" + endName + "&tocoord=" + to[0] + "," + to[1] + "&referer=" + context.getPackageName();
            }
        }
        // setPackage restricts resolution to the chosen app, so the URI is not offered to any
        // other handler.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName);
    }
}
