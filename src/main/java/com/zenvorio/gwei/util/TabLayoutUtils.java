/*
 * Treats the TabLayout's first child as the strip holding the tab views and gives each tab the
 * same left and right margin.
 */
package com.zenvorio.gwei.util;

import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtils {

    /**
     * Puts a margin of the given pixels on each side of every tab.
     */
    public static void setTabLayoutItemLeftRightMargin(TabLayout tabLayout, int margin) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) strip.getChildAt(i).getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            // Only tabs present at the time of the call get the margin.
            strip.getChildAt(i).setLayoutParams(lp);
        }
    }
}
