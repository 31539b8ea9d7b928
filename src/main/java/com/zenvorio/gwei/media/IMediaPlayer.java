/*
 * Playback contract that MediaPlayerUtil implements: load audio from a raw resource, file or URL;
 * play, pause, stop, seek and reset it; and report state, duration and position to an
 * AbstractPlayStatusListener. The STATE_ constants match the codes MediaPlayerUtil sends for
 * playing, paused and completed.
 */
package com.zenvorio.gwei.media;

import android.content.Context;

import java.io.File;

/**
 * 播放语音接口
 **/

public interface IMediaPlayer {

    int STATE_PLAYING = 0;
    int STATE_PAUSED = 1;
    int STATE_COMPLETED = 3;
    /** Not among the codes MediaPlayerUtil reports: it prepares before it plays. */
    int STATE_BUFFERING = 5;

    void setPlayStatusBackInfoListener(AbstractPlayStatusListener listener);

    void loadMedia(int resourceId);

    void loadMedia(File file);

    void load(Context context, String url, boolean autoPlay);

    void release();

    boolean isPlaying();

    void play();

    void reset();

    void pause();

    void stop();

    void seekTo(int position);

    void initializeProgressCallback();

    int duration();
}
