/*
 * Call once with the application before any helper that reads Utils.getApp(), such as SUtils or
 * ZoomBitmap.
 */
package com.zenvabex.common.util;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Start-up of the library: its helpers reach the application through utilcode's Utils.
 */
public class Tools {

    public static void init(Application application) {
        Utils.init(application);
    }
}
