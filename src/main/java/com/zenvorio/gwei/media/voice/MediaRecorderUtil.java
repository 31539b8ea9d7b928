/*
 * Records microphone audio to a file named with a timestamp. start builds the path, configures and
 * prepares a MediaRecorder, starts it and returns the path; end stops and releases the recorder.
 * end does nothing when no recorder is held, including after a failed prepare.
 */
package com.zenvorio.gwei.media.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.zenvabex.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * @description 语音录制类
 **/
public class MediaRecorderUtil {

    /**
     * Created by start and cleared by releaseRecorder; end acts only while it is non-null.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * Holds the directory first, then the full output path that start returns.
     */
    private String mFileName;

    /**
     * Maximum recording length in milliseconds: 1000 * 60 = 60000, which is one minute.
     */
    private static final int MAX_LENGTH = 1000 * 60;

    private Context mContext;

    public MediaRecorderUtil(Context mContext) {
        this.mContext = mContext;
    }

    public String start() {
        // The directory constant is joined to the file name directly, so it needs a trailing
        // separator for the file to land inside the directory created below.
        mFileName = FileUtil.APP_PATH_EXTERNAL_DOCUMENTS;
        Log.e("录音文件地址第一次", mFileName);
        File outDir = new File(mFileName);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // Names the file after the second in which recording starts (yyyyMMddHHmmss plus .mp3), so
        // two starts within the same second use the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(System.currentTimeMillis());
        mFileName = mFileName + date + ".mp3";
        Log.e("录音文件地址", mFileName);
        try {
            // 实例化MediaRecorder对象
            mMediaRecorder = new MediaRecorder();
            // 设置音频的来源MediaRecorder.AudioSource.MIC指的是麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出的音频格式
            if (Build.VERSION.SDK_INT >= 26) {
                // MPEG_2_TS exists only from API 26; older versions use MPEG_4.
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_2_TS);
            } else {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            }

            //设置输出文件的路径
            mMediaRecorder.setOutputFile(mFileName);

            // 在调用setOutputFormat()之后再设置音频编码器
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置音频采样率
            mMediaRecorder.setAudioSamplingRate(44100);
            // 设置音频的编码位速率
            mMediaRecorder.setAudioEncodingBitRate(96000);
            // 设置录制音频文件的最大时长
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            // 准备进入录制
            mMediaRecorder.prepare();
        } catch (IOException e) {
            // On failure the recorder is released and cleared, so end() does nothing.
            e.printStackTrace();
            releaseRecorder();
            // The caller gets an empty string instead of a path.
            return "";
        }
        // 开始录制
        mMediaRecorder.start();
        return mFileName;
    }

    public void end() {
        if (mMediaRecorder != null) {
            // stop() throws RuntimeException if nothing was recorded; the recorder is released
            // either way.
            try {
                mMediaRecorder.stop();
            } finally {
                releaseRecorder();
            }
        }
    }

    // 销毁
    private void releaseRecorder() {
        // The null check and the clearing make repeated end or release calls do nothing.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

    }

}
