/*
 * Follows a strategy from the list to its details as a reader who is not its author. An author
 * account is first renamed through the API to a long name. Another account then logs in, and a
 * stored position is set before the list opens. The list row is checked for its eye icon and a
 * byline within its line limit. Clicking the row starts StrategyDetailsAct for a result, and that
 * intent builds the details screen. There the long name must ellipsize on one line, the praise and
 * collect counts reach 2 after a map tap, and the menu shows share targets without the edit row.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = ServerScreenTest.PHONE)
public class StrategyListActivityTest extends ServerScreenTest {

    /** 路线攻略 on the home tab: the published strategy opens its details: author and title; with the sheet lowered to the map, 点赞 and 收藏 count; 更多 shows a reader the share targets in a row, no 编辑, and 取消 last. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's fonts, by which the row's date fits or not
    public void openAStrategyFromTheList() throws Exception {
        login("13800000002"); // the author renamed in 编辑资料 to 24 of the 36 characters it allows
        String name = "光影猎人光影猎人光影猎人光影猎人光影猎人光影猎人";
        // blockingFirst makes the rename finish before the next login replaces the stored token.
        RetrofitUtils.getDefServer().updateUserInfo(UserDataHelper.getInstance().getLoginToken(), null, name, null, null, null, null).blockingFirst();
        // The reader logs in after the rename, so the list and the details are seen by an account
        // that is not the author.
        login("13800000004");
        SPUtils.getInstance().saveLat("23.1291"); // the place MainActivity stores from the phone's location
        SPUtils.getInstance().saveLng("113.2644");
        StrategyListActivity list = Robolectric.buildActivity(StrategyListActivity.class).setup().get();
        // The wait needs the strategy's title text, not just some child in the list, so the row
        // has been bound to its data before it is inspected.
        waitFor(() -> list.recycler_view.getChildCount() > 0 && findText(list.recycler_view, "广州一日夜景路线") != null);
        assertNotNull(((TextView) list.recycler_view.getChildAt(0).findViewById(R.id.stv_eye_count)).getCompoundDrawablesRelative()[0]); // the views count with its eye
        TextView by = list.recycler_view.getChildAt(0).findViewById(R.id.tv_sub_title); // author and date read whole
        // The line count goes into the failure message, so a failing run shows how many lines the
        // byline took.
        assertTrue(by.getLineCount() + " lines", by.getLineCount() <= by.getMaxLines());
        list.recycler_view.getChildAt(0).performClick();
        // The row starts the details screen for a result, so the intent is taken from the
        // for-result queue. That same intent builds StrategyDetailsAct below.
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("S1", details.getStringExtra("ARGS_STR_STRATEGY_SN"));

        StrategyDetailsAct strategy = Robolectric.buildActivity(StrategyDetailsAct.class, details).setup().get();
        TextView author = strategy.findViewById(R.id.tv_title_bar_user_name);
        // contentEquals compares against the CharSequence directly, which may be a Spannable
        // rather than a String.
        waitFor(() -> name.contentEquals(author.getText()));
        assertTrue(author.getLineCount() == 1 && author.getLayout().getEllipsisCount(0) > 0); // on one line in the bar, ending in …
        waitFor(() -> findText(strategy.findViewById(R.id.recycler_view_content), "广州一日夜景路线") != null);

        View map = strategy.findViewById(R.id.baiduMap); // a tap on the map lowers the sheet
        // Both events share one downTime. The ACTION_UP comes 50 ms later at the same point,
        // centred and a quarter of the way down the map, so the pair reads as a tap and not a
        // drag.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 4f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 4f, 0));
        // Each button must be on screen after the sheet is lowered before it is clicked.
        for (int id : new int[] {R.id.iv_praise, R.id.iv_collect}) {
            assertOnScreen(strategy.findViewById(id));
            strategy.findViewById(id).performClick();
        }
        // Both counts are polled together until each reads 2, so the wait ends only when both taps
        // have shown.
        waitFor(() -> "2".contentEquals(((TextView) strategy.findViewById(R.id.tv_praise_count)).getText())
                && "2".contentEquals(((TextView) strategy.findViewById(R.id.tv_collect_count)).getText()));

        strategy.findViewById(R.id.iv_title_bar_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View wechat = menu.findViewById(R.id.stv_share_link_wechart), cancel = menu.findViewById(R.id.stv_menu_operate_cancel);
        assertOnScreen(cancel);
        assertEquals(wechat.getTop(), menu.findViewById(R.id.stv_wx_mini_program).getTop()); // siblings in one row
        // Cancel's bottom lies below the bottom of the share row's parent, which places 取消 under
        // the share targets.
        assertTrue(cancel.getBottom() > ((View) wechat.getParent()).getBottom());
        assertFalse(menu.findViewById(R.id.stv_menu_operate_edit).isShown()); // the author's 编辑/删除 row
        cancel.performClick();
        // Cancel dismisses the menu at once, with no wait.
        assertFalse(menu.isShowing());
    }
}
