/*
 * Feeds every touch the list sees into a GestureDetector and runs the callback for single taps
 * that land on no child view, without consuming any event.
 */
package com.zenvorio.gwei.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerMarginClickHelper {

    /**
     * Calls the listener on a tap on the list where no item is; taps on items and scrolls go on as before.
     */
    public static void setOnMarginClickListener(RecyclerView recyclerView, Runnable listener) {
        GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are relative to the list, so padding and the space below the last
                // item count as empty.
                if (recyclerView.findChildViewUnder(e.getX(), e.getY()) == null) {
                    listener.run();
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                // Never intercepts, so the detector only watches and children still get every
                // event.
                return false;
            }
        });
    }
}
