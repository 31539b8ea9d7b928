/*
 * Shows a short toast by handing the message to SUtils, so it works from any thread.
 */
package com.zenvabex.common.util;

public class ToastUtil {

    public static void showToast(String message) {
        SUtils.toast(message);
    }
}
