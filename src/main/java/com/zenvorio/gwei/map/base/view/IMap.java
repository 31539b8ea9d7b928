/*
 * Map operations that switch the my-location layer and style it through IMapLocationStyle.
 */
package com.zenvorio.gwei.map.base.view;

public interface IMap {

    void setMyLocationEnabled(boolean b);

    void setMyBaiDuView(IMapLocationStyle mapLocationStyle);

    void setMyLocationStyle(IMapLocationStyle iMapLocationStyle);
}
