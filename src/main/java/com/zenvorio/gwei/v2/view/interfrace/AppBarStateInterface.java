/*
 * Defines the app bar state codes and a getter through which an implementer reports its current
 * state.
 */
package com.zenvorio.gwei.v2.view.interfrace;

public interface AppBarStateInterface {
    // 展开状态
    public final static int APP_BAR_EXPANDED = 0;
    // 折叠中间态
    public final static int APP_BAR_INTERMEDIATE = 2;
    // 折叠状态
    public final static int APP_BAR_COLLAPSED = 1;

    /**
     * 用于标记AppBar的展开折叠状态
     */
    public int getAppBarState();
}
