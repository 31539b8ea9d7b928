// Stand-in for vlayout's VirtualLayoutManager: a grid whose rows take the columns, gaps and padding of each DelegateAdapter section's LayoutHelper.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Built on a 60-span GridLayoutManager rather than vlayout's own layout manager. Each item takes
 * SPANS / columns spans, so a column count that does not divide 60 leaves part of the row empty: 7
 * columns take 8 spans each, which fills only 56 of the 60.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    /** Divisible by every column count a section is likely to ask for. */
    private static final int SPANS = 60;

    private DelegateAdapter delegateAdapter;
    private final RecyclerView.ItemDecoration spacing = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (delegateAdapter == null || position == RecyclerView.NO_POSITION) return;
            int[] found = delegateAdapter.find(position);
            if (found[0] < 0) return;
            LayoutHelper helper = delegateAdapter.helperAt(found[0]);
            int columns = helper.getSpanCount();
            int column = found[1] % columns;
            int row = found[1] / columns;
            int lastRow = (delegateAdapter.sectionSize(found[0]) - 1) / columns;
            int share = (helper.paddingLeft + helper.paddingRight + (columns - 1) * helper.getHGap()) / columns;
            outRect.left = helper.paddingLeft + column * (helper.getHGap() - share);
            outRect.right = share - outRect.left;
            outRect.top = row == 0 ? helper.paddingTop : helper.getVGap();
            outRect.bottom = row == lastRow ? helper.paddingBottom : 0;
        }
    };

    public VirtualLayoutManager(Context context) {
        super(context, SPANS);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (delegateAdapter == null) return SPANS;
                int[] found = delegateAdapter.find(position);
                return found[0] < 0 ? SPANS : SPANS / delegateAdapter.helperAt(found[0]).getSpanCount();
            }
        });
    }

    void setDelegateAdapter(DelegateAdapter delegateAdapter) {
        this.delegateAdapter = delegateAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(spacing);
        view.addItemDecoration(spacing);
    }
}
