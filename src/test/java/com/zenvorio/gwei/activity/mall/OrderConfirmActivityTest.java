/*
 * Unlocks paid jiwei 2 as member 13800000002 through the order confirm screen, once with G-coins
 * and once with a WeChat order paid later. openUnlock opens the screen in non-goods mode and waits
 * until the 1000 G-coin balance and the order info have loaded; both tests rely on that starting
 * balance. The G-coin test checks the money on both sides: the payer drops from 1000 to 970 and,
 * after logging in as the owner, the owner holds 230. The WeChat test shows that an unpaid order
 * keeps showPosition failing until 我的订单 pays that same order with G-coins.
 */
package com.zenvorio.gwei.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.constants.APIServer;
import com.zenvorio.gwei.entity.OrderBean;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class OrderConfirmActivityTest extends ServerScreenTest {

    /** Paying 30 G-coins for a paid jiwei moves them to its owner and shows its position. */
    @Test
    public void gCoinPaymentUnlocksThePosition() throws Exception {
        OrderConfirmActivity act = openUnlock();
        assertOnScreen(act.findViewById(R.id.stv_confirm_pay));
        act.findViewById(R.id.stv_confirm_pay).performClick();
        // The confirm screen finishes itself after a successful payment, so finishing marks the
        // end of the request.
        waitFor(act::isFinishing);

        // The result page is the last activity the finished screen started.
        Intent result = shadowOf(act).getNextStartedActivity();
        PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.tv_pay_result)).getText().toString().startsWith("支付成功，机位已解锁"));
        APIServer api = RetrofitUtils.getDefServer();
        String token = UserDataHelper.getInstance().getLoginToken();
        // 1000 minus the 30 G-coin price gives 970; the delta of 0 demands the exact amount.
        assertEquals(970.0, Double.parseDouble(api.getUserInfo(token).blockingFirst().getData().getG_coin()), 0);
        // showPosition for jiwei 2 now succeeds and returns its latitude.
        assertEquals("23.1149", api.showPosition(token, 2).blockingFirst().getData().get(0).getLatitude());
        // Logging in as member 13800000001 switches the token, so the next balance read is the
        // owner's.
        login("13800000001");
        assertEquals(230.0, Double.parseDouble(api.getUserInfo(UserDataHelper.getInstance().getLoginToken())
                .blockingFirst().getData().getG_coin()), 0);
    }

    /** A WeChat order is created but stays unpaid, so the jiwei stays locked; 我的订单 pays it with 去支付. */
    @Test
    public void weChatOrderLeavesItLocked() throws Exception {
        OrderConfirmActivity act = openUnlock();
        View wechat = act.findViewById(R.id.iv_wechat_select); // in 支付方式, each circle beside its word: G币, 微信, 支付宝
        // A height above zero shows the payment section has been laid out.
        assertTrue(act.findViewById(R.id.layout_pay_content).getHeight() > 0);
        // Top to bottom: G币, 微信, 支付宝.
        assertTrue(top(act.findViewById(R.id.iv_gcoin_select)) < top(wechat) && top(wechat) < top(act.findViewById(R.id.iv_alipay_select)));
        assertTrue(Math.abs(top(wechat) + wechat.getHeight() / 2 - top(act.findViewById(R.id.stv_wechat_pay_tips))
                - act.findViewById(R.id.stv_wechat_pay_tips).getHeight() / 2) < wechat.getHeight() / 2);
        assertOnScreen(wechat);
        wechat.performClick();
        // Picking WeChat switches the amount shown to ¥ 3.
        assertEquals("¥ 3", ((TextView) act.findViewById(R.id.tv_pay_amount_tips)).getText().toString());
        assertOnScreen(act.findViewById(R.id.stv_confirm_pay));
        act.findViewById(R.id.stv_confirm_pay).performClick();
        // An order code appears once the order is created, and the loading dialog closes once that
        // request is done.
        waitFor(() -> act.getSimpleOrderInfo().getOrder_code() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
        // With the order unpaid, the position stays unavailable to this member.
        assertFalse(RetrofitUtils.getDefServer().showPosition(UserDataHelper.getInstance().getLoginToken(), 2).blockingFirst().isSuccess());

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Exactly one order is listed, the WeChat one.
        waitFor(() -> list.getChildCount() == 1);
        assertOnScreen(list.getChildAt(0).findViewById(R.id.stv_btn_pay));
        list.getChildAt(0).findViewById(R.id.stv_btn_pay).performClick();
        OrderConfirmActivity pay = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
        // The balance line shows 1000 again, since the WeChat order took nothing.
        waitFor(() -> pay.getSimpleOrderInfo() != null // and the balance, by which G币 is picked
                && ((TextView) pay.findViewById(R.id.stv_gcoin_pay_tips)).getText().toString().startsWith("G币支付（余：1000G币"));
        pay.findViewById(R.id.stv_confirm_pay).performClick();
        waitFor(pay::isFinishing);
        String token = UserDataHelper.getInstance().getLoginToken();
        // The server returns the balance as "970" text, so it is compared as a string.
        assertEquals("970", RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getG_coin());
        List<OrderBean> mine = RetrofitUtils.getDefServer().orderList(token, 1, 0).blockingFirst().getData();
        // One order with status 已完成 shows the existing order was paid and no second one was made.
        assertEquals("1 已完成", mine.size() + " " + mine.get(0).getStatus_text()); // the order 去支付 was tapped on, not a second one
    }

    /**
     * Logs in as the buyer and opens the unlock for jiwei 2, returning only once the balance and
     * the order info are both shown.
     */
    private OrderConfirmActivity openUnlock() throws Exception {
        login("13800000002");
        OrderConfirmActivity act = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent()
                .putExtra("ARGS_INT_JI_WEI_ID", 2).putExtra("ARGS_MODE_IS_GOODS", false)).setup().get();
        TextView coins = act.findViewById(R.id.stv_gcoin_pay_tips);
        waitFor(() -> coins.getText().toString().startsWith("G币支付（余：1000G币") && act.getSimpleOrderInfo() != null);
        assertEquals("确认支付", ((TextView) act.findViewById(R.id.stv_confirm_pay)).getText().toString());
        return act;
    }
}
