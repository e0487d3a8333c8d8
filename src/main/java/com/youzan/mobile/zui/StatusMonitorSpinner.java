/*
 * One flag holds the state. performClick sets it and reports the open before the superclass shows
 * the drop-down, and performClosedEvent clears it and reports the close.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * A spinner that tells its listener when its drop-down opens and, through
 * {@link #performClosedEvent()} (called when the window regains focus), when it closed.
 */
public class StatusMonitorSpinner extends AppCompatSpinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    private OnSpinnerEventsListener listener;
    /**
     * Set from the click that opens the drop-down until performClosedEvent clears it.
     */
    private boolean openInitiated;

    public StatusMonitorSpinner(Context context) {
        super(context);
    }

    public StatusMonitorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusMonitorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        openInitiated = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    public boolean hasBeenOpened() {
        return openInitiated;
    }

    /**
     * Reports the close whether or not an open was recorded; a caller can use hasBeenOpened to
     * tell a real close from a plain focus change.
     */
    public void performClosedEvent() {
        openInitiated = false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }
}
