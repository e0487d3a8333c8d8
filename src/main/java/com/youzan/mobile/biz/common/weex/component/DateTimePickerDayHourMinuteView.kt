/*
 * Builds a three-wheel picker for a duration of 0–7 days, 0–23 hours and 0–55 minutes in steps of
 * 5, and keeps the chosen numbers in selectDay, selectHour and selectMinute. init inflates the
 * shared layout, forwards cancel and ensure clicks to bottomBtnClickListener, and calls
 * setupPickers. setupPickers gives a NormalPickerView three label lists, parses each wheel
 * selection back into a number and adds the picker to the container.
 */
package com.youzan.mobile.biz.common.weex.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.biz.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.NormalPickerView
import com.youzan.wantui.timepicker.wheelview.widget.view.NormalWheelView
import kotlinx.android.synthetic.main.item_sdk_date_time_picker_view.view.*
import java.util.ArrayList

class DateTimePickerDayHourMinuteView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pickerConfig: PickerConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Initialized before the init block runs, because Kotlin runs property initializers and init
     * blocks in textual order, so setupPickers can configure and attach it.
     */
    var normalPickerVIew = NormalPickerView(context)

    var bottomBtnClickListener: OnBottomBtnClickListener? = null

    /**
     * These stay 0 until the listener reports a wheel change, which matches the first label of
     * each list.
     */
    var selectDay = 0
    var selectHour = 0
    var selectMinute = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.item_sdk_date_time_picker_view, this)
        time_picker_container.removeAllViews()
        btn_cancel.setOnClickListener {
            bottomBtnClickListener?.onCancelClick()
        }

        btn_ensure.setOnClickListener {
            bottomBtnClickListener?.onEnsureClick()
        }

        setupPickers()
    }


    /**
     * 初始化datetimeview
     */
    private fun setupPickers() {
        tabs.visibility = View.GONE
        btn_container.visibility = View.GONE
        time_picker_container.removeAllViews()
        val dataList: ArrayList<MutableList<String>> = arrayListOf()

        val dayList: ArrayList<String> = arrayListOf()
        for (i in 0..7) {
            dayList.add(i, "${i}天")
        }

        val hourList: ArrayList<String> = arrayListOf()
        for (i in 0..23) {
            hourList.add(i, "${i}小时")
        }

        val minuteList: ArrayList<String> = arrayListOf()
        var x = 0
        // 0..55 step 5 yields 0, 5, …, 55, which is twelve labels; x supplies the insertion index
        // 0..11 because i itself jumps by five.
        for (i in 0..55 step 5) {
            minuteList.add(x++, "${i}分")
        }

        dataList.add(dayList)
        dataList.add(hourList)
        dataList.add(minuteList)
        normalPickerVIew.dataList = dataList
        normalPickerVIew.listener = object : NormalPickerView.OnWheelSelectedListener {
            override fun onWheelSelected(id: Int, data: String) {
                when (id) {
                    // The wheel id is the list's position in dataList; for example, the label
                    // "35分" loses its suffix to become "35" and parses to 35.
                    0 -> selectDay = data.replace("天", "").toInt()
                    1 -> selectHour = data.replace("小时", "").toInt()
                    2 -> selectMinute = data.replace("分", "").toInt()
                }
            }
        }
        normalPickerVIew.setupWheels()
        (normalPickerVIew.wheelViewList[0] as NormalWheelView).isCyclic = true
        (normalPickerVIew.wheelViewList[1] as NormalWheelView).isCyclic = true
        (normalPickerVIew.wheelViewList[2] as NormalWheelView).isCyclic = true
        time_picker_container.addView(normalPickerVIew, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    interface OnBottomBtnClickListener {
        fun onEnsureClick()

        fun onCancelClick()
    }
}
