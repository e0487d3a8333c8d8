/*
 * Two immutable values, read from JSON keys that must match canApply and status exactly.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

@Keep
data class QuickSettleStatusData(
        val canApply: Boolean,
        val status: String
)
