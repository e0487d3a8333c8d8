/*
 * Time picker that checks each wheel change against an hour-and-minute window, snaps the wheels
 * back to the last accepted time when a change falls outside it, then reports the resulting time
 * to a listener of its own interface type. Every constructor installs the filter on the platform
 * listener slot, and setTime seeds the accepted time and the callback.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * 自定义时间选择器
 */

public class CustomTimePicker extends TimePicker {
  /**
   * 时间改变监听器
   */
  private OnTimeChangedListener timeListener;

  /**
   * 当前小时
   */
  private int currentHour;

  /**
   * 当前分钟
   */
  private int currentMinute;

  /**
   * 小时最小值
   */
  private int minHour = -1;

  /**
   * 分钟最小值
   */
  private int minMinute = -1;

  /**
   * 小时最大值
   */
  private int maxHour = 25;

  /**
   * 分钟最大值
   */
  private int maxMinute = 61;

  public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    //设置时间更新监听器
    installTimeListener();
  }

  /**
   *      * 设置时间改变监听器
   *
   */
  public void setOnTimeChangedListener(
    CustomTimePicker.OnTimeChangedListener timeListener) {
    // Overloads rather than overrides the platform setter, because the parameter is this class's
    // interface; the platform slot keeps holding the internal filter.
    this.timeListener = timeListener;
  }

  private void installTimeListener() {
    setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      //当时间改变时响应事件：根据条件控制时间更新
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Bounds compare the hour first and the minute only on the boundary hour: with minHour 9
        // and minMinute 30, 9:15 fails and 10:05 passes. The defaults -1, 25 and 61 lie outside
        // any real hour or minute, so every time passes until the limits change.
        boolean validTime = true;
        //如果小时小于最小小时，或者小时等于最小小时而分钟小于最小分钟，则不是合法时间
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
          validTime = false;
        }
        //如果小时大于最大小时，或者小时等于最大小时而分钟大于最大分钟，则不是合法时间
        if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
          validTime = false;
        }
        //如果合法时间，则赋值给当前时间
        if (validTime) {
          currentHour = hourOfDay;
          currentMinute = minute;
        }
        // After a rejected change this writes the previous accepted values back, so the wheels
        // return to them; the listener then receives the accepted time, not the raw one.
        setCurrentMinute(currentMinute);
        setCurrentHour(currentHour);
        if (timeListener != null) {
          timeListener.onTimeChanged(view, currentHour, currentMinute);
        }
      }
    });
  }

  public CustomTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    installTimeListener();
  }

  public CustomTimePicker(Context context) {
    super(context);
    installTimeListener();
  }

  /**
   *      * 初始化当前时间并且设置时间监听器
   *      *
   *      *
   *      *             当前时间
   *      *
   *      *             当前分钟
   *      *
   *      *             时间改变监听器
   *
   */
  public void setTime(int currentHour, int currentMinute, OnTimeChangedListener timeListener) {
    this.currentHour = currentHour;
    this.currentMinute = currentMinute;
    this.timeListener = timeListener;
    setCurrentMinute(currentMinute);
    setCurrentHour(currentHour);
  }

  /**
   *      * 时间改变监听器接口
   *
   */
  public interface OnTimeChangedListener {
    public void onTimeChanged(TimePicker timePicker, int hour, int minute);
  }
}
