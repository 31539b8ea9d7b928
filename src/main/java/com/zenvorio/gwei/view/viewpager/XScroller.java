/*
 * Passes every scroll through unchanged, except that while noDuration is set the duration becomes
 * 0, so the scroll completes at once. The flag stays in force until it is set again.
 */
package com.zenvorio.gwei.view.viewpager;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器：setNoDuration(true) 时翻页不做动画，直接到位
 */
public class XScroller extends Scroller {
    private boolean noDuration;

    public XScroller(Context context) {
        super(context);
    }

    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
    }
}
