/*
 * Drives the G-coin mall screen against the test server as a signed-in phone user. It reads the
 * balance over the API, opens the mall, checks the sign-in week row and the first task row by
 * window position, taps sign-in and reads the balance again. It then builds GCoinAccountOperateAct
 * from the intent the mall started, to check which account field goes with each payment choice,
 * and checks that the exchange buttons start OrderConfirmActivity. All steps share one mall, and
 * the order matters: the balance is read before sign-in, and the streak must read day 0 before the
 * tap.
 */
package com.zenvorio.gwei.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.GoodsBean;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GCoinMallActivityTest extends ServerScreenTest {

    /** Signing in from the mall starts the streak and pays the day's G-coins; withdrawing asks for the account of the method picked. */
    @Test
    public void signInCountsTheDayAndPays() throws Exception {
        login("13800000001");
        String token = UserDataHelper.getInstance().getLoginToken();
        // The balance comes straight from the server with the login token, not from the screen, so
        // the later comparison shows the server paid and not just that the label changed;
        // blockingFirst blocks until the first reply.
        double before = Double.parseDouble(RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getG_coin());
        GCoinMallActivity mall = Robolectric.buildActivity(GCoinMallActivity.class).setup().get();
        TextView streak = mall.findViewById(R.id.tv_sign_in_day_tips);
        // Checked before any wait, so this is the text the screen starts with.
        assertEquals("连续签到第 0 天", streak.getText().toString());
        // Waiting for isRequesting to clear means the positions checked below are taken after the
        // mall's load has finished.
        waitFor(() -> !mall.isRequesting);
        int[] days = {R.id.iv_monday, R.id.iv_tuesday, R.id.iv_wednesday, R.id.iv_thursday, R.id.iv_friday, R.id.iv_saturday, R.id.iv_sunday};
        int[] adds = {R.id.tv_monday_added_tips, R.id.tv_tuesday_added_tips, R.id.tv_wednesday_added_tips, R.id.tv_thursday_added_tips,
                R.id.tv_friday_added_tips, R.id.tv_saturday_added_tips, R.id.tv_sunday_added_tips};
        for (int i = 0; i < days.length; i++) { // 签到's days in a row, Monday to Sunday, each over its +5
            View day = mall.findViewById(days[i]), add = mall.findViewById(adds[i]);
            assertOnScreen(day);
            int[] at = at(day), addAt = at(add);
            // Every day shares Monday's y and lies right of the day before; i == 0 skips the
            // neighbour check, which would otherwise read days[-1].
            assertTrue(at[1] == at(mall.findViewById(days[0]))[1] && (i == 0 || at[0] > at(mall.findViewById(days[i - 1]))[0]));
            // The +5 label must sit lower than its day and overlap it across: its left edge before
            // the day's right edge, its right edge after the day's left edge. For example, a day
            // at x 100 that is 40 wide accepts a label spanning 90 to 130.
            assertTrue(addAt[1] > at[1] && addAt[0] < at[0] + day.getWidth() && addAt[0] + add.getWidth() > at[0]);
        }

        View task = ((RecyclerView) mall.findViewById(R.id.recycler_view_task)).getChildAt(0); // a task: its name, the reward under it, 去完成 at the right
        View name = task.findViewById(R.id.stv_task_name), go = task.findViewById(R.id.stv_go_finish);
        assertOnScreen(go);
        // The reward must lie below the name by y, and 去完成 must start past the name's right edge.
        assertTrue(at(task.findViewById(R.id.stv_gcoin_reward))[1] > at(name)[1] && at(go)[0] > at(name)[0] + name.getWidth());

        assertEquals("提现", ((TextView) mall.findViewById(R.id.stv_withdrawal)).getText().toString());
        mall.findViewById(R.id.stv_qd).performClick();
        // contentEquals compares the CharSequence as it is, so styled text still matches. The wait
        // ends once the streak reaches day 1.
        waitFor(() -> "连续签到第 1 天".contentEquals(streak.getText()));
        double after = Double.parseDouble(RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getG_coin());
        // Only a rise is required, not a set amount.
        assertEquals(true, after > before);

        mall.findViewById(R.id.stv_withdrawal).performClick();
        // Robolectric does not launch the next screen itself, so the withdraw screen is built from
        // the exact intent the mall started for a result, and any extras the mall set reach it.
        GCoinAccountOperateAct withdraw = Robolectric.buildActivity(GCoinAccountOperateAct.class,
                shadowOf(mall).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(((ImageView) withdraw.findViewById(R.id.iv_wechat_select)).getDrawable());
        View wechatWords = withdraw.findViewById(R.id.tv_wechat_pay), wechat = withdraw.findViewById(R.id.iv_wechat_select);
        // The vertical centres of the WeChat mark and its words must differ by less than half the
        // mark's height, so the two sit on one line. The halves use integer division.
        assertTrue(Math.abs(at(wechat)[1] + wechat.getHeight() / 2 - at(wechatWords)[1] - wechatWords.getHeight() / 2) < wechat.getHeight() / 2);
        assertTrue(at(wechat)[1] < at(withdraw.findViewById(R.id.tv_alipay))[1]); // 提现到微信 with its mark, then 提现到支付宝
        assertOnScreen(withdraw.findViewById(R.id.edit_wx_input));
        // WeChat starts selected, so its input shows and Alipay's is hidden; tapping the Alipay
        // mark must swap the two.
        assertFalse(withdraw.findViewById(R.id.edit_ali_input).isShown());
        ImageView alipay = withdraw.findViewById(R.id.iv_alipay_select);
        assertNotNull(alipay.getDrawable());
        assertOnScreen(alipay);
        alipay.performClick();
        assertOnScreen(withdraw.findViewById(R.id.edit_ali_input));
        assertFalse(withdraw.findViewById(R.id.edit_wx_input).isShown());

        TextView exchange = mall.findViewById(R.id.iv_exchange);
        assertEquals("兑换", exchange.getText().toString());
        assertOnScreen(exchange);
        exchange.performClick();
        // getNextStartedActivity takes the entry off the queue, so each check sees only what the
        // tap just before it started.
        assertEquals(OrderConfirmActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        // The empty GoodsBean is appended so the list has a row at adapter position 2 to scroll
        // to.
        mall.baseAdapter.addData(new GoodsBean()); // a second goods row's 兑换 opens the order in goods mode too
        RecyclerView goods = mall.findViewById(R.id.recycler_view);
        goods.scrollToPosition(2);
        // The holder stays null until that row has been laid out after the scroll.
        waitFor(() -> goods.findViewHolderForAdapterPosition(2) != null);
        goods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_exchange).performClick();
        assertTrue(shadowOf(mall).getNextStartedActivity().getBooleanExtra("ARGS_MODE_IS_GOODS", false));
    }

    /**
     * Returns the view's top-left corner as {x, y} in window coordinates, the frame every position
     * check compares in.
     */
    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }
}
