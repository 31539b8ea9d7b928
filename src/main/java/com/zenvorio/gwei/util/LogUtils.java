/*
 * Thin wrappers over android.util.Log for each level; each wrapper swaps an empty tag or message
 * for placeholder text. Output is gated by the DEBUG constant, which is false, so nothing is
 * printed. longLog normalizes its arguments but prints nothing either way.
 */
package com.zenvorio.gwei.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    /**
     * Compile-time switch; set it to true to let the wrappers print.
     */
    private static final boolean DEBUG = false;//是否打印日志

    public static void i(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    /**
     * Empty or null input gets a placeholder, so Log never receives an empty tag or message.
     */
    private static String checkStr(String str, boolean isTag) {
        if (TextUtils.isEmpty(str)) {
            if (isTag) {
                return "LogUtils 无效TAG";
            } else {
                return "无效日志";
            }
        }

        return str;
    }

    public static void longLog(String tag, String msg) {
        tag = checkStr(tag, true);
        msg = checkStr(msg, false);
    }
}
