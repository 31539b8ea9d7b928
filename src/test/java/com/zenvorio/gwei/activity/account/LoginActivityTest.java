/*
 * Covers five login flows against the StandInServer rule. They are the CUtils.checkLogin gate, a
 * successful password login that stores the user, a rejected password, a WeChat auth reply that
 * sends a user without a phone to RegisterActivity to bind one, and a password reset through the
 * same register screen. Robolectric does not pass results between activities, so each
 * RegisterActivity result is relayed to LoginActivity by hand with receiveResult. The helper top
 * reads a view's window y, and logIn fills the phone and password fields and taps login without
 * waiting.
 */
package com.zenvorio.gwei.activity.account;

import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static com.zenvorio.gwei.ServerScreenTest.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvabex.common.constants.Constant;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.StandInServer;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    /**
     * A new rule instance runs for each test, so each starts logged out against fresh server data.
     */
    @Rule
    public final StandInServer stand = new StandInServer();

    /** A login gate opens the login screen (its back button below the status bar); the seed account logs in, is stored and passes the gate. */
    @Test
    public void passwordLoginStoresTheUserForTheGates() {
        // With nobody logged in, the gate returns true and starts the login screen from the
        // application context, so the intent is read from stand.app.
        assertTrue(CUtils.checkLogin(stand.app, true, false));
        Intent gate = shadowOf(stand.app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        int[] at = new int[2];
        login.findViewById(R.id.iv_back).getLocationInWindow(at);
        // at[1] is the window y; the back button must start at or below the status bar.
        assertTrue("back at " + at[1], at[1] >= BarUtils.getStatusBarHeight());
        logIn(login, "13800000001", "123456");
        // The screen finishes only on a successful login.
        waitFor(login::isFinishing);

        // The same gate now returns false, so the stored login passes it.
        assertFalse(CUtils.checkLogin(stand.app));
        assertEquals(1, UserDataHelper.getInstance().getMemberId());
        assertEquals("小林", SPUtils.getInstance().getString(Constant.KEY_USER_NAME));
        // After a successful login the screen starts MainActivity before finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong password shows the server's message and keeps the user logged out on the login screen. */
    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "654321");
        // A failed login does not finish the screen, so the wait is for any toast to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(CUtils.checkLogin(stand.app));
    }

    /** A new WeChat user binds a phone number on the register screen and comes back logged in. */
    @Test
    public void weChatUserWithoutPhoneBindsOneAndIsLoggedIn() {
        // The controller is kept so the login screen can be destroyed at the end of the test.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        // The state matches the login screen's own constant, so the reply is taken as its request.
        // The server answers code c1 with union id union-c1, as checked below.
        resp.state = LoginActivity.WX_AUTH_STATE;
        // Only create() runs; onResp is called directly in place of the SDK callback.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);

        // peek does not consume the intent, so getNextStartedActivityForResult can still read it
        // below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(RegisterActivity.ARGS_WE_CHAT_BIND_PHONE, bind.getIntExtra(RegisterActivity.ARGS_INTEGER_TYPE, 0));
        assertEquals("union-c1", bind.getStringExtra(RegisterActivity.ARGS_STRING_WE_CHAT_UNION_ID));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.stv_btn_sms_code)).getText().toString());
        assertEquals("完成", ((TextView) register.findViewById(R.id.stv_finish)).getText().toString());
        ((EditText) register.findViewById(R.id.edit_phone_number)).setText("13900000009");
        register.findViewById(R.id.stv_btn_sms_code).performClick();
        waitFor(() -> stand.server.smsCode("13900000009") != null && !register.isRequesting); // the app has its reply too
        ((EditText) register.findViewById(R.id.edit_phone_number_sms)).setText(stand.server.smsCode("13900000009"));
        register.findViewById(R.id.stv_protocol_tips).performClick();
        register.findViewById(R.id.stv_finish).performClick();
        waitFor(register::isFinishing);

        // Hands the register screen's result code and intent back to the login screen, as the
        // framework would.
        shadowOf(login).receiveResult(bind, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // A successful bind result finishes the login screen and leaves the user logged in.
        assertTrue(login.isFinishing());
        assertFalse(CUtils.checkLogin(stand.app));
        // Destroys the login screen, which was started through the controller.
        controller.destroy();
    }

    /** 忘记密码: the reset on the register screen returns the phone number, and the new password logs in. */
    @Test
    @Config(qualifiers = ServerScreenTest.PHONE)
    public void resetPasswordThenLogInWithTheNewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13800000002");
        // The phone number is typed first, so the reset screen starts from it.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent reset = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.ARGS_RESET_PWD, reset.getIntExtra(RegisterActivity.ARGS_INTEGER_TYPE, 0));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, reset).setup().get();
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.stv_btn_sms_code)).getText().toString());
        // back below the status strip, the title, each field with its own icons, 完成 last; no clear icon before typing
        assertTrue(top(register, R.id.iv_back) >= BarUtils.getStatusBarHeight() && top(register, R.id.iv_back) < top(register, R.id.tv_pager_tips)
                && top(register, R.id.tv_pager_tips) < top(register, R.id.edit_phone_number)
                && top(register, R.id.edit_phone_number) < top(register, R.id.edit_phone_number_sms)
                && top(register, R.id.edit_phone_number_sms) < top(register, R.id.edit_pwd) && top(register, R.id.edit_pwd) < top(register, R.id.stv_finish));
        View sms = register.findViewById(R.id.edit_phone_number_sms);
        // The code button and the code field count as one row when their tops differ by less than
        // the field's height.
        assertTrue(Math.abs(top(register, R.id.stv_btn_sms_code) - top(register, R.id.edit_phone_number_sms)) < sms.getHeight());
        // Both clear icons stay hidden while their fields are empty.
        assertFalse(register.findViewById(R.id.iv_phone_number_clear).isShown() || register.findViewById(R.id.iv_sms_clear).isShown());
        assertOnScreen(register.findViewById(R.id.stv_btn_sms_code));
        assertOnScreen(register.findViewById(R.id.stv_finish));
        register.findViewById(R.id.stv_btn_sms_code).performClick();
        waitFor(() -> stand.server.smsCode("13800000002") != null && !register.isRequesting);
        ((EditText) register.findViewById(R.id.edit_phone_number_sms)).setText(stand.server.smsCode("13800000002"));
        ((EditText) register.findViewById(R.id.edit_pwd)).setText("newpass1");
        register.findViewById(R.id.stv_finish).performClick();
        waitFor(register::isFinishing);

        // After the relay the login screen must show the phone number returned by the reset, ready
        // for the new password.
        shadowOf(login).receiveResult(reset, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.edit_phone_number)).getText().toString());
        logIn(login, "13800000002", "newpass1");
        waitFor(login::isFinishing);
        assertEquals(2, UserDataHelper.getInstance().getMemberId());
    }

    /**
     * Returns a view's y in window coordinates, index 1 of getLocationInWindow.
     */
    private static int top(Activity screen, int id) {
        int[] at = new int[2];
        screen.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    /**
     * Sets both fields and taps login; callers wait for the outcome themselves.
     */
    private static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.stv_login).performClick();
    }
}
