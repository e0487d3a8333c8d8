package com.youzan.mobile.biz.retail.common.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece: plain text with {@link #append}, text carrying a span
 * (size, colour, ...) with {@link #appendSpan}.
 */
public class SpanStrBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanStrBuilder append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanStrBuilder appendSpan(CharSequence text, Object span) {
        if (text == null) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        if (span != null) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public Spanned build() {
        return new SpannableStringBuilder(builder);
    }
}
