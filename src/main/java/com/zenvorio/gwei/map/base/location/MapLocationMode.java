/*
 * Modes passed to IMapLocationClientOption.setLocationMode, which AbsMapLocationClientOption
 * ignores by default.
 */
package com.zenvorio.gwei.map.base.location;

public enum MapLocationMode {
    Battery_Saving,
    Device_Sensors,
    Hight_Accuracy
}
