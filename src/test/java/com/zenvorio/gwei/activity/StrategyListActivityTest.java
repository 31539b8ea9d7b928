package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyListActivityTest extends ServerScreenTest {

    /** 路线攻略 on the home tab: the published strategy opens its details: author and title. */
    @Test
    public void openAStrategyFromTheList() throws Exception {
        SPUtils.getInstance().saveLat("23.1291"); // the place MainActivity stores from the phone's location
        SPUtils.getInstance().saveLng("113.2644");
        StrategyListActivity list = Robolectric.buildActivity(StrategyListActivity.class).setup().get();
        waitFor(() -> list.recycler_view.getChildCount() > 0 && findText(list.recycler_view, "广州一日夜景路线") != null);
        list.recycler_view.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("S1", details.getStringExtra("ARGS_STR_STRATEGY_SN"));

        StrategyDetailsAct strategy = Robolectric.buildActivity(StrategyDetailsAct.class, details).setup().get();
        TextView author = strategy.findViewById(R.id.tv_title_bar_user_name);
        waitFor(() -> "光影猎人".contentEquals(author.getText()));
        waitFor(() -> findText(strategy.findViewById(R.id.recycler_view_content), "广州一日夜景路线") != null);
    }
}
