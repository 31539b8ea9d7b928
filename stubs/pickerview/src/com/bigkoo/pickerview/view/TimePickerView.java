// Stand-in for Android-PickerView's TimePickerView: year-to-second wheels (the shown ones chosen by type) kept inside the allowed range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int FIELDS = 6;

    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final int[] start;
    private final int[] end;
    /** Per field (year, month 1-12, day, hour, minute, second): the value now picked and the first value its wheel offers. */
    private final int[] values = new int[FIELDS];
    private final int[] minimums = new int[FIELDS];
    private final WheelView[] fieldWheels = new WheelView[FIELDS];

    public TimePickerView(Context context, OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener,
                          boolean[] type, String[] labels, Calendar startDate, Calendar endDate, Calendar date,
                          boolean isDialog, String title, int submitColor, int cancelColor) {
        super(context, isDialog, title, submitColor, cancelColor);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        start = fieldsOf(startDate);
        end = fieldsOf(endDate);
        for (int i = 0; i < FIELDS; i++) {
            int field = i;
            fieldWheels[i] = new WheelView(context);
            fieldWheels[i].setLabel(labels[i]);
            fieldWheels[i].setOnItemSelectedListener(index -> {
                values[field] = minimums[field] + index;
                refreshFrom(field + 1);
                if (this.changeListener != null) this.changeListener.onTimeSelectChanged(getTime());
            });
            if (type[i]) addWheel(fieldWheels[i]);
        }
        setDate(date);
    }

    private static int[] fieldsOf(Calendar calendar) {
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
    }

    /** Shows date, moved into the allowed range. */
    public void setDate(Calendar date) {
        System.arraycopy(fieldsOf(date), 0, values, 0, FIELDS);
        refreshFrom(0);
    }

    /** Rebuilds the wheels from field on: each offers the values allowed after the fields before it. */
    private void refreshFrom(int first) {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < first; i++) {
            atStart &= values[i] == start[i];
            atEnd &= values[i] == end[i];
        }
        for (int i = first; i < FIELDS; i++) {
            int min = atStart ? start[i] : i == 1 || i == 2 ? 1 : 0;
            int max = atEnd ? end[i] : maximum(i);
            if (i == 0) {
                min = start[0];
                max = end[0];
            }
            max = Math.max(min, Math.min(max, maximum(i)));
            values[i] = Math.max(min, Math.min(values[i], max));
            minimums[i] = min;
            fieldWheels[i].setAdapter(new NumberAdapter(min, max, i == 0 ? "%d" : "%02d"));
            fieldWheels[i].setCurrentItem(values[i] - min);
            atStart &= values[i] == start[i];
            atEnd &= values[i] == end[i];
        }
    }

    private int maximum(int field) {
        switch (field) {
            case 0:
                return end[0];
            case 1:
                return 12;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1] - 1, 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return calendar.getTime();
    }

    @Override
    void onSubmit(View submit) {
        if (selectListener != null) selectListener.onTimeSelect(getTime(), submit);
    }

    private static final class NumberAdapter implements WheelAdapter<String> {
        private final int min;
        private final int max;
        private final String format;

        NumberAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.format(Locale.getDefault(), format, min + index);
        }

        @Override
        public int indexOf(String o) {
            return Integer.parseInt(o) - min;
        }
    }
}
