/*
 * Holds one weekday's label and mutable enabled and selected flags, which the picker reads and
 * toggles in place.
 */
package com.dornevik.kdt.business.store.component

data class WeekEntity(val weekName:String, private var enable:Boolean, private var selected:Boolean) {
    fun isEnable(): Boolean = enable
    fun isSelected(): Boolean = selected

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
