package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExamineListActTest extends ServerScreenTest {

    /** Job 59: the admin reviews the pending footprint group: keeps one photo, removes the other, submits. */
    @Test
    public void reviewAFootprintGroup() throws Exception {
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData());
        String token = UserDataHelper.getInstance().getLoginToken();
        ManagerCenterAct center = Robolectric.buildActivity(ManagerCenterAct.class).setup().get();
        center.baseAdapter.getOnItemClickListener().onItemClick(center.baseAdapter, null, 0);
        ExamineListAct list = Robolectric.buildActivity(ExamineListAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        ExamineFootprintAct review = Robolectric.buildActivity(ExamineFootprintAct.class, open).setup().get();
        waitFor(() -> review.getDataList() != null);
        assertEquals(2, review.getDataList().size());

        review.findViewById(R.id.stv_btn_next).performClick();
        assertEquals("当前足迹未审核", ShadowToast.getTextOfLatestToast());
        review.findViewById(R.id.stv_pass).performClick();
        review.findViewById(R.id.stv_btn_next).performClick();
        review.findViewById(R.id.stv_remove).performClick();
        review.findViewById(R.id.stv_btn_next).performClick();
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        java.util.List<?> pending = RetrofitUtils.getDefServer().reviewListV2(token, 3, 1).blockingFirst().getData();
        assertTrue(pending == null || pending.isEmpty());
        assertEquals(1, RetrofitUtils.getDefServer().groupPicInfo(token, 1, "", "").blockingFirst().getData().getFootprint_list().size());
    }
}
