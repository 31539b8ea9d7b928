// Stand-in for uCrop's (PictureSelector fork) com.yalantis.ucrop.util.ScreenUtils.
package com.yalantis.ucrop.util;

import android.content.Context;

/**
 * Reports the display width in pixels.
 */
public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private ScreenUtils() {
    }
}
