/*
 * Runs with native graphics so a drawn view can be checked pixel by pixel. The first part renames
 * the user. UserEditInfoAct sends the name to SimpleInputAct for a result, the result is handed
 * back by hand, and the save is confirmed on the server. The second part opens
 * PhotographyTagsActivity from the tag row and waits for its PhotoTagFragment to list four tags.
 * It then checks the first chip's colour contrast, clipped edges and placement, and its click must
 * start TagFootprintListActivity.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.PhotographyTagsActivity;
import com.zenvorio.gwei.activity.TagFootprintListActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.fragment.PhotoTagFragment;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserEditInfoActTest extends ServerScreenTest {

    /** Rename myself in 编辑资料 and save; then my photo tags, readable white on their colour with room for text and count, one of which opens its footprints. */
    @Test
    public void renameAndOpenMyPhotoTag() throws Exception {
        login("13800000002");
        String token = UserDataHelper.getInstance().getLoginToken();
        // The user info handed to the editor is the object the server returns, so the prefilled
        // name matches the stored one.
        Intent edit = new Intent().putExtra("ARGS_STR_ACTIVITY_TITLE", "个人资料").putExtra(UserEditInfoAct.Companion.getARGS_SERIALIZABLE_USER_INFO(),
                RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getUserinfo());
        UserEditInfoAct act = Robolectric.buildActivity(UserEditInfoAct.class, edit).setup().get();
        TextView tags = act.findViewById(R.id.tv_user_camera_tag);
        // The tags load after setup, so the test waits until they include 夜景.
        waitFor(() -> tags.getText().toString().contains("夜景"));
        TextView caption = findText(act.getWindow().getDecorView(), "呢称");
        assertTrue(caption != null && caption.getParent() == act.findViewById(R.id.tv_user_name).getParent()); // each field beside its caption

        act.findViewById(R.id.tv_user_name).performClick();
        // The name row starts SimpleInputAct for a result, and that screen must show the current
        // name.
        Intent askName = shadowOf(act).getNextStartedActivityForResult().intent;
        SimpleInputAct input = Robolectric.buildActivity(SimpleInputAct.class, askName).setup().get();
        assertEquals("光影猎人", ((EditText) input.findViewById(R.id.edit_input)).getText().toString());
        ((EditText) input.findViewById(R.id.edit_input)).setText("追光者");
        findText(input.getTitleBar(), "保存").performClick();
        // Robolectric does not pass a result between separately built activities. The input
        // screen's result intent is given to act directly before saving.
        shadowOf(act).receiveResult(askName, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        act.findViewById(R.id.stv_btn).performClick();
        waitFor(act::isFinishing);
        // The name is read back from the server, not from the screen, so this shows the save
        // reached the server.
        assertEquals("追光者", RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getUserinfo().getName());

        tags.performClick();
        PhotographyTagsActivity tagsAct = Robolectric.buildActivity(PhotographyTagsActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        PhotoTagFragment mine = (PhotoTagFragment) tagsAct.getSupportFragmentManager().getFragments().get(0);
        // Both the adapter data and the laid-out rows must reach four before the first child is
        // measured.
        waitFor(() -> mine.baseAdapter.getData().size() == 4);
        RecyclerView tagList = mine.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> tagList.getChildCount() == 4);
        Drawable chip = tagList.getChildAt(0).findViewById(R.id.label_text_view).getBackground();
        // White text on the chip colour must reach a contrast ratio of at least 3. A mid grey such
        // as 0x767676 gives about 4.5 and passes.
        assertTrue(chip instanceof ColorDrawable && ColorUtils.calculateContrast(Color.WHITE, ((ColorDrawable) chip).getColor()) >= 3);
        View label = tagList.getChildAt(0).findViewById(R.id.label_text_view);
        Bitmap drawn = drawn(label); // no text cut at the chip's top or end
        // Every pixel along the top row must be the chip colour, so a glyph reaching the top edge
        // fails the test.
        for (int x = 0; x < drawn.getWidth(); x++) assertEquals(((ColorDrawable) chip).getColor(), drawn.getPixel(x, 0));
        // The same holds down the rightmost column, so text running past the chip's end also
        // fails.
        for (int y = 0; y < drawn.getHeight(); y++) assertEquals(((ColorDrawable) chip).getColor(), drawn.getPixel(drawn.getWidth() - 1, y));
        assertOnScreen(label);
        // The click goes through the adapter's own listener with position 0 and no view.
        mine.baseAdapter.getOnItemClickListener().onItemClick(mine.baseAdapter, null, 0);
        Intent list = shadowOf(tagsAct).getNextStartedActivity();
        assertEquals(TagFootprintListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("MODE_USER", 0));
        // The footprint list title must start with "#".
        assertTrue(list.getStringExtra("ARGS_TITLE").startsWith("#"));
    }
}
