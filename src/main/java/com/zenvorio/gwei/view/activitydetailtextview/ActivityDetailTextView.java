package com.zenvorio.gwei.view.activitydetailtextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 活动详情文字：超过 maxShowLines 行时截断，以"…详情"结尾，点"详情"交给 OnDetailSpanClickListener
 */
public class ActivityDetailTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "…";
    private static final String DETAIL_TEXT = "详情";
    private int maxShowLines = Integer.MAX_VALUE;
    private CharSequence myText = "";
    private DetailSpan.OnDetailSpanClickListener onDetailClickListener;

    public ActivityDetailTextView(Context context) {
        this(context, null);
    }

    public ActivityDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
        post(this::applyText);
    }

    public void setOnDetailClickListener(DetailSpan.OnDetailSpanClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    public void setMyText(CharSequence text) {
        myText = text == null ? "" : text;
        setText(myText);
        post(this::applyText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(this::applyText);
        }
    }

    private void applyText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(myText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= maxShowLines) {
            setText(myText);
            return;
        }
        int lineStart = layout.getLineStart(maxShowLines - 1);
        int end = layout.getLineEnd(maxShowLines - 1);
        float room = width - paint.measureText(ELLIPSIS + DETAIL_TEXT);
        while (end > lineStart && (myText.charAt(end - 1) == '\n' || paint.measureText(myText, lineStart, end) > room)) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(myText.subSequence(0, end)).append(ELLIPSIS);
        int start = builder.length();
        builder.append(DETAIL_TEXT);
        builder.setSpan(new DetailSpan(getContext(), v -> {
            if (onDetailClickListener != null) {
                onDetailClickListener.onClick(v);
            }
        }), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }
}
