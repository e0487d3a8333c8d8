package com.dornevik.kdt.more.issue.dialog

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.more.R
import com.youzan.mobile.zui.YouzanPopupWindow
import com.youzan.retail.ui.timepicker.config.PickerConfigCenter
import com.youzan.retail.ui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.util.Calendar
import java.util.Date
import android.text.TextUtils

class DatePickerPopupWindow(activity: Activity?, layoutRes: Int, focusable: Boolean)
    : YouzanPopupWindow(activity, layoutRes, focusable) {

    private var startDate = ""
    private var endDate = ""
    private var startDateSelected = true


    private lateinit var startDateContainer: LinearLayout
    private lateinit var endDateContainer: LinearLayout
    private lateinit var startDateText: TextView
    private lateinit var endDateText: TextView
    private lateinit var startDateIndicator: View
    private lateinit var endDateIndicator: View

    var pickListener: OnDateRangePickListener? = null

    constructor(activity: Activity?, startDate: String, endDate: String)
            : this(activity, R.layout.view_popup_issues_time_filter, false) {
        this.startDate = if (TextUtils.isEmpty(startDate)) "请选择" else startDate
        this.endDate = if (TextUtils.isEmpty(endDate)) "请选择" else endDate

        initialize(activity)
    }

    private fun configurePicker(activity: Activity?) {
        val beginDate = Calendar.getInstance()
        beginDate.set(2018, 0, 1)
        val beginTime = beginDate.time
        val endTime = Date()

        PickerConfigCenter.configPicker(beginTime, endTime, PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY,
                cyclic = false, showLabel = true)
        PickerConfigCenter.resetSelection()

        if (!TextUtils.isEmpty(startDate)) {
            val dates = startDate.split(".")
            if (dates.size == 3) {
                PickerConfigCenter.setYear(dates[0].toInt())
                PickerConfigCenter.setMonth(dates[1].toInt())
                PickerConfigCenter.setDay(dates[2].toInt())
            }
        }

        val datePickerView = `$`(R.id.datepicker_issue) as DateTimePickerView
        datePickerView.findViewById<TextView>(R.id.btn_cancel).text = "重置"

        activity?.resources?.let {
            datePickerView.findViewById<TextView>(R.id.btn_cancel).setTextColor(it.getColor(R.color.gray_323233))
            datePickerView.findViewById<TextView>(R.id.btn_ensure).setTextColor(it.getColor(R.color.blue_0983F6))
        }

        datePickerView.initPicker()
        datePickerView.setBottomBtnClickListener(object : DateTimePickerView.OnBottomBtnClickListener {
            override fun onEnsureClick() {
                LogUtils.debug("IssuesLog", "select date is ${PickerConfigCenter.getSelectDate().getTime()}")
                if (startDateSelected) {
                    // 确认开始日期后切换到结束日期
                    updatePickedDate(true)
                    startDateSelected = false
                    refreshIndicators()
                } else {
                    updatePickedDate(false)
                    this@DatePickerPopupWindow.pickListener?.onDateRangePicked(startDate, endDate)
                    dismiss()
                }
            }

            override fun onCancelClick() {
                resetPickedDates()
                this@DatePickerPopupWindow.pickListener?.onDateRangePicked("", "")
                dismiss()
            }
        })
    }

    private fun initialize(activity: Activity?) {
        initViews()
        configurePicker(activity)
    }

    private fun initViews() {
        setWindowWidth(-1)
        `$`(R.id.container_others).setOnClickListener {
            popupWindow.dismiss()
        }

        startDateIndicator = `$`(R.id.indicator_start_date)
        endDateIndicator = `$`(R.id.indicator_end_date)
        startDateText = `$`(R.id.tv_picked_start_date) as TextView
        endDateText = `$`(R.id.tv_picked_end_date) as TextView
        startDateContainer = `$`(R.id.container_start_date) as LinearLayout
        endDateContainer = `$`(R.id.container_end_date) as LinearLayout

        startDateText.text = this.startDate
        endDateText.text = this.endDate
        startDateContainer.setOnClickListener {
            if (!startDateSelected) {
                startDateSelected = true
                updatePickedDate(false)
                refreshIndicators()
            } else {
                updatePickedDate(true)
            }
        }
        endDateContainer.setOnClickListener {
            if (startDateSelected) {
                startDateSelected = false
                updatePickedDate(true)
            }
        }

        refreshIndicators()
    }

    private fun resetPickedDates() {
        startDate = ""
        startDateText.text = "请选择"
        endDate = ""
        endDateText.text = "请选择"

        startDateSelected = true
        refreshIndicators()
    }

    private fun refreshIndicators() {
        if (startDateSelected) {
            startDateIndicator.visibility = View.VISIBLE
            endDateIndicator.visibility = View.INVISIBLE
        } else {
            startDateIndicator.visibility = View.INVISIBLE
            endDateIndicator.visibility = View.VISIBLE
        }
    }

    private fun formatCurrentPickerDate(): String =
            "${PickerConfigCenter.getYear()}." +
                    "${PickerConfigCenter.getMonth()}." +
                    "${PickerConfigCenter.getDay()}"

    private fun updatePickedDate(start: Boolean) {
        if (start) {
            startDate = formatCurrentPickerDate()
            startDateText.text = startDate
            refreshIndicators()
        } else {
            endDate = formatCurrentPickerDate()
            endDateText.text = endDate
        }
    }

    interface OnDateRangePickListener {
        fun onDateRangePicked(startDate: String, endDate: String)
    }

    companion object
}
