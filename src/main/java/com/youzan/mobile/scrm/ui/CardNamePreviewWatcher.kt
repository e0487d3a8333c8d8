/*
 * Mirrors the name field's text into the cardNameView preview after each edit.
 */
package com.youzan.mobile.scrm.ui

import android.text.Editable
import android.widget.TextView

import com.youzan.mobile.scrm.R

class CardNamePreviewWatcher(private val fragment: BenefitCardBaseSettingFragment) : BenefitCardBaseSettingFragment.TextWatcherAdapter()  {

    override fun afterTextChanged(s: Editable?) {
        // The fragment's view must exist here, or the !! throws.
        val previewView = fragment.view!!.findViewById<TextView>(R.id.cardNameView)
        previewView.text = s
    }

}
