/*
 * A TimePicker that checks each time change against a minimum and maximum hour and minute, then
 * reports the accepted time to a TimeSelectListener. Every constructor runs setupListener, which
 * hooks the platform change callback. setTime seeds the stored hour, minute and listener. A change
 * outside the bounds writes the last accepted values back onto the wheels, so the picker snaps
 * back and the listener is told the old time again.
 */
package com.dornevik.kdt.medium.component.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {

    /**
     * Bounds are inclusive. With these defaults, no hour the platform reports (0 to 23) is
     * rejected.
     */
    private int minHour = -1;
    private int minMinute = -1;
    private int maxHour = 25;
    private int maxMinute = 61;

    private TimeSelectListener listener;
    /**
     * Last accepted time, restored onto the wheels whenever a change is rejected.
     */
    private int hour;
    private int minute;

    public CustomTimePicker(Context context) {
        super(context);
        setupListener();
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListener();
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListener();
    }

    private void setupListener() {
        OnTimeChangedListener timeSelectListener = new OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker picker, int hour, int minute) {

                boolean isValidTime = true;

                // Example with a minimum of 9:30: 9:15 fails here, because the hour matches and 15
                // is below 30.
                if (hour < minHour || (hour == minHour && minute < minMinute))
                    isValidTime = false;

                if (hour > maxHour || (hour == maxHour && minute > maxMinute))
                    isValidTime = false;

                if (isValidTime) {
                    CustomTimePicker.this.hour = hour;
                    CustomTimePicker.this.minute = minute;
                }
                CustomTimePicker.this.setCurrentMinute(CustomTimePicker.this.minute);
                CustomTimePicker.this.setCurrentHour(CustomTimePicker.this.hour);

                if (listener != null) {
                    listener.onTimeSelected(picker, CustomTimePicker.this.hour, CustomTimePicker.this.minute);
                }
            }
        };
        setOnTimeChangedListener(timeSelectListener);
    }

    public void setTime(int hour, int minute, TimeSelectListener listener) {
        this.hour = hour;
        this.minute = minute;
        this.listener = listener;
        setCurrentMinute(minute);
        setCurrentHour(hour);
    }

    public void setOnTimeChangedListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener {
        void onTimeSelected(TimePicker view, int hourOfDay, int minute);
    }
}
