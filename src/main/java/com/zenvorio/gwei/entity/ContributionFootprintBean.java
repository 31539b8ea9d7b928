/*
 * Holds one footprint's int id, string coordinates, city, district and an overstep flag, and can
 * be sent through a Parcel. Only the id, coordinates and flag are written to the Parcel, so a bean
 * rebuilt by CREATOR has null city and district even if they were set before writing.
 */
package com.zenvorio.gwei.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContributionFootprintBean implements Parcelable {
    private int footprint_id;
    private String lat;
    private String lng;
    private String city;
    private String district;
    private boolean hasOverstep;//标注是否有越线的正方形

    /**
     * Sets only the id and coordinates; city and district stay null and hasOverstep stays false.
     */
    public ContributionFootprintBean(int footprint_id, String lat, String lng) {
        this.footprint_id = footprint_id;
        this.lat = lat;
        this.lng = lng;
    }
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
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

    public boolean isHasOverstep() {
        return hasOverstep;
    }

    public void setHasOverstep(boolean hasOverstep) {
        this.hasOverstep = hasOverstep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them: an int, two strings, then the
        // flag as one byte, 1 for true and 0 for false.
        dest.writeInt(this.footprint_id);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeByte(this.hasOverstep ? (byte) 1 : (byte) 0);
    }

    public ContributionFootprintBean() {
    }

    protected ContributionFootprintBean(Parcel in) {
        this.footprint_id = in.readInt();
        this.lat = in.readString();
        this.lng = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true is restored as true.
        this.hasOverstep = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContributionFootprintBean> CREATOR = new Parcelable.Creator<ContributionFootprintBean>() {
        @Override
        public ContributionFootprintBean createFromParcel(Parcel source) {
            return new ContributionFootprintBean(source);
        }

        @Override
        public ContributionFootprintBean[] newArray(int size) {
            return new ContributionFootprintBean[size];
        }
    };
}
