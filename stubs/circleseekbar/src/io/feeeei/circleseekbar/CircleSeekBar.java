// Stand-in for feeeei's CircleSeekBar: a ring whose arc, dragged round from the top, sets a value from the minimum to 100.
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {
    private static final int MAX_PROCESS = 100;

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float ringWidth;
    private int minProcess;
    private int curProcess;
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring width, colours and maximum are fixed here, and none of the seek bar's own XML
        // attributes are read. The library takes its colours, widths and maximum process from
        // styled attributes in the layout.
        ringWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(0xFFE8E8E8);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF4BD49C);
        thumbPaint.setColor(0xFF4BD49C);
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = Math.max(minProcess, Math.min(curProcess, MAX_PROCESS));
        invalidate();
    }

    public void setMinProcess(int minProcess) {
        this.minProcess = minProcess;
        setCurProcess(curProcess);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringWidth * 1.5f;
        float size = Math.min(getWidth(), getHeight());
        ring.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(ring, trackPaint);
        float sweep = 360f * curProcess / MAX_PROCESS;
        canvas.drawArc(ring, -90, sweep, false, arcPaint);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(ring.centerX() + (float) (ring.width() / 2 * Math.cos(angle)),
                ring.centerY() + (float) (ring.height() / 2 * Math.sin(angle)), ringWidth, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        double degrees = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (degrees < 0) degrees += 360;
        int value = (int) Math.round(degrees / 360 * MAX_PROCESS);
        if (value != curProcess) {
            setCurProcess(value);
            if (listener != null) listener.onChanged(this, curProcess);
        }
        return true;
    }
}
