package com.zenvabex.common.util;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Holds one path, computed once when the class is first used, from the application Utils holds at
 * that moment.
 */
public class FileUtil {

    /** The app's documents folder on external storage, ending with a separator (downloaded voices go here). */
    public static final String APP_PATH_EXTERNAL_DOCUMENTS =
            Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
}
