/*
 * Holds one recommended entry as plain fields with getter/setter pairs: numeric counters and
 * flags, text and coordinate strings, the author member, and lists of visiting members and labels.
 * Two getters do more than read a field. getYmd fills ymd from create_time the first time it is
 * needed, and getLabelStrings builds clickable label text from label_list once and keeps it in
 * labelStrings. Some pairs are aliases that read or write the same field under a second name, so a
 * value set through one name is seen through the other. Beyond those two getters, no accessor
 * checks ranges or nulls.
 */
package com.zenvorio.gwei.entity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.zenvorio.gwei.activity.TagFootprintListActivity;

import java.util.List;

public class GWeiFindRecommend {
    private int browse;
    private int create_member_id;
    private int create_member_index;
    /**
     * The geohash string is stored as received; nothing in this class derives it from latitude or
     * longitude, or checks it against them.
     */
    private String geohash;
    /**
     * grade1 to grade6 are six separate ints, each with its own accessor pair; setting one never
     * changes another.
     */
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;
    private int hot_footprint_id;
    private int inputtime;
    private int is_lock;
    private String jiwei_des;
    private String jiwei_images;
    private int jiwei_log_id;
    private String jiwei_log_no;
    private String jiwei_name;
    private String jiwei_type;
    /**
     * Latitude and longitude are kept as strings, so a caller must parse them before any
     * arithmetic. distance is a separate double that is only set and read here, never computed
     * from them.
     */
    private String latitude;
    private int like_count;
    private String longitude;
    private MemberBean member;
    private int member_id;
    private int nav_id;
    private int reco_ft_count;
    private String star;
    private int status;
    private int updatetime;
    private String address;
    private List<MemberBean> visited_member_list;
    private List<String> label_list;
    /**
     * Holds the span text built by getLabelStrings. It has no setter, and setLabel_list does not
     * clear it, so once it is built it stays even if the labels change later.
     */
    private SpannableStringBuilder labelStrings;
    private CommonSearchResult.WeatherInfoBean weather_info;
    private int visited_member_count;
    private int near_jiwei_count;
    private int has_collect;
    private int has_follow;
    private double distance;
    private int nameless;
    private int for_sale;
    private double price;
    /**
     * collection_count backs both getCollection_count/setCollection_count and
     * getCollectCount/setCollectCount. collect_count is a different field with its own pair, and
     * the two counts are never synced.
     */
    private int collection_count;
    private int footprint_count;
    /**
     * is_like backs two accessor pairs, getIs_like/setIs_like and getIsLike/setIsLike, so either
     * name reads the same value.
     */
    private int is_like;
    private int collect_count;
    /**
     * The width and height strings can also be reached through getImages_width/setImages_width and
     * getImages_height/setImages_height, which touch these same two fields.
     */
    private String jiwei_images_width;
    private String jiwei_images_height;
    /**
     * ymd has no setter. It is only filled by getYmd. weekStr, by contrast, is only ever set from
     * outside and is never derived here.
     */
    private String ymd;
    private String weekStr;
    private String create_time;
    private int jiwei_for_sale;

    public int getJiwei_for_sale() {
        return jiwei_for_sale;
    }

    public void setJiwei_for_sale(int jiwei_for_sale) {
        this.jiwei_for_sale = jiwei_for_sale;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    /**
     * Returns the cached ymd when it is non-empty. Otherwise it needs create_time to be set: it
     * splits create_time on a space and keeps the first part. For example, "A B" yields "A", and a
     * string with no space yields the whole string.
     */
    public String getYmd() {
        if (TextUtils.isEmpty(ymd)){
            // The result is stored back into ymd. Once it is non-empty, a later setCreate_time no
            // longer changes what getYmd returns.
            ymd = create_time.split(" ")[0];
        }
        return ymd;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    /**
     * This is an alias of getIs_like and reads the same is_like field.
     */
    public int getIsLike() {
        return is_like;
    }

    public void setIsLike(int is_like) {
        this.is_like = is_like;
    }

    /**
     * This reads collection_count, not collect_count, so it matches getCollection_count rather
     * than getCollect_count.
     */
    public int getCollectCount() {
        return collection_count;
    }

    public void setCollectCount(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getJiwei_images_width() {
        return jiwei_images_width;
    }

    public String getJiwei_images_height() {
        return jiwei_images_height;
    }

    public void setJiwei_images_width(String jiwei_images_width) {
        this.jiwei_images_width = jiwei_images_width;
    }

    public void setJiwei_images_height(String jiwei_images_height) {
        this.jiwei_images_height = jiwei_images_height;
    }

    /**
     * This is an alias for jiwei_images_width. It returns the same value as getJiwei_images_width.
     */
    public String getImages_width() {
        return jiwei_images_width;
    }

    public void setImages_width(String images_width) {
        this.jiwei_images_width = images_width;
    }

    public String getImages_height() {
        return jiwei_images_height;
    }

    public void setImages_height(String images_height) {
        this.jiwei_images_height = images_height;
    }

    /**
     * Builds one span text in which each label is clickable, then caches it. Later calls return
     * the cached builder without looking at tv or label_list again.
     */
    public SpannableStringBuilder getLabelStrings(TextView tv) {
        if (labelStrings != null) {
            return labelStrings;
        }
        // On this path nothing is cached, so a call made after labels arrive through setLabel_list
        // will still build the text.
        if (label_list == null || label_list.size() == 0) {
            return null;
        }
        // The builder is created against this tv. Because the result is cached, a later call with
        // a different TextView gets the text built for the first one.
        SpanUtils spanUtils = SpanUtils.with(tv);
        // Each label is followed by a plain space, so ["x","y"] becomes "x y ". The click spans
        // cover "x" and "y" but not the spaces.
        for (String s : label_list) {
            spanUtils.append(s)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own loop value s, so tapping a label opens
                            // TagFootprintListActivity from the tapped view's context. The extras
                            // carry that label as both the MODE_LABEL value and the title, with
                            // ARGS_MODE set to "MODE_LABEL".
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
        // Storing the built text means every later call reuses the same span objects instead of
        // rebuilding them.
        labelStrings = spanUtils.create();
        return labelStrings;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public void setNear_jiwei_count(int near_jiwei_count) {
        this.near_jiwei_count = near_jiwei_count;
    }

    /**
     * The weather type is the nested WeatherInfoBean class of CommonSearchResult, stored and
     * returned as given.
     */
    public CommonSearchResult.WeatherInfoBean getWeather_info() {
        return weather_info;
    }

    public void setWeather_info(CommonSearchResult.WeatherInfoBean weather_info) {
        this.weather_info = weather_info;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getCreate_member_id() {
        return create_member_id;
    }

    public void setCreate_member_id(int create_member_id) {
        this.create_member_id = create_member_id;
    }

    public int getCreate_member_index() {
        return create_member_index;
    }

    public void setCreate_member_index(int create_member_index) {
        this.create_member_index = create_member_index;
    }

    public String getGeohash() {
        return geohash;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public int getGrade1() {
        return grade1;
    }

    public void setGrade1(int grade1) {
        this.grade1 = grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public void setGrade2(int grade2) {
        this.grade2 = grade2;
    }

    public int getGrade3() {
        return grade3;
    }

    public void setGrade3(int grade3) {
        this.grade3 = grade3;
    }

    public int getGrade4() {
        return grade4;
    }

    public void setGrade4(int grade4) {
        this.grade4 = grade4;
    }

    public int getGrade5() {
        return grade5;
    }

    public void setGrade5(int grade5) {
        this.grade5 = grade5;
    }

    public int getGrade6() {
        return grade6;
    }

    public void setGrade6(int grade6) {
        this.grade6 = grade6;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public void setHot_footprint_id(int hot_footprint_id) {
        this.hot_footprint_id = hot_footprint_id;
    }

    public int getInputtime() {
        return inputtime;
    }

    public void setInputtime(int inputtime) {
        this.inputtime = inputtime;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public void setJiwei_des(String jiwei_des) {
        this.jiwei_des = jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public void setJiwei_images(String jiwei_images) {
        this.jiwei_images = jiwei_images;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public void setJiwei_log_id(int jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public String getJiwei_log_no() {
        return jiwei_log_no;
    }

    public void setJiwei_log_no(String jiwei_log_no) {
        this.jiwei_log_no = jiwei_log_no;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public void setJiwei_name(String jiwei_name) {
        this.jiwei_name = jiwei_name;
    }

    public String getJiwei_type() {
        return jiwei_type;
    }

    public void setJiwei_type(String jiwei_type) {
        this.jiwei_type = jiwei_type;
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

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getNav_id() {
        return nav_id;
    }

    public void setNav_id(int nav_id) {
        this.nav_id = nav_id;
    }

    public int getReco_ft_count() {
        return reco_ft_count;
    }

    public void setReco_ft_count(int reco_ft_count) {
        this.reco_ft_count = reco_ft_count;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * visited_member_count is set on its own and is not derived from the size of
     * visited_member_list.
     */
    public int getVisited_member_count() {
        return visited_member_count;
    }

    public void setVisited_member_count(int visited_member_count) {
        this.visited_member_count = visited_member_count;
    }

    public List<MemberBean> getVisited_member_list() {
        return visited_member_list;
    }

    public void setVisited_member_list(List<MemberBean> visited_member_list) {
        this.visited_member_list = visited_member_list;
    }
}
