/*
 * Drives a theme plan through three screens against the test server. ShootingListEditAct creates
 * the plan and returns its new id in the result intent. ShootingListDetailsAct is then built with
 * that id. The map button on the details screen starts ShootingListMapAct, and that screen is
 * built from the intent the click recorded. So the id from the edit screen's result ties every
 * later check to the plan just saved. A saved latitude and longitude must be in SPUtils before the
 * edit screen is created.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ShootingListEditActTest extends ServerScreenTest {

    /** A new theme plan is saved, its details show it, and its 地图 button opens its map under a title bar shown whole. */
    @Test
    public void createdThemePlanShowsAndOpensItsMap() throws Exception {
        login("13800000001");
        SPUtils.getInstance().saveLat("23.12"); // the phone's place, as MainActivity's first fix leaves it
        SPUtils.getInstance().saveLng("113.32");
        // The screen is built visible so that isShown and layout positions come from a real layout
        // pass. A plan that is not yet saved offers no delete action.
        ShootingListEditAct edit = Robolectric.buildActivity(ShootingListEditAct.class).setup().visible().get();
        assertFalse(edit.findViewById(R.id.stv_delete).isShown());
        View titleBar = edit.findViewById(R.id.title_bar);
        assertTrue("the title field comes first, right under the one title bar", top(edit.findViewById(R.id.edit_title)) <= top(titleBar) + titleBar.getHeight()
                && top(edit.findViewById(R.id.edit_title)) < top(edit.findViewById(R.id.edit_description)));
        ((EditText) edit.findViewById(R.id.edit_title)).setText("岭南古建");
        ((EditText) edit.findViewById(R.id.edit_description)).setText("祠堂与骑楼");
        ((Switch) edit.findViewById(R.id.switch_is_open)).setChecked(true);
        ((ViewGroup) edit.<TitleBar>findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // Child 2 of the TitleBar is clicked as its save action. The save does not complete
        // inline, so the test waits for the activity to finish before it reads the result code and
        // intent.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The -1 fallback only applies if the result intent has no id extra.
        int id = shadowOf(edit).getResultIntent().getIntExtra("ARGS_INT_ID", -1);

        // The details screen gets the new id plus a member id. Its text loads after setup, so the
        // title is awaited before the description and edit label are read.
        ShootingListDetailsAct details = Robolectric.buildActivity(ShootingListDetailsAct.class, new Intent()
                .putExtra("ARGS_INT_ID", id).putExtra("ARGS_INT_MEMBER_ID", 1)).setup().get();
        TextView title = details.findViewById(R.id.tv_shooting_title);
        waitFor(() -> "岭南古建".contentEquals(title.getText()));
        assertEquals("祠堂与骑楼", ((TextView) details.findViewById(R.id.tv_describe)).getText().toString());
        assertEquals("编辑", ((TextView) details.findViewById(R.id.stv_edit)).getText().toString());

        View mapButton = details.findViewById(R.id.iv_btn_map);
        assertOnScreen(mapButton);
        // The map button may take at most a quarter of the root width. On a 1080 px wide root that
        // is 270 px or less. The change button beside it must also have a drawable set.
        assertTrue(mapButton.getWidth() <= mapButton.getRootView().getWidth() / 4 && ((ImageView) details.findViewById(R.id.iv_btn_change)).getDrawable() != null);
        mapButton.performClick();
        // getNextStartedActivity returns the intent that the map click started. Its id and title
        // extras must match the plan created above.
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(ShootingListMapAct.class.getName(), map.getComponent().getClassName());
        assertEquals(id, map.getIntExtra("ARGS_INT_DATA_ID", -1));
        assertEquals("岭南古建", map.getStringExtra("ARGS_STRING_SHOOTING_LIST_TITLE"));
        // The map screen is built from that same intent, so its title bar text comes from the
        // title extra.
        ShootingListMapAct mapAct = Robolectric.buildActivity(ShootingListMapAct.class, map).setup().get();
        assertEquals("岭南古建", ((TextView) mapAct.findViewById(R.id.tv_title_bar_title)).getText().toString());
        // For both the back icon and the title, the globally visible rect must be exactly as tall
        // as the view. A bar clipped at its top or bottom would fail the height comparison.
        for (int bar : new int[] {R.id.iv_title_bar_back, R.id.tv_title_bar_title}) {
            Rect shown = new Rect();
            assertOnScreen(mapAct.findViewById(bar));
            assertTrue(mapAct.findViewById(bar).getGlobalVisibleRect(shown) && shown.height() == mapAct.findViewById(bar).getHeight());
        }
    }
}
