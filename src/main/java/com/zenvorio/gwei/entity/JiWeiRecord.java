/*
 * Carries one record's data as private fields, each with a plain getter and setter. No getter here
 * replaces null, so the String fields and member can come back null, and unset int fields read as
 * 0.
 */
package com.zenvorio.gwei.entity;

public class JiWeiRecord {

    /**
     * Kept as text; this class does no parsing or format check on it.
     */
    private String create_time;
    private String get_jiwei_desc;
    private int id;
    private String images;
    /**
     * The image size is stored as two ints beside the images string; this class never checks one
     * against the other or scales them.
     */
    private int images_height;
    private int images_width;
    /**
     * Stored by reference: getMember returns the same MemberBean instance, so changes made to it
     * show through this record.
     */
    private MemberBean member;
    private String member_desc;
    private int record_id;
    /**
     * A plain int with no constants or range checks in this class.
     */
    private int record_type;
    private int user_id;
    /**
     * Stored as an int rather than a boolean, and this class does not interpret its values.
     */
    private int nameless;//   是否匿名

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGet_jiwei_desc() {
        return get_jiwei_desc;
    }

    public void setGet_jiwei_desc(String get_jiwei_desc) {
        this.get_jiwei_desc = get_jiwei_desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getImages_height() {
        return images_height;
    }

    public void setImages_height(int images_height) {
        this.images_height = images_height;
    }

    public int getImages_width() {
        return images_width;
    }

    public void setImages_width(int images_width) {
        this.images_width = images_width;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public String getMember_desc() {
        return member_desc;
    }

    public void setMember_desc(String member_desc) {
        this.member_desc = member_desc;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
