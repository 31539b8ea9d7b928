package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JiWeiListActivityTest extends ServerScreenTest {

    /** The home 小编推荐 inlet: the full list of the server's recommended works, each under its title. */
    @Test
    public void editorsPicksListTheRecommendedWorks() throws Exception {
        Intent top = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JiWeiListActivity.class)
                .putExtra("ARGS_TITLE", "小编推荐").putExtra("ARGS_KEY", "小编推荐").putExtra("ARGS_ITEM_HAS_TITLE", true);
        JiWeiListActivity list = Robolectric.buildActivity(JiWeiListActivity.class, top).setup().get();
        assertEquals("小编推荐", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> findText(list.getWindow().getDecorView(), "《广州塔夜色》 华灯初上的广州塔") != null);
    }
}
