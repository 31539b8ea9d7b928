/*
 * Checks under Robolectric that the app's resources hold together: every file in
 * src/main/res/layout inflates, views that code finds by id have the expected classes, and the
 * assets the code opens are present. Each layout file name is mapped to its R.layout field by
 * reflection. Layouts are inflated through a themed context. Failures are gathered so that one run
 * reports every broken layout.
 */
package com.zenvorio.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Every layout of src/main/res inflates with the views its classes look up; the assets the code opens are there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Without the AppTheme wrapper, layouts that refer to theme attributes would not resolve them
     * and would fail to inflate.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // The throwaway FrameLayout parent lets the root's layout_* attributes be read, while
        // attachToRoot false keeps the view detached.
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; list() gives null there otherwise and the loop throws.
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the extension, e.g. "activity_main.xml" becomes "activity_main", the name of
            // the R.layout field; every file is assumed to end in .xml.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // getInt(null) reads the static id, and a missing field throws
                // NoSuchFieldException, which is caught and reported like an inflation error.
                inflate(R.layout.class.getField(name).getInt(null));
            } catch (Throwable e) {
                // Inflation errors wrap the real exception, so the chain is walked to its root
                // cause and the message names the underlying error.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void lookedUpViewsHaveTheirTypesAndNumericIds() {
        View main = inflate(R.layout.activity_main);
        assertTrue(main instanceof DrawerLayout);
        assertEquals("com.zenvorio.gwei.view.CustomViewPager", main.findViewById(R.id.view_pager).getClass().getName());
        // GWeiCommentListActivity sets the score text through the id written as a number.
        assertTrue(inflate(R.layout.item_jiwei_comment).findViewById(2131298640) instanceof TextView);
        // As above, a view found by a literal numeric id must be a TextView, so the number must
        // still resolve to that view in this layout.
        assertTrue(inflate(R.layout.view_poster_ji_wei).findViewById(2131298557) instanceof TextView);
    }

    @Test
    public void cityTableHasCodeCityLatitudeLongitude() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("city/china_city_geo.csv"), StandardCharsets.UTF_8));
        String[] shenzhen = null;
        for (String line; (line = reader.readLine()) != null; ) {
            // Every row must split into exactly four columns (code, name, latitude, longitude); a
            // row with an extra comma fails with the row itself as the message.
            String[] columns = line.split(",");
            assertEquals(line, 4, columns.length);
            if ("深圳市".equals(columns[1])) shenzhen = columns;
        }
        reader.close();
        // If no row matches the name, shenzhen stays null and this line throws a
        // NullPointerException instead of failing an assertion.
        assertEquals("440300", shenzhen[0]);
        // A tolerance of 0.01 degrees accepts any value from 22.53 to 22.55.
        assertEquals(22.54, Double.parseDouble(shenzhen[2]), 0.01);
        assertEquals(114.06, Double.parseDouble(shenzhen[3]), 0.01);
        // Opening and closing only proves the asset exists, because open throws an IOException
        // otherwise.
        context.getAssets().open("local/隐私政策.html").close();
    }
}
