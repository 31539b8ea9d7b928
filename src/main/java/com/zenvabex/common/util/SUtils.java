/*
 * Shows toasts from any thread: each call builds the toast inside a post to a main-looper Handler,
 * with the application held by utilcode's Utils as its context.
 */
package com.zenvabex.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Toasts from any thread.
 */
public class SUtils {

    public static void toast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toast(int stringRes) {
        // The resource is resolved on the calling thread, before the post.
        toast(Utils.getApp().getString(stringRes));
    }

    public static void toastLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), message, duration).show());
    }
}
