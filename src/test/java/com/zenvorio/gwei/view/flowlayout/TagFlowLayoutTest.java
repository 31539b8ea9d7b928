/*
 * Tests TagFlowLayout with a TagAdapter over a mutable list of three strings, each drawn as a
 * blank 40×20 view. The layout and adapter are fields, so each test gets fresh ones. One test
 * measures and lays out at a width of 100; the other taps tags and then changes the data through
 * notifyDataChanged.
 */
package com.zenvorio.gwei.view.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {
    /**
     * An ArrayList rather than the fixed-size Arrays.asList view, so the second test can add to
     * it.
     */
    private final List<String> tags = new ArrayList<>(Arrays.asList("a", "b", "c"));
    private final TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
    private final TagAdapter<String> adapter = new TagAdapter<String>(tags) {
        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
            return view;
        }
    };

    /** Search history and hot tags wrap to a new row when the row is full. */
    @Test
    public void tagsBreakIntoRows() {
        layout.setAdapter(adapter);
        // The width is exactly 100 and the height unspecified: two 40-wide tags fit in a row (80),
        // but a third would need 120, so it wraps.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // Two rows of 20 make 40. Tag 1 sits at x 40 in row one, and tag 2 starts row two at x 0,
        // y 20.
        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());
    }

    /** A tapped tag is reported with its position and marked selected; new data rebuilds the tags. */
    @Test
    public void clickReportsAndSelectsTagAndNotifyRebuilds() {
        int[] clicked = {-1};
        layout.setOnTagClickListener((view, position, parent) -> clicked[0] = position);
        layout.setAdapter(adapter);

        layout.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertTrue(layout.getChildAt(1).isSelected());
        layout.getChildAt(2).performClick();
        // Selecting tag 2 clears tag 1, so only one tag stays selected at a time.
        assertFalse(layout.getChildAt(1).isSelected());

        tags.add("d");
        // The count of 4 after notifyDataChanged shows the adapter reads the same list object the
        // test changed.
        adapter.notifyDataChanged();
        assertEquals(4, layout.getChildCount());
    }
}
