/*
 * Plays one audio source at a time through a lazily created MediaPlayer and reports its progress
 * to an AbstractPlayStatusListener. Each load method creates or resets the player, sets a raw
 * resource, file or URL, and prepares it synchronously; it then reports the duration and position
 * 0. play starts a single-thread scheduler that reports the position every second while audio is
 * playing. Completion, reset and release shut that scheduler down, and completion and reset also
 * report position 0. State changes go to onStateChanged as codes: 0 playing, 1 paused, 2 reset, 3
 * completed, 4 stopped.
 */
package com.zenvorio.gwei.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zenvabex.common.util.StringUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @description 音频播放类
 **/

public final class MediaPlayerUtil implements IMediaPlayer {

    /**
     * Created by the first load and cleared by release; the control methods do nothing while it is
     * null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Read at the moment each callback fires, so a replacement takes effect on the next callback;
     * while it is null, callbacks are skipped.
     */
    private AbstractPlayStatusListener abstractPlayStatusListener;

    /**
     * Raw resource of the last loadMedia(int); 0 means none, and reset then reloads mFile instead.
     */
    private int mResourceId = 0;

    /**
     * File of the last loadMedia(File), which reset reloads when mResourceId is 0.
     */
    private File mFile;

    private final Context mContext;

    /**
     * Created by play, then shut down and cleared by stopUpdatingCallbackWithPosition.
     */
    private ScheduledExecutorService mExecutor;

    private Runnable mSeekBarPositionUpdateTask;

    /**
     * Period in milliseconds between onPositionChanged reports while audio is playing.
     */
    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;


    /**
     * Only the application context is kept, and loadMedia(int) uses it to open raw resources;
     * load(Context, ...) uses its own argument instead.
     */
    public MediaPlayerUtil(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Builds the player only once and attaches the completion handler; the load methods reset an
     * existing player rather than calling this.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // Stops the position reports first, which sends position 0 if the scheduler was
                // running; then sends code 3 and onPlaybackCompleted.
                stopUpdatingCallbackWithPosition(true);
                if (abstractPlayStatusListener != null) {
                    // 3: 播放结束
                    abstractPlayStatusListener.onStateChanged(3);
                    abstractPlayStatusListener.onPlaybackCompleted();
                }
            });
        }
    }

    public void setPlaybackInfoListener(AbstractPlayStatusListener abstractPlayStatusListener) {
        this.abstractPlayStatusListener = abstractPlayStatusListener;
    }

    @Override
    public void setPlayStatusBackInfoListener(AbstractPlayStatusListener playStatusBackInfoListener) {
        this.abstractPlayStatusListener = playStatusBackInfoListener;
    }

    /**
     * 加载资源路径
     */
    public void loadMedia(int resourceId) {
        this.mResourceId = resourceId;
        // As in the File overload, an existing player is reset so that a new source can be set.
        if (mMediaPlayer == null) {
            initializeMediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        AssetFileDescriptor assetFileDescriptor = mContext.getResources().openRawResourceFd(this.mResourceId);
        // Each step has its own try, and each exception is printed and swallowed, so prepare is
        // still attempted after a failed setDataSource and a duration is still reported.
        try {
            mMediaPlayer.setDataSource(assetFileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the prepared duration in milliseconds, then position 0.
        initializeProgressCallback();
    }

    /**
     * 加载文件路径
     */
    public void loadMedia(File file) {
        this.mFile = file;
        if (mMediaPlayer == null) {
            initializeMediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            // The path is read from mFile inside the try, so a null file throws
            // NullPointerException, which is printed like any other failure.
            mMediaPlayer.setDataSource(mFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializeProgressCallback();
    }

    /**
     * 加载网络地址
     */
    public void load(Context context, String url, boolean autoPlay) {
        if (mMediaPlayer == null) {
            initializeMediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        // Here one try covers both steps, so a failed setDataSource skips prepare. prepare() is
        // synchronous, so for a network URL the calling thread blocks until the source is ready.
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(url));
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializeProgressCallback();
        // With autoPlay set, play starts the audio at once and also starts the position reports.
        if (autoPlay) {
            play();
        }
    }

    /**
     * 释放音频文件
     */
    public void release() {
        // Passes false so that no position-0 callback is sent during teardown.
        stopUpdatingCallbackWithPosition(false);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field turns later control calls into no-ops and lets the next load
            // create a new player.
            mMediaPlayer = null;
        }
    }

    /**
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * 开始播放
     */
    public void play() {
        // Only a player that is not already playing is started, so repeated calls do not resend
        // code 0.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (abstractPlayStatusListener != null) {
                // 0: 播放中
                abstractPlayStatusListener.onStateChanged(0);
            }
            startUpdatingCallbackWithPosition();
        }
    }

    /**
     * 重置音频文件
     */
    public void reset() {
        // Resets the player, then reloads the last source through a load method, which resets,
        // prepares and reports the duration again: mFile when mResourceId is 0, otherwise the raw
        // resource.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            if (mResourceId == 0) {
                loadMedia(mFile);
            } else {
                // setDataSource(AssetFileDescriptor) exists only from API 24 (N), so on older
                // versions the resource is not reloaded and only an error is logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    loadMedia(mResourceId);
                } else {
                    Log.e("", "Api小于24");
                }
            }
            if (abstractPlayStatusListener != null) {
                // 2: 已重置
                abstractPlayStatusListener.onStateChanged(2);
            }
            // Runs after the reload, so the last position reported is 0 and the scheduler that
            // play started is shut down.
            stopUpdatingCallbackWithPosition(true);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only a playing player is paused. The scheduler keeps running, but its task sends nothing
        // until play starts the audio again.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (abstractPlayStatusListener != null) {
                // 1: 已暂停
                abstractPlayStatusListener.onStateChanged(1);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Acts only while audio is playing. After MediaPlayer.stop the player has to be prepared
        // again, here through reset or a load, before play can start it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            if (abstractPlayStatusListener != null) {
                // 4: 已停止
                abstractPlayStatusListener.onStateChanged(4);
            }
        }
    }

    /**
     * 开始进度
     */
    public void initializeProgressCallback() {
        // Needs a loaded player: before any load, or after release, getDuration throws
        // NullPointerException. This reports milliseconds, unlike duration().
        final int duration = mMediaPlayer.getDuration();
        if (abstractPlayStatusListener != null) {
            abstractPlayStatusListener.onDurationChanged(duration);
            abstractPlayStatusListener.onPositionChanged(0);
        }
    }

    /**
     * 设置进度
     */
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Returns whole seconds: for a 125400 ms track, 125400 / 1000 = 125. It returns 0 when there
     * is no player or when StringUtil.isEmpty returns true for the duration.
     */
    public int duration() {
        return mMediaPlayer != null && !StringUtil.isEmpty(mMediaPlayer.getDuration()) ? mMediaPlayer.getDuration() / 1000 : 0;
    }

    /**
     * resetState decides whether the listener gets position 0. When no scheduler exists, nothing
     * happens at all, and that callback is not sent either.
     */
    private void stopUpdatingCallbackWithPosition(boolean resetState) {
        if (mExecutor != null) {
            // shutdownNow cancels the periodic task. Both fields are cleared because a shut-down
            // executor rejects new tasks, so the next play has to build a new one.
            mExecutor.shutdownNow();
            mExecutor = null;
            mSeekBarPositionUpdateTask = null;
            if (resetState && abstractPlayStatusListener != null) {
                abstractPlayStatusListener.onPositionChanged(0);
            }
        }
    }

    /**
     * Creates the executor and the task only when they are missing and otherwise reuses them. It
     * then schedules the task with no initial delay and a period of
     * PLAYBACK_POSITION_REFRESH_INTERVAL_MS.
     */
    private void startUpdatingCallbackWithPosition() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (mSeekBarPositionUpdateTask == null) {
            // The catch keeps the reports going, because a ScheduledExecutorService suppresses
            // every later run of a periodic task once that task throws.
            mSeekBarPositionUpdateTask = () -> {
                try {
                    updateProgressCallbackTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }
        mExecutor.scheduleAtFixedRate(mSeekBarPositionUpdateTask, 0,
                PLAYBACK_POSITION_REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the executor's thread, not the thread that called play, and sends the current
     * position in milliseconds only while audio is playing.
     */
    private void updateProgressCallbackTask() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            if (abstractPlayStatusListener != null) {
                abstractPlayStatusListener.onPositionChanged(currentPosition);
            }
        }
    }
}
