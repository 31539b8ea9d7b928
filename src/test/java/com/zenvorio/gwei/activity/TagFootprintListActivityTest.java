/*
 * Covers the footprint list in two entry modes. Two tests reach it from a footprint detail opened
 * through FootStepDetailSecondActivityTest, click tv_pk_detail, and build the list from the intent
 * that was started. The like test then checks both the adapter item and, through a fresh API call,
 * the server's stored like state and count. The area test builds its intent by hand with MODE_AREA
 * and a district. The menu test checks that touching the first card's 更多 opens a report menu and
 * that the title-bar icon opens a share sheet.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivityTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFootprintListActivityTest extends ServerScreenTest {

    /** A jiwei's footprints, opened from a footprint's PK strip; the user likes the first one. */
    @Test
    public void jiweiFootprintsAndLike() throws Exception {
        login("13800000002");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_pk_detail).getVisibility());
        detail.findViewById(R.id.tv_pk_detail).performClick();
        // The intent the detail started is reused unchanged, so the list gets exactly the extras
        // the PK strip passes.
        TagFootprintListActivity act = Robolectric.buildActivity(TagFootprintListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // The wait needs three items and a bound view holder at position 0. Data can arrive before
        // the row is laid out, and getViewByPosition below needs the bound row.
        waitFor(() -> act.baseAdapter.getData().size() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        WorksRecommend first = act.baseAdapter.getItem(0);
        // The count is read before the click, because the like updates this same object in place,
        // as the wait on getHas_like shows.
        int likes = first.getWorks().getLike_count();
        act.baseAdapter.getViewByPosition(list, 0, R.id.iv_item_like).performClick();
        // The click changes the adapter's own item object, so the wait reads that object and not a
        // view.
        waitFor(() -> first.getWorks().getHas_like() == 1);

        // A fresh server request checks the stored data, not the item object that the click
        // changed.
        for (WorksRecommend.WorksBean f : RetrofitUtils.getDefServer().getListByJiweiV2(UserDataHelper.getInstance().getLoginToken(), 1, 1, "", "")
                .blockingFirst().getData()) {
            if (f.getFootprint_id() == first.getWorks().getFootprint_id()) {
                assertEquals(1, f.getHas_like());
                // The count must be exactly one more than before the click, so a like counted
                // twice fails.
                assertEquals(likes + 1, f.getLike_count());
            }
        }
    }

    /** By city: a district's footprints, asked for with the city named without its 市. */
    @Test
    public void districtFootprints() throws Exception {
        login("13800000002");
        // MODE_AREA is both the ARGS_MODE value and the key that carries the district name 南山区.
        TagFootprintListActivity act = Robolectric.buildActivity(TagFootprintListActivity.class, new Intent()
                .putExtra("ARGS_MODE", "MODE_AREA").putExtra("MODE_AREA", "南山区").putExtra("ARGS_TITLE", "南山区")).setup().get();
        // Exactly two footprints for 南山区 end the wait. Any other count times out.
        waitFor(() -> act.baseAdapter.getData().size() == 2);
    }

    /** In 足迹PK列表 the share icon sits above the list, so 更多 on the first card opens that card's menu; the icon shares. */
    @Test
    @Config(qualifiers = PHONE)
    public void firstCardMenuBesideShare() throws Exception {
        login("13800000001");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        detail.findViewById(R.id.tv_pk_detail).performClick();
        TagFootprintListActivity act = Robolectric.buildActivity(TagFootprintListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        waitFor(() -> act.baseAdapter.getData().size() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        // A touch is used rather than performClick, so the view that receives it depends on the
        // layout. 举报 in the dialog shows that the card's own menu opened, not the share sheet.
        touch(act.baseAdapter.getViewByPosition(list, 0, R.id.iv_item_menu));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
        // The menu is dismissed first. If the icon opened nothing, the latest dialog would still
        // be this menu and the 微信好友 check would fail.
        ShadowDialog.getLatestDialog().dismiss();
        touch(act.findViewById(R.id.iv_right_menu));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友"));
    }
}
