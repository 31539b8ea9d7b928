/*
 * Drives the H5 web screens against a local server. The WebView is found by descending the
 * container's first children. Its client's shouldOverrideUrlLoading is called directly with an
 * app:jiwei_detail link, and the intent of the activity it starts is checked. The share path runs
 * from the iv_right menu sheet through 分享链接 to the share dialog, which closes when a successful
 * SendMessageToWX response is delivered to WXEntryActivity. MainWebViewOtherActivity is then
 * checked to turn the same link into the jiwei's own web page.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.zenvabex.common.net.Kalle;
import com.zenvabex.common.net.KalleConfig;
import com.zenvabex.common.http.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class MainWebViewActivityTest extends ServerScreenTest {

    /**
     * A banner's H5 page loads; its jiwei link opens the native details; 分享链接 opens the share sheet, which closes once
     * WeChat replies to the 朋友圈 share. In the other web screen (banners of other types, mall tasks) a jiwei link opens the jiwei's own page.
     */
    @Test
    public void h5PageLinksAndShare() throws Exception {
        login("13800000001");
        // The Kalle config is set before the activity is built, so any Kalle request the activity
        // starts already sees this converter.
        Kalle.setConfig(KalleConfig.newBuilder().converter(new JsonConverter(RuntimeEnvironment.getApplication())).build());
        String page = server.baseUrl() + "share/special/1";
        MainWebViewActivity act = Robolectric.buildActivity(MainWebViewActivity.class, new Intent()
                .putExtra("mUrl", page).putExtra("title", "拍摄指南").putExtra("jiwei_log_id", 1)).setup().get();
        ViewGroup container = act.findViewById(R.id.webViewContainer);
        while (!(container.getChildAt(0) instanceof WebView)) container = (ViewGroup) container.getChildAt(0);
        WebView web = (WebView) container.getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A return value of true means the client handled the app: scheme itself instead of
        // letting the WebView load the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:jiwei_detail/1"));
        // peek leaves the intent in the queue, so getNextStartedActivity on the next line can
        // remove it.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(GWeiDetailsActivity.class.getName(), details.getComponent().getClassName());
        // With a default of 0, a missing extra fails the check instead of matching by chance.
        assertEquals(1, details.getIntExtra("INTENT_ARGS_JI_WEI_LOG_ID", 0));

        act.findViewById(R.id.iv_right).performClick();
        // getLatestDialog returns the most recently created dialog, which here is the menu sheet
        // opened by iv_right.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertOnScreen(sheet.findViewById(R.id.share_link));
        assertTrue(top(sheet.findViewById(R.id.share_link)) < top(sheet.findViewById(R.id.cancel))); // 取消 last
        sheet.findViewById(R.id.share_link).performClick();
        // The share dialog is a new dialog. The wait is on the latest dialog containing
        // stv_share_wechat, which is null while the menu sheet is still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stv_share_wechat) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        View wechat = share.findViewById(R.id.stv_share_wechat), cancel = share.findViewById(R.id.stv_share_btn_cancel);
        assertNotNull(((View) cancel.getParent()).getBackground()); // a sheet under the words, not the page
        assertOnScreen(share.findViewById(R.id.stv_share_wechat_moments));
        // WeChat and Moments have the same top, so they share a row, and that row sits above
        // cancel.
        assertTrue(top(wechat) == top(share.findViewById(R.id.stv_share_wechat_moments)) && top(wechat) < top(cancel));
        share.findViewById(R.id.stv_share_wechat_moments).performClick();
        assertTrue(share.isShowing()); // until WeChat replies to the share
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A WXEntryActivity is only created, not resumed, and its onResp is called with ERR_OK.
        // That reply alone must close the share dialog owned by the other activity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(shared);
        assertFalse(share.isShowing());

        // This intent has no jiwei_log_id extra.
        MainWebViewOtherActivity other = Robolectric.buildActivity(MainWebViewOtherActivity.class, new Intent()
                .putExtra("mUrl", page).putExtra("title", "拍摄指南")).setup().get();
        container = other.findViewById(R.id.web_view_container_second);
        while (!(container.getChildAt(0) instanceof WebView)) container = (ViewGroup) container.getChildAt(0);
        WebView otherWeb = (WebView) container.getChildAt(0);
        assertTrue(shadowOf(otherWeb).getWebViewClient().shouldOverrideUrlLoading(otherWeb, "app:jiwei_detail/1"));
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        Intent jiweiPage = shadowOf(other).getNextStartedActivity();
        // Neither expected value appears in the link itself. The URL path share/jiwei/1 and the
        // title 广州塔观景点 are what this screen produces for jiwei 1.
        assertEquals(server.baseUrl() + "share/jiwei/1", jiweiPage.getStringExtra("mUrl"));
        assertEquals("广州塔观景点", jiweiPage.getStringExtra("title"));
    }
}
