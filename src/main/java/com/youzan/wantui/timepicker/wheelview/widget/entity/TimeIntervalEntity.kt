package com.youzan.wantui.timepicker.wheelview.widget.entity

import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable

class TimeIntervalEntity(hour: Int, minute: Int,
                         pickerConfig: PickerConfig?) : IWheelEntity, Serializable {

    var currentHour: Int = hour

    private set

    var currentMinute: Int = minute

    private set

    private var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        if (pickerConfig != null) {
            configCenter = pickerConfig
        }
    }

    /**
     * Shows the time slot as "HH:mm-HH:mm", with the end being the start plus the configured
     * timeIntervalMinute.
     */
    override fun getText(): String {
        // End of the interval: start time plus the configured interval, carrying minutes into hours
        var endHour = currentHour
        var endMinute = currentMinute + configCenter.timeIntervalMinute
        if (endMinute >= 60) {
            endHour += endMinute / 60
            endMinute %= 60
        }
        // An end hour of 24 or more wraps around the day. For example, 23:30 with a 30-minute
        // interval reads "23:30-00:00".
        return "${String.format("%02d", currentHour)}:${String.format("%02d", currentMinute)}-" +
                "${String.format("%02d", endHour % 24)}:${String.format("%02d", endMinute)}"
    }
}
