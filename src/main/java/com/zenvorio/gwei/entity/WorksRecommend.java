/*
 * Holds one record of a multi-type feed list. The outer object carries record-level counters,
 * flags, location and timing, and a nested WorksBean carries the content shown for it. getItemType
 * turns record_type, plus a video check on the nested works, into one of the ITEM_ constants. It
 * can rewrite record_type to ITEM_VIDEO, which then also changes which id getRecord_id derives.
 * Several getters compute a value on first call and cache it: the record id, the leading part of
 * create_time, a shortened address and the clickable label text. In WorksBean, getLabel_array2
 * puts place names at the front of the label list, and getLabelStrings(TextView) builds its spans
 * from whatever that list holds at that moment, so calling getLabel_array2 first decides whether
 * the place names appear.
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvorio.gwei.activity.TagFootprintListActivity;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MultiItemEntity so a BaseRecyclerViewAdapterHelper multi-type adapter can ask each
 * item for its view type, and Serializable so the record, with its nested WorksBean, can go
 * through Java serialization. Many fields here share a name with a WorksBean field but are stored
 * separately: setting one on the outer record leaves the nested value unchanged, and nothing in
 * this class keeps the two in sync.
 */
public class WorksRecommend implements MultiItemEntity, Serializable {

    /**
     * View-type values returned by getItemType. Values 3, 4 and 6 reach the caller unchanged
     * through the switch's default branch. Values 0, 1, 2 and 5 are produced from the record codes
     * 20, 10 or 1, -10 and 2.
     */
    public static final int ITEM_TYPE_JI_WEI = 0;
    public static final int ITEM_TYPE_FOOTPRINT = 1;//足迹
    public static final int ITEM_MINE_FOOTPRINT_FLAG = 2;//我的

    public static final int ITEM_SHOOTING_PLAN = 3;
    public static final int ITEM_SHOOTING_LIST = 4;
    public static final int ITEM_MULTI_IMG = 5;
    public static final int ITEM_VIDEO = 6;

    /**
     * Record-level counters and flags such as share_num, has_collect and has_like sit beside
     * same-named fields in WorksBean; getters here read only the outer copy.
     */
    private int share_num;

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    private int has_collect;

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }



    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    private int has_like;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    private String logoUrl;//logo的url
    private int member_id;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    private int collect_count;//收藏数
    private int jiwei_for_sale;

    public int getJiwei_for_sale() {
        return jiwei_for_sale;
    }

    public void setJiwei_for_sale(int jiwei_for_sale) {
        this.jiwei_for_sale = jiwei_for_sale;
    }

    public int getJiwei_status() {
        return jiwei_status;
    }

    public void setJiwei_status(int jiwei_status) {
        this.jiwei_status = jiwei_status;
    }

    private int jiwei_status;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private String gridResetImgUrl;

    public String getGridResetImgUrl() {
        return gridResetImgUrl;
    }

    public void setGridResetImgUrl(String gridResetImgUrl) {
        this.gridResetImgUrl = gridResetImgUrl;
    }

    private int measureHeight;

    public int getMeasureHeight() {
        return measureHeight;
    }

    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    /**
     * No-argument constructor. Every field keeps its Java default (0, false or null) until set,
     * which matters for the lazy getters that treat 0 or empty as not yet computed.
     */
    public WorksRecommend() {
    }

    /**
     * Sets only record_type. With works left null, getItemType skips its video check and maps this
     * code alone.
     */
    public WorksRecommend(int record_type) {
        this.record_type = record_type;
    }

    /**
     * Also stores reco_ft_count on the outer record, not on any WorksBean.
     */
    public WorksRecommend(int record_type, int reco_ft_count) {
        this.record_type = record_type;
        this.reco_ft_count = reco_ft_count;
    }

    /**
     * Fills the outer copies of like_count, distance and near_jiwei_count. The given works object
     * is stored as it is, so its own like_count, distance and near_jiwei_count fields are not
     * touched by these arguments.
     */
    public WorksRecommend(int record_type, int user_id, WorksBean works, MemberBean member, int like_count, String distance, int near_jiwei_count) {
        this.record_type = record_type;
        this.user_id = user_id;
        this.works = works;
        this.member = member;
        this.like_count = like_count;
        this.distance = distance;
        this.near_jiwei_count = near_jiwei_count;
    }

    /**
     * Cache for getYmd. Null or empty means the value is derived again from create_time on the
     * next read.
     */
    private String ymd ;

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    private String weekStr;

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public void setFor_sale(int for_sale) {
        this.for_sale = for_sale;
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

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private int altitude ;
    private int for_sale ;
    private int is_hot ;
    private int is_recommend ;
    private String latitude ;
    private String longitude ;
    private int nameless ;
    private String price ;

    public int getReco_ft_count() {
        return reco_ft_count;
    }

    public void setReco_ft_count(int reco_ft_count) {
        this.reco_ft_count = reco_ft_count;
    }

    private int reco_ft_count ;
    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }


    /**
     * Returns the text of create_time before its first space, computes it once and keeps it in
     * ymd. For a create_time of "a b" the result is "a", and a value without a space is returned
     * whole. A non-empty value set through setYmd is returned instead and create_time is not read.
     */
    public String getYmd() {
        if (TextUtils.isEmpty(ymd)) {
            ymd = create_time.split(" ")[0];
        }
        return ymd;
    }

    private MemberBean member;

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    /**
     * Source string for getYmd. The nested WorksBean has its own create_time, which getYmd does
     * not read.
     */
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private int has_follow;

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int like_count;

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    private int near_jiwei_count;

    public int getNear_jiwei_count() {
        return near_jiwei_count;
    }

    public void setNear_jiwei_count(int near_jiwei_count) {
        this.near_jiwei_count = near_jiwei_count;
    }

    /**
     * Zero means not yet known; getRecord_id fills it from the nested works on the first read that
     * finds it zero.
     */
    private int record_id;

    /**
     * Derives the record id lazily and caches it while it is still 0. Codes 10 and ITEM_VIDEO (6)
     * take works.footprint_id, code 20 takes works.jiwei_log_id, and any other code leaves 0. The
     * field is read directly, so WorksBean.getFootprint_id's fallback to hot_footprint_id does not
     * apply here. Because getItemType may already have rewritten record_type to 6, a video record
     * with code 20 yields footprint_id instead of jiwei_log_id if getItemType ran first.
     */
    public int getRecord_id() {
        if (record_id == 0) {
            switch (record_type) {
                case 10:
                case ITEM_VIDEO:
                    // Once a non-zero id is stored, later changes to works or record_type no
                    // longer affect the result. A derived 0 is stored as 0, so the derivation runs
                    // again on every call.
                    record_id = works.footprint_id;
                    break;
                case 20:
                    record_id = works.jiwei_log_id;
                    break;
            }
        }
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    /**
     * Raw record code. getItemType may overwrite it with ITEM_VIDEO, so getRecord_type can later
     * return a value other than the one that was set.
     */
    private int record_type;

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    private String sort_time;

    public String getSort_time() {
        return sort_time;
    }

    public void setSort_time(String sort_time) {
        this.sort_time = sort_time;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String update_time;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private WorksBean works;

    public WorksBean getWorks() {
        return works;
    }

    public void setWorks(WorksBean works) {
        this.works = works;
    }

    /**
     * Maps the record to a view type. The video check runs first and writes ITEM_VIDEO into
     * record_type, so it wins over every other code and the change persists. Example: record_type
     * 10 with works.is_video 1 and a non-empty video_url becomes 6 and returns 6. The same record
     * with an empty video_url returns ITEM_TYPE_FOOTPRINT (1).
     */
    @Override
    public int getItemType() {
        if (works != null && works.is_video == 1 && !TextUtils.isEmpty(works.video_url)) {
            record_type = ITEM_VIDEO;
        }
        // Codes -10, 10, 1, 20 and 2 are translated. Code 2 yields ITEM_MULTI_IMG (5), not
        // ITEM_MINE_FOOTPRINT_FLAG. That constant has the value 2 but is reached only from code
        // -10.
        switch (record_type) {
            case -10:
                return ITEM_MINE_FOOTPRINT_FLAG;
            case 10:
            case 1:
                return ITEM_TYPE_FOOTPRINT;
            case 20:
                return ITEM_TYPE_JI_WEI;
            case 2:
                return ITEM_MULTI_IMG;
            // Any other code is returned as it is. So 3, 4 and 6 map to ITEM_SHOOTING_PLAN,
            // ITEM_SHOOTING_LIST and ITEM_VIDEO, 0 coincides with ITEM_TYPE_JI_WEI, and an
            // unlisted code such as 7 passes through unchanged.
            default:
                return record_type;
        }
    }

    /**
     * Simple footprint entries attached to the outer record; this class only stores and returns
     * the list.
     */
    private List<CommonFeedBean.SimpleFtBean> footprint_list;

    public List<CommonFeedBean.SimpleFtBean> getFootprint_list() {
        return footprint_list;
    }

    public void setFootprint_list(List<CommonFeedBean.SimpleFtBean> footprint_list) {
        this.footprint_list = footprint_list;
    }

    /**
     * Content of a record. Most members are plain fields with getters and setters. A few compute
     * from other fields: getFootprint_id falls back to hot_footprint_id, getAddressStr shortens
     * address, getLabel_array2 inserts place names, and getLabelStrings(TextView) turns the labels
     * into clickable text.
     */
    public static class WorksBean implements Serializable {

        /**
         * Starts as an empty string, unlike the outer record's distance, so a WorksBean whose
         * distance was never set returns "" rather than null.
         */
        private String distance = "";
        private int near_jiwei_count;
        private String image_width ;
        private String image_height ;

        private boolean selected;
        private int video_play_num;
        private int share_num;

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public int getVideo_play_num() {
            return video_play_num;
        }

        public void setVideo_play_num(int video_play_num) {
            this.video_play_num = video_play_num;
        }

        /**
         * Compared with 1 by the outer getItemType. Together with a non-empty video_url, it makes
         * the whole record a video item.
         */
        private int is_video;
        private int video_duration;
        private String video_url;
        private LocalMedia localMedia;

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        private int comment_count;//评论数

        public int getVideo_duration() {
            return video_duration;
        }

        public void setVideo_duration(int video_duration) {
            this.video_duration = video_duration;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public LocalMedia getLocalMedia() {
            return localMedia;
        }

        public void setLocalMedia(LocalMedia localMedia) {
            this.localMedia = localMedia;
        }

        private int jiwei_for_sale;

        public int getJiwei_for_sale() {
            return jiwei_for_sale;
        }

        public void setJiwei_for_sale(int jiwei_for_sale) {
            this.jiwei_for_sale = jiwei_for_sale;
        }

        public int getMeasureHeight() {
            return measureHeight;
        }

        public void setMeasureHeight(int measureHeight) {
            this.measureHeight = measureHeight;
        }

        private int measureHeight;

        public String getGridResetImgUrl() {
            return gridResetImgUrl;
        }

        public void setGridResetImgUrl(String gridResetImgUrl) {
            this.gridResetImgUrl = gridResetImgUrl;
        }

        private String gridResetImgUrl;
        /**
         * Cached clickable label text. It is transient, so Java serialization skips it and a
         * deserialized object rebuilds it on the next getLabelStrings(TextView) call.
         */
        private transient SpannableStringBuilder labelStrings;

        /**
         * Returns the cache as it is: null until getLabelStrings(TextView) or setLabelStrings has
         * filled it.
         */
        public SpannableStringBuilder getLabelStrings() {
            return labelStrings;
        }

        public void setLabelStrings(SpannableStringBuilder labelStrings) {
            this.labelStrings = labelStrings;
        }

        /**
         * Cache for getAddressStr. Setting a non-empty value here overrides the shortened address,
         * and setting an empty one makes the getter derive it again.
         */
        private String addressStr;

        public void setAddressStr(String addressStr) {
            this.addressStr = addressStr;
        }

        private String score_record_count ;

        public String getScore_record_count() {
            return score_record_count;
        }

        public void setScore_record_count(String score_record_count) {
            this.score_record_count = score_record_count;
        }


        private String my_score ;

        public String getMy_score() {
            return my_score;
        }

        public void setMy_score(String my_score) {
            this.my_score = my_score;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getNear_jiwei_count() {
            return near_jiwei_count;
        }

        public void setNear_jiwei_count(int near_jiwei_count) {
            this.near_jiwei_count = near_jiwei_count;
        }

        public String getImage_width() {
            return image_width;
        }

        public void setImage_width(String image_width) {
            this.image_width = image_width;
        }

        public String getImage_height() {
            return image_height;
        }

        public void setImage_height(String image_height) {
            this.image_height = image_height;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public String getVoice_length() {
            return voice_length;
        }

        public void setVoice_length(String voice_length) {
            this.voice_length = voice_length;
        }

        private String voice_length;
        private MemberBean member;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private int visited_member_count;

        public int getVisited_member_count() {
            return visited_member_count;
        }

        public void setVisited_member_count(int visited_member_count) {
            this.visited_member_count = visited_member_count;
        }

        private int footprint_count;

        public int getFootprint_count() {
            return footprint_count;
        }

        public void setFootprint_count(int footprint_count) {
            this.footprint_count = footprint_count;
        }

        /**
         * Builds, once, a text from the labels in label_array2, with each label clickable and
         * followed by one space, and caches it in labelStrings. Later calls return the cached text
         * even if the labels or the TextView change, until setLabelStrings replaces it. The field
         * is read directly, not through getLabel_array2, so the place-name labels appear only if
         * that getter ran before this one.
         */
        public SpannableStringBuilder getLabelStrings(TextView textView) {
            if (labelStrings == null) {
                // Null or empty labels return null without caching anything, so this check repeats
                // on each call.
                if (label_array2 == null || label_array2.size() == 0) {
                    return null;
                }
                // Drops repeated labels while keeping first-seen order: ["a", "b", "a"] becomes
                // ["a", "b"]. The first label is added without a contains check because the list
                // is still empty.
                List<String> datas = new ArrayList<>();
                for (String label : label_array2) {
                    if (datas.size() == 0) {
                        datas.add(label);
                    } else {
                        if (!datas.contains(label)) {
                            datas.add(label);
                        }
                    }
                }
                // SpanUtils is bound to the given TextView. Each append starts a new segment, and
                // setClickSpan styles the segment just appended, so only the label is clickable
                // and the trailing space is not.
                SpanUtils spanUtils = SpanUtils.with(textView);
                for (String label : datas) {
                    spanUtils.append(label).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {//点击标签时跳转到该标签的足迹列表界面
                            Intent intent1 = new Intent(view.getContext(), TagFootprintListActivity.class);
                            // Each span captures its own loop label. The label is passed both
                            // under the MODE_LABEL key and as ARGS_TITLE, with ARGS_MODE set to
                            // "MODE_LABEL".
                            intent1.putExtra("ARGS_MODE", "MODE_LABEL");
                            intent1.putExtra("MODE_LABEL", label);
                            intent1.putExtra("ARGS_TITLE", label);
                            view.getContext().startActivity(intent1);
                        }

                        // Left empty so the span skips ClickableSpan's default link colour and
                        // underline. The label keeps the TextView's own text style.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    }).append(" ");
                }
                // create() produces the final spannable text. Storing it means the span objects
                // are built only once per WorksBean.
                labelStrings = spanUtils.create();
            }
            return labelStrings;
        }

        /**
         * Shortens address for display and caches the result. An empty or null address gives a
         * fixed text. More than 12 characters keeps the first 11 plus "...", so a 15-character
         * address becomes 14 characters. Twelve characters or fewer are kept whole. Once cached,
         * later changes to address are not seen until setAddressStr clears the cache with an empty
         * value.
         */
        public String getAddressStr() {
            if (TextUtils.isEmpty(addressStr)) {
                if (TextUtils.isEmpty(address)) {
                    addressStr = "无地址";
                } else if (address.length() > 12) {
                    addressStr = address.substring(0, 11) + "...";
                } else {
                    addressStr = address;
                }
            }
            return addressStr;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        /**
         * Second name for image_width. getImages_width and getImage_width read and write the same
         * field, as do the two height pairs.
         */
        public String getImages_width() {
            return image_width;
        }

        public void setImages_width(String images_width) {
            this.image_width = images_width;
        }

        public String getImages_height() {
            return image_height;
        }

        public void setImages_height(String images_height) {
            this.image_height = images_height;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getAltitude() {
            return altitude;
        }

        public void setAltitude(int altitude) {
            this.altitude = altitude;
        }

        public int getBrowse() {
            return browse;
        }

        public void setBrowse(int browse) {
            this.browse = browse;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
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

        public int getFor_sale() {
            return for_sale;
        }

        public void setFor_sale(int for_sale) {
            this.for_sale = for_sale;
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

        public int getHas_collect() {
            return has_collect;
        }

        public void setHas_collect(int has_collect) {
            this.has_collect = has_collect;
        }

        public int getHot_footprint_id() {
            return hot_footprint_id;
        }

        public void setHot_footprint_id(int hot_footprint_id) {
            this.hot_footprint_id = hot_footprint_id;
        }

        public int getHot_footprint_id_origin() {
            return hot_footprint_id_origin;
        }

        public void setHot_footprint_id_origin(int hot_footprint_id_origin) {
            this.hot_footprint_id_origin = hot_footprint_id_origin;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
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

        public int getLike_count_robot() {
            return like_count_robot;
        }

        public void setLike_count_robot(int like_count_robot) {
            this.like_count_robot = like_count_robot;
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

        public int getNameless() {
            return nameless;
        }

        public void setNameless(int nameless) {
            this.nameless = nameless;
        }

        public int getNav_id() {
            return nav_id;
        }

        public void setNav_id(int nav_id) {
            this.nav_id = nav_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getReco_ft_count() {
            return reco_ft_count;
        }

        public void setReco_ft_count(int reco_ft_count) {
            this.reco_ft_count = reco_ft_count;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSort_time() {
            return sort_time;
        }

        public void setSort_time(String sort_time) {
            this.sort_time = sort_time;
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

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public List<CommentBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentBean> comments) {
            this.comments = comments;
        }

        public List<String> getLabel_array() {
            return label_array;
        }

        public void setLabel_array(List<String> label_array) {
            this.label_array = label_array;
        }

        /**
         * Not a plain getter. When country is non-empty, it creates the list if needed and inserts
         * place names at its front, changing the stored list. The contains checks keep repeated
         * calls from adding the same name twice. With an empty country, the list is returned
         * untouched and may be null.
         */
        public List<String> getLabel_array2() {
            //地址组成标签，动态塞入标签列表的前部
            //中国时，不展示 中国，直接展示省份、市区、区
            //非中国时，展示国家及其他标签
            if (!TextUtils.isEmpty(country)) {
                // Created lazily, so a WorksBean that arrived without this list still gets one
                // once it has a country.
                if (label_array2 == null) {
                    label_array2 = new ArrayList<>();
                }

                // An exact equals on the country text decides the branch. Any other value takes
                // the country-only branch.
                if ("中国".equals(country)) {
                    //展示前3 及 其他标签
                    if (!label_array2.contains(district)) {
                        // Insertion is at index 0 in the order district, city, province, so the
                        // final order is the reverse. Starting from ["x"] with province P, city C
                        // and district D, the list becomes [D, x], then [C, D, x], then [P, C, D,
                        // x].
                        label_array2.add(0, district);
                    }
                    if (!label_array2.contains(city)) {
                        label_array2.add(0, city);
                    }
                    if (!label_array2.contains(province)) {
                        label_array2.add(0, province);
                    }
                } else {
                    // 展示 国家+其他标签
                    if (!label_array2.contains(country)) {
                        // For any other country, only the country name goes in front and province,
                        // city and district are not added; ["x"] with country K becomes [K, x].
                        label_array2.add(0, country);
                    }
                }
            }
            // Returns the stored list object itself, so a caller that changes it changes this
            // field too.
            return label_array2;
        }

        public void setLabel_array2(List<String> label_array2) {
            this.label_array2 = label_array2;
        }

        public String getAi_images() {
            return ai_images;
        }

        public void setAi_images(String ai_images) {
            this.ai_images = ai_images;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExif() {
            return exif;
        }

        public void setExif(String exif) {
            this.exif = exif;
        }

        /**
         * Falls back to hot_footprint_id when footprint_id is 0. Footprint_id 0 with
         * hot_footprint_id 57 returns 57, and a non-zero footprint_id is returned whatever the hot
         * id is. Neither field is changed.
         */
        public int getFootprint_id() {
            if (footprint_id == 0) {
                return hot_footprint_id;
            } else {
                return footprint_id;
            }
        }

        public void setFootprint_id(int footprint_id) {
            this.footprint_id = footprint_id;
        }

        public String getFootprint_type() {
            return footprint_type;
        }

        public void setFootprint_type(String footprint_type) {
            this.footprint_type = footprint_type;
        }

        public int getHas_like() {
            return has_like;
        }

        public void setHas_like(int has_like) {
            this.has_like = has_like;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getImagetime() {
            return imagetime;
        }

        public void setImagetime(String imagetime) {
            this.imagetime = imagetime;
        }

        public int getIs_ai() {
            return is_ai;
        }

        public void setIs_ai(int is_ai) {
            this.is_ai = is_ai;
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

        public int getIs_tuijian() {
            return is_tuijian;
        }

        public void setIs_tuijian(int is_tuijian) {
            this.is_tuijian = is_tuijian;
        }

        public String getLabel_content() {
            return label_content;
        }

        public void setLabel_content(String label_content) {
            this.label_content = label_content;
        }

        public String getOrigin_images() {
            return origin_images;
        }

        public void setOrigin_images(String origin_images) {
            this.origin_images = origin_images;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }

        public int getJiwei_status() {
            return jiwei_status;
        }

        public void setJiwei_status(int jiwei_status) {
            this.jiwei_status = jiwei_status;
        }

        private String title;
        private String content;
        private int altitude;
        private int browse;
        private String address;
        private String create_date;
        private String create_time;
        private String updatetime;
        private String update_time;

        public String getChange_owner_time() {
            return change_owner_time;
        }

        public void setChange_owner_time(String change_owner_time) {
            this.change_owner_time = change_owner_time;
        }

        private String change_owner_time;

        private String latitude;
        private String longitude;
        private String geohash;
        private String district;
        private String city;
        private String province;
        private String country;
        private String voice_url;
        private String images;
        private String thumb;
        private String ai_images;//ai生成的图片
        private String origin_images;//原图片
        private int is_ai;//是否是ai生成的图
        private String star;
        private String score;
        private String exif;
        private String price; //价格
        private int for_sale;
        private int hot_footprint_id; //热门足迹
        private int hot_footprint_id_origin;

        private String status_text;
        private int status;

        private int like_count;//点赞数
        private int like_count_robot;

        private int has_like;    // 0未点赞 1已点赞
        private int grade1;
        private int grade2;
        private int grade3;
        private int grade4;
        private int grade5;
        private int grade6;
        private int is_recommend;
        private int collect_count;//收藏数
        private int has_collect;//0 未收藏 1已收藏
        private List<CommentBean> comments;//评论信息
        private String inputtime;
        private String sort_time;
        private String imagetime;
        private int is_hot;//0否 1是
        private int is_tuijian;//0否 1是
        private int member_id;
        private int nameless;//是否为匿名用户（0 否 1 是）
        private int nav_id;
        /**
         * Zero means unset; getFootprint_id then returns hot_footprint_id instead, while the outer
         * getRecord_id reads this field without that fallback.
         */
        private int footprint_id;
        private String footprint_type;
        private List<String> label_array;//标签信息
        /**
         * Separate from label_array. Only this list receives place names from getLabel_array2, and
         * only this list feeds the clickable label text.
         */
        private List<String> label_array2;
        private String label_content;
        private int is_lock;
        private int create_member_index ;
        private int create_member_id ;

        private String jiwei_log_no;//编号
        private String jiwei_name;//名字
        private String jiwei_type;//类型
        private String jiwei_des;//描述
        private String jiwei_images;
        private int jiwei_log_id;
        private int reco_ft_count;

        private int jiwei_status;
        private boolean jiwei_audit_pass;

        public boolean isJiwei_audit_pass() {
            return jiwei_audit_pass;
        }

        public void setJiwei_audit_pass(boolean jiwei_audit_pass) {
            this.jiwei_audit_pass = jiwei_audit_pass;
        }

        private String hot_ranking;

        public String getHot_ranking() {
            return hot_ranking;
        }

        public void setHot_ranking(String hot_ranking) {
            this.hot_ranking = hot_ranking;
        }

        /**
         * Second name pair for comment_count, the same field that getComment_count and
         * setComment_count use.
         */
        public void setCommentCount(int commentCount) {
            this.comment_count = commentCount;
        }

        public int getCommentCount() {
            return comment_count;
        }

    }

}
