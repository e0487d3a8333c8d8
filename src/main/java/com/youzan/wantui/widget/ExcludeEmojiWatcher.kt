/*
 * Watches an edit field. beforeTextChanged snapshots the text, and onTextChanged checks each
 * insert of two or more chars against isValidChar, restoring the snapshot if any char fails.
 * ignoreChange makes the watcher skip the callbacks caused by its own setText.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import com.youzan.wantui.util.toast

/**
 * Reverts an edit when the inserted text holds a char outside the allowed ranges, and
 * shows errorMessage if it is not empty.
 */
class ExcludeEmojiWatcher(private val context: Context?, private val errorMessage: String) : BaseWatcher() {
    private var ignoreChange = false
    private var previousText: String? = null
    private var selectionEnd: Int = 0

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        if (!ignoreChange) {
            selectionEnd = getEditText()!!.selectionEnd
            previousText = text.toString()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (!ignoreChange) {
            // Checks only when at least 2 chars are inserted. A one-char insert is never
            // checked, while a surrogate pair (2 chars) is.
            if (count >= 2) {
                val subSequence = text.subSequence(start, start + count)
                if (containsIllegalChar(subSequence.toString())) {
                    // Set before setText, so beforeTextChanged keeps the old snapshot, and the
                    // onTextChanged call that setText triggers clears the flag instead of checking
                    // the restored text.
                    ignoreChange = true
                    if (!TextUtils.isEmpty(errorMessage) && context != null) {
                        context.toast(errorMessage)
                    }
                    getEditText()!!.setText(previousText)
                    val editable = getEditText()!!.text
                    if (editable is Spannable) {
                        // Puts the cursor at the end of the restored text.
                        Selection.setSelection(editable, editable.length)
                    }
                }
            }
        } else {
            ignoreChange = false
        }
    }

    override fun afterTextChanged(editable: Editable) {

    }

    companion object {

        fun containsIllegalChar(source: String): Boolean {
            // Stops at the first failing char. An empty string contains none and returns false.
            for (i in 0 until source.length) {
                if (!isValidChar(source[i])) {
                    return true
                }
            }
            return false
        }

        fun isValidChar(c: Char): Boolean {
            // Any char from 0xD800 to 0xDFFF fails, so either half of a surrogate pair is
            // rejected. 0xFFFE, 0xFFFF and values below 0x20 other than the four single ones
            // listed also fail.
            return (c.toInt() == 0x0
                    || c.toInt() == 0x9
                    || c.toInt() == 0xA
                    || c.toInt() == 0xD
                    || c.toInt() >= 0x20 && c.toInt() <= 0xD7FF
                    || c.toInt() >= 0xE000 && c.toInt() <= 0xFFFD
                    || c.toInt() >= 0x10000 && c.toInt() <= 0x10FFFF)
        }
    }
}
