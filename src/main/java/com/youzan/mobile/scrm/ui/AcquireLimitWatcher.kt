/*
 * After each edit, stores the field's number as the editing card's acquire limit and reports the
 * original and edited cards to the host activity.
 */
package com.youzan.mobile.scrm.ui

import android.text.Editable

class AcquireLimitWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun afterTextChanged(s: Editable?) {
        // Text that does not parse as an Int, such as "12a", yields 0.
        val limit = try {
            s.toString().toInt()
        } catch (e: Exception) {
            0
        }
        fragment.getEditingCard().updateAcquireLimit(limit)
        if (fragment.activity is BenefitCardBaseSettingActivity) {
            (fragment.activity as BenefitCardBaseSettingActivity).onChange(fragment.getOriginalCard(), fragment.getEditingCard())
        }
    }

}
