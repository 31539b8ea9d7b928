/*
 * Sends a comment on a jiwei from CommentCameraActivity against the test server and checks the
 * list after the reload. For jiwei 1, the new comment appears beside an older one, and its avatar
 * opens MainActivity at index 3. For jiwei 3, which has no comments, the empty view goes. Kalle is
 * configured with a JsonConverter before each screen is built, and the class runs without the
 * phone qualifiers the other classes use.
 */
package com.zenvorio.gwei.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvabex.common.net.Kalle;
import com.zenvabex.common.net.KalleConfig;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvabex.common.http.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentCameraActivityTest extends ServerScreenTest {

    /** A jiwei comment sent from its comment list (over Kalle, as the application sets it up) is listed after the reload; my own avatar in its row opens 我的. */
    @Test
    public void jiweiCommentIsListedAfterSending() throws Exception {
        // Kalle's config is set through a static call, so each test sets it before building the
        // screen instead of relying on the other test having run.
        Kalle.setConfig(KalleConfig.newBuilder().converter(new JsonConverter(RuntimeEnvironment.getApplication())).build());
        login("13800000004");
        CommentCameraActivity act = Robolectric.buildActivity(CommentCameraActivity.class,
                new Intent().putExtra("jiwei_log_id", "1")).setup().get();
        ((EditText) act.findViewById(R.id.mContent)).setText("这里人多吗");
        act.findViewById(R.id.commit).performClick();
        View root = act.getWindow().getDecorView();
        // The input still holds the text until it is cleared, so the match must be another view,
        // the listed comment.
        waitFor(() -> findText(root, "这里人多吗") != null && findText(root, "这里人多吗") != act.findViewById(R.id.mContent));

        // After sending, the input is cleared to an empty string.
        assertEquals("", ((EditText) act.findViewById(R.id.mContent)).getText().toString());
        assertNotNull(findText(root, "2024-03-03")); // the day of the earlier comment
        // The found text sits somewhere inside its row, so parents are climbed until one contains
        // user_photo.
        View row = findText(root, "这里人多吗");
        while (row.findViewById(R.id.user_photo) == null) row = (View) row.getParent();
        row.findViewById(R.id.user_photo).performClick(); // my own avatar opens 我的
        Intent mine = shadowOf(act).getNextStartedActivity();
        // The class name and the index are joined into one string so a single comparison checks
        // both; the index defaults to 0 when it is missing.
        assertEquals(MainActivity.class.getName() + " 3", mine.getComponent().getClassName() + " " + mine.getIntExtra("index", 0));
    }

    /** The first comment on a jiwei without comments replaces the empty view. */
    @Test
    public void firstCommentHidesTheEmptyView() throws Exception {
        Kalle.setConfig(KalleConfig.newBuilder().converter(new JsonConverter(RuntimeEnvironment.getApplication())).build());
        login("13800000004");
        CommentCameraActivity act = Robolectric.buildActivity(CommentCameraActivity.class,
                new Intent().putExtra("jiwei_log_id", "3")).setup().get();
        // jiwei 3 has no comments, so the empty view is visible before anything is sent.
        waitFor(() -> act.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        ((EditText) act.findViewById(R.id.mContent)).setText("第一条");
        act.findViewById(R.id.commit).performClick();
        // The listed text plus an empty input shows the send has completed before the empty view
        // is checked.
        waitFor(() -> findText(act.getWindow().getDecorView(), "第一条") != null && ((EditText) act.findViewById(R.id.mContent)).length() == 0);
        assertEquals(View.GONE, act.findViewById(R.id.emptyView).getVisibility());
    }
}
