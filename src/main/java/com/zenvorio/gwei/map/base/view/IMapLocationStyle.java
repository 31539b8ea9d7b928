/*
 * Stroke and fill colors, given as color ints, for a location style.
 */
package com.zenvorio.gwei.map.base.view;

public interface IMapLocationStyle {
    void setStrokeColor(int color);

    void setFillColor(int color);
}
