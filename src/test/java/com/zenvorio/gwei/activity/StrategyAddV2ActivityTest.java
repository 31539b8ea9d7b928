/*
 * Writes a strategy end to end through the editor. The first item of the add-content dialog opens
 * a paragraph dialog, and its text lands in the adapter. A title is then typed and the strategy is
 * published, and the editor must finish with RESULT_OK. The strategy number read before publishing
 * is passed as the strategySn extra to a new editor, which must load back the same title and
 * paragraph.
 */
package com.zenvorio.gwei.activity;

import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyAddV2ActivityTest {

    @Rule
    public final StandInServer stand = new StandInServer();

    /** A new strategy gets its first paragraph and a title, is published, and opens again for editing. */
    @Test
    public void writePublishAndReopenAStrategy() {
        stand.logIn("13800000001");
        // The location permissions are granted on the application shadow before the editor is
        // built, so any permission check in the editor passes.
        shadowOf(stand.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StrategyAddV2Activity editor = Robolectric.buildActivity(StrategyAddV2Activity.class).setup().get();

        editor.findViewById(R.id.stv_add_content).performClick();
        // Item 0 of the add-content list opens the paragraph dialog. That dialog then becomes the
        // latest alert dialog and is read on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog paragraph = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) paragraph.findViewById(R.id.edit_strategy_text)).setText("第一站 深圳湾");
        paragraph.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter holds exactly one item once the paragraph has been stored. A size of 0 or 2
        // keeps waiting until the loop times out.
        waitFor(() -> editor.getStrategyInitialAdapter().getData().size() == 1);
        ((RecyclerView) editor.findViewById(R.id.recycler_view)).scrollToPosition(1);
        waitFor(() -> editor.getStrategyInitialAdapter().getViewByPosition(1, R.id.stv_item_edit) != null);
        assertSame(editor.getStrategyInitialAdapter().getViewByPosition(1, R.id.layout_strategy_add_bottom),
                editor.getStrategyInitialAdapter().getViewByPosition(1, R.id.stv_item_edit).getParent()); // 编辑 and 添加 in the row the list shows or hides
        // The strategy number is read before publishing, while the editor is still open. It is the
        // only key used to reopen the strategy.
        String strategySn = editor.getStrategySn();

        ((EditText) editor.findViewById(R.id.edit_strategy_title)).setText("深圳一日");
        editor.findViewById(R.id.stv_publish).performClick();
        // Publishing ends with the editor finishing, so isFinishing is polled before the result
        // code is read.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Intent edit = new Intent(stand.app, StrategyAddV2Activity.class).putExtra("strategySn", strategySn);
        StrategyAddV2Activity reopened = Robolectric.buildActivity(StrategyAddV2Activity.class, edit).setup().get();
        // The title is read only after the paragraph has loaded, so both come from the same
        // reopened strategy.
        waitFor(() -> reopened.getStrategyInitialAdapter().getData().size() == 1);
        assertEquals("深圳一日", ((EditText) reopened.findViewById(R.id.edit_strategy_title)).getText().toString());
        assertEquals("第一站 深圳湾", reopened.getStrategyInitialAdapter().getData().get(0).getContent());
    }
}
