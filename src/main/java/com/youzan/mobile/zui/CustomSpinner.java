/*
 * Spinner whose touch handling can be switched off. While touchable is false, onTouchEvent returns
 * false without calling the superclass, so touches are not consumed and do not open the popup.
 * touchable starts as true.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

    private boolean touchable = true;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @java.lang.Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable ? super.onTouchEvent(event) : false;
    }

    /**
     * Only touch input is gated; programmatic selection and performClick keep working.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
