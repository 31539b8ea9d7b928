/*
 * Resolves a Uri to a readable file path in three steps: a non-content Uri gives its own path, a
 * content Uri tries the media store's data column, and failing that its stream is copied into the
 * cache directory. The copy's name joins the hash of the Uri string with the display name, so the
 * same Uri maps to one cache file name.
 */
package com.zenvorio.gwei.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.InputStream;

/**
 * The file behind a Uri, for code that reads files by path.
 */
public class UriPathUtils {

    /**
     * A file Uri gives its path; a content Uri the file the media store names for it, or, where the store
     * names none that can be read (scoped storage), a copy of its content in the app's cache. Null when the
     * content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any other scheme returns getPath as it is, without checking that the file exists.
            return uri.getPath();
        }
        String path = query(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        File copy = new File(context.getCacheDir(), "uri_" + uri.toString().hashCode() + "_" + (name == null ? "file" : name));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream or a failed write gives null rather than the path of a partly written
            // file.
            return in != null && FileIOUtils.writeFileFromIS(copy, in) ? copy.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String query(Context context, Uri uri, String column) {
        // Reads only the single column of the first row; any exception is logged and gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
