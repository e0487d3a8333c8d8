/*
 * Inflates and binds cells backed by OtherDayHolder, keeping its own CalendarView reference
 * instead of extending BaseDelegate.
 */
package com.youzan.retail.ui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.calendar.adapter.viewholder.OtherDayHolder
import com.youzan.retail.ui.widget.calendar.model.Day
import com.youzan.retail.ui.widget.calendar.view.CalendarView

class OtherDayDelegate(private val calendarView: CalendarView?) {

    fun createOtherDayHolder(parent: ViewGroup, viewType: Int): OtherDayHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.yzwidget_calendar_view_other_day, parent, false)
        // There is no null assertion here, so a null calendarView is passed on to OtherDayHolder
        // unchanged.
        return OtherDayHolder(view, calendarView)
    }

    fun bindDay(day: Day, holder: OtherDayHolder, position: Int) {
        holder.a(day)
    }
}
