package com.youzan.mobile.zanim.frontend.permission

import android.support.annotation.StringRes

/**
 * Runtime permissions one action needs: why they are asked for (shown before asking again after a
 * refusal), what is said when they are refused, and the action to run once all are granted.
 */
class PermissionRequest(
        val permissions: List<String>,
        @StringRes val rationale: Int,
        @StringRes val denied: Int,
        val onGranted: () -> Unit
)
