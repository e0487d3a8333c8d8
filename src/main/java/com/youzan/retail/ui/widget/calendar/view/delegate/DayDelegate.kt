/*
 * Inflates and binds day cells, routing each click to the MonthAdapter's selection manager and
 * then refreshing either one item or the whole month list depending on that manager's type.
 */
package com.youzan.retail.ui.widget.calendar.view.delegate

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.calendar.adapter.MonthAdapter
import com.youzan.retail.ui.widget.calendar.adapter.viewholder.DayHolder
import com.youzan.retail.ui.widget.calendar.model.Day
import com.youzan.retail.ui.widget.calendar.selection.MultipleSelectionManager
import com.youzan.retail.ui.widget.calendar.view.CalendarView

class DayDelegate(calendarView: CalendarView?, private val monthAdapter: MonthAdapter) : BaseDelegate() {

    init {
        this.calendarView = calendarView
    }

    fun createDayHolder(parent: ViewGroup, viewType: Int): DayHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.yzwidget_calendar_view_day, parent, false)
        // Throws if calendarView is null.
        return DayHolder(view, calendarView!!)
    }

    fun bindDay(daysAdapter: RecyclerView.Adapter<*>, day: Day, holder: DayHolder, position: Int) {
        // Throws if monthAdapter.f() returns null; the listener below reuses this manager.
        val selectionManager = monthAdapter.f()!!
        holder.a(day, selectionManager)
        holder.itemView.setOnClickListener (fun (view: View) {
            // Tracking runs before the early return, so clicks ignored because day.i() is true are
            // still recorded.
            AutoTrackHelper.trackViewOnClick(view)
            if (day.i()) {
                return
            }
            selectionManager.b(day)
            // With a MultipleSelectionManager only this position in daysAdapter is redrawn; with
            // any other manager all of monthAdapter is redrawn.
            if (selectionManager is MultipleSelectionManager) {
                daysAdapter.notifyItemChanged(position)
            } else {
                monthAdapter.notifyDataSetChanged()
            }
        })
    }

}
