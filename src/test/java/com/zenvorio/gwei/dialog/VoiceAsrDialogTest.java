/*
 * Builds VoiceAsrDialog as an activity and taps its confirm button twice. With empty text it must
 * stay open. With text it must finish with RESULT_OK and hand back the trimmed text under
 * RESULT_STR_ASR_TEXT.
 */
package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zenvorio.gwei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceAsrDialogTest {

    /** The voice input hands the confirmed text back to the editor; empty input stays open. */
    @Test
    public void confirmedTextGoesBack() {
        VoiceAsrDialog dialog = Robolectric.buildActivity(VoiceAsrDialog.class).setup().get();
        // Nothing typed yet, so confirm must not finish the activity.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isFinishing());

        ((EditText) dialog.findViewById(R.id.edit_asr_text)).setText(" 日落时分的海心沙 ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The spaces around the typed text are gone in the result, so the text is trimmed before
        // being returned.
        assertEquals("日落时分的海心沙", shadowOf(dialog).getResultIntent().getStringExtra(VoiceAsrDialog.RESULT_STR_ASR_TEXT));
    }
}
