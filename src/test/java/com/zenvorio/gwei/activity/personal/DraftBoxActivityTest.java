/*
 * Walks from the main screen's drawer into the draft box. It checks that the top bar has back and
 * 删除 side by side above the tabs. It then checks how a strategy draft's card is laid out, and
 * deletes that draft through delete mode and a confirm dialog. Success is judged twice: the
 * fragment's adapter must empty, and the server's draft list must come back with no data. The
 * helper beside compares two views' window positions for the row checks.
 */
package com.zenvorio.gwei.activity.personal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.fragment.StrategyDraftBoxFragment;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class DraftBoxActivityTest extends ServerScreenTest {

    /**
     * Drawer 草稿箱 opens my drafts under back, title and 删除 in one bar; a strategy draft's card reads picture, title,
     * text, then its save time beside 继续编辑>; after 删除 in the bar, the card's 删除 removes the draft from the server.
     */
    @Test
    public void strategyDraftIsDeleted() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.stv_menu_draft).performClick();
        // The drawer click only records an intent. Building DraftBoxActivity from that same intent
        // opens exactly what the menu asked for.
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View back = box.findViewById(R.id.iv_title_back), menu = box.findViewById(R.id.stv_title_menu);
        // Back must sit left of 删除 in the same row, and the whole bar must end at or above the top
        // of the tab strip.
        assertTrue(beside(back, menu) && bottom(menu) <= top(box.findViewById(R.id.tab_layout)));

        ((ViewPager) box.findViewById(R.id.view_pager)).setCurrentItem(1, false); // the 攻略 tab
        StrategyDraftBoxFragment drafts = box.getStrategyDraftBoxFragment();
        RecyclerView list = drafts.requireView().findViewById(R.id.recycler_view);
        // Both the adapter data and the laid-out child count must reach 1. Data alone can arrive
        // before the RecyclerView has bound a card that can be measured.
        waitFor(() -> drafts.baseAdapter.getData().size() == 1 && list.getChildCount() == 1);
        View card = list.getChildAt(0);
        TextView keep = card.findViewById(R.id.keep);
        assertTrue(top(card.findViewById(R.id.img)) < top(card.findViewById(R.id.title))
                && top(card.findViewById(R.id.title)) < top(card.findViewById(R.id.content))
                && bottom(card.findViewById(R.id.content)) <= top(keep) && beside(card.findViewById(R.id.time), keep));
        assertOnScreen(keep);

        // The bar's 删除 switches the cards into delete mode, which relabels each card's keep
        // button. The wait watches for that text change before the card's button is clicked.
        menu.performClick();
        waitFor(() -> "删除".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.keep)).getText()));
        list.getChildAt(0).findViewById(R.id.keep).performClick();
        // The confirm step is found as the latest shown dialog and clicked by its button text.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除").performClick();
        String token = UserDataHelper.getInstance().getLoginToken();
        waitFor(() -> drafts.baseAdapter.getData().isEmpty()); // once the server has said 已删除
        // Asks the server directly for page 1 of strategy drafts. A null data field is how the
        // emptied list comes back here.
        assertNull(RetrofitUtils.getDefServer().getStrategyDraftList(token, 1).blockingFirst().getData());
    }

    /** b stands in a's row, after it. */
    private static boolean beside(View a, View b) {
        int[] pa = new int[2], pb = new int[2];
        a.getLocationInWindow(pa);
        b.getLocationInWindow(pb);
        // b is beside a when b's left edge is at or past a's right edge and their vertical spans
        // overlap. Example: a at x 10 with width 40, at y 100 with height 30; b at x 50, y 110,
        // height 20. Then 50 <= 50, 110 < 130 and 100 < 130, so the result is true.
        return pa[0] + a.getWidth() <= pb[0] && pb[1] < pa[1] + a.getHeight() && pa[1] < pb[1] + b.getHeight();
    }
}
