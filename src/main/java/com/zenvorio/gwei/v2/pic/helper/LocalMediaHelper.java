/*
 * Reads the device's images and videos from MediaStore's Files table on an IO thread and hands
 * albums, counts and pages to listeners. Every public method passes its work to
 * ThreadUtils.executeByIo: the background part runs query, turns rows into LocalMedia through
 * read, and onSuccess forwards the result. query is the single place where a type and an album id
 * become a SQL selection. Every query sorts by _ID descending, and the album covers depend on that
 * order. The single instance is created on first getInstance through a nested holder class.
 */
package com.zenvorio.gwei.v2.pic.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures and videos from MediaStore, newest first: its albums, the size of an album
 * and an album page by page, answered on the main thread. type is PictureConfig.TYPE_ALL,
 * TYPE_IMAGE or TYPE_VIDEO; album -1 holds all media and album -2 all videos.
 */
public class LocalMediaHelper {

    /**
     * These are pseudo album ids. query handles them specially instead of matching them against
     * BUCKET_ID.
     */
    private static final long BUCKET_ALL = -1;
    private static final long BUCKET_VIDEO = -2;
    /**
     * Rows per page. A page of exactly this many rows is also what signals hasMore.
     */
    private static final int PAGE_SIZE = 60;
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * read fetches columns by index, so their order matters: 0 is _ID, 1 DATA, 2 MIME_TYPE, 3
     * WIDTH, 4 HEIGHT, 5 DURATION, 6 SIZE, 7 BUCKET_DISPLAY_NAME, 8 DISPLAY_NAME and 9 BUCKET_ID.
     * Any change here must be mirrored in read.
     */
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
    /**
     * Rows come largest _ID first. The first row seen for an album becomes its cover.
     */
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";

    /**
     * The JVM initialises the holder class only when getInstance first touches it, so the instance
     * is built lazily and exactly once.
     */
    private static class LocalMediaHelperHolder {
        private static final LocalMediaHelper INSTANCE = new LocalMediaHelper();
    }

    public static LocalMediaHelper getInstance() {
        return LocalMediaHelperHolder.INSTANCE;
    }

    /**
     * The albums: all media first, then all videos when there are any, then each MediaStore
     * bucket, each with its item count and newest item as cover.
     */
    public void getLocalMediaFolder(OnQueryDataResultListener<LocalMediaFolder> listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<LocalMediaFolder>>() {
            @Override
            public List<LocalMediaFolder> doInBackground() {
                LocalMediaFolder all = null;
                LocalMediaFolder videos = null;
                Map<Long, LocalMediaFolder> buckets = new LinkedHashMap<>();
                // A single full scan with limit 0 fills all three kinds of album. The cursor is
                // closed by try-with-resources. A null cursor skips the loop and yields an empty
                // list.
                try (Cursor cursor = query(PictureConfig.TYPE_ALL, BUCKET_ALL, 0, 0)) {
                    while (cursor != null && cursor.moveToNext()) {
                        LocalMedia media = read(cursor);
                        if (all == null) all = new LocalMediaFolder(BUCKET_ALL, "全部", media.getPath());
                        count(all);
                        if (PictureMimeType.isHasVideo(media.getMimeType())) {
                            if (videos == null) videos = new LocalMediaFolder(BUCKET_VIDEO, "视频", media.getPath());
                            count(videos);
                        }
                        // LinkedHashMap keeps buckets in the order their newest item appears.
                        // Example: rows from A, then B, then A give A with 2 items followed by B
                        // with 1.
                        LocalMediaFolder folder = buckets.get(media.getBucketId());
                        if (folder == null) {
                            folder = new LocalMediaFolder(media.getBucketId(), media.getParentFolderName(), media.getPath());
                            buckets.put(media.getBucketId(), folder);
                        }
                        count(folder);
                    }
                }
                List<LocalMediaFolder> folders = new ArrayList<>();
                if (all != null) folders.add(all);
                if (videos != null) folders.add(videos);
                folders.addAll(buckets.values());
                return folders;
            }

            @Override
            public void onSuccess(List<LocalMediaFolder> result) {
                // The result is always page 1 with no more pages, since every album arrives in
                // this one list.
                listener.onResult(result, 1, false);
            }
        });
    }

    /** How many media of the type the album holds. */
    public void getDirDataCount(int type, long bucketId, OnQuerySizeListener listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() {
                try (Cursor cursor = query(type, bucketId, 0, 0)) {
                    // The answer is the cursor's row count. A null cursor counts as 0.
                    return cursor == null ? 0 : cursor.getCount();
                }
            }

            @Override
            public void onSuccess(Integer result) {
                listener.onQueryResult(result);
            }
        });
    }

    /** Page (from 1) of the album's media of the type; hasMore while a page comes back full. */
    public void loadPageMediaData(int type, long bucketId, int page, OnQueryDataResultListener<LocalMedia> listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doInBackground() {
                List<LocalMedia> data = new ArrayList<>();
                // Example: page 3 skips (3 - 1) * 60 = 120 rows and reads up to 60 more.
                try (Cursor cursor = query(type, bucketId, PAGE_SIZE, (page - 1) * PAGE_SIZE)) {
                    while (cursor != null && cursor.moveToNext()) {
                        data.add(read(cursor));
                    }
                }
                return data;
            }

            @Override
            public void onSuccess(List<LocalMedia> result) {
                // A last page holding exactly 60 rows still reports hasMore. The next call then
                // returns an empty page with hasMore false.
                listener.onResult(result, page, result.size() == PAGE_SIZE);
            }
        });
    }

    /**
     * The image count field also serves as the item count for video and mixed albums.
     */
    private static void count(LocalMediaFolder folder) {
        folder.setImageNum(folder.getImageNum() + 1);
    }

    /** limit 0: every row. */
    private static Cursor query(int type, long bucketId, int limit, int offset) {
        // TYPE_IMAGE and TYPE_VIDEO pick one media type, and any other value selects both. Rows of
        // size zero are always excluded.
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        StringBuilder selection = new StringBuilder(type == PictureConfig.TYPE_IMAGE ? image
                : type == PictureConfig.TYPE_VIDEO ? video : "(" + image + " OR " + video + ")")
                .append(" AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
        String[] args = new String[0];
        // The all-videos album adds the video condition on top of the type condition, so with
        // TYPE_IMAGE it matches no rows.
        if (bucketId == BUCKET_VIDEO) {
            selection.append(" AND ").append(video);
        } else if (bucketId != BUCKET_ALL) {
            // A real bucket id goes in as a bound selection argument rather than as SQL text.
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args = new String[]{String.valueOf(bucketId)};
        }
        ContentResolver resolver = Utils.getApp().getContentResolver();
        // A limit of zero or below means a plain query with no paging.
        if (limit <= 0) {
            return resolver.query(QUERY_URI, PROJECTION, selection.toString(), args, ORDER_BY);
        }
        // From Android 11, limit and offset go in as query-argument bundle keys. Before that, they
        // are appended to the sort order string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER_BY);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            return resolver.query(QUERY_URI, PROJECTION, queryArgs, null);
        }
        return resolver.query(QUERY_URI, PROJECTION, selection.toString(), args,
                ORDER_BY + " limit " + limit + " offset " + offset);
    }

    private static LocalMedia read(Cursor cursor) {
        long id = cursor.getLong(0);
        String realPath = cursor.getString(1);
        // From Android 10, path is a content URI built from the Files URI plus _ID. realPath
        // always keeps the DATA column.
        String path = SdkVersionUtils.checkedAndroid_Q()
                ? QUERY_URI.buildUpon().appendPath(String.valueOf(id)).build().toString() : realPath;
        // A blank MIME type is treated as JPEG, so the item is also handled as an image.
        String mimeType = TextUtils.isEmpty(cursor.getString(2)) ? PictureMimeType.ofJPEG() : cursor.getString(2);
        int chooseMode = PictureMimeType.isHasVideo(mimeType) ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
        // Columns are passed in this order: DISPLAY_NAME, BUCKET_DISPLAY_NAME, DURATION, then
        // WIDTH, HEIGHT, SIZE and BUCKET_ID.
        return new LocalMedia(id, path, realPath, cursor.getString(8), cursor.getString(7), cursor.getLong(5),
                chooseMode, mimeType, cursor.getInt(3), cursor.getInt(4), cursor.getLong(6), cursor.getLong(9));
    }
}
