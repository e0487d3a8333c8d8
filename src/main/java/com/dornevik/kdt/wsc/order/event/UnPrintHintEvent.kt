/*
 * Immutable value pairing a visibility flag with the text to show.
 */
package com.dornevik.kdt.wsc.order.event

data class UnPrintHintEvent(
        val show: Boolean,
        val text: String
)
