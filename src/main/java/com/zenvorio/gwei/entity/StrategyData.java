/*
 * Holds a strategy detail record together with its list of StrategyLogsBean entries. Unlike
 * Strategy, most of its getters return the raw fields, which may be null. getPublishTime derives a
 * display date from the seconds timestamp in inputtime and caches it in publishTime, leaving out
 * the year when it matches the current year. getImages prefers cover_img only when it is an
 * absolute http or https URL, and otherwise falls back to images. Both
 * is_collected/collection_count and has_collect/collect_count are kept, and they are read and
 * written independently.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StrategyData {


    /**
     * strategy_title : 我的攻略
     * cover_img :
     * inputtime : 1574416349
     * strategy_id : 7
     * like_count : 0
     * member_id : 2
     * url :
     * strategy_sn : 1439814896_OmV8pHD1v1.jpg
     * week : 星期一
     * month : 11月
     * content : 我的内容
     * status : 1
     * browse : 0
     * images:
     * is_collected:0  未收藏  1 已收藏
     * collection_count:0
     */
    private int strategy_count;
    private int comment_count;
    private String content;
    private int like_count;

    private MemberBean member;
    private int strategy_id;
    private int member_id;
    private String strategy_sn;
    private int status;
    private String inputtime;
    private String images;
    /**
     * A String here, whereas Strategy stores browse as an int.
     */
    private String browse;
    private String url;
    private String cover_img;
    private String month;
    private String week;
    private String strategy_title;
    private int is_collected;
    private int is_owner;
    private int collection_count;
    /**
     * Can be null; the getter returns it unchanged, so callers must check before iterating.
     */
    private List<StrategyLogsBean> strategy_logs;

    /**
     * Caches the value built by getPublishTime. Once it is non-empty, whether set by the getter or
     * by setPublishTime, later calls return it without parsing inputtime again. Setting it to null
     * or "" forces the next call to recompute it.
     */
    private String publishTime;
    private int has_collect;
    private int collect_count;

    /**
     * The timestamp is formatted as yyyy-MM-dd in the device's default time zone. That string is
     * then either shortened to MM-dd or kept whole, stored in publishTime, and returned. An empty
     * or missing inputtime returns "" and leaves the cache empty.
     */
    public String getPublishTime() {
        if (TextUtils.isEmpty(publishTime)) {
            // inputtime 未必存在
            if (TextUtils.isEmpty(inputtime)) {
                return "";
            } else {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // inputtime is treated as seconds and multiplied by 1000 to get the
                    // milliseconds that Date expects. Long.valueOf throws NumberFormatException
                    // for text such as "abc" or "1.5", and the catch below handles that case.
                    String dateTimeString = simpleDateFormat.format(new Date(1000L * (long) Long.valueOf(inputtime)));
                    // 同年省略年份
                    String year = simpleDateFormat.format(new Date()).substring(0, 4);
                    if (dateTimeString.substring(0, 4).equals(year)) {
                        // substring(5) drops the "yyyy-" prefix, so a ten-character "yyyy-MM-dd"
                        // becomes the five-character "MM-dd".
                        publishTime = dateTimeString.substring(5);
                    } else {
                        publishTime = dateTimeString;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return publishTime;

    }


    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public List<StrategyLogsBean> getStrategy_logs() {
        return strategy_logs;
    }

    public void setStrategy_logs(List<StrategyLogsBean> strategy_logs) {
        this.strategy_logs = strategy_logs;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }


    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }


    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }


    public String getImages() {
        if (!TextUtils.isEmpty(cover_img) && (cover_img.startsWith("https://") || cover_img.startsWith("http://"))) {
            return cover_img;
        } else {
            return images;
        }

    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }

    public String getStrategy_sn() {
        return strategy_sn;
    }

    public void setStrategy_sn(String strategy_sn) {
        this.strategy_sn = strategy_sn;
    }

    public String getStrategy_title() {
        return strategy_title;
    }

    public void setStrategy_title(String strategy_title) {
        this.strategy_title = strategy_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }


    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getStrategy_count() {
        return strategy_count;
    }

    public void setStrategy_count(int strategy_count) {
        this.strategy_count = strategy_count;
    }


    /**
     * One log entry of the strategy, as in the sample keys below. Unlike the outer class, this
     * nested class stores inputtime as an int, and its getters return raw fields that may be null.
     */
    public static class StrategyLogsBean {
        /**
         * strategy_log_id : 44
         * imagetime : 0
         * latitude :
         * footprint_id : 0
         * inputtime : 1574416527
         * longitude :
         * member_id : 2
         * images :
         * strategy_type : 0
         * imageaddress :
         * content : xitong
         * strategy_sn : 1439814896_OmV8pHD1v1.jpg
         * list_order : 0
         */

        private int strategy_log_id;
        private int imagetime;
        /**
         * Coordinates are Strings and may be empty, as the sample shows, so callers must parse
         * them and handle the empty case.
         */
        private String latitude;
        private int footprint_id;
        /**
         * An int here, while StrategyData.inputtime is a String, so the two timestamps cannot be
         * passed interchangeably.
         */
        private int inputtime;
        private String longitude;
        private int member_id;
        private String images;
        private int strategy_type;
        private String imageaddress;
        private String content;
        private String strategy_sn;
        private int list_order;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getFootprint_id() {
            return footprint_id;
        }

        public void setFootprint_id(int footprint_id) {
            this.footprint_id = footprint_id;
        }

        public String getImageaddress() {
            return imageaddress;
        }

        public void setImageaddress(String imageaddress) {
            this.imageaddress = imageaddress;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getImagetime() {
            return imagetime;
        }

        public void setImagetime(int imagetime) {
            this.imagetime = imagetime;
        }

        public int getInputtime() {
            return inputtime;
        }

        public void setInputtime(int inputtime) {
            this.inputtime = inputtime;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public int getList_order() {
            return list_order;
        }

        public void setList_order(int list_order) {
            this.list_order = list_order;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public int getStrategy_log_id() {
            return strategy_log_id;
        }

        public void setStrategy_log_id(int strategy_log_id) {
            this.strategy_log_id = strategy_log_id;
        }

        public String getStrategy_sn() {
            return strategy_sn;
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
    }
}
