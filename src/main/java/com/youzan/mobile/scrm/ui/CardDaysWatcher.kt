/*
 * On every text change, stores the field's whole number as the editing card's days and reports the
 * original and edited cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

class CardDaysWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text that does not parse, like "3d", becomes 0.
        val days = try {
            s.toString().toInt()
        } catch (e: Exception) {
            0
        }
        fragment.getEditingCard().updateDays(days)
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
