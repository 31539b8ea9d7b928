/*
 * Plays voice clips through one shared MediaPlayerUtil, fetching remote clips into a local
 * documents folder first. play(url) maps a URL to a file named after its last path segment. An
 * existing file is played at once; a missing one is downloaded with Kalle, and each download event
 * goes to the current VoiceHelperListener. SimpleVoiceHelperListener shows and hides a loading
 * indicator, and when a download finishes it calls play(path, true), which starts the actual
 * playback. State shared by these calls includes the single listener slot, the RecyclerView row
 * being played (curPlayPosition) and a pause flag that pause() sets and player events clear.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.media.AbstractPlayStatusListener;
import com.zenvorio.gwei.media.MediaPlayerUtil;
import com.zenvabex.common.base.BaseActivity;
import com.zenvabex.common.base.BaseFragment;
import com.zenvabex.common.net.Kalle;
import com.zenvabex.common.net.download.Callback;
import com.zenvabex.common.util.FileUtil;

import java.io.File;

public class VoiceHelper {
    /**
     * Single slot, replaced by play(position, url, listener); player and download events always go
     * to whichever listener is stored at the time they fire.
     */
    private VoiceHelperListener mVoiceHelperListener;

    public int getCurPlayPosition() {
        return curPlayPosition;
    }

    //当前播放位置(专门给recyclerview的postion)
    private int curPlayPosition = -1;

    private MediaPlayerUtil mMediaPlayerUtil;

    /**
     * Set only for remote URLs; local-file plays leave the previous value.
     */
    private String curPlayUrl;

    private int curDuration;

    /**
     * The status listener is registered once here and forwards events to the current
     * mVoiceHelperListener, not to the one that was stored when the clip started.
     */
    private VoiceHelper(){
        mMediaPlayerUtil = new MediaPlayerUtil(Utils.getApp());
        mMediaPlayerUtil.setPlaybackInfoListener(new AbstractPlayStatusListener() {
            @Override
            public void onDurationChanged(int duration) {
                if(mVoiceHelperListener!=null){
                    mVoiceHelperListener.onPlayDurationChanged(duration);
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // Any position update means playback is running, so a previous pause no longer
                // applies.
                isPause = false;
                if(mVoiceHelperListener!=null){
                    mVoiceHelperListener.onPlayPositionChanged(position);
                }

            }

            @Override
            public void onStateChanged(int state) {
                // 2: 播放结束
                if(state == 2){
                    curPlayPosition = -1;
                }
                if(mVoiceHelperListener!=null){
                    mVoiceHelperListener.onPlayStateChanged(state);
                }
            }

            @Override
            public void onPlaybackCompleted() {
                // The row is cleared and listeners are notified first, then the player is reset so
                // that the next play(url) finds it idle.
                curPlayPosition = -1;
                isPause = false;
                if(mVoiceHelperListener!=null){
                    mVoiceHelperListener.onPlayCompleted();
                }
                mMediaPlayerUtil.reset();
            }
        });
    }

    public static VoiceHelper getInstance() {
        return VoiceHelperHolder.instance;
    }

    /**
     * isPause changes only when a player exists, so play() can tell a paused clip from an idle
     * player.
     */
    public void pause(){
        if(mMediaPlayerUtil != null){
            mMediaPlayerUtil.pause();
            isPause = true;
        }
    }
    private boolean isPause;
    public boolean isPause(){
        return isPause;
    }

    /**
     * Resumes only after pause(); when not paused this does nothing and does not load a new clip.
     */
    public void play(){
        if(isPause){
            if(mMediaPlayerUtil!=null){
                mMediaPlayerUtil.play();
            }
        }
    }


    /**
     * Treats the argument as a remote URL and keeps the current listener and row.
     */
    public void play(String url){
        play(url,false);
    }

    /**
     * 注意：因为下载可能是异步的，如果使用同一个mVoiceHelperListener那么可能需要区分开播放的不同url，重置等等
     * @param position
     * @param url
     * @param voiceHelperListener
     */
    public void play(int position,String url,VoiceHelperListener voiceHelperListener){
        mVoiceHelperListener = voiceHelperListener;
        curPlayPosition = position;
        play(url,false);
    }

    public void play(String url,boolean isLocalFile){
        // A request made while something is playing is ignored; call stop() first to switch clips.
        if(mMediaPlayerUtil!=null&&!mMediaPlayerUtil.isPlaying()){
            File file;
            if(!isLocalFile){
                curPlayUrl = url;
                // Takes the text after the last "/", e.g. "a/b/clip.amr" gives "clip.amr"; with no
                // "/", lastIndexOf is -1, so +1 gives 0 and the whole string is used. The name is
                // joined directly onto the directory string.
                String docName = curPlayUrl.substring(curPlayUrl.lastIndexOf("/")+1);
                file = new File(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS+docName);
            }else{
                file = new File(url);
            }
            // A cached earlier download plays without any network request.
            if(file.exists()){
                mMediaPlayerUtil.loadMedia(file);
                curDuration = mMediaPlayerUtil.duration();
                mMediaPlayerUtil.play();
            }else {
                // A local path that does not exist cannot be downloaded, so an exception is
                // reported and the call returns.
                if(isLocalFile){
                    if(mVoiceHelperListener!=null){
                        mVoiceHelperListener.onDownloadException(new Exception("下载的音频文件无效"));
                    }
                    return;
                }

                // Downloads into the same directory. Playback does not start here; the listener's
                // onDownloadFinish must call play(path, true), as SimpleVoiceHelperListener does.
                Kalle.Download.get(url)
                        .directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS)
                        .perform(new Callback() {
                            @Override
                            public void onStart() {
                                if(mVoiceHelperListener!=null){
                                    mVoiceHelperListener.onDownloadStart();
                                }
                            }

                            @Override
                            public void onFinish(String path) {
                                if(mVoiceHelperListener!=null){
                                    mVoiceHelperListener.onDownloadFinish(path);
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                if(mVoiceHelperListener!=null){
                                    mVoiceHelperListener.onDownloadException(e);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(mVoiceHelperListener!=null){
                                    mVoiceHelperListener.onDownloadCancel();
                                }
                            }

                            @Override
                            public void onEnd() {
                                if(mVoiceHelperListener!=null){
                                    mVoiceHelperListener.onDownloadEnd();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Acts only while playing: it pauses, then resets the player and reports onPlayCompleted, so
     * callers can handle a manual stop like a natural end.
     */
    public void stop(){
        if(mMediaPlayerUtil!=null&&mMediaPlayerUtil.isPlaying()){
            mMediaPlayerUtil.pause();
            mMediaPlayerUtil.reset();
            if(mVoiceHelperListener!=null){
                mVoiceHelperListener.onPlayCompleted();
            }
        }
    }

    /**
     * 注意：因为下载可能是异步的，如果使用同一个mVoiceHelperListener那么可能需要区分开播放的不同url，重置等等
     */
    public interface VoiceHelperListener {
        void onDownloadStart();
        void onDownloadFinish(String path);
        void onDownloadException(Exception e);
        void onDownloadCancel();
        void onDownloadEnd();

        void onPlayDurationChanged(int duration);
        void onPlayPositionChanged(int position);
        void onPlayCompleted();

        void onPlayStateChanged(int state);
    }



    /**
     * A base adapter: the download events drive a loading indicator on one host screen, and the
     * play events are empty so subclasses override only what they need.
     */
    public static class SimpleVoiceHelperListener implements VoiceHelperListener {
        private Activity baseActivity;
        private BaseFragment baseFragment;

        public SimpleVoiceHelperListener(Activity baseActivity) {
            this.baseActivity = baseActivity;
        }

        public SimpleVoiceHelperListener(BaseFragment baseFragment) {
            this.baseFragment = baseFragment;
        }


        @Override
        public void onDownloadStart() {
            // Each constructor sets only one host, so the fragment branch and the activity branch
            // never both apply unless null was passed.
            if(baseFragment!=null){
                baseFragment.showLoading();
            }else{
                if(baseActivity!=null){
                    // An Activity that is neither base type gets no loading indicator.
                    if(baseActivity instanceof BaseActivity){
                        ((BaseActivity) baseActivity).showLoading();
                    }else if(baseActivity instanceof com.zenvorio.gwei.v2.base.BaseActivity){
                        ((com.zenvorio.gwei.v2.base.BaseActivity) baseActivity).showLoadingDialog();
                    }
                }
            }
        }

        @Override
        public void onDownloadFinish(String path) {
            if(baseFragment!=null){
                baseFragment.hideLoading();
            }else if(baseActivity!=null){
                hideLoadingDialog();
            }

            // Plays the downloaded file only while some listener is still registered; play(path,
            // true) treats path as local, so a missing file becomes onDownloadException.
            if(VoiceHelper.getInstance().mVoiceHelperListener!=null){
                VoiceHelper.getInstance().play(path,true);
            }
        }

        /**
         * Uses the same two activity base types as onDownloadStart; any other Activity is left
         * untouched.
         */
        private void hideLoadingDialog(){
            if(baseActivity instanceof BaseActivity){
                ((BaseActivity) baseActivity).hideLoading();
            }else if(baseActivity instanceof com.zenvorio.gwei.v2.base.BaseActivity){
                ((com.zenvorio.gwei.v2.base.BaseActivity) baseActivity).dismissLoadingDialog();
            }
        }

        @Override
        public void onDownloadException(Exception e) {
            if(baseFragment!=null){
                baseFragment.hideLoading();
            }else if(baseActivity!=null){
                hideLoadingDialog();
            }
        }

        @Override
        public void onDownloadCancel() {
            if(baseFragment!=null){
                baseFragment.hideLoading();
            }else if(baseActivity!=null){
                hideLoadingDialog();
            }
        }

        @Override
        public void onDownloadEnd() {
            // Hides again at the end of the download, whatever the outcome, after any hide already
            // done in finish, exception or cancel.
            if(baseFragment!=null){
                baseFragment.hideLoading();
            }else if(baseActivity!=null){
                hideLoadingDialog();
            }
        }

        /**
         * The four play-event methods below are empty hooks for subclasses.
         */
        @Override
        public void onPlayDurationChanged(int duration) {

        }

        @Override
        public void onPlayPositionChanged(int position) {

        }

        @Override
        public void onPlayCompleted() {

        }

        @Override
        public void onPlayStateChanged(int state) {

        }
    }

    /**
     * Lazy holder: the single VoiceHelper, and so its MediaPlayerUtil, is created on the first
     * getInstance call.
     */
    private static class VoiceHelperHolder{
        private static VoiceHelper instance = new VoiceHelper();
    }
}
