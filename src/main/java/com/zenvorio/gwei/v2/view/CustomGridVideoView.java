/*
 * A grid video cell with a duration label. Before playback the label shows the total length,
 * during playback it counts down the remaining time, and it is hidden in fullscreen or while the
 * bottom controls are visible. isFullScreen is set by setScreenFullscreen and cleared by
 * onStateNormal, and setAllControlsVisiblity reads it to keep the label hidden in fullscreen.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.zenvorio.gwei.R;

public class CustomGridVideoView extends VolumeVideoView {
    TextView stvDuration;
    boolean isFullScreen;

    public CustomGridVideoView(Context context) {
        super(context);
    }

    public CustomGridVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_video_grid;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        stvDuration = findViewById(R.id.stv_duration);
        // duration is the inherited field set by setData. Both init and setData write the label,
        // since either may run first.
        if (duration > 0) {
            stvDuration.setText(JZUtils.stringForTime(duration));
        }
    }

    @Override
    public void setData(int footprintId, long duration) {
        super.setData(footprintId, duration);
        // The null check covers setData being called before init has found the label.
        if (stvDuration != null && duration > 0) {
            stvDuration.setText(JZUtils.stringForTime(duration));
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Example: duration 60000 ms at position 15000 ms leaves 45000 ms, shown as 45 seconds. At
        // or past the end it shows the full length, using the stored duration when the reported
        // one is 0.
        long remain = (duration - position);
        stvDuration.setText(JZUtils.stringForTime(remain <= 0 ? (duration == 0 ? this.duration : duration) : remain));
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        stvDuration.setVisibility(View.VISIBLE);
        isFullScreen = false;
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        stvDuration.setVisibility(View.GONE);
        isFullScreen = true;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int start, int loading, int posterImg, int bottomPro, int retry) {
        super.setAllControlsVisiblity(topCon, bottomCon, start, loading, posterImg, bottomPro, retry);
        // The label shows only when the bottom bar is hidden and the view is not fullscreen.
        if (bottomCon == View.VISIBLE || isFullScreen) {
            stvDuration.setVisibility(View.GONE);
        } else {
            stvDuration.setVisibility(View.VISIBLE);
        }
    }
}
