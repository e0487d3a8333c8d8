/*
 * TextView that shows emotion codes in its text as EmotionSpan stickers at a configurable pixel
 * size: every setText passes the text through EmotionCache.replaceEmotions, and construction
 * resizes spans already present in text set from attributes.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ZanInputTextView extends AppCompatTextView {
    private int stickerSize;

    public ZanInputTextView(Context context) {
        this(context, null);
    }

    public ZanInputTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZanInputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZanInputTextView, defStyleAttr,
                0);

        // Defaults to 15 dip when the stickerSize attribute is absent.
        stickerSize = a.getDimensionPixelSize(R.styleable.ZanInputTextView_stickerSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));

        a.recycle();

        // Text set while the superclass constructor ran was converted with stickerSize still 0, so
        // its spans are resized here.
        CharSequence text = getText();

        if (text instanceof SpannedString) {
            SpannedString wrapper = (SpannedString) text;

            for (EmotionSpan span : wrapper.getSpans(0, wrapper.length(), EmotionSpan.class)) {
                span.setSize(stickerSize);
            }
            invalidate();
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(EmotionCache.replaceEmotions(text, getContext(), stickerSize), type);
    }
}
