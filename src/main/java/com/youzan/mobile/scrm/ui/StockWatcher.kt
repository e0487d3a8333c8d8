/*
 * On every change, stores the field's whole number as the editing card's goods stock and reports
 * both cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

class StockWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter()  {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text that does not parse, like "5x", skips the update and the report, so the last stock
        // stays.
        try {
            val stock = s.toString().toInt()
            fragment.getEditingCard().updateGoodsStock(stock)
            if (fragment.activity is BenefitCardBaseSettingActivity) {
                (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
            }
        } catch (e: Exception) {}
    }
    
}
