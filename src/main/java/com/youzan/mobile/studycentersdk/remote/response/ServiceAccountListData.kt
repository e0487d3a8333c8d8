/*
 * Carries service accounts with a total count; the error flag defaults to false and the message to
 * empty.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class ServiceAccountListData(
        val data: List<ServiceAccount>,

        val count: Int,

        val isError: Boolean = false,

        val errMsg: String = ""

)
