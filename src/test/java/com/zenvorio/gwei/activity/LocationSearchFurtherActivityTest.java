/*
 * Searches places as a logged-in user, checking how a result is labelled (name over address, and a
 * city with no district as city-name), then switches to 境外, picks an abroad result, and checks
 * that the result intent hands back its title and latitude.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class LocationSearchFurtherActivityTest extends ServerScreenTest {

    /** A place searched from the map is listed, and a city, which has no district, as city-name; switched to 境外, an abroad place is listed, and picking it hands its name and position back. */
    @Test
    public void pickedPlaceIsHandedBack() throws Exception {
        login("13800000001");
        // An empty Intent: the screen opens with no extras.
        LocationSearchFurtherActivity act = Robolectric.buildActivity(LocationSearchFurtherActivity.class, new Intent()).setup().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        // Clicking stv_cancel after text is entered is what makes results appear here.
        act.findViewById(R.id.stv_cancel).performClick();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州市-海珠区-广州塔") != null);
        // Each result's name line sits above its address line.
        assertTrue(top(findText(root, "广州市-海珠区-广州塔")) < top(findText(root, "广东省广州市海珠区阅江西路222号"))); // the name, then its address
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州市");
        act.findViewById(R.id.stv_cancel).performClick();
        waitFor(() -> findText(root, "广州市-广州市") != null); // a suggestion with no district
        TextView country = act.findViewById(R.id.stv_country);
        assertOnScreen(country);
        // One click switches the search scope, and the label then reads 境外.
        country.performClick();
        assertEquals("境外", country.getText().toString());
        ((EditText) act.findViewById(R.id.edit_input)).setText("Eiffel");
        act.findViewById(R.id.stv_cancel).performClick();
        waitFor(() -> findText(root, "Eiffel Tower") != null);
        View row = findText(root, "Eiffel Tower");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Eiffel Tower", result.getStringExtra("ARGS_TITLE_X"));
        // The latitude comes back as a String extra, so it is compared as text.
        assertEquals("48.8584", result.getStringExtra("ARGS_LAT"));
    }
}
