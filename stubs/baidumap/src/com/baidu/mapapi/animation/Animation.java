// Stand-in for the Baidu map SDK's marker Animation: it draws no frames; it calls the listener at its start and,
// after its duration on the main thread, puts the marker in its end state and calls the listener's end.
package com.baidu.mapapi.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

import com.baidu.mapapi.map.Marker;

public abstract class Animation {
    long duration;
    private AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Ignored because no frames are drawn, whereas the real SDK eases the animation with it.
     */
    public void setInterpolator(Interpolator interpolator) {
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Called by Marker.startAnimation. */
    public void start(Marker marker) {
        if (listener != null) listener.onAnimationStart();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            end(marker);
            if (listener != null) listener.onAnimationEnd();
        }, duration);
    }

    abstract void end(Marker marker);
}
