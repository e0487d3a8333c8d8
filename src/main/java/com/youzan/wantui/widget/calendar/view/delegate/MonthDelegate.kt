/*
 * Builds month holders that each render one month and show their days through the given days
 * adapter. Appearance comes from the one SettingsManager passed in. Unlike the day delegates, this
 * class neither extends BaseDelegate nor holds a calendar view.
 */
package com.youzan.wantui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.wantui.R
import com.youzan.wantui.widget.calendar.adapter.DaysAdapter
import com.youzan.wantui.widget.calendar.adapter.viewholder.MonthHolder
import com.youzan.wantui.widget.calendar.model.Month
import com.youzan.wantui.widget.calendar.settings.SettingsManager

class MonthDelegate(appearanceModel: SettingsManager) {

    private val settingsManager = appearanceModel

    fun createMonthHolder(adapter: DaysAdapter?, parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): MonthHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_calendar_view_month, parent, false)
        // The adapter, which may be null, is attached when the holder is created rather than at
        // bind time, so a recycled holder keeps it.
        return MonthHolder(layoutView, settingsManager).apply { setDaysAdapter(adapter) }
    }

    fun bindMonth(month: Month, holder: MonthHolder, @Suppress("UNUSED_PARAMETER") position: Int) {
        holder.bind(month)
    }

}
