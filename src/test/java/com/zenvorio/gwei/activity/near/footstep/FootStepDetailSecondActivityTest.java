/*
 * Exercises the footprint detail screen and its download service against the test server. open
 * builds the screen with extra "param" set to "1", and shown reports whether the server's title
 * has been bound, so tests wait on it before reading other views. The first test checks the bound
 * texts and layout, then follows the comment, snatch and score taps. The second taps like, collect
 * and follow, then polls the server until it reports all three. The third starts DownloadService
 * twice and checks which start id it stops with.
 */
package com.zenvorio.gwei.activity.near.footstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class FootStepDetailSecondActivityTest extends ServerScreenTest {

    /** Opens footprint 1 by its id, as the feed does. */
    public static FootStepDetailSecondActivity open() {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(FootStepDetailSecondActivity.class, new Intent().putExtra("param", "1")).setup().get();
    }

    /** The server's reply is shown. */
    public static boolean shown(FootStepDetailSecondActivity detail) {
        // Used as a wait condition: true only once the name view holds the server's title.
        return "广州塔夜色".contentEquals(((TextView) detail.findViewById(R.id.name)).getText());
    }

    /**
     * A footprint opened by its id shows the server's title, text, place and author, no "missing footprint" views,
     * its place and 关注 over the picture; scrolled to, 前往评论 takes a tap, 抢机位 and 打分 open their pages.
     */
    @Test
    public void showsTheServersFootprint() throws Exception {
        login("13800000001");
        FootStepDetailSecondActivity detail = open();
        waitFor(() -> shown(detail));

        assertEquals("华灯初上的广州塔", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("广东省广州市海珠区阅江西路", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals("光影猎人", ((TextView) detail.findViewById(R.id.userName)).getText().toString());
        // Both the back icon and the missing-footprint notice must be hidden; isShown is also
        // false when an ancestor is hidden.
        assertFalse(detail.findViewById(R.id.iv_non_existent_back).isShown() || detail.findViewById(R.id.stv_ft_non_existent).isShown());
        assertOnScreen(detail.findViewById(R.id.address));
        assertOnScreen(detail.findViewById(R.id.attention));

        View comments = detail.findViewById(R.id.comment_more);
        assertOnScreen(comments);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the text panel settles under the picture
        // Checked again after the delayed work, so the link must be on screen both before and
        // after the panel moves.
        assertOnScreen(comments);
        // Goes through the inherited touch helper rather than performClick, unlike the taps
        // further down.
        touch(comments);
        // The latest dialog must be the comment sheet, recognised by its editCommentDialog view.
        // It is dismissed so it is not mistaken for a later dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing() && sheet.findViewById(R.id.editCommentDialog) != null);
        sheet.dismiss();

        assertOnScreen(detail.findViewById(R.id.layout_snatch));
        detail.findViewById(R.id.layout_snatch).performClick();
        // Snatch is started for a result, so it is read from the for-result queue; score is read
        // from the plain started queue.
        assertEquals(FootStepAddActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertOnScreen(detail.findViewById(R.id.stv_my_score));
        detail.findViewById(R.id.stv_my_score).performClick();
        assertEquals(ScoreHistoryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Like, collect and follow from the footprint: the buttons change and the server keeps all three. */
    @Test
    public void likeAndCollectAreKeptByTheServer() throws Exception {
        login("13800000004");
        FootStepDetailSecondActivity detail = open();
        waitFor(() -> shown(detail));
        String token = UserDataHelper.getInstance().getLoginToken();
        // The like count is read from the server before any tap and is the base for both the label
        // check and the server check.
        int likes = RetrofitUtils.getDefServer().getFootprintInfo(token, 1).blockingFirst().getData().getLike_count();
        TextView like = detail.findViewById(R.id.stv_like);
        assertOnScreen(like);
        like.performClick();
        assertOnScreen(detail.findViewById(R.id.stv_collect));
        detail.findViewById(R.id.stv_collect).performClick();
        TextView follow = detail.findViewById(R.id.attention);
        follow.performClick();
        // Read with no wait, so the label must already show likes + 1 once the taps return.
        assertEquals(String.valueOf(likes + 1), like.getText().toString());

        waitFor(() -> "已关注".contentEquals(follow.getText()));
        // Polls the server until this token's user has the like, collect and follow flags all set
        // to 1.
        waitFor(() -> {
            Square s = RetrofitUtils.getDefServer().getFootprintInfo(token, 1).blockingFirst().getData();
            return s.getHas_like() == 1 && s.getHas_collect() == 1 && s.getIsfollow() == 1;
        });
        // The server must have added exactly one like: 7 before must read 8 after.
        assertEquals(likes + 1, RetrofitUtils.getDefServer().getFootprintInfo(token, 1).blockingFirst().getData().getLike_count());
    }

    /** Two footprints saved one after the other, the later one's picture already in the album: the download service stops once both are done. */
    @Test
    public void downloadServiceStopsWhenBothSavesAreDone() throws Exception {
        // The picture for the second URL is placed in the G位 folder under the public Pictures
        // directory before the service starts.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位/3.png");
        saved.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so this also asserts that the
        // folder held no copy.
        assertTrue(saved.createNewFile());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // Start ids 1 and 2 are given in order, and the first start fetches pic/1.png from the
        // test server.
        service.withIntent(new Intent().putExtra("url", server.baseUrl() + "pic/1.png")).startCommand(0, 1);
        service.withIntent(new Intent().putExtra("url", server.baseUrl() + "pic/3.png")).startCommand(0, 2);
        // Waits until the service has stopped itself, whichever start id it stopped with.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, shadowOf(service.get()).getStopSelfId()); // the latest start, so the service really stops
    }
}
