/*
 * Time picker whose minute wheel steps by an interval from the minuteInterval attribute and whose
 * hour wheel is limited to a range. The constructor finds the platform's internal wheels by
 * reflection, attaching to a window sets their ranges and labels, and the minute accessors convert
 * between minutes and wheel positions.
 */
package com.youzan.mobile.zui.timepicker;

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

/**
 * 固定时间间隔选择器
 */

public class IntervalTimePicker extends TimePicker {

  private int minuteInterval = 1;
  private int maxHour = 23;
  private int minHour = 0;
  private NumberPicker minutePicker;
  private NumberPicker hourPicker;
  private List<String> minuteLabels = new ArrayList<>();
  private List<String> hourLabels = new ArrayList<>();

  public IntervalTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntervalTimePicker);

    minuteInterval = a.getInteger(R.styleable.IntervalTimePicker_minuteInterval, 1);
    a.recycle();
    // If the internal ids cannot be resolved the error is printed and both wheels stay null, which
    // makes the attach step skip all customization.
    try {

      //Use reflection to look up the internal ids of the minute & hour NumberPicker children
      Class<?> IDClass = Class.forName("com.android.internal.R$id");
      Field minuteNumberPickerIDField = IDClass.getField("minute");
      Field hourNumberPickerIDField = IDClass.getField("hour");
      minutePicker = findViewById(minuteNumberPickerIDField.getInt(null));
      hourPicker = findViewById(hourNumberPickerIDField.getInt(null));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("DefaultLocale")
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (minutePicker == null || hourPicker == null) {
      return;
    }
    minutePicker.setMinValue(0);
    // The minute wheel holds positions, not minutes: an interval of 15 gives positions 0 to 3,
    // labelled 00, 15, 30 and 45 by the loop below.
    minutePicker.setMaxValue((60 / minuteInterval) - 1);
    hourPicker.setMinValue(minHour);
    hourPicker.setMaxValue(maxHour);
    minuteLabels.clear();
    hourLabels.clear();

    for (int i = 0; i < 60; i += minuteInterval) {
      minuteLabels.add(String.format("%02d",i));
    }
    minutePicker.setDisplayedValues(minuteLabels.toArray(new String[]{}));
    for (int i = minHour; i <=maxHour; i++) {
      hourLabels.add(i + "");
    }
    hourPicker.setDisplayedValues(hourLabels.toArray(new String[]{}));
    minutePicker.setWrapSelectorWheel(true);
  }

  @Override public void setCurrentMinute(Integer currentMinute) {
    // Minutes become a wheel position by integer division, so with interval 15 both 45 and 50
    // select position 3; an interval of 0 is treated as 1.
    super.setCurrentMinute(currentMinute / (minuteInterval == 0 ? 1 : minuteInterval));
  }

  @Override public Integer getCurrentMinute() {
    // Multiplies the wheel position back to minutes, so position 3 with interval 15 returns 45.
    return super.getCurrentMinute() * (minuteInterval == 0 ? 1 : minuteInterval);
  }

  /**
   * 设置小时最大值
   *
   */
  public void setMaxHour(int maxHour) {
    // Range changes take effect only when the view is next attached to a window, where the hour
    // wheel and its labels are rebuilt.
    this.maxHour = maxHour;
  }

  /**
   * 设置小时最小值
   *
   */
  public void setMinHour(int minHour) {
    this.minHour = minHour;
  }
}
