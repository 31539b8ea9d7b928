/*
 * Pins down two StringUtil helpers. getSubStrDot keeps at most the given number of characters and
 * appends three dots only when it cut something. isEmpty accepts text, collections and Bundles.
 */
package com.zenvabex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilTest {

    /** Web screens cut page titles for their title bar. */
    @Test
    public void subStrDotCutsLongTextOnly() {
        // Eight characters with a limit of 6 keep the first six plus "...". Two characters fit and
        // come back unchanged, and null gives an empty string.
        assertEquals("攻略详情页面...", StringUtil.getSubStrDot("攻略详情页面标题", 6));
        assertEquals("攻略", StringUtil.getSubStrDot("攻略", 6));
        assertEquals("", StringUtil.getSubStrDot(null, 6));
    }

    /** Results of other screens count only when their intent carries extras. */
    @Test
    public void emptyCoversTextListsAndBundles() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertTrue(StringUtil.isEmpty(Collections.emptyList()));
        assertTrue(StringUtil.isEmpty(new Bundle()));
        Bundle extras = new Bundle();
        extras.putString("latitude", "22.5");
        assertFalse(StringUtil.isEmpty(extras));
        // An object of any other type counts as non-empty.
        assertFalse(StringUtil.isEmpty(new Object()));
    }
}
