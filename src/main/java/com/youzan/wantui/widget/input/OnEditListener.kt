/*
 * Makes beforeTextChanged and onTextChanged no-ops, so implementers need only afterTextChanged.
 */
package com.youzan.wantui.widget.input

import android.text.TextWatcher

interface OnEditListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
