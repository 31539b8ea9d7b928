/*
 * Carries one list record: place text, coordinates, image and voice fields, counters, labels, an
 * optional creator, and an optional activity or square attachment, all reached through getters and
 * setters. Most String getters turn a null field into an empty string, while setters store
 * whatever they receive, nulls included. Three getters derive and cache a value on first read:
 * getAuthStr from member and create_time, getLabel_array from labels, and getCreate_date from
 * create_time. Each cache lasts until its own setter clears it. getItemType chooses a view type
 * for a multi-type list adapter from activityDetail, square and item_type.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, every field goes into a serialized copy, including the three
 * cached values and view state such as isChecked, imgRealHeight and measureHeight, so a restored
 * record shows the same cached text and selection.
 */
public class Reservation implements Serializable, MultiItemEntity {
    /**
     * nameless, for_sale and price are stored and returned as given; nothing in this class reads
     * or checks their values.
     */
    private int nameless;
    private int for_sale;
    private double price;
    /**
     * 点亮状态 0未点亮 1点亮
     */
    private int is_star;
    //创建用户ID
    private long create_member_id;
    private String jiwei_images_class;
    private long create_member_index;
    /**
     * Selection state lives on the record itself, so it follows the object into any list that
     * holds it and changes only through setChecked.
     */
    private boolean isChecked;
    /**
     * Source for getLabel_array, which copies each tag's label in list order when label_array is
     * null or empty.
     */
    private List<PhotographyTag> labels;
    //点评分数
    private int score;

    /**
     * imgRealHeight, hasLoadImg, hasMarkerParent and measureHeight hold view state written by
     * callers; no method here computes or resets them, so a reused record keeps the last values
     * written.
     */
    private int imgRealHeight;
    private boolean hasLoadImg;
    /**
     * 解析高德自定义坐标图片父View
     */
    private boolean hasMarkerParent;
    private String gridResetImgUrl;
    /**
     * 当不确定分数系统是否存在时，可以使用此变量 for特殊地点
     */
    private boolean hasScore;
    /**
     * 浏览量
     */
    private long browse;
    /**
     * 点赞数 本人创建的足迹
     */
    private long like_count;
    /**
     * 最后修改时间
     */
    private String updatetime;
    /**
     * 星数 本人创建的足迹
     */
    private int star_level;
    /**
     * 流水号 并用于跳转到流水详情
     */
    private int hot_footprint_id;
    /**
     * Kept apart from hot_footprint_id; neither setter changes the other.
     */
    private int hot_footprint_id_origin;
    //是否我创建的标志
    private int is_owner;
    //是否我收藏的标志、截屏标志
    private int is_collected;
    //创建时间
    private String create_time;
    //创建时间(历史记录)
    private String create_date;
    /**
     * footprint_count and collect_count are separate from count_footprint and count_collect
     * further down; no getter falls back from one pair to the other.
     */
    private int footprint_count;
    private int collect_count;
    private int share_num;
    //图片 高度 ，宽度
    private String jiwei_images_height;
    private String jiwei_images_width;
    private String voice_length;
    private String voice_url;
    private int scale;
    //用户是否收藏此条记录,状态/是否删除:0：未收藏，1：已收藏并收藏状态未同步，-1：已收藏并删除状态未同步
    private int iscollection;
    //url
    private String url;
    //收藏时间
    private String collection_time;
    //用户座右铭
    private String user_autograph;
    //用户所属
    private String user_subordinate;
    //是否留痕0未留痕，1已留痕
    private String isgobeen;
    /**
     * Integer form kept alongside the String isgobeen; the two are set separately and nothing here
     * keeps them in step.
     */
    private int isgobeenint;
    //留痕数量
    private int count_footprint;
    private int count_collect;
    //足迹ID
    private int jiwei_log_id;
    private String jiwei_log_no;
    //标题
    private String jiwei_name;
    /**
     * jiwei_images and jiwei_images_o are independent fields; both getters return an empty string
     * when unset.
     */
    private String jiwei_images;
    private String jiwei_images_o;
    private String jiwei_des;
    private String jiwei_type;
    private String longitude;
    private String latitude;

    private String address;
    //会员ID
    private String member_id;

    private String inputtime;
    /**
     * star is text and independent of the int fields is_star and star_level; getStar only masks
     * null.
     */
    private String star;
    /**
     * 发布状态，0=草稿，1=发布
     */
    private int status;
    private int sort_time;
    //地理位置
    private String geohash;
    //导航id
    private int nav_id;

    /**
     * Optional creator; getAuthStr tests it for null before reading its name.
     */
    private MemberBean member;
    private Square square;
    /**
     * Cache filled by getLabel_array from labels; it has no link to label_list.
     */
    private List<String> label_array;
    private List<String> label_list;
    /**
     * getItemType tests activityDetail before square, so a record holding both is given the
     * activity view type.
     */
    private ActivityDetail activityDetail;
    //    创建时候  活动=1，足迹=0,搜索时 活动=2，地点=1
    private int item_type;
    private int altitude;
    private String change_owner_time;
    private String city;
    /**
     * distance, distance_text, city, district and change_owner_time are returned raw, null
     * included, unlike the null-masking String getters elsewhere in this class.
     */
    private String distance;
    //距离（格式化后）
    private String distance_text;
    private String district;
    /**
     * grade1 to grade6 are six independent ints with no total or range check here.
     */
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;
    private int like_count_robot;
    private int reco_ft_count;
    private int measureHeight;
    /**
     * Lazily built caption used by getAuthStr; null or empty means it has not been built yet.
     */
    private String authStr;

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public boolean isHasMarkerParent() {
        return hasMarkerParent;
    }

    public void setHasMarkerParent(boolean hasMarkerParent) {
        this.hasMarkerParent = hasMarkerParent;
    }

    public boolean isHasLoadImg() {
        return hasLoadImg;
    }

    public void setHasLoadImg(boolean hasLoadImg) {
        this.hasLoadImg = hasLoadImg;
    }

    public boolean isHasScore() {
        return hasScore;
    }

    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }

    public int getImgRealHeight() {
        return imgRealHeight;
    }

    public void setImgRealHeight(int imgRealHeight) {
        this.imgRealHeight = imgRealHeight;
    }

    public String getGridResetImgUrl() {
        return gridResetImgUrl;
    }

    public void setGridResetImgUrl(String gridResetImgUrl) {
        this.gridResetImgUrl = gridResetImgUrl;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    /**
     * Builds a one-line author and time caption once, choosing among four cases by whether member
     * is present and whether create_time is non-empty.
     */
    public String getAuthStr() {
        // Any non-empty value, whether built earlier or given through setAuthStr, is returned as
        // is.
        if (TextUtils.isEmpty(authStr)) {
            if (member == null) {
                if (TextUtils.isEmpty(create_time)) {
                    // Neither creator nor time is known, so a fixed placeholder is shown.
                    authStr = "--";
                } else {
                    // The relative span is measured against the current time only on this first
                    // build; later reads return the cached text, so the span can go stale.
                    authStr = "发布于：" + TimeUtils.getFriendlyTimeSpanByNow(create_time);
                }
            } else {
                if (TextUtils.isEmpty(create_time)) {
                    // With a creator but no time, the caption ends without a time span.
                    authStr = member.getName() + " | 发布";
                } else {
                    authStr = member.getName() + " | 发布于：" + TimeUtils.getFriendlyTimeSpanByNow(create_time);
                }
            }
        }
        return authStr;
    }

    /**
     * Passing null or an empty string makes the next getAuthStr rebuild the caption from member
     * and create_time.
     */
    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    /**
     * Returns label text as a list, preferring label_array and falling back to the tags in labels.
     */
    public List<String> getLabel_array() {
        // An empty label_array counts as missing, so labels fills it; a non-empty label_array
        // always wins over labels.
        if (label_array == null || label_array.size() == 0) {
            if (labels != null && labels.size() > 0) {
                // A new list is built and cached, so later setLabels calls are not reflected until
                // label_array is cleared; tags labelled a and b give [a, b].
                label_array = new ArrayList<>();
                for (PhotographyTag tag : labels) {
                    label_array.add(tag.getLabel());
                }
            }
        }
        // Returns null when both lists are null, or the existing empty list when labels has no
        // entries.
        return label_array;
    }

    public void setLabel_array(List<String> label_array) {
        this.label_array = label_array;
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

    /**
     * 自动撤销：0：不自动撤销，1：自动撤销
     */
    private int is_lock;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public Square getSquare() {
        return square;
    }

    public void setSquare(Square square) {
        this.square = square;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Changing create_time does not refresh authStr or create_date if they are already cached.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public ActivityDetail getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(ActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
    }

    public List<PhotographyTag> getLabels() {
        return labels;
    }

    public void setLabels(List<PhotographyTag> labels) {
        this.labels = labels;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getBrowse() {
        return browse;
    }

    public void setBrowse(long browse) {
        this.browse = browse;
    }

    /**
     * A numeric creator id, separate from the text member_id and from member; none of the three is
     * derived from another.
     */
    public long getCreate_member_id() {
        return create_member_id;
    }

    public void setCreate_member_id(long create_member_id) {
        this.create_member_id = create_member_id;
    }

    public long getCreate_member_index() {
        return create_member_index;
    }

    public void setCreate_member_index(long create_member_index) {
        this.create_member_index = create_member_index;
    }

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public String getJiwei_images_class() {
        return jiwei_images_class;
    }

    public void setJiwei_images_class(String jiwei_images_class) {
        this.jiwei_images_class = jiwei_images_class;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getStar_level() {
        return star_level;
    }

    public void setStar_level(int star_level) {
        this.star_level = star_level;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public void setHot_footprint_id(int hot_footprint_id) {
        this.hot_footprint_id = hot_footprint_id;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    /**
     * Image sizes are kept as text; a null reads as "", which Integer.parseInt rejects with
     * NumberFormatException, so callers converting it must check for empty first.
     */
    public String getJiwei_images_height() {
        if (jiwei_images_height == null) {
            return "";
        } else {
            return jiwei_images_height;
        }
    }

    /**
     * Null is stored as given; only the getter masks it.
     */
    public void setJiwei_images_height(String jiwei_images_height) {
        this.jiwei_images_height = jiwei_images_height;
    }

    public String getJiwei_images_width() {
        if (jiwei_images_width == null) {
            return "";
        } else {
            return jiwei_images_width;
        }
    }

    public void setJiwei_images_width(String jiwei_images_width) {
        this.jiwei_images_width = jiwei_images_width;
    }

    public String getVoice_length() {
        if (voice_length == null) {
            return "";
        } else {
            return voice_length;
        }
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public String getVoice_url() {
        if (voice_url == null) {
            return "";
        } else {
            return voice_url;
        }
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        } else {
            return url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCollection_time() {
        if (collection_time == null) {
            return "";
        } else {
            return collection_time;
        }
    }

    public void setCollection_time(String collection_time) {
        this.collection_time = collection_time;
    }

    public String getUser_autograph() {
        if (user_autograph == null) {
            return "";
        } else {
            return user_autograph;
        }
    }

    public void setUser_autograph(String user_autograph) {
        this.user_autograph = user_autograph;
    }

    public String getUser_subordinate() {
        if (user_subordinate == null) {
            return "";
        } else {
            return user_subordinate;
        }
    }

    public void setUser_subordinate(String user_subordinate) {
        this.user_subordinate = user_subordinate;
    }

    public String getStar() {
        if (star == null) {
            return "";
        } else {
            return star;
        }
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getIsgobeen() {
        if (isgobeen == null) {
            return "";
        } else {
            return isgobeen;
        }
    }

    public void setIsgobeen(String isgobeen) {
        this.isgobeen = isgobeen;
    }

    public int getIsgobeenint() {
        return isgobeenint;
    }

    public void setIsgobeenint(int isgobeenint) {
        this.isgobeenint = isgobeenint;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public void setJiwei_log_id(int jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public String getJiwei_name() {
        if (jiwei_name == null) {
            return "";
        } else {
            return jiwei_name;
        }
    }

    public void setJiwei_name(String jiwei_name) {
        this.jiwei_name = jiwei_name;
    }

    public String getJiwei_images() {
        if (jiwei_images == null) {
            return "";
        } else {
            return jiwei_images;
        }
    }

    public void setJiwei_images(String jiwei_images) {
        this.jiwei_images = jiwei_images;
    }

    public String getJiwei_des() {
        if (jiwei_des == null) {
            return "";
        } else {
            return jiwei_des;
        }
    }

    public void setJiwei_des(String jiwei_des) {
        this.jiwei_des = jiwei_des;
    }

    public String getJiwei_type() {
        if (jiwei_type == null) {
            return "";
        } else {
            return jiwei_type;
        }
    }

    public void setJiwei_type(String jiwei_type) {
        this.jiwei_type = jiwei_type;
    }

    /**
     * Coordinates are text; an unset value reads as "", which Double.parseDouble rejects, so check
     * before converting.
     */
    public String getLongitude() {
        if (longitude == null) {
            return "";
        } else {
            return longitude;
        }
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        if (latitude == null) {
            return "";
        } else {
            return latitude;
        }
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * member_id is read from its own field and never from member, so the two can disagree.
     */
    public String getMember_id() {
        if (member_id == null) {
            return "";
        } else {
            return member_id;
        }
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getInputtime() {
        if (inputtime == null) {
            return "";
        } else {
            return inputtime;
        }
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGeohash() {
        if (geohash == null) {
            return "";
        } else {
            return geohash;
        }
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

    /**
     * Same null masking as the other String getters, written with an early return.
     */
    public String getAddress() {
        if (address == null) {
            return "";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJiwei_images_o() {
        if (jiwei_images_o == null) {
            return "";
        } else {
            return jiwei_images_o;
        }
    }

    public void setJiwei_images_o(String jiwei_images_o) {
        this.jiwei_images_o = jiwei_images_o;
    }

    public String getJiwei_log_no() {
        if (jiwei_log_no == null) {
            return "";
        } else {
            return jiwei_log_no;
        }
    }

    public void setJiwei_log_no(String jiwei_log_no) {
        this.jiwei_log_no = jiwei_log_no;
    }

    public int getCount_footprint() {
        return count_footprint;
    }

    public void setCount_footprint(int count_footprint) {
        this.count_footprint = count_footprint;
    }

    public int getCount_collect() {
        return count_collect;
    }

    public void setCount_collect(int count_collect) {
        this.count_collect = count_collect;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * The multi-item list adapter calls this to pick a row layout for the record.
     */
    @Override
    public int getItemType() {
        // Order matters: activityDetail gives 1, else square gives 2, else item_type 1 gives 3,
        // else 0. A record with both activityDetail and square yields 1.
        if (activityDetail != null) {
            return 1;
        }
        if (square != null) {
            return 2;
        }

        // Only item_type 1 maps to 3; any other value, such as 2, falls through to 0.
        if (item_type == 1) {
            return 3;
        }

        return 0;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getChange_owner_time() {
        return change_owner_time;
    }

    public void setChange_owner_time(String change_owner_time) {
        this.change_owner_time = change_owner_time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreate_date() {
        // Derived only when create_date is empty and create_time is not: the text before the first
        // space is kept, so a date followed by a time keeps just the date, and a value with no
        // space is kept whole.
        if(TextUtils.isEmpty(create_date)&&!TextUtils.isEmpty(create_time)){
            create_date = create_time.split(" ")[0];
        }
        // The derived value is cached in create_date, so a later setCreate_time does not change
        // it.
        return create_date;
    }

    /**
     * Null or empty lets the next getCreate_date derive the value from create_time again.
     */
    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public int getHot_footprint_id_origin() {
        return hot_footprint_id_origin;
    }

    public void setHot_footprint_id_origin(int hot_footprint_id_origin) {
        this.hot_footprint_id_origin = hot_footprint_id_origin;
    }

    public int getLike_count_robot() {
        return like_count_robot;
    }

    public void setLike_count_robot(int like_count_robot) {
        this.like_count_robot = like_count_robot;
    }

    public int getReco_ft_count() {
        return reco_ft_count;
    }

    public void setReco_ft_count(int reco_ft_count) {
        this.reco_ft_count = reco_ft_count;
    }

    /**
     * score reads 0 when never set; hasScore is a separate flag and is not derived from score.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Stored and returned as given; nothing in this class orders records by it.
     */
    public int getSort_time() {
        return sort_time;
    }

    public void setSort_time(int sort_time) {
        this.sort_time = sort_time;
    }
}
