/*
 * Wheel item for a time slot that starts at the given hour and minute and lasts the configured
 * timeIntervalMinute, shown as "HH:mm-HH:mm". When the passed config is null, the default config
 * from PickerConfigCenter supplies the interval.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.entity

import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigCenter
import com.youzan.retail.ui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable

internal class TimeIntervalEntity : IWheelEntity, Serializable {

    var currentHour: Int
        private set
    var currentMinute: Int
        private set
    private var configCenter: PickerConfig = PickerConfigCenter.defaultConfig // 获取数据的配置

    constructor(hour: Int, minute: Int, pickerConfig: PickerConfig?) {
        this.currentHour = hour
        this.currentMinute = minute
        if (pickerConfig != null)
            configCenter = pickerConfig
    }

    override fun getText(): String {
        val hour = currentHour
        val minute = currentMinute
        // Whole hours carry into the end hour, which wraps at 24; e.g. 23:50 with a 30-minute
        // interval gives endMinute 80, so endHours 24 becomes 00, and the text is "23:50-00:20".
        val endMinute = minute + configCenter.timeIntervalMinute
        val endHours = if (endMinute >= 60) hour + endMinute / 60 else hour
        val endMinutes = if (endMinute >= 60) endMinute % 60 else endMinute
        val sb = StringBuilder()
        return sb.append(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", minute)).append("-")
                .append(String.format("%02d", endHours % 24)).append(":")
                .append(String.format("%02d", endMinutes))
                .toString()
    }
}
