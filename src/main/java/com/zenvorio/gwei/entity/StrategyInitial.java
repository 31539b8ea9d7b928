/*
 * Represents one entry in a strategy's content list. It implements the
 * BaseRecyclerViewAdapterHelper MultiItemEntity interface, so getItemType, which returns
 * strategy_type, decides which view type a multi-type adapter uses for the entry. Most String
 * getters map null to "", and several ids are kept as Strings. The entry can carry a nested
 * Footprint and an order request item, and the nested class must stay Serializable for the whole
 * object to serialize.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最基础的文字书写的部分
 */

public class StrategyInitial implements Serializable, MultiItemEntity {

    /**
     * title : 文字书写的title
     * strategy_sn : 2
     * strategy_type : 2
     * images :
     * content : test321321321
     * member_id : 2
     * strategy_log_id : 46
     * footprint_id : 0
     * imageaddress :
     * imagetime : 0
     * longitude :
     * latitude :

     */
    private int strategy_log_id;
    /**
     * A String here, while the nested Footprint stores footprint_id as an int, so comparing the
     * two needs a conversion.
     */
    private String footprint_id;
    private String imageaddress;
    private String imagetime;
    private String longitude;
    private String latitude;
    private String images;
    private String content;
    private String member_id;
    private String strategy_sn;
    /**
     * Also serves as the adapter view type through getItemType, so changing it changes how the
     * entry is rendered, not just a stored value.
     */
    private int strategy_type;
    private String title;
    private Footprint footprint;
    /**
     * Not among the sample keys; setOrderRequestItem stores the given reference and
     * getOrderRequestItem returns that same reference.
     */
    private StrategyListOrderRequestItem orderRequestItem;


    public StrategyListOrderRequestItem getOrderRequestItem() {
        return orderRequestItem;
    }

    public void setOrderRequestItem(StrategyListOrderRequestItem orderRequestItem) {
        this.orderRequestItem = orderRequestItem;
        ArrayList<StrategyListOrderRequestItem> strategyLogList = new ArrayList<>();
        strategyLogList.toArray(new StrategyListOrderRequestItem[strategyLogList.size()]);
    }

    /**
     * Returns the raw title, which may be null, unlike the other String getters in this class.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStrategy_sn() {
        return strategy_sn == null ? "" : strategy_sn;
    }

    public void setStrategy_sn(String strategy_sn) {
        this.strategy_sn = strategy_sn;
    }

    public int getStrategy_type() {
        return strategy_type;
    }

    public void setStrategy_type(int strategy_type) {
        this.strategy_type = strategy_type;
    }

    public String getImages() {
        return images == null ? "" : images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMember_id() {
        return member_id == null ? "" : member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public int getStrategy_log_id() {
        return strategy_log_id;
    }

    public void setStrategy_log_id(int strategy_log_id) {
        this.strategy_log_id = strategy_log_id;
    }

    public String getFootprint_id() {
        return footprint_id == null ? "" : footprint_id;
    }

    public void setFootprint_id(String footprint_id) {
        this.footprint_id = footprint_id;
    }

    public String getImageaddress() {
        return imageaddress == null ? "" : imageaddress;
    }

    public void setImageaddress(String imageaddress) {
        this.imageaddress = imageaddress;
    }

    public String getImagetime() {
        return imagetime == null ? "" : imagetime;
    }

    public void setImagetime(String imagetime) {
        this.imagetime = imagetime;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Footprint getFootprint() {
        return footprint;
    }

    public void setFootprint(Footprint footprint) {
        this.footprint = footprint;
    }

    /**
     * Required by MultiItemEntity; it returns the value last set through setStrategy_type, and 0
     * if none was set.
     */
    @Override
    public int getItemType() {
        return strategy_type;
    }


    /**
     * Must implement Serializable because it is a non-transient field of StrategyInitial. Java
     * serialization walks into it, and a non-serializable instance would make serialization throw
     * NotSerializableException.
     */
    public static class Footprint implements Serializable {
        /**
         * address : 苏州-苏州市
         * video_url :
         * inputtime : 1568795490
         * title : 啦啦啦啦啦
         * video_duration : 0
         * is_video : 1
         * video_play_num : 0
         * content : 大纲大哥你好啊大纲大哥你好啊
         * footprint_id : 4076
         * images :
         */

        private int footprint_id;
        private String content;


        private String title;

        private String images;
        private String address;
        private String inputtime;
        /**
         * An int flag, as in the sample where it is 1; the video_* fields go with it.
         */
        private int is_video;
        private int video_duration;
        private int video_play_num;
        private String video_url;

        public int getFootprint_id() {
            return footprint_id;
        }

        public void setFootprint_id(int footprint_id) {
            this.footprint_id = footprint_id;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images == null ? "" : images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getInputtime() {
            return inputtime == null ? "" : inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public int getVideo_duration() {
            return video_duration;
        }

        public void setVideo_duration(int video_duration) {
            this.video_duration = video_duration;
        }

        public int getVideo_play_num() {
            return video_play_num;
        }

        public void setVideo_play_num(int video_play_num) {
            this.video_play_num = video_play_num;
        }

        /**
         * Returns the raw field, which may be null, unlike the other String getters of Footprint.
         */
        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
