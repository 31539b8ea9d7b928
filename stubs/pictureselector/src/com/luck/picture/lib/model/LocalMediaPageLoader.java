// Stand-in for PictureSelector 2.x's LocalMediaPageLoader: reads MediaStore images and videos page by page through the ContentResolver.
package com.luck.picture.lib.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.listener.OnQueryDataResultListener;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LocalMediaPageLoader {
    private static final String TAG = "LocalMediaPageLoader";
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID};
    private static final String ORDER = MediaStore.Files.FileColumns._ID + " DESC";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final PictureSelectionConfig config;

    private LocalMediaPageLoader(Context context, PictureSelectionConfig config) {
        this.context = context;
        this.config = config;
    }

    public static LocalMediaPageLoader getInstance(Context context, PictureSelectionConfig config) {
        return new LocalMediaPageLoader(context.getApplicationContext(), config);
    }

    /** Page (from 1) of config.pageSize items of a bucket (-1: all), newest first, answered on the main thread. */
    public void loadPageMediaData(long bucketId, int page, OnQueryDataResultListener<LocalMedia> listener) {
        loadPageMediaData(bucketId, page, config.pageSize, listener);
    }

    /** Page (from 1) of limit items of a bucket (-1: all), newest first, answered on the main thread. */
    public void loadPageMediaData(long bucketId, int page, int limit, OnQueryDataResultListener<LocalMedia> listener) {
        EXECUTOR.execute(() -> {
            List<LocalMedia> data = new ArrayList<>();
            boolean hasMore = false;
            try (Cursor cursor = query(bucketId, limit, (page - 1) * limit)) {
                if (cursor != null) {
                    hasMore = cursor.getCount() >= limit;
                    while (cursor.moveToNext()) {
                        data.add(read(cursor));
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "loadPageMediaData", e);
            }
            boolean isHasMore = hasMore;
            MAIN.post(() -> listener.onComplete(data, page, isHasMore));
        });
    }

    /** The buckets holding media, after a first folder (bucket -1) of all media; empty when there is none. */
    public void loadAllMedia(OnQueryDataResultListener<LocalMediaFolder> listener) {
        EXECUTOR.execute(() -> {
            List<LocalMediaFolder> folders = new ArrayList<>();
            Map<Long, LocalMediaFolder> buckets = new LinkedHashMap<>();
            try (Cursor cursor = query(-1, 0, 0)) {
                while (cursor != null && cursor.moveToNext()) {
                    LocalMedia media = read(cursor);
                    if (folders.isEmpty()) {
                        folders.add(new LocalMediaFolder(-1, allName(), media.getPath()));
                    }
                    LocalMediaFolder folder = buckets.get(media.getBucketId());
                    if (folder == null) {
                        folder = new LocalMediaFolder(media.getBucketId(), media.getParentFolderName(), media.getPath());
                        buckets.put(media.getBucketId(), folder);
                    }
                    folder.setImageNum(folder.getImageNum() + 1);
                    folders.get(0).setImageNum(folders.get(0).getImageNum() + 1);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "loadAllMedia", e);
            }
            folders.addAll(buckets.values());
            MAIN.post(() -> listener.onComplete(folders, 1, false));
        });
    }

    private String allName() {
        switch (config.chooseMode) {
            case PictureConfig.TYPE_IMAGE:
                return "所有图片";
            case PictureConfig.TYPE_VIDEO:
                return "所有视频";
            default:
                return "图片和视频";
        }
    }

    /** limit 0: no paging. */
    private Cursor query(long bucketId, int limit, int offset) {
        StringBuilder selection = new StringBuilder(mediaTypeSelection())
                .append(" AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(config.specifiedFormat)) {
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
            args.add(config.specifiedFormat);
        }
        if (bucketId != -1) {
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(String.valueOf(bucketId));
        }
        String[] selectionArgs = args.toArray(new String[0]);
        ContentResolver resolver = context.getContentResolver();
        if (limit <= 0) {
            return resolver.query(QUERY_URI, PROJECTION, selection.toString(), selectionArgs, ORDER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            return resolver.query(QUERY_URI, PROJECTION, queryArgs, null);
        }
        return resolver.query(QUERY_URI, PROJECTION, selection.toString(), selectionArgs,
                ORDER + " limit " + limit + " offset " + offset);
    }

    private String mediaTypeSelection() {
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        switch (config.chooseMode) {
            case PictureConfig.TYPE_IMAGE:
                return image;
            case PictureConfig.TYPE_VIDEO:
                return video;
            default:
                return "(" + image + " OR " + video + ")";
        }
    }

    private LocalMedia read(Cursor cursor) {
        long id = cursor.getLong(0);
        String realPath = cursor.getString(1);
        String path = SdkVersionUtils.checkedAndroid_Q()
                ? QUERY_URI.buildUpon().appendPath(String.valueOf(id)).build().toString() : realPath;
        String mimeType = cursor.getString(2);
        return new LocalMedia(id, path, realPath, cursor.getString(8), cursor.getString(7), cursor.getLong(5),
                config.chooseMode, TextUtils.isEmpty(mimeType) ? PictureMimeType.ofJPEG() : mimeType,
                cursor.getInt(3), cursor.getInt(4), cursor.getLong(6), cursor.getLong(9));
    }
}
