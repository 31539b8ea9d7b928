/*
 * A LitePal row that serves either as a local album photo or as a server item. The ten-argument
 * constructor builds a local photo; a server item is built empty and filled through the setters.
 * itemType tells the two apart, and uuid ties a local photo to its AddressFilterLocalEntity group.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A photo of the device's album with its EXIF data, grouped by uuid under an AddressFilterLocalEntity; also
 * wraps a server item (itemId, itemType 0-2) so one map list shows both. Local photos have itemType 3.
 */
public class ImgInfoLocalEntity extends LitePalSupport {

    private String datetime;
    private String deviceName;
    private String devModel;
    private double lat;
    private double lng;
    private long localMediaId;
    private int cityCode;
    private String uuid;
    private String imgPath;
    private long bucketId;
    private int itemId;
    private int itemType;

    /**
     * Leaves itemType at 0 until setItemType sets it, as for a server item.
     */
    public ImgInfoLocalEntity() {
    }

    public ImgInfoLocalEntity(String datetime, String deviceName, String devModel, double lat, double lng,
                              long localMediaId, int cityCode, String uuid, String imgPath, long bucketId) {
        this.datetime = datetime;
        this.deviceName = deviceName;
        this.devModel = devModel;
        this.lat = lat;
        this.lng = lng;
        this.localMediaId = localMediaId;
        this.cityCode = cityCode;
        this.uuid = uuid;
        this.imgPath = imgPath;
        this.bucketId = bucketId;
        // Set here so that no local row is read as a server item.
        this.itemType = 3;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevModel() {
        return devModel;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getLocalMediaId() {
        return localMediaId;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Lets a server item carry an image path, which the empty constructor leaves null.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
