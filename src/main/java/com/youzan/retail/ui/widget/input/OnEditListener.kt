/*
 * Empty defaults for two callbacks leave implementers only afterTextChanged to write.
 */
package com.youzan.retail.ui.widget.input

import android.text.TextWatcher

interface OnEditListener : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
