/*
 * Empties the directory Luban.getCacheDir returns for the application context; Blankj's
 * deleteAllInDir removes its contents and leaves the directory itself.
 */
package com.zenvorio.gwei.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.common.luban.Luban;

public class CacheUtils {

    /**
     * Deletes the compressed copies of pictures once they are uploaded.
     */
    public static void clearImgCache() {
        FileUtils.deleteAllInDir(Luban.getCacheDir(Utils.getApp()));
    }
}
