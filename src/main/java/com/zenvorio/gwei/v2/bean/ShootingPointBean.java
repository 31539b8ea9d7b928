/*
 * Holds the details of one shooting point: its type, author, text, image and pixel size, logo,
 * time, address, string coordinates, two grades, flag and counter fields, scores, comments and
 * lists of shooting times, types and methods. Every field has only a getter and there is no
 * constructor with arguments, so the class itself only ever gives the fields Java defaults: 0 for
 * ints and null for strings and lists. Any other values are placed there without going through
 * these methods.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.entity.MemberBean;
import java.util.List;

public class ShootingPointBean {
    private int id;
    /**
     * type is a raw int; nothing here limits which values it may take.
     */
    private int type;
    private int footprint_id;
    private int jiwei_log_id;
    private MemberBean member;
    private String title;
    private String content;
    private String images;
    private int image_width;
    private int image_height;
    private String logo_url;
    private String create_time;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * distance is a String here, as in MultiFtPubResult, but an int in NearbyPlanBean, so code
     * that handles distance for both must convert.
     */
    private String distance;
    /**
     * grade1 and grade2 are kept as strings with no parsing or range check.
     */
    private String grade1;
    private String grade2;
    private int near_jiwei_count;
    /**
     * Flag fields such as jiwei_status, for_sale, is_lock and has_like are ints stored as given,
     * with no check that they are 0 or 1.
     */
    private int jiwei_status;
    private int jiwei_for_sale;
    private int for_sale;
    private int is_lock;
    private int nameless;
    private int has_follow;
    private int has_like;
    private int has_collect;
    /**
     * Counts are never updated by this class after a like or collect, since it has no setters.
     */
    private int like_count;
    private int collect_count;
    private int footprint_count;
    private String my_score;
    private String score;
    private String score_record_count;
    /**
     * The comment and shooting lists are returned as the stored references and may be null when
     * absent.
     */
    private List<CommentBean> comments;
    private List<String> shooting_time;
    private List<String> shooting_type;
    private List<String> shooting_method;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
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

    public String getLogo_url() {
        return logo_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAddress() {
        return address;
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

    public String getGrade1() {
        return grade1;
    }

    public String getGrade2() {
        return grade2;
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

    public int getFootprint_count() {
        return footprint_count;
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

    public List<String> getShooting_time() {
        return shooting_time;
    }

    public List<String> getShooting_type() {
        return shooting_type;
    }

    public List<String> getShooting_method() {
        return shooting_method;
    }
}
