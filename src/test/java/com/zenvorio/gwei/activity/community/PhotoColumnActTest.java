/*
 * Opens PhotoColumnAct without logging in and waits for a column tab title. It then checks that
 * the first page fragment carries the first column's title and that its WebView loaded
 * share/special/1 under server.baseUrl().
 */
package com.zenvorio.gwei.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.fragment.community.PhotoColumnPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoColumnActTest extends ServerScreenTest {

    /** 摄影专栏 → 更多 shows one tab per column, each page loading the column's article. */
    @Test
    public void columnsOpenAsWebPages() throws Exception {
        PhotoColumnAct act = Robolectric.buildActivity(PhotoColumnAct.class, new Intent()).setup().get();
        waitFor(() -> findText(act.getWindow().getDecorView(), "如何找到好机位") != null);

        // Index 0 of the fragment manager's list is taken as the first tab's page.
        PhotoColumnPagerFragment first = (PhotoColumnPagerFragment) act.getSupportFragmentManager().getFragments().get(0);
        assertEquals("城市夜景拍摄指南", first.getTitle());
        // The expected URL is built from the test server's base URL, so it holds whatever port the
        // server uses.
        assertEquals(server.baseUrl() + "share/special/1", shadowOf(first.getAgentWeb().getWebCreator().getWebView()).getLastLoadedUrl());
    }
}
