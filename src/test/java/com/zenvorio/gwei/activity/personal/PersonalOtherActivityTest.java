package com.zenvorio.gwei.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
@Config(application = android.app.Application.class)
public class PersonalOtherActivityTest extends ServerScreenTest {

    /** Job 53: another user's page (opened from an avatar) shows the profile; following holds on the server. */
    @Test
    public void openAUserPageAndFollow() throws Exception {
        login("13800000001");
        Intent page = new Intent().putExtra("param", 4);
        PersonalOtherActivity act = Robolectric.buildActivity(PersonalOtherActivity.class, page).setup().get();
        TextView name = act.findViewById(R.id.tv_user_name);
        waitFor(() -> name != null && "山水文旅".contentEquals(name.getText()));
        TextView follow = act.findViewById(R.id.stv_btn_info);
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        waitFor(() -> "- 已关注".contentEquals(follow.getText()));
        String token = UserDataHelper.getInstance().getLoginToken();
        assertEquals(1, RetrofitUtils.getDefServer().getOtherUserInfo(token, 4).blockingFirst().getData().getIs_follow());
    }
}
