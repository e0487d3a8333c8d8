/*
 * Exposes the two-tab start/end day picker as a Weex component. Weex sets the "selectorData" prop
 * as a JSON string, which replaces both pickers' configs with the given limits and selections and
 * refreshes them. JavaScript later calls selectedDateResult to read the chosen days back as epoch
 * milliseconds. Both paths find the pickers by id inside the host view built by
 * initComponentHostView.
 */
package com.youzan.mobile.marketing.weex_module.component

import android.content.Context
import android.util.Log
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.mobile.marketing.weex_module.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

class YzYearMonthDayRangeSelector : WXComponent<DateTimePickerYearMonthDayView> {


    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    /**
     * Runs on the UI thread because it reads state from live views.
     */
    @JSMethod(uiThread = true)
    fun selectedDateResult(jsCallback: JSCallback) {
        // The start picker gives the start of its chosen day and the end picker the end of its
        // chosen day.
        val date1: Date? = hostView.findViewById<DateTimePickerView>(R.id.datetime_container1).configCenter.buildResult().getStartDate()
        val date2: Date? = hostView.findViewById<DateTimePickerView>(R.id.datetime_container2).configCenter.buildResult().getEndDate()
        jsCallback.invoke(HashMap<String, Any>().apply {
            // A missing date is sent as 0L, so the callback map always holds both keys.
            put("startTime", date1?.time ?: 0L)
            put("endTime", date2?.time ?: 0L)
        })
    }

    /**
     * Expects a JSON object with four long fields, all in epoch milliseconds.
     */
    @WXComponentProp(name = "selectorData")
    fun setSelectorData(data: String) {
        Log.d("SWTTEST", "设置初始化数据：" + data);
        try {
            val jsonObject = JSONObject(data)
            // All four getLong calls run before any picker is changed, so a missing or non-numeric
            // field throws JSONException and leaves both pickers untouched.
            val limitStartTime = jsonObject.getLong("limitStartTime")
            val limitEndTime = jsonObject.getLong("limitEndTime")
            val selectedStartTime = jsonObject.getLong("selectedStartTime")
            val selectedEndTime = jsonObject.getLong("selectedEndTime")

            // This builder sets only the range and the selection, unlike the configs built in the
            // view's init, which also set the picker type and hide the buttons and type tab.
            val startConfig = PickerConfig.Builder()
                    .setStartDate(java.sql.Date(limitStartTime))
                    .setEndDate(java.sql.Date(limitEndTime))
                    .setSelectedDateTime(java.sql.Date(selectedStartTime))
                    .build()
            hostView.findViewById<DateTimePickerView>(R.id.datetime_container1).configCenter = startConfig
            // refreshRowTypes() is called after the new config is assigned so the picker takes up the new limits
            // and selection.
            hostView.findViewById<DateTimePickerView>(R.id.datetime_container1).refreshRowTypes()

            // Shares the same limits as the start picker; only the selection differs. For example,
            // selectedStartTime 1000 and selectedEndTime 5000 select Date(1000) in the first
            // picker and Date(5000) in the second.
            val endConfig = PickerConfig.Builder()
                    .setStartDate(java.sql.Date(limitStartTime))
                    .setEndDate(java.sql.Date(limitEndTime))
                    .setSelectedDateTime(java.sql.Date(selectedEndTime))
                    .build()
            hostView.findViewById<DateTimePickerView>(R.id.datetime_container2).configCenter = endConfig
            hostView.findViewById<DateTimePickerView>(R.id.datetime_container2).refreshRowTypes()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Weex calls this to create the native view; the config built here goes to the view's
     * pickerConfig parameter.
     */
    override fun initComponentHostView(context: Context): DateTimePickerYearMonthDayView {
        val config: PickerConfig = PickerConfig.Builder()
                .build()
        return DateTimePickerYearMonthDayView(context, pickerConfig = config).also {
            // The new host view is sized to this component's Weex layout.
            resetViewWidthAndHeight(this, it)
        }
    }


}
