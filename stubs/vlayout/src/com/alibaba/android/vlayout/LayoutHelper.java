// Stand-in for vlayout's LayoutHelper: how one adapter section of a VirtualLayoutManager is laid out (columns, padding).
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    protected int getSpanCount() {
        return 1;
    }

    protected int getHGap() {
        return 0;
    }

    protected int getVGap() {
        return 0;
    }
}
