/*
 * After each edit, rewrites the cardValidityView preview as 有效期： followed by the editing card's
 * validity string, so the typed text itself is not shown.
 */
package com.youzan.mobile.scrm.ui

import android.text.Editable
import android.widget.TextView

import com.youzan.mobile.scrm.R

class ValidityPreviewWatcher(private val fragment: BenefitCardBaseSettingFragment): BenefitCardBaseSettingFragment.TextWatcherAdapter() {

    override fun afterTextChanged(s: Editable?) {
        val previewView = fragment.view!!.findViewById<TextView>(R.id.cardValidityView)
        previewView.text = "有效期：${fragment.getEditingCard().getValidityString()}"
    }

}
