package com.zenvorio.gwei.view.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：每项右侧留 dividerWidth、下方留 dividerHeight（px）并涂上 color；excludeViewType 中的类型不留
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerWidth;
    private final int dividerHeight;
    private final int[] excludeViewType;

    public DefaultItemDecoration(@ColorInt int color) {
        this(color, 4, 4);
    }

    public DefaultItemDecoration(@ColorInt int color, int dividerWidth, int dividerHeight, int... excludeViewType) {
        paint.setColor(color);
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        this.excludeViewType = excludeViewType;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isExcluded(parent, view)) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isExcluded(parent, child)) {
                continue;
            }
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom() + dividerHeight, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight, paint);
        }
    }

    private boolean isExcluded(RecyclerView parent, View view) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        for (int type : excludeViewType) {
            if (holder != null && holder.getItemViewType() == type) {
                return true;
            }
        }
        return false;
    }
}
