/*
 * A JzvdStd player that routes URLs through the application's proxy before playback, clears
 * data-source titles and center-crops the poster. Each time playback starts preparing, it reports
 * a play to the server for the footprint given through setData. In fullscreen, completion goes
 * straight to the auto-complete state. Fullscreen orientation follows the video's shape. setData
 * must run before playback for the report to be sent, because a footprintId of 0 skips it.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.zenvorio.gwei.LocationApplication;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseVideoView extends JzvdStd {
    /**
     * Defaults to 0, which disables the play-count report until setData is called.
     */
    int footprintId;
    long duration;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Must follow super.init, which creates posterImageView.
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setData(int footprintId, long duration) {
        this.footprintId = footprintId;
        this.duration = duration;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // The count is sent each time playback starts preparing; the result is not used, and a
        // failure is only logged, not retried.
        if (footprintId > 0) {
            Log.i("JZVD", "onStatePreparing: 上传视频播放次数：" + footprintId);
            RetrofitUtils.getDefServer().addPlayNum(UserDataHelper.getInstance().getLoginToken(), footprintId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, throwable -> Log.w("JZVD", "onStatePreparing: addPlayNum failed", throwable));
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onCompletion() {
        // In fullscreen, onStateAutoComplete is called directly instead of the base completion
        // handling.
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
        } else {
            super.onCompletion();
        }
    }

    @Override
    public void setUp(String url, String title, int screen) {
        // Starts as the original URL so playback falls back to it when there is no app instance or
        // the proxy call throws.
        String cacheUrl = url;
        try {
            LocationApplication app = LocationApplication.Companion.getApp();
            if (app != null) {
                cacheUrl = app.getProxy().getProxyUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("JZVD", "setUp: url" + url + ",cacheUrl" + cacheUrl);
        super.setUp(cacheUrl, title, screen);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterface) {
        // Every data source passed in has its title blanked; the caller's object is changed in
        // place.
        jzDataSource.title = "";
        super.setUp(jzDataSource, screen, mediaInterface);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Zero sizes are ignored. FULLSCREEN_ORIENTATION is static, so the last sized video
        // decides the orientation for every player. Example: 720x1280 becomes portrait, while
        // 1920x1080 and square 1080x1080 become sensor landscape.
        if (width > 0 && height > 0) {
            if (height > width) {
                // 竖屏
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
    }
}
