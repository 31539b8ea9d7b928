/*
 * Holds the full record of one published post: author, text, images, optional video and voice,
 * location down to district with coordinates, and many flag and counter fields. Every field is
 * exposed only through a getter, so the object's own methods never change it once it is filled. It
 * implements Serializable, so its member, comments and footprint list must also be serializable
 * when the object is written with Java serialization.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.entity.MemberBean;
import java.io.Serializable;
import java.util.List;

public class MultiFtPubResult implements Serializable {
    private int id;
    private int record_type;
    private int member_id;
    private MemberBean member;
    private String title;
    private String content;
    private String images;
    private int image_width;
    private int image_height;
    /**
     * is_video is an int flag; video_url, video_duration and video_play_num are separate fields,
     * and nothing here ties them to its value.
     */
    private int is_video;
    private String video_url;
    private int video_duration;
    private int video_play_num;
    private String voice_url;
    /**
     * voice_length is a String while video_duration is an int, so callers must handle the two
     * durations differently.
     */
    private String voice_length;
    private String create_time;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * Latitude, longitude and distance are text; a caller that computes with them has to parse
     * them and deal with null.
     */
    private String latitude;
    private String longitude;
    private String distance;
    private String label_content;
    private int footprint_id;
    private int footprint_count;
    private int jiwei_log_id;
    private int near_jiwei_count;
    /**
     * These int flags are stored as given, and no range is enforced here, so a caller should not
     * assume they hold only 0 or 1.
     */
    private int jiwei_status;
    private int jiwei_for_sale;
    private int for_sale;
    private int is_lock;
    private int is_recommend;
    private int nameless;
    private int has_follow;
    private int has_like;
    private int has_collect;
    /**
     * Counters are plain ints with no setters, so a like or comment made after this object was
     * filled is not reflected in it.
     */
    private int like_count;
    private int collect_count;
    private int comment_count;
    private int share_num;
    /**
     * All three score fields are strings and stay null if nothing filled them.
     */
    private String my_score;
    private String score;
    private String score_record_count;
    /**
     * Both list getters return the stored references, so a caller that modifies a returned list
     * changes this object's data, and either list may be null.
     */
    private List<CommentBean> comments;
    private List<CommonFeedBean.SimpleFtBean> footprint_list;

    public int getId() {
        return id;
    }

    public int getRecord_type() {
        return record_type;
    }

    public int getMember_id() {
        return member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public int getIs_video() {
        return is_video;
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

    public String getVoice_url() {
        return voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public String getLabel_content() {
        return label_content;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public int getJiwei_status() {
        return jiwei_status;
    }

    public int getJiwei_for_sale() {
        return jiwei_for_sale;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getNameless() {
        return nameless;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public int getHas_like() {
        return has_like;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getShare_num() {
        return share_num;
    }

    public String getMy_score() {
        return my_score;
    }

    public String getScore() {
        return score;
    }

    public String getScore_record_count() {
        return score_record_count;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public List<CommonFeedBean.SimpleFtBean> getFootprint_list() {
        return footprint_list;
    }
}
