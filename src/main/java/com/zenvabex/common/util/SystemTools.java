/*
 * Small Android helpers: hiding the soft keyboard through InputMethodManager, reading the screen
 * size from the context's display metrics, and reading the app's version name from its package
 * info.
 */
package com.zenvabex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemTools {

    /** Hides the soft keyboard of the window that has the focus. */
    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view's window token is used, so the activity's window
        // is still targeted.
        hideKeyBoard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty name instead of an exception.
            return "";
        }
    }
}
