// Stand-in for getActivity's TitleBar: a bar with a back (left) view, a centred title and a right view, reporting their clicks.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.initializer.BaseBarInitializer;
import com.hjq.bar.initializer.LightBarInitializer;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static BaseBarInitializer sInitializer;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;
    private int drawableSize;

    public static void setDefaultInitializer(BaseBarInitializer initializer) {
        sInitializer = initializer;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BaseBarInitializer initializer = sInitializer != null ? sInitializer : new LightBarInitializer();
        leftView = initializer.getLeftView(context);
        titleView = initializer.getTitleView(context);
        rightView = initializer.getRightView(context);
        Drawable back = initializer.getBackIcon(context);
        if (back != null) leftView.setCompoundDrawables(sized(back), null, null, null);
        if (getBackground() == null) setBackground(initializer.getBackground(context));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /** Without a fixed height the bar is 48dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (48 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Drawable sized(Drawable drawable) {
        int fallback = (int) (24 * getResources().getDisplayMetrics().density);
        int width = drawableSize > 0 ? drawableSize : drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawableSize > 0 ? drawableSize : drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Returns nothing here, while the library's TitleBar setters such as setTitle return the bar
     * itself so calls can be chained.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getRightTitle() {
        return rightView.getText();
    }

    public void setRightTitle(CharSequence title) {
        rightView.setText(title);
    }

    public void setRightColor(int color) {
        rightView.setTextColor(color);
    }

    /** The size (px) of icons set from now on. */
    public void setDrawableSize(int size) {
        drawableSize = size;
    }

    public void setRightIcon(int id) {
        rightView.setCompoundDrawables(null, null, sized(BaseBarInitializer.getDrawableResources(getContext(), id)), null);
    }

    public TextView getLeftView() {
        return leftView;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        if (view == leftView) listener.onLeftClick(view);
        else if (view == titleView) listener.onTitleClick(view);
        else listener.onRightClick(view);
    }
}
