// Stand-in for PictureSelector 2.x's PictureFileUtils: camera files, paths, EXIF degree and the picker's cache.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PictureFileUtils {

    /**
     * A new file for the camera to write: in outCameraDirectory, else in the app's own Pictures (Movies) folder.
     * Empty names take IMG_/VID_ and the time. Null when there is no such storage.
     */
    public static File createCameraFile(Context context, int chooseMode, String fileName, String suffix,
                                        String outCameraDirectory) {
        boolean video = chooseMode == PictureConfig.TYPE_VIDEO;
        File dir = TextUtils.isEmpty(outCameraDirectory)
                ? context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES)
                : new File(outCameraDirectory);
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
            fileName = (video ? "VID_" : "IMG_") + time + (TextUtils.isEmpty(suffix) ? video ? ".mp4" : ".jpg" : suffix);
        }
        return new File(dir, fileName);
    }

    /** A URI another app (the camera) may write the file through. */
    public static Uri parUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", file);
        }
        return Uri.fromFile(file);
    }

    /** The file path behind a file or MediaStore URI, or null. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Clockwise degrees the image's EXIF orientation asks for (0, 90, 180 or 270). */
    public static int readPictureDegree(Context context, String path) {
        try (InputStream in = openInputStream(context, path)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Opens a content URI or a file path. */
    public static InputStream openInputStream(Context context, String path) throws FileNotFoundException {
        return PictureMimeType.isContent(path)
                ? context.getContentResolver().openInputStream(Uri.parse(path))
                : new FileInputStream(path);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The folder where the picker writes cropped and compressed images. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the picker's cached images (ofImage) or videos (ofVideo). */
    public static void deleteCacheDirFile(Context context, int type) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (type == PictureConfig.TYPE_VIDEO ? PictureMimeType.isHasVideo(mimeType) : PictureMimeType.isHasImage(mimeType)) {
                file.delete();
            }
        }
    }

    public static void deleteAllCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private PictureFileUtils() {
    }
}
