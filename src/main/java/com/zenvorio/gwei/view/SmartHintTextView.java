package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 评分提示文字
 */
public class SmartHintTextView extends AppCompatTextView {

    public SmartHintTextView(Context context) {
        this(context, null);
    }

    public SmartHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
