/*
 * Tests NativeDialog, which is given an activity and start and end Locations, and APPUtil's
 * coordinate conversion. NativeDialog either lists the installed map apps or, with none, shows a
 * toast. Packages are installed through Robolectric's package-manager shadow. The intent started
 * for the chosen item is read back and its URI checked.
 */
package com.zenvorio.gwei.view.upmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only end carries a name, passed as the third argument; it comes back as the URI's dname.
     */
    private final Location start = new Location(22.55, 114.06);
    private final Location end = new Location(22.60, 114.10, "机位");

    /** With no map app installed, navigation only says so. */
    @Test
    public void noMapAppShowsToast() {
        new NativeDialog(activity, start, end).show();

        // No AlertDialog at all is shown, only the toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("未安装地图应用，请先安装百度、高德或腾讯地图", ShadowToast.getTextOfLatestToast());
    }

    /** The installed app is offered and started with its route URI, in its own coordinates. */
    @Test
    public void chosenAppGetsItsRouteIntent() {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Only this one package is installed, so the list holds a single item.
        shadowOf(activity.getPackageManager()).installPackage(gaode);

        new NativeDialog(activity, start, end).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCount());
        assertEquals("高德地图", dialog.getListView().getItemAtPosition(0));
        shadowOf(dialog).clickOnItem(0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("amapuri", uri.getScheme());
        assertEquals("机位", uri.getQueryParameter("dname"));
        // dlat must match the converted latitude, and the converted value differs from the raw one
        // by more than 1e-4; together these show the conversion was applied.
        double[] gcj = APPUtil.baiDuMapTransTencentMap(end.latitude, end.longitude);
        assertEquals(gcj[0], Double.parseDouble(uri.getQueryParameter("dlat")), 1e-9);
        assertNotEquals(end.latitude, gcj[0], 1e-4);
    }

    /** Map screens convert Baidu coordinates to GCJ-02 and back. */
    @Test
    public void coordinatesConvertBothWays() {
        double[] gcj = APPUtil.baiDuMapTransTencentMap(22.55, 114.06);
        double[] back = APPUtil.tencentMapTransBaiDuMap(gcj[0], gcj[1]);
        // A round trip to GCJ-02 and back must land within 1e-5 degrees of the starting point.
        assertEquals(22.55, back[0], 1e-5);
        assertEquals(114.06, back[1], 1e-5);
    }
}
