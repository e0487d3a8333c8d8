/*
 * Shared base giving delegates a nullable calendar view that subclasses assign.
 */
package com.youzan.wantui.widget.calendar.view.delegate

import com.youzan.wantui.widget.calendar.view.CalendarView

open class BaseDelegate {

    protected var calendarView: CalendarView? = null

}
