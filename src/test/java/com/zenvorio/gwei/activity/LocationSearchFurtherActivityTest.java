package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationSearchFurtherActivityTest extends ServerScreenTest {

    /** Job 43: a place searched from the map is listed, and picking it hands its name and position back. */
    @Test
    public void pickedPlaceIsHandedBack() throws Exception {
        login("13800000001");
        LocationSearchFurtherActivity act = Robolectric.buildActivity(LocationSearchFurtherActivity.class, new Intent()).setup().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州市-海珠区-广州塔") != null);
        View row = findText(root, "广州市-海珠区-广州塔");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("广州市-海珠区-广州塔", result.getStringExtra("ARGS_TITLE_X"));
        assertEquals("23.1066", result.getStringExtra("ARGS_LAT"));
    }
}
