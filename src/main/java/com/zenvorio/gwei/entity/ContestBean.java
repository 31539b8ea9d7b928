/*
 * Carries one contest entry as string fields plus one int, and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move thirteen values in one
 * fixed order, and CREATOR hands each Parcel to that constructor. The bean is rebuilt field by
 * field on the receiving side. The range string is the only value the class changes itself: its
 * getter strips one pair of surrounding double quotes and keeps the stripped text. Coordinates and
 * radius stay as strings, so any numeric parsing is left to callers.
 */
package com.zenvorio.gwei.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContestBean implements Parcelable {
    private String imgUrl;
    private String contestFlag;
    private String contestStartTime;
    private String contestEndTime;
    private String title;
    private String reward;
    private String address;

    private String lat;
    private String lng;
    private String describe;
    private String radius;

    /**
     * Set only through its setter or from a Parcel; both constructors that take no Parcel leave it
     * at 0.
     */
    private int scope_type;
    /**
     * Left null by both non-Parcel constructors, and getRangeLatLngListStr calls startsWith on it,
     * so it must be set before that getter runs.
     */
    private String rangeLatLngListStr;

    public ContestBean() {
    }

    /**
     * Fills eleven fields; scope_type stays 0 and rangeLatLngListStr stays null until their
     * setters are called.
     */
    public ContestBean(String imgUrl, String contestFlag, String contestStartTime, String contestEndTime, String title, String reward, String address, String lat, String lng, String describe, String radius) {
        this.imgUrl = imgUrl;
        this.contestFlag = contestFlag;
        this.contestStartTime = contestStartTime;
        this.contestEndTime = contestEndTime;
        this.title = title;
        this.reward = reward;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.describe = describe;
        this.radius = radius;
    }

    public int getScope_type() {
        return scope_type;
    }

    public void setScope_type(int scope_type) {
        this.scope_type = scope_type;
    }

    public String getRangeLatLngListStr() {
        // Removes at most one leading and one trailing double quote and writes the result back
        // into the field, so later calls and writeToParcel see the stripped text. Example: "abc"
        // with its quotes becomes abc, and a lone quote character becomes empty after the first
        // step, so the second check finds nothing to remove.
        if (rangeLatLngListStr.startsWith("\"")) {
            rangeLatLngListStr = rangeLatLngListStr.substring(1);
        }

        if (rangeLatLngListStr.endsWith("\"")) {
            rangeLatLngListStr = rangeLatLngListStr.substring(0, rangeLatLngListStr.length() - 1);
        }
        return rangeLatLngListStr;
    }

    public void setRangeLatLngListStr(String rangeLatLngListStr) {
        this.rangeLatLngListStr = rangeLatLngListStr;
    }

    public String getContestStartTime() {
        return contestStartTime;
    }

    public void setContestStartTime(String contestStartTime) {
        this.contestStartTime = contestStartTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContestFlag() {
        return contestFlag;
    }

    public void setContestFlag(String contestFlag) {
        this.contestFlag = contestFlag;
    }

    public String getContestEndTime() {
        return contestEndTime;
    }

    public void setContestEndTime(String contestEndTime) {
        this.contestEndTime = contestEndTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must match the reads in the Parcel constructor exactly; adding, dropping or
        // reordering a field on one side only would shift every later value. scope_type is the one
        // int, written between radius and the range string.
        dest.writeString(this.imgUrl);
        dest.writeString(this.contestFlag);
        dest.writeString(this.contestStartTime);
        dest.writeString(this.contestEndTime);
        dest.writeString(this.title);
        dest.writeString(this.reward);
        dest.writeString(this.address);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.describe);
        dest.writeString(this.radius);
        dest.writeInt(this.scope_type);
        dest.writeString(this.rangeLatLngListStr);
    }

    /**
     * Reads in the same order writeToParcel writes; CREATOR calls it for each incoming Parcel.
     */
    protected ContestBean(Parcel in) {
        this.imgUrl = in.readString();
        this.contestFlag = in.readString();
        this.contestStartTime = in.readString();
        this.contestEndTime = in.readString();
        this.title = in.readString();
        this.reward = in.readString();
        this.address = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.describe = in.readString();
        this.radius = in.readString();
        this.scope_type = in.readInt();
        this.rangeLatLngListStr = in.readString();
    }

    public static final Parcelable.Creator<ContestBean> CREATOR = new Parcelable.Creator<ContestBean>() {
        @Override
        public ContestBean createFromParcel(Parcel source) {
            return new ContestBean(source);
        }

        @Override
        public ContestBean[] newArray(int size) {
            return new ContestBean[size];
        }
    };
}
