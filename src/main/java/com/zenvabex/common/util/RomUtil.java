/*
 * Compares Build.MANUFACTURER with a fixed name, ignoring case, so only the exact name matches.
 * Flyme also counts when the build's display string contains flyme.
 */
package com.zenvabex.common.util;

import android.os.Build;

/**
 * Which vendor's system the device runs.
 */
public class RomUtil {

    public static boolean isMiui() {
        return isManufacturer("xiaomi");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isFlyme() {
        return isManufacturer("meizu") || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static boolean isManufacturer(String name) {
        // Called on the literal name, so a null MANUFACTURER gives false instead of throwing.
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
