/*
 * Builds, without starting it, an Intent for the device system's own autostart or background-run
 * page, chosen by RomUtil checks or the manufacturer string, and otherwise for the app's system
 * details page. The new-task flag is added in every case, so the caller can start it from any
 * context.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zenvabex.common.util.RomUtil;

/**
 * Where a phone's maker lets the user allow the app to start and run in the background.
 */
public class PowerUtils {

    /**
     * The maker's start-up manager on the phones that have one, else the app's details page. Starting it may
     * still fail on a system version that moved the page.
     */
    public static Intent getAutostartSettingIntent(Activity activity) {
        // Stays null when no check matches, which selects the fallback below.
        ComponentName component = null;
        // Checks run in order and the first match wins.
        if (RomUtil.isMiui()) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (RomUtil.isVivo()) {
            component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (RomUtil.isOppo()) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (RomUtil.isFlyme()) {
            component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        }
        Intent intent;
        if (component == null) {
            // The package-scheme Uri points Settings at this app's own details page.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        } else {
            intent = new Intent().setComponent(component);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
