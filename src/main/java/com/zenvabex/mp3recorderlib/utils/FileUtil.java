/*
 * Builds a fresh recording path under the external files folder, creating the record folder first;
 * file names come from the current time in milliseconds.
 */
package com.zenvabex.mp3recorderlib.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** A new file path for a recording: record/<time>.mp3 in the app's external files folder. */
    public static String mFilePath(Context context) {
        File directory = new File(context.getExternalFilesDir(null), "record");
        directory.mkdirs();
        return new File(directory, System.currentTimeMillis() + ".mp3").getAbsolutePath();
    }
}
