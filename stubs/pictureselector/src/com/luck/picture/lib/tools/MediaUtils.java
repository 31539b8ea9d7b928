// Stand-in for PictureSelector 2.x's MediaUtils: MediaStore entries and image sizes for the camera flow.
package com.luck.picture.lib.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.io.InputStream;

public final class MediaUtils {
    /** A DCIM entry added this many seconds ago or less counts as the camera's own copy of the last shot. */
    private static final long CAMERA_COPY_SECONDS = 10;

    /** A new MediaStore image entry in DCIM/Camera for the camera to write (Android Q on), or null. */
    public static Uri createImageUri(Context context, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, TextUtils.isEmpty(mimeType) ? PictureMimeType.ofJPEG() : mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** {width, height} of the image behind a content URI ({0, 0} when unreadable). */
    public static int[] getImageSizeForUrlToAndroidQ(Context context, String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = PictureFileUtils.openInputStream(context, url)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return new int[2];
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** {width, height} of the image file ({0, 0} when unreadable). */
    public static int[] getImageSizeForUrl(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The EXIF orientation tag of the image (ExifInterface.ORIENTATION_*), 0 when unreadable. */
    public static int getImageOrientationForUrl(Context context, String path) {
        try (InputStream in = PictureFileUtils.openInputStream(context, path)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Swaps width and height of an image (video) that is shown turned by 90 or 270 degrees. */
    public static void setOrientationSynchronous(Context context, LocalMedia media, boolean isAndroidQChangeWH,
                                                 boolean isAndroidQChangeVideoWH) {
        boolean turned = false;
        if (isAndroidQChangeWH && PictureMimeType.isHasImage(media.getMimeType())) {
            int orientation = getImageOrientationForUrl(context, media.getPath());
            turned = orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        } else if (isAndroidQChangeVideoWH && PictureMimeType.isHasVideo(media.getMimeType())) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (PictureMimeType.isContent(media.getPath())) {
                    retriever.setDataSource(context, Uri.parse(media.getPath()));
                } else {
                    retriever.setDataSource(media.getPath());
                }
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                turned = "90".equals(rotation) || "270".equals(rotation);
            } catch (RuntimeException ignored) {
                // an unreadable video keeps its size
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // nothing left to free
                }
            }
        }
        if (turned) {
            int width = media.getWidth();
            media.setWidth(media.getHeight());
            media.setHeight(width);
        }
    }

    /** The bucket of the newest media in DCIM/Camera, or -1. */
    public static long getCameraFirstBucketId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.BUCKET_ID}, MediaStore.MediaColumns.DATA + " like ?",
                new String[]{"%/" + Environment.DIRECTORY_DCIM + "/Camera/%"}, MediaStore.MediaColumns._ID + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The id of the DCIM image a camera app stored of the shot just taken, beside the file it was asked to
     * write, or -1 when the newest DCIM image is older than that.
     */
    public static int getDCIMLastImageId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED},
                MediaStore.MediaColumns.DATA + " like ?", new String[]{"%/" + Environment.DIRECTORY_DCIM + "/%"},
                MediaStore.MediaColumns._ID + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
            return age <= CAMERA_COPY_SECONDS ? cursor.getInt(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Removes a MediaStore image entry (and so its file). */
    public static void removeMedia(Context context, int id) {
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (RuntimeException ignored) {
            // already gone, or not ours to delete
        }
    }

    /** An image more than three times as tall as it is wide. */
    public static boolean isLongImg(LocalMedia media) {
        return media.getWidth() > 0 && media.getHeight() > media.getWidth() * 3;
    }

    private MediaUtils() {
    }
}
