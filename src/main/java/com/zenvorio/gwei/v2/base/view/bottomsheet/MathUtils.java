package com.zenvorio.gwei.v2.base.view.bottomsheet;

/**
 * Package-private clamps used by the bottom sheet code; lower must not exceed upper, or the result
 * is always lower.
 */
public class MathUtils {

    /**
     * Clamps value x between upper and lower bounds.
     *
     * @param lower Lower bound.
     * @param upper Upper bound.
     * @param x     Value to clamp.
     * @return Value x clamped to the range [lower, upper].
     */
    static float constrain(float x, float lower, float upper) {
        // With lower 0 and upper 1, the value 1.5 becomes 1 and -0.2 becomes 0.
        return x < lower ? lower : x > upper ? upper : x;
    }

    /**
     * Clamps value x between upper and lower bounds.
     */
    static int constrain(int x, int lower, int upper) {
        return x < lower ? lower : x > upper ? upper : x;
    }
}
