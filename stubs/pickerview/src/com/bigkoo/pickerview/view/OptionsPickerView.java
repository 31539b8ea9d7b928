// Stand-in for Android-PickerView's OptionsPickerView: one wheel over a list; confirm reports the picked index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean isDialog, String title, int submitColor, int cancelColor) {
        super(context, isDialog, title, submitColor, cancelColor);
        this.listener = listener;
        wheel = new WheelView(context);
        addWheel(wheel);
    }

    public void setPicker(List<T> optionsItems) {
        List<T> items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        wheel.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public T getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(T o) {
                return items.indexOf(o);
            }
        });
        wheel.setCurrentItem(0);
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, submit);
    }
}
