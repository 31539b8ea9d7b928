/*
 * HANDLER is one static main-thread handler shared by every implementer, so tasks from all screens
 * go through one queue and are told apart only by their token.
 */
package com.zenvorio.gwei.v2.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程延迟执行：任务以实现者为标记投递，removeCallbacks() 撤回它投递的全部任务
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    default boolean postDelayed(Runnable r, long delayMillis) {
        // Negative delays are clamped to 0, so such a task runs as soon as the main thread reaches
        // it.
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
