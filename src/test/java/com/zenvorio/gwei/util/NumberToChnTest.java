/*
 * Checks that NumberToChn.NumberToChn writes integers as Chinese numerals as they are read aloud,
 * including the dropped leading 一 and single 零 for inner zeros.
 */
package com.zenvorio.gwei.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The review results rank entries as "第N名" with N in Chinese numerals. */
public class NumberToChnTest {

    @Test
    public void ranksReadAsWritten() {
        assertEquals("一", NumberToChn.NumberToChn(1));
        assertEquals("十", NumberToChn.NumberToChn(10));
        // Below twenty the leading 一 of 一十 is dropped, but 110 keeps it inside 一百一十.
        assertEquals("十二", NumberToChn.NumberToChn(12));
        assertEquals("二十", NumberToChn.NumberToChn(20));
        assertEquals("一百一十", NumberToChn.NumberToChn(110));
    }

    @Test
    public void innerZerosReadOnce() {
        assertEquals("一百零五", NumberToChn.NumberToChn(105));
        assertEquals("一千零五", NumberToChn.NumberToChn(1005));
        assertEquals("一千零五十", NumberToChn.NumberToChn(1050));
        // 10010 has zeros in both the thousands and hundreds places, yet only one 零 is written.
        assertEquals("一万零一十", NumberToChn.NumberToChn(10010));
        // The 万 group carries its own 十, and trailing zeros add no 零.
        assertEquals("十二万三千", NumberToChn.NumberToChn(123000));
    }
}
