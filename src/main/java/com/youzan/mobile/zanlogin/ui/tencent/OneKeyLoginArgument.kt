package com.youzan.mobile.zanlogin.ui.tencent

import com.youzan.mobile.account.api.AccountSource

/**
 * Settings of one one-key login: the account source it signs in for, and whether the carrier's
 * page closes once the login request has answered.
 */
data class OneKeyLoginArgument(
        @AccountSource val source: Int,
        val closeEnable: Boolean = true
)
