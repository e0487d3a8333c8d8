/*
 * Inflates and binds the cells for days outside the shown month, passing each day to its holder.
 * It keeps its own copy of the calendar view instead of extending BaseDelegate.
 */
package com.youzan.wantui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.wantui.R
import com.youzan.wantui.widget.calendar.adapter.viewholder.OtherDayHolder
import com.youzan.wantui.widget.calendar.model.Day
import com.youzan.wantui.widget.calendar.view.CalendarView

class OtherDayDelegate(calendarView: CalendarView?) {

    private val calendarView: CalendarView?

    init {
        this.calendarView = calendarView
    }

    fun createOtherDayHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): OtherDayHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_calendar_view_other_day, parent, false)
        // The view is passed on even when null, whereas DayDelegate asserts that it is non-null.
        return OtherDayHolder(layoutView, calendarView)
    }

    fun bindOtherDay(day: Day, holder: OtherDayHolder, @Suppress("UNUSED_PARAMETER") position: Int) {
        holder.bind(day)
    }

}
