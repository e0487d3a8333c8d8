/*
 * Shows a single-date picker in a bottom action sheet and reports the chosen range to a listener.
 * show bounds a PickerConfig to the span from startTime to now and may preselect a day. It then
 * places a DateTimePickerView built from that config into a CommonActionSheet. The confirm button
 * reads the range back from the same config object passed to the view. Cancel only dismisses the
 * sheet and notifies the listener.
 */
package com.youzan.mobile.scrm.util

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.CommonActionSheet
import java.util.Calendar
import java.util.Date

class TimerPicker {
  interface OnTimerPickerClick {
    fun onTimeSelected(startTime: Long, endTime: Long)

    fun onCancel()
  }

  companion object {

    @JvmStatic
    fun create(): TimerPicker = TimerPicker()
  }

  fun show(fragmentManager: FragmentManager,
           context: Context,
           listener: OnTimerPickerClick,
           selectedTime: Long,
           startTime: Long) {

    // The selectable range runs from startTime up to now; a selectedTime of 0 means no preset
    // selection. This picker's wheels are not cyclic and show no unit labels.
    val builder = PickerConfig.Builder()
      .setStartDate(Date(startTime))
      .setEndDate(Date(System.currentTimeMillis()))
      .setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
      .setShowTypeTab(false)
      .setShowBottomButtons(false)

    // The preselected year, month and day are read in the device's default time zone.
    if (selectedTime != 0L) {
      val calendar = Calendar.getInstance()
      calendar.time = Date(selectedTime)
      val year = calendar.get(Calendar.YEAR)

      // Calendar months are zero-based, so a time in March gives 2 + 1 = 3 for the picker.
      val month = calendar.get(Calendar.MONTH) + 1
      val day = calendar.get(Calendar.DAY_OF_MONTH)
      builder.setSelectedDay(day)
      builder.setSelectedMonth(month)
      builder.setSelectedYear(year)
    }
    val config = builder.build()

    val pickerView = DateTimePickerView(context, null, 0, config)
    pickerView.refreshRowTypes()


    CommonActionSheet.newInstance()
      .setTitle("选择时间")
      .setLeftLabel("取消")
      .setRightLabel("确定")
      .setAddView(pickerView)
      .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
        override fun onLeftClick(dialog: DialogFragment) {
          dialog.dismiss()
          listener.onCancel()
        }

        override fun onRightClick(dialog: DialogFragment) {
          dialog.dismiss()
          // The !! assertions throw if the config result lacks either date, which happens after
          // the sheet is already dismissed.
          val range = config.buildResult()
          val startMillis = range.getStartDate()!!.time
          val endMillis = range.getEndDate()!!.time
          listener.onTimeSelected(startMillis, endMillis)
        }
      }).show(fragmentManager, "selectEndTime")
  }
}
