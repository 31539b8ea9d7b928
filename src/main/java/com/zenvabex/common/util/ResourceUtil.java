package com.zenvabex.common.util;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Resolves resources through the application context, so it can be called without an activity.
 */
public class ResourceUtil {

    public static int color(int colorRes) {
        return ContextCompat.getColor(Utils.getApp(), colorRes);
    }

    public static int dip2Px(int dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
