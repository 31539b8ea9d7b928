package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;
import java.util.List;

public class TaskInfo {
    private int id;
    private int type;
    private int record_id;
    private int record_type;
    private int member_id;
    private MemberBean member;
    private int user_type;
    private String enterprise_name;
    private String title;
    private String content;
    private String cover_image;
    private List<String> label_content;
    private String reward_amount;
    private String reward_type;
    private String reward_method;
    private int need_num;
    private String end_time;
    private int has_get;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String latitude;
    private String longitude;

    public TaskInfo() {
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getMember_id() {
        return member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getEnterprise_name() {
        return enterprise_name;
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

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public List<String> getLabel_content() {
        return label_content;
    }

    public void setLabel_content(List<String> label_content) {
        this.label_content = label_content;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public String getReward_type() {
        return reward_type;
    }

    public String getReward_method() {
        return reward_method;
    }

    public int getNeed_num() {
        return need_num;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getHas_get() {
        return has_get;
    }

    public void setHas_get(int has_get) {
        this.has_get = has_get;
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
}
