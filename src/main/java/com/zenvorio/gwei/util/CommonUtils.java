/*
 * Formats durations; a negative input gives signed fields, e.g. -5 yields "00:00:-5".
 */
package com.zenvorio.gwei.util;

import java.util.Locale;

public class CommonUtils {

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05"; hours past 99 keep all their digits.
     */
    public static String secToTime(long second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }
}
