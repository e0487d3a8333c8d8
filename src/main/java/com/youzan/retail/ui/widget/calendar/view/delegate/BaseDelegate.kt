/*
 * Base class holding a nullable CalendarView that subclasses set during construction.
 */
package com.youzan.retail.ui.widget.calendar.view.delegate

import com.youzan.retail.ui.widget.calendar.view.CalendarView

open class BaseDelegate {
    protected var calendarView: CalendarView? = null
}
