/*
 * Checks that BaseActivity's startActivityForResult overload that takes a callback delivers the
 * result code and data of that start to the callback. A minimal TestActivity supplies a theme, a
 * stock one-line layout and empty init hooks so BaseActivity can be set up. Robolectric's activity
 * shadow then replays a result for the intent that was started.
 */
package com.zenvorio.gwei.v2.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class TestActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, so the theme already applies while the base class runs
            // its own onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    /** Screens started for a result get it back in their own callback. */
    @Test
    public void resultGoesToTheCallbackOfItsStart() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // One-element arrays let the lambda write its results out, since captured locals must be
        // effectively final; the 0 and null starting values show whether the callback ran.
        int[] resultCode = {0};
        Intent[] result = {null};
        Intent target = new Intent(activity, Activity.class);
        activity.startActivityForResult(target, (code, data) -> {
            resultCode[0] = code;
            result[0] = data;
        });

        Intent data = new Intent().putExtra("ARGS_SERIALIZABLE_RESULT", "plan");
        // getNextStartedActivity returns the intent BaseActivity actually started, so
        // receiveResult routes RESULT_OK and data as the answer to that very start.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);

        assertEquals(Activity.RESULT_OK, resultCode[0]);
        // assertSame rather than assertEquals: the callback must get the very Intent object that
        // was passed in.
        assertSame(data, result[0]);
    }
}
