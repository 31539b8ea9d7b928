/*
 * Resizes the activity's content child on each layout pass: to the visible window bottom while the
 * keyboard is up, and back to match-parent once it goes.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Makes a full-screen (translucent status bar) activity's content shrink above the soft keyboard, which
 * adjustResize does not do for such windows.
 */
public class SoftHideKeyBoardUtil {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        // An array, so the lambda can keep the last handled bottom between callbacks.
        int[] usedHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int usable = visible.bottom;
            // Layouts with an unchanged bottom are skipped, which also stops the requestLayout
            // below from repeating forever.
            if (usable == usedHeight[0]) {
                return;
            }
            usedHeight[0] = usable;
            int full = child.getRootView().getHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A hidden part over a quarter of the root counts as the keyboard: with a root of 2000
            // and a bottom of 1200, 800 is hidden, which is above 500, so the height becomes 1200.
            lp.height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
        });
    }
}
