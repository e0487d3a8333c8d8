/*
 * Copies the field's text into the editing card's name on every change and reports both cards to
 * the host activity.
 */
package com.youzan.mobile.scrm.ui

class CardNameWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text is stored as an empty name.
        fragment.getEditingCard().name = s?.toString() ?: ""
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
