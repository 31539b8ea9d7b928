/*
 * Tests the page showing another user's profile, opened with the member id in the "param" extra.
 * The first test checks that the name loads and that the owner-only plan button stays hidden. It
 * then checks that 关注 changes the button text and that the server's is_follow flag is stored. The
 * second test lays the page out at phone size and checks the header order. It also checks that the
 * works tab and the strategy tab each show a whole first card with its picture. firstCard waits
 * for a pager fragment's list and returns the first card showing a given view.
 */
package com.zenvorio.gwei.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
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
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class PersonalOtherActivityTest extends ServerScreenTest {

    /** Another user's page (opened from an avatar) shows the profile; following holds on the server. */
    @Test
    public void openAUserPageAndFollow() throws Exception {
        login("13800000001");
        // Member 4 is not the logged-in member 1, so the page shows a follow button.
        Intent page = new Intent().putExtra("param", 4);
        PersonalOtherActivity act = Robolectric.buildActivity(PersonalOtherActivity.class, page).setup().get();
        TextView name = act.findViewById(R.id.tv_user_name);
        // The name arrives from the server asynchronously, so the wait polls until it matches.
        waitFor(() -> name != null && "山水文旅".contentEquals(name.getText()));
        assertFalse("创建主题计划 is the owner's, on 我的 only", findText(act.getWindow().getDecorView(), "创建主题计划").isShown());
        TextView follow = act.findViewById(R.id.stv_btn_info);
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        waitFor(() -> "- 已关注".contentEquals(follow.getText()));
        String token = UserDataHelper.getInstance().getLoginToken();
        // Asks the server for the same member's info with the same token; 1 means the follow was
        // stored.
        assertEquals(1, RetrofitUtils.getDefServer().getOtherUserInfo(token, 4).blockingFirst().getData().getIs_follow());
    }

    /** A user's page lists their works and their strategies in cards whole on the phone, each with its picture. */
    @Test
    public void aUserPageListsWholeCards() throws Exception {
        login("13800000001");
        // visible() attaches the window, so the position and isShown checks below use real layout.
        PersonalOtherActivity act = Robolectric.buildActivity(PersonalOtherActivity.class, new Intent().putExtra("param", 2)).setup().visible().get();
        ViewPager pages = act.findViewById(R.id.view_pager);
        assertOnScreen(act.findViewById(R.id.magic_indicator)); // the 作品/收藏/攻略/计划 tabs
        View back = act.findViewById(R.id.iv_toolbar_left);
        // Back must start below the status bar height and end above the avatar. The cover image
        // must end above the follow count.
        assertTrue("back in the top bar below the status strip; the avatar and counts under the cover", top(back) >= BarUtils.getStatusBarHeight()
                && bottom(back) <= top(act.findViewById(R.id.iv_avatar)) && bottom(act.findViewById(R.id.iv_user_img_bg)) <= top(act.findViewById(R.id.tv_attention)));
        assertCard(firstCard(pages, 0, R.id.iv_item_img), R.id.iv_item_img, R.id.cgvv_item_video_to_show);
        // Switching pages lets the pager build the third page, which firstCard then waits for.
        pages.setCurrentItem(2); // 攻略
        assertCard(firstCard(pages, 2, R.id.ivImg), R.id.ivImg, R.id.iv_cover);
    }

    /** The first card of the page's list that shows the view. */
    private View firstCard(ViewPager pages, int page, int view) throws Exception {
        // Waits until the page's fragment has a view, since until then there is no list to search.
        waitFor(() -> ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(page).getView() != null);
        RecyclerView list = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
        // A top of 0 within its parent means nothing is laid out above the list.
        assertEquals("a box above the list", 0, list.getTop());
        View[] card = new View[1];
        waitFor(() -> {
            // Scans from the last child down, so the value kept is the lowest-index child showing
            // the view. Each pass of the wait rescans as cards get bound.
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                if (list.getChildAt(i).findViewById(view) != null && list.getChildAt(i).findViewById(view).isShown()) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        });
        return card[0];
    }
}
