/*
 * Holds the views of one day-mode time row, looked up once when the holder is built: the time
 * text, the error text, the delete area and the tappable container that ChooseTimeAdapter wires to
 * clicks.
 */
package com.dornevik.kdt.business.store.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.business.store.R

class TimeSettingDayHolder(view: View) : RecyclerView.ViewHolder(view) {

    val timeText: TextView = view.findViewById(R.id.tv_time)
    val errorText: TextView = view.findViewById(R.id.tv_error)
    val closeLayout: LinearLayout = view.findViewById(R.id.ll_close)
    val containerLayout: LinearLayout = view.findViewById(R.id.ll_container)
}
