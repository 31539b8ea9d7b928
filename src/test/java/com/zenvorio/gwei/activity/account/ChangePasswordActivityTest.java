/*
 * Changes an account's password through ChangePasswordActivity, with the StandInServer rule in
 * place of the ServerScreenTest base class. It imports waitFor, top and assertOnScreen statically
 * instead. The test checks the screen's top-to-bottom order and that each password field has a
 * visible eye icon level with it. It then submits old, new and confirm values and proves the
 * change by logging in with the new password through the Retrofit client.
 */
package com.zenvorio.gwei.activity.account;

import static com.zenvorio.gwei.ServerScreenTest.top;
import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static com.zenvorio.gwei.ServerScreenTest.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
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
@Config(application = Application.class, qualifiers = ServerScreenTest.PHONE)
public class ChangePasswordActivityTest {

    @Rule
    public final StandInServer stand = new StandInServer();

    /** 安全: an account with a password changes it (old, new, confirm); the new one logs in. */
    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        stand.logIn("13800000002");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_pager_tips);
        // The title is set after creation, so layout checks wait until it reads 修改密码.
        waitFor(() -> "修改密码".contentEquals(title.getText()));
        // back below the status strip, the title, old, new and confirm fields each with its eye, the button last
        int[] rows = {R.id.finish, R.id.tv_pager_tips, R.id.edit_pwd, R.id.edit_pwd_new, R.id.edit_pwd_new_confirm, R.id.stv_finish};
        assertTrue(top(screen.findViewById(R.id.finish)) >= BarUtils.getStatusBarHeight());
        // Compares each row with the one before it, so the six ids must appear strictly top to
        // bottom.
        for (int i = 1; i < rows.length; i++) assertTrue(top(screen.findViewById(rows[i - 1])) < top(screen.findViewById(rows[i])));
        int[] eyes = {R.id.iv_pwd_eye, R.id.iv_pwd_new_eye, R.id.iv_pwd_new_confirm_eye};
        for (int i = 0; i < eyes.length; i++) {
            ImageView eye = screen.findViewById(eyes[i]);
            // rows[2 + i] pairs eye i with the old, new and confirm fields at indices 2, 3 and 4.
            View field = screen.findViewById(rows[2 + i]);
            assertNotNull(eye.getDrawable());
            assertOnScreen(eye);
            // A vertical offset under one field height counts as the same line.
            assertTrue(Math.abs(top(eye) - top(field)) < field.getHeight());
        }
        assertOnScreen(screen.findViewById(R.id.stv_finish));

        ((EditText) screen.findViewById(R.id.edit_pwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.edit_pwd_new)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.edit_pwd_new_confirm)).setText("abcdef");
        screen.findViewById(R.id.stv_finish).performClick();
        // The screen finishes only after the server accepts the change, so the toast is read after
        // this.
        waitFor(screen::isFinishing);

        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password must return the same member, id 2.
        assertEquals(2, RetrofitUtils.getDefServer().login("13800000002", "abcdef").blockingFirst().getData().getMember_id());
    }
}
