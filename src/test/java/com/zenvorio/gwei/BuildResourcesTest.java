/*
 * Checks that the app's own strings and an appcompat attribute both resolve from the resources
 * Robolectric loaded. The app name and windowActionBar under Theme.AppCompat.Light serve as one
 * probe from each side.
 */
package com.zenvorio.gwei;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.TypedArray;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources apk that aapt writes from the app's and the AARs' res is the one Robolectric reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {

    @Test
    public void appAndLibraryResourcesLinkIntoOneApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("G位", app.getString(R.string.app_name));
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The attribute resolves against the theme set just above, so setTheme must come first.
        TypedArray a = app.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.windowActionBar});
        assertEquals(true, a.getBoolean(0, false));
        a.recycle();
    }
}
