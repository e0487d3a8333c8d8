/*
 * Holds a name, a fixed enable flag and a selected flag that may change in place.
 */
package com.youzan.mobile.marketing.component

data class WeekEntity(val weekName: String, val enable: Boolean, var selected: Boolean)
