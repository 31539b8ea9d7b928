/*
 * Walks one jiwei through three screens against the test server: its record list, the footprint
 * editor that the list's snatch icon opens, and the details page whose 更多 opens the video list.
 * Each screen is built from the Intent the screen before it started, read back from Robolectric's
 * shadow, so the extras checked are the ones the app put there. Layout is checked by comparing
 * positions and sizes of views, never fixed pixel values. The whole run depends on the login made
 * first, which the server uses to answer every request.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;
import com.zenvorio.gwei.v2.activity.JiWeiVideoListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class JiWeiRecordActTest extends ServerScreenTest {

    /** A jiwei's history (its holder, then the owner log, each name beside its avatar) leads to a new footprint there (抢机位 at its foot); its details' 视频 更多 lists its videos, each count with its icon. */
    @Test
    public void historyAndVideos() throws Exception {
        login("13800000001");
        // A bare Activity serves only as the Context for launch; the Intent it would start is read
        // back and never run by it.
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        JiWeiRecordAct.Companion.launch(details, "G000001档案", 1, "广州塔", "113.3245", "23.1064");
        Intent launched = shadowOf(details).getNextStartedActivity();
        // The record screen is built from that Intent, so the address and coordinates it reads are
        // exactly those passed to launch.
        JiWeiRecordAct act = Robolectric.buildActivity(JiWeiRecordAct.class, launched).setup().get();
        // Two entries are expected, and position 1 holds the creator log checked next.
        waitFor(() -> act.baseAdapter.getData().size() == 2);
        assertEquals("机位创建者", act.baseAdapter.getItem(1).getMember_desc());
        assertNotNull(findText(act.getWindow().getDecorView(), "创建了机位"));
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // A view holder exists only after the RecyclerView has laid out that row; without this
        // wait getViewByPosition can return null.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View portrait = act.baseAdapter.getViewByPosition(list, 1, R.id.iv_portrait);
        int[] name = mid(act.baseAdapter.getViewByPosition(list, 1, R.id.tv_name));
        // The name's centre lies right of the avatar's centre and within one avatar height of it
        // vertically, so both sit on one row.
        assertTrue(name[0] > mid(portrait)[0] && Math.abs(name[1] - mid(portrait)[1]) < portrait.getHeight());
        portrait.performClick(); // the log's avatar opens its member's page (member 2)
        // The "param" extra carries the member id, 2 for this log.
        assertEquals(2, shadowOf(act).getNextStartedActivity().getIntExtra("param", 0));

        // The snatch icon sits at the list's foot and is bound only once the last position is
        // scrolled into view.
        list.scrollToPosition(act.baseAdapter.getItemCount() - 1);
        waitFor(() -> act.findViewById(R.id.rciv_icon) != null);
        ImageView snatch = act.findViewById(R.id.rciv_icon);
        assertTrue(snatch.getDrawable() != null && findText((View) snatch.getParent(), "抢机位") != null);
        snatch.performClick();
        Intent add = shadowOf(act).getNextStartedActivity();
        assertEquals(FootStepAddActivity.class.getName(), add.getComponent().getClassName());
        // The third and fifth launch arguments reach the editor unchanged, as address and
        // latitude.
        assertEquals("广州塔", add.getStringExtra("ARGS_SNATCH_ADDRESS"));
        assertEquals("23.1064", add.getStringExtra("ARGS_SNATCH_LAT"));

        // visible() attaches the window, which isShown needs before it can report true.
        GWeiDetailsActivity jiwei = Robolectric.buildActivity(GWeiDetailsActivity.class,
                new Intent().putExtra("INTENT_ARGS_JI_WEI_LOG_ID", 1)).setup().visible().get();
        waitFor(() -> jiwei.findViewById(R.id.stv_btn_video_more) != null && jiwei.findViewById(R.id.stv_btn_video_more).isShown());
        TextView caption = jiwei.findViewById(R.id.view_video_title_tips); // the section's caption beside its 更多
        // Equal tops mean the 视频 caption and 更多 share one row.
        assertTrue(caption.isShown() && "视频".contentEquals(caption.getText()) && top(caption) == top(jiwei.findViewById(R.id.stv_btn_video_more)));
        for (int id : new int[] {R.id.stv_video_play_num, R.id.stv_video_comment}) {
            // Index 0 of the relative drawables is the start drawable, the icon before each count.
            assertNotNull(((TextView) jiwei.findViewById(id)).getCompoundDrawablesRelative()[0]);
        }
        jiwei.findViewById(R.id.stv_btn_video_more).performClick();
        // The list is built from the Intent that 更多 started.
        JiWeiVideoListAct videos = Robolectric.buildActivity(JiWeiVideoListAct.class, shadowOf(jiwei).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> !videos.baseAdapter.getData().isEmpty() && ((RecyclerView) videos.findViewById(R.id.recycler_view)).getChildCount() > 0);
        // The first video is footprint 5.
        assertEquals(5, videos.baseAdapter.getItem(0).getFootprint_id());
        View card = ((RecyclerView) videos.findViewById(R.id.recycler_view)).getChildAt(0); // 00:15, 30 plays and 0 comments apart, the counts with icons
        TextView duration = card.findViewById(R.id.stv_item_duration), plays = card.findViewById(R.id.stv_item_play_num), comments = card.findViewById(R.id.stv_item_comment);
        // Left to right: duration, plays, comments, each starting past the right edge of the one
        // before.
        assertTrue(plays.getLeft() > duration.getRight() && comments.getLeft() > plays.getRight());
        assertTrue(plays.getCompoundDrawablesRelative()[0] != null && comments.getCompoundDrawablesRelative()[0] != null);
    }
}
