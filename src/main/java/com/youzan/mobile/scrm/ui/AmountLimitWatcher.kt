/*
 * On every text change, stores the field's value as the editing card's amount limit, a Double, and
 * reports both cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

class AmountLimitWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Input that does not parse, such as "1.2.3", becomes 0.0.
        val limit = try {
            s.toString().toDouble()
        } catch (e: Exception) {
            0.0
        }
        fragment.getEditingCard().updateAmountLimit(limit)
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
