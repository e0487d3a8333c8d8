/*
 * Predicate on the input text; true makes the widget show its error text.
 */
package com.youzan.retail.ui.widget.input

fun interface TextFormatChecker {
    fun check(text: String?): Boolean
}
