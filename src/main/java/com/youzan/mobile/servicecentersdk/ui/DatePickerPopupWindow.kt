/*
 * Shows a full-width popup for choosing a date range in two steps with a year-month-day wheel. The
 * start field is filled first, then the end field. The startPicking flag decides which field the
 * wheel's selection is written to and which indicator is shown. Selections are read from and
 * seeded into the shared PickerConfigCenter default config rather than the wheel view itself.
 * Confirming the end date reports both strings to listener and closes the popup, while the
 * relabelled cancel button clears both and reports empty strings.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.servicecentersdk.R
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum

import java.util.Calendar
import java.util.Date

class DatePickerPopupWindow(activity: Activity?, resLayoutId: Int, hasBgColor: Boolean) : YouzanPopupWindow(activity, resLayoutId, hasBgColor) {

    private lateinit var startDateIndicator: View
    private lateinit var endDateIndicator: View
    private lateinit var startDateTv: TextView
    private lateinit var endDateTv: TextView
    /**
     * Stored as dot-separated year.month.day text. It holds placeholder text when no date was
     * passed in, and an empty string after a reset.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    private lateinit var startDateContainer: LinearLayout
    private lateinit var endDateContainer: LinearLayout
    /**
     * True while the start date is being chosen. It decides which field receives the wheel
     * selection and which indicator is visible.
     */
    private var startPicking = true

    /**
     * Receives the final range on confirm, or two empty strings on reset. It may stay null, in
     * which case nothing is reported.
     */
    var listener: OnDateRangePickListener? = null

    /**
     * Runs after the primary constructor, so the layout is already inflated. The dates must be set
     * before initialize, because initViews copies them into the text views and configurePicker
     * seeds the wheel from startDate.
     */
    constructor(activity: Activity?, startDate: String, endDate: String): this(activity, R.layout.service_center_sdk_view_popup_issues_time_filter, false ){
        this.startDate = if (TextUtils.isEmpty(startDate)) {
            "请选择"
        } else {
            startDate
        }
        this.endDate = if (TextUtils.isEmpty(endDate)) {
            "请选择"
        } else {
            endDate
        }
        initialize(activity)
    }

    private fun initialize(activity: Activity?) {
        // Views must be bound first, because the picker's button callbacks later touch these
        // lateinit fields.
        initViews()
        configurePicker(activity)
    }

    private fun initViews() {
        //设置全屏宽度
        setPopupWidth(-1)
        //设置点击PopupWindow其他区域取消PopupWindow
        findView<View>(R.id.container_others).setOnClickListener {
            popupWindow.dismiss()
        }


        startDateIndicator = findView(R.id.indicator_start_date)
        endDateIndicator = findView(R.id.indicator_end_date)
        startDateTv = findView(R.id.tv_picked_start_date)
        endDateTv = findView(R.id.tv_picked_end_date)
        startDateContainer = findView(R.id.container_start_date)
        endDateContainer = findView(R.id.container_end_date)


        startDateTv.text = startDate
        endDateTv.text = endDate

        // Tapping the start field while picking the end date switches back and moves the
        // highlight to the start; tapping it while already picking the start takes the wheel's
        // current date as the start.
        startDateContainer.setOnClickListener {
            if (!startPicking) {
                startPicking = true
                // Writes the wheel's current date into the end field before the start field takes
                // over again.
                applyPickedDate(false)
                updateIndicators()
            } else {
                applyPickedDate(true)
            }
        }
        endDateContainer.setOnClickListener {
            // Tapping the end field while it is already active does nothing.
            if (startPicking){
                startPicking = false
                // startPicking is cleared first, so the updateIndicators call inside
                // applyPickedDate already moves the highlight to the end field.
                applyPickedDate(true)
            }
        }

        updateIndicators()

    }

    /**
     * Copies the wheel's selection into the chosen field and its text. Only the start branch
     * refreshes the indicators, so callers that switch to or from the end field refresh them
     * themselves.
     */
    private fun applyPickedDate(isStartPicking: Boolean) {
        if (isStartPicking) {
            startDate = getCurrentDate()
            startDateTv.text = startDate
            updateIndicators()
        } else {
            endDate = getCurrentDate()
            endDateTv.text = endDate
        }

    }

    /**
     * Joins the shared config's selected year, month and day with dots and no zero padding, so
     * month 3 and day 5 end in .3.5. This is the format configurePicker splits back on dots.
     */
    private fun getCurrentDate(): String {
        val year = PickerConfigCenter.defaultConfig.selectedYear
        val month = PickerConfigCenter.defaultConfig.selectedMonth
        val day = PickerConfigCenter.defaultConfig.selectedDay
        return "$year.$month.$day"
    }

    /**
     * Exactly one indicator is visible at a time. INVISIBLE rather than GONE keeps the hidden
     * indicator's space in the layout.
     */
    private fun updateIndicators() {
        if (startPicking) {
            startDateIndicator.visibility = View.VISIBLE
            endDateIndicator.visibility = View.INVISIBLE
        } else {
            startDateIndicator.visibility = View.INVISIBLE
            endDateIndicator.visibility = View.VISIBLE
        }
    }

    private fun configurePicker(activity: Activity?) {
        //设置DatePickerView
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 2018, with the hour and minute left
        // at the current time. The wheel ranges from there to now.
        calendar.set(2018, 0, 1)
        val pickerStartDate = calendar.time
        val pickerEndDate = Date()

        PickerConfigCenter
                .defaultConfig
                .configure(pickerStartDate,
                        pickerEndDate,
                        PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY,
                        showBottomButtons = true)
        // Clears any selection left in the shared config by earlier use before seeding it with
        // this popup's start date.
        PickerConfigCenter.defaultConfig.resetSelected()
        //选中已选择的开始日期
        if (!TextUtils.isEmpty(this.startDate)) {
            // Only a three-part dotted value is applied, so the placeholder text is skipped. Each
            // part must be an integer string, or toInt throws.
            val list = this.startDate.split(".")
            if (list.size == 3) {
                PickerConfigCenter.defaultConfig.selectedYear = list[0].toInt()
                PickerConfigCenter.defaultConfig.selectedMonth = list[1].toInt()
                PickerConfigCenter.defaultConfig.selectedDay = list[2].toInt()
            }
        }

        val dateTimePicker = findView<DateTimePickerView>(R.id.datepicker_issue)
        (dateTimePicker.findViewById<View>(R.id.btn_cancel) as TextView).text = "重置"

        // Button colours are applied only when an activity was given.
        activity?.resources?.run {
            //设置字体颜色（需要自己在colors文件里面配置颜色）
            (dateTimePicker.findViewById<View>(R.id.btn_cancel) as TextView).setTextColor(getColor(R.color.service_center_sdk_gray_323233))
            (dateTimePicker.findViewById<View>(R.id.btn_ensure) as TextView).setTextColor(getColor(R.color.service_center_sdk_blue_0983F6))
        }

        //显示datePickerView
        dateTimePicker.refreshRowTypes()
        //设置bottombar点击监听
        dateTimePicker.bottomBtnClickListener = object : DateTimePickerView.OnBottomBtnClickListener {
            // The first confirm stores the start and switches to the end field. The second confirm
            // stores the end, reports both dates and closes the popup.
            override fun onEnsureClick() {
                if (startPicking) {
                    applyPickedDate(true)
                    startPicking = false
                    updateIndicators()
                } else {
                    applyPickedDate(false)
                    listener?.onRangePicked(startDate, endDate)
                    dismissPopup()
                }
            }

            override fun onCancelClick() {
                // Clears the dates before reporting, so the listener receives empty strings rather
                // than the placeholder text.
                resetDates()
                listener?.onRangePicked("", "")
                dismissPopup()
            }
        }

    }

    /**
     * Returns the popup to its initial state: empty values, placeholder text and the start field
     * active.
     */
    private fun resetDates() {
        startDate = ""
        startDateTv.text = "请选择"
        endDate = ""
        endDateTv.text = "请选择"
        startPicking = true
        updateIndicators()
    }

    /**
     * Called with two dot-separated dates on confirm, or two empty strings on reset.
     */
    interface OnDateRangePickListener {
        fun onRangePicked(startDate: String, endDate: String)
    }

    companion object

}
