/*
 * Parameter map for adding a shooting plan: the login token from the base constructor plus images,
 * content, place names and coordinates, each stored as a string under its request key.
 */
package com.zenvorio.gwei.v2.bean.requestBean;

/**
 * 添加拍摄计划请求参数
 */
public class ShootingPlanAdd extends BaseRequestBean {
    public ShootingPlanAdd(String images, String content, String country, String province, String city, String district, String address, String longitude, String latitude) {
        put("images", images);
        put("content", content);
        put("country", country);
        put("province", province);
        put("city", city);
        put("district", district);
        put("address", address);
        put("longitude", longitude);
        put("latitude", latitude);
    }
}
