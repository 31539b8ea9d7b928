/*
 * Three void callbacks; the two success overloads differ only in taking a Bitmap or a File, so an
 * implementer must handle both.
 */
package com.zenvorio.gwei.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Results of {@link DownLoadImageService}, called on its thread: the picture, then the file it was saved
 * to, or the failure.
 */
public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadSuccess(File file);

    void onDownLoadFailed();
}
