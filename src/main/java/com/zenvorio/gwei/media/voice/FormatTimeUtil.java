/*
 * Divides time by value and returns the whole quotient as text; for example, second(125400, 1000)
 * gives "125".
 */
package com.zenvorio.gwei.media.voice;

/**
 * @description 时间戳转化分秒
 *
 */

public class FormatTimeUtil {
    public static String second(int time, int value) {
        return Integer.toString(time / value);
    }
}
