/*
 * Stores the field's text as the editing card's goods code on every change and reports the
 * original and edited cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

class GoodsCodeWatcher(private val fragment: BenefitCardBaseSettingFragment) : BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val code = s.toString()
        fragment.getEditingCard().updateGoodsCode(code)
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
