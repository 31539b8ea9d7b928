/*
 * Converts an int by splitting it into 亿 and 万 groups, each written by a four-place loop that
 * inserts one 零 for any run of skipped places; a leading 一十 is then cut to 十.
 */
package com.zenvorio.gwei.util;

/**
 * Whole numbers in Chinese numerals, as ranks are written: 1 一, 10 十, 12 十二, 20 二十, 105 一百零五, 10010 一万零一十.
 */
public class NumberToChn {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String NumberToChn(int number) {
        if (number < 0) {
            return "负" + NumberToChn(-number);
        }
        String s = number == 0 ? DIGITS[0] : chn(number);
        // Only the start of the whole string is trimmed: 10 gives 十 and 100000 gives 十万, while 110
        // keeps 一百一十.
        return s.startsWith("一十") ? s.substring(1) : s;
    }

    private static String chn(int number) {
        if (number >= 100000000) {
            return join(chn(number / 100000000) + "亿", number % 100000000, 10000000);
        }
        if (number >= 10000) {
            return join(chn(number / 10000) + "万", number % 10000, 1000);
        }
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        // Power steps through 1000, 100, 10 and 1 alongside unit index 3 to 0.
        for (int unit = 3, power = 1000; unit >= 0; unit--, power /= 10) {
            int digit = number / power % 10;
            if (digit == 0) {
                // A zero only marks a pending 零 once a digit has been written, and the 零 is
                // written only before a later non-zero digit: 1005 gives 一千零五, while 1500 gives
                // 一千五百.
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        return sb.toString();
    }

    /**
     * The high part and the rest; a rest that does not fill all its places is read after a 零.
     */
    private static String join(String high, int rest, int fullFrom) {
        if (rest == 0) {
            return high;
        }
        // For 1000500 the high part is 一百万 and the rest, 500, is below 1000, so the result is
        // 一百万零五百.
        return high + (rest < fullFrom ? DIGITS[0] : "") + chn(rest);
    }
}
