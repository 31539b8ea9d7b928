// Stand-in for PictureSelector 2.x's SdkVersionUtils.
package com.luck.picture.lib.tools;

import android.os.Build;

public final class SdkVersionUtils {
    /** Android Q (10) or later: media is reached through content URIs. */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private SdkVersionUtils() {
    }
}
