package com.zenvabex.common.util;

import android.util.Log;

/**
 * Sends messages under one fixed tag; String.valueOf lets any object, even null, be logged.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }
}
