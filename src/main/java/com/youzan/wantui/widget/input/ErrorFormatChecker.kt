/*
 * Maps the current text to an error message, or null when there is none.
 */
package com.youzan.wantui.widget.input

interface ErrorFormatChecker {
    fun checkErrorFormat(text: String): String?
}
