/*
 * Before each measure pass with a bounded width, sets the largest text size at which the whole
 * text, measured as one line, fits inside the compound padding. The search steps down from the
 * requested size to an 8sp floor. maxTextSize holds the requested size. The resizing flag is
 * raised around the size change that fit makes, and setTextSize leaves maxTextSize alone while the
 * flag is raised.
 */
package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A single-line text view that shrinks its text size (down to 8sp) until the text fits the width
 * it is given, and grows it back up to the size it was set to when there is room.
 */
public class AutoResizeTextView extends android.widget.TextView {

    private float maxTextSize;
    private float minTextSize;
    private boolean resizing;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The size from XML or from the style is the first requested size.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) {
            maxTextSize = getTextSize();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED && getText() != null) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            fit(available);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fit(int available) {
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // Trial sizes are set on a copy, so the paint used for drawing is not touched.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        String text = getText().toString();
        paint.setTextSize(size);
        // The size drops 1px at a time and stops at the first size that fits or at the floor,
        // where the text may still be too wide.
        while (size > minTextSize && paint.measureText(text) > available) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        // A size within half a pixel of the current one is left alone, so a measure pass that
        // changes nothing does not set the size again.
        if (Math.abs(size - getTextSize()) > 0.5f) {
            resizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            resizing = false;
        }
    }
}
