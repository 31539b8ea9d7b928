/*
 * Serializable feed item for a multi-type list adapter: getItemType, fixed at construction, picks
 * the item's layout. Most members are plain fields with getters and setters. The one computed
 * member, getLabelArraySpan, turns labelArray into clickable "#tag" text on first call, caches it
 * in a transient field, and opens a tag list screen on click. SimpleFtBean is a nested
 * Serializable record with snake_case fields, listed in multiImgList.
 */
package com.zenvorio.gwei.v2.bean;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.entity.MemberBean;
import com.zenvorio.gwei.entity.Square;
import java.io.Serializable;
import java.util.List;

public class CommonFeedBean implements MultiItemEntity, Serializable {
    /**
     * Has no setter, so the adapter view type chosen in the constructor never changes.
     */
    private int itemType;
    /**
     * These id fields are plain ints and stay 0 until set.
     */
    private int itemId;
    private int jiWeiId;
    private int hotFootprintId;
    private int memberId;
    private String memberName;
    private String memberAvatarUrl;
    /**
     * Kept as an int, like the other has-, is- and count fields, rather than a boolean. This class
     * gives no meaning to its values.
     */
    private int memberHasFollow;
    private String title;
    private String content;
    private String time;
    private String address;
    private String distance;
    /**
     * Coordinates are doubles here, while SimpleFtBean keeps latitude and longitude as Strings.
     */
    private double lat;
    private double lng;
    private int scale;
    private String imageUrl;
    /**
     * The image size travels with imageUrl so a view can size itself before the image loads; both
     * stay 0 until set.
     */
    private int imageWidth;
    private int imageHeight;
    private String logoUrl;
    private String grade1;
    private String grade2;
    /**
     * browse is a long, while the other counters here are ints.
     */
    private long browse;
    private int collectCount;
    private int hasCollect;
    private int likeCount;
    private int hasLike;
    /**
     * This class has no setter for myScore, nearbyJiWeiCount, jiWeiStatus, score or multiImgList;
     * they are only read through getters.
     */
    private String myScore;
    private int commentCount;
    private int share_num;
    private int footprintCount;
    private int nearbyJiWeiCount;
    private int nameless;
    private int isLock;
    private int jiWeiForSale;
    private int jiWeiStatus;
    private int status;
    /**
     * This score is a String, unlike the int score in SimpleFtBean.
     */
    private String score;
    /**
     * videoDuration is a long, while videoPlayNum is an int.
     */
    private long videoDuration;
    private int videoPlayNum;
    private String videoUrl;
    /**
     * These two booleans are not part of any setter pattern with the int flags and default to
     * false.
     */
    private boolean isSelected;
    private boolean hasMarkerParent;
    /**
     * Source list for getLabelArraySpan. Changing it after the span has been built does not change
     * the span.
     */
    private List<String> labelArray;
    private List<CommentBean> commentArray;
    /**
     * Elements are the nested SimpleFtBean type.
     */
    private List<SimpleFtBean> multiImgList;
    /**
     * transient keeps the span, with its anonymous click handlers, out of Java serialization.
     * After deserialization it is null and is rebuilt on the next getLabelArraySpan call.
     */
    private transient SpannableStringBuilder labelArraySpan;

    /**
     * Only the item type is set here; every other field keeps its Java default until a setter
     * runs.
     */
    public CommonFeedBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getJiWeiId() {
        return jiWeiId;
    }

    public void setJiWeiId(int jiWeiId) {
        this.jiWeiId = jiWeiId;
    }

    public int getHotFootprintId() {
        return hotFootprintId;
    }

    public void setHotFootprintId(int hotFootprintId) {
        this.hotFootprintId = hotFootprintId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public void setMemberAvatarUrl(String memberAvatarUrl) {
        this.memberAvatarUrl = memberAvatarUrl;
    }

    public int getMemberHasFollow() {
        return memberHasFollow;
    }

    public void setMemberHasFollow(int memberHasFollow) {
        this.memberHasFollow = memberHasFollow;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getGrade1() {
        return grade1;
    }

    public void setGrade1(String grade1) {
        this.grade1 = grade1;
    }

    public String getGrade2() {
        return grade2;
    }

    public void setGrade2(String grade2) {
        this.grade2 = grade2;
    }

    public long getBrowse() {
        return browse;
    }

    public void setBrowse(long browse) {
        this.browse = browse;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getMyScore() {
        return myScore;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getFootprintCount() {
        return footprintCount;
    }

    public void setFootprintCount(int footprintCount) {
        this.footprintCount = footprintCount;
    }

    public int getNearbyJiWeiCount() {
        return nearbyJiWeiCount;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getJiWeiForSale() {
        return jiWeiForSale;
    }

    public void setJiWeiForSale(int jiWeiForSale) {
        this.jiWeiForSale = jiWeiForSale;
    }

    public int getJiWeiStatus() {
        return jiWeiStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoPlayNum() {
        return videoPlayNum;
    }

    public void setVideoPlayNum(int videoPlayNum) {
        this.videoPlayNum = videoPlayNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setSelected, matching the isSelected getter rather than the field name.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isHasMarkerParent() {
        return hasMarkerParent;
    }

    public void setHasMarkerParent(boolean hasMarkerParent) {
        this.hasMarkerParent = hasMarkerParent;
    }

    public List<String> getLabelArray() {
        return labelArray;
    }

    public void setLabelArray(List<String> labelArray) {
        this.labelArray = labelArray;
    }

    public List<CommentBean> getCommentArray() {
        return commentArray;
    }

    public void setCommentArray(List<CommentBean> commentArray) {
        this.commentArray = commentArray;
    }

    public List<SimpleFtBean> getMultiImgList() {
        return multiImgList;
    }

    /**
     * Builds once and then returns the cached value; nothing here clears the cache. A null or
     * empty labelArray returns null without building. The TextView matters only on the first,
     * building call. Example: labels "a" and "b" give "#a  #b  ", each tag clickable and followed
     * by two spaces.
     */
    public SpannableStringBuilder getLabelArraySpan(TextView textView) {
        if (labelArraySpan == null && labelArray != null && labelArray.size() > 0) {
            SpanUtils spanUtils = SpanUtils.with(textView);
            for (String s : labelArray) {
                // Each label gets its own ClickableSpan, which captures that label string.
                spanUtils.append("#" + s).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The target activity is named by a class-name string, so it is not
                        // checked at compile time.
                        Intent intent = new Intent().setClassName(widget.getContext(), "com.zenvorio.gwei.activity.TagFootprintListActivity");
                        intent.putExtra("ARGS_MODE", "MODE_LABEL");
                        // The label goes into both the MODE_LABEL and ARGS_TITLE extras, with
                        // ARGS_MODE set to MODE_LABEL.
                        intent.putExtra("MODE_LABEL", s);
                        intent.putExtra("ARGS_TITLE", s);
                        widget.getContext().startActivity(intent);
                    }
    
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }).append("  ");
            }
            labelArraySpan = spanUtils.create();
        }
        return labelArraySpan;
    }

    /**
     * Field names follow snake_case and, for most, only getters exist, so only setters shown here
     * write them.
     */
    public static class SimpleFtBean implements Serializable {
        private int footprint_id;
        private int member_id;
        private MemberBean member;
        private String title;
        private String content;
        private String images;
        private int image_width;
        private int image_height;
        private int footprint_count;
        /**
         * Latitude and longitude are Strings here, unlike the outer bean's doubles.
         */
        private String latitude;
        private String longitude;
        private String address;
        private String country;
        private String province;
        private String city;
        private String district;
        private String label_content;
        private String comment;
        private int score;
        private String exif;
        private String exif_show;
        private String footprint_type;
        private String create_time;
        private String town;
        private String voice_url;
        private String voice_length;
        private int for_sale;
        private int is_lock;
        private int is_owner;
        private int jiwei_log_id;
        private int jiwei_for_sale;
        private int jiwei_status;
        private Square.JiweiInfoBean jiwei_info;
        /**
         * The boolean's getter is named getJiwei_audit_pass rather than an is-prefixed name.
         */
        private boolean jiwei_audit_pass;
        private int has_collect;
        private int has_like;
        private int has_comment;
        private int has_follow;
        private int like_count;
        private int comment_count;
        private int near_jiwei_count;
        private String distance;
        private int nameless;
        private int is_recommend;
        /**
         * isPass is the only field here given a non-default starting value.
         */
        private int isPass = -1; // -1: not reviewed yet (ExamineFootprintAct)
        private String gridResetImgUrl;
        /**
         * Has both getter and setter, like gridResetImgUrl, and stays 0 until set.
         */
        private int measureHeight;

        public int getFootprint_id() {
            return footprint_id;
        }

        public void setFootprint_id(int footprint_id) {
            this.footprint_id = footprint_id;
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

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public int getImage_height() {
            return image_height;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }

        public int getFootprint_count() {
            return footprint_count;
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

        public void setAddress(String address) {
            this.address = address;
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

        public String getLabel_content() {
            return label_content;
        }

        public void setLabel_content(String label_content) {
            this.label_content = label_content;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getExif() {
            return exif;
        }

        public String getExif_show() {
            return exif_show;
        }

        public String getFootprint_type() {
            return footprint_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTown() {
            return town;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public String getVoice_length() {
            return voice_length;
        }

        public int getFor_sale() {
            return for_sale;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public int getIs_owner() {
            return is_owner;
        }

        public int getJiwei_log_id() {
            return jiwei_log_id;
        }

        public int getJiwei_for_sale() {
            return jiwei_for_sale;
        }

        public int getJiwei_status() {
            return jiwei_status;
        }

        public Square.JiweiInfoBean getJiwei_info() {
            return jiwei_info;
        }

        public int getHas_collect() {
            return has_collect;
        }

        public int getHas_like() {
            return has_like;
        }

        public int getHas_comment() {
            return has_comment;
        }

        public int getHas_follow() {
            return has_follow;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getNear_jiwei_count() {
            return near_jiwei_count;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getNameless() {
            return nameless;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public int getIsPass() {
            return isPass;
        }

        public void setIsPass(int isPass) {
            this.isPass = isPass;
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

        public boolean getJiwei_audit_pass() {
            return jiwei_audit_pass;
        }
    }
}
