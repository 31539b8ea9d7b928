// Stand-in for PictureSelector 2.x's ValueOf: lenient conversions.
package com.luck.picture.lib.tools;

public final class ValueOf {
    /** The number the value spells, or 0. */
    public static long toLong(Object o) {
        if (o == null) {
            return 0;
        }
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }

    private ValueOf() {
    }
}
