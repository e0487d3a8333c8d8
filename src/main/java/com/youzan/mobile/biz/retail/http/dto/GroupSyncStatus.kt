/*
 * Wraps a group sync status code, which defaults to 1 when constructed without an argument.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class GroupSyncStatus(
    val groupStatus: Int = 1
)
