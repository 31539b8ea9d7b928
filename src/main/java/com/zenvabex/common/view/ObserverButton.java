/*
 * Adds nothing to AppCompatTextView. Its only constructor takes attributes, so it can be inflated
 * from XML but not built in code from a context alone.
 */
package com.zenvabex.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The follow button on the right of TitleBarLayout.
 */
public class ObserverButton extends AppCompatTextView {

    public ObserverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
