/*
 * Exercises the comment sheet on a footprint's detail screen, which
 * FootStepDetailSecondActivityTest opens and waits for through its open and shown helpers. One
 * test comments as an ordinary user and checks the sheet's layout, the new comment's card, the
 * earlier comment further down, and the server list. The other signs in an account with super auth
 * and deletes another user's comment through the row's remove icon and a confirm dialog. It then
 * checks both the sheet and the server. mid, top and bottom give window positions.
 */
package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivityTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentDialogTest extends ServerScreenTest {

    /** A comment sent from the footprint's comment sheet is listed there (avatar and name, then the text) and by the server. */
    @Test
    public void commentFromTheFootprintIsListed() throws Exception {
        login("13800000004");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        // The comment button opens the sheet, which is then the latest dialog.
        detail.findViewById(R.id.comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View list = sheet.findViewById(R.id.smartRefreshLayout), edit = sheet.findViewById(R.id.editCommentDialog), send = sheet.findViewById(R.id.stvSendComment);
        ImageView close = sheet.findViewById(R.id.ivCloseCommentDialog); // title and its close icon, the list, the field with 发送 beside it
        // Sizes and positions stay zero until the sheet is measured, so the layout checks wait for
        // the send button to have a height.
        waitFor(() -> send.getHeight() > 0);
        // The 评论 title and the close icon must both sit above the list, and the list must end
        // above the input. 发送 must be right of the input, with the two centres within 20 px
        // vertically.
        assertTrue(close.getDrawable() != null && mid(findText(sheet.getWindow().getDecorView(), "评论"))[1] < top(list) && mid(close)[1] < top(list)
                && bottom(list) <= top(edit) && mid(send)[0] > mid(edit)[0] && Math.abs(mid(send)[1] - mid(edit)[1]) < 20);
        ((EditText) sheet.findViewById(R.id.editCommentDialog)).setText("机位不错");
        sheet.findViewById(R.id.stvSendComment).performClick();
        // findText can match the input itself while it still holds the typed text. The wait needs
        // a match that is not the input, which means a listed comment.
        waitFor(() -> findText(sheet.getWindow().getDecorView(), "机位不错") != sheet.findViewById(R.id.editCommentDialog)
                && findText(sheet.getWindow().getDecorView(), "机位不错") != null);
        View card = ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.recyclerViewCommentDialog)).getChildAt(0);
        int[] avatar = mid(card.findViewById(R.id.iv_item_user_avatar)), name = mid(card.findViewById(R.id.tv_item_user_name));
        // The name must be right of the avatar with centres within 40 px vertically, and above the
        // comment text.
        assertTrue(name[0] > avatar[0] && Math.abs(name[1] - avatar[1]) < 40 && name[1] < mid(card.findViewById(R.id.tv_item_content))[1]);
        ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.recyclerViewCommentDialog)).scrollToPosition(1);
        waitFor(() -> findText(sheet.getWindow().getDecorView(), "2024-03-02") != null); // the day of the earlier comment

        String token = UserDataHelper.getInstance().getLoginToken();
        assertEquals("机位不错", RetrofitUtils.getDefServer().footprintCommentList(token, "1").blockingFirst().getData().get(0).getContent());
    }

    /** The admin deletes another user's comment with its 删除 icon and 确定删除; it is gone from the sheet and the server. */
    @Test
    public void adminDeletesAnotherUsersComment() throws Exception {
        // Logs in through the service rather than the login screen, so the stored user must be
        // given its super-auth flag by hand. The remove icon checked below depends on that
        // account.
        com.zenvabex.common.entity.CmlUser admin = RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData();
        admin.setSuperAuth(RetrofitUtils.getDefServer().getUserInfo(admin.getLogin_token()).blockingFirst().getData().isSuper_auth()); // as LoginActivity keeps it
        UserDataHelper.getInstance().setCmlUser(admin);
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        detail.findViewById(R.id.comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(() -> findText(sheet.getWindow().getDecorView(), "拍得真好！") != null); // 小林's comment on 光影猎人's footprint
        // The first card holds the comment to delete, and its remove icon must be shown for this
        // account.
        View remove = ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.recyclerViewCommentDialog)).getChildAt(0).findViewById(R.id.iv_item_comment_remove);
        assertTrue(remove.isShown());
        remove.performClick();
        // The confirm dialog is now the latest shown dialog, found by its button text.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除").performClick();
        waitFor(() -> findText(sheet.getWindow().getDecorView(), "拍得真好！") == null);
        // A null data field is what the server returns once footprint 1 has no comments left.
        assertNull(RetrofitUtils.getDefServer().footprintCommentList(UserDataHelper.getInstance().getLoginToken(), "1").blockingFirst().getData());
    }
}
