/*
 * Describes one service account: id, name, auth type id, avatar, H5 and subscribe URLs, remark and
 * summary.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class ServiceAccount (
        val id: Long,
        val accountName : String,
        val authTypeId : Int,
        val avatarUrl: String,
        val h5Url: String,
        val remark: String,
        val subscribeUrl: String,
        val summary: String
)
