/*
 * Inflates the day-of-week cell layout with the shared CalendarView and binds it by passing the
 * Day to holder.a; viewType and position are not used.
 */
package com.youzan.retail.ui.widget.calendar.view.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.calendar.adapter.viewholder.DayOfWeekHolder
import com.youzan.retail.ui.widget.calendar.model.Day
import com.youzan.retail.ui.widget.calendar.view.CalendarView

class DayOfWeekDelegate(calendarView: CalendarView?) : BaseDelegate() {


    init {
        this.calendarView = calendarView
    }

    fun createDayOfWeekHolder(parent: ViewGroup, viewType: Int): DayOfWeekHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.yzwidget_calendar_view_day_of_week, parent, false)
        // Throws NullPointerException when the delegate was constructed with a null calendarView.
        return DayOfWeekHolder(view, calendarView!!)
    }

    fun bindDay(day: Day, holder: DayOfWeekHolder, position: Int) {
        holder.a(day)
    }
}
