package com.youzan.retail.ui.util.inputfilter;

/**
 * A view that takes its input limits from a {@link FloatInputRange}.
 */
public interface AttachInputRange {
    void setInputRange(FloatInputRange range);
}
