/*
 * Builds a two-wheel picker for a duration of 0–7 days and 0–23 hours, and keeps the chosen
 * numbers in selectDay and selectHour. init inflates the shared layout, forwards cancel and ensure
 * clicks to bottomBtnClickListener, then calls setupPickers. setupPickers hands the two label
 * lists to a NormalPickerView, parses each wheel selection back into a number and adds the picker
 * to the container.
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

class DateTimePickerDayHourView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pickerConfig: PickerConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {

    var normalPickerVIew = NormalPickerView(context)

    var bottomBtnClickListener: OnBottomBtnClickListener? = null

    var selectDay = 0
    var selectHour = 0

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
        // The shared layout's tabs and its own button row are hidden, leaving only the wheel
        // container in use.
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

        dataList.add(dayList)
        dataList.add(hourList)
        normalPickerVIew.dataList = dataList
        normalPickerVIew.listener = object : NormalPickerView.OnWheelSelectedListener {
            override fun onWheelSelected(id: Int, data: String) {
                when (id) {
                    // Ids follow dataList order, so 0 is days and 1 is hours; for example, "12小时"
                    // becomes 12 once the suffix is removed.
                    0 -> selectDay = data.replace("天", "").toInt()
                    1 -> selectHour = data.replace("小时", "").toInt()
                }
            }
        }
        // wheelViewList is read only after setupWheels(), and the casts below expect its first two
        // entries to be NormalWheelView.
        normalPickerVIew.setupWheels()
        (normalPickerVIew.wheelViewList[0] as NormalWheelView).isCyclic = true
        (normalPickerVIew.wheelViewList[1] as NormalWheelView).isCyclic = true
        // A width of 0 with weight 1f asks the container to give the picker its remaining width.
        time_picker_container.addView(normalPickerVIew, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    interface OnBottomBtnClickListener {
        fun onEnsureClick()

        fun onCancelClick()
    }
}
