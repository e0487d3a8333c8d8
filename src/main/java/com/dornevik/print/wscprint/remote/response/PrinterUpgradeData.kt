/*
 * Holds an upgrade description and an integer status, defaulting to empty text and zero.
 */
package com.dornevik.print.wscprint.remote.response

import android.support.annotation.Keep

@Keep
data class PrinterUpgradeData(
        val desc: String = "",
        val status: Int = 0
)
