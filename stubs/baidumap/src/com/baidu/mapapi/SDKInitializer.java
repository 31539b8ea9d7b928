// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the other stand-ins read resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, else the first map view's. */
    public static Context getContext() {
        return context;
    }
}
