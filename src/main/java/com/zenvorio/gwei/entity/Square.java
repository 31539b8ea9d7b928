/*
 * Holds one record's data as a mutable, serializable object. Its snake_case fields mirror keys in
 * the JSON that parseDataFromSquare reads. A few getters do more than return a field: several
 * replace null with "" (getStar with "0"); getImageWidthInt and getImageHeightInt parse the string
 * sizes and cache them; getIs_video and getImages_width/height fill a field from another field the
 * first time they run; getLabel_content builds a deduplicated tag list from location fields and
 * label_content, then caches it in label_list. A second group of fields holds UI and cache state
 * kept only on the device, such as selection, draft mode, voice download status and measured
 * height. JiweiInfoBean is a nested holder of the same plain kind.
 */
package com.zenvorio.gwei.entity;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Java serialization of an instance covers every non-transient field, including the MemberBean,
 * CommentBean, nested Square and JiweiInfoBean references. It fails with NotSerializableException
 * if any object reached that way is not Serializable. MultiItemEntity supplies the view type that
 * multi-type adapters of the BaseRecyclerViewAdapterHelper library read through getItemType.
 */
public class Square implements Serializable ,MultiItemEntity {
    /**
     * getItemType returns the literal 0, which equals this value, for every instance. Within this
     * class, no instance reports ITEM_TYPE_VIDEO, whatever is_video or video_url hold.
     */
    public static final int ITEM_TYPE_DEFAULT = 0;
    public static final int ITEM_TYPE_VIDEO = 1;

    private String area_name;
    private int member_id;
    private String title;
    private String content;
    /**
     * Raw image string as received; getImages turns null into "" so callers can test emptiness
     * without a null check.
     */
    private String images;
    private String footprint_type;

    private String url;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * A primitive double, so a record that never had a price set reads 0.0, not null.
     */
    private double price;
    private String address;
    /**
     * Coordinates are kept as text, not numbers. Callers must parse them, and
     * getLongitude/getLatitude return "" when unset, which will not parse as a number.
     */
    private String longitude;
    private String latitude;
    private String time_for_human;
    private String inputtime;

    /**
     * A String id; getFootprint_id returns "" when null. parseDataFromSquare fills it with
     * optString, which gives "" for a missing key, so an absent id and an empty id look the same.
     */
    private String footprint_id;
    private int status;
    private int is_tuijian;
    private int is_hot;
    private int is_recommend;
    private int ishot;
    private int islike; //是否已点赞
    private int iscomment;
    private String imagetime;
    private String month;
    private String week;
    private int isfollow;

    /**
     * Scores and their count are kept as strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String score;
    private String my_score;
    private String score_record_count;


    private int like_count;
    private int comment_count;

    /**
     * Can be changed as a side effect of reading it: getIs_video may switch it from 0 to 1 based
     * on video_url.
     */
    private int is_video;
    private String video_url;
    private int video_duration;

    private String country;
    private String province;

    /**
     * Stored and returned as given; getLabel_content does not read this list, it builds tags from
     * label_list, location fields and label_content.
     */
    private List<String> label_array; //热门标签
    private int for_sale;  //是否出售
    private int is_lock;   //是否仅自己可见
    private int nameless; //是否匿名

    private String town;
    private String district;
    private int collect_count; //收藏
    private int reco_ft_count;
    /**
     * Six independent counters with plain getters and setters; nothing here sums or checks them.
     */
    private int grade1, grade2, grade3, grade4, grade5, grade6;
    private int hot_footprint_id; //热门足迹id

    private int has_like;
    private int has_collect;
    private int rank_in_jiwei;

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * Parses image_width only while the cached value is 0, so 0 doubles as "not yet computed". For
     * example, image_width "1080" gives 1080 on the first call, which is cached. A later
     * setImage_width("720") does not change the result unless setImageWidthInt(0) clears the cache
     * first. A null, empty, decimal ("12.5") or space-padded value makes Integer.valueOf throw
     * NumberFormatException, which is caught and logged, so the method returns 0 and tries the
     * parse again on every later call.
     */
    public int getImageWidthInt() {
        if (this.imageWidthInt == 0) {
            try {
                this.imageWidthInt = Integer.valueOf(image_width);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return imageWidthInt;
    }

    /**
     * Overrides the cached width directly. Passing 0 makes the next getImageWidthInt call parse
     * image_width again.
     */
    public void setImageWidthInt(int imageWidthInt) {
        this.imageWidthInt = imageWidthInt;
    }

    /**
     * Same lazy parse-and-cache as getImageWidthInt, reading image_height. A failed parse or a
     * true height of 0 leaves the cache at 0, so the parse is repeated on each call.
     */
    public int getImageHeightInt() {
        if (this.imageHeightInt == 0) {
            try {
                this.imageHeightInt = Integer.valueOf(image_height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return imageHeightInt;
    }

    public void setImageHeightInt(int imageHeightInt) {
        this.imageHeightInt = imageHeightInt;
    }

    /**
     * Cache fields for the two parsed sizes. They start at 0 and are independent of the String
     * fields image_width/image_height once filled.
     */
    private int imageHeightInt;
    private int imageWidthInt;

    private String exif;
    private String star;
    private String thumb; //视频缩略图
    private String create_date;
    private String create_time;
    private int video_play_num;

    private int create_member_id;
    private int create_member_index;
    private int nav_id;
    private List<String> label_list;
    /**
     * Nested records of the same type, so serializing one Square also serializes this whole list
     * and its elements.
     */
    private List<Square> list_same_author;

    private String geohash;
    private int updatetime;
    private String city;

    private int is_owner;  //是否为本人动态
    private int is_ai;
    private String images_o;
    private String images_height;
    private String images_width;
    private boolean jiwei_audit_pass;   // 是否通过审核创建集微的  true 已通过
    private int jiwei_for_sale; // 购买状态
    private int jiwei_status;   // 集微审核状态
    private int jiwei_log_id;   // 参与集微活动返回
    private String jiwei_log_no;  //集微活动参与id
    private String jiwei_name;   // 现在为集微title
    private String jiwei_des;   // 现在为集微content
    private String jiwei_images;   // 集微图片
    private String jiwei_type;   // 集微标签



    //===================本地数据===========================
    private transient SpannableStringBuilder labelStrings;
    /**
     * UI state kept only on the device, not mirrored in any JSON key parsed here; it starts false
     * and changes only through setSelected.
     */
    private boolean selected;
    private boolean draftModifyMode; //是否为草稿修改模式


    // 计算图片高度
    private int imgWidth;
    /**
     * Set only through setImgHeight; no getter derives it from image_height or images_height.
     */
    private int imgHeight;
    private String exif_show;
    private String voice_url;
    private int has_voice;
    private String voice_length;

    private String isgobeen;
    private int isgobeenint;
    private String ai_images;

    private List<CommentBean> comment_list;


    private String origin_images;

    /**
     * Starts as "" rather than null, so a new instance reports an empty path instead of null until
     * setLocalVoiceFilePath is called.
     */
    private String localVoiceFilePath = ""; // 当前语音本地缓存地址

    /**
     * Plain flag with no synchronization. Code that sets it on one thread and reads it on another
     * gets no visibility guarantee from this class.
     */
    private boolean isDownloading = false; // 是否正在下载文件
    private String localCacheFile; // 当前语音缓存的地址


    /**
     * Stored and returned unchanged; nothing here computes it from the image sizes.
     */
    private int measureHeight;
    private int itemType;
    /**
     * Plain holder for a URL string, written and read only through its getter and setter.
     */
    private String gridResetImgUrl;



    /**
     * Sets only these five fields. Every other field keeps its Java default or its initializer
     * (localVoiceFilePath "", isDownloading false).
     */
    public Square( String title, String content, String images, String longitude, String latitude) {

        this.title = title;
        this.content = content;
        this.images = images;
        this.longitude = longitude;
        this.latitude = latitude;

    }
    /**
     * Leaves every field at its default, so object fields are null except localVoiceFilePath,
     * which the field initializer sets to "".
     */
    public Square() {
    }


    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getVideo_play_num() {
        return video_play_num;
    }

    public void setVideo_play_num(int video_play_num) {
        this.video_play_num = video_play_num;
    }

    /**
     * Infers a video from the URL: when is_video is 0 and video_url is non-empty, it stores 1 and
     * returns it. For example, is_video 0 with a non-empty video_url returns 1, and that 1 stays
     * even if video_url is cleared later; only setIs_video(0) resets it. Any non-zero stored value
     * is returned unchanged.
     */
    public int getIs_video() {
        if (this.is_video == 0 && !TextUtils.isEmpty(video_url)) {
            this.is_video = 1;
        }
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

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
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

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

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

    public String getScore_desc() {
        return score_desc;
    }

    public void setScore_desc(String score_desc) {
        this.score_desc = score_desc;
    }

    /**
     * Text form of the score, kept apart from score and my_score; no getter combines them.
     */
    private String score_desc;

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    /**
     * A separate reference from member_info; neither getter falls back to the other, so callers
     * must read whichever one was filled.
     */
    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    private MemberBean member;

    /**
     * The raw string size. getImageWidthInt parses it, and getImages_width copies it into
     * images_width when that is empty.
     */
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

    private String image_width;
    private String image_height;

    public int getMeasureHeight() {
        return measureHeight;
    }

    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    public String getGridResetImgUrl() {
        return gridResetImgUrl;
    }

    public void setGridResetImgUrl(String gridResetImgUrl) {
        this.gridResetImgUrl = gridResetImgUrl;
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

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }

    public String getLocalVoiceFilePath() {
        return localVoiceFilePath;
    }

    public void setLocalVoiceFilePath(String localVoiceFilePath) {
        this.localVoiceFilePath = localVoiceFilePath;
    }

    /**
     * Together with localVoiceFilePath and localCacheFile, this tracks download state for the
     * voice file on the device; the class itself never sets any of them.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public String getLocalCacheFile() {
        return localCacheFile;
    }

    public void setLocalCacheFile(String localCacheFile) {
        this.localCacheFile = localCacheFile;
    }

    /**
     * Returns the stored list itself, possibly null, with no empty-list substitute.
     */
    public List<String> getLabel_array() {
        return label_array;
    }

    public void setLabel_array(List<String> label_array) {
        this.label_array = label_array;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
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

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    // 是否通过审核创建集微的  true 已通过
    public boolean isJiwei_audit_pass() {
        return jiwei_audit_pass;
    }

    public void setJiwei_audit_pass(boolean jiwei_audit_pass) {
        this.jiwei_audit_pass = jiwei_audit_pass;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    /**
     * Returns label_list as stored, which stays null until getLabel_content or setLabel_list fills
     * it; getLabel_content caches its built list here.
     */
    public List<String> getLabel_list() {
        return label_list;
    }

    /**
     * A non-null value set here makes getLabel_content return it as is and skip building from
     * location and label_content.
     */
    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    /**
     * labelStrings is transient, so Java serialization skips it and a deserialized copy returns
     * null here until the field is set again.
     */
    public SpannableStringBuilder getLabelStrings() {
        return labelStrings;
    }

    public void setLabelStrings(SpannableStringBuilder labelStrings) {
        this.labelStrings = labelStrings;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * A String field separate from the int updatetime; the two are never synced.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    private String update_time;

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    /**
     * Separate from member; filled only through its setter or by whatever fills fields directly.
     */
    public MemberBean getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberBean member_info) {
        this.member_info = member_info;
    }

    private MemberBean member_info;

    public boolean isDraftModifyMode() {
        return draftModifyMode;
    }

    public void setDraftModifyMode(boolean draftModifyMode) {
        this.draftModifyMode = draftModifyMode;
    }

    public int getRank_in_jiwei() {
        return rank_in_jiwei;
    }

    public void setRank_in_jiwei(int rank_in_jiwei) {
        this.rank_in_jiwei = rank_in_jiwei;
    }

    public int getHas_voice() {
        return has_voice;
    }

    public void setHas_voice(int has_voice) {
        this.has_voice = has_voice;
    }

    /**
     * Returns "" for null. parseDataFromSquare stores "0" when the key is missing, so a parsed
     * record and one that was never filled report different empty values.
     */
    public String getVoice_length() {
        return voice_length == null ? "" : voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    /**
     * Separate from the String isgobeen; no getter converts between the two forms.
     */
    public int getIsgobeenint() {
        return isgobeenint;
    }

    public void setIsgobeenint(int isgobeenint) {
        this.isgobeenint = isgobeenint;
    }

    public String getIsgobeen() {
        return isgobeen == null ? "" : isgobeen;
    }

    public void setIsgobeen(String isgobeen) {
        this.isgobeen = isgobeen;
    }

    /**
     * Falls back to image_width: if images_width is empty and image_width is not, the value is
     * copied into images_width and kept. For example, images_width null and image_width "800"
     * returns "800", and later changes to image_width no longer reach this getter. When both are
     * empty it returns "", never null.
     */
    public String getImages_width() {
        if (TextUtils.isEmpty(images_width) && !TextUtils.isEmpty(image_width))
            this.images_width = image_width;

        return images_width == null ? "" : images_width;
    }

    public void setImages_width(String images_width) {
        this.images_width = images_width;
    }

    /**
     * Same fallback and copy as getImages_width, using image_height. Once copied, the value stays
     * fixed even if image_height changes.
     */
    public String getImages_height() {
        if (TextUtils.isEmpty(images_height) && !TextUtils.isEmpty(image_height))
            this.images_height = image_height;

        return images_height == null ? "" : images_height;
    }

    public void setImages_height(String images_height) {
        this.images_height = images_height;
    }

    public String getImages_o() {
        return images_o == null ? "" : images_o;
    }

    public void setImages_o(String images_o) {
        this.images_o = images_o;
    }

    public String getAi_images() {
        return ai_images == null ? "" : ai_images;
    }

    public void setAi_images(String ai_images) {
        this.ai_images = ai_images;
    }

    public String getOrigin_images() {
        return origin_images == null ? "" : origin_images;
    }

    public void setOrigin_images(String origin_images) {
        this.origin_images = origin_images;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getIs_ai() {
        return is_ai;
    }

    public void setIs_ai(int is_ai) {
        this.is_ai = is_ai;
    }

    public String getVoice_url() {
        return voice_url == null ? "" : voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getExif_show() {
        return exif_show == null ? "" : exif_show;
    }

    public void setExif_show(String exif_show) {
        this.exif_show = exif_show;
    }

    /**
     * When the list is null this returns a new empty ArrayList that is not stored. Items added to
     * it are lost, so use setList_same_author to attach a list.
     */
    public List<Square> getList_same_author() {
        return list_same_author == null ? (new ArrayList<Square>()) : list_same_author;
    }

    public void setList_same_author(List<Square> list_same_author) {
        this.list_same_author = list_same_author;
    }

    public String getTime_for_human() {
        return time_for_human;
    }

    public void setTime_for_human(String time_for_human) {
        this.time_for_human = time_for_human;
    }

    public String getExif() {
        return exif == null ? "" : exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    /**
     * Substitutes "0" for null, unlike most String getters here, which substitute "", so callers
     * parsing it as a number get 0.
     */
    public String getStar() {
        return star == null ? "0" : star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getFootprint_id() {
        return footprint_id == null ? "" : footprint_id;
    }

    public void setFootprint_id(String footprint_id) {
        this.footprint_id = footprint_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images == null ? "" : images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getFootprint_type() {
        return footprint_type == null ? "" : footprint_type;
    }

    public void setFootprint_type(String footprint_type) {
        this.footprint_type = footprint_type;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getInputtime() {
        return inputtime == null ? "" : inputtime;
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

    public String getImagetime() {
        return imagetime;
    }

    public void setImagetime(String imagetime) {
        this.imagetime = imagetime;
    }

    public String getMonth() {
        return month == null ? "" : month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeek() {
        return week == null ? "" : week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getArea_name() {
        return area_name == null ? "" : area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getIscomment() {
        return iscomment;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    /**
     * Builds the tag list on the first call and caches it in label_list. Later calls return the
     * cache even if country, city or label_content change, until setLabel_list(null) clears it.
     */
    public List<String> getLabel_content() {
        if (this.label_list == null) {
            label_list = new ArrayList<>();
            // A null or empty country adds no location tags at all, even if province or city are
            // set.
            if (!TextUtils.isEmpty(country)) {
                // For this exact country string, four finer fields are added in order instead of
                // the country. Any of them may be null and is added as null.
                if ("中国".equals(country)) {
                    label_list.add(province);
                    label_list.add(city);
                    label_list.add(district);
                    label_list.add(town);
                } else {
                    // For any other non-empty country, only the country itself becomes a tag.
                    label_list.add(country);
                }
            }
            // Content tags come after location tags. Only an ArrayList counts here; a List of
            // another class passed to setLabel_content matches neither branch and adds nothing.
            if (label_content instanceof ArrayList) {
                try {
                    label_list.addAll((Collection<? extends String>) label_content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (label_content instanceof String) {
                // A String label_content can hold a comma-separated series. For example, "C,food"
                // adds "C" and "food".
                String content = (String) label_content;
                if (!TextUtils.isEmpty(content)) {
                    if (content.contains(",")) {
                        // String.split keeps empty pieces between or before commas and drops
                        // trailing ones: ",a,,b," gives "", "a", "", "b".
                        String[] split = content.split(",");
                        label_list.addAll(Arrays.asList(split));
                    } else {
                        label_list.add(content);
                    }
                }
            }

            // Removes duplicates while keeping the order of first occurrence. For example, [P, C,
            // D, null, C, food] becomes [P, C, D, null, food]; nulls are compared too, so at most
            // one null stays. Each item is checked against the list built so far, so cost grows
            // with the square of its length.
            List<String> noRepeLList = new ArrayList<>();
            for (String item : label_list) {
                // An empty result cannot contain anything, so this branch only takes the first
                // item; it gives the same outcome as the contains check below.
                if (noRepeLList.size() == 0) {
                    noRepeLList.add(item);
                } else if (!noRepeLList.contains(item)) {
                    noRepeLList.add(item);
                }
            }
            // The deduplicated list replaces the cache and is never null, so the build above runs
            // at most once per object unless label_list is reset.
            label_list = noRepeLList;

        }
        return label_list;
    }

    /**
     * Stores the list in a field typed Object. It has no effect on getLabel_content once
     * label_list has been built, until setLabel_list(null) clears the cache.
     */
    public void setLabel_content(List<String> label_content) {
        this.label_content = label_content;
    }

    /**
     * As with getList_same_author, a null list yields a new unstored empty list, so additions to
     * it do not reach this object.
     */
    public List<CommentBean> getComment_list() {
        return comment_list == null ? (new ArrayList<CommentBean>()) : comment_list;
    }

    public void setComment_list(List<CommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }


    /**
     * Returns the constant 0 for every instance; the itemType field and the video fields do not
     * take part.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }


    private int browse;
    private String username;
    private String portrait;

    /**
     * Declared as Object because it may hold a list or a single string. getLabel_content handles
     * an ArrayList or a String, and ignores any other type.
     */
    private Object label_content;

    private int follow_stat; // 关系：2 互相关注，3 回关
    private String category_title;
    // 旧版足迹详情（parseDataFromSquare）的字段
    private int is_praise;
    /**
     * parseDataFromSquare is the only method here that writes this field and the ones below it;
     * apart from is_praise, praise_count, is_blacklist and is_isfocuson they have getters only.
     */
    private int praise_count;
    private int is_blacklist;
    private int is_isfocuson;
    private int is_free;
    private int focuson_count;
    private int browse_count;
    private String member_name;
    private String member_nickname;
    private String member_head;
    private String footprint_pic;
    private String footprint_content;
    private String footprint_voice;
    private String comment_nickname;
    private String comment_content;
    private String label;

    /**
     * No method in this class writes follow_stat or category_title, so they keep their defaults
     * unless the private fields are filled by other means.
     */
    public int getFollow_stat() {
        return follow_stat;
    }

    public String getCategory_title() {
        return category_title;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(int is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    public int getIs_isfocuson() {
        return is_isfocuson;
    }

    public void setIs_isfocuson(int is_isfocuson) {
        this.is_isfocuson = is_isfocuson;
    }

    /**
     * Like the getters that follow it, this has no setter; its value comes only from
     * parseDataFromSquare.
     */
    public int getIs_free() {
        return is_free;
    }

    public int getFocuson_count() {
        return focuson_count;
    }

    public int getBrowse_count() {
        return browse_count;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getMember_head() {
        return member_head;
    }

    public String getFootprint_pic() {
        return footprint_pic;
    }

    public String getFootprint_content() {
        return footprint_content;
    }

    public String getFootprint_voice() {
        return footprint_voice;
    }

    public String getComment_nickname() {
        return comment_nickname;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Fills the fields the old footprint detail screen shows from its JSON object.
     */
    public void parseDataFromSquare(JSONObject json) {
        // json must be non-null. Each key overwrites its field: a missing key gives "" through
        // optString and 0 through optInt. Fields not listed here keep their earlier values, so
        // calling this on a reused instance mixes old and new data. Several of these fields
        // (footprint_id, address, comment_count, collect_count) are also read by the general
        // getters above.
        footprint_id = json.optString("footprint_id");
        member_id = json.optInt("member_id");
        jiwei_log_id = json.optInt("jiwei_log_id");
        address = json.optString("address");
        latitude = json.optString("latitude");
        longitude = json.optString("longitude");
        // The only key given an explicit default, so a missing voice_length reads "0" rather than
        // "".
        voice_length = json.optString("voice_length", "0");
        is_owner = json.optInt("is_owner");
        collect_count = json.optInt("collect_count");
        comment_count = json.optInt("comment_count");
        is_praise = json.optInt("is_praise");
        praise_count = json.optInt("praise_count");
        is_blacklist = json.optInt("is_blacklist");
        is_isfocuson = json.optInt("is_isfocuson");
        is_free = json.optInt("is_free");
        focuson_count = json.optInt("focuson_count");
        browse_count = json.optInt("browse_count");
        member_name = json.optString("member_name");
        member_nickname = json.optString("member_nickname");
        member_head = json.optString("member_head");
        footprint_pic = json.optString("footprint_pic");
        footprint_content = json.optString("footprint_content");
        footprint_voice = json.optString("footprint_voice");
        comment_nickname = json.optString("comment_nickname");
        comment_content = json.optString("comment_content");
        label = json.optString("label");
    }

    public JiweiInfoBean getJiwei_info() {
        return jiwei_info;
    }

    public void setJiwei_info(JiweiInfoBean jiwei_info) {
        this.jiwei_info = jiwei_info;
    }

    /**
     * A nested object with its own copies of address, coordinates, images and sale and lock flags.
     * They are not kept in step with the same-named fields of the outer record.
     */
    private JiweiInfoBean jiwei_info;

    /**
     * A static nested class, so it holds no reference to an outer Square and can be serialized on
     * its own. Its member and jiwei_user_list must be Serializable too for that to succeed.
     */
    public static class JiweiInfoBean implements Serializable {

        private String jiwei_log_no;
        private int for_sale;
        /**
         * Holds its own description text; the outer jiwei_des is a separate field.
         */
        private String jiwei_des;   // 现在为集微content
        /**
         * Image sizes here are ints, unlike the String image_width/image_height of the outer
         * class, so no parsing step is needed.
         */
        private int jiwei_image_height;
        private int jiwei_image_width;
        private String jiwei_images;
        private int jiwei_log_id;   // 参与集微活动返回
        private String jiwei_name;
        private String address; // 地址
        private String longitude;// 经度
        private String latitude; // 纬度
        private int is_lock;
        private int jiwei_user_count;
        /**
         * Returned and stored as is, with no empty-list substitute, so getJiwei_user_list can
         * return null.
         */
        private List<JiWeiDetail.JiweiUserListBean> jiwei_user_list;
        private int jiwei_footprint_count;
        private int hot_footprint_id;
        private int nameless;
        private MemberBean member;
        private String my_hot_image;
        /**
         * A String id, while hot_footprint_id is an int; the class does not convert between the
         * two.
         */
        private String my_hot_footprint_id;

        public int getJiwei_footprint_count() {
            return jiwei_footprint_count;
        }

        public void setJiwei_footprint_count(int jiwei_footprint_count) {
            this.jiwei_footprint_count = jiwei_footprint_count;
        }

        public int getHot_footprint_id() {
            return hot_footprint_id;
        }

        public void setHot_footprint_id(int hot_footprint_id) {
            this.hot_footprint_id = hot_footprint_id;
        }

        public int getNameless() {
            return nameless;
        }

        public void setNameless(int nameless) {
            this.nameless = nameless;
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


        public String getMy_hot_image() {
            return my_hot_image;
        }

        public void setMy_hot_image(String my_hot_image) {
            this.my_hot_image = my_hot_image;
        }

        public String getMy_hot_footprint_id() {
            return my_hot_footprint_id;
        }

        public void setMy_hot_footprint_id(String my_hot_footprint_id) {
            this.my_hot_footprint_id = my_hot_footprint_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getJiwei_log_no() {
            return jiwei_log_no;
        }

        public void setJiwei_log_no(String jiwei_log_no) {
            this.jiwei_log_no = jiwei_log_no;
        }

        public String getJiwei_des() {
            return jiwei_des;
        }

        public void setJiwei_des(String jiwei_des) {
            this.jiwei_des = jiwei_des;
        }

        public int getJiwei_image_height() {
            return jiwei_image_height;
        }

        public void setJiwei_image_height(int jiwei_image_height) {
            this.jiwei_image_height = jiwei_image_height;
        }

        public int getJiwei_image_width() {
            return jiwei_image_width;
        }

        public void setJiwei_image_width(int jiwei_image_width) {
            this.jiwei_image_width = jiwei_image_width;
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

        public String getJiwei_name() {
            return jiwei_name;
        }

        public void setJiwei_name(String jiwei_name) {
            this.jiwei_name = jiwei_name;
        }

        public int getJiwei_user_count() {
            return jiwei_user_count;
        }

        public void setJiwei_user_count(int jiwei_user_count) {
            this.jiwei_user_count = jiwei_user_count;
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

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public List<JiWeiDetail.JiweiUserListBean> getJiwei_user_list() {
            return jiwei_user_list;
        }

        public void setJiwei_user_list(List<JiWeiDetail.JiweiUserListBean> jiwei_user_list) {
            this.jiwei_user_list = jiwei_user_list;
        }


    }


}
