/*
 * A Spinner whose touch handling can be switched off at run time while the view stays shown and
 * enabled.
 */
package com.dornevik.kdt.business.team.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

    /**
     * Starts as true, so the view behaves like a plain Spinner until setTouchable(false) is
     * called.
     */
    private boolean touchable = true;

    public CustomSpinner(final Context context) {
        super(context);
    }

    public CustomSpinner(final Context context, final int mode) {
        super(context, mode);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public void setTouchable(final boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * When touchable is false, the && short-circuits: super never sees the event and false is
     * returned, so the spinner's own touch handling does not run.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return touchable && super.onTouchEvent(event);
    }
}
