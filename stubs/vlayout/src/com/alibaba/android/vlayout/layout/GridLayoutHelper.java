// Stand-in for vlayout's GridLayoutHelper: the section's items in equal columns with gaps between them.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;
    private int hGap;
    private int vGap;

    public GridLayoutHelper(int spanCount) {
        // A count below 1 becomes 1 here, whereas vlayout rejects it with an
        // IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    @Override
    protected int getSpanCount() {
        return spanCount;
    }

    @Override
    protected int getHGap() {
        return hGap;
    }

    @Override
    protected int getVGap() {
        return vGap;
    }
}
