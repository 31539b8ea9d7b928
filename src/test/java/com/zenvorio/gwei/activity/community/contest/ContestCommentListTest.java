/*
 * Follows the discussion of contest 2 as account 2. The list loads one topic with its avatar, and
 * the right icon starts LaunchCommentAct, which posts a new topic and finishes with RESULT_OK.
 * That result is relayed to the list, which reloads with the new topic first. Opening that topic
 * in CommentDetailsAct then takes a reply, sent with the button beside the box, and counted in the
 * reply adapter.
 */
package com.zenvorio.gwei.activity.community.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ContestCommentListTest extends ServerScreenTest {

    /** The contest's discussion, with its posters' avatars; a new topic (title above its text) posted from it shows at the top when the list comes back; opened, it takes a reply typed in the box below it and sent with 发送 beside the box. */
    @Test
    public void postedTopicJoinsTheDiscussion() throws Exception {
        login("13800000002");
        ContestCommentList list = Robolectric.buildActivity(ContestCommentList.class,
                new Intent().putExtra(ContestCommentList.ARGS_STRING_CONTEST_ID, "2")).setup().get();
        waitFor(() -> list.baseAdapter.getData().size() == 1);
        assertEquals("几点去最好？", list.baseAdapter.getItem(0).getTitle());
        // The instanceof check also covers the null returned while the row is still unbound.
        waitFor(() -> list.baseAdapter.getViewByPosition(0, R.id.iv_item_avatar) instanceof ImageView
                && ((ImageView) list.baseAdapter.getViewByPosition(0, R.id.iv_item_avatar)).getDrawable() != null);

        list.findViewById(R.id.iv_right_icon).performClick();
        Intent toLaunch = shadowOf(list).getNextStartedActivity();
        // visible() attaches the window so the send text's on-screen check has real coordinates.
        LaunchCommentAct launch = Robolectric.buildActivity(LaunchCommentAct.class, toLaunch).setup().visible().get();
        assertTrue(top(launch.findViewById(R.id.edit_title)) < top(launch.findViewById(R.id.edit_content)));
        ((EditText) launch.findViewById(R.id.edit_title)).setText("三脚架放哪里");
        ((EditText) launch.findViewById(R.id.edit_content)).setText("江边人多，求推荐位置");
        assertOnScreen(launch.findViewById(R.id.tv_right_text));
        launch.findViewById(R.id.tv_right_text).performClick();
        waitFor(launch::isFinishing);
        // The posting screen must finish with RESULT_OK for the list to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());

        // Only the result code is relayed; null data is enough for the list to reload.
        shadowOf(list).receiveResult(toLaunch, Activity.RESULT_OK, null);
        waitFor(() -> list.baseAdapter.getData().size() == 2);
        assertEquals("三脚架放哪里", list.baseAdapter.getItem(0).getTitle());

        // Waits for both rows to be laid out, since child 0 must be the new topic's row before it
        // is tapped.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() == 2);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        CommentDetailsAct details = Robolectric.buildActivity(CommentDetailsAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "江边人多，求推荐位置".contentEquals(((TextView) details.findViewById(R.id.tv_comment_content)).getText())
                && !details.isRequesting); // the replies loaded too, as a user waits for the loading to end before sending
        EditText reply = details.findViewById(R.id.edit_input);
        View send = details.findViewById(R.id.stv_btn_send);
        assertTrue(top(reply) > top(details.findViewById(R.id.tv_comment_content)));
        // The send button's top must fall within the input's vertical span, so the two share a
        // row.
        assertTrue(top(send) >= top(reply) && top(send) < top(reply) + reply.getHeight());
        reply.setText("塔下的江边平台");
        assertOnScreen(send);
        send.performClick();
        // The sent reply counts once it shows in the detail screen's reply adapter.
        waitFor(() -> details.getCommentAdapter().getData().size() == 1);
    }
}
