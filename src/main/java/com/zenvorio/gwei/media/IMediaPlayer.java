package com.zenvorio.gwei.media;

import java.io.File;

/**
 * 播放语音接口
 **/

public interface IMediaPlayer {

    /**
     * State codes: 0 playing, 1 paused, 2 reset, 3 completed, 4 stopped.
     */
    void setPlayStatusBackInfoListener(AbstractPlayStatusListener listener);

    void loadMedia(int resourceId);

    void loadMedia(File file);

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
