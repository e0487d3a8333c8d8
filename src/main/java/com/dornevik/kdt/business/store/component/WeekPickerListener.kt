/*
 * Callback for the picker: confirm passes the edited list, cancel passes nothing.
 */
package com.dornevik.kdt.business.store.component

interface WeekPickerListener {
    fun onConfirm(weekEntities: List<WeekEntity>?)
    fun onCancel()
}
