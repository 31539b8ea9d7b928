/*
 * Clickable text span that forwards clicks to an optional listener and draws its text without an
 * underline, in gray while flagged as pressed and in light blue otherwise.
 */
package com.zenvorio.gwei.view.activitydetailtextview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class DetailSpan extends ClickableSpan {
    private Context context;
    private OnDetailSpanClickListener clickListener;

    public interface OnDetailSpanClickListener {
        void onClick(View v);
    }

    public DetailSpan(Context context, OnDetailSpanClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the click does nothing.
        if (clickListener != null)
        clickListener.onClick(widget);
    }

    private boolean isPressed = false;

    /**
     * Only the flag is stored here; the colour changes the next time the span's text is drawn and
     * updateDrawState runs.
     */
    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (isPressed) {
            ds.setColor(context.getResources().getColor(android.R.color.darker_gray));
        } else {
            ds.setColor(context.getResources().getColor(android.R.color.holo_blue_light));
        }
        ds.setUnderlineText(false);
    }
}
