/*
 * Runs the app's SPUtils against utilcode's SPUtils in one Robolectric application, using the same
 * key names on both sides.
 */
package com.zenvabex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

    /**
     * Screens call memberId.toInt() before anyone signs in; and callers write a key here and read it through
     * utilcode's SPUtils, or the other way round.
     */
    @Test
    public void memberIdIsANumberAndTheStoreIsUtilcodes() {
        assertEquals("0", SPUtils.getInstance().getMemberId());
        // Written through utilcode under the key that the app's getter must read.
        com.blankj.utilcode.util.SPUtils.getInstance().put("KEY_USER_MEMBER_ID", "42");
        assertEquals("42", SPUtils.getInstance().getMemberId());
        // The reverse direction: written through the app's wrapper and read back through utilcode.
        SPUtils.getInstance().put("KEY_USER_WEBP", true);
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("KEY_USER_WEBP", false));
    }
}
