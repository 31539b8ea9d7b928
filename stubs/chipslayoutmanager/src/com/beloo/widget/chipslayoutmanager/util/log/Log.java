// Stand-in for ChipsLayoutManager's util.log.Log: writes to Android's log.
package com.beloo.widget.chipslayoutmanager.util.log;

public final class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
