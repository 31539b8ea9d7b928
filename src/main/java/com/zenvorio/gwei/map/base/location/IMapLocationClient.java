/*
 * Lets a caller register a MapLocationListener, start and stop locating, and pass in an
 * IMapLocationClientOption; AbsMapLocationClient supplies only a Context.
 */
package com.zenvorio.gwei.map.base.location;

public interface IMapLocationClient {
    /**
     * 设置定位回调监听
     */
    void setLocationListener(MapLocationListener listener);

    /**
     * 开始定位
     */
    void start();

    /**
     * 停止定位
     */
    void stop();

    /**
     * 设置定位参数
     *
     * @param option 定位参数实体类
     */
    void setLocationOption(IMapLocationClientOption option);
}
