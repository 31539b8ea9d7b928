/*
 * Carries one footprint post as plain fields with getter/setter pairs: its text, its media
 * references (images, thumb, origin_images, ai_images, voice and video), place and coordinate
 * strings, counters, flags, the author member, and its comments and labels. getLabelStrings is the
 * only method with logic. It turns label_list into clickable label text once, where each label
 * opens TagFootprintListActivity for that label, and keeps the result in labelStrings for later
 * calls. Every other accessor reads or writes only its own field, with no checks or conversion, so
 * a flag or count is whatever value was last set.
 */
package com.zenvorio.gwei.entity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.zenvorio.gwei.activity.TagFootprintListActivity;

import java.util.List;

public class GWeiFootprint {
    private String address;

    /**
     * ai_images is kept apart from images and origin_images. The is_ai flag is set on its own, and
     * nothing here ties the flag to whether this field holds a value.
     */
    private String ai_images;

    private int altitude;

    private int browse;

    private String city;

    /**
     * comment_count is set separately and is not derived from the size of comment_list.
     */
    private int comment_count;

    private List<CommentBean> comment_list;

    private String content;

    /**
     * create_time and update_time are strings, while inputtime, imagetime and sort_time are ints;
     * nothing here converts between the two forms.
     */
    private String create_time;
    private String district;

    private String exif;

    private int footprint_id;

    private String footprint_type;

    private int for_sale;

    private int has_like;

    private int has_voice;

    private String images;

    private int imagetime;

    private int inputtime;

    private int is_ai;

    /**
     * is_hot, ishot, is_tuijian and is_recommend are four independent int fields, each with its
     * own pair. Setting one leaves the others unchanged.
     */
    private int is_hot;

    private int is_lock;

    private int is_recommend;
    private int is_tuijian;
    private int ishot;
    /**
     * This is the only boolean field, and its getter is named isJiwei_audit_pass rather than get….
     */
    private boolean jiwei_audit_pass;

    private int jiwei_log_id;

    /**
     * getLabelStrings uses only label_list. label_content is a separate string and plays no part
     * in the clickable labels.
     */
    private List<String> label_list;

    private String label_content;

    /**
     * Coordinates are strings, so they must be parsed before any distance or map math.
     */
    private String latitude;

    private int like_count;
    /**
     * like_count_robot is a separate count. Nothing here adds it to like_count.
     */
    private int like_count_robot;
    private String longitude;
    private MemberBean member;
    private int member_id;
    private String origin_images;
    private double price;

    private int score;
    private int sort_time;
    private String star;
    private int status;

    private String thumb;
    private String title;
    private String update_time;

    private int nameless;

    /**
     * This is the cache filled by getLabelStrings. There is no setter for it, and setLabel_list
     * does not reset it, so changing the labels after the first build does not change the text
     * returned.
     */
    private SpannableStringBuilder labelStrings;

    private String voice_url;
    /**
     * voice_length is a string, and has_voice is a separate flag. Neither is checked against
     * voice_url.
     */
    private String voice_length;
    /**
     * is_video is an int flag stored apart from video_url and not derived from it.
     */
    private int is_video;
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public void setFor_sale(int for_sale) {
        this.for_sale = for_sale;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getHas_voice() {
        return has_voice;
    }

    public void setHas_voice(int has_voice) {
        this.has_voice = has_voice;
    }

    public List<CommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentBean> comment_list) {
        this.comment_list = comment_list;
    }


    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isJiwei_audit_pass() {
        return jiwei_audit_pass;
    }

    public void setJiwei_audit_pass(boolean jiwei_audit_pass) {
        this.jiwei_audit_pass = jiwei_audit_pass;
    }

    public int getLike_count_robot() {
        return like_count_robot;
    }

    public void setLike_count_robot(int like_count_robot) {
        this.like_count_robot = like_count_robot;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSort_time() {
        return sort_time;
    }

    public void setSort_time(int sort_time) {
        this.sort_time = sort_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns the cached text when present. Otherwise it builds one clickable span per label and
     * stores the result. The tv passed on later calls is ignored once the text is cached.
     */
    public SpannableStringBuilder getLabelStrings(TextView tv) {
        if (labelStrings != null) {
            return labelStrings;
        }
        // A null or empty list returns null and stores nothing, so labels set afterwards through
        // setLabel_list are still picked up.
        if (label_list == null || label_list.size() == 0) {
            return null;
        }
        SpanUtils spanUtils = SpanUtils.with(tv);
        // Each label is appended, then a plain space: ["x","y"] gives "x y ", with click spans
        // over "x" and "y" only.
        for (String s : label_list) {
            spanUtils.append(s)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The anonymous span captures the current s, so each label opens
                            // TagFootprintListActivity for itself. The label is sent as both the
                            // MODE_LABEL extra and the ARGS_TITLE extra, under ARGS_MODE
                            // "MODE_LABEL".
                            Intent intent = new Intent(widget.getContext(), TagFootprintListActivity.class);
                            intent.putExtra("ARGS_MODE", "MODE_LABEL");
                            intent.putExtra("MODE_LABEL", s);
                            intent.putExtra("ARGS_TITLE", s);
                            widget.getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // keep the label's own text style, no link styling
                        }
                    }).append(" ");
        }
        // Once the text is stored, every later call returns this same builder and its spans.
        labelStrings = spanUtils.create();
        return labelStrings;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLabel_content() {
        return label_content;
    }

    public void setLabel_content(String label_content) {
        this.label_content = label_content;
    }

    public String getFootprint_type() {
        return footprint_type;
    }

    public void setFootprint_type(String footprint_type) {
        this.footprint_type = footprint_type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getInputtime() {
        return inputtime;
    }

    public void setInputtime(int inputtime) {
        this.inputtime = inputtime;
    }

    public int getIs_tuijian() {
        return is_tuijian;
    }

    public void setIs_tuijian(int is_tuijian) {
        this.is_tuijian = is_tuijian;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public void setJiwei_log_id(int jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getImagetime() {
        return imagetime;
    }

    public void setImagetime(int imagetime) {
        this.imagetime = imagetime;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getExif() {
        return exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    public String getOrigin_images() {
        return origin_images;
    }

    public void setOrigin_images(String origin_images) {
        this.origin_images = origin_images;
    }

    public String getAi_images() {
        return ai_images;
    }

    public void setAi_images(String ai_images) {
        this.ai_images = ai_images;
    }

    public int getIs_ai() {
        return is_ai;
    }

    public void setIs_ai(int is_ai) {
        this.is_ai = is_ai;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }
}
