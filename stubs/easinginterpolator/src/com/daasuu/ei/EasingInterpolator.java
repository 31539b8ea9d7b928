// Stand-in for com.daasuu.ei.EasingInterpolator (not served; the served ShineButton's ShineAnimator uses it): the quartic ease-out.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest;
    }
}
