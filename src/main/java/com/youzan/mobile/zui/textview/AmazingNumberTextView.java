package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashboard's number text: a text view that shrinks long figures to fit its width.
 */
public class AmazingNumberTextView extends AutoResizeTextView {

    public AmazingNumberTextView(Context context) {
        super(context);
    }

    public AmazingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
