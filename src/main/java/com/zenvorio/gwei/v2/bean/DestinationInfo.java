/*
 * Describes a destination by title and text and lists its places, each with an id and string
 * coordinates. All fields are read-only, and getPlace_list returns the stored list itself, which
 * may be null.
 */
package com.zenvorio.gwei.v2.bean;

import java.util.List;

public class DestinationInfo {
    private String title;
    private String content;
    private List<PlaceListBean> place_list;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<PlaceListBean> getPlace_list() {
        return place_list;
    }

    public static class PlaceListBean {
        private int id;
        private String latitude;
        private String longitude;

        public int getId() {
            return id;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
