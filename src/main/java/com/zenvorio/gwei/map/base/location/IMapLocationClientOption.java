package com.zenvorio.gwei.map.base.location;

/**
 * Provider-neutral location options; an interval of 0 means a single fix.
 */
public interface IMapLocationClientOption {

    /**
     * 设置 定位结果回调 是否间隔时间
     * @param millis 毫秒(0为不间隔，只获取一次)
     */
    void setIntervalTime(int millis);

    /**
     * 设置 定位模式 {@link MapLocationMode}
     */
    void setLocationMode(MapLocationMode mapLocationMode);
}
