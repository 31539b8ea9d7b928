/*
 * Sends a comment on footprint 1 from the comment screen. It checks that the comment appears on
 * the screen, that the input clears, and that the earlier comment's day is still shown. It also
 * checks that the server's comment list puts the new comment first.
 */
package com.zenvorio.gwei.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentActivityTest extends ServerScreenTest {

    /** A comment sent from the message centre's comment list is stored with the footprint. */
    @Test
    public void sentCommentIsListedByTheServer() throws Exception {
        login("13800000002");
        CommentActivity act = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("footprint_id", "1")).setup().get();
        ((EditText) act.findViewById(R.id.mContent)).setText("好看的夜景");
        act.findViewById(R.id.commit).performClick();
        // Two conditions must both hold: the text is shown somewhere in the window, and the field
        // is empty. The emptied field signals the send finished and means the match cannot be the
        // input itself.
        waitFor(() -> findText(act.getWindow().getDecorView(), "好看的夜景") != null
                && ((EditText) act.findViewById(R.id.mContent)).length() == 0);
        assertNotNull(findText(act.getWindow().getDecorView(), "2024-03-02")); // the day of the earlier comment

        // Reads footprint 1's list with the same token. The new content at index 0 means the
        // newest comment comes first.
        List<CommentBean> list = RetrofitUtils.getDefServer()
                .footprintCommentList(UserDataHelper.getInstance().getLoginToken(), "1").blockingFirst().getData();
        assertEquals("好看的夜景", list.get(0).getContent());
    }
}
