/*
 * Inflates the weekday header cells and hands each bound day to its holder, which does all of the
 * rendering.
 */
package com.youzan.wantui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.wantui.R
import com.youzan.wantui.widget.calendar.adapter.viewholder.DayOfWeekHolder
import com.youzan.wantui.widget.calendar.model.Day
import com.youzan.wantui.widget.calendar.view.CalendarView

class DayOfWeekDelegate(calendarView: CalendarView?) : BaseDelegate() {

    /**
     * Stores the view in the base-class field that createDayOfWeekHolder reads.
     */
    init {
        this.calendarView = calendarView
    }

    fun createDayOfWeekHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): DayOfWeekHolder {
        val layoutView = LayoutInflater.from(parent.context)
                .inflate(R.layout.yzwidget_calendar_view_day_of_week, parent, false)
        // The calendar view must be set by now; a null view throws here.
        return DayOfWeekHolder(layoutView, calendarView!!)
    }

    fun bindDayOfWeek(day: Day, holder: DayOfWeekHolder, @Suppress("UNUSED_PARAMETER") position: Int) {
        holder.bind(day)
    }

}
