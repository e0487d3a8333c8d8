/*
 * On every change, stores the field as the editing card's goods price and reports both cards to
 * the host activity.
 */
package com.youzan.mobile.scrm.ui

class PriceWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text that does not parse, like "1.2.3", skips both the update and the report, so the
        // last price stays.
        try {
            val price = s.toString().toDouble()
            fragment.getEditingCard().updateGoodsPrice(price)
            if (fragment.activity is BenefitCardBaseSettingActivity) {
                (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
            }
        } catch (e: Exception) {}
    }

}
