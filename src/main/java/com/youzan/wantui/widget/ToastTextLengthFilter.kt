/*
 * Length filter for toast text that, when multiLine is on, inserts a line break at half of mMax
 * into the text kept by the superclass's length check.
 */
package com.youzan.wantui.widget

import android.text.InputFilter
import android.text.Spanned

private class ToastTextLengthFilter protected constructor() : InputFilter.LengthFilter(0) {
    private var mMax: Int = 0
    private var multiLine: Boolean = false

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?,
                        dstart: Int, dend: Int): CharSequence? {
        val keep = super.filter(source, start, end, dest, dstart, dend)
        if (multiLine) {
            var keepSumUp = keep
            // Break point is half of mMax: with mMax 20, a kept text of 14 characters becomes its
            // first 10 characters, a newline, then the last 4.
            val needLineChange = mMax / 2
            val sourceEnd = source?.length ?: 0
            // An empty keep with source shorter than the break point is returned as is; otherwise
            // an empty keep falls back to the whole source before splitting.
            if (keepSumUp.isNullOrEmpty() && sourceEnd < needLineChange) {
                return keep
            }
            keepSumUp = if (keep.isNullOrEmpty()) source ?: "" else keep
            if (keepSumUp.length > needLineChange) {
                val keepFirst = keepSumUp.subSequence(0, needLineChange)
                val keepTail = keepSumUp.subSequence(needLineChange, keepSumUp.length)
                return StringBuilder().append(keepFirst).append("\n").append(keepTail)
            }
        }
        return keep
    }
}
