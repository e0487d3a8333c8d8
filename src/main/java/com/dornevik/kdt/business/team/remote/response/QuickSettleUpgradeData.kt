/*
 * Two immutable booleans, read from JSON keys named canUpgrade and isUpgraded.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

@Keep
data class QuickSettleUpgradeData (
        val canUpgrade: Boolean,
        val isUpgraded: Boolean
)
