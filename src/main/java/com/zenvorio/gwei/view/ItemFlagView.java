/*
 * Draws text tags in a single row as bold, coloured text on rounded background pills, and reports
 * which tag a tap lands on. setFlags measures each text with the shared Paint, keeps its text and
 * pill width in FlagDataBean entries, adds up the row width into viewWidth and requests layout.
 * onMeasure then reports that width and the height taken from the font. onDraw works out each
 * pill's left and right edge, and onTouchEvent tests a tap against those edges, so taps match a
 * tag only after the row has been drawn once.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemFlagView extends View {
    int textColor = Color.parseColor("#4BD49C");
    int textBackground = Color.parseColor("#EDFBF6");
    private Paint paint;
    /**
     * Text height from ascent to descent plus top and bottom padding; every pill uses this same
     * height.
     */
    float viewHeight;
    /**
     * Sum of pill widths and gaps plus side padding, set by setFlags; it stays 0 until then, so
     * the view measures 0 wide and draws nothing.
     */
    float viewWidth;
    private float radius;
    int widthPaddingLR;
    int textPaddingLR;
    int textPaddingTB;
    int itemSpace;
    RectF rectF;
    List<FlagDataBean> flagList = new ArrayList<>();
    int baseline;
    private OnFlagClickListener mOnFlagClickListener;

    public interface OnFlagClickListener {
        void onFlagClick(String text);
    }

    public ItemFlagView(Context context) {
        this(context, null);
    }

    public ItemFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 初始化画笔，和一些成员变量
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(sp2Px(12));
        paint.setTypeface(Typeface.DEFAULT_BOLD);//加粗
        itemSpace = dp2Px(6);
        textPaddingLR = dp2Px(12);
        textPaddingTB = dp2Px(3);
        widthPaddingLR = dp2Px(10);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the text's full height: with ascent -11,
        // descent 3 and a 6 px textPaddingTB, viewHeight = 14 + 12 = 26.
        viewHeight = fm.descent - fm.ascent + textPaddingTB * 2;
        radius = dp2Px(8);
        rectF = new RectF();
        // Centres the text vertically: top is negative, so (height - bottom - top) / 2 places the
        // baseline midway through the font's top-to-bottom span. Height 26, top -12 and bottom 4
        // give (26 - 4 + 12) / 2 = 17.
        baseline = (int) ((viewHeight - fm.bottom - fm.top) / 2);
    }

    /**
     * 严格按Item一个一个排列
     */
    public void setFlags(String... flags) {
        // A null array leaves the current tags untouched; unlike the List overload, this one keeps
        // every tag and does not strip #.
        if (flags != null) {
            flagList.clear();
            float tViewWidth = 0;
            for (String s : flags) {
                float textWidth = paint.measureText(s);
                float width = textWidth + textPaddingLR * 2;
                flagList.add(new FlagDataBean(s, textWidth, width));
                tViewWidth += width + itemSpace;
            }
            // Removes the gap counted after the last pill, then adds padding on both sides: pills
            // 50 and 60 px wide with itemSpace 12 and padding 20 give 50 + 12 + 60 + 12 - 12 + 40
            // = 162.
            tViewWidth -= itemSpace;
            tViewWidth += widthPaddingLR * 2;
            viewWidth = tViewWidth;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 严格按Item一个一个排列
     */
    public void setFlags(List<String> list) {
        if (list != null) {
            // A single entry containing full-width Chinese commas is split into separate tags; the
            // fixed-size list from Arrays.asList is only read below.
            if (list.size() == 1) {
                String v = list.get(0);
                if (v.contains("，")) {
                    list = Arrays.asList(v.split("，"));//中文逗号
                }
            }
            flagList.clear();
            float tViewWidth = 0;
            for (int i = 0; i < list.size(); i++) {
                // Keeps at most the first three tags, and removes one leading # from each before
                // measuring.
                if (i == 3) {
                    break;
                }
                String s = list.get(i);
                if (s.startsWith("#")) {
                    s = s.substring(1);
                }
                float textWidth = paint.measureText(s);
                float width = textWidth + textPaddingLR * 2;
                flagList.add(new FlagDataBean(s, textWidth, width));
                tViewWidth += width + itemSpace;
            }
            tViewWidth -= itemSpace;
            tViewWidth += widthPaddingLR * 2;
            viewWidth = tViewWidth;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the computed size, rounded to the
        // nearest pixel.
        setMeasuredDimension((int) (viewWidth + 0.5f), (int) (viewHeight + 0.5f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tests only the x position, on finger lift: the first pill whose left-to-right span holds
        // x wins, and taps in the gaps match nothing. Returning true for every event keeps
        // ACTION_UP arriving after ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            if (flagList.size() > 0) {
                for (FlagDataBean data : flagList) {
                    if (x >= data.left && x <= data.right) {
                        if (mOnFlagClickListener != null) {
                            mOnFlagClickListener.onFlagClick(data.flag);
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth > 0 && flagList.size() > 0) {
            for (int i = 0; i < flagList.size(); i++) {
                FlagDataBean data = flagList.get(i);
                paint.setColor(textBackground);
                // The first pill starts after the side padding and each later one starts itemSpace
                // after the previous right edge; these edges are what onTouchEvent tests.
                if (i == 0) {
                    data.left = widthPaddingLR;
                    data.right = data.left + data.width;
                    rectF.set(data.left, 0, data.right, viewHeight);
                } else {
                    FlagDataBean lastData = flagList.get(i - 1);
                    data.left = lastData.right + itemSpace;
                    data.right = lastData.right + itemSpace + data.width;
                    rectF.set(data.left, 0, data.right, viewHeight);
                }
                canvas.drawRoundRect(rectF, radius, radius, paint);
                paint.setColor(textColor);
                // Text starts textPaddingLR inside the pill's left edge, on the shared centred
                // baseline.
                canvas.drawText(data.flag, data.left + textPaddingLR, baseline, paint);
            }
        }
    }


    private class FlagDataBean {
        String flag;
        float textWidth;
        float width;
        float left;
        float right;

        FlagDataBean(String flag, float textWidth, float width) {
            this.flag = flag;
            this.textWidth = textWidth;
            this.width = width;
        }
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2.75 gives (int)(16.5 + 0.5) = 17.
     */
    private int dp2Px(float value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Truncates rather than rounds: 12 sp scaled to 31.5 px becomes 31.
     */
    private int sp2Px(float value) {
        float spToPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
        return (int) spToPx;
    }

    public void setOnFlagClickListener(OnFlagClickListener onFlagClickListener) {
        this.mOnFlagClickListener = onFlagClickListener;
    }
}
