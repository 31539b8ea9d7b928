package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.v2.activity.ShootingPlanHomeAct;
import com.zenvorio.gwei.v2.bean.ShootingPointBean;
import com.zenvorio.gwei.v2.bean.requestBean.ShootingAdd;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShootingListDialogTest extends ServerScreenTest {

    /** Job 52: a point plan picked on the plan home is copied into the theme plan chosen in the sheet. */
    @Test
    public void selectedPlanJoinsTheChosenThemePlan() throws Exception {
        login("13800000002");
        int night = RetrofitUtils.getDefServer().shootingAdd(new ShootingAdd("夜景合集")).blockingFirst().getData().getId();
        ShootingPlanHomeAct home = Robolectric.buildActivity(ShootingPlanHomeAct.class, new Intent()
                .putExtra("ARGS_INT_MEMBER_ID", 2).putExtra("ARGS_STR_MEMBER_NAME", "光影猎人")).setup().get();
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        waitFor(() -> home.getBaseAdapter().getData().size() == 1 && plans.findViewHolderForAdapterPosition(0) != null);
        home.findViewById(R.id.stv_manager).performClick();
        waitFor(() -> plans.findViewHolderForAdapterPosition(0) != null);
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        home.findViewById(R.id.stv_manager_copy).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView lists = sheet.findViewById(com.zenvabex.common.R.id.recycler_view);
        waitFor(() -> findText(lists, "夜景合集") != null);
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (findText(lists.getChildAt(i), "夜景合集") != null) lists.getChildAt(i).performClick();
        }
        waitFor(() -> !sheet.isShowing());

        List<ShootingPointBean> points = RetrofitUtils.getDefServer().getShootingPointList(
                UserDataHelper.getInstance().getLoginToken(), night, "", "", 1).blockingFirst().getData();
        assertTrue(points.stream().anyMatch(p -> p.getType() == 1 && p.getId() == 1));
    }
}
