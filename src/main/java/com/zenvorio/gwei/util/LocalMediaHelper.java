/*
 * Builds and caches groups of located photos from the device's image library. The constructor
 * loads the last saved groups from the LitePal tables on an IO thread. checkMediaDataBase then
 * rescans the library page by page, reads EXIF location and date from each file, and maps each
 * point to a city with GeoCity. It groups the photos by area code and time, replaces both tables,
 * and stores the result in photoAddressEntityList. Both paths set mediaCheckedFinish and post a
 * sticky "MSG_MEDIA_UPDATE" event so listeners can read that list.
 */
package com.zenvorio.gwei.util;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.entity.ChinaCityFilter;
import com.zenvorio.gwei.entity.ImageExif;
import com.zenvorio.gwei.entity.PhotoAddressEntity;
import com.zenvorio.gwei.fragment.photoselector.helper.GeoCity;
import com.zenvabex.common.entity.AddressFilterLocalEntity;
import com.zenvabex.common.entity.ImgInfoLocalEntity;
import com.zenvabex.common.entity.MessageEvent;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaData;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ValueOf;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Single shared instance; its state lives in the three public and private fields below and is
 * written from background threads.
 */
public class LocalMediaHelper {


    public static final String TAG = "LocalMediaHelper";

    /**
     * Column order matters: takeLocalMedia and getSimpleMediaById read columns by index into this
     * array, so reordering it changes which column each field gets.
     */
    private static final String[] PROJECTION_PAGE = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID};

    /**
     * Queries go through the generic Files table of external storage, so the selection must narrow
     * rows to images itself.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Set to 1 once either the cached load or a rescan has produced groups; it is never reset to 0
     * here.
     */
    public int mediaCheckedFinish = 0;
    /**
     * Stays null until the constructor's background task runs; after that it holds the cached
     * groups, and a finished rescan replaces it with a new list.
     */
    public ArrayList<PhotoAddressEntity> photoAddressEntityList;
    /**
     * Guards checkMediaDataBase against overlapping scans; every exit path of the scan (empty
     * result, error, completion) clears it.
     */
    private boolean isChecking;

    /**
     * Holder idiom: the JVM creates the instance, and so starts the constructor's background load,
     * on the first call to getInstance.
     */
    private static class LocationHelperHolder {
        private static LocalMediaHelper instance = new LocalMediaHelper();
    }

    public static LocalMediaHelper getInstance() {
        return LocationHelperHolder.instance;
    }

    /**
     * Rebuilds groups from the saved tables and removes saved rows whose image no longer exists in
     * MediaStore, so stale entries do not show up.
     */
    private LocalMediaHelper() {
        Log.i(TAG, "LocalMediaHelper: init");
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<PhotoAddressEntity>>() {
            @Override
            public List<PhotoAddressEntity> doInBackground() throws Throwable {
                // Each AddressFilterLocalEntity is one group; its uuid links it to its
                // ImgInfoLocalEntity rows, as written at the end of checkMediaDataBase.
                List<AddressFilterLocalEntity> list = LitePal.findAll(AddressFilterLocalEntity.class);
                photoAddressEntityList = new ArrayList<>();
                Log.i(TAG, "LocalMediaHelper: 本地数据库读取结果：" + list);
                long recordTime = System.currentTimeMillis();
                if (list != null && list.size() > 0) {
                    for (AddressFilterLocalEntity entity :
                            list) {
                        ArrayList<ImageExif> imageExifList = new ArrayList<>();
                        List<ImgInfoLocalEntity> imgList = LitePal.where("uuid = ?", entity.getUuid()).find(ImgInfoLocalEntity.class);
                        for (ImgInfoLocalEntity imgInfoLocalEntity :
                                imgList) {
                            // A null result means the saved media id no longer resolves, whether
                            // from a missing row or an unreadable column, so the saved image row
                            // is deleted.
                            LocalMedia localMedia = getMediaById(imgInfoLocalEntity.getLocalMediaId());
                            if (localMedia == null) {
                                imgInfoLocalEntity.delete();
                            } else {
                                ImageExif imageExif = new ImageExif(imgInfoLocalEntity.getDatetime(), imgInfoLocalEntity.getDeviceName(),
                                        imgInfoLocalEntity.getDevModel(), imgInfoLocalEntity.getLat(), imgInfoLocalEntity.getLng());
                                imageExif.setLocalMedia(localMedia);
                                imageExifList.add(imageExif);
                            }
                        }
                        // A group whose images were all deleted above is removed as well;
                        // otherwise its first image's path becomes the cover path.
                        if (imageExifList.size() == 0) {
                            entity.delete();
                        } else {
                            photoAddressEntityList.add(new PhotoAddressEntity(entity.getYear(), entity.getMonth(), entity.getDay(), imageExifList.size(), entity.getCity(), entity.getAreaCode(),
                                    imageExifList.get(0).getLocalMedia().getPath(), imageExifList));
                        }
                    }
                }
                Log.i(TAG, "LocalMediaHelper: 本地数据库 解析耗时：" + (System.currentTimeMillis() - recordTime));
                return photoAddressEntityList;
            }

            @Override
            public void onSuccess(List<PhotoAddressEntity> result) {
                Log.i(TAG, "LocalMediaHelper: 本地数据库读取结果：onSuccess：" + photoAddressEntityList.size());
                // No event is posted for an empty cache, so listeners wait for the rescan instead.
                if (photoAddressEntityList.size() > 0) {
                    mediaCheckedFinish = 1;
                    EventBus.getDefault().postSticky(new MessageEvent("MSG_MEDIA_UPDATE"));
                    Log.i(TAG, "LocalMediaHelper: 发出通知 -> photoAddressEntityList.size：" + photoAddressEntityList.size());
                }
            }
        });

    }

    /**
     * 分页获取媒体文件
     */
    public MediaData loadPageMediaDataSync(Context context, int page, int pageSize) {

        MediaData mediaData = null;
        // Paging rides on the sort order text: newest ids first, then LIMIT pageSize OFFSET
        // (page-1)*pageSize, so page 3 with size 60 skips 120 rows.
        String orderBy = MediaStore.Files.FileColumns._ID + " DESC" + " , " + MediaStore.Files.FileColumns.DATE_ADDED + " DESC limit " + pageSize + " offset " + (page - 1) * pageSize;
        String[] SELECTION_ARGS_POSTFIX = {"1"};
        // With the argument "1" (MediaStore's image media type) this keeps images only, and drops
        // GIFs, wildcard mime types and zero-byte files.
        String selection = "(media_type=? AND mime_type!='image/gif' AND mime_type!='image/*') AND " + MediaStore.MediaColumns.SIZE + ">0";
        try {
            Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION_PAGE, selection, SELECTION_ARGS_POSTFIX, orderBy);

            if (cursor != null) {
                try {
                    List<LocalMedia> result = new ArrayList<>();
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            LocalMedia media = takeLocalMedia(cursor);
                            if (media != null) {
                                result.add(media);
                            }
                        } while (cursor.moveToNext());
                    }
                    // "Has more" means only that this page was non-empty, so callers stop after
                    // the first empty page, one query past the last full one.
                    mediaData = new MediaData(cursor.getCount() > 0, result);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "loadMedia Page Data Error: " + e.getMessage());
        }
        // Null when the query throws or returns no cursor; callers treat null as the end of
        // paging.
        return mediaData;
    }

    /**
     * Looks up only the file path for an id and returns null when no row matches or the query
     * fails.
     */
    public LocalMedia getSimpleMediaById(long id) {
        try {

            Cursor cursor = Utils.getApp().getContentResolver().query(QUERY_URI, new String[]{
                            MediaStore.Files.FileColumns.DATA}, MediaStore.MediaColumns._ID + "=?",
                    new String[]{id + ""}, "");
            if (cursor != null) {
                try {
                    LocalMedia mediaFile = null;
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String realPath = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[1]));
                        String path = realPath;
                        // On Android Q and later the path handed out is a content URI built from
                        // the id, while realPath keeps the raw data column.
                        if (SdkVersionUtils.checkedAndroid_Q()) {
                            path = getRealPathAndroid_Q(id);
                        }
                        mediaFile = new LocalMedia(id, path, realPath);
                    }
                    return mediaFile;
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "loadMedia Page Data Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the full record for one id through takeLocalMedia; if several rows came back, the last
     * one would win, since the loop overwrites mediaFile.
     */
    public LocalMedia getMediaById(long id) {
        try {

            Cursor cursor = Utils.getApp().getContentResolver().query(QUERY_URI, PROJECTION_PAGE, MediaStore.MediaColumns._ID + "=?",
                    new String[]{id + ""}, "");
            if (cursor != null) {
                try {
                    LocalMedia mediaFile = null;
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mediaFile = takeLocalMedia(cursor);

                        } while (cursor.moveToNext());
                    }
                    return mediaFile;
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "loadMedia Page Data Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * 构建Android Q以上版本Uri
     */
    private static String getRealPathAndroid_Q(long id) {
        // Appends the id to the Files content URI, giving the per-item URI used as the path on
        // Android Q and later.
        return QUERY_URI.buildUpon().appendPath(ValueOf.toString(id)).build().toString();
    }

    /**
     * 获取文件信息
     */
    private LocalMedia takeLocalMedia(Cursor cursor) {
        // Reads one cursor row into a LocalMedia, following PROJECTION_PAGE's column order, and
        // returns null if any expected column is missing.
        long id;
        String path;
        String realPath;
        String mimeType;
        int width;
        int height;
        long duration;
        long size;
        String bucketDisplayName;
        String displayName;
        long bucket_id;
        long bucketId;
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[0]));
            realPath = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[1]));
            path = realPath;
            if (SdkVersionUtils.checkedAndroid_Q()) {
                path = getRealPathAndroid_Q(id);
            }

            mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[2]));
            // An empty mime type falls back to JPEG so later mime checks still get a value.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = PictureMimeType.ofJPEG();
            }
            width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[3]));
            height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[4]));
            duration = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[5]));
            size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[6]));
            bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[7]));
            displayName = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[8]));
            bucket_id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_PAGE[9]));

            bucketId = bucket_id;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return new LocalMedia(id, path, realPath, displayName,bucketDisplayName, duration, 1,mimeType, width, height, size, bucketId);
    }

    /**
     * Each entry is a bracketed code, a colon, then the province name; getProvinceByCode depends
     * on this layout.
     */
    private String[] provincesList = {
            "[11]:北京市",
            "[12]:天津市",
            "[13]:河北省",
            "[14]:山西省",
            "[15]:内蒙古自治区",
            "[21]:辽宁省",
            "[22]:吉林省",
            "[23]:黑龙江省",
            "[31]:上海市",
            "[32]:江苏省",
            "[33]:浙江省",
            "[34]:安徽省",
            "[35]:福建省",
            "[36]:江西省",
            "[37]:山东省",
            "[41]:河南省",
            "[42]:湖北省",
            "[43]:湖南省",
            "[44]:广东省",
            "[45]:广西壮族自治区",
            "[46]:海南省",
            "[50]:重庆市",
            "[51]:四川省",
            "[52]:贵州省",
            "[53]:云南省",
            "[54]:西藏自治区",
            "[61]:陕西省",
            "[62]:甘肃省",
            "[63]:青海省",
            "[64]:宁夏回族自治区",
            "[65]:新疆维吾尔自治区"
    };

    /**
     * Wraps the code in brackets before matching, so "44" matches only the entry tagged "[44]" and
     * not another entry that happens to contain those digits; the name is the text after the
     * colon.
     */
    public String getProvinceByCode(String code) {
        code = "[" + code + "]";
        for (String item :
                provincesList) {
            if (item.contains(code)) {
                return item.split(":")[1];
            }
        }
        // Unknown codes get a country-level name instead of null.
        return "中华人民共和国";
    }

    /**
     * Full rescan: it pages through MediaStore, keeps images that have EXIF GPS data, groups them,
     * and overwrites the saved tables.
     */
    public void checkMediaDataBase(Context context) {
        if (isChecking) return;
        isChecking = true;

        Calendar calendar = Calendar.getInstance();
        final int curYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to compare with EXIF months; the current year
        // and month decide how groups are matched below.
        final int curMonth = calendar.get(Calendar.MONTH) + 1;

        Log.i(TAG, "LocalMediaHelper: 准备读取系统数据库");
        // Emits one MediaData per page of 60 until a page is null or empty; the terminating null
        // or empty page is still emitted and is ignored by onNext.
        Observable<MediaData> observable = Observable.create(emitter -> {
            int page = 1;
            while (true) {
                Log.i(TAG, "LocalMediaHelper: 正在读取系统数据库：" + page);
                MediaData mediaData = loadPageMediaDataSync(context, page, 60);
                emitter.onNext(mediaData);
                if (mediaData == null || !mediaData.isHasNextMore) {
                    break;
                }
                page++;
            }
            emitter.onComplete();
        });

        // With no observeOn, the observer callbacks, including the heavy onComplete work and the
        // database writes, run on the io scheduler thread.
        observable.subscribeOn(Schedulers.io()).subscribe(new Observer<MediaData>() {
            List<LocalMedia> localMediaDataList = new ArrayList<>();

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MediaData mediaData) {
                if (mediaData != null && mediaData.data != null && mediaData.data.size() > 0) {
                    localMediaDataList.addAll(mediaData.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "LocalMediaHelper: 读取系统数据库异常：" + e.getMessage());
                isChecking = false;
            }

            @Override
            public void onComplete() {
                // Nothing to group, so the saved tables and photoAddressEntityList are left as
                // they were.
                if (localMediaDataList == null || localMediaDataList.size() == 0) {
                    isChecking = false;
                    return;
                }
                ArrayList<ImageExif> imageExifList = new ArrayList<>();
                long recordTime = System.currentTimeMillis();
                Log.i(TAG, "LocalMediaHelper: 读取系统数据库完毕，开始整理");

                for (LocalMedia localMedia : localMediaDataList) {
                    // On Android Q and later getPath holds a content URI, so the file path comes
                    // from realPath, and a content URI path is resolved only when realPath is
                    // empty.
                    String realPath = localMedia.getRealPath();
                    if (TextUtils.isEmpty(realPath)) {
                        if (localMedia.getPath().startsWith("content://")) {
                            realPath = UriPathUtils.getPath(context, Uri.parse(localMedia.getPath()));
                        } else {
                            realPath = localMedia.getPath();
                        }

                    }
                    // ExifInterface needs a readable file, so entries without one are skipped.
                    if (!PictureFileUtils.isFileExists(realPath)) {
                        Log.i(TAG, "LocalMediaHelper: 检查文件-->>跳过");
                        continue;
                    }

                    try {
                        ExifInterface exif = new ExifInterface(realPath);
                        // A null result means no usable location; such images are left out of
                        // every group.
                        double[] latlng = GPSConvertUtils.getBDLatLngByExif(exif);
                        if (latlng != null) {
                            String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                            String Make = exif.getAttribute(ExifInterface.TAG_MAKE);
                            String Model = exif.getAttribute(ExifInterface.TAG_MODEL);
                            // Keeps only the date part: text before a "T" or, failing that, before
                            // the first space, which suits EXIF's date-space-time form.
                            if (!TextUtils.isEmpty(datetime)) {
                                if (datetime.contains("T")) {
                                    datetime = datetime.split("T")[0];
                                } else if (datetime.contains(" ")) {
                                    datetime = datetime.split(" ")[0];
                                }
                            }
                            ImageExif imageExif = new ImageExif(datetime, Make, Model, latlng[0], latlng[1]);
                            imageExif.setLocalMedia(localMedia);
                            imageExif.setFileName(localMedia.getFileName());
                            imageExifList.add(imageExif);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onComplete: EXIF 解析异常", e);
                    }
                }
                Log.i(TAG, "LocalMediaHelper: 整理完毕 共耗时：" + (System.currentTimeMillis() - recordTime)
                        + " 分析" + localMediaDataList.size() + "张图片，" + "整理得到：" + imageExifList.size() + "张有位置的图片");
                recordTime = System.currentTimeMillis();
                ArrayList<PhotoAddressEntity> entityList = new ArrayList<>();

                // Without located images the scan ends here, keeping the old saved data.
                if (imageExifList.size() <= 0) {
                    isChecking = false;
                    return;
                }
                //根据时间由大到小排序
                if (imageExifList.size() > 1) {
                    // Sorts newest first by string comparison, which matches date order only for
                    // zero-padded formats with the same separator. Images without a datetime sort
                    // last.
                    Collections.sort(imageExifList, (o1, o2) -> (o2.getDatetime() == null ? "" : o2.getDatetime())
                            .compareTo(o1.getDatetime() == null ? "" : o1.getDatetime()));
                }

                //按照地区代码、时间维度进行归纳，得到集合： List<PhotoAddressEntity> entityList
                for (ImageExif imageExif : imageExifList) {
                    // Points that GeoCity cannot map to a city are dropped from the grouping.
                    ChinaCityFilter addressFilter = GeoCity.locate(imageExif.getLat(), imageExif.getLng());
                    if (addressFilter == null) {
                        continue;
                    }
                    imageExif.setCityCode(addressFilter.getCode());
                    int code = addressFilter.getCode();
                    // getYMD returns null if datetime is null; only NumberFormatException
                    // is caught below.
                    String[] arr_time_info = getYMD(imageExif.getDatetime());
                    if (arr_time_info == null) {
                        continue;
                    } else {
                        try {
                            int year = Integer.parseInt(arr_time_info[0]);
                            int month = Integer.parseInt(arr_time_info[1]);
                            int day = Integer.parseInt(arr_time_info[2]);

                            // The first image always opens a group; its path becomes the group's
                            // cover, and since the list is sorted newest first, that is the newest
                            // image.
                            if (entityList.isEmpty()) {
                                ArrayList<ImageExif> imageExifs = new ArrayList<>();
                                imageExifs.add(imageExif);
                                entityList.add(new PhotoAddressEntity(year, month, day, 1, addressFilter.getCity(), addressFilter.getCode(), imageExif.getLocalMedia().getPath(), imageExifs));
                            } else {
                                boolean isNeedAdd = true;
                                for (PhotoAddressEntity entity :
                                        entityList) {
                                    int cur_code = entity.getAreaCode();
                                    int cur_year = entity.getYear();
                                    int cur_month = entity.getMonth();
                                    // Groups of the current year and month only take images of
                                    // that same month; every other group takes any image with the
                                    // same area code and year, so older photos group by year.
                                    if (curYear == cur_year && curMonth == cur_month) {//当年当月的分组，按年月匹配
                                        if (code == cur_code && year == cur_year && month == cur_month) {
                                            entity.setSize(entity.getSize() + 1);
                                            entity.getImageExifList().add(imageExif);
                                            isNeedAdd = false;
                                            break;
                                        }
                                    } else {//其他分组，按年匹配
                                        if (code == cur_code && year == cur_year) {
                                            entity.setSize(entity.getSize() + 1);
                                            entity.getImageExifList().add(imageExif);
                                            isNeedAdd = false;
                                            break;
                                        }
                                    }

                                }
                                // No existing group matched, so a new one starts with this image
                                // as its cover and its year, month and day.
                                if (isNeedAdd) {
                                    ArrayList<ImageExif> imageExifs = new ArrayList<>();
                                    imageExifs.add(imageExif);
                                    entityList.add(new PhotoAddressEntity(year, month, day, 1, addressFilter.getCity(), addressFilter.getCode(), imageExif.getLocalMedia().getPath(), imageExifs));
                                }
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.i(TAG, "LocalMediaHelper: 时间解析异常：" + imageExif.getDatetime());
                            continue;
                        }
                    }
                }
                Log.i(TAG, "LocalMediaHelper: 地址信息归纳完成"
                        + " photoAddressEntityList.size ："
                        + entityList.size() + " 归纳耗时：" + (System.currentTimeMillis() - recordTime));

                //存储入本地数据库
                LitePal.deleteAll(AddressFilterLocalEntity.class);
                // Together with the line above, this clears both tables before the inserts, so the
                // saved data is fully replaced, not merged.
                LitePal.deleteAll(ImgInfoLocalEntity.class);
                List<AddressFilterLocalEntity> localEntityList1 = new ArrayList<>();
                List<ImgInfoLocalEntity> localEntityList2 = new ArrayList<>();
                for (PhotoAddressEntity entity :
                        entityList) {
                    // A fresh dash-free uuid per group ties each image row to its group row; the
                    // constructor reads the rows back by this key.
                    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    AddressFilterLocalEntity addressFilterLocalEntity = new AddressFilterLocalEntity(uuid, entity.getYear(), entity.getMonth(), entity.getDay(), entity.getCity(), entity.getAreaCode());
                    localEntityList1.add(addressFilterLocalEntity);
                    for (ImageExif imageExif :
                            entity.getImageExifList()) {
                        // Stores the raw path when present, otherwise the LocalMedia path, which
                        // may be a content URI.
                        String realPath = imageExif.getLocalMedia().getRealPath();
                        if (TextUtils.isEmpty(realPath)) {
                            realPath = imageExif.getLocalMedia().getPath();
                        }
                        ImgInfoLocalEntity imgInfoLocalEntity = new ImgInfoLocalEntity(imageExif.getDatetime(), imageExif.getDeviceName(), imageExif.getDevModel(), imageExif.getLat(), imageExif.getLng(), imageExif.getLocalMedia().getId(),
                                imageExif.getCityCode(), uuid, realPath,imageExif.getLocalMedia().getBucketId());
                        localEntityList2.add(imgInfoLocalEntity);
                        Log.i(TAG, "--- LocalMedia:" + imageExif.getLocalMedia().toString());
                    }
                }
                // Group rows are saved before image rows; the link between them is only the shared
                // uuid value.
                LitePal.saveAll(localEntityList1);
                LitePal.saveAll(localEntityList2);
                // The in-memory list is swapped only after the save, so readers see either the old
                // groups or the complete new ones.
                photoAddressEntityList = entityList;
                mediaCheckedFinish = 1;
                Log.i(TAG, "LocalMediaHelper: 流程结束 发出通知 当前数据量：" + entityList.size());
                // Sticky, so a subscriber that registers after the scan still gets the latest
                // update.
                EventBus.getDefault().postSticky(new MessageEvent("MSG_MEDIA_UPDATE"));
                // Cleared last, so another scan cannot start while this one is still writing.
                isChecking = false;
            }
        });

    }

    /**
     * Splits a date on the first separator found among colon, dash, slash and dot, in that order;
     * returns null for null input or text with none of them.
     */
    private String[] getYMD(String input) {
        if (input == null) {
            return null;
        } else if (input.contains(":")) {
            // For EXIF dates in Y:M:D form this yields year, month and day at indices 0 to 2.
            return input.split(":");
        } else if (input.contains("-")) {
            return input.split("-");
        } else if (input.contains("/")) {
            return input.split("/");
        } else if (input.contains(".")) {
            return input.split("\\.");
        } else {
            return null;
        }
    }
}
