/*
 * Lets the user pick an hour and a half-hour minute for a service time, where hours can run past
 * midnight into a next-day range. Setters only store the bounds and the initial selection.
 * initValues turns them into the hour range and labels, and onAttachedToWindow rebuilds from them,
 * so setters must run before the view is attached. Each hour change rebuilds the minute list
 * through resetMinuteValues, trimMinuteValues and updateMinuteRange.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.youzan.mobile.zui.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceTimePicker extends LinearLayout {
    private NumberPicker minutePicker;
    private NumberPicker hourPicker;
    private List<String> minuteValues;
    private List<String> hourValues;
    private int currentMinute;
    private int currentHour;
    private int maxMinute;
    private int maxHour;
    /**
     * The default of -1 formats as "-1", which matches no minute label, so it applies no minute
     * bound.
     */
    private int minMinute = -1;
    private int minHour;

    public ServiceTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getCurrentHour() {
        // The picker value is the hour number itself, so it can be 24 or more for next-day hours.
        return hourPicker.getValue();
    }

    public int getCurrentMinute() {
        // The minute picker value is an index into minuteValues, so the label at that index is
        // parsed back to a number.
        return Integer.parseInt(minuteValues.get(minutePicker.getValue()));
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initValues();
        int curHour;
        if (isHourInRange(currentHour)) {
            hourPicker.setValue(currentHour);
            curHour = currentHour;
        } else {
            curHour = hourPicker.getMinValue();
        }

        onHourChanged(curHour);
        // indexOfMinute returns -1 when currentMinute is not offered for this hour, and the range
        // check then leaves the selection unchanged.
        int curMinuteInd = indexOfMinute(currentMinute);
        if (isMinuteValueValid(curMinuteInd)) {
            minutePicker.setValue(curMinuteInd);
        }
    }

    private boolean isMinuteValueValid(int value) {
        return minutePicker.getMinValue() <= value && minutePicker.getMaxValue() >= value;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public void setMinMinute(int minMinute) {
        this.minMinute = minMinute;
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.zui_service_time_picker_view, this, true);
        minutePicker = root.findViewById(R.id.minute);
        hourPicker = root.findViewById(R.id.hour);
        initValues();
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onHourChanged(newVal);
            }
        });
    }

    private void onHourChanged(int newVal) {
        // Only hour 23 gets the extra "59" choice, so the day can end at 23:59.
        if (23 == newVal) {
            resetMinuteValues(true);
            trimMinuteValues(newVal, true);
            updateMinuteRange();
        } else {
            resetMinuteValues(false);
            trimMinuteValues(newVal, false);
            updateMinuteRange();
        }
    }

    private void updateMinuteRange() {
        if (null == minuteValues || 0 == minuteValues.size()) {
            return;
        }
        minutePicker.setMinValue(0);
        // NumberPicker rejects a displayed-values array shorter than its range. When growing, the
        // longer array is set before raising the max; when shrinking, the max is lowered first.
        if (minuteValues.size() - 1 > minutePicker.getMaxValue()) {
            minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));
            minutePicker.setMaxValue(minuteValues.size() - 1);
        } else {
            minutePicker.setMaxValue(minuteValues.size() - 1);
            minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));
        }
    }

    private void initValues() {
        minuteValues = new ArrayList<>();
        hourValues = new ArrayList<>();
        resetMinuteValues(false);
        int minMinuteValue = getMinuteOffset();
        // If the minimum minute is past "00", the first hour moves up by one. For example, minHour
        // 10 with minMinute 30 starts at 11, and minHour 23 with minMinute 59 starts at 24.
        int minHourValue = minHour + (23 == minHour ? (59 == minMinute ? 1 : 0) : minMinuteValue);
        hourPicker.setMinValue(minHourValue);

        int maxHourValue = maxHour;
        // A maxHour of 0, or one more than 24 hours past the start, caps the range at 24 hours.
        // The loop is exclusive, so start 11 covers 11 to 34.
        if (maxHour - minHourValue > 24 || 0 == maxHour) {
            maxHourValue = minHourValue + 24;
        }
        for (int i = minHourValue; i < maxHourValue; i++) {
            // Hours from 24 up get a next-day prefix and are shown as the hour minus 24.
            if (24 <= i) {
                hourValues.add(String.format("次日%02d", i - 24));
            } else {
                hourValues.add(String.format("%02d", i));
            }
        }
        minutePicker.setMaxValue(minuteValues.size() - 1);
        minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));
        hourPicker.setDisplayedValues(hourValues.toArray(new String[0]));
        hourPicker.setMaxValue(maxHourValue - 1);
        updateMinuteRange();
    }

    private int getMinuteOffset() {
        int minMinuteIndex = indexOfMinute(minMinute);

        return minMinuteIndex > 0 ? 1 : 0;
    }

    private boolean isHourInRange(int value) {
        return hourPicker.getMinValue() <= value && hourPicker.getMaxValue() >= value;
    }

    private int indexOfMinute(int min) {
        for (int i = 0; i < minuteValues.size(); i++) {
            if (minuteValues.get(i).equals(String.format("%02d", min))) {
                return i;
            }
        }
        return -1;
    }

    private void resetMinuteValues(boolean twentyThree) {
        minuteValues.clear();
        minuteValues.add("00");
        minuteValues.add("30");
        if (twentyThree) {
            minuteValues.add("59");
        }
    }

    private void trimMinuteValues(int newVal, boolean twentyThree) {
        int minMinuteIndex = indexOfMinute(minMinute);
        // The minimum minute is not one of the selectable values
        if (minMinuteIndex < 0) {
            return;
        }
        // At the first hour, labels up to and including the minimum minute are dropped. If that
        // leaves nothing, for example when minMinute is 30 at a non-23 hour, the full list is
        // restored.
        if (hourPicker.getMinValue() == newVal) {
            minuteValues = minuteValues.subList(minMinuteIndex + 1, minuteValues.size());
            if (0 == minuteValues.size()) {
                resetMinuteValues(twentyThree);
            }
        } else if (hourPicker.getMaxValue() == newVal && 0 != minMinuteIndex) {
            minuteValues = minuteValues.subList(0, minMinuteIndex);
        }
    }
}
