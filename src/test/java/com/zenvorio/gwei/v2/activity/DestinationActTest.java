package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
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
public class DestinationActTest extends ServerScreenTest {

    /** Home banner type 7 opens the destination: its name, text and the server's jiwei/footprint counts. */
    @Test
    public void destinationShowsItsInfoAndCounts() throws Exception {
        login("13800000001");
        DestinationAct destination = Robolectric.buildActivity(DestinationAct.class).setup().get();
        TextView title = destination.findViewById(R.id.tv_header_title);
        TextView counts = destination.findViewById(R.id.tv_city_build_content);
        waitFor(() -> "广州".contentEquals(title.getText()) && counts.getText().toString().startsWith("本计划已累积了"));
        assertTrue(findText(destination.getWindow().getDecorView(), "千年商都，花城广州") != null);
    }
}
