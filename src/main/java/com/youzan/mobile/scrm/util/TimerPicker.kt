package com.youzan.mobile.scrm.util

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.youzan.wantui.timepicker.config.PickerConfigCenter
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

    // The selectable range runs from startTime up to now.
    PickerConfigCenter.updateStart(Date(startTime))
    PickerConfigCenter.updateEnd(Date(System.currentTimeMillis()))
    PickerConfigCenter.setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
    PickerConfigCenter.setCyclic(false)
    PickerConfigCenter.setShowLabel(false)
    // Selected day, month and year are set after the config is applied; a selectedTime of 0 means
    // no preset selection.
    PickerConfigCenter.applyConfig()

    if (selectedTime != 0L) {
      val calendar = Calendar.getInstance()
      calendar.time = Date(selectedTime)
      val year = calendar.get(Calendar.YEAR)

      // Calendar months start at 0, so one is added; a March date gives 3.
      val month = calendar.get(Calendar.MONTH) + 1
      val day = calendar.get(Calendar.DAY_OF_MONTH)
      PickerConfigCenter.setSelectedDay(day)
      PickerConfigCenter.setSelectedMonth(month)
      PickerConfigCenter.setSelectedYear(year)
    }

    val pickerView = DateTimePickerView(context)
    pickerView.initView()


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
          // Both ends come from the picker's selected range; a null date throws here after the
          // dialog is already dismissed.
          val startMillis = PickerConfigCenter.getSelectedRange().getStartDate()!!.time
          val endMillis = PickerConfigCenter.getSelectedRange().getEndDate()!!.time
          listener.onTimeSelected(startMillis, endMillis)
        }
      }).show(fragmentManager, "selectEndTime")
  }
}
