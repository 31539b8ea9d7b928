/*
 * Carries one footprint record with its author's MemberBean, counters, location strings and image
 * fields, and turns its label list into clickable text for a TextView. Apart from plain getters
 * and setters, the only logic is getLabelStrings, which builds a SpannableStringBuilder from
 * label_list on first use, stores it in labelStrings and hands the same object back on later
 * calls. That cache is never cleared here, so calling setLabel_list after the first successful
 * build does not change the returned text. No String getter replaces null, so any of them can
 * return null when the field was not supplied.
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

public class CityContributionItem {
    /**
     * member_info stays null until setMember_info runs; nothing in this class creates it.
     */
    private MemberBean member_info;

    public MemberBean getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberBean member_info) {
        this.member_info = member_info;
    }

    /**
     * grade6 down to grade1 are six separate int counters, each 0 until set; no method here sums
     * or compares them.
     */
    private int grade6;
    private int grade5;
    private int grade4;
    private int grade3;
    private int grade2;
    private int grade1;
    private int reco_ft_count;
    private int hot_footprint_id;
    private int like_count;
    private int create_member_index;
    private int create_member_id;
    private int browse;
    /**
     * star is a String, not a number, and reads as null when unset.
     */
    private String star;
    private int nav_id;
    private String geohash;
    private int has_collect;
    private int status;
    /**
     * updatetime and inputtime are ints, while update_time and imagetime are Strings; both kinds
     * of time field exist side by side and nothing here converts between them.
     */
    private int updatetime;
    private int inputtime;
    private int member_id;
    private String address;
    private String city;
    /**
     * longitude and latitude are Strings, so a caller needing numbers must parse them and handle
     * null or text that does not parse.
     */
    private String longitude;
    private String latitude;
    private String jiwei_type;
    private String jiwei_des;
    private String jiwei_images;
    private String jiwei_name;
    private String jiwei_log_no;
    private int jiwei_log_id;
    private int is_recommend;
    private int is_ai;
    private String ai_images;
    private String origin_images;
    private String exif;
    private String voice_url;
    private String imagetime;
    /**
     * ishot and is_hot are two distinct int fields with their own accessors; setting one leaves
     * the other untouched.
     */
    private int ishot;
    private int is_hot;
    private int is_tuijian;
    private String update_time;
    private String district;
    private String price;
    private String footprint_type;
    /**
     * label_content is a single String, while label_list holds the separate labels;
     * getLabelStrings reads only label_list.
     */
    private String label_content;
    private String thumb;
    private String content;
    private String title;
    /**
     * footprint_id and hot_footprint_id are separate ids, and neither getter falls back on the
     * other.
     */
    private int footprint_id;
    /**
     * The order of label_list is the order in which the labels appear in the text built by
     * getLabelStrings.
     */
    private List<String> label_list;
    private String images;

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    /**
     * Cache for getLabelStrings; no setter touches it, and it keeps its first built value for the
     * life of this object.
     */
    private SpannableStringBuilder labelStrings;

    // Builds the clickable label text once and caches it; each label opens its tag footprint list
    public SpannableStringBuilder  getLabelStrings(TextView textView){
        // When the cache is empty the text is built from label_list; otherwise the stored object
        // is returned without reading textView or label_list again, so the view passed on later
        // calls is ignored.
        if ( labelStrings == null){
            // A null or empty label_list yields null and leaves the cache empty, so a later call
            // tries again; callers must accept null. For example, with no labels each call returns
            // null, and once labels are set the next call builds and caches them.
            if(this.label_list == null || this.label_list.size() ==0){
                return null;
            }
            // The builder is bound to the TextView given on the first successful call; because the
            // result is built only once, that is the only view SpanUtils is handed.
            SpanUtils spanUtils = SpanUtils.with(textView);
            // Each label becomes one clickable segment followed by a single space, so labels
            // ["sea", "night"] give "sea night " with a trailing space and two click regions.
            for (String s : this.label_list) {
                spanUtils.append(s).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The anonymous span captures this iteration's label s, so each span opens
                        // the list for its own label rather than the last one; the activity is
                        // started from the clicked view's context.
                        Intent intent = new Intent(widget.getContext(), TagFootprintListActivity.class);
                        // ARGS_MODE selects label mode, and the same label text is sent under
                        // MODE_LABEL as the filter value and under ARGS_TITLE as the title. These
                        // key strings must match the ones the receiving activity looks up.
                        intent.putExtra("ARGS_MODE","MODE_LABEL");
                        intent.putExtra("MODE_LABEL",s);
                        intent.putExtra("ARGS_TITLE",s);
                        widget.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }).append(" ");
            }
            // create() yields the finished builder, which is stored before it is returned so later
            // calls reuse it; a caller that edits the returned builder edits the cached object
            // too.
            labelStrings = spanUtils.create();
            return labelStrings;
        }else {
            return labelStrings;
        }


    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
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

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public String getImagetime() {
        return imagetime;
    }

    public void setImagetime(String imagetime) {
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

    public String getJiwei_images() {
        return jiwei_images;
    }

    public void setJiwei_images(String jiwei_images) {
        this.jiwei_images = jiwei_images;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public void setJiwei_des(String jiwei_des) {
        this.jiwei_des = jiwei_des;
    }

    public String getJiwei_type() {
        return jiwei_type;
    }

    public void setJiwei_type(String jiwei_type) {
        this.jiwei_type = jiwei_type;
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

    public List<String> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getInputtime() {
        return inputtime;
    }

    public void setInputtime(int inputtime) {
        this.inputtime = inputtime;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGeohash() {
        return geohash;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public int getNav_id() {
        return nav_id;
    }

    public void setNav_id(int nav_id) {
        this.nav_id = nav_id;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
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

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public void setHot_footprint_id(int hot_footprint_id) {
        this.hot_footprint_id = hot_footprint_id;
    }

    public int getReco_ft_count() {
        return reco_ft_count;
    }

    public void setReco_ft_count(int reco_ft_count) {
        this.reco_ft_count = reco_ft_count;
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
}
