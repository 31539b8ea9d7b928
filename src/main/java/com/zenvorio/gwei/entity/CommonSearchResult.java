/*
 * Flattens many kinds of result into one record. Fields prefixed jiwei_ and strategy_ sit beside
 * post fields such as title, images, location, counts, scores, comments, labels and voice and
 * video data. Which fields are filled depends on the kind of result. Interaction flags and
 * counters have setters so an item can be changed in place after an action, while most other
 * fields are read-only. WorksRecommend and TaskFeedItem objects can be attached through setters,
 * and getAuthStr builds and caches an author and time line from member and create_time.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zenvorio.gwei.v2.bean.TaskFeedItem;
import java.util.List;

public class CommonSearchResult {
    private int footprint_id;
    private int jiwei_log_id;
    private String jiwei_log_no;
    private String jiwei_name;
    private String jiwei_des;
    private String jiwei_images;
    private int jiwei_status;
    private int jiwei_for_sale;
    private int strategy_id;
    private String strategy_sn;
    private String strategy_title;
    private List<StrategyLogsBean> strategy_logs;
    private String title;
    private String content;
    private String images;
    private String cover_img;
    /**
     * The string pair images_width and images_height and the int pair image_width and image_height
     * are separate fields, and nothing here keeps them consistent.
     */
    private String images_width;
    private String images_height;
    private int image_width;
    private int image_height;
    /**
     * latitude, longitude and distance are all strings, so any arithmetic on them needs parsing
     * first.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String distance;
    private String create_time;
    private String create_date_for_human;
    private int member_id;
    private String name;
    private String portrait;
    private MemberBean member;
    /**
     * Each flag setter changes only its flag. The matching counter, for example like_count for
     * has_like, must be set separately or the two drift apart.
     */
    private int has_follow;
    private int has_like;
    private int has_collect;
    private int like_count;
    private int collect_count;
    private int comment_count;
    private int browse;
    private int share_num;
    private int nameless;
    private int for_sale;
    private int is_lock;
    private int grade1;
    private int grade2;
    private int hot_footprint_id;
    private int near_jiwei_count;
    private int visited_member_count;
    private int footprint_count;
    /**
     * comment_list and label_list are null, not empty, when never assigned.
     */
    private List<CommentBean> comment_list;
    private List<String> label_list;
    /**
     * The three score fields are strings with setters, so a new rating result can be written back
     * into the item.
     */
    private String my_score;
    private String score;
    private String score_record_count;
    private String voice_url;
    private String voice_length;
    private String video_url;
    private int video_duration;
    private int video_play_num;
    /**
     * These two objects are attached per item through setters and stay null until then.
     */
    private WorksRecommend worksRecommend;
    private TaskFeedItem taskFeedItem;
    /**
     * Once getAuthStr fills this field, it is never empty again, so the value is kept for the life
     * of the object.
     */
    private String authStr;

    public int getFootprint_id() {
        return footprint_id;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public String getJiwei_log_no() {
        return jiwei_log_no;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public int getJiwei_status() {
        return jiwei_status;
    }

    public int getJiwei_for_sale() {
        return jiwei_for_sale;
    }

    public int getStrategy_id() {
        return strategy_id;
    }

    public String getStrategy_sn() {
        return strategy_sn;
    }

    public String getStrategy_title() {
        return strategy_title;
    }

    public List<StrategyLogsBean> getStrategy_logs() {
        return strategy_logs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getImages_width() {
        return images_width;
    }

    public String getImages_height() {
        return images_height;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_date_for_human() {
        return create_date_for_human;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getBrowse() {
        return browse;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getNameless() {
        return nameless;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getGrade1() {
        return grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public int getVisited_member_count() {
        return visited_member_count;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public List<CommentBean> getComment_list() {
        return comment_list;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_record_count() {
        return score_record_count;
    }

    public void setScore_record_count(String score_record_count) {
        this.score_record_count = score_record_count;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int getVideo_play_num() {
        return video_play_num;
    }

    public WorksRecommend getWorksRecommend() {
        return worksRecommend;
    }

    public void setWorksRecommend(WorksRecommend worksRecommend) {
        this.worksRecommend = worksRecommend;
    }

    public TaskFeedItem getTaskFeedItem() {
        return taskFeedItem;
    }

    public void setTaskFeedItem(TaskFeedItem taskFeedItem) {
        this.taskFeedItem = taskFeedItem;
    }

    /**
     * The text is built only while the cache is null or empty. Every later call returns the stored
     * string, even if the inputs would now give a different result.
     */
    public String getAuthStr() {
        if (TextUtils.isEmpty(authStr)) {
            // A non-empty create_time becomes "于：" followed by the friendly time span that
            // TimeUtils.getFriendlyTimeSpanByNow computes against the current time. An empty or
            // null create_time gives an empty string.
            String time = TextUtils.isEmpty(create_time) ? "" : "于：" + TimeUtils.getFriendlyTimeSpanByNow(create_time);
            // There are three cases. With a member, the result is the member's name, then " | 发布",
            // then the time part. Without a member but with a time, it is "发布" plus the time part.
            // With neither, it is "--". For example, a member with no create_time yields the name
            // followed by " | 发布" and nothing after it.
            authStr = member == null ? (time.isEmpty() ? "--" : "发布" + time) : member.getName() + " | 发布" + time;
        }
        return authStr;
    }

    /**
     * Holds one strategy log entry as a content string and an images string.
     */
    public static class StrategyLogsBean {
        private String content;
        private String images;

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }
    }

    /**
     * Declares no members, so an instance carries no data.
     */
    public static class WeatherInfoBean {

    }
}
