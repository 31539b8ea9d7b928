/*
 * Vibrates the device for 300 milliseconds through VibrateUtils.
 */
package com.zenvorio.gwei.util;

import com.blankj.utilcode.util.VibrateUtils;

public class Utils {

    /**
     * A short buzz, as the app gives when a long press takes.
     */
    public static void vibrate() {
        VibrateUtils.vibrate(300);
    }
}
