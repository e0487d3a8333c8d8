/*
 * Holds one result's print content lines and equipment type id, defaulting to an empty list and
 * zero.
 */
package com.dornevik.print.wscprint.remote.response

import android.support.annotation.Keep

@Keep
data class PrintOrderResultData(
        val printContents: List<String> = ArrayList(),
        val equipmentTypeId: Long = 0
)
