package com.zenvorio.gwei.activity.account;

import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.StandInServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePasswordActivityTest {

    @Rule
    public final StandInServer stand = new StandInServer();

    /** 安全: an account with a password changes it (old, new, confirm); the new one logs in. */
    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        stand.logIn("13800000002");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_pager_tips);
        waitFor(() -> "修改密码".contentEquals(title.getText()));

        ((EditText) screen.findViewById(R.id.edit_pwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.edit_pwd_new)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.edit_pwd_new_confirm)).setText("abcdef");
        screen.findViewById(R.id.stv_finish).performClick();
        waitFor(screen::isFinishing);

        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, RetrofitUtils.getDefServer().login("13800000002", "abcdef").blockingFirst().getData().getMember_id());
    }
}
