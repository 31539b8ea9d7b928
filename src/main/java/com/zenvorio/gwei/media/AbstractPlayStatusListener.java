/*
 * Base for playback callbacks whose methods all do nothing, so a subclass overrides only the
 * events it needs.
 */
package com.zenvorio.gwei.media;

/**
 * 播放状态回调，按需覆写。state：0 播放，1 暂停，2 重置，3 完成，4 停止；时长与进度单位为毫秒
 */
public abstract class AbstractPlayStatusListener {

    public void onDurationChanged(int duration) {
    }

    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }
}
