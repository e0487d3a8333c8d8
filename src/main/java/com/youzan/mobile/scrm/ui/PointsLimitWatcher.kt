/*
 * On every text change, stores the field's whole number as the editing card's points limit and
 * reports the original and edited cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

class PointsLimitWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text that does not parse yields 0.
        val limit = try {
            s.toString().toInt()
        } catch (e: Exception) {
            0
        }
        fragment.getEditingCard().updatePointsLimit(limit)
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
