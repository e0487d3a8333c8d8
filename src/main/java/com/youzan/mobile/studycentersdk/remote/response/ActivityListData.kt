/*
 * Holds activity materials and a count; isError and errMsg default to no error.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class ActivityListData(
        val data: List<Material>,
        val count: Int,
        val isError: Boolean = false,
        val errMsg: String = ""
)
