/*
 * A SuperTextView used as a MagicIndicator page title. The indicator calls onSelected and
 * onDeselected, which switch the text colour between selectedColor and normalColor. During swipes
 * it calls onLeave and onEnter, which are passed on to the OnTitleEventListener if one is set.
 * Both colours are 0 until set, so they need setting before the first selection.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;

import com.coorchice.library.SuperTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 作 MagicIndicator 标签用的 SuperTextView：选中与未选中换色，滑动进出的进度交给 OnTitleEventListener
 */
public class MySuperTextView extends SuperTextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    /**
     * This listener is optional. Without it, swipe progress is ignored.
     */
    private OnTitleEventListener onTitleEventListener;

    public MySuperTextView(Context context) {
        this(context, null);
    }

    public MySuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setOnTitleEventListener(OnTitleEventListener onTitleEventListener) {
        this.onTitleEventListener = onTitleEventListener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (onTitleEventListener != null) {
            onTitleEventListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (onTitleEventListener != null) {
            onTitleEventListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    /**
     * Receives exactly the arguments the indicator passes during a swipe, so a listener can
     * animate the title itself.
     */
    public interface OnTitleEventListener {
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
