/*
 * Builds styled text by appending pieces to one SpannableStringBuilder. append records where the
 * new piece starts, and each style call spans from there to the current end. Styles therefore land
 * on the most recent piece, and several can be stacked on it.
 */
package com.zenvabex.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each set* call styles the piece appended last.
 */
public class SpannableStringTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the last appended piece begins; styles cover start up to the builder's
         * current length.
         */
        private int start;

        public Builder append(CharSequence text) {
            start = builder.length();
            // A null piece appends nothing, so styles set right after it cover zero characters.
            builder.append(text == null ? "" : text);
            return this;
        }

        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setUnderline() {
            return span(new UnderlineSpan());
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            return span(clickSpan);
        }

        public SpannableStringBuilder create() {
            // Returns the builder itself, so later appends still change the returned text.
            return builder;
        }

        public void into(TextView textView) {
            textView.setText(builder);
        }

        private Builder span(Object span) {
            // Exclusive-exclusive, so text appended later is not pulled into the span; e.g. "ab"
            // then "cd" with a colour styles offsets 2 to 4 only.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
