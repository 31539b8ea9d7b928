package com.zenvorio.gwei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.dialog.UserPosterDialog;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class UserFansActTest extends ServerScreenTest {

    /** My fans, one I follow back; unfollowing from the row holds when the list is read again; my poster is made, though I have written no intro. */
    @Test
    public void unfollowAFanFromTheList() throws Exception {
        login("13800000001");
        // Member 1 is the logged-in user, so this is the user's own fans list.
        Intent fans = new Intent().putExtra(UserFansAct.ARGS_INT_MEMBER_ID, 1);
        UserFansAct act = Robolectric.buildActivity(UserFansAct.class, fans).setup().visible().get();
        waitFor(() -> act.baseAdapter.getData().size() == 1);
        // The setAttentionTv control must not be shown on this list.
        assertFalse(act.findViewById(R.id.setAttentionTv).isShown());
        View row = act.recycler_view.getChildAt(0);
        // A row must fit five times into the root view's height. Example: a 2000 px root allows
        // rows up to 400 px.
        assertTrue("a row " + row.getHeight() + " px high", row.getHeight() * 5 <= row.getRootView().getHeight()); // five rows to a screen
        assertEquals(2, act.baseAdapter.getItem(0).getMember_id());
        TextView follow = act.findViewById(R.id.btn_follow);
        // Member 2 is followed back, so the button starts as 已关注.
        assertEquals("✓ 已关注", follow.getText().toString());

        follow.performClick();
        waitFor(() -> "+ 关注".contentEquals(follow.getText()));
        // A fresh activity reloads from the server, so an is_follow of 0 shows the unfollow was
        // stored, not just that the button text changed.
        UserFansAct again = Robolectric.buildActivity(UserFansAct.class, fans).setup().get();
        waitFor(() -> again.baseAdapter.getData().size() == 1);
        assertEquals(0, again.baseAdapter.getItem(0).getIs_follow());

        String token = UserDataHelper.getInstance().getLoginToken();
        // Builds the poster from the server's user info. The poster view exists only after show,
        // so the wait below comes before any lookup inside it.
        UserPosterDialog poster = new UserPosterDialog(again, RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData());
        poster.show();
        waitFor(() -> poster.getPosterView() != null);
        // The QR code image must have a drawable.
        assertNotNull(((ImageView) poster.getPosterView().findViewById(R.id.iv_qrcode)).getDrawable());
        assertNotNull(findText(poster.getPosterView(), "粉丝")); // each count with its caption
        assertNotNull(((ViewGroup) poster.getPosterView()).getChildAt(0).getBackground()); // on a white ground in the preview and the shared picture, not over the page
    }
}
