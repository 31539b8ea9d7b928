/*
 * Opens the footprint draft box as member 13800000001, whose server data holds a single draft. The
 * test checks that the draft's card fits a phone screen and that its title, save time and 继续编辑 sit
 * in order. Clicking the draft goes through the adapter's listener; the box must start the editor
 * with that draft, marked as coming from the draft box, and then finish itself.
 */
package com.zenvorio.gwei.activity.near.footstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.entity.Square;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class FootStepDraftBoxActivityTest extends ServerScreenTest {

    /** The editor's draft box lists the user's drafts, each whole on a phone's screen; one goes back to the editor to be finished. */
    @Test
    public void draftGoesBackToTheEditor() throws Exception {
        login("13800000001");
        FootStepDraftBoxActivity box = Robolectric.buildActivity(FootStepDraftBoxActivity.class).setup().get();
        // Waits for the one draft to load.
        waitFor(() -> box.baseAdapter.getData().size() == 1);
        View card = (View) box.findViewById(R.id.tv_title).getParent();
        // A card no taller than the root view fits on one screen.
        assertTrue("a draft's card is " + card.getHeight() + " px high", card.getHeight() <= card.getRootView().getHeight());
        View title = box.findViewById(R.id.tv_title), saved = box.findViewById(R.id.tv_save_time), keep = box.findViewById(R.id.tv_keep);
        int[] t = new int[2], s = new int[2], k = new int[2];
        title.getLocationInWindow(t);
        saved.getLocationInWindow(s);
        keep.getLocationInWindow(k);
        // Title above the save time; 继续编辑 starts no lower than the save time's bottom and to the
        // right of it.
        assertTrue("the title, then the save time with 继续编辑 last beside it", t[1] < s[1] && k[1] < s[1] + saved.getHeight() && k[0] >= s[0] + saved.getWidth());

        // The listener is called directly for position 0, with no view.
        box.baseAdapter.getOnItemClickListener().onItemClick(box.baseAdapter, null, 0);
        Intent editor = shadowOf(box).getNextStartedActivity();
        assertEquals(FootStepAddActivity.class.getName(), editor.getComponent().getClassName());
        // The draft passed as "bean" is footprint "6".
        assertEquals("6", ((Square) editor.getSerializableExtra("bean")).getFootprint_id());
        assertTrue(editor.getBooleanExtra(FootStepAddActivity.IS_FROM_DRAFT_BOX, false));
        // The box finishes itself after handing the draft on.
        assertTrue(box.isFinishing());
    }
}
