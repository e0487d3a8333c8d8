/*
 * A TimePicker whose minute wheel steps by a configurable interval and whose hour wheel is limited
 * to a range. The constructor reads the interval from the minuteInterval attribute and finds the
 * platform's inner hour and minute NumberPickers by reflection. onAttachedToWindow then rebuilds
 * both wheels from minuteInterval, minHour and maxHour, so setMinHour and setMaxHour must be
 * called before the view is attached.
 */
package com.dornevik.kdt.business.team.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.youzan.mobile.zui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AfterSaleTimePicker extends TimePicker {
    private NumberPicker minutePicker;
    private NumberPicker hourPicker;
    private int minuteInterval = 1;  //默认间隔1分钟
    private int maxHour = 23;   //最大小时，默认23点
    private int minHour = 0;
    private List<String> minuteValues = new ArrayList<>();  //存储 分
    private List<String> hourValues = new ArrayList<>();    //存储 时

    public AfterSaleTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultMinuteInterval = 1;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IntervalTimePicker);
        this.minuteInterval = array.getInteger(R.styleable.IntervalTimePicker_minuteInterval, defaultMinuteInterval);
        array.recycle();

        try {
            // The ids of the inner wheels are read by reflection. If any step fails, the stack
            // trace is printed, the pickers can stay null, and onAttachedToWindow then returns
            // early, leaving the stock picker unchanged.
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field minuteField = idClass.getField("minute");
            Field hourField = idClass.getField("hour");
            minutePicker = (NumberPicker) findViewById(minuteField.getInt(null));
            hourPicker = (NumberPicker) findViewById(hourField.getInt(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("DefaultLocale")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (minutePicker == null || hourPicker == null) {
            return;
        }

        //分钟
        minutePicker.setMinValue(0);
        // The minute wheel's value is an index into minuteValues. For example, interval 15 gives a
        // maximum of 3 and labels 00, 15, 30, 45, so value 2 means minute 30. An interval of 0
        // throws ArithmeticException here.
        minutePicker.setMaxValue(60 / minuteInterval - 1);
        //小时
        hourPicker.setMinValue(minHour);
        hourPicker.setMaxValue(maxHour);

        minuteValues.clear();
        hourValues.clear();

        for (int i = 0; i < 60; i = i + minuteInterval) {
            minuteValues.add(String.format("%02d", i));
        }
        minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));

        // Hour labels are plain numbers without padding; for example, minHour 8 and maxHour 20
        // give 8 through 20.
        for (int i = minHour; i <= maxHour; i++) {
            hourValues.add(i + "");
        }
        hourPicker.setDisplayedValues(hourValues.toArray(new String[0]));

        minutePicker.setWrapSelectorWheel(true);
    }

    public void setMaxHour(int hour) {
        maxHour = hour;
    }

    public void setMinHour(int hour) {
        minHour = hour;
    }
}
