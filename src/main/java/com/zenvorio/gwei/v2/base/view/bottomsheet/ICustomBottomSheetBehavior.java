package com.zenvorio.gwei.v2.base.view.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Lets a custom bottom sheet behavior be driven through this type, with layout and nested
 * scrolling wiring as its two hooks.
 */
public interface ICustomBottomSheetBehavior<V extends View> {

    /**
     * Called when the layout of the parent {@link CoordinatorLayout} is being operated on.
     *
     * @param parent          the parent CoordinatorLayout
     * @param child           the child view of the CoordinatorLayout this Behavior is associated with
     * @param layoutDirection the resolved layout direction for the CoordinatorLayout
     */
    boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection);

    /**
     * Gives the behavior a list of views that can scroll nested inside the sheet, instead of a
     * single child.
     */
    void setNestedScrollingChildRefList(List<View> scrollingViews);
}
