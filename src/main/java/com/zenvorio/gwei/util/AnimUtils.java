/*
 * Collapses a view by animating its layout height down to zero and then hides it.
 */
package com.zenvorio.gwei.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtils {

    /**
     * Folds a shown view up to no height and hides it; its own height is given back afterwards, so showing it
     * again shows it whole.
     */
    public static void animClose(View view) {
        // A view already gone or invisible is left as it is, with no animation.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp.height;
        // The start is the measured height rather than lp.height, which may be WRAP_CONTENT or
        // MATCH_PARENT; the animator's default duration applies.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.addUpdateListener(animation -> {
            lp.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                lp.height = height;
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
