/*
 * Downloads an image through Glide into a bitmap, writes it as a JPEG named by the current
 * millisecond, asks the media scanner to index it, then reports the bitmap and the file to the
 * callback.
 */
package com.zenvorio.gwei.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches a picture and saves it as JPEG into Pictures/G位, where the gallery finds it. Run it on a worker
 * thread: it blocks until done and calls back on that thread.
 */
public class DownLoadImageService implements Runnable {

    private final Context context;
    private final String url;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        File file;
        Bitmap bitmap;
        try {
            // submit().get() waits for Glide to finish; any exception here or while writing, an
            // interrupt included, ends in a single onDownLoadFailed and no success calls.
            bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位");
            // When the folder exists mkdirs does nothing; if it cannot be created, opening the
            // stream throws and the failure path runs.
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onDownLoadFailed();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // Both overloads are called, bitmap first, only after try-with-resources has closed the
        // stream.
        callBack.onDownLoadSuccess(bitmap);
        callBack.onDownLoadSuccess(file);
    }
}
