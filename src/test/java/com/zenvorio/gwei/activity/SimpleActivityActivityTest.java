/*
 * Uses the StandInServer rule instead of a base class. The promo screen receives a title and an
 * image URL by intent and shows the title right away. Once view_placeholder becomes enabled, it
 * must read G币商城, be on screen, and start GCoinMallActivity when clicked.
 */
package com.zenvorio.gwei.activity;

import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static com.zenvorio.gwei.ServerScreenTest.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.mall.GCoinMallActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = ServerScreenTest.PHONE)
public class SimpleActivityActivityTest {

    /**
     * The rule starts the server and prepares the app before each test and stops the server
     * afterwards. stand.server and stand.app are therefore set only while a test runs.
     */
    @Rule
    public final StandInServer stand = new StandInServer();

    /** A type-3 banner opens the promo image under its title; once it shows, a tap opens the G-coin mall. */
    @Test
    public void promoImageThenTheMall() {
        Intent banner = new Intent(stand.app, SimpleActivityActivity.class)
                .putExtra("ARGS_STRING_TITLE", "五一活动").putExtra("ARGS_STRING_IMAGE_URL", stand.server.baseUrl() + "pic/3.png");
        SimpleActivityActivity promo = Robolectric.buildActivity(SimpleActivityActivity.class, banner).setup().get();
        assertEquals("五一活动", ((TextView) promo.findViewById(R.id.tv_title)).getText().toString());

        // Enabled is the state the test waits for. Text, position and click are checked only after
        // view_placeholder turns enabled, which the screen does once the promo image has shown.
        waitFor(() -> promo.findViewById(R.id.view_placeholder).isEnabled());
        TextView mall = promo.findViewById(R.id.view_placeholder);
        assertEquals("G币商城", mall.getText().toString());
        assertOnScreen(mall);
        mall.performClick();
        // getNextStartedActivity removes the intent from the queue and returns it. If nothing was
        // started it returns null, and the chained call then fails the test.
        assertEquals(GCoinMallActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }
}
