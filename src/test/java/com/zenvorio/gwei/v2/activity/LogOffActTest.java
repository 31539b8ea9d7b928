/*
 * Checks two ways out of an account using a StandInServer rule for login and server state. The
 * first test walks LogOffAct and checks its layout order. It confirms by SMS code through
 * RegisterActivity in its log-off mode, then passes that result back, so the account is marked
 * closed locally and refused by the server. The second test opens MainActivity, confirms the
 * drawer's logout dialog, and follows the started activities to the login screen.
 */
package com.zenvorio.gwei.v2.activity;

import static com.zenvorio.gwei.ServerScreenTest.top;
import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static com.zenvorio.gwei.ServerScreenTest.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.StandInServer;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvorio.gwei.activity.account.RegisterActivity;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LogOffActTest {

    /**
     * A fresh StandInServer for each test supplies logIn, the app and the SMS codes it issued.
     */
    @Rule
    public final StandInServer stand = new StandInServer();

    /** 注销账号: tick the notice, confirm the phone by SMS; the request is filed and the account no longer logs in. */
    @Test
    @Config(application = Application.class, qualifiers = ServerScreenTest.PHONE)
    public void closeTheAccountBySms() {
        stand.logIn("13800000002");
        LogOffAct logOff = Robolectric.buildActivity(LogOffAct.class).setup().get();
        View tick = logOff.findViewById(R.id.iv_checkbox); // the notice, its tick box with words, then the button
        assertTrue(top(logOff.findViewById(R.id.tv_log_off_content)) < top(tick) && top(tick) < top(logOff.findViewById(R.id.stv_log_off)));
        // The tick box's sibling at index 1 is the text that must mention 账号注销须知.
        assertTrue(((TextView) ((ViewGroup) tick.getParent()).getChildAt(1)).getText().toString().contains("账号注销须知"));
        assertOnScreen(tick);
        assertOnScreen(logOff.findViewById(R.id.stv_log_off));
        logOff.findViewById(R.id.iv_checkbox).performClick();
        assertEquals("注销账号", ((TextView) logOff.findViewById(R.id.stv_log_off)).getText().toString());
        logOff.findViewById(R.id.stv_log_off).performClick();
        waitFor(() -> shadowOf(logOff).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(logOff).getNextStartedActivityForResult().intent;
        // RegisterActivity serves as the confirmation screen, switched into log-off mode by
        // ARGS_LOGOFF under ARGS_INTEGER_TYPE.
        assertEquals(RegisterActivity.ARGS_LOGOFF, confirm.getIntExtra(RegisterActivity.ARGS_INTEGER_TYPE, 0));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, confirm).setup().get();
        // A disabled SMS button is taken as the sign that a code has been requested, before the
        // code is read from the server.
        waitFor(() -> !register.findViewById(R.id.stv_btn_sms_code).isEnabled());
        ((EditText) register.findViewById(R.id.edit_phone_number_sms)).setText(stand.server.smsCode("13800000002"));
        assertEquals("完成", ((TextView) register.findViewById(R.id.stv_finish)).getText().toString());
        register.findViewById(R.id.stv_finish).performClick();
        waitFor(register::isFinishing);

        // The finished RegisterActivity's result code and intent are copied to LogOffAct by hand,
        // after which LogOffAct must be finishing.
        shadowOf(logOff).receiveResult(confirm, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(logOff.isFinishing());
        // The log-off status is read with a default of 0, so 1 shows it was saved.
        assertEquals(1, SPUtils.getInstance().getInt("KEY_USER_LOGOFF_STATUS", 0));
        // A later login with this phone gets this message back from the server.
        assertEquals("该账号已注销", RetrofitUtils.getDefServer().login("13800000002", "123456").blockingFirst().getMessage());
    }

    /** 退出登录 in the drawer: confirming clears the user and opens the login screen. */
    @Test
    public void logOutFromTheDrawer() {
        stand.logIn("13800000001");
        // Location permissions are granted before MainActivity starts.
        shadowOf(stand.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.stv_menu_logout).performClick();
        // Runs the pending fragment transaction so the exit dialog can be found by its tag.
        main.getFragmentManager().executePendingTransactions();
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("exit")).getDialog().findViewById(R.id.custom_dialog_confirm).performClick();

        assertTrue(CUtils.checkLogin());
        // Other activities may be started first, so started intents are drained until
        // LoginActivity's appears; if none does, next ends null and the assertion fails.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
