/*
 * Checks that SelectedSortComparator orders feed beans by their distance strings read as numbers.
 * A text comparison would put "10.00" before "9.50" and fail the test.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvorio.gwei.v2.bean.CommonFeedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectedSortComparatorTest {

    /** The shooting list map puts the nearest plans first when its sheet opens. */
    @Test
    public void sortsByDistanceAsNumbers() {
        List<CommonFeedBean> list = new ArrayList<>();
        // The beans go in largest first, so a comparator that leaves the list as it is also fails.
        for (String distance : new String[]{"10.00", "9.50", "0.01"}) {
            CommonFeedBean bean = new CommonFeedBean(4);
            bean.setDistance(distance);
            list.add(bean);
        }
        // The three asserts pin the whole order, not just the first element: 0.01, then 9.50, then
        // 10.00.
        list.sort(SelectedSortComparator.INSTANCE);
        assertEquals("0.01", list.get(0).getDistance());
        assertEquals("9.50", list.get(1).getDistance());
        assertEquals("10.00", list.get(2).getDistance());
    }
}
