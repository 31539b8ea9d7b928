/*
 * Uploads a local image to an OSS bucket under a date-based object key. Before the upload, it
 * copies selected EXIF attributes from a source image into the file that will be sent. The OSS
 * client and bucket come from the constructors, initOss or setBucketName. The listener comes from
 * a constructor or setOssServiceCallback, and all three must be in place before asyncPutImage
 * runs, since it uses them without checks. The progress, success and failure of each
 * PutObjectRequest go to that OssServiceCallback. If a callback address has been set, the request
 * also asks OSS to post the stored object name to it.
 */
package com.zenvorio.gwei.oss;

import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvabex.common.util.Logger;
import com.zenvabex.common.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Description:
 * <p>
 * OSS基本工具类
 */

public class OssService {

    /**
     * Replaces the listener that asyncPutImage reports to. It is read only when progress, success
     * or failure events fire, so it must be non-null by then.
     */
    public void setOssServiceCallback(OssServiceCallback ossServiceCallback) {
        this.ossServiceCallback = ossServiceCallback;
    }

    private OssServiceCallback ossServiceCallback;

    /**
     * When this is non-null, each later upload carries a server callback to this address. Null
     * means uploads are sent without one.
     */
    public void setmCallbackAddress(String mCallbackAddress) {
        this.mCallbackAddress = mCallbackAddress;
    }

    private String mCallbackAddress;

    /**
     * The client is public, so callers can reach it directly. asyncPutImage calls asyncPutObject
     * on it without a null check.
     */
    public OSS mOss;
    private String mBucket;


    /**
     * Leaves mOss, mBucket and the listener null, so initOss, setBucketName and
     * setOssServiceCallback must be called before asyncPutImage.
     */
    public OssService() {

    }

    /**
     * @param mOss   oss实例
     * @param bucket Bucket 名字
     */
    public OssService(OSS mOss, String bucket) {
        this.mOss = mOss;
        mBucket = bucket;
    }

    public OssService(OSS mOss, String bucket, OssServiceCallback ossServiceCallback) {
        this.mOss = mOss;
        mBucket = bucket;
        this.ossServiceCallback = ossServiceCallback;
    }

    public void setBucketName(String bucket) {
        mBucket = bucket;
    }

    public void initOss(OSS mOss) {
        this.mOss = mOss;
    }

    /**
     * 异步上传
     *
     * @param filePath       原图路径，EXIF 信息从这里复制
     * @param uploadFilePath 上传路径
     */
    public void asyncPutImage(String filePath, String uploadFilePath) {

        // Start time in milliseconds, read again in onSuccess to log how long the upload took.
        long then = System.currentTimeMillis();

        OSSLog.logDebug("upload start");


        // The EXIF copy runs only when the source and upload paths differ and both files exist.
        // When the paths are equal, the upload file already is the source. Any error while reading
        // or writing EXIF is caught by the Throwable handler below, and the upload still goes
        // ahead.
        if (!filePath.equals(uploadFilePath)) {
            File outputFile = new File(uploadFilePath);
            File inputFile = new File(filePath);

            if (outputFile.exists() && inputFile.exists()) {
                try {
                    // The source file's modification time is formatted in the EXIF date layout
                    // "yyyy:MM:dd HH:mm:ss". It is used as the fallback for any date tag that the
                    // source lacks.
                    long lastModified = inputFile.lastModified();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    String time = formatter.format(lastModified);

                    ExifInterface oldExif = new ExifInterface(inputFile.getAbsolutePath());

                    ExifInterface newExif = new ExifInterface(outputFile.getAbsolutePath());

                    // 光圈
                    String fNumber = oldExif.getAttribute(ExifInterface.TAG_F_NUMBER);
                    // Most tags below are copied only when the source value is non-empty, so an
                    // attribute already present in the upload file is not replaced with a blank.
                    if (!TextUtils.isEmpty(fNumber))
                        newExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                    String dateTime = oldExif.getAttribute(ExifInterface.TAG_DATETIME);

                    // 时间

                    if (StringUtil.isEmpty(dateTime)) {
                        // The source has no DateTime, so the upload file gets the formatted
                        // modification time of the source file instead.
                        newExif.setAttribute(ExifInterface.TAG_DATETIME, time);
                    } else {
                        newExif.setAttribute(ExifInterface.TAG_DATETIME, oldExif.getAttribute(ExifInterface.TAG_DATETIME));
                    }


                    // The digitized and original dates and the GPS destination coordinates are
                    // copied only on API 24 and above. The two destination coordinates are set
                    // without the emptiness check used for the other tags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String dateTimeDigitized = oldExif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
                        if (StringUtil.isEmpty(dateTimeDigitized)) {
                            // 时间
                            newExif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, time);
                        } else {
                            newExif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, oldExif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED));
                        }

                        if (StringUtil.isEmpty(oldExif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))) {
                            // 时间
                            newExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, time);
                        } else {
                            newExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, oldExif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
                        }

                        // 纬度
                        newExif.setAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE));

                        // 经度
                        newExif.setAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE));
                    }

                    // 曝光时间
                    String exposureTime = oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                    if (!TextUtils.isEmpty(exposureTime))
                        newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);

                    String focalLength = oldExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                    if (!TextUtils.isEmpty(focalLength))
                        newExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);


                    String imageLength = oldExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                    if (!TextUtils.isEmpty(imageLength))
                        newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);


                    String imageWidth = oldExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                    if (!TextUtils.isEmpty(imageWidth))
                        newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);


                    String model = oldExif.getAttribute(ExifInterface.TAG_MODEL);
                    if (!TextUtils.isEmpty(model))
                        newExif.setAttribute(ExifInterface.TAG_MODEL, model);

                    String make = oldExif.getAttribute(ExifInterface.TAG_MAKE);
                    if (!TextUtils.isEmpty(make))
                        newExif.setAttribute(ExifInterface.TAG_MAKE, make);


                    String isoSpeedRatings = oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                    if (!TextUtils.isEmpty(isoSpeedRatings))
                        newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeedRatings);

                    String orientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if (!TextUtils.isEmpty(orientation))
                        newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);

                    String whiteBalance = oldExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
                    if (!TextUtils.isEmpty(whiteBalance))
                        newExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);

                    String gpsAltitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                    if (!TextUtils.isEmpty(gpsAltitudeRef))
                        newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, gpsAltitudeRef);


                    String gpsAltitude = oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                    if (!TextUtils.isEmpty(gpsAltitude))
                        newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, gpsAltitude);

                    String gpsLongitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!TextUtils.isEmpty(gpsLongitudeRef))
                        newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);


                    String gpsLongitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    if (!TextUtils.isEmpty(gpsLongitude))
                        newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);


                    String gpsTimeStamp = oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                    if (!TextUtils.isEmpty(gpsTimeStamp))
                        newExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimeStamp);


                    String gpsProcessingMethod = oldExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                    if (!TextUtils.isEmpty(gpsProcessingMethod))
                        newExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, gpsProcessingMethod);


                    String gpsLatitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    if (!TextUtils.isEmpty(gpsLatitude))
                        newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);

                    String gpsLatitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    if (!TextUtils.isEmpty(gpsLatitudeRef))
                        newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                    // Writes every collected attribute back into the upload file. Until this call,
                    // the setAttribute calls change only the in-memory ExifInterface.
                    newExif.saveAttributes();


                } catch (Throwable t) {
                    // Printing the trace is the only handling, so a failed EXIF copy leaves the
                    // upload file as it was and the upload continues.
                    t.printStackTrace();
                }
            }
        }

        // A single Date feeds both formatters, which keeps the folder and the file name from
        // different instants.
        Date date = new Date();
        SimpleDateFormat formatterDir = new SimpleDateFormat("yyyyMMdd");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");


        // The object key is a day folder plus a timestamp name, shaped
        // "yyyyMMdd/yyyyMMddHHmmss.jpg". Both parts come from the same Date, so the folder always
        // matches the name.
        String path = formatterDir.format(date) + "/" + formatter.format(date) + ".jpg";
        Logger.e(path);
        // This is captured by the completion callback and handed to onSuccess as the stored object
        // key.
        final String finalPath = path;
        // The file sent is uploadFilePath, the copy that has just received the EXIF tags, not
        // filePath.
        PutObjectRequest put = new PutObjectRequest(mBucket, path, uploadFilePath);

        // Asks the SDK to check a CRC64 checksum of the uploaded data.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        if (mCallbackAddress != null) {
            // 传入对应的上传回调参数
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    // With a callback address set, OSS posts the body below to it after storing
                    // the object, and the ${object} placeholder is filled with the object key.
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }

        // 设置上传过程回调
        put.setProgressCallback((request, currentSize, totalSize) ->
        {
            // Multiplying before dividing keeps the percentage accurate in long arithmetic;
            // dividing first would give 0 until the upload completes. For example, 512 of 2048
            // bytes gives 100 * 512 / 2048 = 25.
            int suggestProgress = (int) (100 * currentSize / totalSize);
            ossServiceCallback.onProgress(request, currentSize, totalSize, suggestProgress);
        });

        OSSLog.logDebug(" asyncPutObject ");
        // waitUntilFinished blocks the calling thread until the request ends, so asyncPutImage
        // returns only after the upload has succeeded or failed.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Elapsed seconds as a float; for example, 1500 ms is logged as 1.5.
                Logger.e("upload cost: " + (System.currentTimeMillis() - then) / 1000f);

                ossServiceCallback.onSuccess(request, result, finalPath);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.e("onFailure");
                // 请求异常。
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    clientException.printStackTrace();
                    clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    serviceException.toString();
                }
                // Both exceptions are forwarded unchanged, including whichever one is null.
                ossServiceCallback.onFailure(request, clientException, serviceException);
            }
        }).waitUntilFinished();
    }


}
