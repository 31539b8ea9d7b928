/*
 * Holds a shooting plan with its location, logo, point list, time, type and method lists, member
 * and collect state. Besides the constructor, which sets only isAdd and title, only images,
 * has_collect and collect_count can be changed. getFirstImgUrl derives a cover image from the
 * comma-separated images string.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;
import com.zenvorio.gwei.v2.bean.ShootingChildBean;
import java.util.List;

public class ShootingPlanBean {
    private int id;
    private String title;
    private String content;
    private String images;
    private String create_time;
    private String latitude;
    private String longitude;
    private String logo_url;
    private int points_num;
    private List<ShootingChildBean> points_list;
    private List<String> shooting_time;
    private List<String> shooting_type;
    private List<String> shooting_method;
    private MemberBean member;
    private int has_collect;
    private int collect_count;
    private boolean isAdd;

    /**
     * Builds a row holding only isAdd and title; every other field stays null or 0, so
     * points_list, member and images are all null on such a row.
     */
    public ShootingPlanBean(boolean isAdd, String title) {
        this.isAdd = isAdd;
        this.title = title;
    }

    public int getId() {
        return id;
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

    public void setImages(String images) {
        this.images = images;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public int getPoints_num() {
        return points_num;
    }

    public List<ShootingChildBean> getPoints_list() {
        return points_list;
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

    public MemberBean getMember() {
        return member;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Returns the text before the first comma of images: "a.jpg,b.jpg" gives "a.jpg", "a.jpg"
     * gives "a.jpg", and ",b.jpg" gives an empty string. Null or empty images is returned
     * unchanged, so the result can be null.
     */
    public String getFirstImgUrl() {
        return TextUtils.isEmpty(images) ? images : images.split(",")[0];
    }
}
