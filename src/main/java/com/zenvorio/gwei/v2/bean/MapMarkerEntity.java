/*
 * Groups feed items shown at one map point. The bean constructor creates the list with that bean,
 * copies its coordinates and flags it as having a marker parent. The no-arg constructor leaves the
 * list null, so add does nothing until setDataCollection supplies a list.
 */
package com.zenvorio.gwei.v2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapMarkerEntity implements Serializable {
    private double lat, lng;
    private List<CommonFeedBean> dataCollection;

    /**
     * The marker's coordinates come only from this first bean; beans added later do not change lat
     * or lng.
     */
    public MapMarkerEntity(CommonFeedBean bean) {
        dataCollection = new ArrayList<>();
        dataCollection.add(bean);
        lat = bean.getLat();
        lng = bean.getLng();
        bean.setHasMarkerParent(true);

    }

    public MapMarkerEntity() {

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

    public List<CommonFeedBean> getDataCollection() {
        return dataCollection;
    }

    public void setDataCollection(List<CommonFeedBean> dataCollection) {
        this.dataCollection = dataCollection;
    }

    /**
     * Silently drops the bean when the list is null. Unlike the constructor, it neither checks the
     * bean's coordinates nor marks the bean with setHasMarkerParent.
     */
    public void add(CommonFeedBean bean) {
        if (dataCollection != null) {
            dataCollection.add(bean);
        }
    }
}
