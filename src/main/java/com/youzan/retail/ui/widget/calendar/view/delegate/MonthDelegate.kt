/*
 * Inflates month cells configured by the SettingsManager and binds each to its Month; unlike the
 * day delegates it does not extend BaseDelegate and needs no CalendarView.
 */
package com.youzan.retail.ui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.calendar.adapter.DaysAdapter
import com.youzan.retail.ui.widget.calendar.adapter.viewholder.MonthHolder
import com.youzan.retail.ui.widget.calendar.model.Month
import com.youzan.retail.ui.widget.calendar.settings.SettingsManager

class MonthDelegate(private val appearanceModel: SettingsManager) {

    fun createMonthHolder(adapter: DaysAdapter?, parent: ViewGroup, viewType: Int): MonthHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.yzwidget_calendar_view_month, parent, false)
        val holder = MonthHolder(view, appearanceModel)
        // The DaysAdapter, possibly null, is handed over once at creation, not on each bind.
        holder.a(adapter)
        return holder
    }

    fun bindMonth(month: Month, holder: MonthHolder, position: Int) {
        holder.a(month)
    }

}
