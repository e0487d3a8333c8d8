package com.dornevik.kdt.medium.utils

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.CommonActionSheet
import java.util.Calendar
import java.util.Date

/**
 * Day picker in an action sheet (year-month-day wheels). The selectable range runs from a start
 * date up to today; the picked day comes back as the start and end of the selected range.
 */
class TimerPicker {

    interface OnTimerPickerClick {
        fun onConfirm(startTime: Long, endTime: Long)

        fun onCancel()
    }

    companion object {

        @JvmStatic
        fun newInstance(): TimerPicker = TimerPicker()

        /** Now minus two years: the earliest day the verification lists can be queried for. */
        @JvmStatic
        fun getTwoYearsAgoMillis(): Long {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -2)
            return calendar.timeInMillis
        }
    }

    /** Shows the picker over the last two years, with [selectedTime] preselected (0: none). */
    fun show3(fragmentManager: FragmentManager, context: Context, listener: OnTimerPickerClick, selectedTime: Long) {
        showWithDates(fragmentManager, context, listener, selectedTime, getTwoYearsAgoMillis())
    }

    /** Shows the picker from [startTime] up to now, with [selectedTime] preselected (0: none). */
    fun showWithDates(fragmentManager: FragmentManager, context: Context, listener: OnTimerPickerClick,
                      selectedTime: Long, startTime: Long) {
        val builder = PickerConfig.Builder()
                .setStartDate(Date(startTime))
                .setEndDate(Date(System.currentTimeMillis()))
                .setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                .setShowTypeTab(false)
                .setShowBottomButtons(false)
        if (selectedTime != 0L) {
            builder.setSelectedDateTime(Date(selectedTime))
        }
        val config = builder.build()

        val pickerView = DateTimePickerView(context, null, 0, config)
        pickerView.configCenter = config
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
                        val range = config.buildResult()
                        val start = range.getStartDate() ?: return
                        val end = range.getEndDate() ?: start
                        listener.onConfirm(start.time, end.time)
                    }
                }).show(fragmentManager, "selectDate")
    }
}
