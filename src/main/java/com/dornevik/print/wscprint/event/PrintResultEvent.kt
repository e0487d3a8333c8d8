/*
 * Reports one print outcome for a business type, plus main data and optional extra details.
 */
package com.dornevik.print.wscprint.event

import android.support.annotation.Keep
import com.dornevik.print.wscprint.enums.PrintBizType

@Keep
data class PrintResultEvent(
    val printBizType: PrintBizType,
    val isSuccess: Boolean,
    val printMainData: String,
    val extraInfo: Map<String, String> = mutableMapOf()
)
