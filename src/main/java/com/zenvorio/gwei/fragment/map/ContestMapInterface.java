/*
 * Declares the hooks for placing and removing the map's centre icon.
 */
package com.zenvorio.gwei.fragment.map;

public interface ContestMapInterface {
    /**
     * 地图中间图标添加到合适位置
     */
    void addMarkerByCurPosition(int height);
    /**
     * 地图中间图标移除
     */
    void revoke();
}
