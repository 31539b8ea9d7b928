package com.zenvorio.gwei.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GCoinMallActivityTest extends ServerScreenTest {

    /** Job 57: signing in from the mall starts the streak and pays the day's G-coins; withdrawing asks for the account of the method picked. */
    @Test
    public void signInCountsTheDayAndPays() throws Exception {
        login("13800000001");
        String token = UserDataHelper.getInstance().getLoginToken();
        double before = Double.parseDouble(RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getG_coin());
        GCoinMallActivity mall = Robolectric.buildActivity(GCoinMallActivity.class).setup().get();
        TextView streak = mall.findViewById(R.id.tv_sign_in_day_tips);
        assertEquals("连续签到第 0 天", streak.getText().toString());
        waitFor(() -> !mall.isRequesting);

        assertEquals("提现", ((TextView) mall.findViewById(R.id.stv_withdrawal)).getText().toString());
        mall.findViewById(R.id.stv_qd).performClick();
        waitFor(() -> "连续签到第 1 天".contentEquals(streak.getText()));
        double after = Double.parseDouble(RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getG_coin());
        assertEquals(true, after > before);

        mall.findViewById(R.id.stv_withdrawal).performClick();
        GCoinAccountOperateAct withdraw = Robolectric.buildActivity(GCoinAccountOperateAct.class,
                shadowOf(mall).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(((ImageView) withdraw.findViewById(R.id.iv_wechat_select)).getDrawable());
        assertOnScreen(withdraw.findViewById(R.id.edit_wx_input));
        assertFalse(withdraw.findViewById(R.id.edit_ali_input).isShown());
        ImageView alipay = withdraw.findViewById(R.id.iv_alipay_select);
        assertNotNull(alipay.getDrawable());
        assertOnScreen(alipay);
        alipay.performClick();
        assertOnScreen(withdraw.findViewById(R.id.edit_ali_input));
        assertFalse(withdraw.findViewById(R.id.edit_wx_input).isShown());
    }
}
