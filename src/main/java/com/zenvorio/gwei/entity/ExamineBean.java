/*
 * Wraps a list of DataBean rows for a multi-type list adapter. Each row mixes ids (id,
 * jiwei_log_id, footprint_id) with media fields (images, jiwei_images, video_url, is_video,
 * video_duration), a list of CommonFeedBean.SimpleFtBean footprints and an ImageInfoBean holding
 * int width and height. Unlike most beans here, DataBean has setters for most fields, so rows can
 * be built or changed in code. gridResetImgUrl and measureHeight are kept on the row beside the
 * data.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import java.util.List;

public class ExamineBean {
    /**
     * data is null until setData assigns it or it is filled from outside.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private int jiwei_log_id;
        /**
         * getItemType returns this value to the adapter. It stays 0 until setItemType runs, so
         * unset rows all share one view type.
         */
        private int itemType;
        private int footprint_id;
        /**
         * footprint_count has no setter and is not updated when setFootprint_list replaces the
         * list, so it can differ from the list's size.
         */
        private int footprint_count;
        /**
         * is_video, video_url and video_duration are set independently. Nothing checks that they
         * agree, so a nonzero is_video can sit beside a null video_url.
         */
        private int is_video;
        private String jiwei_images;
        private String images;
        private String video_url;
        private int video_duration;
        private List<CommonFeedBean.SimpleFtBean> footprint_list;
        /**
         * image_info is null unless assigned, so reading its width or height needs a null check
         * first.
         */
        private ImageInfoBean image_info;
        private String gridResetImgUrl;
        /**
         * measureHeight is 0 until setMeasureHeight stores a value.
         */
        private int measureHeight;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getJiwei_log_id() {
            return jiwei_log_id;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getFootprint_id() {
            return footprint_id;
        }

        public void setFootprint_id(int footprint_id) {
            this.footprint_id = footprint_id;
        }

        public int getFootprint_count() {
            return footprint_count;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public String getJiwei_images() {
            return jiwei_images;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getVideo_duration() {
            return video_duration;
        }

        public void setVideo_duration(int video_duration) {
            this.video_duration = video_duration;
        }

        public List<CommonFeedBean.SimpleFtBean> getFootprint_list() {
            return footprint_list;
        }

        /**
         * The list is stored by reference, not copied.
         */
        public void setFootprint_list(List<CommonFeedBean.SimpleFtBean> footprint_list) {
            this.footprint_list = footprint_list;
        }

        public ImageInfoBean getImage_info() {
            return image_info;
        }

        public void setImage_info(ImageInfoBean image_info) {
            this.image_info = image_info;
        }

        public String getGridResetImgUrl() {
            return gridResetImgUrl;
        }

        public void setGridResetImgUrl(String gridResetImgUrl) {
            this.gridResetImgUrl = gridResetImgUrl;
        }

        public int getMeasureHeight() {
            return measureHeight;
        }

        public void setMeasureHeight(int measureHeight) {
            this.measureHeight = measureHeight;
        }

        public static class ImageInfoBean {
            /**
             * width and height are 0 until set, so a 0 means no size has been stored.
             */
            private int width;
            private int height;

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
