/*
 * Builds keyboard input in a buffer. Each text key is checked by validate, appended if accepted,
 * and reported through onValueChanged as the trimmed value. Delete removes the last character and
 * reports the change, and Enter sends the trimmed value to onConfirm.
 */
package com.youzan.wantui.widget.keyboard

import android.view.KeyEvent

class KeyboardValueDispose @JvmOverloads constructor(
        private var listener: KeyboardListener? = null,
        private val regex: String? = null,
        private val verifyListener: KeyboardCustomVerifyListener? = null) : InputListener {

    /**
     * Holds the text untrimmed; trimming happens only when getValue reads it.
     */
    private val value = StringBuffer()

    /**
     * A custom verifyListener takes precedence over regex. A regex must match the whole candidate,
     * and an invalid pattern rejects the input. For example, with "\\d{0,3}" and "123", the key
     * "4" fails. With no rule, every input passes.
     */
    private fun validate(s: String): Boolean {
        // The candidate is the stored value plus the key text, trimmed as getValue() reads it,
        // e.g. "12" and " 3" give "12 3".
        val newValue = "${value}$s".trim()
        verifyListener?.let {
            return verifyListener.verify(getValue(), newValue)
        }

        if (regex != null && regex.isNotEmpty()) {
            var valid = false
            try {
                valid = regex.toPattern().matcher(newValue).matches()
            } catch (ignored: Exception) {
            }
            return valid
        }
        return true
    }

    override fun onTextInput(text: String) {
        if (validate(text)) {
            // Appends the text exactly as it was validated.
            value.append(text)
            notifyChanged()
        }
    }

    override fun onSpecialKey(key: Int?) {
        when (key) {
            KeyEvent.KEYCODE_DEL -> {
                // Delete on an empty buffer changes nothing and sends no notification.
                if (value.isNotEmpty()) {
                    value.delete(value.length - 1, value.length)
                    notifyChanged()
                }
            }
            // Confirm does not alter the buffer.
            KeyEvent.KEYCODE_ENTER -> {
                listener?.onConfirm(getValue())
            }
        }
    }

    private fun notifyChanged() {
        listener?.onValueChanged(getValue())
    }

    fun getValue(): String = this.value.toString().trim()
}
