// Stand-in for Android-PickerView's OnOptionsSelectListener: told the picked index of each wheel on confirm.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
