/*
 * Conflict check payload: a single integer code for the conflict result.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
data class CheckConflictRes(
        var conflictResultType: Int)
