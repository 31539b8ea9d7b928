/*
 * Carries one contest entry: an image with its pixel size, the member who posted it, like state,
 * score strings, and the round and score numbers of its footprint. Identity, image and member
 * fields have only getters, while the like, score, grid image URL and measured height fields have
 * setters, so the object can be updated in place.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;

public class ContestV2Item {
    private int id;
    private int footprint_id;
    private String images;
    private int image_width;
    private int image_height;
    private MemberBean member;
    private int like_count;
    /**
     * Kept as an int; setHas_like stores whatever int it is given without any range check.
     */
    private int has_like;
    /**
     * Score values are strings, so a caller doing arithmetic on them must parse them and handle
     * null or non-numeric text itself.
     */
    private String score;
    private String my_score;
    private String score_record_count;
    private int footprint_current_round;
    private int footprint_current_score;
    private String gridResetImgUrl;
    /**
     * Holds only what setMeasureHeight stored; the class never derives it from image_width and
     * image_height, so it stays 0 until set.
     */
    private int measureHeight;

    public int getId() {
        return id;
    }

    public int getFootprint_id() {
        return footprint_id;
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

    public MemberBean getMember() {
        return member;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }

    public String getScore_record_count() {
        return score_record_count;
    }

    public void setScore_record_count(String score_record_count) {
        this.score_record_count = score_record_count;
    }

    public int getFootprint_current_round() {
        return footprint_current_round;
    }

    public int getFootprint_current_score() {
        return footprint_current_score;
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
}
