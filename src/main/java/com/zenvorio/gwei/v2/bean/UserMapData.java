/*
 * Groups three lists of map items for footprint, lose_jiwei and rob_jiwei entries, all of the same
 * ItemBean type with an id, type, images and numeric coordinates.
 */
package com.zenvorio.gwei.v2.bean;

import java.util.List;

public class UserMapData {
    private List<ItemBean> footprint_list;
    private List<ItemBean> lose_jiwei_list;
    private List<ItemBean> rob_jiwei_list;

    public List<ItemBean> getFootprint_list() {
        return footprint_list;
    }

    public List<ItemBean> getLose_jiwei_list() {
        return lose_jiwei_list;
    }

    public List<ItemBean> getRob_jiwei_list() {
        return rob_jiwei_list;
    }

    /**
     * Unlike the string coordinates in the other beans, latitude and longitude are doubles here,
     * so an absent value reads as 0.0 rather than null.
     */
    public static class ItemBean {
        private int id;
        private int type;
        private String images;
        private double latitude;
        private double longitude;
        /**
         * hasParent and distanceByMapCenter have setters and are never computed by this class;
         * distanceByMapCenter stays 0.0 until a caller stores a value.
         */
        private boolean hasParent;
        private double distanceByMapCenter;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImages() {
            return images;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public boolean isHasParent() {
            return hasParent;
        }

        public void setHasParent(boolean hasParent) {
            this.hasParent = hasParent;
        }

        public double getDistanceByMapCenter() {
            return distanceByMapCenter;
        }

        public void setDistanceByMapCenter(double distanceByMapCenter) {
            this.distanceByMapCenter = distanceByMapCenter;
        }
    }
}
