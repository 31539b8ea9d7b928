/*
 * Counts finger lifts. The first lift posts a delayed single click; a second lift within the
 * timeout cancels it and reports a double. If the delay runs out first, singleClick resets the
 * count, so a late second tap starts over as a new single.
 */
package com.zenvorio.gwei.common;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap on a view: a second tap within the double-tap time is a double
 * click, otherwise the tap is a single click once that time has passed.
 */
public class SingleDoubleClickListener implements View.OnTouchListener {

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    private final MyClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable singleClick;
    private int taps;

    public SingleDoubleClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
        singleClick = () -> {
            taps = 0;
            callBack.oneClick();
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (++taps == 2) {
                handler.removeCallbacks(singleClick);
                taps = 0;
                callBack.doubleClick();
            } else {
                handler.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
            }
        }
        // Consuming every event keeps the view's own click handling from firing.
        return true;
    }
}
