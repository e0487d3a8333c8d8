/*
 * Callback contract for WeekPicker: confirm receives the edited entity list, and cancel receives
 * nothing.
 */
package com.youzan.mobile.marketing.component

interface WeekPickerListener {
    fun onConfirm(entities: List<WeekEntity>?)
    fun onCancel()
}
