/*
 * Models one map marker that groups either server footprint items or local photos at one
 * coordinate. The first constructor takes a server item with a caller-chosen type, and the second
 * takes local media and forces TYPE_LOCAL. Each constructor fills only its own list and copies the
 * marker position from that first element. The other list stays null until its getter creates it.
 */
package com.zenvorio.gwei.entity;

import com.zenvorio.gwei.v2.bean.UserMapData;
import com.zenvabex.common.entity.ImgInfoLocalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserFootprintMapEntity implements Serializable {
    /**
     * The media constructor always sets TYPE_LOCAL, while the other values reach type only through
     * the first constructor or setType; neither checks the value against these constants.
     */
    public final static int TYPE_FOOTPRINT = 0;
    public final static int TYPE_JIWEI_LOSE = 1;
    public final static int TYPE_JIWEI_GET = 2;
    public final static int TYPE_LOCAL = 3;

    // 脚印纬度
    private double lat;
    // 脚印经度
    private double lng;
    // 标记类型，取值见 TYPE_ 常量
    private int type;
    // 当前点确定的脚印
    private List<UserMapData.ItemBean> userMapDataList;
    // 当前点确定的照片
    private List<ImgInfoLocalEntity> localMediaList;

    /**
     * itemBean must not be null because its coordinates are read here. lat and lng are copied
     * once, so items added later through getUserMapDataList do not move the marker.
     */
    public UserFootprintMapEntity(int type, UserMapData.ItemBean itemBean) {
        this.type = type;
        userMapDataList = new ArrayList<>();
        userMapDataList.add(itemBean);
        this.lat = itemBean.getLatitude();
        this.lng = itemBean.getLongitude();
    }

    /**
     * Like the other constructor, this dereferences mMedia for its coordinates, so it must not be
     * null. It leaves userMapDataList null.
     */
    public UserFootprintMapEntity(ImgInfoLocalEntity mMedia) {
        this.type = TYPE_LOCAL;
        localMediaList = new ArrayList<>();
        localMediaList.add(mMedia);
        this.lat = mMedia.getLat();
        this.lng = mMedia.getLng();
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike StratrgyAddList, the new list is stored in the field, so items a caller adds to the
     * returned list persist.
     */
    public List<UserMapData.ItemBean> getUserMapDataList() {
        if (userMapDataList == null) {
            userMapDataList = new ArrayList<>();
        }
        return userMapDataList;
    }

    public void setUserMapDataList(List<UserMapData.ItemBean> userMapDataList) {
        this.userMapDataList = userMapDataList;
    }

    /**
     * Creates and stores an empty list when the field is null, which is always the case after the
     * footprint constructor.
     */
    public List<ImgInfoLocalEntity> getLocalMediaList() {
        if (localMediaList == null) {
            localMediaList = new ArrayList<>();
        }
        return localMediaList;
    }

    public void setLocalMediaList(List<ImgInfoLocalEntity> localMediaList) {
        this.localMediaList = localMediaList;
    }
}
