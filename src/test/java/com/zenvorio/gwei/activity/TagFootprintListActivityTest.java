package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFootprintListActivityTest extends ServerScreenTest {

    /** Job 24: a jiwei's footprints, opened from its details as the PK list; the user likes the first one. */
    @Test
    public void jiweiFootprintsAndLike() throws Exception {
        login("13800000002");
        TagFootprintListActivity act = Robolectric.buildActivity(TagFootprintListActivity.class, new Intent()
                .putExtra("ARGS_MODE", "MODE_G_WEI").putExtra("MODE_G_WEI", (java.io.Serializable) 1)
                .putExtra("ARGS_STR_ADDRESS", "广州塔").putExtra("JIWEI_FOR_SALE", (java.io.Serializable) 0)
                .putExtra("ARGS_TITLE", "足迹PK列表")).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        waitFor(() -> act.baseAdapter.getData().size() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        WorksRecommend first = act.baseAdapter.getItem(0);
        int likes = first.getWorks().getLike_count();
        act.baseAdapter.getViewByPosition(list, 0, R.id.iv_item_like).performClick();
        waitFor(() -> first.getWorks().getHas_like() == 1);

        for (WorksRecommend.WorksBean f : RetrofitUtils.getDefServer().getListByJiweiV2(UserDataHelper.getInstance().getLoginToken(), 1, 1, "", "")
                .blockingFirst().getData()) {
            if (f.getFootprint_id() == first.getWorks().getFootprint_id()) {
                assertEquals(1, f.getHas_like());
                assertEquals(likes + 1, f.getLike_count());
            }
        }
    }
}
