// Stand-in for contrarywind's WheelView: a vertical wheel of items dragged or flung to pick the one in its centre band.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    /** Told the index that settles in the centre band. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final int itemHeight;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private String label = "";
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        itemHeight = (int) (textPaint.getTextSize() * 2.4f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = Math.min(offset, maxOffset());
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shown after every item's text. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public int getCurrentItem() {
        return Math.round(offset / itemHeight);
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = Math.max(0, Math.min(index * itemHeight, maxOffset()));
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int maxOffset() {
        return Math.max(0, (count() - 1) * itemHeight);
    }

    private String textOf(Object item) {
        return (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        int current = getCurrentItem();
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < count(); i++) {
            float y = center + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            textPaint.setColor(i == current ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(textOf(adapter.getItem(i)), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), maxOffset()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 300) {
                    scroller.fling(0, (int) offset, 0, velocity, 0, 0, 0, maxOffset());
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) settle();
        }
    }

    /** Snaps to the nearest item and reports it. */
    private void settle() {
        int target = getCurrentItem() * itemHeight;
        if (Math.abs(target - offset) > 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 150);
            invalidate();
        } else {
            offset = target;
            invalidate();
            if (listener != null) listener.onItemSelected(getCurrentItem());
        }
    }
}
