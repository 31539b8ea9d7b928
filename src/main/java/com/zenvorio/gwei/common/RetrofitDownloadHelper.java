/*
 * Downloads a file from an http or https URL into a folder under the public Pictures directory and
 * reports progress through a DownloadListener. Every public entry point ends in the five-argument
 * download, which checks the URL, picks and creates the folder from the download type, names the
 * file after the URL's last path segment and stops early when that file already exists. Otherwise
 * it fetches the body through RetrofitUtils, writes it with writeResponseToDisk and, on finish,
 * broadcasts a media scan. Each call to the caller's listener is guarded by a null check, so a
 * null listener is allowed.
 */
package com.zenvorio.gwei.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.util.RetrofitUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class RetrofitDownloadHelper {

    private static final String TAG = "RetrofitDownloadHelper";

    public final static int DOWNLOAD_TYPE_IMG = 0;//下载IMG 存放在 Pictures/G位

    public final static int DOWNLOAD_TYPE_VOICE = 1;// 语音

    public final static int DOWNLOAD_TYPE_POSTER = 2;// 海报

    /**
     * No-op implementation, so a caller can override only the callbacks it needs.
     */
    public static class SimpleDownloadListener implements RetrofitDownloadHelper.DownloadListener {


        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinish(String path) {

        }

        @Override
        public void onFail(String msg) {

        }
    }

    /**
     * Callbacks for one download; onFinish carries the absolute path of the saved file and
     * onProgress a whole percentage below 100.
     */
    public interface DownloadListener {

        void onStart();

        void onProgress(int progress);

        void onFinish(String path);

        void onFail(String msg);
    }

    /**
     * @param voiceUrl 语音地址
     */
    public static void downloadVoice(String voiceUrl, final DownloadListener downloadListener) {
        download(voiceUrl, DOWNLOAD_TYPE_VOICE, downloadListener);
    }

    public static void downloadPoster(String imgUrl, String fileName) {
        downloadPoster(imgUrl, fileName, null);
    }

    public static void downloadPoster(String imgUrl, String fileName, final DownloadListener downloadListener) {
        // DOWNLOAD_TYPE_POSTER has no case of its own in download, so posters land in the same
        // folder as images.
        download(imgUrl, DOWNLOAD_TYPE_POSTER, downloadListener);
    }

    /***
     * outFile file `s path
     */
    private static void writeResponseToDisk(String outFile, ResponseBody body, DownloadListener downloadListener) {
        try {
            // The whole body is read into memory by body.bytes() before the write starts, so
            // progress reflects only the disk write.
            downloadListener.onStart();

            boolean written = FileIOUtils.writeFileFromBytesByStream(outFile, body.bytes(), new FileIOUtils.OnProgressUpdateListener() {
                @Override
                public void onProgressUpdate(double progress) {

                    LogUtils.i(TAG, "进度：" + progress);
                    // A fraction of 1 or more means the write completed and is reported as
                    // onFinish with the path; a smaller fraction becomes a percentage, e.g. 0.375
                    // gives (int) 37.5 = 37.
                    if (progress >= 1) {
                        downloadListener.onFinish(outFile);
                    } else {
                        downloadListener.onProgress((int) (100 * progress));
                    }
                }
            });
            if (!written) {
                new File(outFile).delete();
                downloadListener.onFail("文件写入失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onFail("IOException");
        }
    }


    /***
     * 图片地址
     */
    public static void downloadImg(final String imgUrl, final DownloadListener downloadListener) {

        download(imgUrl, DOWNLOAD_TYPE_IMG, downloadListener);
    }

    /**
     * 默认不覆盖
     */
    public static void download(final String url, final int downloadType, final DownloadListener downloadListener) {

        // dirName is only read for type -1, so the empty value here has no effect.
        download(url, downloadType, "", false, downloadListener);
    }

    /**
     * 默认不覆盖 需要指定保存的目录
     */
    public static void download(final String url, final String dirName, final DownloadListener downloadListener) {

        download(url, -1, dirName, false, downloadListener);
    }

    /***
     * @param downloadType  0 IMG 1 VOICE,-1,不使用预置地址
     */
    public static void download(final String url, final int downloadType, String dirName, final boolean overWrite, final DownloadListener downloadListener) {
        if (TextUtils.isEmpty(url)) {

            if (downloadListener != null) {
                downloadListener.onFail("下载地址为空");
            }
            return;
        }

        // Only http and https URLs are accepted; any other scheme or a bare path fails here before
        // any folder is created.
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            if (downloadListener != null) {
                downloadListener.onFail("下载地址错误：" + url);
            }
            return;
        }
        File imgPath;//下载保存路径

        switch (downloadType) {
            case DOWNLOAD_TYPE_VOICE:
                imgPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/G位/" + "voice");
                break;
            case -1:
                // With an empty dirName the path ends in a slash, which File drops, so it resolves
                // to the same folder as images.
                imgPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/G位/" + dirName);

                break;
            case DOWNLOAD_TYPE_IMG:
            default:
                imgPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/G位");
                break;
        }

        if (!imgPath.exists()) {

            // mkdirs also creates a missing Pictures/G位 parent; if it returns false nothing is
            // downloaded.
            boolean mkdirs = imgPath.mkdirs();
            if (!mkdirs) {
                Log.i(TAG, "downloadImg: 下载目录创建失败，无法下载");
                if (downloadListener != null) {
                    downloadListener.onFail("下载目录创建失败");
                }

                return;
            }
        }
        int st = url.lastIndexOf("/");
        String imgName = url.substring(st + 1);
        if (TextUtils.isEmpty(imgName)) {
            imgName = "" + System.currentTimeMillis();
        }
        final File saveFile = new File(imgPath, imgName);

        // Without overWrite an existing file counts as already downloaded: onFinish fires at once
        // with its path, no request is made and onStart is never called.
        if (saveFile.exists()) {//文件存在判断是否覆盖

            if (overWrite) {
                saveFile.delete();
            } else {
                if (downloadListener != null) {

                    downloadListener.onFinish(saveFile.getAbsolutePath());
                }
                return;
            }

        }

        // subscribeOn runs the request on the io scheduler, while observeOn delivers the body and
        // any error on the Android main thread, so the disk write and every listener callback run
        // there.
        RetrofitUtils.getDefServer().download(url).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        // The wrapper logs each event and forwards it, so writeResponseToDisk
                        // always gets a non-null listener even when the caller passed null.
                        writeResponseToDisk(saveFile.getAbsolutePath(), responseBody, new DownloadListener() {
                            @Override
                            public void onStart() {
                                Log.i(TAG, "onStart");
                                if (downloadListener != null) {

                                    downloadListener.onStart();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                                Log.i(TAG, "onProgress:" + progress);
                                if (downloadListener != null) {
                                    downloadListener.onProgress(progress);
                                }
                            }

                            @Override
                            public void onFinish(String path) {
                                // The media scan broadcast for the saved file lets gallery apps
                                // index it.
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(path)));
                                Utils.getApp().sendBroadcast(intent);
                                Log.i(TAG, "onFinish: " + path);
                                if (downloadListener != null) {
                                    downloadListener.onFinish(path);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                Log.i(TAG, "onFail: " + msg);
                                if (downloadListener != null) {
                                    downloadListener.onFail(msg);
                                }
                            }
                        });
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "onError: " + throwable);
                        if (downloadListener != null) {

                            // Request errors end here; getMessage may be null, and that null is
                            // passed on as the fail message.
                            downloadListener.onFail(throwable.getMessage());
                        }
                    }
                });

    }

}
