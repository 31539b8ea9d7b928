package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.fragment.VideoListFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class VideoDetailsActTest extends ServerScreenTest {

    /** A video card opens the video footprint: back and title, the video, its author and text, then 点赞, 评论 and 收藏 in a row; its like reaches the server. */
    @Test
    public void showsTheVideoAndLikesIt() throws Exception {
        login("13800000004");
        String video = server.baseUrl() + "pic/1.png";
        ActivityController<VideoDetailsAct> screen = Robolectric.buildActivity(VideoDetailsAct.class, new Intent()
                .putExtra("ARGS_INT_FOOTPRINT_ID", 5).putExtra("ARGS_INT_AUTHOR_ID", 2).putExtra("ARGS_STR_TITLE", "广州塔延时")
                .putExtra("ARGS_STR_VIDEO_URL", video).putExtra("ARGS_STR_VIDEO_COVER_URL", video)
                .putExtra("ARGS_BOOLEAN_MUTED", true)).setup();
        VideoDetailsAct act = screen.get();
        TextView author = act.findViewById(R.id.tv_user_name);
        waitFor(() -> "光影猎人".contentEquals(author.getText()));
        assertEquals("日转夜延时视频", ((TextView) act.findViewById(R.id.fold_content)).getText().toString());
        int[] title = mid(act.findViewById(R.id.tv_title)), player = mid(act.findViewById(R.id.video_player)), like = mid(act.findViewById(R.id.stv_like));
        assertTrue(title[1] < player[1] && player[1] < mid(author)[1] && mid(author)[1] < like[1]);
        assertTrue(Math.abs(like[1] - mid(act.findViewById(R.id.stv_comment))[1]) <= 1 && Math.abs(like[1] - mid(act.findViewById(R.id.stv_collect))[1]) <= 1);
        assertOnScreen(act.findViewById(R.id.stv_collect));
        waitFor(() -> act.findViewById(R.id.recycler_view) != null && ((RecyclerView) act.findViewById(R.id.recycler_view)).getChildCount() > 0
                && ((RecyclerView) act.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.photo) != null); // the first card laid out in its page, not the empty grid
        View first = ((RecyclerView) act.findViewById(R.id.recycler_view)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // and kept there: the grid is not cleared and loaded again and again
        assertOnScreen(first); // the author's other works, under the tabs

        act.findViewById(R.id.stv_comment).performClick(); // the video's comment sheet: titled, its close icon drawn, 发送 on the phone
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(findText(sheet.getWindow().getDecorView(), "评论") != null && ((ImageView) sheet.findViewById(R.id.ivCloseCommentDialog)).getDrawable() != null);
        assertOnScreen(sheet.findViewById(R.id.stvSendComment));
        sheet.dismiss();
        act.findViewById(R.id.stv_like).performClick();
        String token = UserDataHelper.getInstance().getLoginToken();
        waitFor(() -> RetrofitUtils.getDefServer().getFootprintInfo(token, 5).blockingFirst().getData().getHas_like() == 1);

        screen.recreate(); // turned, the first tab still lists the author's other works, not the nearby ones
        VideoListFrag works = (VideoListFrag) screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoListFrag).findFirst().get();
        waitFor(() -> !works.getNinthGridDataList().isEmpty());
        assertTrue(works.getNinthGridDataList().stream().allMatch(w -> w.getMember().getMember_id() == 2 && w.getFootprint_id() != 5));
    }
}
