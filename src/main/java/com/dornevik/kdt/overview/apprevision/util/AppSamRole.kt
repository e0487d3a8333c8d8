/*
 * Holds one role entry of the multi-role JSON built by getMultiSamRolesJson.
 */
package com.dornevik.kdt.overview.apprevision.util

import android.support.annotation.Keep

@Keep
data class AppSamRole(
        val samBiz: String?,
        val samRoleType: Int?,
        val samRoleId: Int?
)
