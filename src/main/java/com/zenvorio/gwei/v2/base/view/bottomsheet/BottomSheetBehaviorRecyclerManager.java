/*
 * Collects the lists inside a bottom sheet and hands them to its behavior so their nested scrolls
 * can move the sheet. Call addControl for every list first, then create. create passes the list
 * and calls onLayoutChild directly, so offsets and the drag helper are set up without waiting for
 * a layout pass.
 */
package com.zenvorio.gwei.v2.base.view.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理底部面板与其中列表的滑动冲突：addControl 登记面板里的列表，create 把登记的列表交给面板的
 * behavior 并重新布置面板，之后按在哪个列表上，就由哪个列表的嵌套滚动带动面板
 */
public class BottomSheetBehaviorRecyclerManager<T extends View> {
    private final CoordinatorLayout parent;
    private final ICustomBottomSheetBehavior behavior;
    private final T bottomSheet;
    private final List<View> controls = new ArrayList<>();

    public BottomSheetBehaviorRecyclerManager(CoordinatorLayout parent, ICustomBottomSheetBehavior<?> behavior, T bottomSheet) {
        this.parent = parent;
        this.behavior = behavior;
        this.bottomSheet = bottomSheet;
    }

    /**
     * @return 新登记时为 true，已登记过或为 null 时为 false
     */
    public boolean addControl(View view) {
        // Null and duplicate views are rejected, so each list appears once.
        if (view == null || controls.contains(view)) {
            return false;
        }
        return controls.add(view);
    }

    @SuppressWarnings("unchecked")
    public void create() {
        behavior.setNestedScrollingChildRefList(controls);
        // A direct onLayoutChild call recomputes the sheet's offsets from its current sizes and
        // re-positions it by its state.
        behavior.onLayoutChild(parent, bottomSheet, ViewCompat.getLayoutDirection(bottomSheet));
    }
}
