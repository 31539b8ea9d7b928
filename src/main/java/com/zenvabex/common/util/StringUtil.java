/*
 * String and emptiness helpers: a general emptiness test across texts, collections, maps and
 * bundles, truncation with an ellipsis, joining a list with a separator, and formatting epoch
 * milliseconds by a date pattern.
 */
package com.zenvabex.common.util;

import android.os.BaseBundle;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtil {

    /**
     * Default cut length for getSubStrDot; e.g. a 12-character text becomes its first 10
     * characters plus "...".
     */
    private static final int SUB_STR_DOT_LENGTH = 10;

    /**
     * True for null, an empty text, collection, map or bundle; any other object counts as present.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof BaseBundle) {
            return ((BaseBundle) value).isEmpty();
        }
        return false;
    }

    public static String getSubStrDot(String text) {
        return getSubStrDot(text, SUB_STR_DOT_LENGTH);
    }

    /**
     * Cuts the text to length characters and marks the cut with "...", e.g. ("abcdefgh", 6) gives "abcdef...";
     * null gives "".
     */
    public static String getSubStrDot(String text, int length) {
        if (text == null) {
            return "";
        }
        // A text of exactly length characters stays uncut; a cut result is three characters longer
        // than length because of the added "...".
        return text.length() > length ? text.substring(0, length) + "..." : text;
    }

    public static String listToString(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between items, so ["a","b"] with "," gives "a,b"; an empty list
        // gives "", and a null element appends "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static String millisecondToDate(long millisecond, String pattern) {
        // A new SimpleDateFormat on every call, using the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millisecond));
    }
}
