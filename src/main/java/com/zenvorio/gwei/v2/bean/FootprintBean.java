/*
 * Holds one footprint record as plain fields, with a getter and setter for each and no logic
 * between them: place, text, media, counts, per-viewer flags, the author as a MemberBean and a
 * list of CommentBean comments. Most yes/no states are ints rather than booleans, and coordinates,
 * distance and scores are Strings, so readers compare or parse the raw values themselves. Nothing
 * is validated or derived; fields never set stay 0 or null.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.entity.MemberBean;

import java.util.List;

/**
 * 足迹数据实体类
 */
public class FootprintBean {

    private String address; //地址
    private int collect_count; //收藏
    private String content; //足迹描述
    private String create_time; //创建时间
    private String distance; //距离
    private int footprint_count; //足迹数量
    private int footprint_id; //足迹id
    private int has_collect; //是否收藏 1 收藏 0 未收藏
    private int has_follow; //是否关注
    private int has_like; //是否喜欢
    private int has_read_notice;
    private int image_height; //图片高度
    private int image_width; //图片宽度
    private String images; //照片
    private int is_hot;
    private int is_recommend;
    private int jiwei_log_id; //足迹球id
    private String label_content; //标签字符拼接 ，如小清新,风景
    /**
     * Coordinates are text, so map or distance math needs them parsed first, and an unset
     * coordinate is null rather than 0.
     */
    private String latitude; //纬度
    private int like_count; //喜爱数量
    private String longitude; //经度
    /**
     * Null until set; getMember hands back the stored object itself, so changes made through it
     * show up in this record.
     */
    private MemberBean member; //作者信息
    private int near_jiwei_count; //附近足迹球数量
    private String score; //评分
    private String score_record_count; //评价数量
    private String title; //标题
    private int browse;//浏览次数
    /**
     * The list and comment_count are independent, so a record holding 3 comments with a
     * comment_count of 20 is representable; the count is never recomputed from the list size.
     */
    private List<CommentBean> comments;//评论列表
    private int comment_count;//评论数量
    /**
     * Kept as raw text; this class holds no ExifInfoBean and converts nothing.
     */
    private String exif;//手机信息
    /**
     * A String, unlike the int type and flag fields around it, so it is compared as text.
     */
    private String footprint_type;
    private int is_owner;//看看是不是足迹球的主人
    private int is_video;//是否是视频
    private int record_id;//录音标号
    private int record_type;//“新增了足迹，备注了地址，背景音乐，任务争霸多种任务”
    private int video_duration;//视频时长
    private int video_play_num;//视频播放数量
    private int nameless;//看看是不是匿名
    private String video_url;//视频地址
    private int jiwei_for_sale;//是否售卖足迹
    private int jiwei_status;//出售状态
    private int for_sale;//足迹是不是销售
    private int is_lock;//是不是锁定
    private String my_score;//我的评分
    private String voice_url;//语音链接
    private String voice_length;//语音长度
    private String province;//省
    private String district;//区
    private String city;//市
    private String country;//国
    private int share_num;//分享数量


    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public int getJiwei_for_sale() {
        return jiwei_for_sale;
    }

    /**
     * Independent of for_sale and jiwei_status; setting one leaves the others as they were.
     */
    public void setJiwei_for_sale(int jiwei_for_sale) {
        this.jiwei_for_sale = jiwei_for_sale;
    }

    public int getJiwei_status() {
        return jiwei_status;
    }

    public void setJiwei_status(int jiwei_status) {
        this.jiwei_status = jiwei_status;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public void setFor_sale(int for_sale) {
        this.for_sale = for_sale;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
    }

    public int getHas_collect() {
        return has_collect;
    }

    /**
     * Only the flag changes; collect_count keeps its old value, so the two agree only if both
     * setters are called.
     */
    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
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

    /**
     * Setting has_like to 1 leaves a like_count of 12 at 12; the counter is never adjusted from
     * the flag.
     */
    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public int getHas_read_notice() {
        return has_read_notice;
    }

    public void setHas_read_notice(int has_read_notice) {
        this.has_read_notice = has_read_notice;
    }

    /**
     * Both dimensions default to 0 when not set, so a width-to-height ratio built from them has to
     * handle a zero height.
     */
    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public String getImages() {
        return images;
    }

    /**
     * Stored as one string exactly as given; nothing here splits it into separate images.
     */
    public void setImages(String images) {
        this.images = images;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public void setJiwei_log_id(int jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public String getLabel_content() {
        return label_content;
    }

    /**
     * Kept as the joined string; nothing in this class splits it into separate labels.
     */
    public void setLabel_content(String label_content) {
        this.label_content = label_content;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public void setNear_jiwei_count(int near_jiwei_count) {
        this.near_jiwei_count = near_jiwei_count;
    }

    /**
     * Returned as the stored text, or null when absent; a numeric comparison or average needs
     * parsing first.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * A count held as a String, so "10" sorts before "9" if compared as text.
     */
    public String getScore_record_count() {
        return score_record_count;
    }

    public void setScore_record_count(String score_record_count) {
        this.score_record_count = score_record_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    /**
     * Keeps the caller's list reference, so later additions to that list show through getComments
     * without another call here.
     */
    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getExif() {
        return exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    public String getFootprint_type() {
        return footprint_type;
    }

    public void setFootprint_type(String footprint_type) {
        this.footprint_type = footprint_type;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    /**
     * A raw int flag; the video URL, duration and play count are stored whether or not this is
     * set.
     */
    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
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

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Stored without any check against is_video, so a record can carry a URL while its video flag
     * is 0.
     */
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }


}
