/*
 * Creates and binds holders for the in-month day cells and routes each tap through the month
 * adapter's selection manager. The calendar view is stored in the base field at construction and
 * must be non-null by the time a holder is created.
 */
package com.youzan.wantui.widget.calendar.view.delegate

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.wantui.R
import com.youzan.wantui.widget.calendar.adapter.MonthAdapter
import com.youzan.wantui.widget.calendar.adapter.viewholder.DayHolder
import com.youzan.wantui.widget.calendar.model.Day
import com.youzan.wantui.widget.calendar.selection.MultipleSelectionManager
import com.youzan.wantui.widget.calendar.view.CalendarView

class DayDelegate(calendarView: CalendarView?, private val monthAdapter: MonthAdapter) : BaseDelegate() {

    init {
        this.calendarView = calendarView
    }

    fun createDayHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): DayHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_calendar_view_day, parent, false)
        return DayHolder(layoutView, calendarView!!)
    }

    fun bindDay(daysAdapter: RecyclerView.Adapter<*>, day: Day, holder: DayHolder, position: Int) {
        // The month adapter must already have a selection manager; a null one throws here on every
        // bind.
        val selectionManager = monthAdapter.getSelectionManager()!!
        holder.bind(day, selectionManager)
        // Each bind sets a new listener over the old one, so a recycled holder's taps act on the
        // day and position from its latest bind. Taps on disabled days change nothing.
        holder.itemView.setOnClickListener({
            if (!day.isDisabled()) {
                selectionManager.toggleDay(day)
                // Multiple selection only refreshes the tapped day; other modes refresh every month
                when (selectionManager) {
                    is MultipleSelectionManager -> daysAdapter.notifyItemChanged(position)
                    else -> monthAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
