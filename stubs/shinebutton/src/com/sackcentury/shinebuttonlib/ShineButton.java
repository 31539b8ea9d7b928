// Stand-in for ShineButton's com.sackcentury.shinebuttonlib.ShineButton (the served 1.0.0 has no OnAnimFinishListener, which the app sets): a round button whose showAnim pops it out, then tells the listener.
package com.sackcentury.shinebuttonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShineButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimFinishListener onAnimFinishListener;

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4F6D);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        onAnimFinishListener = listener;
    }

    /** Grows the button while it fades out, then restores it and calls the listener. */
    public void showAnim() {
        setScaleX(0.5f);
        setScaleY(0.5f);
        setAlpha(1f);
        animate().scaleX(1.6f).scaleY(1.6f).alpha(0f).setDuration(800).withEndAction(() -> {
            setScaleX(1f);
            setScaleY(1f);
            setAlpha(1f);
            if (onAnimFinishListener != null) onAnimFinishListener.onAnimFinish();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Always draws a filled circle in one fixed colour and ignores layout attributes, whereas
        // the library paints its configured shape image and checked colours.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    public interface OnAnimFinishListener {
        void onAnimFinish();
    }
}
