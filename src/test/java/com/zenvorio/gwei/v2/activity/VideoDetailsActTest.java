package com.zenvorio.gwei.v2.activity;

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
public class VideoDetailsActTest extends ServerScreenTest {

    /** Job 35: a video card opens the video footprint with its author and text; its like reaches the server. */
    @Test
    public void showsTheVideoAndLikesIt() throws Exception {
        login("13800000004");
        String video = server.baseUrl() + "pic/1.png";
        VideoDetailsAct act = Robolectric.buildActivity(VideoDetailsAct.class, new Intent()
                .putExtra("ARGS_INT_FOOTPRINT_ID", 5).putExtra("ARGS_INT_AUTHOR_ID", 2).putExtra("ARGS_STR_TITLE", "广州塔延时")
                .putExtra("ARGS_STR_VIDEO_URL", video).putExtra("ARGS_STR_VIDEO_COVER_URL", video)
                .putExtra("ARGS_BOOLEAN_MUTED", true)).setup().get();
        TextView author = act.findViewById(R.id.tv_user_name);
        waitFor(() -> "光影猎人".contentEquals(author.getText()));
        assertEquals("日转夜延时视频", ((TextView) act.findViewById(R.id.fold_content)).getText().toString());

        act.findViewById(R.id.stv_like).performClick();
        String token = UserDataHelper.getInstance().getLoginToken();
        waitFor(() -> RetrofitUtils.getDefServer().getFootprintInfo(token, 5).blockingFirst().getData().getHas_like() == 1);
    }
}
