package com.zenvorio.gwei.activity.community.contest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.ContestPayAct;
import com.zenvorio.gwei.activity.ContestRewardSetUpAct;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.constants.APIServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchFightActTest extends ServerScreenTest {

    /** Job 48: a jiwei's contest with a 300 G-coin reward is created, paid in G-coins, and runs. */
    @Test
    public void contestWithRewardIsPaidInGCoins() throws Exception {
        login("13800000002");
        LaunchFightAct launch = Robolectric.buildActivity(LaunchFightAct.class, new Intent()
                .putExtra("INTENT_ARGS_JI_WEI_ID", "1").putExtra("INTENT_ARGS_JI_WEI_NO", "GW0001")
                .putExtra("INTENT_ARGS_JI_WEI_ADDRESS", "广东省广州市海珠区阅江西路")
                .putExtra("INTENT_ARGS_JI_WEI_LAT", "23.1066").putExtra("INTENT_ARGS_JI_WEI_LNG", "113.3245")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_btn_i_see).performClick();
        launch.findViewById(R.id.tv_contest_title).performClick();
        input("塔影挑战赛");
        ((EditText) launch.findViewById(R.id.edit_contest_describe)).setText("拍出广州塔的倒影");
        launch.findViewById(R.id.tv_contest_time_start).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        launch.findViewById(R.id.tv_contest_time_end).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        launch.findViewById(R.id.tv_contest_reward).performClick();
        Intent toReward = shadowOf(launch).getNextStartedActivityForResult().intent;
        ContestRewardSetUpAct reward = Robolectric.buildActivity(ContestRewardSetUpAct.class, toReward).setup().get();
        reward.findViewById(R.id.tv_reward_type).performClick();
        input("300");
        reward.findViewById(R.id.tv_right_text).performClick();
        shadowOf(launch).receiveResult(toReward, Activity.RESULT_OK, shadowOf(reward).getResultIntent());
        assertEquals("3人/个人赞助/300G币", ((TextView) launch.findViewById(R.id.tv_contest_reward)).getText().toString());

        assertEquals("发布", ((TextView) launch.findViewById(R.id.stv_btn_publish)).getText().toString());
        launch.findViewById(R.id.stv_btn_publish).performClick();
        waitFor(launch::isFinishing);
        Intent toPay = shadowOf(launch).getNextStartedActivity();
        ContestPayAct pay = Robolectric.buildActivity(ContestPayAct.class, toPay).setup().get();
        waitFor(() -> "塔影挑战赛".contentEquals(((TextView) pay.findViewById(R.id.tv_goods_title)).getText())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("确认支付", ((TextView) pay.findViewById(R.id.stv_confirm_pay)).getText().toString());
        pay.findViewById(R.id.stv_confirm_pay).performClick();
        waitFor(pay::isFinishing);

        APIServer api = RetrofitUtils.getDefServer();
        String token = UserDataHelper.getInstance().getLoginToken();
        assertEquals(700.0, Double.parseDouble(api.getUserInfo(token).blockingFirst().getData().getG_coin()), 0);
        int actId = Integer.parseInt(toPay.getStringExtra("ARGS_ACT_ID"));
        assertEquals("进行中", api.getActivityDetail(token, actId).blockingFirst().getData().getStatus_text());
    }

    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText(text);
        dialog.findViewById(R.id.stv_dialog_btn_confirm).performClick();
    }
}
