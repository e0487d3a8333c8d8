/*
 * Looks up one weekday row's container and six text views once, when the holder is created, so a
 * RecyclerView adapter can bind the row without searching the view tree again.
 */
package com.dornevik.kdt.business.store.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.business.store.R

class TimeSettingWeekHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each cast throws during construction if the inflated layout lacks the id or holds a
     * different view type.
     */
    val container: RelativeLayout = view.findViewById(R.id.rl_container) as RelativeLayout
    val weekText:TextView= view.findViewById(R.id.tv_week) as TextView
    val firstText = view.findViewById(R.id.tv_first) as TextView
    val secondText =view.findViewById(R.id.tv_second) as TextView
    val thirdText = view.findViewById(R.id.tv_third) as TextView
    val errorText = view.findViewById(R.id.tv_error) as TextView
}
