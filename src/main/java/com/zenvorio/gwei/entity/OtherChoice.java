/*
 * Groups several lists of strings, two boolean flags, one text value and a list of Price items.
 * Every list getter and getGuijitime return an empty value instead of null. The boolean getters
 * return false until they are set.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 其他公共变量
 */

public class OtherChoice implements Serializable {


    //举报枚举类型
    private ArrayList<String> jubao_type;

    /**
     * While the field is unset, each call returns a new empty list, so adding to it stores
     * nothing; use setJubao_type to keep values.
     */
    public ArrayList<String> getJubao_type() {
        return jubao_type == null ? new ArrayList<>() : jubao_type;
    }

    public void setJubao_type(ArrayList<String> jubao_type) {
        this.jubao_type = jubao_type;
    }

    //标签
    private ArrayList<String> tags;
    /**
     * Both flags default to false when never set, and both are read through isIs_ getters.
     */
    private boolean     is_use_webp;
    private boolean is_use_ai;
    public ArrayList<String> getTags() {
        return tags == null ? new ArrayList<>() : tags;
    }

    public  boolean isIs_use_webp() {
        return is_use_webp;
    }

    public boolean isIs_use_ai() {
        return is_use_ai;
    }

    public void setIs_use_ai(boolean is_use_ai) {
        this.is_use_ai = is_use_ai;
    }

    public void setIs_use_webp(boolean is_use_webp) {
        this.is_use_webp = is_use_webp;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    //推荐搜索标签
    private ArrayList<String> tuijian_search;
    public ArrayList<String> getTuijian_search() {
        return tuijian_search == null ? new ArrayList<>() : tuijian_search;
    }

    public void setTuijian_search(ArrayList<String> tuijian_search) {
        this.tuijian_search = tuijian_search;
    }


    //天黑公里
    private ArrayList<String> typelsit;
    /**
     * The field and accessor names are spelled typelsit, so any code that maps names must use this
     * exact spelling.
     */
    public ArrayList<String> getTypelsit() {
        return typelsit == null ? new ArrayList<>() : typelsit;
    }

    public void setTypelsit(ArrayList<String> typelsit) {
        this.typelsit = typelsit;
    }

    //轨迹时间区间设定
    private String guijitime;
    /**
     * Kept as a single string; this class neither parses nor validates it.
     */
    public String getGuijitime() {
        return guijitime == null ? "" : guijitime;
    }

    public void setGuijitime(String guijitime) {
        this.guijitime = guijitime;
    }

    //价格
    private ArrayList<Price> pricelsit;
    /**
     * The Price items also work as picker entries through their getPickerViewText.
     */
    public ArrayList<Price> getPricelsit() {
        return pricelsit == null ? new ArrayList<>() : pricelsit;
    }

    public void setPricelsit(ArrayList<Price> pricelsit) {
        this.pricelsit = pricelsit;
    }



}
