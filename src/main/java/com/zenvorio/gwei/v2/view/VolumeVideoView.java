/*
 * Plays muted except in fullscreen. Whenever playback starts or the screen mode switches,
 * applyVolume sets both channels to 1 in fullscreen and to 0 otherwise. It does nothing while
 * mediaInterface is null.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 静音预览的视频：在列表中播放时无声，全屏时有声
 */
public class VolumeVideoView extends BaseVideoView {

    public VolumeVideoView(Context context) {
        super(context);
    }

    public VolumeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        applyVolume();
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        applyVolume();
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        applyVolume();
    }

    private void applyVolume() {
        if (mediaInterface != null) {
            float volume = screen == SCREEN_FULLSCREEN ? 1f : 0f;
            mediaInterface.setVolume(volume, volume);
        }
    }
}
