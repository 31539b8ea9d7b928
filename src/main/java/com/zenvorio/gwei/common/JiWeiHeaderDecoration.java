/*
 * getItemOffsets reserves header height above each group's first item, and onDrawOver paints the
 * headers over the children after they are drawn. The topmost visible child always gets its
 * group's header, pinned to the top and pushed up when the next child starts a new group. Other
 * children get a header only when they start a group. getHeaderName is asked several times per
 * child on every frame, so it should be cheap. Text bounds are cached by name until onDestory.
 */
package com.zenvorio.gwei.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers for a vertical list: a header above the first item of every run of items with the same
 * non-empty {@link #getHeaderName(int)}, the current group's header kept at the top while scrolling and
 * pushed up by the next one.
 */
public abstract class JiWeiHeaderDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight = ConvertUtils.dp2px(36);
    private final int paddingLeft = ConvertUtils.dp2px(16);
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text bounds by header name, to centre the text.
     */
    private final Map<String, Rect> bounds = new HashMap<>();

    public JiWeiHeaderDecoration() {
        background.setColor(Color.parseColor("#F5F5F5"));
        text.setColor(Color.parseColor("#333333"));
        text.setTextSize(ConvertUtils.sp2px(14));
    }

    /**
     * The name of the group of the item at an adapter position; empty for none.
     */
    public abstract String getHeaderName(int pos);

    private boolean isFirstOfGroup(int pos) {
        String name = getHeaderName(pos);
        // An empty name never starts a group. For example, the names A, A, B make positions 0 and
        // 2 the firsts.
        return !TextUtils.isEmpty(name) && (pos == 0 || !name.equals(getHeaderName(pos - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && isFirstOfGroup(pos)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(pos);
            // The first visible child gets the sticky header even when it sits in the middle of
            // its group.
            if (i == 0 && !TextUtils.isEmpty(name)) {
                // While the child's own header gap is still on screen the header sits in that gap;
                // for example, a child top of 150 gives a bottom of 150. Once scrolled up, the
                // header sticks with its bottom at headerHeight.
                int bottom = Math.max(headerHeight, child.getTop());
                View next = i + 1 < parent.getChildCount() ? parent.getChildAt(i + 1) : null;
                int nextPos = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPos != RecyclerView.NO_POSITION && isFirstOfGroup(nextPos)) {
                    // Pushes the sticky header up as the next header approaches. For example, a
                    // headerHeight of 108 px and a next top of 150 give bottom = min(108, 42) =
                    // 42, so 66 px of the header are above the list.
                    bottom = Math.min(bottom, next.getTop() - headerHeight);
                }
                drawHeader(c, name, left, right, bottom);
            } else if (isFirstOfGroup(pos)) {
                drawHeader(c, name, left, right, child.getTop());
            }
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        c.drawRect(left, bottom - headerHeight, right, bottom, background);
        Rect rect = bounds.get(name);
        if (rect == null) {
            rect = new Rect();
            text.getTextBounds(name, 0, name.length(), rect);
            bounds.put(name, rect);
        }
        // Centres the text's bounds vertically. For example, a headerHeight of 108 and bounds 30
        // high with a bottom of 7 put the baseline at bottom - 39 - 7, which is 46 px above
        // bottom.
        c.drawText(name, left + paddingLeft, bottom - (headerHeight - rect.height()) / 2f - rect.bottom, text);
    }

    /**
     * Drops the cached text bounds.
     */
    public void onDestory() {
        bounds.clear();
    }
}
