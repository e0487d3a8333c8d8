package com.dornevik.kdt.medium.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for figures (counts, amounts): it keeps the style set in XML and draws the digits
 * in the sans-serif face so that they line up.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        super(context);
        init();
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface current = getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
    }
}
