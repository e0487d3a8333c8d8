package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a money input in yuan form: a leading "." becomes "0.", and at most two digits stay after
 * the decimal point.
 */
class PriceTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isEmpty()) return
        if (s[0] == '.') {
            s.insert(0, "0")
            return
        }
        val dot = s.indexOf('.')
        if (dot >= 0 && s.length - dot - 1 > 2) {
            s.delete(dot + 3, s.length)
        }
    }
}
