/*
 * Holds an order draft. The constructor fixes type, total_amount, goods type, id and number, and
 * per_price, and title can still be changed later. The order code, location, image, content, desc
 * and no are filled in afterwards through setters. total_amount is an int and per_price a double,
 * and this class never derives one from the other.
 */
package com.zenvorio.gwei.entity;

public class SimpleOrderInfo {
    /**
     * This public field has a getter but no setter, so callers assign it directly; it starts
     * false.
     */
    public boolean payResultSuccess;

    private int type;
    private String title;
    /**
     * Stored exactly as passed to the constructor; nothing here multiplies goods_num by per_price.
     */
    private int total_amount;
    private int goods_type;
    private int goods_id;
    private int goods_num;
    private double per_price;
    private String order_code;
    private String latitude;
    private String longitude;
    private String imgUrl;
    private String content;
    private String desc;
    private String no;

    /**
     * Of these seven values only title has a setter; the other six stay as given.
     */
    public SimpleOrderInfo(int type, String title, int total_amount, int goods_type, int goods_id, int goods_num, double per_price) {
        this.type = type;
        this.title = title;
        this.total_amount = total_amount;
        this.goods_type = goods_type;
        this.goods_id = goods_id;
        this.goods_num = goods_num;
        this.per_price = per_price;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public double getPer_price() {
        return per_price;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public boolean isPayResultSuccess() {
        return payResultSuccess;
    }
}
