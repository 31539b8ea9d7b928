// Stand-in for EasingInterpolator's com.daasuu.ei.Ease (not served; the served ShineButton's ShineAnimator names it): the one curve it uses.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
