/*
 * Shows a count as a small red rounded label pinned to the top-right corner of a target view.
 * setTargetView moves the badge into the target's parent FrameLayout, or first wraps the target in
 * a new FrameLayout at its old place. The END|TOP layout params set in the constructor then place
 * the badge. setText hides the badge for empty text or "0", so callers only need to set the count.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标：显示在目标 View 右上角的数字，文字为空或 "0" 时隐藏
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setPadding(dip(5), dip(1), dip(5), dip(1));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The default background is red with a 9dp corner radius.
        setBackground(9, Color.RED);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Visibility is decided before the text is stored. For example, "3" shows the badge, while
        // "" or "0" hides it; "00" still shows it.
        setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
        super.setText(text, type);
    }

    /**
     * @param dipRadius 圆角，dp
     */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip(dipRadius));
        drawable.setColor(badgeColor);
        setBackground(drawable);
    }

    /** 与目标右上角的距离，dp */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        // The cast holds only while the badge still carries the FrameLayout params set in the
        // constructor.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(dip(leftDipMargin), dip(topDipMargin), dip(rightDipMargin), dip(bottomDipMargin));
        setLayoutParams(lp);
    }

    public void bindTarget(View target) {
        setTargetView(target);
    }

    /**
     * 把角标放到 target 上：target 不在 FrameLayout 中时，先在原位置换上一个包着 target 的 FrameLayout
     */
    public void setTargetView(View target) {
        // Detaching from any earlier parent first lets the badge move between targets. A null
        // target simply leaves it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // If the target has no ViewGroup parent, the badge stays detached.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            // The wrapper takes the target's index and layout params, so siblings keep their
            // positions, and the target then fills the wrapper.
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The badge is added last, so it draws above the target.
            badgeContainer.addView(this);
        }
    }

    private int dip(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
