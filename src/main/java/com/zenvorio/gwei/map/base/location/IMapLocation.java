package com.zenvorio.gwei.map.base.location;

/**
 * Provider-neutral location result. Address getters return null when the provider has no value, so
 * callers must check before use.
 */
public interface IMapLocation {
    /**
     * 获取当前定位精度
     *
     * @return 定位精度，以 “米”为单位
     */
    float getRadius();

    /**
     * 获取纬度
     */
    double getLatitude();

    /**
     * 获取经度
     */
    double getLongitude();

    /**
     * 获取国家
     *
     * @return 返回 String 类型，没有的话为null
     */
    String Country();

    /**
     * 获取省份
     *
     * @return 返回 String 类型，没有的话为null
     */
    String Province();

    /**
     * 获取城市
     *
     * @return 返回 String 类型，没有的话为null
     */
    String city();

    /**
     * 获取城市编码
     *
     * @return 返回 String 类型，没有的话为null
     */
    String cityCode();

    /**
     * 获取地区
     *
     * @return 返回 String 类型，没有的话为null
     */
    String District();

    /**
     * 获取街道
     *
     * @return 返回 String 类型，没有的话为null
     */
    String Street();

    /**
     * 获取当前地理位置文字描述
     *
     * @return 返回 String 类型，没有的话为null
     */
    String addrStr();

    /**
     * 获取sdk当前定位到的速度，（该数据仅供参考，不同类型的手机获取到的速度值准确度不同）
     *
     * @return 速度值
     */
    float speed();
}
