/*
 * Keeps the full text and lays it out itself to decide what to show. A setText call from outside
 * stores fullText, resets to folded and posts applyText, and a width change posts applyText again.
 * applyText measures fullText with a StaticLayout at the content width. Past FOLD_LINES lines, it
 * builds either the cut text with ELLIPSIS and EXPAND_TEXT or the full text with mFoldText. That
 * tail is a green ClickableSpan that flips expanded and reruns applyText. The applying flag marks
 * applyText's own setText call, so that call does not overwrite fullText.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 折叠文本：超过 FOLD_LINES 行时只显示前几行并以"…展开"结尾，点"展开"显示全文，点 mFoldText 再折叠
 */
public class FoldTextView extends AppCompatTextView {
    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND_TEXT = "展开";
    /** 展开后文末用来折叠的文字 */
    public String mFoldText = " 收起";
    private CharSequence fullText;
    private boolean expanded;
    private boolean applying;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            fullText = text == null ? "" : text;
            expanded = false;
            // The call is posted so the width is known after layout. Until it runs, the raw text
            // is shown.
            post(this::applyText);
        }
        super.setText(text, type);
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
        // Before layout the width is 0 and nothing happens. The posted call or a later width
        // change retries.
        if (width <= 0 || fullText == null) {
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown = fullText;
        if (layout.getLineCount() > FOLD_LINES) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (expanded) {
                builder.append(fullText);
            } else {
                // The cut falls on the third line: starting from its end, characters are dropped
                // until that line plus "…展开" fits. Example: a 300px width and a 40px suffix leave
                // 260px for the line's text. A trailing newline is always dropped, so the suffix
                // stays on that line.
                int lineStart = layout.getLineStart(FOLD_LINES - 1);
                int end = layout.getLineEnd(FOLD_LINES - 1);
                float room = width - paint.measureText(ELLIPSIS + EXPAND_TEXT);
                while (end > lineStart && (fullText.charAt(end - 1) == '\n' || paint.measureText(fullText, lineStart, end) > room)) {
                    end--;
                }
                builder.append(fullText.subSequence(0, end)).append(ELLIPSIS);
            }
            int start = builder.length();
            builder.append(expanded ? mFoldText : EXPAND_TEXT);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    expanded = !expanded;
                    applyText();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#00C457"));
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = builder;
            // LinkMovementMethod is what lets the span receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        applying = true;
        // This goes through the overridden setText with applying set, so fullText and expanded
        // stay unchanged.
        setText(shown);
        applying = false;
    }
}
